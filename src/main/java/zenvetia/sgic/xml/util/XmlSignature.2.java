package zenvetia.sgic.xml.util;

import java.security.Security;
import java.util.ArrayList;

import zenvetia.core.provider.ZenveTia;
import zenvetia.crypto.util.Base64Util;
import zenvetia.crypto.util.CipherUtil;
import zenvetia.sgic.xml.reference.CreateReference;
import zenvetia.sgic.xml.signature.SignXml;
import zenvetia.sgic.xml.signature.impl.SearchRootTag;

/*
 * This file holds one section of the XmlSignature class. It covers the signature
 * generation helpers, manifest processing, credential decryption and the
 * reference and transform checks. It relies on these members declared elsewhere in the class:
 *   private void log(String msg);
 *   private void errlog(String msg);
 *   private String getManifestGrammar(String manifestId, String manifestData);
 */
public class XmlSignature {

	protected String errorMsg;
    protected String exceptionMsg;
    
    private XmlSecu         XmlSecu_2 = null;
    /**
     * schemaURL is passed to every SignXml call as the schema location for the signature.
     */
    private String          schemaURL = "http://www.w3.org/TR/xmldsig-core/xmldsig-core-schema.xsd";
    private ArrayList       referenceList;       //reference의 URI정보 담고있는 Array
    private ArrayList       referenceTypeList;   //reference type 정보 Array
    private ArrayList       transformList;       //transform 정보 담고있는 Array의 index
    private ArrayList       transElementList;    //transform ElementX Array 
    private ArrayList       cidFilePath;		 //cid에서 file의 full path의 값들 담고있는 Array
    private ArrayList       cidFileData;		 // reference base64 값 담고있는 Array(파일단위)
    private ArrayList       manifestList;        //Manifest reference URI 정보 담고있는 Array
    private ArrayList       maniReferenceList;       //Manifest id값 담고있는 Array
    private ArrayList       maniTransformList;	 //Manifest transform 정보 담고있는 Array의 index
    private ArrayList       maniTransElementList;	 //Manifest transform Elements Array
    private ArrayList       maniCidFilePath; 	 //Manifest cid에서 file의 full path의 값들 담고있는 Array
    private ArrayList       maniCidFileData; 	 //Manifest cid에서 file의 base64 값 담고있는 Array(파일단위)
    private ArrayList		setManifestDataList; //set Manifest XML 문법 저장
    private ArrayList   	setManiReferenceList;//set Manifest id값 담고있는 Array    
    private ArrayList		setManiTransformList;//set Manifest transform 정보 담고있는 Array의 index
    private ArrayList       setManiCidFilePath;	 //set Manifest cid에서 file의 full path의 값들 담고있는 Array
    private ArrayList		setManiCidFileData;	 //set Manifest cid에서 file의 base64 값 담고있는 Array(파일단위)
    private String          xmlnode;
    private boolean         isnamespace;
    public String sign_encoding;

