package zenvetia.sgic.xml.util;
import java.util.ArrayList;

import org.xml.sax.SAXException;
import zenvetia.sgic.xml.reference.CreateReference;
import zenvetia.sgic.xml.signature.impl.SearchSignature;

public class XmlSignature{

	/** 에러 메시지 */
	protected String errorMsg;

	/** 예외 메시지 */
	protected String exceptionMsg;

	/** XmlSecu 클래스 */
	private XmlSecu XmlSecu_2 = null;

	/** 정규화 알고리즘  */
	private String canonicalAlgo = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";

	/** 서명 알고리즘 */
	private String signatureAlgo = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
	
	/** xmlDsig 서명구문 */
	private  String xmlProfession;

	/** ReferenceList */
	private ArrayList referenceList;

	/** ReferenceTypeList */
	private ArrayList referenceTypeList;

	/** DigestMethodList */
	private ArrayList digestMethodList;

	/** transformList */
	private ArrayList transformList;

	private ArrayList cidFilePath ;

	/** manifestList */
	private ArrayList manifestList;

	/** manifiestDataList */
	private ArrayList setManifestDataList;

	/** ClearVariable */
	private boolean isClear;
	
	public String sign_encoding;
	public String file_encoding;

	/**
	 * 저장된 서명정보와 xml 외부파일을 검증한다.
	 * @param	xmlData		서명 대상 XML이 있는 디렉토리를 포함한 파라미터
	 * @param	signatureId	서명 ID
	 * @return 	정상 검증시 true, 위/변조 데이터 및 서명데이터 형식 오류시 false.
	 */
	
