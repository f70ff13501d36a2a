/*
 * Checks a certificate for revocation with CertUtil, using the CRL path and LDAP URL held by
 * XmlSecu, and appends dated progress and error lines to log files. The constructor copies the
 * encoding fields from XmlSecu and resolves the log location before any log call. Each log writer
 * opens logFilePath plus a suffix in append mode, writes one line and closes. isValid tries LDAP
 * stored then direct CRL checks when an LDAP URL is set, then local stored then direct checks,
 * returning true at the first success. The last certificate checked and its CertUtil stay in
 * instance fields between calls.
 */
package zenvetia.sgic.xml.signature.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import zenvetia.crypto.util.CertUtil;
import zenvetia.sgic.xml.util.XmlSecu;

public class CertInfo {
	private XmlSecu xmlSecu = null;
	private	PrintWriter	outLog;
	private	PrintWriter	errLog;
	private boolean bOut, bErr;
	private String logFilePath = null;
	private CertUtil certUtil = null;
	private byte[] byteCertificate = null;

	public String enc_encoding = "EUC-KR";
	public String encdeclaration_encoding = "EUC-KR";
	public String sign_encoding = "EUC-KR";
	public String file_encoding = "EUC-KR";

	public CertInfo(XmlSecu secu) {
		xmlSecu = secu;
		enc_encoding = secu.enc_encoding;
		encdeclaration_encoding = secu.encdeclaration_encoding;
		sign_encoding = secu.sign_encoding;
		file_encoding = secu.file_encoding;
		initLog(xmlSecu.getLogNO());
	}

	/**
	 * First creates the directory named by the log path minus its last nine characters, then the
	 * log path itself. mkdir makes one level at a time, so missing ancestors are not created. For
	 * "/a/b/xmllogdir" the first step targets "/a/b/". A path shorter than nine characters throws
	 * StringIndexOutOfBoundsException.
	 */
	private void initLog(int logNo)
	{
		logFilePath = xmlSecu.getLogFilePath(logNo);
		bOut = xmlSecu.getOutFlag(logNo);
		bErr = xmlSecu.getErrFlag(logNo);

		// create the parent directory and the log directory itself if missing
		File fileLoc = new File(
				logFilePath.substring(0, logFilePath.length()-9));

		if (!fileLoc.exists()) {
			fileLoc.mkdir();
		}

		fileLoc = new File(logFilePath);

		if (!fileLoc.exists()) {
			fileLoc.mkdir();
		}
		// From here on logFilePath holds the name to which the log methods add .out or .err.
		logFilePath = xmlSecu.getLogFileName(logNo);
	}

	private void log(String msg) {
		if (bOut) {
			try	{
				// The file is opened in append mode with auto-flush and closed after each message,
				// so nothing stays open between calls.
				outLog = new PrintWriter(new FileWriter(logFilePath +".out", true), true);
				// The message is encoded with sign_encoding and decoded again with the platform
				// default charset. An unknown encoding name raises UnsupportedEncodingException,
				// which is an IOException, so it lands in the catch below.
				outLog.println("["+new Date()+"] " + new String(msg.getBytes(sign_encoding)));
			}
			catch (IOException e) {
				System.err.println("Can't open the log file: "+logFilePath);
				// A writer over a StringWriter replaces the failed one so the finally block has
				// something to close.
				outLog = new PrintWriter(new StringWriter());
			}
			finally {
				outLog.close();
			}
		}
	}

	/**
	 * Writes the same .out line as log, under the same bOut flag.
	 */
	private void slog(String msg) {
		if (bOut) {
			try	{
				outLog = new PrintWriter(new FileWriter(logFilePath +".out", true), true);
				outLog.println("["+new Date()+"] " + new String(msg.getBytes(sign_encoding)));
			}
			catch (IOException e) {
				System.err.println("Can't open the log file: "+logFilePath);
				outLog = new PrintWriter(new StringWriter());
			}
			finally {
				outLog.close();
			}
		}
	}

	private void errlog(String msg) {
		if (bErr) {
			try	{
				errLog = new PrintWriter(new FileWriter(logFilePath +".err", true), true);
				errLog.println("["+new Date()+"] " + new String(msg.getBytes(sign_encoding)));
			}
			catch (IOException e) {
				System.err.println("Can't open the log file: "+logFilePath);
				errLog = new PrintWriter(new StringWriter());
			}
			finally {
				errLog.close();
			}
		}
	}

	/**
	 * Unlike the one-argument errlog, this writes the message line even when bErr is false. bErr
	 * only gates the stack trace, and a null throwable writes the line alone.
	 */
	private void errlog(Throwable e, String msg) {
		try
		{
			errLog = new PrintWriter(new FileWriter(logFilePath +".err", true), true);

			if (e == null) {
				errLog.println("["+new Date()+"] Error-CertInfo " + new String(msg.getBytes(sign_encoding)));
			} else {
				errLog.println("["+new Date()+"] Error-CertInfo " + new String(msg.getBytes(sign_encoding)));

				if(bErr)
					e.printStackTrace(errLog);
			}
		} catch (IOException ioe){
			System.err.println("Can't open the log file: "+logFilePath);
			errLog = new PrintWriter(new StringWriter());
		} finally {
			errLog.close();
		}
	}