    /**
     * file 전자서명 생성
     *
     * @param signatureId String 전자서명 ID
     * @param canonicalAlgo String CanonicalizationMethod의  Algorithm
     * @param signatureAlgo String SignatureMethod의 Algorithm
     * @param referenceString String 생성된 Reference data
     * @param setManifestDataList ArrayList ManifestXml 데이터가 담긴 배열
     * @param byteCert byte[] 인증서 byte stream.
     * @param byteKey byte[] 개인 Key byte stream.
     * @param passwd 인증서 암호
     * @param xmlFile 서명할 XML 화일명.
     * @return 생성한 전자서명 XML 문자열. 에러 시 null로 리턴.
     */
    private String getNameSignatureGrammarFile(String signatureId, String canonicalAlgo, String signatureAlgo, String referenceString, ArrayList setManifestDataList, byte[] byteCert, byte[] byteKey, String passwd, String xmlFile, String sigPosition) {
        try {
        	
            // When no signature position is given, the root tag of the file is searched with
            // sign_encoding. sign_encoding should therefore be set before this call, so the search
            // reads the file in the right encoding.
            if(sigPosition == null) {
        		SearchRootTag  srt = new SearchRootTag(sign_encoding);
        		sigPosition        = srt.SearchRootFile(xmlFile);
        	}
            SignXml  signXml   = new SignXml(XmlSecu_2);
            String   signString = signXml.SignXmlFile(signatureId, canonicalAlgo, signatureAlgo, referenceString, setManifestDataList, byteCert, byteKey, 
            		                           passwd, xmlFile, sigPosition, schemaURL, isnamespace, xmlnode);

            // getErrorlangMode() of "1" selects the Korean messages and any other value selects
            // English. XmlSecu_2 must not be null even on the error path, because the catch block
            // reads it too.
            if (XmlSecu_2.getErrorlangMode().equals("1")) {
                log("zenvetia.xml.util.XmlSignature of getNameSignatureGrammarFile(): signature Id[ " + signatureId + " ]\n canonical 알고리즘[ " + canonicalAlgo + " ]\n signature 알고리즘[ " + signatureAlgo + " ]\n reference 생성 Data[ " + referenceString);
            } else {
                log("zenvetia.xml.util.XmlSignature of getNameSignatureGrammarFile(): signature Id[ " + signatureId + " ]\n canonicalAlgo[ " + canonicalAlgo + " ]\n signatureAlgo[ " + signatureAlgo + " ]\n reference create Data[ " + referenceString);
            }
            return signString;
        } catch (Exception e) {
            if (XmlSecu_2.getErrorlangMode().equals("1")) {
                errorMsg = "XML문서 파싱오류입니다. 아파치 파서 2.6.0 버전 이상 또는 XML문서 문법이 맞는지 확인하세요. " + "zenvetia.xml.util.XmlSignature of getNameSignatureGrammarFile() Error: signature Id[ " + signatureId + " ]\n canonical 알고리즘[ " + canonicalAlgo + " ]\n signature 알고리즘[ " + signatureAlgo + " ]\n reference 생성 Data[ " + referenceString + " ]" + " Exception 메시지: " + e.toString();
                errlog(errorMsg);
            } else {
                errorMsg = "zenvetia.xml.util.XmlSignature of getNameSignatureGrammarFile() Error: signature Id[ " + signatureId + " ]\n canonicalAlgo[ " + canonicalAlgo + " ]\n signatureAlgo[ " + signatureAlgo + " ]\n reference create Data[ " + referenceString + " ]" + " Exception message: " + e.toString();
                errlog(errorMsg);
            }
            // On failure the method returns null and leaves errorMsg and exceptionMsg set for the
            // caller. A later success does not reset them.
            exceptionMsg = e.getMessage();
            return null;
        }
    } 

