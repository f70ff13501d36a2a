/*
 * Verifies XML digital signatures over a SignedInfo element. The constructor copies encoding
 * settings from an XmlSecu and prepares log paths. Both public methods follow the same steps. They
 * find the signature prefix and collect namespaces through an XPath query on SignedInfo, adding ds
 * and xsi declarations when absent. They then canonicalize the supplied signedData and check the
 * Base64 signature value against the PEM certificate through SignUtil. Any exception is logged and
 * reported as false, and signaturePrefix is overwritten on every call.
 */
package zenvetia.sgic.xml.signature;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Stack;

import zenvetia.crypto.util.Base64Util;
import zenvetia.crypto.util.CertUtil;
import zenvetia.crypto.util.SignUtil;
import zenvetia.sgic.xml.canonicalization.CanonicalizationXML;
import zenvetia.sgic.xml.signature.impl.SearchSigPrefix;
import zenvetia.sgic.xml.transform.XPathExpressions;
import zenvetia.sgic.xml.util.XmlSecu;
import zenvetia.sgic.xml.util.XmlUtil;

public class VrfSignXml{
	/**
	 * Because this field shares its type's name, expressions such as XmlSecu.getLogNO() resolve to
	 * this instance.
	 */
	private XmlSecu XmlSecu = null;
	private PrintWriter outLog;
	private PrintWriter errLog;
	private String logFilePath = null;
	/**
	 * bOut gates log and slog; bErr gates errlog(String) and the stack trace in errlog(Throwable,
	 * String).
	 */
	private boolean bOut, bErr;
	private String signaturePrefix = null;
	/**
	 * These two declarations are pushed onto the namespace stack when the XPath result lacks them,
	 * so the canonicalized SignedInfo carries ds and xsi bindings.
	 */
	private final String signatureName1 = "xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\"";
	private final String signatureName2 = "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"";
	
	/**
	 * EUC-KR is only a default; the constructor replaces all four encodings with the XmlSecu
	 * values.
	 */
	public String enc_encoding = "EUC-KR";	
	public String encdeclaration_encoding = "EUC-KR";	
	public String sign_encoding = "EUC-KR";
	public String file_encoding = "EUC-KR";


	/**
	 * Any exception, including one from initLog, is logged and swallowed, so construction always
	 * completes.
	 */
	public VrfSignXml(XmlSecu xmlsecu) throws Exception {
		try 
		{
			XmlSecu = xmlsecu;			
			enc_encoding = xmlsecu.enc_encoding;
			encdeclaration_encoding = xmlsecu.encdeclaration_encoding;
			sign_encoding = xmlsecu.sign_encoding;
			file_encoding = xmlsecu.file_encoding;
			
			initLog(XmlSecu.getLogNO());
		
		}catch(Exception e){
			errlog(e, "zenvetia.xml.signature.VrfSignXml Exception");
			
		}
	}

	/**
	 * Makes the directory named by the path minus its last nine characters, then the full path,
	 * one mkdir level each. It then swaps logFilePath for the log file name, to which the log
	 * methods append ".out" or ".err".
	 */
	private void initLog(int logNo) {
		logFilePath = XmlSecu.getLogFilePath(logNo);
		bOut = XmlSecu.getOutFlag(logNo);
		bErr = XmlSecu.getErrFlag(logNo);
	
		File fileLoc = new File(logFilePath.substring(0, logFilePath.length() - 9));
		if (!fileLoc.exists()) {
			fileLoc.mkdir();
		}
		fileLoc = new File(logFilePath);
		if (!fileLoc.exists()) {
			fileLoc.mkdir();
		}
		logFilePath = XmlSecu.getLogFileName(logNo);
	}

	/**
	 * Each call reopens the file in append mode, writes one timestamped line and closes it. If
	 * opening fails, it reports to stderr and closes a writer over a StringWriter instead.
	 */
	private void log(String msg) {
		if (bOut) {
			try {
				outLog = new PrintWriter(new FileWriter(logFilePath + ".out", true), true);
				outLog.println("[" + new Date() + "] " + msg);
			} catch (IOException e) {
				System.err.println("Can't open the log file: " + logFilePath);
				outLog = new PrintWriter(new StringWriter());
			} finally {
				outLog.close();
			}
		}
	}

	/**
	 * Behaves exactly like log.
	 */
	private void slog(String msg) {
		if (bOut) {
			try {
				outLog = new PrintWriter(new FileWriter(logFilePath + ".out", true), true);
				outLog.println("[" + new Date() + "] " + msg);
			} catch (IOException e) {
				System.err.println("Can't open the log file: " + logFilePath);
				outLog = new PrintWriter(new StringWriter());
			} finally {
				outLog.close();
			}
		}
	}

