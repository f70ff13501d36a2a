package zenvetia.sgic.xml.util;
import java.util.ArrayList;

import org.xml.sax.SAXException;
import zenvetia.sgic.xml.reference.CreateReference;
import zenvetia.sgic.xml.signature.impl.SearchSignature;

/**
 * Signs SOAP XML and verifies signed SOAP files. Signing settings are kept in the list fields and,
 * when isClear is set, are reset after every signing call.
 */
public class XmlSignature {

	protected String errorMsg;
	// Exception 발생시 메시지 정보를 얻을 수 있도록
	protected String exceptionMsg;

	/**
	 * Every public method reads getErrorlangMode() from this object, including inside its catch
	 * blocks, so it must be set before any call.
	 */
	private XmlSecu XmlSecu_2 = null;
	// Canonical Algorithm (Default -
	// "http://www.w3.org/TR/2001/REC-xml-c14n-20010315")
	private String canonicalAlgo = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
	// Signature Algorithm (Default - "http://www.w3.org/2000/09/xmldsig#rsa-sha1")
	private String signatureAlgo = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
	private String xmlProfession;
	private ArrayList referenceList;
	private ArrayList referenceTypeList;
	private ArrayList digestMethodList;
	private ArrayList transformList;
	private ArrayList cidFileData;
	private ArrayList manifestList;
	private ArrayList setManifestDataList;

	/**
	 * When true, signing settings are cleared after each soapSignData call, whether it succeeded
	 * or failed.
	 */
	private boolean isClear;
	// 파일 읽기,쓰기시 인코딩 값
	public String sign_encoding;
	public String file_encoding;

	/**
	 * <h3>SOAP XML DATA 서명 method</h3>
	 * 
	 * @param signatureId     Signature ID
	 * @param xmlData         Signature 하고자 하는 String(xml)
	 * @param byteCert        DER, Base64 형태로 읽어들인 바이트 값 [필수]
	 * @param byteKey         DER, Base64 형태로 읽어들인 바이트값
	 * @param passwd          byteKey의 패스워드
	 * @return Signgature Signed String
	 */
	public String soapSignData(String signatureId, String xmlData, byte[] byteCert, byte[] byteKey, String passwd) {
		try {
			if (XmlSecu_2.getErrorlangMode().equals("1")) {
				slog("zenvetia.xml.util.XmlSignature of soapSignFile() Input Data : signatureId [" + signatureId
						+ "]\n xmlData [" + xmlData + "]");
			} else {
				slog("zenvetia.xml.util.XmlSignature of soapSignFile() Input Data : signatureId [" + signatureId
						+ "]\n xmlData [" + xmlData + "]");
			}
			// The transform settings are checked before the parameter check, so that check sees
			// the checked transform list.
			chkTransformList(); // 설정한 메소드 체크

			// 필수입력 값을 체크한다.
			if (!showParamChkError()) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData() Error : [잘못된 Param 값이 있습니다. 확인 해 주십시오.]";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData() Error : [wrong Param value check!]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return null;
			}

			// 인증서 알고리즘 값 체크한다.
			if (!isCertSignAlgo(byteCert)) {

				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "setSignatureAlgo() 메소드에 인증서에 키 알고리즘만 맞는 식별자를 입력하세요. 현재 입력값 : "
							+ signatureAlgo;
					errlog(errorMsg);
				} else {
					errorMsg = "setSignatureAlgo() method invalid identfy. input value : " + signatureAlgo;
					errlog(errorMsg);
				}
				return null;
			}

