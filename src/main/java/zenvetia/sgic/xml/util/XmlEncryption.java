/*
 * Wraps XML encryption and decryption for one XmlSecu configuration. EncXml and DecXml do the
 * cryptographic work, and this class adds parameter checks, logging and error-message bookkeeping
 * around each call. Callers first set algorithms, XPath targets and types, and an optional IV
 * through the setters. They then call an encrypt method (string or file, one or many recipients)
 * or a decrypt method (by key slot in XmlSecu, by raw key bytes, or by PEM strings). Every public
 * operation reports failure by returning null or false and leaving text in errorMsg and
 * exceptionMsg rather than throwing. Stored key passwords pass through getG2BCode before DecXml
 * sees them, and log output goes to files whose base path initLog derives from XmlSecu.
 */
package zenvetia.sgic.xml.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.Security;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Date;

import zenvetia.core.provider.ZenveTia;
import zenvetia.crypto.util.Base64Util;
import zenvetia.crypto.util.CertUtil;
import zenvetia.crypto.util.CipherUtil;
import zenvetia.crypto.util.FileUtil;
import zenvetia.crypto.util.KeyUtil;
import zenvetia.sgic.log.LogWriter;
import zenvetia.sgic.xml.decryption.DecXml;
import zenvetia.sgic.xml.decryption.util.EncAlgorithm;
import zenvetia.sgic.xml.encryption.EncXml;

/**
 * Instances keep mutable state that persists across calls and is not synchronised: the XPath
 * lists, validation flags, last error text and the one-shot decG2B flag. Settings and flags from
 * one call therefore carry into the next.
 */
public class XmlEncryption {
	/**
	 * Each writer is created, used for a single message and closed right away, so no file handle
	 * stays open between calls.
	 */
	private PrintWriter outLog;
	private PrintWriter errLog;
	/**
	 * Copied from XmlSecu for the chosen log number. bOut gates the .out file for log and slog;
	 * bErr gates errlog(String) and the stack trace in errlog(Throwable, String).
	 */
	private boolean bOut;
	private boolean bErr;
	/**
	 * Holds the log directory while initLog runs and the base log file name afterwards. The
	 * writers append ".out" or ".err" to it, and getG2BCode opens its LogWriters on the same base.
	 */
	private String logFilePath = null;

	/**
	 * Last user-facing error text, overwritten by each failing step and returned by getErrorMsg.
	 */
	protected String errorMsg;
	/**
	 * Message of the most recent caught exception, returned by getStackTraceMsg; log-file open
	 * failures also set it.
	 */
	protected String exceptionMsg;

	/**
	 * Flags read by showParamChkError. Both setDataEncAlgo and xmlEncAlgo write chkEncryptAlgo, so
	 * whichever of them runs last decides it. Once chkEncType is false, nothing in this class sets
	 * it back to true.
	 */
	private boolean chkEncryptAlgo = true;
	private boolean chkEncType = true;

	private XmlSecu xmlSecu = null;

	/**
	 * Parallel lists: entry i of encXPath is encrypted with the type at entry i of encXPathType.
	 * Both lists are passed to EncXml on each encryption and only ever grow, so targets accumulate
	 * across encryption calls on the same instance.
	 */
	private ArrayList encXPath = new ArrayList();
	private ArrayList encXPathType = new ArrayList();

	/**
	 * Key-transport identifier; only the XML Encryption RSA-1_5 identifier passes xmlEncAlgo's
	 * check.
	 */
	private String encryptionAlgo = "http://www.w3.org/2001/04/xmlenc#rsa-1_5";
	/**
	 * Symmetric data algorithm name handed to EncXml.setDataEncAlgo; setDataEncAlgo decides which
	 * names are accepted.
	 */
	private String dataencryptionAlgo = "SEED";

	/**
	 * Fallback type that chkXPathType gives to any XPath registered without one. The parameter of
	 * xmlEncXPathType shadows this field, so the field stays "Element".
	 */
	private String encType = "Element";

	/**
	 * Copied from XmlSecu in the constructor and public, so callers may override them afterwards.
	 * enc_encoding turns log messages into bytes, and file_encoding is used when writing output
	 * files.
	 */
	public String enc_encoding = "EUC-KR";
	public String encdeclaration_encoding = "EUC-KR";
	public String sign_encoding = "EUC-KR";
	public String file_encoding = "EUC-KR";
	
	/**
	 * iv is forwarded to EncXml only when it is non-null; isIv is forwarded to DecXml on every
	 * decryption.
	 */
	protected byte[] randomkey = null;
	protected byte[] iv = null;
	boolean isIv = false;

	/**
	 * Encodings are copied before initLog, so they are in place even if log setup fails. Any
	 * Exception is caught, stored in exceptionMsg and printed, so none escapes despite the throws
	 * clause. After a failure, logFilePath may be left as a directory path or null.
	 */
	public XmlEncryption(XmlSecu xmlsecu) throws Exception {
		try {
			this.xmlSecu = xmlsecu;

			enc_encoding = this.xmlSecu.enc_encoding;
			encdeclaration_encoding = this.xmlSecu.encdeclaration_encoding;
			sign_encoding = this.xmlSecu.sign_encoding;
			file_encoding = this.xmlSecu.file_encoding;

			initLog(this.xmlSecu.getLogNO());
		} catch (Exception e) {
			exceptionMsg = e.getMessage();
		   e.printStackTrace();
		}	
	}

	/**
	 * Creates the log directory from XmlSecu's path for logNo, then swaps logFilePath to the base
	 * file name used by all log methods.
	 */
	private void initLog(int logNo) {
		logFilePath = xmlSecu.getLogFilePath(logNo);
		bOut = xmlSecu.getOutFlag(logNo);
		bErr = xmlSecu.getErrFlag(logNo);

		// Strips the last nine characters to get a parent directory, and mkdir does not create
		// missing ancestors. For "base/xmlsec/abcdefghi" this makes "base/xmlsec/" here and
		// "base/xmlsec/abcdefghi" just below. A path shorter than nine characters throws
		// StringIndexOutOfBoundsException, which the constructor catches.
		File fileLoc = new File(logFilePath.substring(0,
				logFilePath.length() - 9));
		if (!fileLoc.exists())
			fileLoc.mkdir();

		fileLoc = new File(logFilePath);
		if (!fileLoc.exists())
			fileLoc.mkdir();

		// logFilePath changes from a directory to a file base only after both directories exist.
		logFilePath = xmlSecu.getLogFileName(logNo);
	}

	/**
	 * Appends one timestamped line to logFilePath + ".out" when bOut is set. Each call opens a new
	 * FileWriter in append mode, with autoflush on.
	 */
	private void log(String msg) {
		if (bOut) {
			try {
				outLog = new PrintWriter(new FileWriter(logFilePath + ".out",
						true), true);
				outLog.println('[' + new Date().toString() + "] "
						+ new String(msg.getBytes(enc_encoding)));
			} catch (IOException e) {
				exceptionMsg = e.getMessage();
				System.err.println("Can't open the log file: "
						+ logFilePath);
				// A throwaway writer replaces the failed one so that the finally block has a
				// non-null writer to close.
				outLog = new PrintWriter(new StringWriter());
			} finally {
				outLog.close();
			}
		}
	}

	/**
	 * Writes the same format to the same .out file as log; callers use it for input-parameter
	 * traces.
	 */
	private void slog(String msg) {
		if (bOut) {
			try {
				outLog = new PrintWriter(new FileWriter(logFilePath + ".out",
						true), true);
				outLog.println('[' + new Date().toString() + "] "
						+ new String(msg.getBytes(enc_encoding)));
			} catch (IOException e) {
				exceptionMsg = e.getMessage();
				System.err.println("Can't open the log file: "
						+ logFilePath);
				outLog = new PrintWriter(new StringWriter());
			} finally {
				outLog.close();
			}
		}
	}

