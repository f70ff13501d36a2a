package zenvetia.sgic.xml.util;

import java.security.cert.CertificateException;
import java.util.ArrayList;
import zenvetia.crypto.util.Base64Util;
import zenvetia.crypto.util.CertUtil;
import zenvetia.crypto.util.CipherUtil;
import zenvetia.crypto.util.FileUtil;
import zenvetia.crypto.util.KeyUtil;
import zenvetia.sgic.xml.reference.CreateReference;

// XML 파일 전자서명 처리
public class XmlSignature {
	protected String errorMsg;
	protected String exceptionMsg;
	private XmlSecu XmlSecu_2 = null;

	private String canonicalAlgo = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
	private String signatureAlgo = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
	private String xmlProfession;

	private ArrayList referenceList ;
	private ArrayList referenceTypeList ;
	private ArrayList digestMethodList ;
	private ArrayList transformList ;
	private ArrayList cidFilePath ;
	private ArrayList manifestList ;
	private ArrayList setManifestDataList ;
	private boolean isClear;

	public String file_encoding;

	/**
	 * 설정된 인증서(keyOrder, keyType)로 xml파일에 전자서명을 수행
	 * @param signatureId - Signature 엘리먼트의 ID값
	 * @param xmlFile - xml전자서명 파일명
	 * @param outputFile - 전자서명된 xml 파일명
	 * @param keyOrder - 인증서 순서
	 * @param keyType - 인증서 종류
	 * @param sigPostion - Signature 엘리먼트의 위치
	 * @param postion - Signature 엘리먼트 추가 방식
	 * @return 전자서명 파일 생성 성공 여부
	 */
	public boolean signFile(String signatureId, String xmlFile, String outputFile, int keyOrder, int keyType, String sigPostion, int postion) {
		String signString; // signature xml
		String referenceString; // Reference 엘리먼트를 만든 String

		try {
			// Every branch in this class picks its message language from getErrorlangMode(): "1"
			// selects Korean, any other value English. XmlSecu_2 starts as null and must be set
			// before any signing call, or this line throws NullPointerException and the catch
			// blocks throw again on the same call.
			if (XmlSecu_2.getErrorlangMode().equals("1")) {
				slog("zenvetia.xml.util.XmlSignature of signFile() Input Data : signature Id [" + signatureId + "]\n xml파일명 ["+ xmlFile + "]\n 전자서명 xml파일명 [" + outputFile + "]\n keyOrder [" + keyOrder + "]\n keyType [" + keyType + "]");
			} else {
				slog("zenvetia.xml.util.XmlSignature of signFile() Input Data : signature Id [" + signatureId + "]\n xml filename ["+ xmlFile + "]\n signature xml filename [" + outputFile + "]\n keyOrder [" + keyOrder + "]\n keyType [" + keyType + "]");
			}

			// The transform list is checked before the parameter check so that check sees the
			// adjusted list.
			chkTransformList(); // transform 목록 확인
			if (!showParamChkError()) { // 파라미터 체크

				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : [잘못된 파라미터값이 있습니다. 확인 해 주십시오.]";
					log(errorMsg);
					errlog(errorMsg);
				} else{
					errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : [wrong Param value check!]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			if (!XmlUtil.chkIsFile(xmlFile)) { // xml파일이 없을 경우 체크
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : ["+xmlFile+"] 이 존재하지 않습니다. 확인 해 주십시오.";
					log(errorMsg);
					errlog(errorMsg);
				}else {
					errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : ["+xmlFile+"] not found check!";
					log(errorMsg);
					errlog(errorMsg);
				} 
				return false;
			}

			byte[] cert = XmlSecu_2.getDerCertInfo(keyOrder, keyType);
			// The certificate's key algorithm is compared with signatureAlgo before the validity
			// check, so a mismatched setSignatureAlgo() value fails even with a valid certificate.
			if (!isCertSignAlgo(cert)) { // 인증서 안에 알고리즘과 setSignatureAlgo()로
										// 설정한 signatureAlgo가 일치하지 않을 경우
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg="setSignatureAlgo() 메소드에 인증서에 키 알고리즘만 맞는 식별자를 입력하세요. 현재 입력값 : "+signatureAlgo;
					errlog(errorMsg);
				}else {
					errorMsg="setSignatureAlgo() method invalid identfy. input value : "+signatureAlgo;
					errlog(errorMsg);
				} 
				return false;
			}

			if (!chkCert(keyOrder, keyType)) { // 인증서가 유효하지 않는 경우 체크
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : [인증서가 유효하지 않습니다. 확인 해 주십시오.]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";
					errlog(errorMsg);
				}else {
					errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : [cert is invalid check!]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";
					errlog(errorMsg);
				} 
				return false;
			}

