package zenvetia.sgic.xml.signature;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.Security;
import java.util.ArrayList;
import java.util.Date;
import java.util.Stack;

import zenvetia.core.provider.ZenveTia;
import zenvetia.crypto.util.Base64Util;
import zenvetia.crypto.util.CertUtil;
import zenvetia.crypto.util.CipherUtil;
import zenvetia.crypto.util.MDUtil;
import zenvetia.crypto.util.SignUtil;
import zenvetia.sgic.log.LogWriter;
import zenvetia.sgic.xml.canonicalization.CanonicalizationXML;
import zenvetia.sgic.xml.signature.keyinfo.X509;
import zenvetia.sgic.xml.transform.XPathExpressions;
import zenvetia.sgic.xml.util.XmlSecu;
import zenvetia.sgic.xml.util.XmlUtil;

/** 
 * XMLSignature 전자서명을 생성하는 클래스 생성 및 전자서명을 수행하는 클래스 <br>
 * <ds:Signature Id="signName_Id号" xmlns:ds="http://www.w3.org/2000/09/xmldsig#"
 * xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
 * xsi:schemaLocation="http://www.w3.org/2000/09/xmldsig# xmldsig-core-schema.xsd">
 * <p>
 * <ds:SignedInfo>
 * <ds:CanonicalizationMethod Algorithm="Canonical_Algorithm" ></ds:CanonicalizationMethod>
 * <ds:SignatureMethod Algorithm="Signature_Algorithm"></ds:SignatureMethod>
 * <ds:Reference URI="URI_Value">
 * <ds:Transforms>
 * <ds:Transform Algorithm="Transform_Algorithm"></ds:Transform>
 * <ds:Transform Algorithm="Transform_Algorithm"></ds:Transform>
 * </ds:Transforms>
 * <ds:DigestMethod Algorithm="DigestMethod_Algorithm"></ds:DigestMethod>
 * <ds:DigestValue>MFwwXDANBgkqhkiG9w0BAQEFAANLADBIAkEA1LQQQvs8AoqPT2JdnFonbCVAgHj1O/9PkdZwDgMuuTzBmObFcYwnDYVHJtgfpy300IVwBieCFIzSLQABjtH2LQIDAQAB</ds:DigestValue>
 * </ds:Reference>
 * </ds:SignedInfo>
 * <ds:SignatureValue>SignatureValue</ds:SignatureValue>
 * <ds:KeyInfo>
 * <ds:X509Data>
 * <ds:X509Certificate>base64_Certificate_Info</ds:X509Certificate>
 * </ds:X509Data>
 * <ds:KeyValue>
 * <ds:DSAKeyValue>
 * <!-- 공개키 구성시 필수적으로 필요한 변수 -->
 * <ds:P>
 * base64_p
 * </ds:P>
 * <ds:Q>
 * base64_q
 * </ds:Q>
 * <ds:G>
 * base64_g
 * </ds:G>
 * <ds:Y>
 * base64_y
 * </ds:Y>
 * <ds:Counter>
 * Counter_Value
 * </ds:Counter>
 * <ds:Seed>
 * base64_Seed
 * </ds:Seed>
 * <ds:PgenCounter>
 * base64_PgenCounter
 * </ds:PgenCounter>
 * </ds:DSAKeyValue>
 * </ds:KeyValue>
 * </ds:KeyInfo>
 * <ds:Object>
 * manifest_data부분
 * <ds:Manifest Id="manifest_ID">
 * <ds:Reference URI="URI_Value" Type="Type_URI_Value">
 * <ds:Transforms>
 * <ds:Transform Algorithm="Transform_Algorithm"></ds:Transform>
 * <ds:Transform Algorithm="Transform_Algorithm"></ds:Transform>
 * </ds:Transforms>
 * <ds:DigestMethod Algorithm="DigestMethod_Algorithm"></ds:DigestMethod>
 * <ds:DigestValue>base64_value</ds:DigestValue>
 * </ds:Reference>
 * </ds:Manifest>
 * </ds:Object>
 * </ds:Signature>
 */
public class SignXml {
	/** 환경설정 정보를 가진 XmlSecu 객체 */
    private XmlSecu xmlSecu = null;

	/** 로그 파일 관련 정보 선언 */
    private PrintWriter outLog, errLog;
    private boolean bOut, bErr;

	/** 로그 생성을 위한 경로 파일명 */
    private String logFilePath = null;
	/** 전자서명 생성을 위한 SignUtil 객체 선언 */
    private SignUtil su = null;
    /** Message Digest 생성을 위한 MDUtil 객체 선언 */
    private MDUtil mu = null;
    private String EncSigString = "", StringRcvCert = "";
    private String[] encTag = null;
    private String sigString = "";
	/** 사용되는 알고리즘별 String 값 */
	private final String C14NAlgo = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315", xPathAlgo = "http://www.w3.org/TR/1999/REC-xpath-19991116";
    private final String signatureName1 = "xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\"";
    private final String signatureName2 = "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"";
    public String enc_encoding = "EUC-KR",encdeclaration_encoding = "EUC-KR",sign_encoding = "EUC-KR",file_encoding = "EUC-KR";


    /**
	 * SignXml class 생성자 객체 생성<br>
	 * 환경설정 파일에 대한 정보를 포함하고 있는 XmlSecu class 객체
	 * @param xmlsecu 환경설정 정보를 가진 XmlSecu 객체
	 */
	public SignXml(XmlSecu xmlsecu) throws Exception {
    	// Configuration errors are logged and not rethrown, so an instance can exist even when
    	// initLog did not finish.
    	try{
    		this.xmlSecu = xmlsecu;
			this.enc_encoding = xmlsecu.enc_encoding; // 암호화시 인코딩 설정변수
			this.encdeclaration_encoding = xmlsecu.encdeclaration_encoding; // XML encoding선언변수
			this.sign_encoding = xmlsecu.sign_encoding; // 전자서명시 인코딩 설정변수 : xPath사용
			this.file_encoding = xmlsecu.file_encoding; // file인코딩 설정변수
    		initLog(xmlSecu.getLogNO());
    	}catch(Exception e){
        	errlog(e, "zenvetia.xml.signature.SignXml Exception");
    	}
    }

	/** 환경설정 파일에서 지정된 로그 파일설정 관련 내용을 읽어 로그파일을 생성 */
    private void initLog(int logNo) {
    	// The log settings are chosen by the number from getLogNO, and both flags are read once
    	// here.
    	logFilePath = xmlSecu.getLogFilePath(logNo);
    	bOut = xmlSecu.getOutFlag(logNo);
    	bErr = xmlSecu.getErrFlag(logNo);
	// Log파일경로 설정
	File fileLoc = new File(logFilePath.substring(0, logFilePath.length()-9));
    	if(!fileLoc.exists()){
    		fileLoc.mkdir();
    	}
    	fileLoc = new File(logFilePath);
    	if(!fileLoc.exists()){
    		fileLoc.mkdir();
    	}
    	//환경설정 파일내의 LogFileName 설정
    	logFilePath = xmlSecu.getLogFileName(logNo);
    }