    /**
     * 문자열 전자서명 생성
     *
     * @param signatureId String 전자서명 ID
     * @param canonicalAlgo String CanonicalizationMethod의  Algorithm
     * @param signatureAlgo String SignatureMethod의 Algorithm
     * @param referenceString String 생성된 Reference data
     * @param keyOrder int 키 순위
     * @param keyType int 키 타입
     * @param xmlData String 원문 문자열
     * @return 생성한 전자서명 XML 문자열. 에러 시 null로 리턴.
     */
    private String getNameSignatureGrammarData(String signatureId, String canonicalAlgo, String signatureAlgo, String referenceString, ArrayList setManifestDataList, int keyOrder, int keyType, String xmlData, String sigPosition) {
        try {
        	// Only a null sigPosition triggers the root search over the in-memory string. An empty
        	// string is passed on to SignXmlData unchanged.
        	if(sigPosition == null) {
        		SearchRootTag  srt = new SearchRootTag(sign_encoding);
        		sigPosition        = srt.SearchRootData(xmlData);
        	}
            SignXml  signXml   = new SignXml(XmlSecu_2);
            // This overload passes keyOrder and keyType in place of certificate bytes, key bytes
            // and password. Key selection is left to SignXml.
            String   signString = signXml.SignXmlData(signatureId, canonicalAlgo, signatureAlgo, referenceString, setManifestDataList, keyOrder, keyType, xmlData, sigPosition, schemaURL, isnamespace, xmlnode);

            if (XmlSecu_2.getErrorlangMode().equals("1")) {
                log("zenvetia.xml.util.XmlSignature of getNameSignatureGrammarData(): signature Id[ " + signatureId + " ]\n canonical 알고리즘[ " + canonicalAlgo + " ]\n signature 알고리즘[ " + signatureAlgo + " ]\n reference 생성 Data[ " + referenceString + " ]");
            } else {
                log("zenvetia.xml.util.XmlSignature of getNameSignatureGrammarData(): signature Id[ " + signatureId + " ]\n canonicalAlgo[ " + canonicalAlgo + " ]\n signatureAlgo[ " + signatureAlgo + " ]\n reference create Data[ " + referenceString + " ]");
            }
            return signString;
        } catch (Exception e) {
            if (XmlSecu_2.getErrorlangMode().equals("1")) {
                errorMsg = "XML문서 파싱오류입니다. 아파치 파서 2.6.0 버전 이상 또는 XML문서 문법이 맞는지 확인하세요. " + "zenvetia.xml.util.XmlSignature of getNameSignatureGrammarData(): signature Id[ " + signatureId + " ]\n canonical 알고리즘[ " + canonicalAlgo + " ]\n signature 알고리즘[ " + signatureAlgo + " ]\n reference 생성 Data[ " + referenceString + " ]" + " Exception 메시지: " + e.toString();
                errlog(errorMsg);
            } else {
                errorMsg = "zenvetia.xml.util.XmlSignature of getNameSignatureGrammarData() Error: signature Id[ " + signatureId + " ]\n canonicalAlgo[ " + canonicalAlgo + " ]\n signatureAlgo[ " + signatureAlgo + " ]\n reference create Data[ " + referenceString + " ]" + " Exception message: " + e.toString();
                errlog(errorMsg);
            }
            exceptionMsg = e.getMessage();
            return null;
        }
    } 

    /**
     * 문자열 서명 생성
     *
     * @param signatureId String 전자서명 ID
     * @param canonicalAlgo String CanonicalizationMethod의  Algorithm
     * @param signatureAlgo String SignatureMethod의 Algorithm
     * @param referenceString String 생성된 Reference data
     * @param byteCert byte[] 인증서 byte stream.
     * @param byteKey byte[] 개인 Key byte stream.
     * @param passwd 인증서 암호
     * @param xmlData String 원문 문자열
     * @return 생성한 전자서명 XML 문자열. 에러 시 null로 리턴.
     */
    private String getNameSignatureGrammarData(String signatureId, String canonicalAlgo, String signatureAlgo, String referenceString, ArrayList setManifestDataList, byte[] byteCert, byte[] byteKey, String passwd, String xmlData, String sigPosition) {
        try {
    		// This is the same position lookup as the keyOrder overload, used here with explicit
    		// certificate and key bytes.
    		if(sigPosition == null) {
        		SearchRootTag  srt = new SearchRootTag(sign_encoding);
        		sigPosition        = srt.SearchRootData(xmlData);
        	}
            SignXml  signXml   = new SignXml(XmlSecu_2);
            String   signString = signXml.SignXmlData(signatureId, canonicalAlgo, signatureAlgo, referenceString, setManifestDataList, byteCert, byteKey, passwd, xmlData, sigPosition, schemaURL, isnamespace, xmlnode);

            if (XmlSecu_2.getErrorlangMode().equals("1")) {
                log("zenvetia.xml.util.XmlSignature of getNameSignatureGrammarData(): signature Id[ " + signatureId + " ]\n canonical 알고리즘[ " + canonicalAlgo + " ]\n signature 알고리즘[ " + signatureAlgo + " ]\n reference 생성 Data[ " + referenceString + " ]");
            } else {
                log("zenvetia.xml.util.XmlSignature of getNameSignatureGrammarData(): signature Id[ " + signatureId + " ]\n canonicalAlgo[ " + canonicalAlgo + " ]\n signatureAlgo[ " + signatureAlgo + " ]\n reference create Data[ " + referenceString + " ]");
            }
            return signString;
        } catch (Exception e) {
            if (XmlSecu_2.getErrorlangMode().equals("1")) {
                errorMsg = "XML문서 파싱오류입니다. 아파치 파서 2.6.0 버전 이상 또는 XML문서 문법이 맞는지 확인하세요. " + "zenvetia.xml.util.XmlSignature of getNameSignatureGrammarData() Error: signature Id[ " + signatureId + " ]\n canonical 알고리즘[ " + canonicalAlgo + " ]\n signature 알고리즘[ " + signatureAlgo + " ]\n reference 생성 Data[ " + referenceString + " ]" + " Exception 메시지: " + e.toString();
                errlog(errorMsg);
            } else {
                errorMsg = "zenvetia.xml.util.XmlSignature of getNameSignatureGrammarData() Error: signature Id[ " + signatureId + " ]\n canonicalAlgo[ " + canonicalAlgo + " ]\n signatureAlgo[ " + signatureAlgo + " ]\n reference create Data[ " + referenceString + " ]" + " Exception message: " + e.toString();
                errlog(errorMsg);
            }
            exceptionMsg = e.getMessage();
            return null;
        }
    } 
    
    
    
