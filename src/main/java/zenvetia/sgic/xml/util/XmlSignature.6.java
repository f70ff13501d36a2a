package zenvetia.sgic.xml.util;
import java.util.ArrayList;
import zenvetia.sgic.xml.reference.CreateReference;

/**
 * Signs an XML file and writes the signed document to an output file. Each signFile call reports
 * failure by returning false, with the reason left in errorMsg, and in exceptionMsg when an
 * exception was caught.
 */
public class XmlSignature 
{
	protected String errorMsg;
	protected String exceptionMsg;
	private XmlSecu XmlSecu_2 = null;
	/**
	 * Defaults are the W3C inclusive Canonical XML 1.0 URI and the XML-DSig RSA-SHA1 URI. Both are
	 * passed unchanged into the SignedInfo build.
	 */
	private String canonicalAlgo				= "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";	
	/**
	 * isCertSignAlgo checks the certificate against this value, so it must match the certificate's
	 * key algorithm or signing stops early.
	 */
	private String signatureAlgo			= "http://www.w3.org/2000/09/xmldsig#rsa-sha1";		
	private String xmlProfession;	
	
	private ArrayList		referenceList;				
	private ArrayList		referenceTypeList;			
	private ArrayList		digestMethodList;				
	private ArrayList		transformList;
	private ArrayList		cidFilePath;
	private ArrayList		manifestList;
	private ArrayList		setManifestDataList;
	/**
	 * When set, the finally blocks call clearVariable on every exit, including success and early
	 * returns.
	 */
	private boolean 			isClear;
	
	/**
	 * Encoding used only when the output file is written.
	 */
	public String file_encoding;
	
	/**
	 * sigPostion names where the signature goes: the text after the first "/" becomes the tag
	 * passed to AppStringFile, with postion alongside it. A null sigPostion reaches the general
	 * Exception handler and yields false.
	 */
	public boolean signFile(String signatureId, String xmlFile, String outputFile, byte[] byteCert, byte[] byteKey, String passwd, String sigPostion, int postion)
	{
		try
		{
			// Mode "1" picks the Korean message text; any other mode picks English. The same test
			// is repeated for every message below.
			if ( XmlSecu_2.getErrorlangMode().equals("1") ) {
				slog("zenvetia.xml.util.XmlSignature of signFile() " + "Input Data : signature Id [" + signatureId + "]" + '\n'
						+ " xml\uD30C\uC77C\uBA85 [" + xmlFile + "]" + '\n'
						+ " \uC804\uC790\uC11C\uBA85 xml\uD30C\uC77C\uBA85 [" + outputFile + "]");	
			} else {
				slog("zenvetia.xml.util.XmlSignature of signFile() " + "Input Data : signature Id [" + signatureId + "]" + '\n'
						+ " xml filename [" + xmlFile + "]" + '\n'
						+ " signature xml filename [" + outputFile + "]" );
			}

			// Runs before the parameter check so that showParamChkError sees the transform list
			// after chkTransformList has processed it.
			chkTransformList();
			
			// setter method param 값 예외처리
			
			if ( !showParamChkError()) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : "
						+ "[잘못된 Param 값이 있습니다. 확인 해 주십시오.]";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : "
						+ "[wrong Param value check!]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false; } 

			// xmlFile 변수가 있는 지 체크
			if (!XmlUtil.chkIsFile(xmlFile)) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : "
						+ "[" + xmlFile + "] " + "이 존재하지 않습니다. 확인 해 주십시오.";
					errlog(errorMsg);
					log(errorMsg);
					return false;
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : "
						+ "[" + xmlFile + "] " + "not found check!";
					errlog(errorMsg);
					log(errorMsg);
					return false;
				}  }
			
