package zenvetia.sgic.xml.util;

import java.util.ArrayList;

import org.xml.sax.SAXException;
import zenvetia.sgic.xml.reference.CreateReference;
import zenvetia.sgic.xml.signature.impl.SearchSignature;

public class XmlSignature {


	private XmlSecu XmlSecu_2 = null;

	/** zenvetia.sgic.xml.util.XmlSignature 에러메세지 */
	protected String errorMsg;
	
	/** zenvetia.sgic.xml.util.XmlSignature 예외 메세지 */
	protected String exceptionMsg;

	/** SG-IC 인증서 기반 Canonicalization 알고리즘 */
	private String canonicalAlgo = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";

	/** SG-IC 인증서 기반 전자서명 알고리즘 */
	private String signatureAlgo = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";

	/** xml선언부 (서명 결과 앞에 붙음) */
	private String xmlProfession;

	/** CreateReference : reference 목록 */
	private ArrayList referenceList;

	/** CreateReference : reference type 목록 */
	private ArrayList referenceTypeList;

	/** CreateReference : signature digestmethod 목록  */
	private ArrayList digestMethodList;

	/** CreateReference : signature transform 목록  */
	private ArrayList transformList;

	/** CreateReference : CID URI 목록 */
	private ArrayList cidFilePath;

	/** manifest 목록 */
	private ArrayList manifestList;

	/** 기본 셋팅 값 목록  */
	private ArrayList setManifestDataList;

	/** 전역변수 클리어 변수 */
	private boolean isClear;

	/** 서명 Canonical encoding 값 지정 필드 */
	public String sign_encoding;

	/** 파일 encoding 값 지정 필드 */
	public String file_encoding;

