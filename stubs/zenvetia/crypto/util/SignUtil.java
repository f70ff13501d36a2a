/*
 * 대체 구현(stand-in): 구할 수 없는 외부 암호 라이브러리 zenvetia.crypto 의 SignUtil 자리를 채운다.
 * 이 프로젝트가 부르는 멤버만 있으며, RSA(SHA-1/256/384/512) 와 ECDSA 서명을 BouncyCastle 에 넘긴다.
 * KCDSA 는 제공하는 패키지가 없어 NoSuchAlgorithmException 으로 거절한다.
 */
package zenvetia.crypto.util;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;

public class SignUtil {
	private final Signature sig;
	private String errorMsg = "";
	private String stackTrace = "";

	/** alg: XmlUtil.replAlgo 가 주는 이름 (RSAWITHSHA1, SHA256withRSA, SHA384withRSA, SHA512withRSA, ECDSA). flag 는 쓰지 않는다 */
	public SignUtil(String alg, boolean flag) throws NoSuchAlgorithmException {
		if (alg == null)
			throw new NoSuchAlgorithmException("signature algorithm is null");
		sig = Signature.getInstance(alg.equalsIgnoreCase("RSAWITHSHA1") ? "SHA1withRSA"
				: alg.equals("ECDSA") ? "SHA256withECDSA" : alg, KeyUtil.BC);
	}

	/** 암호화된 개인키 파일과 비밀번호 */
	public boolean signInit(byte[] encPrivKeyFile, String password) throws GeneralSecurityException {
		try {
			sig.initSign(KeyUtil.privateKey(encPrivKeyFile, password));
			return true;
		} catch (GeneralSecurityException e) {
			throw fail(e);
		}
	}

	public boolean signUpdate(byte[] data) throws GeneralSecurityException {
		try {
			sig.update(data);
			return true;
		} catch (GeneralSecurityException e) {
			throw fail(e);
		}
	}

	public byte[] signFinal() throws GeneralSecurityException {
		try {
			return sig.sign();
		} catch (GeneralSecurityException e) {
			throw fail(e);
		}
	}

	/** 서명자의 DER 인증서 */
	public boolean verifyInit(byte[] cert) throws GeneralSecurityException {
		try {
			sig.initVerify(new CertUtil(cert).cert);
			return true;
		} catch (GeneralSecurityException e) {
			throw fail(e);
		}
	}

	public boolean verifyUpdate(byte[] data) throws GeneralSecurityException {
		return signUpdate(data);
	}

	public boolean verifyFinal(byte[] signature) throws GeneralSecurityException {
		try {
			return sig.verify(signature);
		} catch (GeneralSecurityException e) {
			throw fail(e);
		}
	}

	private GeneralSecurityException fail(GeneralSecurityException e) {
		errorMsg = e.toString();
		stackTrace = CipherUtil.stack(e);
		return e;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	/** lang "1" 한국어, "2" 영어: 이 대체 구현의 메시지는 하나뿐이다 */
	public String getErrorMsg(String lang) {
		return errorMsg;
	}

	public String getStackTraceMsg() {
		return stackTrace;
	}
}