	/**
	 * Error-file counterpart of log, gated by bErr and appending to ".err".
	 */
	private void errlog(String msg) {
		if (bErr) {
			try {
				errLog = new PrintWriter(new FileWriter(logFilePath + ".err",
						true), true);
				errLog.println('[' + new Date().toString() + "] "
						+ new String(msg.getBytes(enc_encoding)));
			} catch (IOException e) {
				exceptionMsg = e.getMessage();
				System.err.println("Can't open the log file: "
						+ logFilePath);
				errLog = new PrintWriter(new StringWriter());
			} finally {
				errLog.close();
			}
		}
	}

	/**
	 * Unlike errlog(String), this writes the message line whenever the file opens, whatever bErr
	 * is; only the stack trace depends on bErr. Both branches write the same header line.
	 */
	private void errlog(Throwable e, String msg) {
		try {
			errLog = new PrintWriter(new FileWriter(logFilePath + ".err",
					true), true);

			if (e == null)
				errLog.println('[' + new Date().toString()
						+ "] Error-XmlEncryption "
						+ new String(msg.getBytes(enc_encoding)));
			else {
				errLog.println('[' + new Date().toString()
						+ "] Error-XmlEncryption "
						+ new String(msg.getBytes(enc_encoding)));
				if (bErr)
					e.printStackTrace(errLog);
			}
		} catch (IOException _io) {
			exceptionMsg = e.getMessage();
			System.err.println("Can't open the log file: "
					+ logFilePath);
			errLog = new PrintWriter(new StringWriter());
		} finally {
			errLog.close();
		}
	}

	/**
	 * Not cleared on success, so a message from an earlier failure can still be returned after a
	 * later successful call.
	 */
	public String getErrorMsg() {
		return errorMsg;
	}

	public void setRandomKey(byte[] key) {
		randomkey = key;
	}

	/**
	 * While the value stays non-null, every later encryption on this instance applies it through
	 * EncXml.setIv.
	 */
	public void setIv(byte[] iv) {
		this.iv = iv;
	}
	
	/**
	 * Passed to DecXml.isIv on each decryption; encryption here does not read it.
	 */
	public void isIv(boolean isIv) {
		this.isIv = isIv;
	}

	/**
	 * Accepts "SEED", the SEED-CBC URI or "ARIA"; any other name clears chkEncryptAlgo, so the
	 * next encrypt call fails validation. The name is stored either way. A valid name sets the
	 * flag back to true, which also undoes a rejection recorded earlier by xmlEncAlgo.
	 */
	public void setDataEncAlgo(String encAlgo) {
		if (encAlgo.equals("SEED"))
			chkEncryptAlgo = true;
		else if (encAlgo.equals("http://www.tta.or.kr/2001/04/xmlenc#seed-cbc"))
			chkEncryptAlgo = true;
		else if (encAlgo.equals("ARIA"))
			chkEncryptAlgo = true;
		else
			chkEncryptAlgo = false;

		dataencryptionAlgo = encAlgo;
	}

	/**
	 * Only ever clears chkEncryptAlgo. A valid identifier after an invalid one does not restore
	 * the flag, but a later setDataEncAlgo with a valid name does.
	 */
	public void xmlEncAlgo(String encAlgo) {
		if (!encAlgo.equals("http://www.w3.org/2001/04/xmlenc#rsa-1_5"))
			chkEncryptAlgo = false;

		encryptionAlgo = encAlgo;
	}

	/**
	 * The path's type comes from the next xmlEncXPathType call or, if none follows, from
	 * chkXPathType's default.
	 */
	public void xmlEncXPath(String xPath) {
		encXPath.add(xPath);
	}

	/**
	 * Pads encXPathType with this same type until it is one entry short of encXPath, then appends
	 * it once more, so earlier untyped paths take this type. Example: with three paths and no
	 * types, the loop adds two entries and the final add makes three. With no pending path, it
	 * still appends, leaving more types than paths.
	 */
	public void xmlEncXPathType(String encType) {
		// An invalid type is still stored. The cleared flag makes showParamChkError reject every
		// later encryption on this instance.
		if (!encType.equals("Element") && !encType.equals("Content"))
			chkEncType = false;
		
		while(encXPath.size() > encXPathType.size()+1){
			encXPathType.add(encType);
		}

		encXPathType.add(encType);
	}

	/**
	 * Gives every path still lacking a type the field default. Each encryption calls it just
	 * before building EncXml, so the two lists have equal length when EncXml reads them.
	 */
	private void chkXPathType() {
		while (encXPath.size() > encXPathType.size()) {
			encXPathType.add(encType);
		}
	}

	/**
	 * Returns false if either flag is cleared and writes errorMsg and both logs for each problem
	 * found. With several bad XPath types, each is logged and errorMsg keeps the last. Error
	 * language mode "1" selects the Korean text; any other value selects the English.
	 */
	private boolean showParamChkError() {

		boolean returnValue = true;
		if (!chkEncryptAlgo) {
			if (xmlSecu.getErrorlangMode().equals("1")){
				errorMsg = "지원하지 않은 암호화 알고리즘 입니다. 확인해 주십시오. "
					+ "[" + encryptionAlgo
					+ "]\n 지원하는 암호화 알고리즘은 [http://www.w3.org/2001/04/xmlenc#rsa-1_5] 입니다.";
				log(errorMsg);
				errlog(errorMsg);
			} else {
				errorMsg = "not encryptionAlgo check! "
					+ "[" + encryptionAlgo
					+ "]\n encryptionAlgo is [http://www.w3.org/2001/04/xmlenc#rsa-1_5]";
				log(errorMsg);
				errlog(errorMsg);
			}
			returnValue = false;
		}

		if (!chkEncType) {
			// Rescans every stored type because the flag records only that some invalid value was
			// seen, not which one.
			for (int i = 0; i < encXPathType.size(); i++) {
				String xpathType = (String) encXPathType.get(i);

				if (!xpathType.equals("Element")
						&& !xpathType.equals("Content")){
					if (xmlSecu.getErrorlangMode().equals("1")){
						errorMsg = "지원하지 않은 암호화 Type 입니다. 확인해 주십시오. "
							+ "[" + xpathType
							+ "]\n 지원하는 암호화 알고리즘은 [Element], [Content] 입니다.";
						log(errorMsg);
						errlog(errorMsg);
					} else {
						errorMsg = "not encryption Type check! "
							+ "[" + xpathType
							+ "]\n Type is [Element], [Content]";
						log(errorMsg);	
						errlog(errorMsg);
					}
				}
			}
			returnValue = false;
			return returnValue;
		}

		return returnValue;
	}

	/**
	 * Encrypts the same source file once per certificate and writes result i to encXmlFile[i]. It
	 * stops at the first failure and returns false, and also returns false for an empty
	 * certificate array. encXmlFile needs at least as many entries as strRcvCert, or the loop
	 * indexes past its end.
	 */
	public boolean multiEncFile(String xmlFile, String[] encXmlFile,
			String strRcvCert[]) {

		boolean check = false;

		for (int i = 0; i < strRcvCert.length; i++) {

			// Each recipient gets its own encFile call on the same source, with the current XPath
			// settings applied every time.
			check = encFile(xmlFile, encXmlFile[i], strRcvCert[i]);
			if (!check)
				break;
		}
		return check;
	}
	
	/**
	 * Each list element must be a byte[] holding a DER certificate. It is converted to PEM and its
	 * subject DN read, building the parallel arrays the private encData expects. Any load failure
	 * returns null at once, before encryption starts.
	 */
	public String multiUserEncData(String xmlData, ArrayList certlist) {
		String encdata = "";
		String[] strRcvCertPEM = new String[certlist.size()];
		String[] UserDN = new String[certlist.size()];
		CertUtil cu = null;
		for(int i=0; i < certlist.size(); i++){
			try {
				byte[] cert = (byte[])certlist.get(i);
				
				cu = new CertUtil(cert);
				strRcvCertPEM[i] = cu.derToPem();
				UserDN[i] = cu.getSubjectDN();	
			} catch (Exception e) {
				if (xmlSecu.getErrorlangMode().equals("1")){
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of multiUserEncFile() Error : 암호화 인증서 로드 실패 "
						+ (cu == null ? e.getMessage() : cu.getErrorMsg());
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of multiUserEncFile() Error : encryption cert load failed! "
						+ (cu == null ? e.getMessage() : cu.getErrorMsg("2"));
					log(errorMsg);
					errlog(errorMsg);
				}
				return null;
			}
		}
		
		// All recipients go into one encrypted document, unlike multiEncData, which makes one
		// output per certificate.
		encdata = encData(xmlData, strRcvCertPEM, UserDN);
			
		// An empty string from encData counts as failure and is returned as null.
		if (encdata == null || encdata.equals("")) {
			return null;
		} else {
			return encdata;
		}
	}
	