	/**
	 * PEM text is converted to DER and passed on; a conversion failure prints its stack trace to
	 * standard error and yields false.
	 */
	public boolean isValid(String strCert) {
		try {
			return isValid(CertUtil.pemToDer(strCert));
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isValid(byte[] byteCert) {

		try {
			byteCertificate = byteCert;
			// CertUtil is built before the null check, so a null array reaches that check only if
			// the constructor accepts null; otherwise the catch handles it.
			certUtil = new CertUtil(byteCertificate);

			if(byteCertificate == null){
				errlog("zenvetia.xml.signature.util cert verify is false! (NO); byteCertificate == null");
				return false;
			}
			boolean bChkValid = false;

			// try the LDAP server first (stored CRL, then direct CRL), then the local CRL path
			if( !XmlSecu.ldapurl.equals("") ){
				log("LDAP server URL: "+XmlSecu.ldapurl+" Store CRL : "+certUtil.getSubjectDN());
				// The third argument is 0 here and 1 in the next attempt, matching the Store CRL
				// and Direct CRL log lines.
				bChkValid = certUtil.isValid(false, xmlSecu.crlPath, 0, XmlSecu.ldapurl);
				if( bChkValid ){
					return true;
				}
				if( !bChkValid ){
					log("LDAP server URL: "+XmlSecu.ldapurl+" Direct CRL : "+certUtil.getSubjectDN());
					bChkValid = certUtil.isValid(false, xmlSecu.crlPath, 1, XmlSecu.ldapurl);
					if( bChkValid ){
						return true;
					}
				}
			}
			log("Store CRL : "+certUtil.getSubjectDN());
			bChkValid = certUtil.isValid(xmlSecu.crlPath, 0);

			if( !bChkValid ){
				log("Direct CRL : "+certUtil.getSubjectDN());
				bChkValid = certUtil.isValid(xmlSecu.crlPath, 1);
			}
			if( bChkValid ){
				return true;
			}

			// After every attempt fails, CertUtil's error message, the certificate in PEM form
			// with its length, and the subject DN go to the .out and .err logs as their flags
			// allow.
			String tmpCert = CertUtil.derToPem(byteCertificate);
			String temperrorMessage = "zenvetia.xml.signature.util of isValid : cert verify is false! (CRL) failed(NO) Reason:["+certUtil.getErrorMsg()+"] PEM Type cert -\n" +
			" [" + tmpCert + "]-["+tmpCert.length()+"] USER DN - [" + certUtil.getSubjectDN() +"]";
			log(temperrorMessage);
			errlog(temperrorMessage);
			return false;

		}
		catch (Exception e) {

			// The inner try lets the certificate dump fail without hiding the original exception,
			// which is then logged with its stack trace when bErr is set.
			try{

				if(byteCertificate != null){
					String tmp = CertUtil.derToPem(byteCertificate);
					String temperrorMessage ="zenvetia.xml.signature.util of isValid : Certificate validation chk - isValid PEM Type cert \n-[" +tmp+ "]-["+ tmp.length() +"]";
					log(temperrorMessage); errlog(null, temperrorMessage);
				}else{
					String temperrorMessage = "zenvetia.xml.signature.util of isValid : Certificate validation chk - isValid PEM Type cert - none(null)";
					log(temperrorMessage);
					errlog(null, temperrorMessage);
				}
			}
			catch (Exception ee)
			{
				String temperrorMessage = "zenvetia.xml.signature.util of isValid : Certificate validation chk - isValid(DER Type cert) Exception";
				log(temperrorMessage);
				errlog(temperrorMessage);
			}
			String temperrorMessage = "zenvetia.xml.signature.util of isValid Exception - Certificate validation chk.";
			log(temperrorMessage);
			errlog(e, temperrorMessage);
			return false;
		}
	}

	/**
	 * Unlike isValid, a PEM conversion failure here returns false without printing anything.
	 */
	public boolean isValidOCSP(String strCert, String stringCert, String stringKey, String passWd) {
		try {
			return isValidOCSP( CertUtil.pemToDer(strCert), stringCert, stringKey, passWd);
		}
		catch (Exception e) {
			return false;
		}
	}

	public boolean isValidOCSP(byte[] byteCert, String stringCert, String stringKey, String passWd) {
		try {
			byteCertificate = byteCert;
			// A constructor exception sends control to the catch, which logs and returns false.
			certUtil = new CertUtil(byteCertificate);

			if(byteCertificate != null){
				// no OCSP query is made; a parsable certificate is accepted
				return true;
			}else{
				errlog("zenvetia.xml.signature.util of isValidOCSP : cert verify is false(NO); byteCertificate == null");
				return false;
			}
		}
		catch (Exception e) {

			try{

				if(byteCertificate != null){
					String tmp = CertUtil.derToPem(byteCertificate);
					String temperrorMessage ="zenvetia.xml.signature.util of isValidOCSP : Certificate validation chk - isValidOCSP PEM Type cert \n-[" +tmp+ "]-["+ tmp.length() +"]";
					log(temperrorMessage); errlog(null, temperrorMessage);
				}else{
					String temperrorMessage = "zenvetia.xml.signature.util of isValidOCSP : Certificate validation chk - isValidOCSP PEM Type cert - none(null)";
					log(temperrorMessage);
					errlog(null, temperrorMessage);
				}
			}
			catch (Exception ee)
			{
				String temperrorMessage = "zenvetia.xml.signature.util of isValidOCSP : Certificate validation chk - isValidOCSP(DER Type cert) Exception";
				log(temperrorMessage);
				errlog(temperrorMessage);
			}
			String temperrorMessage = "zenvetia.xml.signature.util of isValidOCSP Exception - Certificate validation chk.";
			log(temperrorMessage);
			errlog(e, temperrorMessage);
			return false;
		}
	}

}