	public boolean vrfSignIdData(String xmlData, String signatureId){
		try{
			// Both branches of this language check write the same input log. The language mode
			// only changes the text of the error messages further down.
			if(XmlSecu_2.getErrorlangMode().equals("1")){
				slog("zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" Input Data : "+"xmlData"+" ["+xmlData+"]"+"\n "+"signatureId"+" ["+signatureId+"]");
			}else{
				slog("zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" Input Data : "+"xmlData"+" ["+xmlData+"]"+"\n "+"signatureId"+" ["+signatureId+"]");
			}

			// A null id fails at once with the same "not found" text used after the loop. Every
			// early exit leaves its text in errorMsg for the caller to read.
			if(signatureId == null) {
				if(XmlSecu_2.getErrorlangMode().equals("1")){
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"xml전자서명검증"+" "+"실패"+"\n "+"Signature ID"+"["+signatureId+"]"+"가"+" "+"존재하지 않습니다.";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}else{
					errorMsg="zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"xml signature verify"+" "+"failed"+"\n "+"Signature ID"+"["+signatureId+"]"+" not found";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}
			}

			// Only the element named "Signature" is collected; the two lists read below are taken
			// as parallel, so index i of the id list names the signature at index i of the
			// signature list.
			SearchSignature searchSig = new SearchSignature(sign_encoding);
			searchSig.InfoSignature(xmlData, "Signature");
			ArrayList signatureArray = searchSig.getSignature();
			ArrayList signatureIdArray = searchSig.getSignatureId();

			// A document with no Signature element at all fails here. A document that has
			// signatures but none with the given id reaches the final "not found" branch after the
			// loop instead.
			if(signatureArray.size() == 0){
				if(XmlSecu_2.getErrorlangMode().equals("1")){
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"전자서명되지 않은 문서입니다."+" "+"서명된 문서를 입력하세요."+"\n "+"xmlData"+" ["+xmlData+"]";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}else{
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"not signed xml"+" "+"xmlData check"+"\n "+"xmlData"+"["+xmlData+"]";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}
			}

			String signatureString = null;

			for(int i=0 ; i<signatureIdArray.size() ; i++){
				// The id match is exact and case-sensitive. Only the first matching entry is
				// verified, and either outcome returns at once, so a later signature with the same
				// id is never tried.
				if(signatureId.equals((String)signatureIdArray.get(i))){
					log("Signature Id"+" ["+(String)signatureIdArray.get(i)+"]");

					// The stored header in xmlProfession is put in front of the signature
					// fragment, so the text handed on for verification begins the way a whole
					// document does. If it is null, string concatenation yields the text "null" in
					// front instead.
					signatureString = xmlProfession + (String)signatureArray.get(i);

					ArrayList attchelist = new ArrayList();
					// The position passed on is one-based (i+1), so the first signature found is
					// passed as 1, not 0. The attachment list is always new and empty here.
					if (vrfSoapSignData(xmlData, signatureString , attchelist , i+1)){
						if(XmlSecu_2.getErrorlangMode().equals("1")){
							log("zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"xml전자서명검증"+" "+"성공"+"\n "+"zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"xmlData"+" ["+xmlData+"]"+" "+"Signature ID[ "+signatureId+" ]"+" "+"xml전자서명"+" "+"데이터: "+signatureString);
							return true;
						}else{
							log("zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"xml signature verify"+" "+"success"+"\n "+"zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"xmlData"+" ["+xmlData+"]"+" "+"Signature ID[ "+signatureId+" ]"+" "+"xml signature data: "+signatureString);
							return true;
						}
					}else{
						if(XmlSecu_2.getErrorlangMode().equals("1")){
							errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"xml전자서명검증"+" "+"실패"+"\n "+"xmlData"+" ["+xmlData+"]"+" "+"Signature ID[ "+signatureId+" ]"+" "+"xml전자서명"+" "+"데이터: "+signatureString;
							log(errorMsg);
							errlog(errorMsg);
							return false;
						}else{
							errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"xml signature verify failed"+"\n "+"xmlData"+" ["+xmlData+"]"+" "+"Signature ID[ "+signatureId+" ]"+" "+"xml signature data: "+signatureString;
							log(errorMsg);
							errlog(errorMsg);
							return false;
						}
					}
				}
			}
			if(XmlSecu_2.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"xml전자서명검증"+" "+"실패"+"\n "+"Signature ID"+"["+signatureId+"]"+"가"+" "+"존재하지 않습니다.";
				log(errorMsg);
				errlog(errorMsg);
				return false;
			}
			else{
				errorMsg="zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"xml signature verify"+" "+"failed"+"\n "+"Signature ID"+"["+signatureId+"]"+" not found";
				log(errorMsg);
				errlog(errorMsg);
				return false;
			}
		}catch(SAXException sax){
			if(XmlSecu_2.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"Exception"+" : ["+"SaxException"+" "+"발생"+"]"+" "+sax.toString();
				log(errorMsg);
				errlog(errorMsg);
				errlog(sax,"zenvetia.xml.util.XmlSignature of vrfSignIdFile()" + " " + "SAXException"+ " "+"발생");
			}
			else{
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"Exception"+" : ["+"SaxException"+"]"+" "+sax.toString();
				log(errorMsg);
				errlog(errorMsg);
				errlog(sax,"zenvetia.xml.util.XmlSignature of vrfSignIdFile()" + " " + "SAXException");
			}
			exceptionMsg = sax.getMessage();
			return false;
		}catch(SecurityException se){
			if(XmlSecu_2.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"SecurityException"+" "+"발생";
				errlog(se,errorMsg);
			}
			else{
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"SecurityException";
				errlog(se,errorMsg);
			}
			exceptionMsg = se.getMessage();
			return false;
		}catch(RuntimeException e){
			if(XmlSecu_2.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile()"+" "+"Exception"+" : ["+"RuntimeException"+" "+"발생"+"]"+" "+e.toString();
				log(errorMsg);
				errlog(errorMsg);
				errlog(e,"zenvetia.xml.util.XmlSignature of vrfSignFile()" + " " + "RuntimeException"+ " "+"발생");
			}
			else{
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile()"+" "+"Exception"+" : ["+"RuntimeException"+"]"+" "+e.toString();
				log(errorMsg);
				errlog(errorMsg);
				errlog(e,"zenvetia.xml.util.XmlSignature of vrfSignFile()" + " " + "RuntimeException");
			}
			exceptionMsg = e.getMessage();
			return false;			
		}catch(Exception e){
			if(XmlSecu_2.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile()"+" "+"Exception"+" : ["+"Exception"+" "+"발생"+"]"+" "+e.toString();
				log(errorMsg);
				errlog(errorMsg);
				errlog(e,"zenvetia.xml.util.XmlSignature of vrfSignFile()" + " " + "Exception"+ " "+"발생");
			}
			else{
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile()"+" "+"Exception"+" : ["+"Exception"+"]"+" "+e.toString();
				log(errorMsg);
				errlog(errorMsg);
				errlog(e,"zenvetia.xml.util.XmlSignature of vrfSignFile()" + " " + "Exception");
			}
			exceptionMsg = e.getMessage();
			return false;
		}
	}
	
	/**
	 * Signs xmlFile and places the signature under /Envelope/Header, then writes the result to
	 * outputFile. The steps run in order: transform and parameter checks, file existence,
	 * certificate algorithm, certificate validity, manifest, reference, signature, append, write.
	 * The first step that fails returns false with errorMsg set.
	 */
	public boolean soapSignFile(String signatureId, String xmlFile, String outputFile, int keyOrder, int keyType ){
		try{
			// 입력값 확인
			if(XmlSecu_2.getErrorlangMode().equals("1")) {
				slog("zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Input Data : "+"signatureId"+" ["+signatureId+"]"+"\n "+"xmlFile"+" ["+xmlFile+"]"+" "+"outputFile"+" ["+outputFile+"]"+"\n "+"keyOrder"+" ["+keyOrder+"]"+"\n "+"keyType"+" ["+keyType+"]");
			} else {
				slog("zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Input Data : "+"signatureId"+" ["+signatureId+"]"+"\n "+"xmlFile"+" ["+xmlFile+"]"+" "+"outputFile"+" ["+outputFile+"]"+"\n "+"keyOrder"+" ["+keyOrder+"]"+"\n "+"keyType"+" ["+keyType+"]");
			}
			// 입력값 오류확인
			chkTransformList();
			// chkTransformList must run before this check, since the parameter check reads the
			// state that call leaves behind.
			if(!showParamChkError()){
				if(XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : "+"["+"잘못된 Param 값이 있습니다. 확인 해 주십시오"+".]";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : "+"["+"wrong Param value check!"+"]";
					log(errorMsg);
					errlog(errorMsg);
				}
					return false;
			}else if(!XmlUtil.chkIsFile(xmlFile)) {
				if(XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : "+"xml"+"파일명"+" ["+xmlFile+"]"+" "+"이 존재하지 않습니다."+" "+"확인 해 주십시오"+".";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : "+"xml"+" "+"filename"+" ["+xmlFile+"]"+" "+"not found check!";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			// The certificate chosen by keyOrder and keyType is read before any signing work
			// starts, so a key that does not match signatureAlgo is turned away before any
			// reference is built.
			byte[] cert = XmlSecu_2.getDerCertInfo(keyOrder,keyType);

			// 인증서 알고리즘 체크
			if(!isCertSignAlgo(cert)){
				if(XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "setSignatureAlgo()"
					+" "+"메소드에 인증서에 키 알고리즘만 맞는 "+"식별자"+"를 입력하세요."+" "+"현재"+" "+"입력값"+" : "+signatureAlgo;
					errlog(errorMsg);
				}
				else {
					errorMsg = "setSignatureAlgo()"
					+" "+"method"+" "+"invalid"+" "+"identfy"+"."
					+" "+"input"+" "+"value"+" : "+signatureAlgo;
					errlog(errorMsg);
				}
				return false;
			}
			// 인증서 검증
			if(!chkCert(keyOrder,keyType)){
				if(XmlSecu_2.getErrorlangMode().equals("1")) {
					// The default text is used only when errorMsg is empty. A message left by
					// chkCert is kept. If errorMsg is still null here, equals throws, and the
					// general catch below handles it.
					if(errorMsg.equals(""))errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : ["+"인증서 검증 실패"+"]"+"\n"+" "+"eyOrder"+" ["+keyOrder+"]"+"\n "+"keyType"+" ["+keyType+"]";
					log(errorMsg);
					errlog(errorMsg);
				}
				else {
					if(errorMsg.equals(""))errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : ["+"cert verify failed"+"]"+"\n "+"keyOrder"+" ["+keyOrder+"]"+"\n "+"keyType"+" ["+keyType+"]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}
			// Manifest 처리.
			if(!ManifestProcessFile(xmlFile)){
				if(XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : ManifestProcessFile Error "+"xml파일명"+" ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
				}
				else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : ManifestProcessFile Error"+" "+"xml filename"+" ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			// 1. Reference를 생성한다.
			CreateReference createReference = new CreateReference(XmlSecu_2);
		
			createReference.setDigestMethod(digestMethodList);
			// The reference, transform, cid path, type and manifest lists are passed in together.
			// A null result is the only failure signal looked at here.
			String referenceString = createReference.getReferenceURI(referenceList,transformList,cidFilePath,referenceTypeList,manifestList, setManifestDataList , xmlFile);

			if(referenceString == null){
			  if(XmlSecu_2.getErrorlangMode().equals("1")) {
				  errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : Reference"+"생성"+" "+"실패"+" "+"xml"+"파일명"+" ["+xmlFile+"]";
				  log(errorMsg);
				  errlog(errorMsg);
			  }
			  else {
				  errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : Reference create"+" "+"failed"+" "+"xml filename"+" ["+xmlFile+"]";
				  log(errorMsg);
				  errlog(errorMsg);
			  }
			  return false;
			}

			// 2.서명한다.
			String signString = getNameSignatureGrammarFile(signatureId, canonicalAlgo, signatureAlgo, referenceString, setManifestDataList, keyOrder, keyType, xmlFile, "/Envelope/Header");

			if(signString == null){
				if(XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : xml"+"전자서명"+"생성"+" "+"실패"+" "+"xml"+"파일명"+" ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
				}
				else {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : xmlsignature create"+" "+"failed"+"."+" "+"xml filename"+" ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			if(XmlSecu_2.getErrorlangMode().equals("1")) {
				log("zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"xmlFile"+" ["+xmlFile+"]"+" "+"전자서명"+" "+"성공");
			} else {
				log("zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"xmlFile"+" ["+xmlFile+"]"+" "+"signature"+" "+"success");
			}

			// 3. 원문XML에 전자서명값을 붙이는 작업.
			AppString appString = new AppString(XmlSecu_2);

			// Returns the document with the signature inserted, without the leading header. A null
			// result means the insert failed.
			String appendSign = appString.AppStringFile(xmlFile, signString, "/Envelope/Header", 3);

			if(appendSign == null){
				if(XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : xml"+"원문"+"에"+" "+"XML전자서명"+" "+"추가"+" "+"실패"+"\n"+" "+"xml"+"파일명"+" ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
				}
				else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : XML signature add"+" "+"failed"+"\n "+"xml filename"+" ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			//-- 처음 root엘리먼트 값. xml signature서명 값 추가하기.
			String finalSign=xmlProfession;
			finalSign += appendSign;

			if(XmlUtil.genFileCreate(outputFile, finalSign ,file_encoding)){
				return true;
			}
			else{
				if(XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : genFileCreate Error"+"\n "+"파일명"+" ["+outputFile+"]"+"를 생성하는데"+" "+"실패";
					log(errorMsg);
					errlog(errorMsg);
				}
				else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : genFileCreate Error"+"\n "+"filename"+" ["+outputFile+"]"+" "+"create failed";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}
		} catch(SecurityException se){
			if(XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Exception : "+"권한 설정 확인";
				log(errorMsg);
				errlog(errorMsg);
				errlog(se,"zenvetia.xml.util.XmlSignature of soapSignFile()" + " " + "SecurityException"+ " "+"발생");
			}
			else {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Exception : "+"Security grant check";
				log(errorMsg);
				errlog(errorMsg);
				errlog(se,"zenvetia.xml.util.XmlSignature of soapSignFile()" + " " + "SecurityException");
			}
			exceptionMsg = se.getMessage();
			return false;
		} catch(Exception e) {
			if(XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Exception : "+e.getMessage()+"\n "+"xml파일명"+" ["+xmlFile+"]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e,"zenvetia.xml.util.XmlSignature of soapSignFile()" + " " + "Exception"+ " "+"발생");
			}
			else {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Exception : "+e.getMessage()+"\n "+"xml filename"+" ["+xmlFile+"]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e,"zenvetia.xml.util.XmlSignature of soapSignFile()" + " " + "Exception");
			}
			exceptionMsg = e.getMessage();
			return false;
		} finally{
			// Runs on every exit, success, false return or exception. While isClear is set, the
			// configured lists are reset after each call and must be set again before the next
			// one.
			if(isClear){
				clearVariable();
			}
		}
	}

	/**
	 * With no signature id, this passes null on as the id for the signature.
	 */
	public boolean soapEncPassSignFile(String xmlFile, String outputFile, String signCert, String signKey, String encPasswd){
		return soapEncPassSignFile(null, xmlFile, outputFile, signCert, signKey, encPasswd);
	}

	/**
	 * PEM 형식의 인증서와 개인키를 DER로 변환한 뒤 SOAP 서명한다.
	 */
	public boolean soapEncPassSignFile(String signatureId, String xmlFile, String outputFile, String signCert, String signKey, String encPasswd){
		// The PEM certificate and key are converted to DER before signing. If either conversion
		// returns null, the method returns false, and no errorMsg is set at this level.
		byte[] signcertbyte = cert_pemToder(signCert);
		if(signcertbyte == null){
			return false;
		}
		byte[] signkeybyte = key_pemToder(signKey);
		if(signkeybyte == null){
			return false;
		}
		// The DER bytes and password go on to the overload that takes the key material directly,
		// not the key order and key type form above.
		return soapSignFile(signatureId, xmlFile, outputFile, signcertbyte, signkeybyte, encPasswd);
	}

	/**
	 * With no signature id, this passes null on as the id for the signature.
	 */
	public boolean soapSignFile(String xmlFile, String outputFile, byte[] byteCert, byte[] byteKey, String passwd){
		return soapSignFile(null, xmlFile, outputFile, byteCert, byteKey, passwd);
	}

}