    /**
	 * file 일 경우 Manifest 정보 추출
	 * @return boolean
	 * @param xmlFileName
	 */
	private boolean ManifestProcessFile(String xmlFileName) {	
		try {
			// The loop is driven by manifestList.size(), yet it indexes setManiReferenceList,
			// setManiTransformList and setManiCidFilePath with the same i. All four lists must
			// hold one entry per manifest in the same order, or get throws and the method returns
			// false.
			for(int i=0; i < manifestList.size(); i++) {
				CreateReference ManiFest                = new CreateReference(XmlSecu_2);
				String          maniString              = ManiFest.getReferenceURI((ArrayList)setManiReferenceList.get(i), (ArrayList)setManiTransformList.get(i),
						                                                           (ArrayList)setManiCidFilePath.get(i), xmlFileName);
				// The result is appended to setManifestDataList and not put in place, so calling
				// this twice without clearVariable in between leaves duplicate manifest entries.
				setManifestDataList.add(getManifestGrammar((String)manifestList.get(i), maniString));		
			}
			
			if (XmlSecu_2.getErrorlangMode().equals("1")) {
				log("zenvetia.xml.util.XmlSignature of ManifestProcessFile(): xml파일명[ " + xmlFileName + " ]");
            } else {
                log("zenvetia.xml.util.XmlSignature of ManifestProcessFile(): xml filename[ " + xmlFileName + " ]");
            }
			return true;
		} catch (Exception e) {
			if (XmlSecu_2.getErrorlangMode().equals("1")) {
        		errorMsg = "zenvetia.xml.util.XmlSignature of ManifestProcessFile() of Error : Manifest 정보 추출 실패 xml파일명[ " + xmlFileName + " ]";
				errlog(errorMsg);
        	} else {
        		errorMsg = "zenvetia.xml.util.XmlSignature of ManifestProcessFile() of Error : Manifest info failed! filename[ " + xmlFileName + " ]";
        		errlog(errorMsg); 
        	}
        	exceptionMsg = e.getMessage();
        	return false;
		}
	}

    /**
     * string 일 경우 Manifest 정보 추출
     * 
     * @return boolean
     * @param xmlData
     */
    private boolean ManifestProcessData(String xmlData) {      
        try {
            // This is the same index pairing as the file variant, except that the third list is
            // setManiCidFileData, which holds Base64 content, in place of file paths.
            for(int i=0; i < manifestList.size(); i++) {
                CreateReference ManiFest                = new CreateReference(XmlSecu_2);
                String          maniString              = ManiFest.getReferenceDataURI((ArrayList)setManiReferenceList.get(i), (ArrayList)setManiTransformList.get(i),
                        (ArrayList)setManiCidFileData.get(i), xmlData);
                // Entries accumulate here just as in ManifestProcessFile, and clearVariable is
                // what empties them between signings.
                setManifestDataList.add(getManifestGrammar((String)manifestList.get(i), maniString));        
            }
            
            if (XmlSecu_2.getErrorlangMode().equals("1")) {
                // Both language branches log the whole xmlData string, so large documents end up
                // in the log in full.
                log("zenvetia.xml.util.XmlSignature of ManifestProcessData(): xml Data[ " + xmlData + " ]");
            } else {
                log("zenvetia.xml.util.XmlSignature of ManifestProcessData(): xml Data[ " + xmlData + " ]");
            }
            return true;
        } catch (Exception e) {
            if (XmlSecu_2.getErrorlangMode().equals("1")) {
                errorMsg = "zenvetia.xml.util.XmlSignature of ManifestProcessData() of Error : Manifest 정보 추출 실패 xml Data[ " + xmlData + " ]";
                errlog(errorMsg);
            } else {
                errorMsg = "zenvetia.xml.util.XmlSignature of ManifestProcessData() of Error : Manifest info failed! xml Data[ " + xmlData + " ]";
                errlog(errorMsg); 
            }
            exceptionMsg = e.getMessage();
            return false;
        }
    }