	private void errlog(String msg) {
		if (bErr) {
			try {
				errLog = new PrintWriter(new FileWriter(logFilePath + ".err", true), true);
				errLog.println("[" + new Date() + "] " + msg);
			} catch (IOException e) {
				System.err.println("Can't open the log file: " + logFilePath);
				errLog = new PrintWriter(new StringWriter());
			} finally {
				errLog.close();
			}
		}
	}

	/**
	 * The message is written whatever bErr is; only the stack trace depends on bErr and a non-null
	 * e.
	 */
	private void errlog(Throwable e, String msg) {
		try {
			errLog = new PrintWriter(new FileWriter(logFilePath + ".err", true), true);
			if (e == null) {
				errLog.println("[" + new Date() + "] Error-VrfSignXml " + msg);
			}else{
				errLog.println("[" + new Date() + "] Error-VrfSignXml " + msg);
				if (bErr) {
					e.printStackTrace(errLog);
				}
			}
		} catch (IOException _io) {
			System.err.println("Can't open the log file: " + logFilePath);
			errLog = new PrintWriter(new StringWriter());
		} finally {
			errLog.close();
		}
	}
	
	/**
	 * 전자문서파일에 대한 XML전자서명의 SignedInfo 무결성을 검증한다. 
	 * signedData의 SignedInfo를 canonicalAlgo로 표준화한 후,
	 * StringSndCert 인증서와 signatureAlgo로 Base64 인코딩된 signatureValue를 검증한다.
	 * 
	 * @param canonicalAlgo String
	 * @param signatureAlgo String
	 * @param signedData String
	 * @param signatureValue String
	 * @param StringSndCert String
	 * @param xmlFile String
	 * @param count int
	 * @return boolean
	 */
	public boolean VrfSigXmlFile(String canonicalAlgo,
				                 String signatureAlgo,
								 String signedData,
								 String signatureValue,
								 String StringSndCert,
								 String xmlFile,
								 int count) {

		SignUtil sigVrf = null;
		String candata ="";
		try {
			SearchSigPrefix SigPrefix = new SearchSigPrefix(sign_encoding);
			// The prefix forms the qualified element name; a prefix "ds" gives "ds:SignedInfo".
			signaturePrefix = SigPrefix.SearchSignaturePrefixFile(xmlFile);
			
			XPathExpressions Xp = new XPathExpressions(sign_encoding);
			// The file is read with file_encoding and queried only to gather the namespaces in
			// scope at SignedInfo.
			Xp.getXPathResult(XmlUtil.readStringFileName(xmlFile,file_encoding),
					          "//child::Signature/child::SignedInfo");
			Stack stackName = Xp.getNamespace();
			// Stack.search returns -1 when the entry is absent, so each declaration is pushed at
			// most once.
			if (stackName.search(signatureName1) == -1) {
				stackName.push(signatureName1);
			}
			if (stackName.search(signatureName2) == -1) {
				stackName.push(signatureName2);
			}
			
			CanonicalizationXML CXML = new CanonicalizationXML(XmlUtil.
				replAlgo(canonicalAlgo), signaturePrefix + ":SignedInfo", stackName);
			byte[] bytesignedData = null;
						
			// When the signed data cannot be loaded, the method returns false without logging.
			if (!CXML.setXPathDataXML(signedData, CXML)) {
				return false;
			}

			// The canonical bytes, not the raw signedData text, are what the signature is checked
			// against.
			bytesignedData = CXML.getCanonicalizationAlgorithmImplCanonicalXMLUTFByte();
			byte[] byteCert = CertUtil.pemToDer(StringSndCert);
			CertUtil certutil = new CertUtil(byteCert);
			
			/* 인증서 공개키 알고리즘이 KCDSA인지 확인한다. */
			boolean gpki_check = false;
			// This is a case-insensitive test for "kcdsa" within the public key's algorithm name.
			if(certutil.getPublicKey().getAlgorithm().toLowerCase().indexOf("kcdsa")>-1){
				gpki_check = true;
			}
	
			sigVrf = new SignUtil(XmlUtil.replAlgo(signatureAlgo),false);
			// The DER certificate initializes verification, the canonical bytes are fed in, and
			// verifyFinal compares them with the Base64-decoded signature.
			sigVrf.verifyInit(byteCert);
			sigVrf.verifyUpdate(bytesignedData);
			// candata lets the error log show the canonical text if verification throws; it stays
			// empty if the failure came earlier.
			candata = new String(bytesignedData);
			log("zenvetia.xml.signature.VrfSignXml xmlFile ["+xmlFile+"] verify signed SignedInfo value\n [" + (new String(bytesignedData)) + "]");
			return sigVrf.verifyFinal( Base64Util.decode(signatureValue));
			
		}catch(Exception e) {
			// SignUtil's error text and stack trace are included only when sigVrf was built before
			// the exception.
			String temperrorMessage = "zenvetia.xml.signature.VrfSignXml xmlFile ["+xmlFile+"] verify signed  SignedInfo value\n ["+ candata +
			"] zenvetia.xml.signature.VrfSignXml Exception [ " + e.getMessage() +  " ]\n"+
			" Err message[ " + (sigVrf == null ? "" : sigVrf.getErrorMsg()) + "]\n" + (sigVrf == null ? "" : sigVrf.getStackTraceMsg()) +
    		"\n signatureValue [ " + signatureValue + " ]";
    		// The message goes to both the .out and .err logs, each subject to its own flag.
    		log(temperrorMessage);errlog(temperrorMessage);
    		return false;
		}
	}
	
