package zenvetia.sgic.xml.util;
import java.util.ArrayList;

import org.xml.sax.SAXException;
import zenvetia.sgic.xml.reference.CreateReference;
import zenvetia.sgic.xml.signature.VrfSignXml;
import zenvetia.sgic.xml.signature.impl.AbstractionSign;
import zenvetia.sgic.xml.signature.impl.SearchSignature;

/**
 * 
 * 
 * <p>Title: XmlSignature.java: XML 서명 유틸리티</p>
 * 
 * <p>Description: XML 서명/전자서명 검증 유틸리티를 제공</p>
 * 
 * @todo XML 원본문서에 서명하거나 서명된 문서의 전자서명을 검증하기 위해서
 *    XML 문서 내에 Signature 태그 등 필요한 문서를 생성하여 삽입해 주거나,
 *    서명된 문서의 특정 정보들을 추출하는데 필요하다.
 * 
 * 
 */
public class XmlSignature
{
	/**
	 * errorMsg holds the message of the most recent failure and is overwritten by each later one,
	 * including failures inside vrfSignFile.
	 */
	protected String errorMsg;
	protected String exceptionMsg;
	private XmlSecu XmlSecu_2 = null;
	private String xmlProfession;
	private ArrayList X509CertPEMList;
	public  String sign_encoding;
	public  String file_encoding;


