package zenvetia.sgic.xml.util;
import java.util.ArrayList;
import zenvetia.sgic.xml.reference.CreateReference;

public class XmlSignature {

	protected String errorMsg;
	protected String exceptionMsg;

	private XmlSecu xmlSecu = null;

	private String canonicalAlgo = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
	private String signatureAlgo = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
	private String xmlProfession;

	private ArrayList referenceList;
	private ArrayList referenceTypeList;
	private ArrayList digestMethodList;
	private ArrayList transformList;

	private ArrayList cidFilePath;
	private ArrayList cidFileData;
	private ArrayList manifestList;
	private ArrayList setManifestDataList;

	private boolean isClear;

	public boolean signFile(String xmlFilePath, String Output, int dKeyflag, int lExecuteID) {
		return signFile(null, xmlFilePath, Output, dKeyflag, lExecuteID);
	}

	public boolean signFile(String xmlFilePath, String Output, int dKeyflag, int lExecuteID, String sigPosition) {
		return signFile(null, xmlFilePath, Output, dKeyflag, lExecuteID, sigPosition);
	}

	public boolean signFile(String xmlFilePath, String Output, int dKeyflag, int lExecuteID, String sigPosition,
			int sigNumber) {
		return signFile(null, xmlFilePath, Output, dKeyflag, lExecuteID, sigPosition, sigNumber);
	}