	// cert password decryption
	protected String getG2BCode(String encData) {
		CipherUtil cu = null;
		byte[] byteOrg = null;
		try {
			// Platform 0 uses the instance cipher with decryptInit, decryptUpdate and
			// decryptFinal. Every other platform value goes through the static envDecrypt, which
			// signals failure with null.
			if(XmlSecu.platform == 0) {
				cu = new CipherUtil();
				cu.decryptInit();
				byteOrg = cu.decryptUpdate(Base64Util.decode(encData));
				// A null result from the first decryptUpdate is taken as a bad cipher state rather
				// than a wrong input. The cipher is finalized and a new CipherUtil tries the same
				// Base64 data once more, and a second null gives up and returns null.
				if( byteOrg == null ) {
					// retry decryption once with a fresh cipher
					cu.decryptFinal(); cu = null;
					cu = new CipherUtil();
					cu.decryptInit();
					byteOrg = cu.decryptUpdate(Base64Util.decode(encData));
					if( byteOrg == null ) {
						cu.decryptFinal();
						if (XmlSecu_2.getErrorlangMode().equals("1")) {
							errorMsg = "인증서 비밀번호 복호화 실패하였습니다. 비밀번호 암호화파일을 다시 생성하세요. zenvetia.xml.util.XmlSignature of getG2BCode Error : 인증서 Passwd 복호화 실패(구방식) " +
			 				   "\n에러 message: " + cu.getErrorMsg() +
			 				   "\n Exception message: " + cu.getStackTraceMsg() +
			 				   "\n totalMemory: " + Runtime.getRuntime().totalMemory() +
			 				   "\n freeMemory: " + Runtime.getRuntime().freeMemory();
			 				 errlog(errorMsg); 
						} else {
							errorMsg = "zenvetia.xml.util.XmlSignature of getG2BCode Error : cert Passwd decryption failed!(old) " +
							   "\nError message: " + cu.getErrorMsg() +
							   "\n Exception message: " + cu.getStackTraceMsg() +
							   "\n totalMemory: " + Runtime.getRuntime().totalMemory() +
							   "\n freeMemory: " + Runtime.getRuntime().freeMemory();
							errlog(errorMsg);
						}
						// cu is finalized before the error text reads its messages and only then
						// cleared, so getErrorMsg and getStackTraceMsg still see the failed
						// attempt.
						cu = null;
					 	   
						return null;
					}
				}
				cu.decryptFinal(); cu = null;
				// The plaintext bytes are turned into the password with the platform default
				// charset, so a non-ASCII password decodes differently on hosts with other
				// defaults.
				return new String(byteOrg);
			} else {
				String ret = "";
				ret = CipherUtil.envDecrypt(encData);
				if( ret != null ) return ret;
				
				if (XmlSecu_2.getErrorlangMode().equals("1")) {
					errorMsg = "인증서 비밀번호 복호화 실패하였습니다. 비밀번호 암호화파일을 다시 생성하세요. zenvetia.xml.util.XmlSignature of getG2BCode Error : 인증서 Passwd 복호화 실패(신방식)"; 			                     					 	  
	                 errlog(errorMsg);  
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of getG2BCode Error : cert Passwd decryption failed!(new)"; 			                     					 	  
	                errlog(errorMsg);
				}
	                   
				 return null;
			}
		} catch(Exception e) {
			// Any exception, including one from Base64 decoding, drops both ZenveTia providers,
			// re-registers them and calls this method again. No retry count is kept, so input that
			// fails every time recurses until the stack overflows.
			Security.removeProvider("ZenveTia");
			Security.removeProvider("ZenveTia_advance");
			ZenveTia.addProvider();
			return getG2BCode(encData);
		}		
	}
	