    /**
     * The file is opened in append mode and closed on every call, so nothing stays open between
     * messages.
     */
    private void log(String msg) {
    	if (bOut) {
	    try {
		outLog = new PrintWriter(new FileWriter(logFilePath + ".out", true), true);
		outLog.println("["+new Date()+"] "+msg);
	    }
	    catch (IOException ioe) {
		System.err.println("Can't open the log file: " + logFilePath);
		outLog = new PrintWriter(new StringWriter());
	    }
	    finally{
	    	outLog.close();
	    }
    	}
    }

    /**
     * Same behaviour as log: appends to the .out file only when bOut is set.
     */
    private void slog(String msg) {
    	if (bOut) {
	    try {
		outLog = new PrintWriter(new FileWriter(logFilePath + ".out", true), true);
		outLog.println("["+new Date()+"] "+msg);
	    }
	    catch (IOException ioe) {
		System.err.println("Can't open the log file: " + logFilePath);
		outLog = new PrintWriter(new StringWriter());
	    }
	    finally{
	    	outLog.close();
	    }
    	}
    }

    private void errlog(String msg) {
    	if (bErr) {
	    try {
		errLog = new PrintWriter(new FileWriter(logFilePath + ".err", true), true);
		errLog.println("["+new Date()+"] "+msg);
	    }
	    catch (IOException ioe) {
		System.err.println("Can't open the log file: " + logFilePath);
		errLog = new PrintWriter(new StringWriter());
	    }
	    finally{
	    	errLog.close();
	    }
    	}
    }

    /**
     * The message line is written even when bErr is false; only the stack trace depends on bErr.
     */
    private void errlog(Throwable e, String msg) {
	try {
		errLog = new PrintWriter(new FileWriter(logFilePath + ".err", true), true);
		if (e == null)
			errLog.println("["+new Date()+"] Error-SignXml "+msg);
		else {
			errLog.println("["+new Date()+"] Error-SignXml "+msg);
			if (bErr) e.printStackTrace(errLog);
		}
	}
	catch (IOException ioe) {
		System.err.println("Can't open the log file: " + logFilePath);
		errLog = new PrintWriter(new StringWriter());
	}
	finally{
		errLog.close();
	}
    }

	/**
	*  XML 전자서명 생성 함수
	* @param signatureId Signature 생성시 생성자가 설정한 Signature Tag의 ID설정 변수
	* @param canonicalAlgo Canonicalization 설정 알고리즘 정보
	* <ul>
	* <li>Canonical_XML = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";</li>
	* <li>Canonical_Comment_XML = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments"</li>
	* </ul>
	* @param signatureAlgo 알고리즘 정보와 해쉬값에 대한 정보를 가지고 있는 변수
	* <ul>
	* <li>SHA-1/RSA = "http://www.w3.org/2000/09/xmldsig#rsa-sha1"</li>
	* <li>KCDSA = "http://www.w3.org/2000/09/xmldsig#kcdsa-sha1"</li>
	* </ul>
	* @param referencsData Reference Tag에 설정할 정보
	* @param iKeyOrder 순번
	* @param iKeyType 키타입
	* @param schemaURL 스키마 URL
	* @param isnamespace 네임스페이스 사용여부
	*/
	public String SignXmlFile(String signatureId, String canonicalAlgo, String signatureAlgo,
			String referencsData, int iKeyOrder, int iKeyType, String schemaURL,
			boolean isnamespace, String xmlnode ) throws Exception {
		byte[] bytecert = xmlSecu.getDerCertInfo(iKeyOrder,iKeyType);
		CertUtil certutil = new CertUtil(bytecert);
		boolean gpki_check = false;
	    // Only the certificate's public-key algorithm name is checked, case-insensitively, for
	    // "kcdsa"; this decides whether a KCDSA signature method is allowed at all.
	    if(certutil.getPublicKey().getAlgorithm().toLowerCase().indexOf("kcdsa") > -1) gpki_check = true;
		// A non-KCDSA certificate with the kcdsa-sha1 method is refused with null before any key
		// is loaded. A KCDSA certificate is not checked against the method here.
		if(!gpki_check){
			if((signatureAlgo.equals("http://www.w3.org/2000/09/xmldsig#kcdsa-sha1"))){
				String errmessage = "zenvetia.xml.signature.SignXml of SignXmlFile Error : NPKI Cert "+signatureAlgo+ " NOSuchAlgorithm.";
				log(errmessage); //  로그 파일에 추가 저장한다.
				errlog(errmessage); //  로그 파일에 추가 저장한다.
				return null;
			}
		}
		try {
			// getSign returns only the opening Signature tag, SignedInfo and SignatureValue. This
			// method appends KeyInfo and the closing tag, so the element order matches the layout
			// in the class comment.
			String signString = this.getSign(signatureId, canonicalAlgo, signatureAlgo, referencsData, bytecert,
			xmlSecu.getDerPriInfo(iKeyOrder,iKeyType),xmlSecu.getPasswd2(iKeyOrder), schemaURL, isnamespace);
			if (signString == null) {
				String temperrorMessage = "zenvetia.xml.signature.SignXml of SignXmlFile Error : getSign signatureId ["+
					signatureId+"]\n canonicalAlgo ["+canonicalAlgo+"]\n signatureAlgo ["+signatureAlgo+"]\n referencsData ["+
					referencsData+"]\n iKeyOrder ["+iKeyOrder+"]\n iKeyType ["+iKeyType+"]";
				log(temperrorMessage); //  로그 파일에 추가 저장한다.
				errlog(temperrorMessage); //  로그 파일에 추가 저장한다.
				return null;
			}

			X509 x509 = new X509(xmlSecu.getDerCertInfo(iKeyOrder,iKeyType),xmlSecu.getisX509Certificate());
			String str_Keyinfo = "";

			// KeyInfo 가 있을경우 KeyInfo를 사용
			if(!xmlnode.equals("")){
				str_Keyinfo += "    <ds:KeyInfo>\n";
				str_Keyinfo += xmlnode;
				str_Keyinfo += "    </ds:KeyInfo>\n";
			} else { // KeyInfo 가 없을 경우 New Keyinfo

				// A null result means no KeyInfo could be built for this algorithm, so the whole
				// signature is dropped rather than returned without KeyInfo.
				str_Keyinfo = x509.getKeyinfo(signatureAlgo);
				if (str_Keyinfo == null) {
					String temperrorMessage = "zenvetia.xml.signature.SignXml of SignXmlFile Error : getKeyinfo iKeyOrder ["+
						iKeyOrder+"]\n iKeyType ["+iKeyType+"]";
					log(temperrorMessage); //  로그 파일에 추가 저장한다.
					errlog(temperrorMessage); //  로그 파일에 추가 저장한다.
					return null;
				}
			}
			signString += str_Keyinfo;
			signString += "</ds:Signature>";
			return signString;
		}catch (Exception e) {
			String temperrorMessage = "zenvetia.xml.signature.SignXml of SignXmlFile Exception ["+e.toString()+
				"] signatureId ["+signatureId+"]\n canonicalAlgo ["+canonicalAlgo+"]\n signatureAlgo ["+signatureAlgo+
				"]\n referencsData ["+referencsData+"]\n iKeyOrder ["+iKeyOrder+
				"]\n iKeyType ["+iKeyType+"]";
			log(temperrorMessage); //  로그 파일에 추가 저장한다.
			errlog(temperrorMessage); //  로그 파일에 추가 저장한다.
			return null;
    		}
    	}