			// 인증서 유효성 체크
			if (!chkCert(byteCert, byteKey, passwd)) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : [인증서가 유효하지 않습니다. 확인 해 주십시오.]";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : [cert is invalid check!]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return null;
			}

			// Manifest 데이터를 처리한다.
			if (!ManifestProcessData(xmlData)) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : ManifestProcessData Error\n xmlData ["
							+ xmlData + "]";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : ManifestProcessData Error\n xmlData ["
							+ xmlData + "]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return null;
			}
			// Reference building comes only after the parameter, algorithm, certificate and
			// manifest checks have passed.
			CreateReference CReference = new CreateReference(XmlSecu_2);
			CReference.setDigestMethod(digestMethodList);
			String referenceString = CReference.getReferenceDataURI(referenceList, transformList, cidFileData,
					referenceTypeList, manifestList, setManifestDataList, xmlData);
			if (referenceString == null) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : getReferenceDataURI Error\n Reference 처리 중 에러 발생";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : getReferenceDataURI Error\n Reference procss Error";
					log(errorMsg);
					errlog(errorMsg);
				}
				return null;
			}

			// 서명 데이터 생성
			String signString = getNameSignatureGrammarData(signatureId, canonicalAlgo, signatureAlgo, referenceString,
					setManifestDataList, byteCert, byteKey, passwd, xmlData, "/Envelope/Header");

			if (signString == null) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : getNameSignatureGrammarData Error\n 전자서명 처리 중 에러 발생";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : getNameSignatureGrammarData Error\n signature procss Error";
					log(errorMsg);
					errlog(errorMsg);
				}
				return null;
			}
			if (XmlSecu_2.getErrorlangMode().equals("1")) {
				log("zenvetia.xml.util.XmlSignature of soapSignData() xmlData [" + xmlData + "] 전자서명 성공");
			} else {
				log("zenvetia.xml.util.XmlSignature of soapSignData() xmlData [" + xmlData + "] signature success");
			}
			// 서명을 SOAP Header에 붙인다.
			AppString AppString = new AppString(XmlSecu_2);
			String appendSign = AppString.AppStringData(xmlData, signString, "/Envelope/Header", 3);

			if (appendSign == null) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : AppStringData Error\n 전자서명 추가 처리 중 에러 발생";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : AppStringData Error\n signature add procss Error";
					log(errorMsg);
					errlog(errorMsg);
				}
				return null;
			} else {
				// 서명이 끝나면 profession을 붙여준다.
				String finalSign = xmlProfession;
				finalSign += appendSign;
				return finalSign;
			}
		} catch (Exception e) {
			if (XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Exception [" + e.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of soapSignData Exception 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Exception [" + e.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of soapSignData Exception");
			}
			// 예외 메시지를 exceptionMsg에 보관한다.
			exceptionMsg = e.getMessage();
			return null;
		} finally {
			// Runs after the return value is already chosen, on both the success and the error
			// paths. A second signing with the same settings needs them set again.
			if (isClear)
				clearVariable(); // 변수 초기화
		}
	}

	/**
	 * <h3>SOAP XML DATA 서명 method</h3>
	 * 
	 * @param xmlData         Signature 하고자 하는 String(xml)
	 * @param keyOrder        키 순서
	 * @param keyType         키 종류
	 * @return Signgature Signed String
	 */
	public String soapSignData(String xmlData, int keyOrder, int keyType) {
		// Signs with a null signatureId.
		return soapSignData(null, xmlData, keyOrder, keyType);
	}

	/**
	 * G2B SOAP XML File 검증 함수
	 * 
	 * @param xmlFile         SOAP 검증하고자 하는 XML File
	 * @return boolean 결과
	 */
	public boolean vrfG2BSoapSignFile(String xmlFile) {
		// An empty list means no attachment files are checked.
		ArrayList attcheList = new ArrayList();
		return vrfG2BSoapSignFile(xmlFile, attcheList);
	}

	/**
	 * @param xmlFile         G2B SOAP 검증하고자 하는 XML File
	 * @param attcheList      전자서명 검증과 관련한 첨부파일들을 arraylist로 담는다.
	 * @return boolean 결과
	 */
	public boolean vrfG2BSoapSignFile(String xmlFile, ArrayList attcheList) {
		slog("zenvetia.xml.util.XmlSignature of vrfG2BSoapSignFile() Input Data : xmlFile [" + xmlFile + "]");
		return vrfSoapSignFile(xmlFile, attcheList);
	}

	/**
	 * G2B SOAP XML data 검증 함수
	 * 
	 * @param xmlData         SOAP 검증하고자 하는 XML data
	 * @param attcheList      전자서명 검증과 관련한 첨부파일들을 arraylist로 담는다.
	 * @return boolean 결과
	 */
	public boolean vrfG2BSoapSignData(String xmlData, ArrayList attcheList) {
		slog("zenvetia.xml.util.XmlSignature of vrfG2BSoapSignData() Input Data : xmlData [" + xmlData + "]");
		return vrfSoapSignData(xmlData, attcheList);
	}

	/**
	 * SOAP XML 서명 검증 함수
	 * 
	 * @param xmlFile         SOAP 검증하고자 하는 XML File
	 * @return boolean 결과
	 */
	public boolean vrfSoapSignFile(String xmlFile) {
		ArrayList attcheList = new ArrayList();
		return vrfSoapSignFile(xmlFile, attcheList);
	}

	/**
	 * @param xmlFile         SOAP 검증하고자 하는 XML File
	 * @param attcheList      전자서명 검증과 관련한 첨부파일들을 arraylist로 담는다.
	 * @return boolean 결과
	 */
	public boolean vrfSoapSignFile(String xmlFile, ArrayList attcheList) {

		try {
			if (XmlSecu_2.getErrorlangMode().equals("1")) {
				slog("zenvetia.xml.util.XmlSignature of vrfSoapSignFile() Input Data : xmlFile [" + xmlFile + "]");
			} else {
				slog("zenvetia.xml.util.XmlSignature of vrfSoapSignFile() Input Data : xmlFile [" + xmlFile + "]");
			}

			// 첨부파일 유무 체크 check
			for (int i = 0; i < attcheList.size(); i++) {
				String attachfilepath = (String) attcheList.get(i);
				if (!XmlUtil.chkIsFile(attachfilepath)) {
					if (XmlSecu_2.getErrorlangMode().equals("1")) {
						errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : attcheList에 들어있는 [" + attachfilepath
								+ "] 이 존재하지 않습니다. 확인 해 주십시오.";
						log(errorMsg);
						errlog(errorMsg);
					} else {
						errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : attcheList input list ["
								+ attachfilepath + "] not found check!";
						log(errorMsg);
						errlog(errorMsg);
					}
					return false;
				}
			}

			if (!XmlUtil.chkIsFile(xmlFile)) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : [" + xmlFile
							+ "] 이 존재하지 않습니다. 확인 해 주십시오.";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : [" + xmlFile
							+ "] not found check!";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			// 다중 서명 검증을 위해 SearchSignature를 이용한다.
			SearchSignature _SearchSig = new SearchSignature(sign_encoding);

			_SearchSig.InfoSignature(XmlUtil.readStringFileName(xmlFile, file_encoding), "Signature");

			// 서명값 저장
			ArrayList signatureArray = _SearchSig.getSignature();
			// A document with no Signature element fails rather than passing as trivially valid.
			if (signatureArray.size() == 0) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "[" + xmlFile + "] 전자서명되지 않은 문서입니다. 서명된 문서를 입력하세요.";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "[" + xmlFile + "] not signed xml. check!";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			// 각 서명값들을 검증
			for (int i = 0; i < signatureArray.size(); i++) {
				// Each extracted signature is given the same xmlProfession prefix that signing
				// puts in front of its output.
				String _SignatureString = xmlProfession + (String) signatureArray.get(i);
				// The signature index passed on is 1-based: the first signature is 1.
				if (!vrfSoapSignFile(xmlFile, _SignatureString, attcheList, i + 1)) {
					if (XmlSecu_2.getErrorlangMode().equals("1")) {
						errorMsg = "[" + xmlFile + "]의 전자서명 값[" + _SignatureString + "]을 검증하는데 Error";
						log(errorMsg);
						errlog(errorMsg);
					} else {
						errorMsg = "[" + xmlFile + "] signvalue[" + _SignatureString + "] verify Error";
						log(errorMsg);
						errlog(errorMsg);
					}
					return false;
				}
			}
			return true;
		} catch (SAXException sax) {
			if (XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Exception : SaxException 발생 [" + sax.toString()
						+ "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(sax, "zenvetia.xml.util.XmlSignature of vrfSoapSignFile SAXException 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile SAXException : " + sax.getMessage();
				log(errorMsg);
				errlog(errorMsg);
				errlog(sax, "zenvetia.xml.util.XmlSignature of vrfSoapSignFile SAXException");
			}

			// 예외 메시지를 exceptionMsg에 보관한다.
			exceptionMsg = sax.getMessage();
			return false;
		} catch (SecurityException se) {
			if (XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile SecurityException : [권한 설정 확인]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(se, "zenvetia.xml.util.XmlSignature of vrfSoapSignFile SecurityException 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile SecurityException : [Security grant check]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(se, "zenvetia.xml.util.XmlSignature of vrfSoapSignFile SecurityException");
			}

			// 예외 메시지를 exceptionMsg에 보관한다.
			exceptionMsg = se.getMessage();
			return false;
		} catch (java.lang.RuntimeException _re) {
			if (XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile RuntimeException : [" + _re.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(_re, "zenvetia.xml.util.XmlSignature of vrfSoapSignFile RuntimeException 발생");
				exceptionMsg = _re.getMessage();
			} else {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile RuntimeException : [" + _re.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(_re, "zenvetia.xml.util.XmlSignature of vrfSoapSignFile RuntimeException");
			}

			// 예외 메시지를 exceptionMsg에 보관한다.
			exceptionMsg = _re.getMessage();
			return false;
		} catch (Exception e) {
			if (XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Exception : [" + e.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Exception 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Exception : [" + e.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Exception");
			}

			// 예외 메시지를 exceptionMsg에 보관한다.
			exceptionMsg = e.getMessage();
			return false;
		}
	}

}