	/**
	 * String형으로 된 xml 문서을 입력 받아 xml서명을 생성한 후 전자서명된 원 문서를 리턴한다.<br><br>
	 *  
	 * @param signatureId 서명Id값
	 * @param xmlData 서명할 XML문서
	 * @param byteCert 서명생성을 위한 서명키쌍의 인증서값 
	 * @param byteKey 인증서와 대응되는 개인키 값
	 * @param passwd 인증서와 대응되는 개인키 비밀번호 값
	 * @return xml선언부와 전자서명이 추가된 XML 문서, 실패시 null
	 */
	public String signData(String signatureId, String xmlData, byte[] byteCert, 
			byte[] byteKey,String passwd)
	{
		String rtn = null;
		String signString = "";	

		try	{

			if(XmlSecu_2.getErrorlangMode().equals("1")) {
				slog("zenvetia.xml.util.XmlSignature of signData() Input Data : signature Id ["
						+signatureId+"]\n xmlData ["+xmlData+"]");				
			} else {
				slog("zenvetia.xml.util.XmlSignature of signData() Input Data : signature Id ["
						+signatureId+"]\n xmlData ["+xmlData+"]");
			}

			//transform 목록 점검
			chkTransformList();


			if(!showParamChkError()) {
				if(XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of signData() Error : [잘못된 Param 값이 있습니다. 확인 해 주십시오.]";

					log(errorMsg);
				    errlog(errorMsg);
				    
					return rtn;
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of signData() Error : [wrong Param value check!]";

					log(errorMsg);
				    errlog(errorMsg);
				    
					return rtn;
				}
			}

			if(!isCertSignAlgo(byteCert)){

				if(XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "setSignatureAlgo() 메소드에 인증서에 키 알고리즘만 맞는 식별자를"
						+ " 입력하세요. 현재 입력값 : "+this.signatureAlgo;

					errlog(errorMsg);					
					return rtn;

				} else {
					errorMsg = "setSignatureAlgo() method invalid identfy. input value : "
						+ this.signatureAlgo;

					errlog(errorMsg);
					return rtn;
				}
			}

			//인증서 검증
			if(!chkCert(byteCert,byteKey,passwd)){

				if(XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of signData Error : [인증서가 유효하지 않습니다. 확인 해 주십시오.]";

					errlog(errorMsg);
					log(errorMsg);					
					return rtn;

				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of signData Error : [cert is invalid check!]";

					errlog(errorMsg);
					log(errorMsg);
					return rtn;
				}

			}

			//Manifest 처리
			if(this.ManifestProcessData(xmlData)){

				//reference 생성
				CreateReference CReference = new CreateReference(XmlSecu_2);
				// digest메소드 셋팅
				CReference.setDigestMethod(digestMethodList);

				String referenceString = CReference.getReferenceDataURI(referenceList,
						transformList,cidFilePath,referenceTypeList,manifestList,setManifestDataList,
						xmlData);
				if(referenceString == null){

					if(XmlSecu_2.getErrorlangMode().equals("1")) {
						errorMsg = "zenvetia.xml.util.XmlSignature of signData() Error : Reference생성 실패\n 데이터 [ "
						+referenceString+" ] signature Id ["+signatureId+"]\n xmlFile데이터 ["+xmlData+"]";

						errlog(errorMsg);
						log(errorMsg);
						return rtn;

					} else {
						errorMsg = "zenvetia.xml.util.XmlSignature of signData() Error : Reference create failed\n data [ "
							+referenceString+" ] signature Id ["+signatureId+"]\n xmlFile data ["+xmlData+"]";

						errlog(errorMsg);
						log(errorMsg);
						return rtn;
					}

				} else { // reference 생성 성공시

					//인증서 값으로 부터 , xml 전자서명 생성
					signString = this.getNameSignatureGrammarData(signatureId,canonicalAlgo,
							signatureAlgo,referenceString,setManifestDataList,
								byteCert,byteKey,passwd,xmlData,null);

					if(signString == null)
					{
						if(XmlSecu_2.getErrorlangMode().equals("1")) {
							errorMsg = "zenvetia.xml.util.XmlSignature of signData() Error : xml전자서명 생성 실패\n 데이터 [ "
								+signString+" ] signature Id ["+signatureId+"]\n xmlFile데이터 ["+xmlData+"]";

							errlog(errorMsg);
							log(errorMsg);
							return rtn;
						} else {

							errorMsg = "zenvetia.xml.util.XmlSignature of signData() Error : xml signature create failed\n data [ "
								+signString+" ] signature Id ["+signatureId+"]\n xmlFile data ["+xmlData+"]"; 
							errlog(errorMsg);
							log(errorMsg);
							return rtn;
						}

					} else { // XML 전자서명 생성 성공시
						if(XmlSecu_2.getErrorlangMode().equals("1")) {
							log("zenvetia.xml.util.XmlSignature of signData() xmlData ["+xmlData+"] 전자서명 성공");
						} else {
							log("zenvetia.xml.util.XmlSignature of signData() xmlData ["+xmlData+"] signature success");
						}

						AppString AppString1 = new AppString(XmlSecu_2);
						String appendSign = AppString1.AppStringData(xmlData,
							signString);

						if(appendSign == null){

							if(XmlSecu_2.getErrorlangMode().equals("1")) {
								errorMsg = "zenvetia.xml.util.XmlSignature of signData() Error : xml원문에 XML전자서명 추가 실패\n 데이터[ "
									+appendSign+" ] signature Id ["+signatureId+"]\n xmlFile데이터 ["+xmlData+"]";

								errlog(errorMsg);
								log(errorMsg);
								return rtn;

							} else {
								errorMsg = "zenvetia.xml.util.XmlSignature of signData() Error : XML signature add failed\n data [ "
									+appendSign+" ] signature Id ["+signatureId+"]\n xmlFile data ["+xmlData+"]";

								errlog(errorMsg);
								log(errorMsg);
								return rtn;
							}

						} else {// 서명이 적용된 xml원문을 String형태로 리턴
							 rtn = xmlProfession;
							 rtn += appendSign;
						}
					}// else END

				}// else END

			} else {

				if(XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of signData() Error : ManifestProcessData Error\n Id ["
						+signatureId+"]\n xmlFile데이터 ["+xmlData+"]";

					errlog(errorMsg);
					log(errorMsg);
					return rtn;

				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of signData() Error : ManifestProcessData Error\n Id ["
						+signatureId+"]\n xmlFile data ["+xmlData+"]";

					errlog(errorMsg);
					log(errorMsg);
					return rtn;
				}
			}

		}  catch (Exception e) {

			if(XmlSecu_2.getErrorlangMode().equals("1")) {
				
				errorMsg = "zenvetia.xml.util.XmlSignature of signData() Exception "+ e.toString();

				errlog(errorMsg);
				log(errorMsg);
				
			} else {
				errorMsg = "zenvetia.xml.util.XmlSignature of signData() Exception "+ e.toString();
				errlog(errorMsg);
				log(errorMsg);
			}
			exceptionMsg = e.getMessage();
		} finally {
			if(isClear){
				clearVariable();
			}
		}
		return rtn;
	}


	/**
	 * signatureId 없이 서명하는 메소드
    
	 * @param xmlString signature 데이터
	 * @param keyOrder signature 인증서 키값 
	 * @param keyType signaute 인증서 타입
	 */
	public String signData(String  xmlString,int keyOrder,int keyType)
	{
		return signData(null,xmlString,keyOrder,keyType);
	}

	/**
	 * signatureId 없이 서명 위치를 지정하여 서명하는 메소드
     * 
	 * @param xmlString signature 데이터
	 * @param keyOrder signature 인증서 키값 
	 * @param keyType signaute 인증서 타입
	 * @param sigPostion 서명 위치
	 */
	public String signData(String  xmlString,int keyOrder,int keyType,
			String sigPostion)
	{
		return signData(null,xmlString,keyOrder,keyType,sigPostion);
	}

	/**
	 * signatureId 없이 서명 위치와 position값을 지정하여 서명하는 메소드
     * 
	 * @param xmlString signature 데이터
	 * @param keyOrder signature 인증서 키값 
	 * @param keyType signaute 인증서 타입
	 * @param sigPostion 서명 위치
	 * @param postion position값
	 */
	public String signData(String  xmlString,int keyOrder,int keyType,
			String sigPostion,int postion)
	{
		return signData(null,xmlString,keyOrder,keyType,sigPostion,postion);
	}
	
	/**
	 * 작성된 XML 파일을 읽는TYPE : 파일에서 읽는 형식으로 XML 문서를 읽는다.<br><br>
	 * 전자서명된  xml문서가 전자서명 요구사항과 일치 하는 확인하는 메소드이다.<br>
	 * 문서에 포함된 모든 전자서명을 차례로 검증하며, 하나라도 실패하면 false를 리턴한다.<br>
	 * @param xmlFile signature xml 파일 이름 
	 */
	public boolean vrfSignFile(String xmlFile){
		
		try {
			//파일 유무 체크
			if(!XmlUtil.chkIsFile(xmlFile)){

				if(XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile() Error : xml파일명"
						+" ["+xmlFile+"] 이 존재하지 않습니다. 확인 해 주십시오.";
					errlog(errorMsg);
					log(errorMsg);					
					return false;

				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile() Error : xml filename ["
						+xmlFile+"] not found check!";
					errlog(errorMsg);
					log(errorMsg);					
					return false;
				}
			}

			// 문서에서 전자서명 값을 찾는다
			SearchSignature searchSig = new SearchSignature(sign_encoding);

			
			searchSig.InfoSignature(XmlUtil.readStringFileName(xmlFile,file_encoding),"Signature");

			ArrayList signatureArray = searchSig.getSignature();

			if(signatureArray.size() == 0){

				if(XmlSecu_2.getErrorlangMode().equals("1")) {
					
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile() Error: xml파일명"
						+" ["+xmlFile+"] 전자서명되지 않은 문서입니다. 서명된 문서를"+
						" 입력하세요.";
					
					log(errorMsg);
					errlog(errorMsg);
					return false;

				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile() Error: xml filename ["
						+xmlFile+"] not signature doc. check!";
					
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}
			}


			for(int i=0; i<signatureArray.size(); i++){

				// signvalue 값을 담을 변수 생성
				String signatureString = xmlProfession;
				signatureString += (String)signatureArray.get(i);

				if(!vrfSignFile(xmlFile,signatureString,(i+1))){

					if(XmlSecu_2.getErrorlangMode().equals("1")) {
					
						errorMsg = "XML 전자서명 검증에 실패하였습니다. xml문서가 위변조, 다른 xml문서 입력"+
						" 또는 xml문서에 인코딩 세팅이 맞지 앖습니다. zenvetia.xml.util.XmlSignature of"+
						" vrfSignFile() Error: xml파일명"+" ["+xmlFile+"] XML전자서명값"+
									"["+" "+signatureString+" ]";

						log(errorMsg);
						errlog(errorMsg);
												
						return false;
					} else {
						errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile() Error"
							+": xml filename ["+xmlFile+"] XML signvalue"+
									"["+" "+signatureString+" ]";
						log(errorMsg);
						errlog(errorMsg);						
						return false;
					}
				} // if(!vrfSignFile()) : END 
			} //for() : END

		} catch (SAXException sax) {
			if(XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile() Exception : [SaxException 발생]"+sax.toString();
				log(errorMsg);
				errlog(errorMsg);
				errlog(sax,"zenvetia.xml.util.XmlSignature of vrfSignFile() SAXException 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile() Exception : [SaxException]"+sax.toString();
				log(errorMsg);
				errlog(errorMsg);
				errlog(sax,"zenvetia.xml.util.XmlSignature of vrfSignFile() SAXException");
			}
			exceptionMsg = sax.getMessage();
			return false;
		} catch (SecurityException se) {
		    if(XmlSecu_2.getErrorlangMode().equals("1")) {
		    	errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile() Exception : [권한 설정 확인]";
			    log(errorMsg);
			    errlog(errorMsg);
			    errlog(se,"zenvetia.xml.util.XmlSignature of vrfSignFile() SecurityException 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile() Exception : [Security grant check]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(se,"zenvetia.xml.util.XmlSignature of vrfSignFile() SecurityException");
				
			}
		    exceptionMsg = se.getMessage();
			return false;
		} catch (RuntimeException runtimeEx) {
			if(XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile() Exception : [RuntimeException 발생] "
					+runtimeEx.toString();
				
				log(errorMsg);
				errlog(errorMsg);
				
			} else {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile() Exception : [RuntimeException] "
					+runtimeEx.toString();
				
				log(errorMsg);
				errlog(errorMsg);
			}
			exceptionMsg = runtimeEx.getMessage();
			return false;
		} catch (Exception e){

			if(XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile() Exception : [Exception 발생] "+e.toString();

			    log(errorMsg);
			    errlog(errorMsg);
				
			    
			} else {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile() Exception : [Exception] "+e.toString();
			    
				log(errorMsg);
			    errlog(errorMsg);
			}
			exceptionMsg = e.getMessage();
			return false;
		}

		return true;
	}

}