	/**
	*  XML 전자서명 생성 함수(manifest 사용할경우)
	* @param signatureId Signature 생성시 생성자가 설정한 Signature Tag의 ID설정 변수
	* @param canonicalAlgo Canonicalization 설정 알고리즘 정보
	* <ul>
	* <li>Canonical_XML = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";</li>
	* <li>Canonical_Comment_XML = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments"</li>
	* </ul>
	* @param signatureAlgo 알고리즘 정보와 해쉬값에 대한 정보를 가지고 있는 변수
	* <ul>
	* <li>SHA-1/RSA = "http://www.w3.org/2000/09/xmldsig#rsa-sha1"</li>
	* <li>KCDSA = "http://www.w3.org/2000/09/xmldsig#kcdsa-sha1"</li>
	* </ul>
	* @param referencsData Reference Tag에 설정할 정보
	* @param manifestData manifest 정보
	* @param iKeyOrder 순번
	* @param iKeyType 키타입
	* @param schemaURL 스키마 URL
	* @param isnamespace 네임스페이스 사용여부
	*/
	public String SignXmlFile(String signatureId, String canonicalAlgo, String signatureAlgo,
			String referencsData, ArrayList manifestData,
			int iKeyOrder, int iKeyType, String schemaURL,
			boolean isnamespace, String xmlnode ) throws Exception {
		byte[] bytecert = xmlSecu.getDerCertInfo(iKeyOrder,iKeyType);

		CertUtil certutil = new CertUtil(bytecert);
	    boolean gpki_check = false;
	    // Same certificate and method check as the single-reference overload; it must stay before
	    // getSign so no private key is touched for a refused combination.
	    if(certutil.getPublicKey().getAlgorithm().toLowerCase().indexOf("kcdsa") > -1) gpki_check = true;

		if(!gpki_check){
		        if(signatureAlgo.equals("http://www.w3.org/2000/09/xmldsig#kcdsa-sha1")){
				String errmessage = "zenvetia.xml.signature.SignXml of SignXmlFile Error : NPKI Cert "+signatureAlgo+ " NOSuchAlgorithm.";
				log(errmessage); //  로그 파일에 추가 저장한다.
				errlog(errmessage); //  로그 파일에 추가 저장한다.
				return null;
		        }
		}

		try {
			String signString = this.getSign(signatureId, canonicalAlgo, signatureAlgo, referencsData, bytecert,
			xmlSecu.getDerPriInfo(iKeyOrder,iKeyType),xmlSecu.getPasswd2(iKeyOrder), schemaURL, isnamespace);
			if (signString == null) {
				String temperrorMessage = "zenvetia.xml.signature.SignXml of SignXmlFile Error : getSign signatureId ["+
					signatureId+"]\n canonicalAlgo ["+canonicalAlgo+"]\n signatureAlgo ["+signatureAlgo+"]\n referencsData ["+
					referencsData+"]\n iKeyOrder ["+iKeyOrder+"]\n iKeyType ["+iKeyType+"]";
				log(temperrorMessage); //  로그 파일에 추가 저장한다.
				errlog(temperrorMessage); //  로그 파일에 추가 저장한다.
				return null;
			}

			X509 x509 = new X509(xmlSecu.getDerCertInfo(iKeyOrder,iKeyType),xmlSecu.getisX509Certificate());
			String str_Keyinfo = "";

			// KeyInfo 가 있을경우 KeyInfo를 사용
			if(!xmlnode.equals("")){
				str_Keyinfo += "    <ds:KeyInfo>\n";
				str_Keyinfo += xmlnode;
				str_Keyinfo += "    </ds:KeyInfo>\n";
			} else { // KeyInfo 가 없을 경우 New Keyinfo
				str_Keyinfo = x509.getKeyinfo(signatureAlgo);
				if (str_Keyinfo == null) {
					String temperrorMessage = "zenvetia.xml.signature.SignXml of SignXmlFile Error : getKeyinfo iKeyOrder ["+
						iKeyOrder+"]\n iKeyType ["+iKeyType+"]";
					log(temperrorMessage); //  로그 파일에 추가 저장한다.
					errlog(temperrorMessage); //  로그 파일에 추가 저장한다.
					return null;
				}
			}
			signString += str_Keyinfo;
			// The manifest goes after KeyInfo and before the closing tag; an empty list adds
			// nothing.
			signString += getManifest(manifestData);
			signString += "</ds:Signature>";

			return signString;
		}catch (Exception e) {
			String temperrorMessage = "zenvetia.xml.signature.SignXml of SignXmlFile Exception ["+e.toString()+
				"] signatureId ["+signatureId+"]\n canonicalAlgo ["+canonicalAlgo+"]\n signatureAlgo ["+signatureAlgo+
				"]\n referencsData ["+referencsData+"]\n iKeyOrder ["+iKeyOrder+
				"]\n iKeyType ["+iKeyType+"]";
			log(temperrorMessage); //  로그 파일에 추가 저장한다.
			errlog(temperrorMessage); //  로그 파일에 추가 저장한다.
			return null;
    		}
    	}