	/**
   	 * 전역변수 clear
   	 */
	private void clearVariable() {
		referenceList.clear();       			//reference의 URI정보 담고있는 Array
		referenceTypeList.clear();   			//reference type 정보 Array
		transformList.clear();       			//transform 정보 담고있는 Array의 index
		transElementList.clear();					 //transform ElementX Array 
		cidFilePath.clear();
		cidFileData.clear();
		manifestList.clear();        			//Manifest reference URI 정보 담고있는 Array
		maniReferenceList.clear();       			//Manifest id값 담고있는 Array
		maniTransformList.clear();	 			//Manifest transform 정보 담고있는 Array의 index
		maniTransElementList.clear();				//Manifest transform Elements Array
		maniCidFilePath.clear(); 				//Manifest cid에서 file의 full path의 값들 담고있는 Array
		maniCidFileData.clear();				//Manifest cid에서 file의 base64 값 담고있는 Array(파일단위)
		setManifestDataList.clear();			//set Manifest XML 문법 저장
		setManiReferenceList.clear();		    //set Manifest id값 담고있는 Array    
		setManiTransformList.clear();			//set Manifest transform 정보 담고있는 Array의 index
		setManiCidFilePath.clear();				//set Manifest cid에서 file의 full path의 값들 담고있는 Array
		setManiCidFileData.clear();			//set Manifest cid에서 file의 base64 값 담고있는 Array(파일단위)	
   	}
    /** Transforms Algorithm 체크
	 * 1.Canonical XML without Comment 2.Canonical XML 4.XPath1.0 5.Enveloped Signature
	 * 6.base64Decode, SwAProfile Signature Transform 또는 null 일 때 true 아니면 false 리턴.
	 * @return boolean
	 * @param  String
	 */
	private boolean chkTransAlgo(String TtransAlgo) {
		if (TtransAlgo == null) // null 일때 return true
			return true;
		else if (TtransAlgo.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315"))
			return true; //1.Canonical XML without Comment
		else if (TtransAlgo.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments"))
				return true; // 2.Canonical XML
		else if (TtransAlgo.equals("http://www.w3.org/TR/1999/REC-xpath-19991116"))
				return true;     // 4.XPath1.0
		else  if(TtransAlgo.equals("http://www.w3.org/2000/09/xmldsig#enveloped-signature"))
				return true;   // 5.Enveloped Signature
		else  if(TtransAlgo.equals("http://www.w3.org/2000/09/xmldsig#base64"))
			  	return true;   // 6.Decode base64
		else  if(TtransAlgo.equals("http://docs.oasis-open.org/wss/oasis-wss-SwAProfile-1.1#Attachment-Content-Signature-Transform"))
				return true;  // SwAProfile Signature Transform
	    else 
		 		return false;
    }
	
	/** list Reference 체크
	 * 1.내부참조 "" 2.내부 참조 #attachContent 3.외부 참조 cid:.gif 
	 * @return boolean
	 * @param  String
	 */
	private boolean chkReference(String compare_list) {
		String list = compare_list;
		// The first branch matches a literal two-character string made of two double quote
		// characters, not the empty string, and it also accepts the whole-document XPointer.
		if (compare_list.equals("\"\"") || compare_list.equals("xpointer(/)")) // 1.내부참조 "" 2. xpointer(/)
			return true;
		else if(list.startsWith("#")) //2.내부 참조 #attachContent
			return true;            
        else if(compare_list.indexOf("http:") > -1 && 
                	list.lastIndexOf("#") <= -1) // 2.외부 참조 http:filename.gif
			                            return true; 
        else if(compare_list.indexOf("http:") > -1 && 
                	list.lastIndexOf("#") > -1) // 3.내부 참조 http:#object1
			                            return true; 
		else if(compare_list.indexOf("cid:") > -1 && 
				    compare_list.length() > 4) // 2.외부 참조 cid:filename.gif
			                        return true; 
		else                                
			return false;
    }
	
	
}