			// check cert sign algorithm
			if (!isCertSignAlgo(byteCert)) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "setSignatureAlgo() " + "메소드에 인증서에 키 알고리즘만 맞는 식별자를 입력하세요. 현재 입력값 : " + signatureAlgo;
					errlog(errorMsg); return false;
				} else {
					errorMsg = "setSignatureAlgo() " + "method invalid identfy. input value : " + signatureAlgo;
					errlog(errorMsg); return false;
				}
			}
			
			if ( !chkCert(byteCert, byteKey, passwd)) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : "
						+ "[인증서가 유효하지 않습니다. 확인 해 주십시오.]"; errlog(errorMsg); return false;
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : "
						+ "[cert is invalid check!]"; errlog(errorMsg); return false;
				}
			}
			
			// Manifest 처리 메소드 호출
			if ( !ManifestProcessFile(xmlFile))
			{
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : "
							+ "ManifestProcessFile Error" + '\n'
							+ " xml파일명 [" + xmlFile + "]" + '\n';
					errlog(errorMsg);
					log(errorMsg);
					return false;
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : "
						+ "ManifestProcessFile Error" + '\n'
						+ " xml filename [" + xmlFile + "]" + '\n';
					errlog(errorMsg);
					log(errorMsg);
					return false;
				}
			}				
			
			////////////////////////////////////////////////////////////////////////////////////
			/////////////////////////  Reference 엘리먼트 생성  ………… ////////////////////////
			//////////////////////////////////////////////////////////////////////////////////
			
			CreateReference cReference = new CreateReference(this.XmlSecu_2);
			// The digest methods are handed over here so each reference in referenceList can be
			// digested with its own entry.
			cReference.setDigestMethod(digestMethodList);
			
			// Reference 문자열 생성
			String referenceString = cReference.getReferenceURI(this.referenceList,	this.transformList,	
														this.cidFilePath,	this.referenceTypeList,	
														this.manifestList,	this.setManifestDataList,	xmlFile);
			
			// A null result from getReferenceURI is the only failure signal checked here.
			if (referenceString==null) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : "
					+ "Reference 생성 Error";
					errlog(errorMsg);
					log(errorMsg);
					return false;
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : "
					+ "Reference create Error";
					errlog(errorMsg);
					log(errorMsg);
					return false;
				}
			}
			
			////////////////////////////////////////////////////////////////////////////////////
			/////////////////////////  xml 전자서명생성  ……… //////////////////////////////////
			//////////////////////////////////////////////////////////////////////////////////
			
			// xml 전자서명 문서 생성
			String signString = getNameSignatureGrammarFile(signatureId, 
																			this.canonicalAlgo,
																			this.signatureAlgo,
                                                            referenceString,
																			this.setManifestDataList,
																			byteCert,																	
																			byteKey,
																			passwd,
																			xmlFile,
																			sigPostion
																			);
			
			if (signString==null) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() " 
						+ "xml" + "전자서명" + " Error";
					errlog(errorMsg);
					log(errorMsg);
					return false;
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() "
						+ "xml signature Error";
					errlog(errorMsg);
					log(errorMsg);
					return false;
				}
			}
			
			// xml 전자서명 성공
			if (XmlSecu_2.getErrorlangMode().equals("1")) {
				log("zenvetia.xml.util.XmlSignature of signFile() " + "xmlFile" + " [" + xmlFile + "] " + "전자서명 성공");
			} else {
				log("zenvetia.xml.util.XmlSignature of signFile() " + "xmlFile" + " [" + xmlFile + "] " + "signature success");
			}
			
			// xml 전자서명생성 완료하여 tag위치에 append 하여 반환
			String tempTag = sigPostion.substring((sigPostion.indexOf("/") + 1));
			AppString AppString = new AppString(this.XmlSecu_2);
			String appendSign = AppString.AppStringFile(xmlFile, signString,tempTag,postion);
			
			if (appendSign==null) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() " + "Error : "
							+ "xml원문에 xml전자서명 추가 Error" + '\n'
							+ " [" + xmlFile + "]" + "에 " + "xml전자서명" + " 추가 처리 중 에러 발생"; 
					errlog(errorMsg);
					log(errorMsg);
					return false;
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() " + "Error : "
						+ "xml signature add Error" + '\n'
						+ " [" + xmlFile + "]";
					errlog(errorMsg);
					log(errorMsg);
					return false;
				}
			}
			// The output is xmlProfession followed by the document with the signature inserted, so
			// xmlProfession must already hold whatever prefix belongs at the head of the file.
			String finalSign = this.xmlProfession;
			finalSign += appendSign;
			
			// 서명문서를 지정한 output 파일에 생성
			if(XmlUtil.genFileCreate(outputFile, finalSign,this.file_encoding )) {
				
				// Success is reported only after the output file has been written.
				return true;
			} else {
				// When the write fails, the message includes the whole signed document text.
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() " + "output" + " [" + outputFile + "]" 
					+ "를 생성시 에러 발생" + '\n'
					+ " xml" + "전자서명" + "이 추가된 원문" + "xml" + "[ " + finalSign + " ]";
					errlog(errorMsg);
					log(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() " + "output" + " [" + outputFile + "]" 
					+ " create Error" + '\n'
					+ " xml" + " signature add xml[ " + finalSign + " ]";
					errlog(errorMsg);
					log(errorMsg);
				}
			}
		}
		
		catch (SecurityException se) {
			if (XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of signFile() " + "Exception : " + "권한 설정 확인" + " [" + xmlFile + "] 을 읽을 수 없습니다."; 
				log(errorMsg); errlog(errorMsg); errlog(se, "zenvetia.xml.util.XmlSignature of SecurityException" + " 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlSignature of signFile() " + "Exception : " + "Security grant check" + " [" + xmlFile + "] no read";
				log(errorMsg); errlog(errorMsg); errlog(se, "zenvetia.xml.util.XmlSignature of SecurityException"); }
			// exceptionMsg is set only on exception paths; plain failures leave it as it was.
			exceptionMsg = se.getMessage(); return false; }
			
		// 에러 처리
		catch (Exception e) {
			if (XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of signFile() " + "Exception 메시지" + " : " + e.toString() + " signature Id [" + signatureId + "]" + '\n'
									+ " " + "xml" + "파일명" + " [" + xmlFile + "]" + '\n'
									+ " " + "전자서명" + " " + "xml" + "파일명" + " [" + outputFile + "]";
				log(errorMsg); errlog(errorMsg); errlog(e, "zenvetia.xml.util.XmlSignature of Exception" + " 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlSignature of signFile() " + "Exception message" + " : " + e.toString() + " signature Id [" + signatureId + "]" + '\n'
				+ " xml filename [" + xmlFile + "]" + '\n'
				+ " signature xml filename [" + outputFile + "]";
				log(errorMsg); errlog(errorMsg); errlog(e, "zenvetia.xml.util.XmlSignature of Exception"); }
			exceptionMsg = e.getMessage(); return false; }
		finally {
			if (isClear) { this.clearVariable(); } }
		
		// Reached only when genFileCreate returns false; every other failure has already returned.
		return false;
	}

	/**
	 * Same flow as the positioned overload, but passes null as the position to the signature
	 * builder. The signature is appended through the two-argument AppStringFile, with no tag or
	 * index.
	 */
	public boolean signFile(String signatureId, String xmlFile, String outputFile, byte[] byteCert, byte[] byteKey, String passwd)
	{
		try
		{
			if ( XmlSecu_2.getErrorlangMode().equals("1") ) {
				slog("zenvetia.xml.util.XmlSignature of signFile() " + "Input Data : signature Id [" + signatureId + "]" + '\n'
						+ " xml\uD30C\uC77C\uBA85 [" + xmlFile + "]" + '\n'
						+ " \uC804\uC790\uC11C\uBA85 xml\uD30C\uC77C\uBA85 [" + outputFile + "]");	
			} else {
				slog("zenvetia.xml.util.XmlSignature of signFile() " + "Input Data : signature Id [" + signatureId + "]" + '\n'
						+ " xml filename [" + xmlFile + "]" + '\n'
						+ " signature xml filename [" + outputFile + "]" );
			}
			
			// Must stay ahead of showParamChkError, as in the other overload.
			chkTransformList();
			
			// setter method param 값 예외처리
			
			if ( !showParamChkError()) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : "
						+ "[잘못된 Param 값이 있습니다. 확인 해 주십시오.]";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : "
						+ "[wrong Param value check!]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false; }
			
			// xmlFile 변수가 있는 지 체크
			if (!XmlUtil.chkIsFile(xmlFile)) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : "
						+ "[" + xmlFile + "] " + "이 존재하지 않습니다. 확인 해 주십시오.";
					errlog(errorMsg);
					log(errorMsg);
					return false;
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : "
						+ "[" + xmlFile + "] " + "not found check!";
					errlog(errorMsg);
					log(errorMsg);
					return false;
				} 
			}
			
			// check cert sign algorithm
			if (!isCertSignAlgo(byteCert)) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "setSignatureAlgo() " + "메소드에 인증서에 키 알고리즘만 맞는 식별자를 입력하세요. 현재 입력값 : " + signatureAlgo;
					errlog(errorMsg); return false;
				} else {
					errorMsg = "setSignatureAlgo() " + "method invalid identfy. input value : " + signatureAlgo;
					errlog(errorMsg); return false;
				}
			}
			
			if ( !chkCert(byteCert, byteKey, passwd)) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : "
						+ "[인증서가 유효하지 않습니다. 확인 해 주십시오.]"; errlog(errorMsg); return false;
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : "
						+ "[cert is invalid check!]"; errlog(errorMsg); return false; }
			}
			
			// Manifest 처리 메소드 호출
			if ( !ManifestProcessFile(xmlFile))
			{
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : "
							+ "ManifestProcessFile Error" + '\n'
							+ " xml파일명 [" + xmlFile + "]";
					errlog(errorMsg);
					log(errorMsg);
					return false;
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : "
						+ "ManifestProcessFile Error" + '\n'
						+ " xml filename [" + xmlFile + "]";
					errlog(errorMsg);
					log(errorMsg);
					return false;
				}
			}				
			
			////////////////////////////////////////////////////////////////////////////////////
			/////////////////////////  Reference 엘리먼트 생성  ………… ////////////////////////
			//////////////////////////////////////////////////////////////////////////////////
			
			CreateReference cReference = new CreateReference(this.XmlSecu_2);
			cReference.setDigestMethod(digestMethodList);
			
			// Reference 문자열 생성
			String referenceString = cReference.getReferenceURI(this.referenceList,	this.transformList,	
																					this.cidFilePath,	this.referenceTypeList,	
																					this.manifestList,	this.setManifestDataList,	xmlFile);

			if (referenceString==null) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : "
						+ "Reference 생성 Error";
					errlog(errorMsg);
					log(errorMsg);
					return false;
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : "
						+ "Reference create Error";
					errlog(errorMsg);
					log(errorMsg);
					return false;
				}
			}
			
			////////////////////////////////////////////////////////////////////////////////////
			/////////////////////////  xml 전자서명생성  ……… //////////////////////////////////
			//////////////////////////////////////////////////////////////////////////////////
			
			// xml 전자서명 문서 생성
			String signString = getNameSignatureGrammarFile(signatureId, 
																			this.canonicalAlgo,
																			this.signatureAlgo,
                                                            referenceString,
																			this.setManifestDataList,
																			byteCert,																	
																			byteKey,
																			passwd,
																			xmlFile,null);
			if (signString==null) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() " 
						+ "xml" + "전자서명" + " Error";
					errlog(errorMsg);
					log(errorMsg);
					return false;
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() "
						+ "xml signature Error";
					errlog(errorMsg);
					log(errorMsg);
					return false;
				}
			}
			
			// xml 전자서명 성공
			if (XmlSecu_2.getErrorlangMode().equals("1")) {
				log("zenvetia.xml.util.XmlSignature of signFile() " + "xmlFile" + " [" + xmlFile + "] " + "전자서명 성공");
			} else {
				log("zenvetia.xml.util.XmlSignature of signFile() " + "xmlFile" + " [" + xmlFile + "] " + "signature success");
			}
			
			// xml 전자서명생성 완료하여 원문에 append 하여 반환
			AppString AppString = new AppString(this.XmlSecu_2);
			// No tag or index is given, so the insertion point is whatever AppStringFile uses by
			// default.
			String appendSign = AppString.AppStringFile(xmlFile, signString);
			
			if (appendSign==null) {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() " + "Error : "
							+ "xml원문에 xml전자서명 추가 Error" + '\n'
							+ " [" + xmlFile + "]" + "에 " + "xml전자서명" + " 추가 처리 중 에러 발생"; 
					errlog(errorMsg);
					log(errorMsg);
					return false;
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() " + "Error : "
						+ "xml signature add Error" + '\n'
						+ " [" + xmlFile + "]" + " xml signature add Error";
					errlog(errorMsg);
					log(errorMsg);
					return false;
				}
			}
			// Same prefix rule as the positioned overload: xmlProfession is written before the
			// signed document.
			String finalSign = this.xmlProfession;
			finalSign += appendSign;
			
			// 서명문서를 지정한 output 파일에 생성
			if(XmlUtil.genFileCreate(outputFile, finalSign,this.file_encoding)) { return true; }
			else {
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() " + "output" + " [" + outputFile + "]" 
					+ "를 생성시 에러 발생" + '\n'
					+ " xml" + "전자서명" + "이 추가된 원문" + "xml" + "[ " + finalSign + " ]";
					errlog(errorMsg);
					log(errorMsg); }
				else {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() " + "output" + " [" + outputFile + "]" 
					+ " create Error" + '\n'
					+ " xml" + " signature add xml[ " + finalSign + " ]";
					errlog(errorMsg);
					log(errorMsg); }
			}
		}
		
		catch (SecurityException se) {
			if (XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of signFile() " + "Exception : " + "권한 설정 확인" + " [" + xmlFile + "] 을 읽을 수 없습니다."; 
				log(errorMsg); errlog(errorMsg); errlog(se, "zenvetia.xml.util.XmlSignature of SecurityException" + " 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlSignature of signFile() " + "Exception : " + "Security grant check" + " [" + xmlFile + "] no read";
				log(errorMsg); errlog(errorMsg); errlog(se, "zenvetia.xml.util.XmlSignature of SecurityException"); }
			exceptionMsg = se.getMessage(); return false; }
		// 에러 처리
		catch (Exception e) {
			if (XmlSecu_2.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of signFile() " + "Exception 메시지" + " : " + e.toString() + " signature Id [" + signatureId + "]" + '\n'
									+ " " + "xml" + "파일명" + " [" + xmlFile + "]" + '\n'
									+ " " + "전자서명" + " " + "xml" + "파일명" + " [" + outputFile + "]";
				log(errorMsg); errlog(errorMsg); errlog(e, "zenvetia.xml.util.XmlSignature of Exception" + " 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlSignature of signFile() " + "Exception message" + " : " + e.toString() + " signature Id [" + signatureId + "]" + '\n'
				+ " xml filename [" + xmlFile + "]" + '\n'
				+ " signature xml filename [" + outputFile + "]";
				log(errorMsg); errlog(errorMsg); errlog(e, "zenvetia.xml.util.XmlSignature of Exception"); }
			exceptionMsg = e.getMessage(); return false; }
		finally {
			// Runs after every return in the try block, so state is cleared even when signing
			// succeeds.
			if (isClear) { this.clearVariable(); } }
		
		// Reached only when writing the output file failed.
		return false;
	}
	
}