	/**
	*  XML 전자서명 생성 함수(manifest 사용,특정위치 사용)
	* @param signatureId Signature 생성시 생성자가 설정한 Signature Tag의 ID설정 변수
	* @param canonicalAlgo Canonicalization 설정 알고리즘 정보
	* <ul>
	* <li>Canonical_XML = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";</li>
	* <li>Canonical_Comment_XML = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments"</li>
	* </ul>
	* @param signatureAlgo 알고리즘 정보와 해쉬값에 대한 정보를 가지고 있는 변수
	* <ul>
	* <li>SHA-1/RSA = "http://www.w3.org/2000/09/xmldsig#rsa-sha1"</li>
	* <li>KCDSA = "http://www.w3.org/2000/09/xmldsig#kcdsa-sha1"</li>
	* </ul>
	* @param referencsData Reference Tag에 설정할 정보
	* @param manifestData manifest 정보
	* @param iKeyOrder 순번
	* @param iKeyType 키타입
	* @param xmlFile xml File
	* @param sigPosition 전자서명 위치
	* @param schemaURL 스키마 URL
	* @param isnamespace 네임스페이스 사용여부
	*/
	public String SignXmlFile(String signatureId,
			String canonicalAlgo, String signatureAlgo,
			String referencsData, ArrayList manifestData,
			int iKeyOrder, int iKeyType, String xmlFile, String sigPosition,
			String schemaURL, boolean isnamespace, String xmlnode ) throws Exception {
		byte[] bytecert = xmlSecu.getDerCertInfo(iKeyOrder,iKeyType);

		CertUtil certutil = new CertUtil(bytecert);
	    boolean gpki_check = false;
	    // Same certificate and method check as the other overloads.
	    if(certutil.getPublicKey().getAlgorithm().toLowerCase().indexOf("kcdsa") > -1) gpki_check = true;

		if(!gpki_check){
	        if(signatureAlgo.equals("http://www.w3.org/2000/09/xmldsig#kcdsa-sha1")){
			String errmessage = "zenvetia.xml.signature.SignXml of SignXmlFile Error : NPKI Cert "+signatureAlgo+ " NOSuchAlgorithm.";
			log(errmessage); //  로그 파일에 추가 저장한다.
			errlog(errmessage); //  로그 파일에 추가 저장한다.
			return null;
	        }
		}

		try {
			// Unlike the other overloads, getSignFile reads xmlFile to collect the namespaces in
			// scope at sigPosition, so the file must exist and be readable in file_encoding.
			String signString = this.getSignFile(signatureId, canonicalAlgo, signatureAlgo, referencsData, bytecert,
			xmlSecu.getDerPriInfo(iKeyOrder,iKeyType),xmlSecu.getPasswd2(iKeyOrder), xmlFile, sigPosition,
			schemaURL, isnamespace);
			if (signString == null) {
				String temperrorMessage = "zenvetia.xml.signature.SignXml of SignXmlFile Error : getSign signatureId ["+
					signatureId+"]\n canonicalAlgo ["+canonicalAlgo+"]\n signatureAlgo ["+signatureAlgo+"]\n referencsData ["+
					referencsData+"]\n iKeyOrder ["+iKeyOrder+"]\n iKeyType ["+iKeyType+"]\n xmlFile ["+xmlFile+"]\n sigPosition ["+sigPosition+"]";
				log(temperrorMessage); //  로그 파일에 추가 저장한다.
				errlog(temperrorMessage); //  로그 파일에 추가 저장한다.
				return null;
			}

			X509 x509 = new X509(xmlSecu.getDerCertInfo(iKeyOrder,iKeyType),xmlSecu.getisX509Certificate());
			String str_Keyinfo = "";

			// KeyInfo 가 있을경우 KeyInfo를 사용
			if(!xmlnode.equals("")){
				str_Keyinfo += "    <ds:KeyInfo>\n";
				str_Keyinfo += xmlnode;
				str_Keyinfo += "    </ds:KeyInfo>\n";
			} else { // KeyInfo 가 없을 경우 New Keyinfo

				str_Keyinfo = x509.getKeyinfo(signatureAlgo);
				if (str_Keyinfo == null) {
					String temperrorMessage = "zenvetia.xml.signature.SignXml of SignXmlFile Error : getKeyinfo iKeyOrder ["+
						iKeyOrder+"]\n iKeyType ["+iKeyType+"]";
					log(temperrorMessage); //  로그 파일에 추가 저장한다.
					errlog(temperrorMessage); //  로그 파일에 추가 저장한다.
					return null;
				}
			}
			signString += str_Keyinfo;
			signString += getManifest(manifestData);
			signString += "</ds:Signature>";
			return signString;
		}catch (Exception e) {
			String temperrorMessage = "zenvetia.xml.signature.SignXml of SignXmlFile Exception ["+e.toString()+
				"] signatureId ["+signatureId+"]\n canonicalAlgo ["+canonicalAlgo+"]\n signatureAlgo ["+signatureAlgo+
				"]\n referencsData ["+referencsData+"]\n iKeyOrder ["+iKeyOrder+
				"]\n iKeyType ["+iKeyType+"]\n xmlFile ["+xmlFile+"]\n sigPosition ["+sigPosition+"]";
			log(temperrorMessage); //  로그 파일에 추가 저장한다.
			errlog(temperrorMessage); //  로그 파일에 추가 저장한다.
			return null;
    		}
    	}

