package zenvetia.sgic.xml.util;

import java.util.ArrayList;

import org.xml.sax.SAXException;
import zenvetia.crypto.util.StringUtil;
import zenvetia.sgic.xml.reference.CreateReference;
import zenvetia.sgic.xml.reference.impl.ExclusionEle;
import zenvetia.sgic.xml.reference.impl.SignatureNotself;
import zenvetia.sgic.xml.signature.VrfSignXml;
import zenvetia.sgic.xml.signature.impl.AbstractionSign;
import zenvetia.sgic.xml.signature.impl.SearchBinarySecurityToken;
import zenvetia.sgic.xml.signature.impl.SearchSignature;

/**
 * XML 전자서명 처리 클래스
 * 
 * XML 문서에 대한 전자서명 검증 처리 및 하위 문서에 대하여
 * 전자서명 검증 처리를 수행한다.
 * 
 */
public class XmlSignature {
	
	protected String errorMsg;
	protected String exceptionMsg;
	private XmlSecu XmlSecu_2 = null;
	private ArrayList X509CertPEMList;
	
	public String sign_encoding;	//XML 생성시 사용하는 Encoding형식
	public String file_encoding;	//파일을 읽고 쓸때 사용하는 Encoding형식
	
	/**
	 * 연계전문의 전자서명 검증 처리.
	 * 
	 * @param xmlData 검증대상 XMl문자열
	 * @param signatureString 전자서명 값
	 * @param attcheList   첨부정보
	 * @param count 서명 검증시 전달되는 순번
	 * @return 검증결과( true:성공, false:실패)
	 */
	private boolean vrfSoapSignData(String xmlData, String signatureString, ArrayList attcheList, int count){
		try {
			// Both branches log the same text; only the error messages further down differ by
			// language mode, where "1" selects Korean.
			if(XmlSecu_2.getErrorlangMode().equals("1")) {
				slog("zenvetia.xml.util.XmlSignature of vrfSoapSignData() Input Data : xmlData [" + xmlData + "]\n signatureString [" + signatureString + "]");
			}else {
				slog("zenvetia.xml.util.XmlSignature of vrfSoapSignData() Input Data : xmlData [" + xmlData + "]\n signatureString [" + signatureString + "]");
			}
			//(1단계) Signature데이터 추출
			AbstractionSign absSign = new AbstractionSign(XmlSecu_2);
			boolean chkBoolean = absSign.VrfInfoSignData(signatureString); 
			if(!chkBoolean) {
				if(XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData Error : ["+ xmlData +"] 에서 전자서명 검증 모듈 추출 실패";
					log(errorMsg); errlog(errorMsg);
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData Error : [" + xmlData + "] sign verify failed";					
					log(errorMsg); errlog(errorMsg);
				}
				//XML에서 전자서명추출실패.
				return false;
			}
			
			//(1-2단계) X509데이터 추출후 인증서 추출하기
			SearchBinarySecurityToken searchX509 = new SearchBinarySecurityToken(sign_encoding);
			String tempX509 = searchX509.InfoX509Data(xmlData,"BinarySecurityToken");		
			//서명생성자 인증서가 있는 경우.
			if(!tempX509.trim().equals("")) {
				// BinarySecurityToken carries bare base64, so it is wrapped in PEM header and
				// footer lines, with line breaks inserted, before it can be checked as a
				// certificate.
				tempX509 = "-----BEGIN CERTIFICATE-----\n"+
						   StringUtil.insertCRLF(tempX509)+
						   "-----END CERTIFICATE-----\n";
				X509CertPEMList.add(tempX509);
			}else {	//서명생성자 인증서가 없는 경우.
				tempX509 = absSign.getX509CertString();
				// Here the raw string from absSign is stored, not a PEM-wrapped one, so the list
				// can hold both formats.
				X509CertPEMList.add(absSign.getX509CertString());
			}
			
			//(2단계) 추출된 인증서 검증하기
			if(!chkCert(tempX509)){					 
				if(XmlSecu_2.getErrorlangMode().equals("1")) {
					// The message prints absSign's certificate even when tempX509 came from the
					// token, so it may not show the certificate that was actually checked.
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData Error : [인증서가 유효하지 않습니다.]\n 인증서[" + absSign.getX509CertString() + "]";
					log(errorMsg); errlog(errorMsg);
					return false;				
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData Error : [cert is invalid]\n cert[" + absSign.getX509CertString() + "]";
					log(errorMsg); errlog(errorMsg);
					return false;
				}
			}
	
			//(3단계) Reference values검증	
			CreateReference createRef = new CreateReference(XmlSecu_2);
			//digest제공
			createRef.setIsDigestMethod(absSign.getreferenceDigestMethod());
						
			// Every Reference, including attachments in attcheList, must match its stored digest
			// before the SignedInfo signature is checked; the final argument is passed as 1.
			chkBoolean = createRef.isReferenceDataURI(absSign.getReferenceList(),
													  absSign.getTramsformList(),
													  absSign.getreferenceDigest(),attcheList,
													  absSign.getReferenceListType(),xmlData,1);
			if(!chkBoolean){
				if(XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData Error : isReferenceDataURI Error\n ["+ xmlData + "] Reference 검증 실패";
					log(errorMsg); errlog(errorMsg);
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData Error : isReferenceDataURI Error\n ["+ xmlData + "] Reference verify failed";
					log(errorMsg); errlog(errorMsg);
				}
				return false;
			}	

			//(4단계) Signature Verify시작
			VrfSignXml vsx = new VrfSignXml(XmlSecu_2);
			
			//Signature Verify
			chkBoolean = vsx.VrfSigXmlData(absSign.getCanonicalAlgorithm(),
										   absSign.getSignatureAlgorithm(),
										   absSign.getSignedData(),
										   absSign.getSignatureValue(),
										   tempX509,xmlData,count);
			if(!chkBoolean){
				if(XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData Error : VrfSigXmlData Error\n ["+ xmlData + "] 전자서명 검증 실패";
					log(errorMsg); errlog(errorMsg);
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData Error : VrfSigXmlData Error\n ["+ xmlData + "] signature verify failed";
					log(errorMsg); errlog(errorMsg);
				}
				return false;
			}
			
			if(XmlSecu_2.getErrorlangMode().equals("1")) {
				log("zenvetia.xml.util.XmlSignature of vrfSoapSignData() xmlData ["+ xmlData + "] 전자서명 검증 성공");
			}else {
				log("zenvetia.xml.util.XmlSignature of vrfSoapSignData() xmlData ["+ xmlData + "] signature verify success");
			}	
		}catch (SAXException sax) {
			if(XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData SAXException : ["+sax.toString()+"]";
				log(errorMsg); errlog(errorMsg);
				errlog(sax, "zenvetia.xml.util.XmlSignature of vrfSoapSignData SAXException 발생");
			}else {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData SAXException : ["+sax.toString()+"]";
				log(errorMsg); errlog(errorMsg);
				errlog(sax, "zenvetia.xml.util.XmlSignature of vrfSoapSignData SAXException");
			}
			exceptionMsg = sax.getMessage();
			return false;
		}catch (RuntimeException _re) {
			// RuntimeException is the only case also printed to stderr in addition to the logs.
			_re.printStackTrace();
			if(XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData RuntimeException : ["+_re.toString()+"]";
				log(errorMsg); errlog(errorMsg);
				errlog(_re, "zenvetia.xml.util.XmlSignature of vrfSoapSignData RuntimeException 발생");
				exceptionMsg = _re.getMessage();
			}else {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData RuntimeException : ["+_re.toString()+"]";
				log(errorMsg); errlog(errorMsg);
				errlog(_re, "zenvetia.xml.util.XmlSignature of vrfSoapSignData RuntimeException");
				exceptionMsg = _re.getMessage();
			}
			// exceptionMsg was already set in both branches; the value is the same either way.
			exceptionMsg = _re.getMessage();
			return false;
		}catch (Exception e) {
			if(XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData Exception : ["+e.toString()+"]";
				log(errorMsg); errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of vrfSoapSignData Exception 발생");
				exceptionMsg = e.getMessage();
			}else {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData Exception : ["+e.toString()+"]";
				log(errorMsg); errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of vrfSoapSignData Exception");
				exceptionMsg = e.getMessage();
			}
			exceptionMsg = e.getMessage();
			return false;
		}finally{
			// Runs on every exit, success or failure, so certificates collected for one
			// verification never carry over into the next call.
			X509CertPEMListClear();
		}
		// Reached only when all four steps pass; every failure returns false earlier.
		return true;
	}