	/**
	 * The caller supplies PEM strings and their subject DNs directly; both arrays pass through
	 * unchanged and must line up by index.
	 */
	public String multiUserEncData(String xmlData, String[] strRcvCertPEM, String[] UserDN) {
		String encdata = "";
		
		encdata = encData(xmlData, strRcvCertPEM, UserDN);
			
		if (encdata == null || encdata.equals("")) {
			return null;
		} else {
			return encdata;
		}
	}
	
	/**
	 * Parses each PEM string only to read its subject DN; the PEM strings themselves are passed on
	 * unchanged.
	 */
	public String multiUserEncData(String xmlData, String[] strRcvCertPEM) {
		String encdata = "";
		
		String[] UserDN = new String[strRcvCertPEM.length];
		CertUtil cu = null;
		for(int i=0; i < strRcvCertPEM.length; i++){
			try {
				cu = new CertUtil(strRcvCertPEM[i].getBytes());
				UserDN[i] = cu.getSubjectDN();	
			} catch (Exception e) {
				if (xmlSecu.getErrorlangMode().equals("1")){
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of multiUserEncFile() Error : 암호화 인증서 로드 실패 "
						+ (cu == null ? e.getMessage() : cu.getErrorMsg());
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of multiUserEncFile() Error : encryption cert load failed! "
						+ (cu == null ? e.getMessage() : cu.getErrorMsg("2"));
					log(errorMsg);
					errlog(errorMsg);
				}
				return null;
			}
		}
		
		encdata = encData(xmlData, strRcvCertPEM, UserDN);
			
		if (encdata == null || encdata.equals("")) {
			return null;
		} else {
			return encdata;
		}
	}

	/**
	 * Pass-through to the private multi-recipient encFile with caller-supplied subject DNs.
	 */
	public boolean multiUserEncFile(String xmlFile, String encXmlFile, String[] strRcvCertPEM, String[] UserDN) {

		boolean check = false;

		check = encFile(xmlFile, encXmlFile, strRcvCertPEM, UserDN);

		return check;
	}
	
	/**
	 * File counterpart of the list-based multiUserEncData. It converts DER certificates to PEM
	 * plus subject DN, then writes one encrypted file for all recipients. It returns false at the
	 * first certificate that fails to load.
	 */
	public boolean multiUserEncFile(String xmlFile, String encXmlFile, ArrayList certlist) {

		boolean check = false;
		String[] strRcvCertPEM = new String[certlist.size()];
		String[] UserDN = new String[certlist.size()];
		CertUtil cu = null;
		for(int i=0; i < certlist.size(); i++){
			try {
				byte[] cert = (byte[])certlist.get(i);
				
				cu = new CertUtil(cert);
				strRcvCertPEM[i] = cu.derToPem();
				UserDN[i] = cu.getSubjectDN();	
			} catch (Exception e) {
				if (xmlSecu.getErrorlangMode().equals("1")){
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of multiUserEncFile() Error : 암호화 인증서 로드 실패 "
						+ (cu == null ? e.getMessage() : cu.getErrorMsg());
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of multiUserEncFile() Error : encryption cert load failed! "
						+ (cu == null ? e.getMessage() : cu.getErrorMsg("2"));
					log(errorMsg);
					errlog(errorMsg);
				}
				return check;
			}
		}
		
		check = encFile(xmlFile, encXmlFile, strRcvCertPEM, UserDN);
			
		return check;
	}
	
	/**
	 * Derives a subject DN from each PEM string, then writes one encrypted file covering all of
	 * them.
	 */
	public boolean multiUserEncFile(String xmlFile, String encXmlFile, String[] strRcvCertPEM) {

		boolean check = false;
		
		String[] UserDN = new String[strRcvCertPEM.length];
		CertUtil cu = null;
		for(int i=0; i < strRcvCertPEM.length; i++){
			try {
				cu = new CertUtil(strRcvCertPEM[i].getBytes());
				UserDN[i] = cu.getSubjectDN();	
			} catch (Exception e) {
				if (xmlSecu.getErrorlangMode().equals("1")){
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of multiUserEncFile() Error : 암호화 인증서 로드 실패 "
						+ (cu == null ? e.getMessage() : cu.getErrorMsg());
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of multiUserEncFile() Error : encryption cert load failed! "
						+ (cu == null ? e.getMessage() : cu.getErrorMsg("2"));
					log(errorMsg);
					errlog(errorMsg);
				}
				return check;
			}
		}
		
		check = encFile(xmlFile, encXmlFile, strRcvCertPEM, UserDN);

		return check;
	}