	/**
	*  XML 전자서명 생성 함수(manifest 사용,특정위치 사용,버퍼용)
	* @param signatureId Signature 생성시 생성자가 설정한 Signature Tag의 ID설정 변수
	* @param canonicalAlgo Canonicalization 설정 알고리즘 정보
	* <ul>
	* <li>Canonical_XML = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";</li>
	* <li>Canonical_Comment_XML = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments"</li>
	* </ul>
	* @param signatureAlgo 알고리즘 정보와 해쉬값에 대한 정보를 가지고 있는 변수
	* <ul>
	* <li>SHA-1/RSA = "http://www.w3.org/2000/09/xmldsig#rsa-sha1"</li>
	* <li>KCDSA = "http://www.w3.org/2000/09/xmldsig#kcdsa-sha1"</li>
	* </ul>
	* @param referencsData Reference Tag에 설정할 정보
	* @param manifestData manifest 정보
	* @param byteCert 인증서 바이트 정보
	* @param byteKey 개인키 바이트 정보
	* @param passwd 개인키 비밀번호
	* @param xmlFile xml File
	* @param sigPosition 전자서명 위치
	* @param schemaURL 스키마 URL
	* @param isnamespace 네임스페이스 사용여부
	*/
	public String SignXmlFile(String signatureId,
			String canonicalAlgo, String signatureAlgo,
			String referencsData, ArrayList manifestData,
			byte[] byteCert, byte[] byteKey, String passwd,
			String xmlFile, String sigPosition,
			String schemaURL, boolean isnamespace, String xmlnode ) throws Exception {

		CertUtil certutil = new CertUtil(byteCert);
	    boolean gpki_check = false;
	    // The certificate here comes from the caller, not from the configuration, but the same
	    // KCDSA check applies.
	    if(certutil.getPublicKey().getAlgorithm().toLowerCase().indexOf("kcdsa") > -1) gpki_check = true;

		if(!gpki_check){
	        if(signatureAlgo.equals("http://www.w3.org/2000/09/xmldsig#kcdsa-sha1")){
			String errmessage = "zenvetia.xml.signature.SignXml of SignXmlFile Error : NPKI Cert "+signatureAlgo+ " NOSuchAlgorithm.";
			log(errmessage); //  로그 파일에 추가 저장한다.
			errlog(errmessage); //  로그 파일에 추가 저장한다.
			return null;
	        }
		}


		try {
			// The password goes through getG2BCode twice, so passwd must be encoded twice over. If
			// either pass fails, getG2BCode yields null and that null is passed on as the
			// password.
			String signString = this.getSignFile(signatureId, canonicalAlgo, signatureAlgo, referencsData,
							byteCert, byteKey, getG2BCode(getG2BCode(passwd)),
							xmlFile, sigPosition, schemaURL, isnamespace);
			if (signString == null) {
				String temperrorMessage = "zenvetia.xml.signature.SignXml of SignXmlFile Error : getSign signatureId ["+
					signatureId+"]\n canonicalAlgo ["+canonicalAlgo+"]\n signatureAlgo ["+signatureAlgo+"]\n referencsData ["+
					referencsData+"]\n xmlFile ["+xmlFile+"]\n sigPosition ["+sigPosition+"]";
				log(temperrorMessage); //  로그 파일에 추가 저장한다.
				errlog(temperrorMessage); //  로그 파일에 추가 저장한다.
				return null;
			}

			// Only the certificate bytes come from the caller; the choice of X509Certificate
			// output is still read from xmlSecu.
			X509 x509 = new X509(byteCert,xmlSecu.getisX509Certificate());
			String str_Keyinfo = "";

			// KeyInfo 가 있을경우 KeyInfo를 사용
			if(!xmlnode.equals("")){
				str_Keyinfo += "    <ds:KeyInfo>\n";
				str_Keyinfo += xmlnode;
				str_Keyinfo += "    </ds:KeyInfo>\n";
			} else { // KeyInfo 가 없을 경우 New Keyinfo

				str_Keyinfo = x509.getKeyinfo(signatureAlgo);
				if (str_Keyinfo == null) {
					String temperrorMessage = "zenvetia.xml.signature.SignXml of SignXmlFile Error : getKeyinfo";
					log(temperrorMessage); //  로그 파일에 추가 저장한다.
					errlog(temperrorMessage); //  로그 파일에 추가 저장한다.
					return null;
				}
			}
			signString += str_Keyinfo;
			signString += getManifest(manifestData);
			signString += "</ds:Signature>";

			return signString;
		}catch (Exception e) {
			String temperrorMessage = "zenvetia.xml.signature.SignXml of SignXmlFile Exception ["+e.toString()+
				"] signatureId ["+signatureId+"]\n canonicalAlgo ["+canonicalAlgo+"]\n signatureAlgo ["+signatureAlgo+
				"]\n referencsData ["+referencsData+"]\n xmlFile ["+xmlFile+"]\n sigPosition ["+sigPosition+"]";
			log(temperrorMessage); //  로그 파일에 추가 저장한다.
			errlog(temperrorMessage); //  로그 파일에 추가 저장한다.
			return null;
    		}
    	}

	/**
	*  XML 전자서명 생성 함수(manifest 사용,특정위치 사용)
	* @param signatureId Signature 생성시 생성자가 설정한 Signature Tag의 Id설정 변수
	* @param canonicalAlgo Canonicalization 설정 알고리즘 정보
	* <ul>
	* <li>Canonical_XML = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";</li>
	* <li>Canonical_Comment_XML = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments"</li>
	* </ul>
	* @param signatureAlgo 알고리즘 정보와 해쉬값에 대한 정보를 가지고 있는 변수
	* <ul>
	* <li>SHA-1/RSA = "http://www.w3.org/2000/09/xmldsig#rsa-sha1"</li>
	* <li>KCDSA = "http://www.w3.org/2000/09/xmldsig#kcdsa-sha1"</li>
	* </ul>
	* @param referencsData Reference Tag에 설정할 정보
	* @param manifestData manifest 정보
	* @param iKeyOrder 순번
	* @param iKeyType 키타입
	* @param xmlData xml data
	* @param sigPosition 전자서명 위치
	* @param schemaURL 스키마 URL
	* @param isnamespace 네임스페이스 사용여부
	*/
	public String SignXmlData(String signatureId,
			String canonicalAlgo, String signatureAlgo,
			String referencsData, ArrayList manifestData,
			int iKeyOrder, int iKeyType, String xmlData, String sigPosition,
			String schemaURL, boolean isnamespace, String xmlnode ) throws Exception {
					byte[] bytecert = xmlSecu.getDerCertInfo(iKeyOrder,iKeyType);

		CertUtil certutil = new CertUtil(bytecert);
	    boolean gpki_check = false;
	    // Same certificate and method check as the file-based overloads.
	    if(certutil.getPublicKey().getAlgorithm().toLowerCase().indexOf("kcdsa") > -1) gpki_check = true;

		if(!gpki_check){
	        if(signatureAlgo.equals("http://www.w3.org/2000/09/xmldsig#kcdsa-sha1")){
			String errmessage = "zenvetia.xml.signature.SignXml of SignXmlData Error : NPKI Cert "+signatureAlgo+ " NOSuchAlgorithm.";
			log(errmessage); //  로그 파일에 추가 저장한다.
			errlog(errmessage); //  로그 파일에 추가 저장한다.
			return null;
	        	}
		}

		try {
			// getSignData works on xmlData held in memory instead of reading a file, but otherwise
			// follows getSignFile.
			String signString = this.getSignData(signatureId, canonicalAlgo, signatureAlgo, referencsData, bytecert,
			xmlSecu.getDerPriInfo(iKeyOrder,iKeyType),xmlSecu.getPasswd2(iKeyOrder), xmlData, sigPosition,
			schemaURL, isnamespace);
			if (signString == null) {
				String temperrorMessage = "zenvetia.xml.signature.SignXml of SignXmlData Error : getSign signatureId ["+
					signatureId+"]\n canonicalAlgo ["+canonicalAlgo+"]\n signatureAlgo ["+signatureAlgo+"]\n referencsData ["+
					referencsData+"]\n iKeyOrder ["+iKeyOrder+"]\n iKeyType ["+iKeyType+"]\n xmlData ["+xmlData+"]\n sigPosition ["+sigPosition+"]";
				log(temperrorMessage); //  로그 파일에 추가 저장한다.
				errlog(temperrorMessage); //  로그 파일에 추가 저장한다.
				return null;
			}

			X509 x509 = new X509(xmlSecu.getDerCertInfo(iKeyOrder,iKeyType),xmlSecu.getisX509Certificate());
			String str_Keyinfo = "";

			// KeyInfo 가 있을경우 KeyInfo를 사용
			if(!xmlnode.equals("")){
				str_Keyinfo += "    <ds:KeyInfo>\n";
				str_Keyinfo += xmlnode;
				str_Keyinfo += "    </ds:KeyInfo>\n";
			} else { // KeyInfo 가 없을 경우 New Keyinfo

				str_Keyinfo = x509.getKeyinfo(signatureAlgo);
				if (str_Keyinfo == null) {
					String temperrorMessage = "zenvetia.xml.signature.SignXml of SignXmlData Error : getKeyinfo iKeyOrder ["+
						iKeyOrder+"]\n iKeyType ["+iKeyType+"]";
					log(temperrorMessage); //  로그 파일에 추가 저장한다.
					errlog(temperrorMessage); //  로그 파일에 추가 저장한다.
					return null;
				}
			}
			signString += str_Keyinfo;
			signString += getManifest(manifestData);
			signString += "</ds:Signature>";

			return signString;
		}catch (Exception e) {
			String temperrorMessage = "zenvetia.xml.signature.SignXml of SignXmlData Exception ["+e.toString()+
				"] signatureId ["+signatureId+"]\n canonicalAlgo ["+canonicalAlgo+"]\n signatureAlgo ["+signatureAlgo+
				"]\n referencsData ["+referencsData+"]\n iKeyOrder ["+iKeyOrder+
				"]\n iKeyType ["+iKeyType+"]\n xmlData ["+xmlData+"]\n sigPosition ["+sigPosition+"]";
			log(temperrorMessage); //  로그 파일에 추가 저장한다.
			errlog(temperrorMessage); //  로그 파일에 추가 저장한다.
			return null;
    		}
    	}

