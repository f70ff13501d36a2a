/*
 * 대체 구현(stand-in): 구할 수 없는 외부 암호 라이브러리 zenvetia.crypto 의 KeyUtil 자리를 채운다.
 * 이 프로젝트가 부르는 멤버만 있으며, 비밀번호로 암호화된 PKCS#8 개인키(signPri.key, kmPri.key; PBES2 등
 * BouncyCastle 이 아는 방식) 를 BouncyCastle 로 푼다.
 */
package zenvetia.crypto.util;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Provider;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder;

public class KeyUtil {
	/** 이 패키지가 쓰는 BouncyCastle provider (전역 등록 없이 쓴다) */
	static final Provider BC = new BouncyCastleProvider();

	private byte[] keyBytes;

	/** DER 또는 PEM 텍스트 바이트. 쓸 수 없는 값이면 예외 없이 getKeyBytes() 가 null 이 된다 */
	public KeyUtil(byte[] key) {
		try {
			keyBytes = CertUtil.der(key);
			ASN1Sequence.getInstance(keyBytes);
		} catch (Exception e) {
			keyBytes = null;
		}
	}

	/** 키 파일 경로 */
	public KeyUtil(String path) throws IOException {
		this(FileUtil.readBytesFromFileName(path));
	}

	/** DER 키를 PEM 으로. DER 이 아니면 IOException */
	public static String derToPem(byte[] der) throws IOException {
		try {
			ASN1Sequence s = ASN1Sequence.getInstance(der);
			return CertUtil.pem(s.getObjectAt(0) instanceof ASN1Integer ? "PRIVATE KEY" : "ENCRYPTED PRIVATE KEY", der);
		} catch (Exception e) {
			throw new IOException("not a DER private key: " + e);
		}
	}

	public String derToPem() throws IOException {
		return derToPem(keyBytes);
	}

	/** 비밀번호로 풀어 평문 PKCS#8 PEM 을 돌려준다. 비밀번호가 틀리면 GeneralSecurityException */
	public String getDecPrivateKeyPEM(String password) throws GeneralSecurityException {
		return CertUtil.pem("PRIVATE KEY", privateKey(keyBytes, password).getEncoded());
	}

	public byte[] getKeyBytes() {
		return keyBytes;
	}

	/** 암호화된 키 파일(DER 또는 PEM)을 비밀번호로 풀어 개인키로 */
	static PrivateKey privateKey(byte[] keyFile, String password) throws GeneralSecurityException {
		try {
			return new JcaPEMKeyConverter().setProvider(BC).getPrivateKey(new PKCS8EncryptedPrivateKeyInfo(CertUtil.der(keyFile))
					.decryptPrivateKeyInfo(new JcePKCSPBEInputDecryptorProviderBuilder().setProvider(BC).build(password.toCharArray())));
		} catch (Exception e) {
			throw new GeneralSecurityException("private key decryption failed: " + e, e);
		}
	}
}