	//XML 파일 서명검증
	private boolean vrfSignFile(String xmlFile, String signatureString, int count)
	{
		// Checks run in a fixed order: extract Reference info, validate the certificate, compare
		// Reference digests, then verify the signature value. The first failure returns false and
		// skips the later steps.
		try{
			
			
			// XML 전자서명 정보 추출
			AbstractionSign AbstractionSign1 = new  AbstractionSign(XmlSecu_2);
			boolean chkBoolean = false;
			
			//전자서명 정보(Reference 등) 추출
			chkBoolean = AbstractionSign1.VrfInfoSignData(signatureString);
			if(!chkBoolean){
				// Mode "1" selects Korean messages and any other value selects English. Only
				// errorMsg changes; the return value is the same either way.
				if(XmlSecu_2.getErrorlangMode().equals("1")) { 	
					errorMsg ="Reference태그 정보를 추출하는데 실패하였습니다. zenvetia.xml.util.XmlSignature of vrfSignFile() Error : xml파일명 ["
								+xmlFile +"] 에서 전자서명 검증 Reference정보 추출 실패]";
							log(errorMsg); 
							errlog(errorMsg);
				}else{
					errorMsg =	"zenvetia.xml.util.XmlSignature of vrfSignFile() Error : xml filename [" 
								+xmlFile +"] signature verify Reference info get failed]";
							log(errorMsg); 
							errlog(errorMsg);
					}		
						return false;
			}
			
			/** 
			 * 인증서 경로 리스트 및 인증서 검증
			 */	
			X509CertPEMList.add(AbstractionSign1.getX509CertString());
			
			if(!chkCert(AbstractionSign1.getX509CertString())){
				
				if(XmlSecu_2.getErrorlangMode().equals("1")) { 
					errorMsg = "인증서 유효성 검증이 실패하였습니다. zenvetia.xml.util.XmlSignature of vrfSignFile() Error : [인증서 검증 실패] 인증서 ["+
						AbstractionSign1.getX509CertString() +"]";
				log(errorMsg); 
				errlog(errorMsg);	
				}else {
					
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile() Error : [cert valid failed] cert ["+
								AbstractionSign1.getX509CertString() +"]";
						log(errorMsg); 
						errlog(errorMsg);
				}
				return false;
			}
				
			/**
			 * Reference 노드 정보가 실제 문서와 해쉬값이 일치하는지 검증
			 */
			CreateReference CreateReference1 = new CreateReference(XmlSecu_2);	
			// The digest method must be set before isReferenceDataURI, so the recomputed hashes
			// use the algorithm named in the signature.
			CreateReference1.setIsDigestMethod(AbstractionSign1.getreferenceDigestMethod());
			
			// The XML file is read again with file_encoding. If that encoding differs from the one
			// the file was signed in, the digest comparison fails.
			chkBoolean = CreateReference1.isReferenceDataURI(
							  AbstractionSign1.getReferenceList(),
									  AbstractionSign1.getTramsformList(),
									  AbstractionSign1.getreferenceDigest(),
									  AbstractionSign1.getReferenceListType(),
									  XmlUtil.readStringFileName(xmlFile, file_encoding));
			
			if(!chkBoolean){
			
				if(XmlSecu_2.getErrorlangMode().equals("1")) { 
					errorMsg ="Reference태스에 해쉬값과 xml문서에 해쉬값이 일치하지 않습니다. zenvetia.xml.util.XmlSignature of vrfSignFile() Error : isReferenceDataURI Error\n xmlFile명 ["+
									xmlFile +" ]";
						log(errorMsg); 
						errlog(errorMsg);	
			}else {
					errorMsg ="zenvetia.xml.util.XmlSignature of vrfSignFile() Error : isReferenceDataURI Error\n xmlFilename ["+
								  xmlFile +" ]";
							log(errorMsg); 
							errlog(errorMsg);
					}
					return false;
			}
				
			/**
			 * 전자서명 검증
			 * 전자서명 처리
			 */
			VrfSignXml vsx = new VrfSignXml(XmlSecu_2);
	
			// count is the one-based position of the matching Signature in the document, as passed
			// by vrfSignIdFile.
			chkBoolean = vsx.VrfSigXmlFile(
							AbstractionSign1.getCanonicalAlgorithm(), 
							AbstractionSign1.getSignatureAlgorithm(),
							AbstractionSign1.getSignedData(),
							AbstractionSign1.getSignatureValue(),
							AbstractionSign1.getX509CertString(),
							xmlFile, count);
			if(!chkBoolean){
			
				if(XmlSecu_2.getErrorlangMode().equals("1")) {					
					errorMsg =	"XML 전자서명 검증에 실패하였습니다. xml문서가 위변조, 다른 xml문서 입력 또는 xml문서에 인코딩 세팅이 맞지 앖습니다. zenvetia.xml.util.XmlSignature of vrfSignFile() Error : XML전자서명 검증 실패\n xmlFile명 ["+
								xmlFile +" ]";
					log(errorMsg); 
					errlog(errorMsg);
			}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile() Error : XML signature verify failed\n xmlFilename ["+
									xmlFile +" ]";
						log(errorMsg); 
						errlog(errorMsg);
					}
					return false;
			}else{
				
				if(XmlSecu_2.getErrorlangMode().equals("1")) {
					log("zenvetia.xml.util.XmlSignature of vrfSignFile() xmlFile ["+xmlFile+"] 전자서명 검증 성공");
				}else{
				log("zenvetia.xml.util.XmlSignature of vrfSignFile() xmlFile ["+xmlFile+"] signature verify success");
				}
			}
			
		}catch(SAXException sax){				
			
			if(XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile() Exception : SAXException Error "+sax.toString();
				log(errorMsg); 
				errlog(errorMsg);		
			}else{
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile() Exception : SAXException Error "+sax.toString();
			log(errorMsg); 
			errlog(errorMsg);		
			}
			
			// exceptionMsg is set only in the catch blocks. A plain verification failure leaves
			// any earlier value in place.
			exceptionMsg=sax.getMessage();
			return false;
				
		}catch(RuntimeException _re){
		
			if(XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile() Exception : RuntimeException Error "+ _re.toString();				
				log(errorMsg); 
				errlog(errorMsg);	
			}else{
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile() Exception : RuntimeException Error "+ _re.toString();				
			   	log(errorMsg); 
			   	errlog(errorMsg);
			}
			exceptionMsg=_re.getMessage();
			return false;
		
		}catch(Exception e){
		
			if(XmlSecu_2.getErrorlangMode().equals("1")) {	
				errorMsg ="zenvetia.xml.util.XmlSignature of vrfSignFile() Exception : Exception Error "+ e.toString();		
				log(errorMsg); 
			    errlog(errorMsg);	
			}else{
				errorMsg ="zenvetia.xml.util.XmlSignature of vrfSignFile() Exception : Exception Error "+ e.toString();	
			   	log(errorMsg); 
			   	errlog(errorMsg);
			}
			exceptionMsg=e.getMessage();
			
			return false;
		}finally{
			// Runs on every exit, including the early returns and success, so X509CertPEMList only
			// ever holds the certificate of the signature being checked in this call.
			X509CertPEMListClear();
		}
	
		return true;
	}
	
	/**
	 * Signature ID 값을 파라메터로 받아 Signature 태그가 일치하는 전자서명을 검증한다.
	 */
	public boolean vrfSignIdFile(String xmlFile,String signatureId){
		
		// 사용자가 입력한 signatureId값으로 전자서명 검증

		try{	
			
			if(XmlSecu_2.getErrorlangMode().equals("1")) {
				slog("zenvetia.xml.util.XmlSignature of vrfSignIdFile() Input Data : xmlFile ["+xmlFile+"]\n signatureId ["+signatureId+"]");	
			}else{
				slog("zenvetia.xml.util.XmlSignature of vrfSignIdFile() Input Data : xmlFile ["+xmlFile+"]\n signatureId ["+signatureId+"]");	
			}
			
			
			// Only null is rejected here. An empty ID passes this check and ends in the "not
			// found" branch unless a Signature with an empty ID was extracted.
			if(signatureId==null) {
				
				if(XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg ="Signature태그에 ID 속성값을 입력하세요. zenvetia.xml.util.XmlSignature of vrfSignIdFile() xml전자서명검증 실패\n XmlFile ["+xmlFile+"]에 Signature ID["+signatureId+"]가 존재하지 않습니다.";
					log(errorMsg); 
					errlog(errorMsg);	
				}else{
					errorMsg ="zenvetia.xml.util.XmlSignature of vrfSignIdFile() xml signature verify failed\n XmlFile ["+xmlFile+"] Signature ID["+signatureId+"] not found";				
					log(errorMsg); 
					errlog(errorMsg);
				}
					return false;
			}
			
			// The file is checked before parsing so a missing file gives its own message rather
			// than an exception.
			if(!XmlUtil.chkIsFile(xmlFile)){
				if(XmlSecu_2.getErrorlangMode().equals("1")) {	
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile() Error : xml파일명 ["+
								xmlFile +"] 이 존재하지 않습니다. 확인 해 주십시오. Signature ID[ "+signatureId+" ]";				
					log(errorMsg); 
					errlog(errorMsg);
			}else{
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile() Error : xml filename ["+
					xmlFile +"] not found check! Signature ID[ "+signatureId+" ]";
					log(errorMsg); 
					errlog(errorMsg);
				}
				
			return false;
				
			}
			
			// xml 문서에서 Signature 태그 목록과 ID 목록 추출
			SearchSignature _SearchSig = new SearchSignature(sign_encoding);
	    	_SearchSig.InfoSignature(XmlUtil.readStringFileName(xmlFile, file_encoding),"Signature");
			
	    	ArrayList signatureArray = _SearchSig.getSignature();
	    	ArrayList signatureIdArray = _SearchSig.getSignatureId();
	    	
	    	
	    	//전자서명이 하나도 없을 경우.. 
	    	if(signatureArray.size()==0){
	    		if(XmlSecu_2.getErrorlangMode().equals("1")) {			
	    			errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile() 전자서명되지 않은 문서입니다. 서명된 문서를 입력하세요. xml파일명 ["+
	    						xmlFile +"]";				
	    			log(errorMsg); 
	    			errlog(errorMsg);		
	    		}else{
	    			errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile() not signed xml filename check! ["+
	    						xmlFile +"]";					
	    			log(errorMsg); 
	    			errlog(errorMsg);
	    		}
	    		return false;
	    	}
	    		    
	    	// Signature 갯수만큼 사용자가 입력한 signatureId 비교
	    	for(int i=0;i<signatureIdArray.size();i++){
	    		
	    		// Only the first Signature whose ID matches is verified, and the method returns
	    		// right after it. Later signatures with the same ID are never checked.
	    		if(signatureId.equals((String)signatureIdArray.get(i))){
	    			
	    			log("Signature Id ["+(String)signatureIdArray.get(i)+"]");
	    			
	    			// The extracted Signature fragment is prefixed with xmlProfession before being
	    			// handed to vrfSignFile for extraction.
	    			String _SignatureString =  xmlProfession + (String)signatureArray.get(i); 
	    			
	    			/**
					 * 전자서명 검증
					 */
					if(!vrfSignFile(xmlFile, _SignatureString, i+1)) {
						
						if(XmlSecu_2.getErrorlangMode().equals("1")) {
							errorMsg = "XML 전자서명 검증에 실패하였습니다. xml문서가 위변조, 다른 xml문서 입력 또는 xml문서에 인코딩 세팅이 맞지 앖습니다. zenvetia.xml.util.XmlSignature of vrfSignIdFile() xml전자서명검증 실패\n xml파일명 ["+
										xmlFile +"] Signature ID[ "+signatureId+" ]"+" xml전자서명 데이터: "+_SignatureString;
							log(errorMsg); 
							errlog(errorMsg);			
						}else{
							errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile() xml signature verify failed\n xml filename ["+
										xmlFile +"] Signature ID[ "+signatureId+" ]"+" xml signature data: "+_SignatureString;
							log(errorMsg); 
							errlog(errorMsg);
						
						}
						return false;
					}else{
						
						if(XmlSecu_2.getErrorlangMode().equals("1")) {	
							log("zenvetia.xml.util.XmlSignature of vrfSignIdFile() xml전자서명검증 성공\n zenvetia.xml.util.XmlSignature of vrfSignIdFile() xml파일명 ["+
									xmlFile +"] Signature ID[ "+signatureId+" ]"+" xml전자서명 데이터: "+_SignatureString);
						}else{
							log("zenvetia.xml.util.XmlSignature of vrfSignIdFile() xml signature verify success\n zenvetia.xml.util.XmlSignature of vrfSignIdFile() xml filename ["+
									xmlFile +"] Signature ID[ "+signatureId+" ]"+" xml signature data: "+_SignatureString);
						}	
					}
					return true;
				}
			}
			
			// This is reached only when no extracted ID equals signatureId.
			if(XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg ="Signature태그에 해당 ID속성이 존재하지 않습니다. zenvetia.xml.util.XmlSignature of vrfSignIdFile() xml전자서명검증 실패\n XmlFile ["+
							xmlFile+"]에 Signature ID["+signatureId+"]가 존재하지 않습니다.";
				log(errorMsg); 
				errlog(errorMsg);
		}else{
			errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile() xml signature verify failed\n XmlFile ["+
						xmlFile+"] Signature ID["+signatureId+"] not found";
		log(errorMsg); 
		errlog(errorMsg);
	}	return false;
	
	}catch(SAXException sax){
		
		if(XmlSecu_2.getErrorlangMode().equals("1")) {	
			errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile() Exception : [SaxException 발생] "+ sax.toString();	
			log(errorMsg); 
			errlog(errorMsg);
			errlog(sax,"zenvetia.xml.util.XmlSignature of vrfSignIdFile() SAXException 발생");
		}else{
			errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile() Exception : [SaxException] "+ sax.toString();	
		log(errorMsg); 
		errlog(errorMsg);
		errlog(sax,"zenvetia.xml.util.XmlSignature of vrfSignIdFile() SAXException");
		}
		
		exceptionMsg = sax.getMessage();
		
		return false;
			
	}catch(SecurityException se){
		
		if(XmlSecu_2.getErrorlangMode().equals("1")) {	
			errorMsg ="zenvetia.xml.util.XmlSignature of vrfSignIdFile() Exception : [권한 설정 확인 : "+
						xmlFile+"을 읽을 수 없습니다.]";
			log(errorMsg); 	
			errlog(errorMsg);
			errlog(se,"zenvetia.xml.util.XmlSignature of vrfSignIdFile() SecurityException 발생");
		}else{
			errorMsg ="zenvetia.xml.util.XmlSignature of vrfSignIdFile() Exception : [Security grant check : "+
					   xmlFile+"no read]";
		log(errorMsg); 	
		errlog(errorMsg);
		errlog(se,"zenvetia.xml.util.XmlSignature of vrfSignIdFile() SecurityException");
		}	
		exceptionMsg = se.getMessage();
	
		return false;
	
	}catch(RuntimeException _re){
	
		if(XmlSecu_2.getErrorlangMode().equals("1")) {	
			// These messages name vrfSignFile even though they are raised in vrfSignIdFile.
			// Exceptions from vrfSignFile itself are caught there and never reach here.
			errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile() Exception : [RuntimeException 발생] "+ _re.toString();				
			log(errorMsg); 
			errlog(errorMsg);
			errlog(_re,"zenvetia.xml.util.XmlSignature of vrfSignFile() RuntimeException 발생");
		}else{
			errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile() Exception : [RuntimeException] "+ _re.toString();				
		log(errorMsg); 
		errlog(errorMsg);
		errlog(_re,"zenvetia.xml.util.XmlSignature of vrfSignFile() RuntimeException");
		}
			
	exceptionMsg = _re.getMessage();
	
	return false;
	
	}catch(Exception e){
	
		if(XmlSecu_2.getErrorlangMode().equals("1")) {		
			errorMsg ="zenvetia.xml.util.XmlSignature of vrfSignFile() Exception : [Exception 발생] "+ e.toString();		
			log(errorMsg); 
			errlog(errorMsg);	
			errlog(e,"zenvetia.xml.util.XmlSignature of vrfSignFile() Exception 발생");
		}else{
			errorMsg ="zenvetia.xml.util.XmlSignature of vrfSignFile() Exception : [Exception] "+ e.toString();	
		log(errorMsg); 
		errlog(errorMsg);
		errlog(e,"zenvetia.xml.util.XmlSignature of vrfSignFile() Exception");
		}
		exceptionMsg = e.getMessage();
		return false;
	}

	}

}