	/**
	*  XML 전자서명 생성 함수(manifest 사용,특정위치 사용,버퍼용)
	* @param signatureId Signature 생성시 생성자가 설정한 Signature Tag의 Id설정 변수
	* @param canonicalAlgo Canonicalization 설정 알고리즘 정보
	* <ul>
	* <li>Canonical_XML = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";</li>
	* <li>Canonical_Comment_XML = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments"</li>
	* </ul>
	* @param signatureAlgo 알고리즘 정보와 해쉬값에 대한 정보를 가지고 있는 변수
	* <ul>
	* <li>SHA-1/RSA = "http://www.w3.org/2000/09/xmldsig#rsa-sha1"</li>
	* <li>KCDSA = "http://www.w3.org/2000/09/xmldsig#kcdsa-sha1"</li>
	* </ul>
	* @param referencsData Reference Tag에 설정할 정보
	* @param manifestData manifest 정보
	* @param byteCert 인증서 바이트 정보
	* @param byteKey 개인키 바이트 정보
	* @param passwd 개인키 비밀번호
	* @param xmlData xml data
	* @param sigPosition 전자서명 위치
	* @param schemaURL 스키마 URL
	* @param isnamespace 네임스페이스 사용여부
	*/
	public String SignXmlData(String signatureId,
			String canonicalAlgo, String signatureAlgo,
			String referencsData, ArrayList manifestData,
			byte[] byteCert, byte[] byteKey, String passwd, String xmlData, String sigPosition,
			String schemaURL, boolean isnamespace, String xmlnode ) throws Exception {

		CertUtil certutil = new CertUtil(byteCert);
	    boolean gpki_check = false;
	    if(certutil.getPublicKey().getAlgorithm().toLowerCase().indexOf("kcdsa") > -1) gpki_check = true;

		if(!gpki_check){
	        if(signatureAlgo.equals("http://www.w3.org/2000/09/xmldsig#kcdsa-sha1")){
			String errmessage = "zenvetia.xml.signature.SignXml of SignXmlData Error : NPKI Cert "+signatureAlgo+ " NOSuchAlgorithm.";
			log(errmessage); //  로그 파일에 추가 저장한다.
			errlog(errmessage); //  로그 파일에 추가 저장한다.
			return null;
	        }
		}

		try {
			// As in the byte-array file overload, the password is decoded twice in a row before
			// signing.
			String signString = this.getSignData(signatureId, canonicalAlgo, signatureAlgo, referencsData,
							byteCert, byteKey, getG2BCode(getG2BCode(passwd)),
							xmlData, sigPosition, schemaURL, isnamespace);
			if (signString == null) {
				String temperrorMessage = "zenvetia.xml.signature.SignXml of SignXmlData Error : getSign signatureId ["+
					signatureId+"]\n canonicalAlgo ["+canonicalAlgo+"]\n signatureAlgo ["+signatureAlgo+"]\n referencsData ["+
					referencsData+"]\n xmlData ["+xmlData+"]\n sigPosition ["+sigPosition+"]";
				log(temperrorMessage); //  로그 파일에 추가 저장한다.
				errlog(temperrorMessage); //  로그 파일에 추가 저장한다.
				return null;
			}

			X509 x509 = new X509(byteCert,xmlSecu.getisX509Certificate());
			String str_Keyinfo = "";

			// KeyInfo 가 있을경우 KeyInfo를 사용
			if(!xmlnode.equals("")){
				str_Keyinfo += "    <ds:KeyInfo>\n";
				str_Keyinfo += xmlnode;
				str_Keyinfo += "    </ds:KeyInfo>\n";
			} else { // KeyInfo 가 없을 경우 New Keyinfo

				str_Keyinfo = x509.getKeyinfo(signatureAlgo);
				if (str_Keyinfo == null) {
					String temperrorMessage = "zenvetia.xml.signature.SignXml of SignXmlData Error : getKeyinfo";
					log(temperrorMessage); //  로그 파일에 추가 저장한다.
					errlog(temperrorMessage); //  로그 파일에 추가 저장한다.
					return null;
				}
			}
			signString += str_Keyinfo;
			signString += getManifest(manifestData);
			signString += "</ds:Signature>";

			return signString;
		}catch (Exception e) {
			String temperrorMessage = "zenvetia.xml.signature.SignXml of SignXmlData Exception ["+e.toString()+
				"] ignatureId ["+signatureId+"]\n canonicalAlgo ["+canonicalAlgo+"]\n signatureAlgo ["+signatureAlgo+
				"]\n referencsData ["+referencsData+"]\n xmlData ["+xmlData+"]\n sigPosition ["+sigPosition+"]";
			log(temperrorMessage); //  로그 파일에 추가 저장한다.
			errlog(temperrorMessage); //  로그 파일에 추가 저장한다.
			return null;
    		}
    	}

