package zenvetia.sgic.xml.util;
import java.util.ArrayList;
import zenvetia.sgic.xml.reference.CreateReference;

/**
* XML 전자서명을 생성한다.
*/

public class XmlSignature {

	protected String errorMsg;
	protected String exceptionMsg;
	private XmlSecu XmlSecu = null;
	
	// 전자서명 표준 지정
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
	public String file_encoding;
	
	/**
	* SOAP 문장에 대한 전자서명을 생성한다. 실패시 false를 반환한다.
	* 
	* @param signatureId 전자서명 Signature 영역에 표시되는 서명값에 대한 ID값
	* @param xmlFile XML 문서 파일명. (전자서명값 삽입전의 원본XML파일)
	* @param outputFile 전자서명값이 포함된 서명 XML 문서가 생성되는 파일명
	* @param byteCert 서명용 인증서
	* @param byteKey 서명용 개인키
	* @param passwd byteKey에 대한 비밀번호
	* @return 성공시 outputFile로 파일 생성, 에러시 false
	*/
	public boolean soapSignFile(String signatureId, String xmlFile, String outputFile, 
															byte[] byteCert, byte[] byteKey, String passwd) {
		try {
			// 로그 메시지 출력
			if(XmlSecu.getErrorlangMode().equals("1")) {
				slog("zenvetia.xml.util.XmlSignature of soapSignFile() Input Data : signatureId ["+signatureId+"]\n xmlFile ["+xmlFile+"] outputFile ["+outputFile+"]");
			}else {
				slog("zenvetia.xml.util.XmlSignature of soapSignFile() Input Data : signatureId ["+signatureId+"]\n xmlFile ["+xmlFile+"] outputFile ["+outputFile+"]");
			}

			// 입력변수 check
			chkTransformList();
			
			if(showParamChkError() == false) {
				if(XmlSecu.getErrorlangMode().equals("1")) {
					log("zenvetia.xml.util.XmlSignature of soapSignFile() Error : [잘못된 Param 값이 있습니다. 확인 해 주십시오.]");
					errlog("zenvetia.xml.util.XmlSignature of soapSignFile() Error : [잘못된 Param 값이 있습니다. 확인 해 주십시오.]");
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : [잘못된 Param 값이 있습니다. 확인 해 주십시오.]";
					return false;
				}else {
					log("zenvetia.xml.util.XmlSignature of soapSignFile() Error : [wrong Param value check!]");
					errlog("zenvetia.xml.util.XmlSignature of soapSignFile() Error : [wrong Param value check!]");
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : [wrong Param value check!]";
					return false;
				}
			}
                        
			// 파일 존재 유무 check
			if (XmlUtil.chkIsFile(xmlFile) == false){
				if(XmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : xml파일명 ["+xmlFile+"] 이 존재하지 않습니다. 확인 해 주십시오.";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : xml filename ["+xmlFile+"] not found check!";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}
			}
      
			// 입력된 인증서에서 판독된 SignatureAlgorithm객체 변환 ID와 setSignatureAlgo()함수로 입력된 값이 동일한지 체크	
			if(isCertSignAlgo(byteCert) == false){
				if(XmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "setSignatureAlgo() 메소드에 인증서에 키 알고리즘만 맞는 식별자를 입력하세요. 현재 입력값 : "+this.signatureAlgo;
					errlog(errorMsg);
					return false;
				}else {
					errorMsg = "setSignatureAlgo() method invalid identfy. input value : "+this.signatureAlgo;
					errlog(errorMsg);
					return false;
				}
			}
			
			// 입력된 인증서와 개인키 검증 처리
			if(chkCert(byteCert, byteKey, passwd) == false){
				if(XmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : [인증서 검증 실패]";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : [cert verify failed]";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}
			}

			if(ManifestProcessFile(xmlFile) == false) {
				if(XmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : ManifestProcessFile Error xml파일명 ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : ManifestProcessFile Error xml filename ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}
			}
                        
			//Reference 생성
			CreateReference CReference = new CreateReference(XmlSecu);
			CReference.setDigestMethod(digestMethodList);
			String referenceString = CReference.getReferenceURI(referenceList, transformList, cidFilePath, referenceTypeList, manifestList, setManifestDataList, xmlFile);
			if(referenceString == null) {
				if(XmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : Reference생성 실패 xml파일명 ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : Reference create failed. xml filename ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}
			}


			// 전자서명값 생성 
			String signString = null;
			signString = getNameSignatureGrammarFile(signatureId, canonicalAlgo, signatureAlgo, referenceString, setManifestDataList, byteCert, byteKey, passwd, xmlFile, "/Envelope/Header");
			if(signString == null){
				if(XmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : xml전자서명생성 실패 xml파일명 ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error :  xmlsignature create failed. xml filename ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}
			}else{
				if(XmlSecu.getErrorlangMode().equals("1")) {
					log("zenvetia.xml.util.XmlSignature of soapSignFile() xmlFile ["+xmlFile+"] 전자서명 성공");
				}else {
					log("zenvetia.xml.util.XmlSignature of soapSignFile() xmlFile ["+xmlFile+"] signature success");
				}
			}
                        
			AppString AppString1 = new AppString(XmlSecu);
			//전자서명결과를 원본문서에 합성
			String appendSign = null;
			appendSign = AppString1.AppStringFile(xmlFile, signString, "/Envelope/Header", 3);

			if(appendSign == null) {
				if(XmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : xml원문에 XML전자서명 추가 실패\n xml파일명 ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : XML signature add failed\n xml filename ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}
			}
                        
			String finalSign = xmlProfession;
			finalSign = finalSign+appendSign;
			
			//생성된 전자서명 추가된 파일생성
			if(XmlUtil.genFileCreate(outputFile, finalSign, file_encoding)==false){
				if(XmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : genFileCreate Error\n 파일명 ["+outputFile+"]를 생성하는데 실패";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : genFileCreate Error\n filename ["+outputFile+"] create failed";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}
			}
                        
			return true;
		} catch(SecurityException se) {
			if(XmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Exception : 권한 설정 확인";
				log(errorMsg);
				errlog(errorMsg);
				errlog(se, "zenvetia.xml.util.XmlSignature of soapSignFile() SecurityException 발생");
			}else {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Exception : Security grant check";
				log(errorMsg);
				errlog(errorMsg);
				errlog(se, "zenvetia.xml.util.XmlSignature of soapSignFile() SecurityException");
			}
			exceptionMsg = se.getMessage();
			return false;
		} catch(Exception e) {
			if(XmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Exception xml파일명 ["+xmlFile+"]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of soapSignFile() Exception 발생");
			}else {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Exception xml filename ["+xmlFile+"]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of soapSignFile() Exception");
			}
			exceptionMsg = e.getMessage();
			return false;
		} finally {
			if(isClear) {
				clearVariable();
			}
		}
	}