	/**
	 * 데이터에 대한 전자서명 회신.
	 * 
	 * <p>메소드 사용 조건 :
	 * "xmlData" 변수에 xml 형태로 이루어져 있는 데이터가 있어야 하며, <br>
	 * "exString"변수에 전자서명 정보를 삽입할 고유태그를 기술하여야 한다.
	 * </p>
	 * @param xmlData 전자서명 xml Data
	 * @param exString 전자서명이 추가되는 태그위치
	 * @param ele_count 전자서명이 들어가는 위치로 부터 읽어들일 자식 위치
	 * @return XML 선언이 붙은 결과 데이터, 실패시 ""
	 */
	public String getDataSignXML(String xmlData, String exString, int ele_count){
		String signdata = "";
		try{
			//-----------------------------------------------------------
			// 전자서명 추가시 데이터
			//-----------------------------------------------------------
			SignatureNotself signpath = new SignatureNotself(sign_encoding);	
			// 전자서명이 이루어진 Data
			signdata = signpath.InfoSignData(xmlData,exString,ele_count);
			// Each output is prefixed with an XML declaration naming sign_encoding, so the
			// declared encoding follows whatever that field holds at call time, including null.
			signdata = "<?xml version=\"1.0\" encoding=\""+sign_encoding+"\"?>\n"+signdata;
		}catch(Exception e){
			errorMsg = "zenvetia.xml.util.XmlSignature of getDataSignXML : " + e.getMessage();
			// Exception Message
			exceptionMsg = e.getMessage();
			// Returns "" on any failure, so callers cannot tell a failure from an empty result
			// without checking errorMsg or exceptionMsg.
			signdata = "";
		}
		return signdata;
	}
	