	/**
	 * Builds the opening Signature tag, SignedInfo and Base64 SignatureValue, and returns null if
	 * canonicalization or signing fails. bytecert is not used here.
	 */
	private String getSign(String signatureId,String canonicalAlgo,String SignatureAlgo,
		String referenceString, byte[] bytecert, byte[] bytekey, String passwd, String schemaURL, boolean isnamespace){


			String signString = "";
			if((signatureId == null) || (signatureId.equals(""))){ // Signature ID가 없는 경우
				// The Id attribute and namespace declarations are written only when isnamespace is
				// true. With isnamespace false, a bare tag is written and a given signatureId is
				// left out.
				if(isnamespace)
				{
					signString += "<ds:Signature xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.w3.org/2000/09/xmldsig# "+schemaURL+"\">\n";
				}else{
					signString += "<ds:Signature>\n";
				}
			}else{
				if(isnamespace)
				{
					signString += "<ds:Signature Id=\"" + signatureId +"\" xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.w3.org/2000/09/xmldsig# "+schemaURL+"\">\n";
				}else{
					signString += "<ds:Signature>\n";
				}
			}


      		// signedData is copied into the output before it is canonicalized. The emitted
      		// SignedInfo is the raw text, while the signed bytes are its canonical form, so the
      		// two must be built from the same string.
      		String signedData = "";
		signedData += "\t<ds:SignedInfo>\n";
		signedData += "\t\t<ds:CanonicalizationMethod Algorithm=\""+canonicalAlgo+"\"></ds:CanonicalizationMethod>\n";
		signedData += "\t\t<ds:SignatureMethod Algorithm=\""+SignatureAlgo+"\"></ds:SignatureMethod>\n";
		signedData += referenceString;
		signedData += "\t</ds:SignedInfo>\n";
		signString += signedData;
		// replAlgo maps the algorithm URI to the name the canonicalizer expects, and the same call
		// maps the signature URI for SignUtil.
		CanonicalizationXML C14N = new CanonicalizationXML(XmlUtil.replAlgo(canonicalAlgo));

		if(C14N.setDataXML(new StringBuffer(signedData),C14N)){
			signedData = C14N.getCanonicalizationAlgorithmImplCanonicalXML();
			try{
			SignUtil su = new SignUtil(XmlUtil.replAlgo(SignatureAlgo), false);
			su.signInit(bytekey, passwd);
			// With EUC-KR the bytes come from the platform default charset, not an explicit EUC-KR
			// encoder. Any other sign_encoding is named explicitly and can throw for an unknown
			// charset, which the catch turns into null.
			if(sign_encoding.equalsIgnoreCase("EUC-KR")){
				su.signUpdate(signedData.getBytes());
			}else{
				su.signUpdate(signedData.getBytes(sign_encoding));
			}
			byte [] signature = su.signFinal();
			signString +=  "\t<ds:SignatureValue>" + Base64Util.encode(signature) + "</ds:SignatureValue>\n";
			return signString;
    		}catch (Exception e) {
        		errlog(e,"SignXml of getSign Exception : SignatureValue failed");
        		return null;
    		}
		}else{
			return null;
		}

	}

	/**
	 * Like getSign, but the SignedInfo is canonicalized as if placed at sigPosition in xmlFile, so
	 * inherited namespaces are included in the signed bytes.
	 */
	private String getSignFile(String signatureId,String canonicalAlgo,String SignatureAlgo,
		String referenceString, byte[] bytecert, byte[] bytekey, String passwd, String xmlFile,
		String sigPosition, String schemaURL, boolean isnamespace){


			String signString = "";
			if((signatureId == null) || (signatureId.equals(""))){ // Signature ID가 없는 경우
			if(isnamespace)
				{
				signString += "<ds:Signature xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.w3.org/2000/09/xmldsig# "+schemaURL+"\">\n";
				}else{
				signString += "<ds:Signature>\n";
				}
			}else{
			if(isnamespace)
				{
				signString += "<ds:Signature Id=\"" + signatureId +"\" xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.w3.org/2000/09/xmldsig# "+schemaURL+"\">\n";
				}else{
				signString += "<ds:Signature>\n";
				}
			}


      		String signedData = "";
		signedData += "\t<ds:SignedInfo>\n";
		signedData += "\t\t<ds:CanonicalizationMethod Algorithm=\""+canonicalAlgo+"\"></ds:CanonicalizationMethod>\n";
		signedData += "\t\t<ds:SignatureMethod Algorithm=\""+SignatureAlgo+"\"></ds:SignatureMethod>\n";
		signedData += referenceString;
		signedData += "\t</ds:SignedInfo>\n";
		signString += signedData;

		XPathExpressions Xp = new XPathExpressions(sign_encoding);

		// The XPath result is used only to fill the namespace stack read below. If the bare path
		// gives nothing, the same path is retried with a leading "/".
		String s = Xp.getXPathResult(XmlUtil.readStringFileName(xmlFile,file_encoding),sigPosition);
		if(s == null) s = Xp.getXPathResult(XmlUtil.readStringFileName(xmlFile,file_encoding),"/"+sigPosition);
		// The ds and xsi declarations are pushed only when absent, so the canonical SignedInfo
		// declares each once even when the document already binds them.
		Stack stackName = Xp.getSignNamespace();
		if(stackName.search(signatureName1) == -1) stackName.push(signatureName1);
		if(stackName.search(signatureName2) == -1) stackName.push(signatureName2);
		CanonicalizationXML CXML = new CanonicalizationXML(XmlUtil.replAlgo(canonicalAlgo),"ds:SignedInfo",stackName);
		byte[] bytesignedData = null;
		if(CXML.setXPathDataXML(signedData,CXML)){
			// The signed bytes are the UTF form of the canonical output, whatever sign_encoding
			// says.
			bytesignedData = CXML.getCanonicalizationAlgorithmImplCanonicalXMLUTFByte();
			try{
				SignUtil su = new SignUtil(XmlUtil.replAlgo(SignatureAlgo), false);
// A null password only adds diagnostic lines to the .err log; signInit is still called with it.
if(passwd == null){
	errlog("algo: " + XmlUtil.replAlgo(SignatureAlgo));
	errlog("passwd: " + passwd);
	errlog("bytekey: " + bytekey);
}
				su.signInit(bytekey, passwd);
				su.signUpdate(bytesignedData);
				// The canonical SignedInfo is written to the .out log when output logging is on,
				// so the exact bytes signed can be compared during verification.
				log("XmlFile ["+xmlFile+"] signed SignedInfo value ["+new String(bytesignedData)+"]");


				byte [] signature = su.signFinal();
				signString +=  "\t<ds:SignatureValue>" + Base64Util.encode(signature) + "</ds:SignatureValue>\n";
				return signString;
			}catch (Exception e) {
				errlog(e,"SignXml of getSignFile Exception : SignatureValue failed");
				return null;
			}
		}else{
			return null;
		}

	}