	/**
	 * Shared engine for the multi-recipient string methods. It validates settings, aligns XPath
	 * types, sets up a fresh EncXml with the data algorithm and optional IV, and returns its
	 * output. It returns null on a validation failure, a null EncXml result or any exception, with
	 * errorMsg saying which.
	 */
	private String encData(String xmlData, String[] strRcvCert, String[] UserDN) {

		try {
			
			if (xmlSecu.getErrorlangMode().equals("1")) {
				// The array goes into the log through its default toString, so the log shows an
				// array reference rather than certificate text, and shows the XML only by its
				// length.
				slog("zenvetia.xml.util.XmlEncryption"
					+ " of encData() Input Data : xmlData length ["
					+ lengthOf(xmlData) + "]\n strRcvCert [" + strRcvCert + "]");
			} else {
				slog("zenvetia.xml.util.XmlEncryption"
					+ " of encData() Input Data : xmlData length ["
					+ lengthOf(xmlData) + "]\n strRcvCert [" + strRcvCert + "]");
			}
			
			if (!showParamChkError()) {
				if (xmlSecu.getErrorlangMode().equals("1")){
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of encData() Error : [잘못된 파라미터값이 있습니다. 확인 해 주십시오.]";
					log(errorMsg);	
					errlog(errorMsg);	
				} else {
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of encData() Error : [wrong Param value check!]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return null;
			}

			// Types are padded before EncXml reads the lists, and the lists stay filled after the
			// call.
			chkXPathType();
			// Each call builds a new EncXml, and only the data algorithm and IV set just below are
			// configured on it.
			EncXml EncXmlFile = new EncXml(xmlSecu);

			EncXmlFile.setDataEncAlgo(dataencryptionAlgo);

			if(this.iv != null){
				EncXmlFile.setIv(this.iv);
			}
			
			String encXmlString = EncXmlFile.EncXmlData(xmlData,
					strRcvCert, UserDN, encXPath, encXPathType);

			if (encXmlString == null) {
				if (xmlSecu.getErrorlangMode().equals("1")){
					errorMsg = "xml암호화에 실패하였습니다. zenvetia.xml.util.XmlEncryption"
						+ " of encData() Error : 길이 ["
						+ lengthOf(xmlData) + "]의 데이터를 암호화 하는데 실패 하였습니다.";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of encData() Error : xmlData length ["
						+ lengthOf(xmlData) + "] encryption failed!";
					log(errorMsg);	
					errlog(errorMsg);
				}
				return null;
			}

			if (xmlSecu.getErrorlangMode().equals("1")){
				log("zenvetia.xml.util.XmlEncryption of encData() : 길이 ["
					+ lengthOf(xmlData) + "]의 데이터를 암호화 하는데 성공 하였습니다.");
			} else {
				log("zenvetia.xml.util.XmlEncryption of encData() : xmlData length ["
					+ lengthOf(xmlData) + "] encryption success");
			}

			return encXmlString;
			
		} catch (IOException io) {
			if (xmlSecu.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlEncryption"
					+ " of encData IOException : ["
					+ io.toString() + "]";
				log(errorMsg);	
				errlog(errorMsg);
				errlog(io, "zenvetia.xml.util.XmlEncryption of encData IOException 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlEncryption"
					+ " of encData IOException : ["
					+ io.toString() + "]";
				log(errorMsg);	
				errlog(errorMsg);
				errlog(io, "zenvetia.xml.util.XmlEncryption of encData IOException");
			}
			exceptionMsg = io.getMessage();
			return null;
		} catch (Exception e) {
			if (xmlSecu.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlEncryption"
					+ " of encData Exception ["
					+ e.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);	
				errlog(e, "zenvetia.xml.util.XmlEncryption of encData Exception 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlEncryption"
					+ " of encData Exception ["
					+ e.toString() + "]";
				log(errorMsg);	
				errlog(errorMsg);	
				errlog(e, "zenvetia.xml.util.XmlEncryption of encData Exception");
			}
			exceptionMsg = e.getMessage();
			return null;
		}
	}
	
	/**
	 * Multi-recipient file encryption. It runs the same checks as encData plus a check that the
	 * source file exists, then writes the EncXml output to encXmlFile as bytes in file_encoding.
	 * It returns true only after the write succeeds.
	 */
	private boolean encFile(String xmlFile, String encXmlFile,
			String[] strRcvCertPEM, String[] UserDN) {
		try {
			
			if (xmlSecu.getErrorlangMode().equals("1")) {
				slog("zenvetia.xml.util.XmlEncryption"
				+ " of encFile() Input Data : xmlFile [" + xmlFile
				+ "] encXmlFile [" + encXmlFile + "]\n 암호화에 사용한 인증서 갯수 ["
				+ strRcvCertPEM.length + "]");
			} else {
				slog("zenvetia.xml.util.XmlEncryption"
					+ " of encFile() Input Data : xmlFile [" + xmlFile
					+ "] encXmlFile [" + encXmlFile + "]\n encryption using cert length ["
					+ strRcvCertPEM.length + "]");
			}
			
			if (!showParamChkError()) {
				if (xmlSecu.getErrorlangMode().equals("1")){
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of encFile() Error : [잘못된 파라미터값이 있습니다. 확인 해 주십시오.]";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of encFile() Error : [wrong Param value check!]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}
			
			// Existence is checked after parameter validation, so a bad setting is reported even
			// when the file is also missing.
			if (!XmlUtil.chkIsFile(xmlFile)) {
				if (xmlSecu.getErrorlangMode().equals("1")){
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of encFile Error : [" + xmlFile
						+ "] 이 존재하지 않습니다. 확인 해 주십시오.";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of encFile Error : [" + xmlFile
						+ "] not found check!";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			chkXPathType();
			EncXml EncXmlFile = new EncXml(xmlSecu);

			EncXmlFile.setDataEncAlgo(dataencryptionAlgo);
			

			if(this.iv != null){
				EncXmlFile.setIv(this.iv);
			}
			
			String encXmlString = EncXmlFile.EncXmlFile(xmlFile,
					strRcvCertPEM, UserDN, encXPath, encXPathType);

			if (encXmlString == null) {
				if (xmlSecu.getErrorlangMode().equals("1")){
					errorMsg = "xml암호화에 실패하였습니다. "
						+ "zenvetia.xml.util.XmlEncryption"
						+ " of encFile Error : ["
						+ xmlFile + "]를 암호화 하는데 실패 하였습니다.";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of encFile Error : ["
						+ xmlFile + "] encryption failed!";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			// Success is logged before the output is written, so a logged success can still be
			// followed by a write failure that returns false.
			if (xmlSecu.getErrorlangMode().equals("1")){
				log("zenvetia.xml.util.XmlEncryption of encFile : ["
					+ xmlFile + "]를 암호화 하는데 성공 하였습니다.");
			} else {
				log("zenvetia.xml.util.XmlEncryption of encFile : ["
					+ xmlFile + "] encryption success");
			}

			// Writes through FileUtil with bytes already encoded in file_encoding. The
			// single-recipient encFile instead hands the string and the encoding to
			// XmlUtil.genFileCreate.
			FileUtil.writeBytesToFile(encXmlString.getBytes(file_encoding),
					encXmlFile);

			return true;
			
		} catch (IOException io) {
			if (xmlSecu.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlEncryption"
					+ " of encFile IOException : ["
					+ io.toString() + "]";
				log(errorMsg);	
				errlog(errorMsg);
				errlog(io, "zenvetia.xml.util.XmlEncryption of encFile IOException 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlEncryption"
					+ " of encFile IOException : ["
					+ io.toString() + "]";
				log(errorMsg);	
				errlog(errorMsg);
				errlog(io, "zenvetia.xml.util.XmlEncryption of encFile IOException");
			}
			exceptionMsg = io.getMessage();
			return false;
		} catch (Exception e) {
			if (xmlSecu.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlEncryption"
					+ " of encFile Exception ["
					+ e.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);	
				errlog(e, "zenvetia.xml.util.XmlEncryption of encFile Exception 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlEncryption"
					+ " of encFile Exception ["
					+ e.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);	
				errlog(e, "zenvetia.xml.util.XmlEncryption of encFile Exception");
			}
			exceptionMsg = e.getMessage();
			return false;
		}
	}
	
	/**
	 * Single-recipient file encryption. strRcvCert goes straight to EncXml without being parsed
	 * here, so certificate problems show up only as a null result or an exception from EncXml.
	 */
	public boolean encFile(String xmlFile, String encXmlFile,
			String strRcvCert) {
		try {
			
			if (xmlSecu.getErrorlangMode().equals("1")) {
				slog("zenvetia.xml.util.XmlEncryption"
				+ " of encFile() Input Data : xmlFile [" + xmlFile
				+ "] encXmlFile [" + encXmlFile + "]\n strRcvCert ["
				+ strRcvCert + "]");
			} else {
				slog("zenvetia.xml.util.XmlEncryption"
					+ " of encFile() Input Data : xmlFile [" + xmlFile
					+ "] encXmlFile [" + encXmlFile + "]\n strRcvCert ["
					+ strRcvCert + "]");
			}
			
			if (!showParamChkError()) {
				if (xmlSecu.getErrorlangMode().equals("1")){
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of encFile() Error : [잘못된 파라미터값이 있습니다. 확인 해 주십시오.]";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of encFile() Error : [wrong Param value check!]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}
			
			if (!XmlUtil.chkIsFile(xmlFile)) {
				if (xmlSecu.getErrorlangMode().equals("1")){
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of encFile Error : [" + xmlFile
						+ "] 이 존재하지 않습니다. 확인 해 주십시오.";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of encFile Error : [" + xmlFile
						+ "] not found check!";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			chkXPathType();
			// Like the other encryption paths, builds a fresh EncXml and applies only the data
			// algorithm and, if set, the IV.
			EncXml EncXmlFile = new EncXml(xmlSecu);

			EncXmlFile.setDataEncAlgo(dataencryptionAlgo);
			

			if(this.iv != null){
				EncXmlFile.setIv(this.iv);
			}
			
			String encXmlString = EncXmlFile.EncXmlFile(xmlFile,
					strRcvCert, encXPath, encXPathType);

			if (encXmlString == null) {
				if (xmlSecu.getErrorlangMode().equals("1")){
					errorMsg = "xml암호화에 실패하였습니다. "
						+ "zenvetia.xml.util.XmlEncryption"
						+ " of encFile Error : ["
						+ xmlFile + "]를 암호화 하는데 실패 하였습니다.";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of encFile Error : ["
						+ xmlFile + "] encryption failed!";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			if (xmlSecu.getErrorlangMode().equals("1")){
				log("zenvetia.xml.util.XmlEncryption of encFile : ["
					+ xmlFile + "]를 암호화 하는데 성공 하였습니다.");
			} else {
				log("zenvetia.xml.util.XmlEncryption of encFile : ["
					+ xmlFile + "] encryption success");
			}

			// Any failure from creating the file reaches the catch blocks below and returns false.
			XmlUtil.genFileCreate(encXmlFile, encXmlString,file_encoding);

			return true;
			
		} catch (IOException io) {
			if (xmlSecu.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlEncryption"
					+ " of encFile IOException : ["
					+ io.toString() + "]";
				log(errorMsg);	
				errlog(errorMsg);
				errlog(io, "zenvetia.xml.util.XmlEncryption of encFile IOException 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlEncryption"
					+ " of encFile IOException : ["
					+ io.toString() + "]";
				log(errorMsg);	
				errlog(errorMsg);
				errlog(io, "zenvetia.xml.util.XmlEncryption of encFile IOException");
			}
			exceptionMsg = io.getMessage();
			return false;
		} catch (Exception e) {
			if (xmlSecu.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlEncryption"
					+ " of encFile Exception ["
					+ e.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);	
				errlog(e, "zenvetia.xml.util.XmlEncryption of encFile Exception 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlEncryption"
					+ " of encFile Exception ["
					+ e.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);	
				errlog(e, "zenvetia.xml.util.XmlEncryption of encFile Exception");
			}
			exceptionMsg = e.getMessage();
			return false;
		}
	}

	/**
	 * Encrypts the same data separately for each certificate, in order. If any result is null or
	 * empty, the whole call returns null and earlier results are dropped. An empty certificate
	 * array gives an empty result array.
	 */
	public String[] multiEncData(String xmlData, String[] strRcvCert) {

		String[] encdata = new String[strRcvCert.length];

		for (int i = 0; i < strRcvCert.length; i++) {

			encdata[i] = encData(xmlData, strRcvCert[i]);

			if (encdata[i] == null || encdata[i].equals(""))
				return null;
		}
		return encdata;
	}

	/**
	 * Single-recipient string encryption. It follows the same steps as the private encData but
	 * passes one certificate string and no subject DNs to EncXml.
	 */
	public String encData(String xmlData, String strRcvCert) {
		try {			
			
			if (xmlSecu.getErrorlangMode().equals("1")) {
				slog("zenvetia.xml.util.XmlEncryption"
					+ " of encData() Input Data : xmlData length ["
					+ lengthOf(xmlData) + "]\n strRcvCert [" + strRcvCert + "]");
			} else {
				slog("zenvetia.xml.util.XmlEncryption"
					+ " of encData() Input Data : xmlData length ["
					+ lengthOf(xmlData) + "]\n strRcvCert [" + strRcvCert + "]");
			}
			
			if (!showParamChkError()) {
				if (xmlSecu.getErrorlangMode().equals("1")){
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of encData() Error : [잘못된 파라미터값이 있습니다. 확인 해 주십시오.]";
					log(errorMsg);	
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of encData() Error : [wrong Param value check!]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return null;
			}

			chkXPathType();
			EncXml EncXmlFile = new EncXml(xmlSecu);

			EncXmlFile.setDataEncAlgo(dataencryptionAlgo);
			

			if(this.iv != null){
				EncXmlFile.setIv(this.iv);
			}
			
			String encXmlString = EncXmlFile.EncXmlData(xmlData,
					strRcvCert, encXPath, encXPathType);

			if (encXmlString == null) {
				if (xmlSecu.getErrorlangMode().equals("1")){
					errorMsg = "xml암호화에 실패하였습니다. "
						+ "zenvetia.xml.util.XmlEncryption"
						+ " of encData() Error : 길이 ["
						+ lengthOf(xmlData) + "]의 데이터를 암호화 하는데 실패 하였습니다.";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of encData() Error : xmlData length ["
						+ lengthOf(xmlData) + "] encryption failed!";
					log(errorMsg);
					errlog(errorMsg);
				}
				return null;
			}

			if (xmlSecu.getErrorlangMode().equals("1")){
				log("zenvetia.xml.util.XmlEncryption of encData() : 길이 ["
					+ lengthOf(xmlData) + "]의 데이터를 암호화 하는데 성공 하였습니다.");
			} else {
				log("zenvetia.xml.util.XmlEncryption of encData() : xmlData length ["
					+ lengthOf(xmlData) + "] encryption success");
			}

			return encXmlString;
			
		} catch (IOException io) {
			if (xmlSecu.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlEncryption"
					+ " of encData IOException : ["
					+ io.toString() + "]";
				log(errorMsg);	
				errlog(errorMsg);
				errlog(io, "zenvetia.xml.util.XmlEncryption of encData IOException 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlEncryption"
					+ " of encData IOException : ["
					+ io.toString() + "]";
				log(errorMsg);	
				errlog(errorMsg);
				errlog(io, "zenvetia.xml.util.XmlEncryption of encData IOException");
			}
			exceptionMsg = io.getMessage();
			return null;
		} catch (Exception e) {
			if (xmlSecu.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlEncryption"
					+ " of encData Exception ["
					+ e.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);	
				errlog(e, "zenvetia.xml.util.XmlEncryption of encData Exception 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlEncryption"
					+ " of encData Exception ["
					+ e.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);	
				errlog(e, "zenvetia.xml.util.XmlEncryption of encData Exception");
			}
			exceptionMsg = e.getMessage();
			return null;
		}
	}
	
	/**
	 * Switch read by the byte-key decryption methods. When true, the password goes to DecXml as
	 * given instead of through getG2BCode. decData clears it after use; decFile only reads it.
	 */
	private boolean decG2B = false;
	/**
	 * Delegates to the five-argument overload with key order 2 and key type 1.
	 */
	public boolean decG2BFile(String encXmlFile, String xmlFile, String strKey) {
		return this.decG2BFile(encXmlFile, xmlFile, strKey, 2, 1);
	}
	
	/**
	 * Checks that the encrypted file exists and runs EncAlgorithm.SearchAlgorithm on it for the
	 * EncryptionMethod tag. It then decrypts through decFile using the XmlSecu key slot. Any
	 * exception, including one from the algorithm search, returns false with errorMsg set.
	 */
	public boolean decG2BFile(String encXmlFile, String xmlFile, String strKey, int iKeyOrder, int iKeyType) {
		try {
			slog("zenvetia.xml.util.XmlEncryption of"
				+ " decG2BFile() Input Data : encXmlFile [" + encXmlFile
				+ "] xmlFile [" + xmlFile + "]\n iKeyOrder ["
				+ iKeyOrder + "]\n iKeyType [" + iKeyType + "]");
			
			if (!XmlUtil.chkIsFile(encXmlFile)){
				log("zenvetia.xml.util.XmlEncryption"
						+ " of decG2BFile Error : [" + encXmlFile
						+ "] not found check!");
				errlog("zenvetia.xml.util.XmlEncryption"
						+ " of decG2BFile Error : [" + encXmlFile
						+ "] not found check!");
				errorMsg = "zenvetia.xml.util.XmlEncryption"
					+ " of decG2BFile Error : [" + encXmlFile
					+ "] not found check!";
				return false;
			}

			EncAlgorithm SearchAlgo = new EncAlgorithm();
			SearchAlgo.SearchAlgorithm(encXmlFile, "EncryptionMethod");

			if (decFile(encXmlFile, xmlFile, iKeyOrder, iKeyType)) {
				return true;
			} else {
				// decFile has already written a detailed errorMsg; this replaces it with a generic
				// one.
				errorMsg = "decryption failed!";
				return false;
			}
		} catch (Exception ex) {
			errlog("zenvetia.xml.util.XmlEncryption of decG2BFile Exception");
			errlog(ex, "Exception");
			errorMsg = "zenvetia.xml.util.XmlEncryption of decG2BFile Exception : "
					+ ex.getMessage();
			exceptionMsg = ex.getMessage();
			return false;
		}
	}
	
	/**
	 * Decrypts an XML string with key material stored in XmlSecu. The KM certificate at iKeyOrder
	 * supplies the subject DN for DecXml, and getDerPriInfo supplies the private key. The stored
	 * password for that slot is decrypted before use. Returns the plaintext XML, or null on
	 * failure.
	 */
	public String decData(String encXmlData, int iKeyOrder, int iKeyType) {
		try {
			
			if (xmlSecu.getErrorlangMode().equals("1")) {
				// Unlike the encryption traces, this logs the whole input document, not only its
				// length.
				slog("zenvetia.xml.util.XmlEncryption of"
						+ " decData() Input Data : encXmlData ["
						+ encXmlData + "]\n iKeyOrder ["
						+ iKeyOrder + "]\n iKeyType [" + iKeyType + "]");
			} else {
				slog("zenvetia.xml.util.XmlEncryption of"
						+ " decData() Input Data : encXmlData ["
						+ encXmlData + "]\n iKeyOrder ["
						+ iKeyOrder + "]\n iKeyType [" + iKeyType + "]");
			}
			
			String kmpem = xmlSecu.getPemKmCertInfo(iKeyOrder);
			// CertUtil is used here only to get the subject DN that DecXml receives.
			CertUtil cu = new CertUtil(kmpem.getBytes());
			
			String userDN = cu.getSubjectDN();

			DecXml DecXmlFile = new DecXml(xmlSecu,userDN);

			DecXmlFile.isIv(this.isIv);
			
			String xmlFileData = DecXmlFile
					.DecXmlData(encXmlData, xmlSecu.getDerPriInfo(
							iKeyOrder, iKeyType),getG2BCode(getG2BCode(xmlSecu.getPasswd(iKeyOrder))));

			if (xmlFileData == null) {
				if (xmlSecu.getErrorlangMode().equals("1")){
					errorMsg = "복호화에 실패했습니다. 인증서 키쌍이 맞지 않거나 암호화된 비밀번호를 확인하세요. "
						+ "zenvetia.xml.util.XmlEncryption of decData() ["
						+ xmlFileData + "]를 복호화 하는데 실패 하였습니다.";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlEncryption of decData() ["
						+ xmlFileData + "] decryption failed!";
					log(errorMsg);
					errlog(errorMsg);
				}
				return null;
			}

			if (xmlSecu.getErrorlangMode().equals("1")){
				log("zenvetia.xml.util.XmlEncryption of decData() 길이 ["
						+ lengthOf(xmlFileData) + "]의 데이터를 복호화 하는데 성공 하였습니다.");
			} else {
				log("zenvetia.xml.util.XmlEncryption of decData() data length ["
						+ lengthOf(xmlFileData) + "] decryption success");
			}

			return xmlFileData;
		} catch (IOException io) {
			if (xmlSecu.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlEncryption of"
						+ " decData() IOException ["
						+ io.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(io, "zenvetia.xml.util.XmlEncryption of decData() IOException 발생");
				
			} else {
				errorMsg = "zenvetia.xml.util.XmlEncryption of"
						+ " decData() IOException ["
						+ io.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(io, "zenvetia.xml.util.XmlEncryption of decData() IOException");
			}
			exceptionMsg = io.getMessage();
			return null;
		} catch (Exception e) {
			if (xmlSecu.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlEncryption of"
						+ " decData() Exception ["
						+ e.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlEncryption of decData() Exception 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlEncryption of"
						+ " decData() Exception ["
						+ e.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlEncryption of decData() Exception");
			}
			exceptionMsg = e.getMessage();
			return null;
		}
	}

	/**
	 * Accepts the KM certificate and private key as PEM strings, converts both to DER, and
	 * decrypts with the given encrypted password. A conversion failure returns null; the converter
	 * sets errorMsg and nothing is logged.
	 */
	public String decEncPassData(String encXmlData,String kmCert, String kmKey, String encPasswd) {
		byte[] kmcertbyte = cert_pemToder(kmCert);
		if (kmcertbyte == null) return null;
		
		byte[] kmkeybyte = key_pemToder(kmKey);
		if (kmkeybyte == null) return null;
		
		return decData(encXmlData,kmcertbyte,kmkeybyte,encPasswd);
	}
	
	/**
	 * Decrypts with caller-supplied DER key material. The certificate is optional, and without it
	 * DecXml gets an empty subject DN. Unless decG2B is set, the password is passed through
	 * getG2BCode twice.
	 */
	public String decData(String encXmlData, byte[] byteder, byte[] byteKey, String passwd) {
		try {	
			
			if (xmlSecu.getErrorlangMode().equals("1")) {
				slog("zenvetia.xml.util.XmlEncryption of"
						+ " decData() Input Data : encXmlData ["
						+ encXmlData + "]");
			} else {
				slog("zenvetia.xml.util.XmlEncryption of"
						+ " decData() Input Data : encXmlData ["
						+ encXmlData + "]");	
			}
			
			String userDN = "";
			if(byteder != null){
				CertUtil cu = new CertUtil(byteder);
				userDN = cu.getSubjectDN();
			}
			
			DecXml DecXmlFile = new DecXml(xmlSecu,userDN);

			DecXmlFile.isIv(this.isIv);
			
			String xmlFileData = null;
			// The flag is cleared before decrypting, so it applies to exactly one call even if
			// that decryption then fails.
			if(this.decG2B){
				this.decG2B = false;
				xmlFileData = DecXmlFile.DecXmlData(encXmlData, byteKey, passwd);		
			}else{
				xmlFileData = DecXmlFile.DecXmlData(encXmlData, byteKey,getG2BCode(getG2BCode(passwd)));
			}

			if (xmlFileData == null) {
				if (xmlSecu.getErrorlangMode().equals("1")){
					errorMsg = "복호화에 실패했습니다. 인증서 키쌍이 맞지 않거나 암호화된 비밀번호를 확인하세요. "
						+ "zenvetia.xml.util.XmlEncryption of decData() ["
						+ xmlFileData + "]를 복호화 하는데 실패 하였습니다.";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlEncryption of decData() ["
						+ xmlFileData + "] decryption failed!";
					log(errorMsg);
					errlog(errorMsg);
				}
				return null;
			}

			if (xmlSecu.getErrorlangMode().equals("1")){
				log("zenvetia.xml.util.XmlEncryption of decData() 길이 ["
						+ lengthOf(xmlFileData) + "]의 데이터를 복호화 하는데 성공 하였습니다.");
			} else {
				log("zenvetia.xml.util.XmlEncryption of decData() data length ["
						+ lengthOf(xmlFileData) + "] decryption success");
			}

			return xmlFileData;
		} catch (IOException io) {
			if (xmlSecu.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlEncryption of"
						+ " decData() IOException ["
						+ io.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(io, "zenvetia.xml.util.XmlEncryption of decData() IOException 발생");
				
			} else {
				errorMsg = "zenvetia.xml.util.XmlEncryption of"
						+ " decData() IOException ["
						+ io.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(io, "zenvetia.xml.util.XmlEncryption of decData() IOException");
			}
			exceptionMsg = io.getMessage();
			return null;
		} catch (Exception e) {
			if (xmlSecu.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlEncryption of"
						+ " decData() Exception ["
						+ e.toString() + "]\n";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlEncryption of decData() Exception 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlEncryption of"
						+ " decData() Exception ["
						+ e.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlEncryption of decData() Exception");
			}
			exceptionMsg = e.getMessage();
			return null;
		}
	}

	
	/**
	 * Same steps as the five-argument string-key overload: existence check, algorithm search, then
	 * decFile with the given key slot.
	 */
	public boolean decG2BFile(String encXmlFile, String xmlFile, int iKeyOrder, int iKeyType){
		try {
			slog("zenvetia.xml.util.XmlEncryption of"
				+ " decG2BFile() Input Data : encXmlFile [" + encXmlFile
				+ "] xmlFile [" + xmlFile + "]\n iKeyOrder ["
				+ iKeyOrder + "]\n iKeyType [" + iKeyType + "]");
			
			if (!XmlUtil.chkIsFile(encXmlFile)){
				log("zenvetia.xml.util.XmlEncryption"
						+ " of decG2BFile Error : [" + encXmlFile
						+ "] not found check!");
				errlog("zenvetia.xml.util.XmlEncryption"
						+ " of decG2BFile Error : [" + encXmlFile
						+ "] not found check!");
				errorMsg = "zenvetia.xml.util.XmlEncryption"
					+ " of decG2BFile Error : [" + encXmlFile
					+ "] not found check!";
				return false;
			}

			EncAlgorithm SearchAlgo = new EncAlgorithm();
			SearchAlgo.SearchAlgorithm(encXmlFile, "EncryptionMethod");

			if (decFile(encXmlFile, xmlFile, iKeyOrder, iKeyType)) {
				return true;
			} else {
				errorMsg = "decryption failed!";
				return false;
			}
		} catch (Exception ex) {
			errlog("zenvetia.xml.util.XmlEncryption of decG2BFile Exception");
			errlog(ex, "Exception");
			errorMsg = "zenvetia.xml.util.XmlEncryption of decG2BFile Exception : "
					+ ex.getMessage();
			exceptionMsg = ex.getMessage();
			return false;
		}
	}
	
	/**
	 * Decrypts a file with the XmlSecu key slot and writes the plaintext to xmlFile. Key lookup
	 * mirrors decData(String, int, int), and file_encoding decides how the output is written.
	 */
	public boolean decFile(String encXmlFile, String xmlFile, int iKeyOrder, int iKeyType) {
		try {
			
			if (xmlSecu.getErrorlangMode().equals("1")) {
				slog("zenvetia.xml.util.XmlEncryption of"
					+ " decFile() Input Data : encXmlFile [" + encXmlFile
					+ "] xmlFile [" + xmlFile + "]\n iKeyOrder ["
					+ iKeyOrder + "]\n iKeyType [" + iKeyType + "]");
			} else {
				slog("zenvetia.xml.util.XmlEncryption of"
					+ " decFile() Input Data : encXmlFile [" + encXmlFile
					+ "] xmlFile [" + xmlFile + "]\n iKeyOrder ["
					+ iKeyOrder + "]\n iKeyType [" + iKeyType + "]");
			}

			if (!XmlUtil.chkIsFile(encXmlFile)) {
				if (xmlSecu.getErrorlangMode().equals("1")){
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of decFile Error : [" + encXmlFile
						+ "] 이 존재하지 않습니다. 확인 해 주십시오.";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of decFile Error : [" + encXmlFile
						+ "] not found check!";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}
			// The KM certificate is parsed only to get the subject DN that DecXml receives.
			String kmpem = xmlSecu.getPemKmCertInfo(iKeyOrder);
			CertUtil cu = new CertUtil(kmpem.getBytes());
			
			String userDN = cu.getSubjectDN();
			
			DecXml DecXmlFile = new DecXml(xmlSecu,userDN);

			DecXmlFile.isIv(this.isIv);

			String xmlFileData = DecXmlFile
					.DecXmlFile(encXmlFile, xmlSecu.getDerPriInfo(iKeyOrder,
							iKeyType),getG2BCode(getG2BCode(xmlSecu.getPasswd(iKeyOrder))));

			if (xmlFileData == null) {
				if (xmlSecu.getErrorlangMode().equals("1")){
					errorMsg = "복호화에 실패했습니다. 인증서 키쌍이 맞지 않거나 암호화된 비밀번호를 확인하세요. "
						+ "zenvetia.xml.util.XmlEncryption"
						+ " of decFile Error : [" + encXmlFile
						+ "]를 복호화 하는데 실패 하였습니다.";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of decFile Error : [" + encXmlFile
						+ "] decryption failed!";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			if (xmlSecu.getErrorlangMode().equals("1")){
				log("zenvetia.xml.util.XmlEncryption of decFile ["
						+ encXmlFile + "]를 복호화 하는데 성공 하였습니다.");
			} else {
				log("zenvetia.xml.util.XmlEncryption of decFile ["
						+ encXmlFile + "] decryption success");
			}

			// EUC-KR, in any letter case, uses the two-argument genFileCreate; any other encoding
			// is passed explicitly.
			if(this.file_encoding.equalsIgnoreCase("EUC-KR")){
				XmlUtil.genFileCreate(xmlFile, xmlFileData);	
			}else{
				XmlUtil.genFileCreate(xmlFile, xmlFileData,this.file_encoding);
			}

			return true;
		} catch (IOException io) {
			if (xmlSecu.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of decFile IOException : ["
						+ io.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(io, "zenvetia.xml.util.XmlEncryption of decFile IOException 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of decFile IOException : ["
						+ io.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(io, "zenvetia.xml.util.XmlEncryption of decFile IOException");
			}
			exceptionMsg = io.getMessage();
			return false;
		} catch (Exception e) {
			if (xmlSecu.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlEncryption"
					+ " of decFile Exception ["
					+ e.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlEncryption of decFile Exception 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlEncryption"
					+ " of decFile Exception ["
					+ e.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlEncryption of decFile Exception");
			}
			exceptionMsg = e.getMessage();
			return false;
		}
	}

	/**
	 * Loads kmCert.der, kmPri.key and passwd from a directory prefix. The path is joined by plain
	 * concatenation, so "keys/" gives "keys/kmCert.der" while "keys" gives "keyskmCert.der". Any
	 * exception is reported as a missing path.
	 */
	public boolean decFile(String encXmlFile, String xmlFile, String path) {
		boolean ok = false;
		try {
			// Java evaluates arguments left to right, so a missing certificate file stops the call
			// before the key or password is read.
			ok = decFile(encXmlFile, xmlFile, FileUtil.readBytesFromFileName(path
					+ "kmCert.der"), FileUtil.readBytesFromFileName(path
					+ "kmPri.key"), FileUtil
					.readStringFromFileName(path + "passwd"));

			return ok;
		} catch (Exception e) {
			if (xmlSecu.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of decFile Error : " + path
						+ " 해당 경로가 없습니다.";
				log(errorMsg);
				errlog(errorMsg);
			} else {
				errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of decFile Error : " + path
						+ " not path";
				log(errorMsg);
				errlog(errorMsg);
			}
			return false;
		}
	}

	/**
	 * File counterpart of decEncPassData. The PEM certificate and key are converted to DER before
	 * decryption, and a conversion failure returns false with errorMsg set.
	 */
	public boolean decEncPassFile(String encXmlFile, String xmlFile, String kmCert,String kmKey, String encPasswd) {
		byte[] kmcertbyte = cert_pemToder(kmCert);
		if (kmcertbyte == null) return false;
		
		byte[] kmkeybyte = key_pemToder(kmKey);
		if (kmkeybyte == null) return false;
		
		return decFile(encXmlFile,xmlFile,kmcertbyte,kmkeybyte,encPasswd);
	}

	/**
	 * Parses the PEM certificate and returns its encoded bytes. Only CertificateException is
	 * caught, and the error text includes the full certificate string.
	 */
	private byte[] cert_pemToder(String kmCert) {
		CertUtil certutil = null;
		byte[] kmcertbyte = null;
		try {
			certutil = new CertUtil(kmCert.getBytes());
			kmcertbyte = certutil.getCertBytes();
			return kmcertbyte;
		} catch (CertificateException e) {
			errorMsg = "Please PEM Type x509Certificate check. \n" + kmCert+"\n"+(certutil == null ? e.getMessage() : certutil.getErrorMsg());
			return null;
		}
	}

	/**
	 * Converts a PEM key to its bytes. A null result counts as failure, and errorMsg then includes
	 * the key text.
	 */
	private byte[] key_pemToder(String kmKey) {
		KeyUtil keyutil = null;
		byte[] kmkeybyte = null;
		keyutil = new KeyUtil(kmKey.getBytes());
		kmkeybyte = keyutil.getKeyBytes();
		if (kmkeybyte == null) {
			errorMsg = "Please PEM Type Key check. \n" + kmKey;
			return null;
		}
		return kmkeybyte;
	}

	/**
	 * Decrypts a file with a caller-supplied DER certificate and key and writes the plaintext to
	 * xmlFile. The certificate may be null, which gives DecXml an empty subject DN. Unless decG2B
	 * is set, the password goes through getG2BCode twice.
	 */
	public boolean decFile(String encXmlFile, String xmlFile, byte[] bytecert, byte[] byteKey, String passwd) {
		try {
			
			if (xmlSecu.getErrorlangMode().equals("1")) {
				slog("zenvetia.xml.util.XmlEncryption of"
					+ " decFile() Input Data : encXmlFile [" + encXmlFile
					+ "] xmlFile [" + xmlFile + "]");
				
			} else {
				slog("zenvetia.xml.util.XmlEncryption of"
					+ " decFile() Input Data : encXmlFile [" + encXmlFile
					+ "] xmlFile [" + xmlFile + "]");
			}

			if (!XmlUtil.chkIsFile(encXmlFile)) {
				if (xmlSecu.getErrorlangMode().equals("1")){
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of decFile Error : [" + encXmlFile
						+ "] 이 존재하지 않습니다. 확인 해 주십시오.";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of decFile Error : [" + encXmlFile
						+ "] not found check!";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}
			String userDN = "";
			if(bytecert!=null){
				CertUtil cu = new CertUtil(bytecert);
				userDN = cu.getSubjectDN();
			}
			
			DecXml DecXmlFile = new DecXml(xmlSecu,userDN);

			DecXmlFile.isIv(this.isIv);
			
			String xmlFileData = "";
			// The flag is read but not cleared here, so it stays set for later calls until decData
			// clears it.
			if(decG2B){
				xmlFileData = DecXmlFile.DecXmlFile(encXmlFile, byteKey, passwd);	
			}else{
				xmlFileData = DecXmlFile.DecXmlFile(encXmlFile, byteKey,getG2BCode(getG2BCode(passwd)));
			}
		

			if (xmlFileData == null) {
				if (xmlSecu.getErrorlangMode().equals("1")){
					errorMsg = "복호화에 실패했습니다. 인증서 키쌍이 맞지 않거나 암호화된 비밀번호를 확인하세요. "
						+ "zenvetia.xml.util.XmlEncryption"
						+ " of decFile Error : [" + encXmlFile
						+ "]를 복호화 하는데 실패 하였습니다.";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of decFile Error : [" + encXmlFile
						+ "] decryption failed!";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			if (xmlSecu.getErrorlangMode().equals("1")){
				log("zenvetia.xml.util.XmlEncryption of decFile ["
					+ encXmlFile + "]를 복호화 하는데 성공 하였습니다.");
			} else {
				log("zenvetia.xml.util.XmlEncryption of decFile ["
					+ encXmlFile + "] decryption success");
			}
			
			////file로 남기므로 ENC변경 
			
			if(this.file_encoding.equalsIgnoreCase("EUC-KR")){
				XmlUtil.genFileCreate(xmlFile, xmlFileData);	
			}else{
				XmlUtil.genFileCreate(xmlFile, xmlFileData,this.file_encoding);
			}
			
			return true;
		} catch (IOException io) {
			if (xmlSecu.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlEncryption"
					+ " of decFile : IOException ["
					+ io.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(io, "zenvetia.xml.util.XmlEncryption of decFile IOException 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlEncryption"
					+ " of decFile : IOException ["
					+ io.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(io, "zenvetia.xml.util.XmlEncryption of decFile IOException");
			}
			exceptionMsg = io.getMessage();
			return false;
		} catch (Exception e) {
			if (xmlSecu.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of decFile Exception ["
						+ e.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlEncryption of decFile Exception 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " of decFile Exception ["
						+ e.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlEncryption of decFile Exception");
			}
			exceptionMsg = e.getMessage();
			return false;
		}
	}

	/**
	 * Decrypts a protected password string, opening fresh .out and .err LogWriters on the base log
	 * path and closing both in finally. If the first attempt throws, the two named security
	 * providers are removed and re-registered, then decryption is tried once more. A second
	 * exception is logged and gives null, and a null returned without an exception comes back with
	 * no retry.
	 */
	protected String getG2BCode(String s){
		LogWriter outlogwriter = new LogWriter(this.logFilePath + ".out");
		LogWriter errlogwriter = new LogWriter(this.logFilePath + ".err");
		String decryptionPass = null;
		try{
			 return getDecryptionPass(s,outlogwriter,errlogwriter);
		}catch(Exception e)
		{	
			// retry once after re-registering the crypto provider
			Security.removeProvider("ZenveTia");
			Security.removeProvider("ZenveTia_advance");
			ZenveTia.addProvider();
			try{
				decryptionPass = getDecryptionPass(s,outlogwriter,errlogwriter);	
			}catch(Exception e1){
				// Written to the error log only when bErr is set, encoded with file_encoding.
				errlogwriter.filewrite("\n Exception message [" + e1.toString() + "]",file_encoding,bErr);
				return null;
			}
		}finally
		{
			errlogwriter.close();
			outlogwriter.close();
		}
		return decryptionPass;
	}
	
	/**
	 * On platform 0, decrypts the Base64-decoded input with a CipherUtil instance; on any other
	 * platform, CipherUtil.envDecrypt takes the string as given. When decryption yields nothing,
	 * it returns null with errorMsg set and logged. Exceptions propagate to getG2BCode, which uses
	 * them to trigger its retry.
	 */
	private String getDecryptionPass(String s,LogWriter outlogwriter,LogWriter errlogwriter)throws Exception{
		CipherUtil cipherutil = null;
		byte byteOrg[]=null;
		if(XmlSecu.platform == 0){
			cipherutil = new CipherUtil();
			cipherutil.decryptInit();
			// A null from decryptUpdate finalises the first cipher and retries once with a fresh
			// CipherUtil. A second null ends with null, and errorMsg gets the cipher's stack-trace
			// text.
			byteOrg = cipherutil.decryptUpdate(Base64Util.decode(s));
			if(byteOrg==null)
			{
				cipherutil.decryptFinal();
				cipherutil = null;
				cipherutil = new CipherUtil();
				cipherutil.decryptInit();
				byteOrg = cipherutil.decryptUpdate(Base64Util.decode(s));
				if(byteOrg==null)
				{
					cipherutil.decryptFinal();
					errorMsg = "zenvetia.xml.util.XmlEncryption"
						+ " \n cert password decryption failed. \n encryption Type [0] \n Exception message: "
						+cipherutil.getStackTraceMsg();
					cipherutil = null;
					errlogwriter.filewrite(errorMsg,file_encoding,bErr);
					outlogwriter.filewrite(errorMsg,file_encoding,bOut);	
					return null;
				}
			}
			cipherutil.decryptFinal();
			cipherutil = null;
			
			// The decrypted bytes become text through the platform default charset.
			return new String(byteOrg);
		}else{
			String ret = "";
			// Takes the encrypted string directly, with no Base64 decoding here, unlike the
			// platform 0 branch.
			ret = CipherUtil.envDecrypt(s);
			if (ret == null) {
				errorMsg = "zenvetia.xml.util.XmlEncryption"
					+ " \n cert password decryption failed. \n 암호화 Type [1] \n";
				errlogwriter.filewrite(errorMsg,file_encoding,bErr);
				outlogwriter.filewrite(errorMsg,file_encoding,bOut);
				return null;
			}

		return ret;
		}
	}
	
	/**
	 * Null-safe length used in log lines in place of the XML content: null gives "null", and a
	 * 1024-character string gives "1024".
	 */
	private static String lengthOf(String s) {
		return s == null ? "null" : String.valueOf(s.length());
	}

	/**
	 * Returns exceptionMsg, the message of the last caught exception rather than a full stack
	 * trace. It is null if nothing has failed, and like errorMsg it is not cleared after a later
	 * success.
	 */
	public String getStackTraceMsg()
	{
		return exceptionMsg;
	}
}