	public String getSignatureFile(String sigId, String xmlFilePath, int dKeyflag, int lExecuteID, String sigPosition) {
		/* 현재 사용되는 인자값 및 데이터 확인 */
		try {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				slog(new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Input Data : signature Id [")
						.append(sigId).append("]\n xmlFile명 [").append(xmlFilePath).append("]\n iKeyOrder [").append(
								dKeyflag).append("]\n iKeyType [").append(lExecuteID).append(

								"]\n Signnature 위치정보 [").append(sigPosition).append("]").toString());
			} else {
				slog(new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Input Data : signature Id [")
						.append(sigId).append("]\n xmlFilename [").append(xmlFilePath).append("]\n iKeyOrder [").append(
								dKeyflag).append("]\n iKeyType [").append(lExecuteID).append(

								"]\n Signnature location [").append(sigPosition).append("]").toString());
			}
			chkTransformList();

			/* 입력 인자 Param 체크 */
			if (!showParamChkError()) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of getSignatureFile() Error : [잘못된 Param 값이 있습니다. 확인 해 주십시오.]";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}
				errorMsg = "zenvetia.xml.util.XmlSignature of getSignatureFile() Error : [wrong Param value check!]";
				log(errorMsg);
				errlog(errorMsg);
				return null;
			}

			/* 파일 확인 */
			if (!XmlUtil.chkIsFile(xmlFilePath)) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Error : [")
							.append(xmlFilePath).append("] 이 존재하지 않습니다. 확인 해 주십시오.").toString();
					errlog(errorMsg);
					log(errorMsg);
					return null;
				}
				errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Error : [").append(
						xmlFilePath).append("] not found check!").toString();
				errlog(errorMsg);
				log(errorMsg);
				return null;
			}

			/* 인증서 확인 */
			if (!chkCert(dKeyflag, lExecuteID)) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Error : [인증서가 유효하지 않습니다. 확인 해 주십시오.]\n iKeyOrder [").append(
							dKeyflag).append("]\n iKeyType [").append(lExecuteID).append("]").toString();
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}
				errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Error : [cert is invalid check!]\n iKeyOrder [").append(
						dKeyflag).append("]\n iKeyType [").append(lExecuteID).append("]").toString();
				log(errorMsg);
				errlog(errorMsg);
				return null;
			}
			/* Manifest Reference 생성 */
			if (!ManifestProcessFile(xmlFilePath)) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Error : ManifestProcessFile Error\n xmlFile명 [").append(
							xmlFilePath).append("]").toString();
					errlog(errorMsg);
					log(errorMsg);
					return null;
				}
				errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Error : ManifestProcessFile Error\n xmlFilename [").append(
						xmlFilePath).append("]").toString();
				errlog(errorMsg);
				log(errorMsg);
				return null;
			}

			String referenceString;
			CreateReference CReference = new CreateReference(xmlSecu);

			CReference.setDigestMethod(digestMethodList);
			referenceString = CReference.getReferenceURI(referenceList, transformList, cidFilePath, referenceTypeList,
					manifestList, setManifestDataList, xmlFilePath);

			if (referenceString == null) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Error : Reference생성 에러\n xml 파일명 [ ").append(
							xmlFilePath).append(" ]").toString();
					errlog(errorMsg);
					log(errorMsg);
					return null;
				}
				errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Error : Reference create Error\n xml filename [ ").append(
						xmlFilePath).append(" ]").toString();
				errlog(errorMsg);
				log(errorMsg);
				return null;
			}
			String signString;
			signString = getNameSignatureGrammarFile(sigId, canonicalAlgo, signatureAlgo, referenceString,
					setManifestDataList, dKeyflag, lExecuteID, xmlFilePath, sigPosition);
			if (signString == null) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Error : xml전자서명생성 에러\n xml 파일명 [ ").append(
							xmlFilePath).append(" ]\n xml전자서명생성 Data[ ").append(signString).append(" ] ").toString();
					errlog(errorMsg);
					log(errorMsg);
					return null;
				}
				errorMsg = new StringBuffer(
						"zenvetia.xml.util.XmlSignature of getSignatureFile() Error : xml signature create Error\n xml filename [ ").append(
						xmlFilePath).append(" ]\n xml signature create Data[ ").append(signString).append(" ] ")
						.toString();
				errlog(errorMsg);
				log(errorMsg);
				return null;
			}

			if (xmlSecu.getErrorlangMode().equals("1")) {
				log(new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() xmlFile [").append(
						xmlFilePath).append("] 전자서명 성공").toString());
			} else {
				log(new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() xmlFile [").append(
						xmlFilePath).append("] signature success").toString());
			}
			return signString;
		} catch (SecurityException se) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Exception : 권한 설정 확인 [").append(
						xmlFilePath).append("] 을 읽을 수 없습니다.").toString();
				log(errorMsg);
				errlog(errorMsg);
				errlog(se, "zenvetia.xml.util.XmlSignature of getSignatureFile() SecurityException 발생");
			} else {
				errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Exception : Security grant check [").append(
						xmlFilePath).append("] no read").toString();
				log(errorMsg);
				errlog(errorMsg);
				errlog(se, "zenvetia.xml.util.XmlSignature of getSignatureFile() SecurityException");
			}
			exceptionMsg = se.getMessage();
			return null;
		} catch (Exception e) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Exception 메시지: ").append(
						e.toString()).append(" xml 파일명 [ ").append(xmlFilePath).append(" ]").toString();
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of getSignatureFile() Exception 발생");
			} else {
				errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Exception message: ").append(
						e.toString()).append(" xml filename [ ").append(xmlFilePath).append(" ]").toString();
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of getSignatureFile() Exception");
			}
			exceptionMsg = e.getMessage();
			return null;
		} finally {
			if (isClear)
				clearVariable();
		}
	}

	public String signData(String sigId, String xmlData, int keyFlag, int message_type) {

		try {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				slog(new StringBuffer("zenvetia.xml.util.XmlSignature of signData() Input Data : signature Id [").append(
						sigId).append("]\n xmlData [").append(xmlData).append("]\n keyOrder [").append(keyFlag).append(
						"]\n keyType [").append(message_type).append("]").toString());
			} else {
				slog(new StringBuffer("zenvetia.xml.util.XmlSignature of signData() Input Data : signature Id [").append(
						sigId).append("]\n xmlData [").append(xmlData).append("]\n keyOrder [").append(keyFlag).append(
						"]\n keyType [").append(message_type).append("]").toString());
			}
			chkTransformList();

			/* 입력 인자 Param 체크 */
			if (!showParamChkError()) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of signData() Error : [잘못된 Param 값이 있습니다. 확인 해 주십시오.]";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}
				errorMsg = "zenvetia.xml.util.XmlSignature of signData() Error : [wrong Param value check!]";
				log(errorMsg);
				errlog(errorMsg);
				return null;
			}

			/* 인증서 키 알고리즘 확인 */
			byte[] cert = xmlSecu.getDerCertInfo(keyFlag, message_type);
			if (!isCertSignAlgo(cert)) {

				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = new StringBuffer(
							"setSignatureAlgo() 메소드에 인증서에 키 알고리즘만 맞는 식별자를 입력하세요. 현재 입력값 : ").append(
							signatureAlgo).toString();
					errlog(errorMsg);
					return null;
				} else {
					errorMsg = new StringBuffer("setSignatureAlgo() method invalid identfy. input value : ").append(
							signatureAlgo).toString();
					errlog(errorMsg);
					return null;
				}
			}
			/* 인증서 확인 */
			if (!chkCert(keyFlag, message_type)) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of signData Error : [인증서가 유효하지 않습니다. 확인 해 주십시오.]\n keyOrder [").append(
							keyFlag).append("]\n keyType [").append(message_type).append("]").toString();
					errlog(errorMsg);
					log(errorMsg);
					return null;
				}
				errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of signData Error : [cert is invalid check!]\n keyOrder [").append(
						keyFlag).append("]\n keyType [").append(message_type).append("]").toString();
				errlog(errorMsg);
				log(errorMsg);
				return null;
			}

			/* Manifest Reference 생성 */
			if (!ManifestProcessData(xmlData)) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = new StringBuffer(
							"zenvetia.xml.util.XmlSignature of signData() Error : ManifestProcessData Error\n signature Id [").append(
							sigId).append("]\n xmlFile데이터 [").append(xmlData).append("]\n keyOrder [").append(keyFlag).append(
							"]\n keyType [").append(message_type).append("]").toString();
					errlog(errorMsg);
					log(errorMsg);
					return null;
				}
				errorMsg = new StringBuffer(
						"zenvetia.xml.util.XmlSignature of signData() Error : ManifestProcessData Error\n signature Id [").append(
						sigId).append("]\n xmlFile data [").append(xmlData).append("]\n keyOrder [").append(keyFlag).append(
						"]\n keyType [").append(message_type).append("]").toString();
				errlog(errorMsg);
				log(errorMsg);
				return null;
			}

			String referenceString;
			String signString;

			CreateReference CReference = new CreateReference(xmlSecu);
			CReference.setDigestMethod(digestMethodList);

			referenceString = CReference.getReferenceDataURI(referenceList, transformList, cidFileData,
					referenceTypeList, manifestList, setManifestDataList, xmlData);

			if (referenceString == null) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = new StringBuffer(
							"zenvetia.xml.util.XmlSignature of signData() Error : Reference생성 실패\n 생성 데이터 [ ").append(
							referenceString).append(" ] signature Id [").append(sigId).append("]\n xmlFile데이터 [").append(
							xmlData).append("]\n keyOrder [").append(keyFlag).append("]\n keyType [").append(
							message_type).append("]").toString();
					errlog(errorMsg);
					log(errorMsg);
					return null;
				}
				errorMsg = new StringBuffer(
						"zenvetia.xml.util.XmlSignature of signData() Error : Reference create failed\n data [ ").append(
						referenceString).append(" ] signature Id [").append(sigId).append("]\n xmlFile data [").append(
						xmlData).append("]\n keyOrder [").append(keyFlag).append("]\n keyType [").append(message_type).append(
						"]").toString();
				errlog(errorMsg);
				log(errorMsg);
				return null;
			}
			signString = getNameSignatureGrammarData(sigId, canonicalAlgo, signatureAlgo, referenceString,
					setManifestDataList, keyFlag, message_type, xmlData, null);
			if (signString == null) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of signData() Error : xml전자서명 생성 실패\n 생성 데이터 [ ").append(
							signString).append(" ] signature Id [").append(sigId).append("]\n xmlFile데이터 [").append(
							xmlData).append("]\n keyOrder [").append(keyFlag).append("]\n keyType [").append(
							message_type).append("]").toString();
					errlog(errorMsg);
					log(errorMsg);
					return null;
				}
				errorMsg = new StringBuffer(
						"zenvetia.xml.util.XmlSignature of signData() Error : xml signature create failed\n data [ ").append(
						signString).append(" ] signature Id [").append(sigId).append("]\n xmlFile data [").append(
						xmlData).append("]\n keyOrder [").append(keyFlag).append("]\n keyType [").append(message_type).append(
						"]").toString();
				errlog(errorMsg);
				log(errorMsg);
				return null;
			}

			if (xmlSecu.getErrorlangMode().equals("1")) {
				log(new StringBuffer("zenvetia.xml.util.XmlSignature of signData() xmlData [").append(xmlData).append(
						"] 전자서명 성공").toString());
			} else {
				log(new StringBuffer("zenvetia.xml.util.XmlSignature of signData() xmlData [").append(xmlData).append(
						"] signature success").toString());
			}

			AppString appString = new AppString(xmlSecu);
			String appendSign = appString.AppStringData(xmlData, signString);

			if (appendSign == null) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = new StringBuffer(
							"zenvetia.xml.util.XmlSignature of signData() Error : xml원문에 XML전자서명 추가 실패\n 데이터[ ").append(
							appendSign).append(" ] signature Id [").append(sigId).append("]\n xmlFile데이터 [").append(
							xmlData).append("]\n keyOrder [").append(keyFlag).append("]\n keyType [").append(
							message_type).append("]").toString();
					errlog(errorMsg);
					log(errorMsg);
					return null;
				}
				errorMsg = new StringBuffer(
						"zenvetia.xml.util.XmlSignature of signData() Error : XML signature add failed\n data[ ").append(
						appendSign).append(" ] signature Id [").append(sigId).append("]\n xmlFile data [").append(
						xmlData).append("]\n keyOrder [").append(keyFlag).append("]\n keyType [").append(message_type).append(
						"]").toString();
				errlog(errorMsg);
				log(errorMsg);
				return null;
			}

			/* Signature xml 생성 */

			String finalSign = xmlProfession;
			finalSign += (appendSign);
			return finalSign;
		} catch (Exception e) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of signData() Exception ").append(
						e.toString()).toString();
				errlog(errorMsg);
				log(errorMsg);
			} else {
				errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of signData() Exception ").append(
						e.toString()).toString();
				errlog(errorMsg);
				log(errorMsg);
			}
			exceptionMsg = e.getMessage();
			return null;
		} finally {
			if (isClear)
				clearVariable();
		}
	}

	public String signData(String sigId, String xmlData, int keyFlag, int message_type, String sigPosition) {
		return signData(sigId, xmlData, keyFlag, message_type, sigPosition, 3);
	}

}