			// Manifest processing must finish before references are built, because getReferenceURI
			// reads manifestList and setManifestDataList.
			if (!ManifestProcessFile(xmlFile)) { // manifest 처리
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : ManifestProcessFile Error\n xml파일명 ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
				}else {
					errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : ManifestProcessFile Error\n xml filename ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
				} 
				return false;
			}

			CreateReference reference = new CreateReference(XmlSecu_2);
			// The digest algorithms must be set before getReferenceURI is called so that each
			// Reference uses them.
			reference.setDigestMethod(digestMethodList); // 다이제스트 메소드 알고리즘
													// 집합을 Reference에서 적용할 수 있게 설정

			referenceString = reference.getReferenceURI(referenceList,
					transformList, cidFilePath, referenceTypeList,
					manifestList, setManifestDataList, xmlFile);
			// rerference 객체에 데이터, 트랜스폼여부, cid첨부파일위치
			if (referenceString == null) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg="Reference 태그 생성에 실패하였습니다. zenvetia.xml.util.XmlSignature of signFile() Error : Reference 생성 Error";
					log(errorMsg);
					errlog(errorMsg);
				}else {
					errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : Reference create Error";
					log(errorMsg);
					errlog(errorMsg);
				} 
				return false;
			}

			// signature xml 생성
			String tempsignString = getNameSignatureGrammarFile(signatureId,
					canonicalAlgo, signatureAlgo, referenceString,
					setManifestDataList, keyOrder, keyType, xmlFile, sigPostion);
			signString = tempsignString;

			if (signString == null) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg="Signature태그 생성에 실패하였습니다. zenvetia.xml.util.XmlSignature of signFile() xml전자서명 Error";
					log(errorMsg);
					errlog(errorMsg);
				}else {
					errorMsg="zenvetia.xml.util.XmlSignature of signFile() xml signature Error";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}
			
			if (XmlSecu_2.getErrorlangMode().equals("1")) {
				log("zenvetia.xml.util.XmlSignature of signFile() xmlFile ["+xmlFile+"] 전자서명 성공");
			}else {
				log("zenvetia.xml.util.XmlSignature of signFile() xmlFile ["+xmlFile+"] signature success");
			}

			// Keeps only the part after the first slash, e.g. "/root/body" gives "root/body"; with
			// no slash, indexOf is -1 and the whole string is kept. A null sigPostion throws here
			// and is reported through the generic Exception branch.
			String tempTag = sigPostion.substring(sigPostion
					.indexOf("/") + 1);

			AppString appString = new AppString(XmlSecu_2);
			String appendSign = appString.AppStringFile(xmlFile, signString,
					tempTag, postion); // 전자서명 추가(xml원문, signature xml, 추가 후
										// 위치, 모드)

			if (appendSign == null) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg="추가 Signature태그 생성에 실패하였습니다. zenvetia.xml.util.XmlSignature of signFile() Error : xml원문에 xml전자서명 추가 Error\n ["+xmlFile+"]에 xml전자서명 추가 처리 중 에러 발생";
					log(errorMsg);
					errlog(errorMsg);
				}else {
					errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : xml signature add Error\n ["+xmlFile+"] xml signature add Error";
					log(errorMsg);
					errlog(errorMsg);
				} 
				return false;
			}

			// The output file is xmlProfession followed by the document with the Signature
			// appended. If xmlProfession was never set, string concatenation writes the text
			// "null" at the start of the file.
			String finalSign = "";

			finalSign += xmlProfession;

			finalSign += appendSign;

			// The signed text is written with file_encoding, which is a public field with no
			// default here; callers should set it to match the source document.
			if (XmlUtil.genFileCreate(outputFile, finalSign, this.file_encoding)) {
				return true;
			}

			if (XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg="zenvetia.xml.util.XmlSignature of signFile() output ["+outputFile+"]를 생성시 에러 발생\n xml전자서명이 추가된 원문xml[ "+ finalSign+" ]";
				log(errorMsg);
				errlog(errorMsg);
			}else {
				// On write failure the whole signed document is included in the log message.
				errorMsg="zenvetia.xml.util.XmlSignature of signFile() output ["+outputFile+"] create Erro\n xml signature add xml[ "+ finalSign+" ]";
				log(errorMsg);
				errlog(errorMsg);
			} 
			return false;

		} catch (SecurityException se) {
			if (XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg="zenvetia.xml.util.XmlSignature of signFile() Exception : 권한 설정 확인 ["+ xmlFile + "] 을 읽을 수 없습니다.";
				log(errorMsg);
				errlog(errorMsg);
				errlog(se, "zenvetia.xml.util.XmlSignature of SecurityException 발생");

			}else {
				errorMsg="zenvetia.xml.util.XmlSignature of signFile() Exception : Security grant check ["+xmlFile+"] no read";
				log(errorMsg);
				errlog(errorMsg);
				errlog(se, "zenvetia.xml.util.XmlSignature of SecurityException");

			} 
			// Callers get the cause from exceptionMsg; errorMsg holds the formatted text.
			this.exceptionMsg = se.getMessage();
			return false;

		} catch (Exception e) {
			if (XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg="zenvetia.xml.util.XmlSignature of signFile() Exception 메시지 : "+e.toString()+" signature Id ["+signatureId+"]\n xml파일명 ["+ xmlFile + "]\n 전자서명 xml파일명 ["+outputFile+"]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of Exception 발생");

			}else {
				errorMsg="zenvetia.xml.util.XmlSignature of signFile() Exception message : " + e.toString()+" signature Id ["+signatureId+"]\n xml filename ["+ xmlFile + "]\n signature xml filename ["+outputFile+"]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of Exception");

			} 

			this.exceptionMsg = e.getMessage();
			return false;

		} finally {
			// Runs on every exit path, including each early return false, so the reference,
			// transform and manifest lists are reset only when isClear is set; otherwise they
			// carry over to the next signing call on this instance.
			if (isClear)
				clearVariable();
		}
	}

	/**
	 * PEM Type 인증서, 키와 암호화된 비밀번호로 전자서명 (추가 방식은 3)
	 * @param signatureId - Signature 엘리먼트의 ID값
	 * @param xmlFile - xml전자서명 파일명
	 * @param outputFile - 전자서명된 xml 파일명
	 * @param signCert - PEM Type 인증서
	 * @param signKey - PEM Type 키
	 * @param encPasswd - 암호화된 인증서 비밀번호(String type)
	 * @param sigPostion - Signature 엘리먼트의 위치
	 * @return 전자서명 성공 여부
	 */
	public boolean signEncPassFile(String signatureId, String xmlFile,
			String outputFile, String signCert, String signKey, String encPasswd, String sigPostion) {

		// Without an explicit mode, Signature elements are added with mode 3, matching the DER
		// overload at the end of this class.
		return signEncPassFile(signatureId, xmlFile, outputFile, signCert, signKey, encPasswd, sigPostion, 3);
	}

	/**
	 * signature Id값 설정을 하지 않았을 경우 
	 * @param xmlFile - xml전자서명 파일명
	 * @param outputFile - 전자서명된 xml 파일명
	 * @param signCert - PEM Type 인증서
	 * @param signKey - PEM Type 키
	 * @param encPasswd - 암호화된 인증서 비밀번호(String type)
	 * @param sigPostion - Signature 엘리먼트의 위치
	 * @param postion - Signature 엘리먼트 추가 방식
	 * @return 전자서명 성공 여부
	 */
	public boolean signEncPassFile(String xmlFile, String outputFile,
			String signCert, String signKey, String encPasswd, String sigPostion, int postion) {
		return signEncPassFile((String) null, xmlFile, outputFile, signCert,
				signKey, encPasswd, sigPostion, postion);
	}

	/**
	 * signature Id값 설정을 하지 않았을 경우 
	 * @param xmlFile - xml전자서명 파일명
	 * @param outputFile - 전자서명된 xml 파일명
	 * @param signCert - PEM Type 인증서
	 * @param signKey - PEM Type 키
	 * @param encPasswd - 인증서 비밀번호(String type)
	 * @return 전자서명 성공 여부
	 */
	public boolean signEncPassFile(String xmlFile, String outputFile,
			String signCert, String signKey, String encPasswd) {
		return signEncPassFile((String) null, xmlFile, outputFile, signCert,
				signKey, encPasswd);
	}

	/**
	 * PEM Type 인증서, 키를 DER로 변환하여 전자서명
	 * @param signatureId - Signature 엘리먼트의 ID값
	 * @param xmlFile - xml전자서명 파일명
	 * @param outputFile - 전자서명된 xml 파일명
	 * @param signCert - PEM Type 인증서
	 * @param signKey - PEM Type 키
	 * @param encPasswd - 인증서 비밀번호(String type)
	 * @return 전자서명 성공 여부
	 */
	public boolean signEncPassFile(String signatureId, String xmlFile,
			String outputFile, String signCert, String signKey, String encPasswd) {
		// cert_pemToder and key_pemToder return null on failure, and this method then returns
		// false without setting errorMsg here.
		byte[] signcertbyte = cert_pemToder(signCert);
		if (signcertbyte == null) {
			return false;
		}

		byte[] signkeybyte = key_pemToder(signKey);
		if (signkeybyte == null) {
			return false;
		}

		return signFile(signatureId, xmlFile, outputFile, signcertbyte, signkeybyte, encPasswd);
	}

	/**
	 * PEM Type 인증서, 키, 암호화된 비밀번호 설정 String 타입만 가능
	 * @param signatureId - Signature 엘리먼트의 ID값
	 * @param xmlFile - xml전자서명 파일명
	 * @param outputFile - 전자서명된 xml 파일명
	 * @param signCert - PEM Type 인증서
	 * @param signKey - PEM Type 키
	 * @param encPasswd - 암호화된 인증서 비밀번호(String type)
	 * @param sigPostion - Signature 엘리먼트의 위치
	 * @param postion - Signature 엘리먼트 추가 방식
	 * @return 전자서명 성공 여부
	 */
	public boolean signEncPassFile(String signatureId, String xmlFile,
			String outputFile, String signCert, String signKey,
			String encPasswd, String sigPostion, int postion) {
		byte[] signcertbyte = null;
		CertUtil certutil = null;

		try {
			// getBytes() uses the platform default charset; PEM text is ASCII, so the result does
			// not depend on it.
			certutil = new CertUtil(signCert.getBytes());
			signcertbyte = certutil.getCertBytes();
		} catch (CertificateException e) {
			// Same pattern: if the CertUtil constructor throws, certutil is null and reading its
			// error message raises NullPointerException.
			this.errorMsg = certutil.getErrorMsg();
			return false;
		}

		byte[] signkeybyte = null;
		KeyUtil keyutil = null;

		// Unlike the certificate step, a bad key is detected only by a null result from
		// getKeyBytes, not by an exception.
		keyutil = new KeyUtil(signKey.getBytes());
		signkeybyte = keyutil.getKeyBytes();

		if (signkeybyte == null) {
			this.errorMsg = new StringBuffer().append("Please PEM Type Key check. \n").append(signKey).toString();
			return false;
		}

		byte[] decpasswdbyte = null;
		String decpasswd = "";
		CipherUtil cipherutil = null;

		try {
			cipherutil = new CipherUtil();
			cipherutil.decryptInit();

			// Base64 디코딩 후 복호화를 두 번 수행
			decpasswdbyte = cipherutil.decryptUpdate(Base64Util.decode(encPasswd));
			// The first update's output is treated as text, Base64-decoded again and decrypted a
			// second time; the stored password must therefore be encrypted, Base64-encoded,
			// encrypted again and Base64-encoded again. A null check follows only this second
			// call, so a null from the first call surfaces as an exception and lands in the catch
			// below.
			decpasswdbyte = cipherutil.decryptUpdate(Base64Util.decode(new String(decpasswdbyte)));

			if (decpasswdbyte == null) {
				this.errorMsg = "data decryption failed";
				return false;
			}

			decpasswd = new String(decpasswdbyte);

			// decryptFinal runs only after the password string is built, so any bytes it would
			// return are not part of the password.
			cipherutil.decryptFinal();
		} catch (Exception e) {
			// If the CipherUtil constructor itself throws, cipherutil is still null here and this
			// line throws NullPointerException out of the method instead of returning false.
			this.errorMsg = cipherutil.getErrorMsg();
			return false;
		}

		return signFile(signatureId, xmlFile, outputFile,
				signcertbyte, signkeybyte, decpasswd, sigPostion, postion);
	}

	/**
	 * signature Id값 설정을 하지 않았을 경우 
	 * @param xmlFile - xml전자서명 파일명
	 * @param outputFile - 전자서명된 xml 파일명
	 * @param byteCert - DER Type 인증서 
	 * @param byteKey - DER Type 키
	 * @param passwd - 인증서 비밀번호(String type)
	 * @param sigPostion - Signature 엘리먼트의 위치
	 * @return 전자서명 성공 여부
	 */
	public boolean signFile(String xmlFile, String outputFile,
			byte[] byteCert, byte[] byteKey, String passwd, String sigPostion) {
		return signFile((String) null, xmlFile, outputFile, byteCert, byteKey,
				passwd, sigPostion);
	}

	/**
	 * signature Id값 설정을 하지 않았을 경우 
	 * @param xmlFile - xml전자서명 파일명
	 * @param outputFile - 전자서명된 xml 파일명
	 * @param byteCert - DER Type 인증서 
	 * @param byteKey - DER Type 키
	 * @param passwd - 인증서 비밀번호(String type)
	 * @param sigPostion - Signature 엘리먼트의 위치
	 * @param postion - Signature 엘리먼트 추가 방식
	 * @return 전자서명 성공 여부
	 */
	public boolean signFile(String xmlFile, String outputFile,
			byte[] byteCert, byte[] byteKey, String passwd, String sigPostion, int postion) {
		return signFile((String) null, xmlFile, outputFile, byteCert, byteKey,
				passwd, sigPostion, postion);
	}

	/**
	 * signature Id값 설정을 하지 않았을 경우
	 * @param xmlFile - xml전자서명 파일명
	 * @param outputFile - 전자서명된 xml 파일명
	 * @param byteCert - DER Type 인증서 
	 * @param byteKey - DER Type 키
	 * @param passwd - 인증서 비밀번호(String type)
	 * @return 전자서명 성공 여부
	 */
	public boolean signFile(String xmlFile, String outputFile,
			byte[] byteCert, byte[] byteKey, String passwd) {
		return signFile(null, xmlFile, outputFile, byteCert, byteKey, passwd);
	}

	/**
	 * 인증서 폴더의 signCert.der, signPri.key, passwd 파일로 전자서명
	 * @param xmlFile - xml전자서명 파일명
	 * @param outputFile - 전자서명된 xml 파일명
	 * @param path - 인증서 폴더 경로
	 * @param sigPostion - Signature 엘리먼트의 위치
	 * @return 전자서명 성공 여부
	 */
	public boolean signFile(String xmlFile, String outputFile, String path, String sigPostion) {

		boolean ok = false;
		try {
			// Key material is read from fixed file names under path, and path is joined to them
			// without a separator, so it must end with one, e.g. "/certs/" rather than "/certs".
			ok = signFile((String) null, xmlFile, outputFile,
					FileUtil.readBytesFromFileName(path + "signCert.der"),
					FileUtil.readBytesFromFileName(path + "signPri.key"),
					FileUtil.readStringFromFileName(path + "passwd"),
					 sigPostion
					);
		} catch (Exception e) {
			// Any read failure, including a missing single file or an unreadable file, is reported
			// as a missing path.
			if (XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : "+path+" 해당 경로가 없습니다.";
				log(errorMsg);
				errlog(errorMsg);
			}else {
				errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : "+path+" not path";
				log(errorMsg);
				errlog(errorMsg);
			} 
			return false;
		}
		return ok;
	}

	/**
	 * 인증서 폴더의 signCert.der, signPri.key, passwd 파일로 전자서명
	 * @param xmlFile - xml전자서명 파일명
	 * @param outputFile - 전자서명된 xml 파일명
	 * @param path - 인증서 폴더 경로
	 * @param sigPostion - Signature 엘리먼트(전자서명 필드)의 위치
	 * @param postion - Signature 엘리먼트 추가 방식
	 * @return 전자서명 성공 여부
	 */
	public boolean signFile(String xmlFile, String outputFile, String path, String sigPostion, int postion) {

		boolean ok = false;
		try {
			ok = signFile((String) null, xmlFile, outputFile,
					FileUtil.readBytesFromFileName(path + "signCert.der"),
					FileUtil.readBytesFromFileName(path + "signPri.key"),
					FileUtil.readStringFromFileName(path + "passwd"),
					sigPostion,postion					);
		} catch (Exception e) {
			if (XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : "+path+" 해당 경로가 없습니다.";
				log(errorMsg);
				errlog(errorMsg);
			}else {
				errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : "+path+" not path";
				log(errorMsg);
				errlog(errorMsg);
			} 
			return false;
		}
		return ok;
	}

	/**
	 * Signature 엘리먼트(전자서명 필드) 위치 설정, 추가 방식은 3
	 * @param signatureId - Signature 엘리먼트의 ID값
	 * @param xmlFile - xml전자서명 파일명
	 * @param outputFile - 전자서명된 xml 파일명
	 * @param byteCert - DER Type 인증서 
	 * @param byteKey - DER Type 키
	 * @param passwd - 인증서 비밀번호(String type)
	 * @param sigPostion - Signature 엘리먼트의 위치
	 * @return 전자서명 성공 여부
	 */
	public boolean signFile(String signatureId, String xmlFile,
			String outputFile, byte[] byteCert, byte[] byteKey, String passwd,
			String sigPostion) {
		// Mode 3 is used as the default Signature insertion mode when none is given.
		return signFile(signatureId, xmlFile, outputFile, byteCert, byteKey,
				passwd, sigPostion, 3);
	}
}