	/**
	 * 스트림 전자문서와 인증서 및 전자서명값을 가지고 전자서명값에 대한 무결성 검증기능을 한다.
	 * 
	 * @param canonicalAlgo String
	 * @param signatureAlgo String
	 * @param signedData String
	 * @param signatureValue String
	 * @param StringSndCert String
	 * @param xmlData String
	 * @param count int
	 * @return boolean
	 */
	public boolean VrfSigXmlData(String canonicalAlgo,
								 String signatureAlgo,
								 String signedData,
								 String signatureValue,
								 String StringSndCert,
								 String xmlData,
								 int count) {
		
		SignUtil sigVrf = null;
		
		try {
			SearchSigPrefix SigPrefix = new SearchSigPrefix(sign_encoding);
			// Prefix and namespaces come straight from the xmlData string, with no file read.
			signaturePrefix = SigPrefix.SearchSignaturePrefixData(xmlData);
			
			XPathExpressions Xp = new XPathExpressions(sign_encoding);
			Xp.getXPathResult(xmlData,"//child::Signature/child::SignedInfo");
			
			Stack stackName= Xp.getNamespace();
			if(stackName.search(signatureName1)==-1)
			{
				stackName.push(signatureName1);				
			}	
			if(stackName.search(signatureName2)==-1)
			{
				stackName.push(signatureName2);				
			}	
			
			CanonicalizationXML CXML = new CanonicalizationXML(XmlUtil.replAlgo(canonicalAlgo), signaturePrefix+":SignedInfo",stackName);
			byte[] bytesignedData = null;
						
			if(!CXML.setXPathDataXML(signedData, CXML))
			{
				return false;
			}
            bytesignedData = CXML.getCanonicalizationAlgorithmImplCanonicalXMLUTFByte();
            new String(CXML.getCanonicalizationAlgorithmImplCanonicalXMLUTF());
			byte[] byteCert = CertUtil.pemToDer(StringSndCert);
			CertUtil certutil = new CertUtil(byteCert);
			/* 인증서 공개키 알고리즘이 KCDSA인지 확인한다. */
			boolean gpki_check = false;
			if(certutil.getPublicKey().getAlgorithm().toLowerCase().indexOf("kcdsa")>-1){
				gpki_check = true;
			}
			sigVrf = new SignUtil(XmlUtil.replAlgo(signatureAlgo),false);
			sigVrf.verifyInit(byteCert);
			sigVrf.verifyUpdate(bytesignedData);
			// The whole input document is written to the log along with the canonical SignedInfo.
			log("zenvetia.xml.signature.VrfSignXml xmlData\n [" + xmlData + "] verify signed SignedInfo value\n [" + (new String(bytesignedData)) + "]");
			return sigVrf.verifyFinal( Base64Util.decode(signatureValue));
		}catch(Exception e) {
			// Unlike the file variant, errors here go only to the .out log, and getErrorMsg is
			// called with "2".
			String temperrorMessage = 
				"zenvetia.xml.signature.VrfSignXml Exception [ " + e.toString() +  " ]\n"+
			    " Err message[ " + (sigVrf == null ? "" : sigVrf.getErrorMsg("2")) + " ]\n" + (sigVrf == null ? "" : sigVrf.getStackTraceMsg());
			log(temperrorMessage);
			return false;
		}
	}
	

}