	/**
	* SOAP 문장에 대한 전자서명을 생성한다. 실패시 false를 반환한다
	* 
	* @param xmlFile XML 문서 파일명. (전자서명값 삽입전의 원본XML파일)
	* @param outputFile 전자서명값이 포함된 서명 XML 문서가 생성되는 파일명
	* @param keyOrder 개인키 선택시 순번
	* @param keyType 개인키 선택시 개인키 Type
	* @return 성공시 outputFile로 파일 생성, 에러시 false
	*/	
	public boolean soapSignFile(String xmlFile, String outputFile, int keyOrder, int keyType) {
		return soapSignFile(null, xmlFile, outputFile, keyOrder, keyType);
	}


	/**
	* SOAP 문장에 대한 전자서명을 생성한다. 실패시 null을 반환한다.
	* 
	* @param signatureId 전자서명 Signature 영역에 표시되는 서명값에 대한 ID값
	* @param xmlData XML 전자서명 대상 문서. 
	* @param keyOrder 개인키 선택시 순번
	* @param keyType 개인키 선택시 개인키 Type
	* @return 전자서명 처리된 XML 문자열, 에러시 null을 반환
	*/	
	public String soapSignData(String signatureId, String xmlData, int keyOrder, int keyType) {
		String signString = null;

		try {
			if(XmlSecu.getErrorlangMode().equals("1")) {
				// 로그 메시지 출력, 입력데이터
				slog("zenvetia.xml.util.XmlSignature of soapSignFile() Input Data : signatureId ["+signatureId+"]\n xmlData ["+xmlData+"] keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]");
			}else {
				// 로그 메시지 출력, 입력데이터
				slog("zenvetia.xml.util.XmlSignature of soapSignFile() Input Data : signatureId ["+signatureId+"]\n xmlData ["+xmlData+"] keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]");
			}

			chkTransformList();
			
			// 입력변수 check
			if(showParamChkError() == false) {
				if(XmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData() Error : [잘못된 Param 값이 있습니다. 확인 해 주십시오.]";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData() Error : [wrong Param value check!]";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}
			}

			// 입력된 인증서에서 판독된 SignatureAlgorithm객체 변환 ID와 setSignatureAlgo()함수로 입력된 값이 동일한지 체크	
			byte[] cert;
			cert = XmlSecu.getDerCertInfo(keyOrder, keyType);

			if(isCertSignAlgo(cert) == false){
				if(XmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "setSignatureAlgo() 메소드에 인증서에 키 알고리즘만 맞는 식별자를 입력하세요. 현재 입력값 : "+this.signatureAlgo;
					errlog(errorMsg);
					return null;
				}else {
					errorMsg = "setSignatureAlgo() method invalid identfy. input value : "+this.signatureAlgo;
					errlog(errorMsg);
					return null;
				}
			}
        
			// 입력된 인증서 검증 처리
			if(chkCert(keyOrder, keyType) == false) {
				if(XmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : [인증서가 유효하지 않습니다. 확인 해 주십시오.]\n keyOrder ["+keyOrder+"\n keytype ["+keyType+"]";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : [cert is invalid check!]\n keyOrder ["+keyOrder+"\n keytype ["+keyType+"]";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}
			}


			// Manifest 처리
			boolean manRete = ManifestProcessData(xmlData);
			if( manRete == false) {
				if(XmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : ManifestProcessData Error\n xmlData ["+xmlData+"]";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : ManifestProcessData Error\n xmlData ["+xmlData+"]";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}
			}

			//Reference 생성 처리
			CreateReference CReference = new CreateReference(XmlSecu);
			CReference.setDigestMethod(digestMethodList);
			String referenceString = CReference.getReferenceDataURI(referenceList, transformList, cidFileData, referenceTypeList, manifestList, setManifestDataList, xmlData);
			if(referenceString == null) {
				if(XmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : getReferenceDataURI Error\n Reference 처리 중 에러 발생";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : getReferenceDataURI Error\n Reference procss Error";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}
			}
      
			// 전자서명값 생성 
			signString = getNameSignatureGrammarData(signatureId, canonicalAlgo, signatureAlgo, referenceString, setManifestDataList, keyOrder, keyType, xmlData, "/Envelope/Header");
			if(signString == null){
				if(XmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : getNameSignatureGrammarData Error\n 전자서명 처리 중 에러 발생";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : getNameSignatureGrammarData Error\n signature procss Error";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}
			}else{
				if(XmlSecu.getErrorlangMode().equals("1")) {
					log("zenvetia.xml.util.XmlSignature of soapSignData() xmlData ["+xmlData+"] 전자서명 성공");
				}else {
					log("zenvetia.xml.util.XmlSignature of soapSignData() xmlData ["+xmlData+"] signature success");
				}
			}
                        
			AppString AppString1 = new AppString(XmlSecu);
			//전자서명결과를 원본문서에 합성
			String appendSign = null;
			appendSign = AppString1.AppStringData(xmlData, signString, "/Envelope/Header", 3);

			if(appendSign == null) {
				if(XmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : AppStringData Error\n 전자서명 추가 처리 중 에러 발생";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : AppStringData Error\n signature add procss Error";
					log(errorMsg);
					errlog(errorMsg);
					return null;	
				}
			}
                        
			String finalSign = xmlProfession;
			finalSign = finalSign+appendSign;
			
			return finalSign;
    } catch(Exception e) {
			if(XmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Exception ["+e.toString()+"]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of soapSignData Exception 발생");
			}else {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Exception ["+e.toString()+"]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of soapSignData Exception");
			}
			exceptionMsg = e.getMessage(); 
            return null;
		} finally {
			
			if(isClear) {
				clearVariable();
			}
		}
	}

	/**
	* 인증서 관련 입력변수가 Base64로 가공되어있는 경우 데이터를 각 포멧에 맞춰 삽입한다.
	*
	* @param xmlData XML 전자서명 대상 문서. 
	* @param signCert 인증서 Base64 설정 변수. 
	* @param signKey 개인키 Base64 설정 변수. 
	* @param encPasswd 개인키 비밀번호
	* @return 전자서명 처리된 XML 문자열, 에러시 null을 반환
	*/

	public String soapEncPassSignData(String xmlData, String signCert, String signKey, String encPasswd) {
		return soapEncPassSignData(null, xmlData, signCert, signKey, encPasswd);
	}

	/**
	* 인증서 관련 입력변수가 Base64로 가공되어있는 경우 데이터를 각 포멧에 맞춰 삽입한다.
	*
	* @param signatureId 전자서명 Signature 영역에 표시되는 서명값에 대한 ID값
	* @param xmlData XML 전자서명 대상 문서. 
	* @param signCert 인증서 Base64 설정 변수. 
	* @param signKey 개인키 Base64 설정 변수. 
	* @param encPasswd 개인키 비밀번호
	* @return 전자서명 처리된 XML 문자열, 에러시 null을 반환
	*/

	public String soapEncPassSignData(String signatureId, String xmlData, String signCert, String signKey, String encPasswd) {
    byte[] signcertbyte = cert_pemToder(signCert);
		if(signcertbyte == null){
			return null;
		}
                
    byte[] signkeybyte = key_pemToder(signKey);
		if(signkeybyte == null){
			return null;
		}
                
		return  soapSignData(signatureId, xmlData, signcertbyte, signkeybyte, encPasswd);
	}


	/**
	* SOAP  문장에 대한 전자서명을 생성한다. 실패시 null을 반환한다.
	* 
	* @param xmlData XML 문서 데이터.
	* @param byteCert 서명용 인증서
	* @param byteKey 서명용 개인키
	* @param passwd byteKey에 대한 비밀번호
	* @return 전자서명 처리된 XML 문자열, 에러시 null을 반환
	*/
	public String soapSignData(String xmlData, byte[] byteCert, byte[] byteKey, String passwd) {
		return soapSignData(null, xmlData, byteCert, byteKey, passwd);
	}
}