	/**
	 * 데이터 전자서명 추출.
	 * 
	 * <p>메소드 사용 조건 :
	 * "xmlData"변수에 전자서명이 끝난 데이터가 입력되어야 한다.<br>
	 * "Signature"태그가 없다면 ""을 return한다.
	 * </p>
	 * @param xmlData 전자서명이 끝난 xml Data
	 * @return 전자서명이 빠진 데이터, 서명이 없거나 실패시 ""
	 */
	public String getDataSignXML(String xmlData){
		String xpath_data = "";
		try{
			// XML에 대한 Signature 이 있는가? 
			SearchSignature _SearchSig = new SearchSignature(sign_encoding);
			_SearchSig.InfoSignature(xmlData,"Signature");
			ArrayList signatureArray = _SearchSig.getSignature();
			// With no Signature element, "" is returned without setting errorMsg, so this case
			// looks like a failure with no message.
			if(signatureArray.size() == 0)
				return "";
			
			// 전자서명 추출시 데이터
			ExclusionEle exEle = new ExclusionEle(sign_encoding);
			//전자서명이 빠진 Data
			xpath_data = exEle.InfoSignData(xmlData,"Signature");
			xpath_data = "<?xml version=\"1.0\" encoding=\""+sign_encoding+"\"?>\n"+xpath_data;
		}catch(Exception e){
			errorMsg = "zenvetia.xml.util.XmlSignature of getDataSignXML : " + e.getMessage();
			// Exception Message
			exceptionMsg = e.getMessage();
			xpath_data = "";
		}
		return xpath_data;	
	}
	
	/**
	 * 파일에서 전자서명 추출.
	 * 
	 * 전자서명 데이터를 추출하여 추출된 데이터를 "outFile"파일명으로 저장하는 메소드
	 * @param xmlFile	전자서명 xml File
	 * @param outFile	전자서명 추출 결과를 저장	
	 * @return 결과값	true or false
	 */
	public boolean getFileSignXML(String xmlFile, String outFile){
		try{
			// XML에 대한 Signature 이 있는가?
			SearchSignature _SearchSig = new SearchSignature(sign_encoding);
			// The presence check reads the file with file_encoding, but InfoSignFile below reads
			// it again by path; the two reads are independent.
			_SearchSig.InfoSignature(XmlUtil.readStringFileName(xmlFile,file_encoding),"Signature");
			ArrayList signatureArray = _SearchSig.getSignature();
			// A file without a Signature returns false and writes no output file.
			if(signatureArray.size() == 0)
				return false;
			
			// 전자서명 추출시 데이터
			ExclusionEle exEle = new ExclusionEle(sign_encoding);
			//전자서명이 빠진 Data
			String xpath_data = exEle.InfoSignFile(xmlFile,"Signature");
			xpath_data = "<?xml version=\"1.0\" encoding=\""+sign_encoding+"\"?>\n"+xpath_data;
			//결과를 File로 생성.
			boolean check = XmlUtil.genFileCreate(outFile,xpath_data,file_encoding);
			return check;
		}catch(Exception e){
			errorMsg = "zenvetia.xml.util.XmlSignature of getFileSignXML : " + e.getMessage();
			// Exception Message
			exceptionMsg = e.getMessage();			
			return false;
		}		
	}
	
	/**
	 * 전자서명 회신.
	 * 
	 * <p>메소드 사용 조건 :
	 * "xmlFile"에 xml 형태로 이루어져 있는 데이터가 있어야 하며,<br>
	 * "exString"변수에 전자서명 정보를 삽입할 고유태그를 기술하여야 한다.
	 * </p>
	 * @param xmlFile 전자서명 xml File
	 * @param outFile 결과를 저장할 File
	 * @param exString 전자서명이 추가되는 태그위치
	 * @param ele_count 전자서명이 들어가는 위치로 부터 읽어들일 자식 위치
	 * @return 결과값			true or false
	 */
	public boolean getFileSignXML(String xmlFile, String outFile, String exString, int ele_count){
		String signdata = "";
		try{
			//-----------------------------------------------------------
			// 전자서명 추가시 데이터
			//-----------------------------------------------------------
			SignatureNotself signpath = new SignatureNotself(sign_encoding);	
			// 전자서명이 이루어진 Data
			signdata = signpath.InfoSignFile(xmlFile,exString,ele_count);			
			signdata = "<?xml version=\"1.0\" encoding=\""+sign_encoding+"\"?>\n"+signdata;
			
			//결과를 File로 생성.
			boolean check = XmlUtil.genFileCreate(outFile,signdata,file_encoding);
			return check;
			
		}catch(Exception e){
			errorMsg = "zenvetia.xml.util.XmlSignature of getFileSignXML : " + e.getMessage();
			// Exception Message
			exceptionMsg = e.getMessage();
		}
		// Reached only after an exception; unlike the other methods, signdata is not reset here
		// because it is not returned.
		return false;	
	}
}