	/**
	 * In-memory counterpart of getSignFile; xmlData is the document text itself, not a path.
	 */
	private String getSignData(String signatureId,String canonicalAlgo,String SignatureAlgo,
	String referenceString, byte[] bytecert, byte[] bytekey, String passwd, String xmlData,
	String sigPosition, String schemaURL, boolean isnamespace){


			String signString = "";
			if((signatureId == null) || (signatureId.equals(""))){ // Signature ID가 없는 경우
			if(isnamespace)
				{
				signString += "<ds:Signature xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.w3.org/2000/09/xmldsig# "+schemaURL+"\">\n";
				}else{
				signString += "<ds:Signature>\n";
				}
			}else{
			if(isnamespace)
				{
				signString += "<ds:Signature Id=\"" + signatureId +"\" xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.w3.org/2000/09/xmldsig# "+schemaURL+"\">\n";
				}else{
				signString += "<ds:Signature>\n";
				}
			}


      		String signedData = "";
		signedData += "\t<ds:SignedInfo>\n";
		signedData += "\t\t<ds:CanonicalizationMethod Algorithm=\""+canonicalAlgo+"\"></ds:CanonicalizationMethod>\n";
		signedData += "\t\t<ds:SignatureMethod Algorithm=\""+SignatureAlgo+"\"></ds:SignatureMethod>\n";
		signedData += referenceString;
		signedData += "\t</ds:SignedInfo>\n";
		signString += signedData;

		XPathExpressions Xp = new XPathExpressions(sign_encoding);
		String temps = Xp.getXPathResult(xmlData,sigPosition);
		// Same leading "/" retry as getSignFile.
		if(temps == null) temps = Xp.getXPathResult(xmlData,"/"+sigPosition);
		Stack stackName = Xp.getSignNamespace();
		if(stackName.search(signatureName1) == -1) stackName.push(signatureName1);
		if(stackName.search(signatureName2) == -1) stackName.push(signatureName2);
		CanonicalizationXML CXML = new CanonicalizationXML(XmlUtil.replAlgo(canonicalAlgo),"ds:SignedInfo",stackName);
		byte[] bytesignedData = null;
		if(CXML.setXPathDataXML(signedData,CXML)){
			bytesignedData = CXML.getCanonicalizationAlgorithmImplCanonicalXMLUTFByte();
			// This call builds a String that is never used; only bytesignedData is signed.
			new String(CXML.getCanonicalizationAlgorithmImplCanonicalXMLUTF());
			SignUtil su = null;
			try{
				su = new SignUtil(XmlUtil.replAlgo(SignatureAlgo), false);
					su.signInit(bytekey, passwd);
					su.signUpdate(bytesignedData);
					log("xmlData ["+xmlData+"] signed SignedInfo value ["+new String(bytesignedData)+"]");

				byte [] signature = su.signFinal();
				signString +=  "\t<ds:SignatureValue>" + Base64Util.encode(signature) + "</ds:SignatureValue>\n";
				return signString;
			}catch (Exception e) {
				// su is null if SignUtil construction itself threw, so the error and stack-trace
				// text are read only when it exists.
				errlog(e,"SignXml of getSignData Exception : SignatureValue failed" + " \n " + "error message:" + (su == null ? null : su.getErrorMsg())
				+"\n Exception message: " + (su == null ? null : su.getStackTraceMsg()));
				return null;
			}
		}else{
			return null;
		}

	}

    /**
	 * manifest data를 생성하는 합수.<br> 문서내에 다른 데이터를 포함할 경우 사용되는 함수.
	 * <p>
	 * @param manifestData manifest data를 가지고 있는 ArrayList
	 */
	private String getManifest(ArrayList manifestData){
		// Each list element is concatenated through its string form with no separator, so every
		// entry must already be complete XML, such as a full Manifest element.
		String maniString =  null;
		// An empty list yields "" so no empty Object element is written; a null list throws, and
		// the callers' catch blocks turn that into null.
		if(manifestData.size() == 0) return "";
		maniString = "\t<ds:Object>\n";
		for(int i = 0; i < manifestData.size();i++){
			maniString += manifestData.get(i);
		}
		maniString += "\t</ds:Object>\n";
		return maniString;
	}

	/**
	 * If decryption throws, the ZenveTia providers are removed and registered again, then
	 * decryption is retried once. A second failure gives null rather than an exception.
	 */
	protected String getG2BCode(String s){
		try{
			return getDecryptionPass(s);
		}catch(Exception e){
			Security.removeProvider("ZenveTia");
			Security.removeProvider("ZenveTia_advance");
			ZenveTia.addProvider();
			try{
				return getDecryptionPass(s);
			}catch(Exception e1){
				return null;
			}
		}
	}

	/**
	 * On platform 0 the value is Base64-decoded and decrypted with a CipherUtil; any other
	 * platform value uses envDecrypt.
	 */
	private String getDecryptionPass(String s) throws Exception{
		CipherUtil cu = null;
		byte[] byteOrg = null;
		String charSet = null;
		if(XmlSecu.platform == 0){
	        	cu = new CipherUtil();
			cu.decryptInit();
			byteOrg = cu.decryptUpdate(Base64Util.decode(s));
			// A null from decryptUpdate is retried once with a new CipherUtil before giving up.
			if(byteOrg == null){
				cu.decryptFinal();
				cu = null;
				cu = new CipherUtil();
				cu.decryptInit();
				byteOrg = cu.decryptUpdate(Base64Util.decode(s));
				if(byteOrg == null){
					cu.decryptFinal();
					String temperrorMessage = "zenvetia.xml.signature.SignXml to of getG2BCode()\n cert password decryption failed.\n ["+
						cu.getErrorMsg("2")+"\n"+" StackTrace ["+cu.getStackTraceMsg()+"]";
					cu = null;
					// This failure path writes through LogWriter with file_encoding, not through
					// log and errlog, and each file is written only when its flag is set.
					LogWriter outlogwriter = new LogWriter(logFilePath + ".out");
					LogWriter errlogwriter = new LogWriter(logFilePath + ".err");
					errlogwriter.filewrite(temperrorMessage, file_encoding, bErr);
					outlogwriter.filewrite(temperrorMessage, file_encoding, bOut);
					errlogwriter.close();
					outlogwriter.close();
					return null;
				}
			}
			cu.decryptFinal();
			cu = null;
		    // The decrypted bytes become a String in the platform default charset.
		    charSet = new String(byteOrg);
		}else{
			charSet = "";
	        charSet = CipherUtil.envDecrypt(s);
		}
		return charSet;
	}

}
