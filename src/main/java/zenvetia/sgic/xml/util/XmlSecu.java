/*
 * Loads a properties-style security configuration, either from a given path or from a default file
 * under user.home, and serves certificate material, passwords, certificate-organization and RA
 * endpoints, OID entries and log settings to callers. Each constructor except the boolean one
 * calls init, which fetches the properties through XmlSecuReadCfg and reads scalar settings. Next,
 * initCert sizes the per-item arrays from counts in those settings, and loadCertInfo fills them by
 * scanning property names by prefix and suffix. For each certificate, DER files are read,
 * converted to PEM and to a newline-escaped one-line form, and the password file text is kept both
 * as read and after two passes of getG2BCode. The static getInstance methods share one instance
 * and rebuild it when the requested configuration number differs, and the private log methods
 * reopen mainLogfile in append mode on every call, gated by the out and err flags.
 */
package zenvetia.sgic.xml.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.Security;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import zenvetia.core.provider.ZenveTia;
import zenvetia.crypto.util.Base64Util;
import zenvetia.crypto.util.CertUtil;
import zenvetia.crypto.util.CipherUtil;
import zenvetia.crypto.util.FileUtil;
import zenvetia.crypto.util.KeyUtil;

/******************************************************************************************
 * 프로그램 ID 		: XmlSecu
 * 프로그램 설명 	: 시스템 Config 설치 정보 제어
 *****************************************************************************************/
public class XmlSecu {


	/**
	 * Shared instance returned by the getInstance methods; it is replaced whenever the requested
	 * number differs from its userCfgNo.
	 */
	private static XmlSecu instance;
	/**
	 * getConfigFilePath also returns this name appended to user.home when no explicit path was
	 * given.
	 */
	private final String	CONFIG_FILE = "/zenvetia/secu/secu.cfg"; // secu's config file name under user.home
	/**
	 * Null means the default file under user.home; constructors set it before init because init
	 * picks the file from it.
	 */
	private String			CONFIG_FILEPATH = null ;
	/**
	 * Filled by init from XmlSecuReadCfg and read by init, getValue and loadCertInfo; the boolean
	 * constructor leaves it null.
	 */
	private Properties 		props = null;
	/**
	 * Replaced by a new writer and closed again on every log call, so it never stays open between
	 * calls.
	 */
	public PrintWriter		log;
	
	/**
	 * Static, so it is shared by every instance and every path: when the file's modification time
	 * differs from the last one seen, XmlSecuReadCfg.reset runs before getInstance, so an edited
	 * file is read again. File.lastModified gives 0 for a missing file, which equals the initial
	 * value, so no reset happens in that case.
	 */
	private static long configfilelastModified = 0L;
	
	public static final int USR = 1;
	public static final int WEB = 2;
	public static final int DB  = 3;
	public static final int SE4 = 4;
	public static final int SE5 = 5;
	public static final int SE6 = 6;
	
	public static final int KICA  = 0;//KICA
	public static final int KISA  = 1;//KISA
	public static final int SIGNKOREA = 2;//signkorea
	public static final int YESSIGN = 3;//yessign
	public static final int GCC    = 4;

	public static final int ZZ = 0;
	public static final int UM = 1;
	public static final int LG = 2;
	public static final int EV = 3;
	public static final int EP = 4;
	public static final int EI = 5;
	public static final int EF = 6;
	public static final int LS = 7;
	public static final int EY = 8;
	public static final int EA = 9;
	public static final int PT = 10;
	public static final int ED = 11;
	public static final int CS = 12;
	public static final int TA = 13;
	public static final int IM = 14;
	public static final int IC = 15;
	public static final int SE = 20;  //로컬

	public static final int RA1= 1;
	public static final int RA2= 2;
	public static final int RA3= 3;
	public static final int RA4= 4;
	
	public static final int First       = 1;
	public static final int NextSibling = 2;
	public static final int Last        = 3;
	public static final int SIGN        = 0;                  // 전자서명용
	public static final int KM          = 1;                  // 암호용
	public static final String OID = "SG_G2B";
	public static final String CLASSID = "CLSID:C72FE09E-C288-4BC2-8427-49C739916F20";
	/**
	 * Only input to getPasswdPE, which passes it through getG2BCode three times.
	 */
	private static final String G2B_CODE = "dMK7c0iFeyy9/sJtcFzcZqxgKxHGgt3GmQtF9Oo5UEAo7CVq5CZvkiTBpmJXVLoD";
	/**
	 * Two entries, returned as bytes by getSSKey; an index outside 0 or 1 makes getSSKey(int)
	 * return null through its catch.
	 */
	private static final String[] SSKey = {
		"lxQq8LP8WuIajNzTYCqBiFvbdFAMSxfGpVgGQg3WIfwxKlrNXvBEJgkx78BVT5bF\n" +
		"McjQItJ9Gzcd663K9Bk79FPmhAKxdptdMDRHXu6MyeqtFCreFqm6fHPblIfyyxsq\n" +
		"hr+fRzmhsqmgMoQu6M414laBayrfTI2jCI8nXTDheS4=\n",
		
		"iRPvvbp4sdS189XeulaXWGGT+Ecr80PMMk71dqCXF2cvyEoGRKxc0QX6Elm8ZHqm\n" +
		"P0eTgVghX69VGCe0AcrMwoQeNzDUhFVi8PPwmISlwvymhD7VR0buxNPA0ItXV3zw\n" +
		"ad20HzMBEPXfiBUBdjrguQwfBHpKdqQaZ+EzAgHPKmc=\n" 	
	};

	/**
	 * Both are read from the version and codebase properties and used only by
	 * getObjectCodeWithVersion.
	 */
	private String version	= null;			//-- object property
	private String codebase = null;		//
	/**
	 * Set by the constructors and compared by getInstance to decide whether the shared instance
	 * can be reused; the getLogFileName fallback uses it as an index into logfileName.
	 */
	private int    userCfgNo= 0;

	/**
	 * Twenty-one slots, indexed by the log number passed to getLogFileName; slot 0 is the main
	 * log, and a slogN entry whose item is k overwrites slot k, so item 1 replaces slot 1.
	 */
	private String[] logfileName = {"ZZ","UM","LG","EV","EP","EI","EF","LS","EY","EA","PT","ED","CS","TA","IM","IC","","","","","SE"};
	/**
	 * Read from fileDelimeter with default "/"; it joins every path built here except those built
	 * by setLogFilePath, which uses File.separatorChar.
	 */
	public  String delimeter  = null;			//-- file delimeter
	
	/**
	 * Target file for log and slog; init reads it from logfile with default "secu.log", and
	 * setInitLogFilePath replaces it.
	 */
	public  String mainLogfile = null;
	/**
	 * Directory of the main log: configured logfilePath + delimiter + yyyyMM + delimiter +
	 * yyyyMMdd, fixed at load time and changed only by setLogFilePath.
	 */
	public  String mainLogfilePath = null;
	/**
	 * Gates log(String) and slog; init turns it on only when logflagOut is exactly "1" after
	 * trimming.
	 */
	public  boolean mainLogFlagOut = false;
	/**
	 * Gates log(Throwable, String); it defaults to on because the fallback value for logflagErr is
	 * "1".
	 */
	public  boolean mainLogFlagErr = false;
	/**
	 * loadDate is yyyyMMdd, eight characters, whose first six give the yyyyMM directory; loadTime
	 * adds a time of day.
	 */
	public  String loadDate = null;
	public  String loadTime = null;
	
	private int iSessionKeyLen = 16;			//-- sesssion
	/**
	 * Length of every per-certificate array; the getters treat counts as 1-based and return null
	 * when count minus one reaches it.
	 */
	private int certificateNo = 2;				//-- security
	private int certorgNo = 5;      			//-- cert organization
	private int raSvrNo = 4;        			//-- R.A.
	/**
	 * Kept at 20 only when sublogNo is present but not an integer; a missing key gives 10 through
	 * the default string.
	 */
	private int subLogNo  = 20;     			//-- log etc....
	/**
	 * Length of OIDInfo; stays 0 if OIDCnt is missing or not an integer, in which case every OID
	 * entry fails its store and is logged.
	 */
	private int OIDCnt = 0;

	public  String KICAkeyFilePath	= null;				//-- kica key
	public  String KICAcertFilePath	= null;             //-- kica cert
	public  String KICAIP			= null;             //-- KICA related
	/**
	 * KICAPORT and SKPORT stay 0 when their properties are not integers, because each parse sits
	 * in its own empty catch.
	 */
	public  int    KICAPORT   = 0;
	public  String KICAPOLICY = null;
	public  String KICAPOLICYOID = null;
	public  String SKIP       = null;             //-- SK related
	public  int    SKPORT     = 0;
	//
	public  String GCCFilePath = null;             //-- GCC related
	
	/**
	 * Read from crlpath; setCrlPath replaces it only with an existing path.
	 */
	public  String crlPath = null;
	
	/**
	 * Indexed by the value of OIDn.num minus one.
	 */
	private String[] OIDInfo;

	/**
	 * Full file paths, built as the item's filepath + delimiter + file name, at index certN.item
	 * minus one.
	 */
	private String[] signCert;
	private String[] signPri;
	private String[] kmCert;
	private String[] kmPri;
	private String[] passwd;
	
	/**
	 * PEM text converted from the DER arrays; pemPasswd holds the password file text as read,
	 * pemPasswd2 the result of two getG2BCode passes over it.
	 */
	private String[] pemSignCert;
	private String[] pemSignPri;
	private String[] pemKmCert;
	private String[] pemKmPri;
	private String[] pemPasswd;
	private String[] pemPasswd2;

	/**
	 * PEM certificates with each line feed turned into backslash and n, as returned by
	 * getSignCertInfo and getKmCertInfo.
	 */
	private String[] disSignCert;
	private String[] disKmCert;
	
	private String[] certorgIP;
	private String[] certorgPORT;
	
	private String[] raSvrIP;
	private String[] raSvrPORT;
	private String[] raSvrTIME;
	
	/**
	 * Raw file bytes; each row stays null until readBytesFromFileName succeeds for it.
	 */
	private byte[][] derSignCert;
	private byte[][] derSignPri;
	private byte[][] derKmCert;
	private byte[][] derKmPri;
	
	/**
	 * Per sub-log settings, indexed by slogN.item minus one; any value other than "0" counts as
	 * on.
	 */
	private String[] outFlag;
	private String[] errFlag;
	private String[] logfilePath;
	
	/**
	 * init reads IS_CERT_VALID with default 1, while setIsCertValid stores 0 for true and 1 for
	 * false.
	 */
	private int isCertValid;
	private int isCertValidType;
	private int IS_MPKI_CERT_VALID_TYPE;
	private int IS_GPKI_CERT_VALID_TYPE;
	private int IS_EPKI_CERT_VALID_TYPE;
	
	/**
	 * Static, so one value serves all instances and each init overwrites it; getDecryptionPass
	 * uses the CipherUtil object path for 0 and CipherUtil.envDecrypt otherwise.
	 */
	public static int platform = 0;	//passwd encryption type (0 - without environment info, 1 - with environment info)
	
	/**
	 * sign_encoding is used by the log methods to turn messages into bytes; the other three only
	 * change through their setters here.
	 */
	public String enc_encoding = "EUC-KR";
	public String encdeclaration_encoding = "EUC-KR";
	public String sign_encoding = "EUC-KR";
	public String file_encoding = "EUC-KR";
	
	/**
	 * Static and shared: while isldap is "NO", each init reads the ldap properties again, but once
	 * a non-empty ldapurl has been probed isldap becomes "YES" whether or not the connection
	 * worked, and later inits keep the current values.
	 */
	public static String ldapurl 	 = "";	//ldap url
	public static int 	 ldapport 	 = 389;	//ldap 서비스 포트 예: 389
	public static int	 ldaptimout  = 30;	 //ldap timeout 시간(단위:초 ) 예: 30초	
	public static String isldap	 	 = "NO";

	/**
	 * init replaces this with the GpkiConfPath property plus a trailing "/".
	 */
	private String gpkiconfpath = "/app/secu"; // gpkiapi property set init file path;
	private String error_langMode = "1"; // gpki_lib multilingual setting parameter

	/**
	 * init clears it only when the property is exactly the lowercase text "false"; "False" keeps
	 * it true.
	 */
	private boolean isX509Certificate = true;

	private boolean isDB = false;
	
	/**
	 * Read from signalgo; getSignAlgo returns it trimmed.
	 */
	private String signAlgo = ""; // 전자서명 알고리즘

	/**
	 * XMLSecu constructor로 DB에 대한 Configration 정보를 읽을때 사용
	 * @param isDB boolean
	 */
	public XmlSecu(boolean isDB) {		
		// Neither branch calls init, so props and every array stay null and the getters fall into
		// their catch branches; with false only a message is printed and isDB stays false.
		if(!isDB) {	
			System.out.println("DB정보를 사용하실 경우만 사용하실 있는 생성자입니다. 예) XmlSecu(\"/path/secu.cfg\") API를 사용하세요.");
			return;	
		}
		this.isDB = isDB;
	}
	
	/**
	 * Uses configuration number 0 and the default file under user.home.
	 */
	public XmlSecu() {		
		init();
	}

	/**
	* XMLSecu constructor로 사용자 설정 번호를 지정하여 사용하는 생성자입니다.
	* @param no int
	*/
	public XmlSecu(int no) {
		// Set before init so that getInstance can later compare it.
		userCfgNo = no;
		init();
	}

	/**
	* XMLSecu constructor로 설정 cfg에 대한 전체경로를 지정하여 사용하는 생성자입니다.<br>이클립스등의 개발 환경에서 실행하여 개발하시고자 할 경우 사용<br>예) XmlSecu("/home/secu/secu.cfg")
	* @param filePath String
	*/
	public XmlSecu(String filePath) {
		// Set before init because init chooses the file to read from it.
		CONFIG_FILEPATH = filePath;
		init();
	}

	/**
	 * Combines both: number for getInstance comparison and explicit path for init.
	 */
	public XmlSecu(int no, String filePath) {
		userCfgNo = no;
		CONFIG_FILEPATH = filePath;
		init();
	};

	/**
	 * Returns the shared instance when its number is 0, whatever path it was built from; otherwise
	 * builds a new default one.
	 */
	public static XmlSecu getInstance() {
		if (instance == null) { instance = new XmlSecu(0); };
		// For example, a shared instance with number 3 is dropped here and replaced by a new
		// instance with number 0.
		if(instance.userCfgNo != 0) instance = new XmlSecu(0);
		return instance;
	};
	/**
	 * Only the number is compared: getInstance(3) on an instance with number 3 returns it
	 * unchanged, any other number causes a rebuild.
	 */
	public static XmlSecu getInstance(int no) {
		if (instance == null) { instance = new XmlSecu(no); };
		if(instance.userCfgNo != no) instance = new XmlSecu(no);
		return instance;
	};
	
	/**
	 * XmlSecu의 singleton method <br><b><font color=blue>EX) XmlSecu sg = XmlSecu.getInstance();</font></b>
	 * @param filePath String
	 * @return XmlSecu
	 */
	public static XmlSecu getInstance(String filePath) {
		// An instance that already exists with number 0 is returned as it is, so filePath only
		// takes effect when an instance is created.
		if (instance == null) { instance = new XmlSecu(filePath); };
		// A nonzero number forces a new instance built from filePath.
		if(instance.userCfgNo != 0) instance = new XmlSecu(filePath);
		return instance;
    };
	
	/**
	 * The path is not compared, so the same number with a different path returns the existing
	 * instance.
	 */
	public static XmlSecu getInstance(int no, String filePath) {
		if (instance == null) { instance = new XmlSecu(no, filePath); };
		if(instance.userCfgNo != no) instance = new XmlSecu(no, filePath);
		return instance;
    };

    /** initial method * */
    private void init(){
      // Order inside init: choose and refresh the configuration, read scalar settings, probe LDAP,
      // read counts, open the log once, then initCert and loadCertInfo, which depend on those
      // counts.
      XmlSecuReadCfg xmlSecuCfg = null;
	   // CONFIG_FILEPATH 변수로 전달 받은 환경 정보가 있으면 그 cfg 파일을 읽고 없으면 user.home 아래의 기본 cfg 파일을 사용한다.
	   if(CONFIG_FILEPATH == null) {
			// Default location: the user.home system property followed by CONFIG_FILE.
			File file = new File(System.getProperty("user.home")+CONFIG_FILE);
			// The recorded time is static and compared whatever the path, so switching to a file
			// with a different modification time also triggers a reset.
			if ( configfilelastModified != file.lastModified()) { XmlSecuReadCfg.reset(); configfilelastModified = file.lastModified(); };
			xmlSecuCfg = XmlSecuReadCfg.getInstance(System.getProperty("user.home")+CONFIG_FILE);
		} else {
			File file = new File(CONFIG_FILEPATH);
			if ( configfilelastModified != file.lastModified()) { XmlSecuReadCfg.reset(); configfilelastModified = file.lastModified(); };
			xmlSecuCfg = XmlSecuReadCfg.getInstance(CONFIG_FILEPATH);
		}
	    // Every later property read in this instance goes through this Properties object.
	    props = xmlSecuCfg.getProperties();
	    Calendar calendar = Calendar.getInstance();
	    int iYear  = calendar.get(Calendar.YEAR);
	    int iMon   = calendar.get(Calendar.MONTH)+1;
	    int iDay   = calendar.get(Calendar.DATE);
	    int iAMPM  = calendar.get(Calendar.AM_PM);
	    // HOUR runs 0 to 11 and AM_PM is 1 after noon, so 3 PM gives 3 + 12 = 15, noon gives 0 +
	    // 12 = 12 and midnight stays 0.
	    int iHour  = calendar.get(Calendar.HOUR) + (iAMPM == 1 ? 12 : 0);
	    int iMin   = calendar.get(Calendar.MINUTE);
	    int iSec   = calendar.get(Calendar.SECOND);
	    int iMSec  = calendar.get(Calendar.MILLISECOND);
	    //-- load time
	    loadTime = String.valueOf(Integer.toString(iYear))+"-"+(iMon < 10   ? ("0"+ Integer.toString(iMon))   :  Integer.toString(iMon))
	                                             +"-"+(iDay < 10   ? ("0"+ Integer.toString(iDay))   :  Integer.toString(iDay))
	                                       +" "+(iHour< 10   ? ("0"+ Integer.toString(iHour))  : Integer.toString(iHour))
	                                              +":"+(iMin < 10   ? ("0"+ Integer.toString(iMin))   : Integer.toString(iMin))
	                                              +":"+(iSec < 10   ? ("0"+ Integer.toString(iSec))   : Integer.toString(iSec))
	                                             +" "+ Integer.toString(iMSec) ;
	    //-- load date
	    loadDate= String.valueOf(Integer.toString(iYear))+(iMon  < 10   ? ("0"+ Integer.toString(iMon))   : Integer.toString(iMon))
	                         +(iDay < 10   ? ("0"+ Integer.toString(iDay))   : Integer.toString(iDay));


	   // Missing keys give empty strings, so getObjectCodeWithVersion never sees null after init.
	   version     = props.getProperty("version","");
	   codebase    = props.getProperty("codebase","");

	   mainLogfile  = props.getProperty("logfile","secu.log");
	   		delimeter  = props.getProperty("fileDelimeter","/");
	   // With logfilePath unset the result starts with the delimiter, for example
	   // "/yyyyMM/yyyyMMdd".
	   mainLogfilePath = props.getProperty("logfilePath","")+delimeter+loadDate.substring(0,6)+delimeter+loadDate;

	   // Only "1" after trimming enables either flag; "true" or "yes" leave them off.
	   mainLogFlagOut = props.getProperty("logflagOut","0").trim().equals("1");
	   mainLogFlagErr = props.getProperty("logflagErr","1").trim().equals("1");
	   
	   // gpkiapi property set init file path
	   gpkiconfpath = props.getProperty("GpkiConfPath", "/app/secu") + "/";

	   // gpki_lib multilingual setting parameter
	   error_langMode = props.getProperty("error_langMode", "1");

	   // 패스워드 암호화 방식 (0이면 환경정보 없이, 1이면 환경정보 사용)
	   platform = Integer.parseInt(props.getProperty("platform", "0"));

	   // 인증서 유효성 검사 여부
	   isCertValid = Integer.parseInt(props.getProperty("IS_CERT_VALID", "1"));
	   // 인증서 유효성 검사 방법
	   isCertValidType = Integer.parseInt(props.getProperty("IS_CERT_VALID_TYPE", "0"));
	   // MPKI 인정기관별 유효성 검사 방법

	   IS_MPKI_CERT_VALID_TYPE = Integer.parseInt(props.getProperty("IS_MPKI_CERT_VALID_TYPE", "0"));
	   // GPKI 인정기관별 유효성 검사 방법

	   IS_GPKI_CERT_VALID_TYPE = Integer.parseInt(props.getProperty("IS_GPKI_CERT_VALID_TYPE", "1"));
	   // EPKI 인정기관별 유효성 검사 방법

	   IS_EPKI_CERT_VALID_TYPE = Integer.parseInt(props.getProperty("IS_EPKI_CERT_VALID_TYPE", "0"));
	   
	   // 서명생성시 사용자 인증서 유무
	   String isCertelement = props.getProperty("isX509Certificate", "true");
	   // Any other value, including a missing key, keeps the default true.
	   if( isCertelement.equals("false") ) isX509Certificate = false;

	   // Stored untrimmed; getSignAlgo trims it when returned.
	   signAlgo = props.getProperty("signalgo", "");

		//ldap url
		//ldap 서비스 포트
		//ldap surl timeout 시간
	   	if(isldap.equals("NO")){
		   // These parses are not wrapped, so a non-numeric ldapport or ldaptimeout makes
		   // NumberFormatException leave the constructor.
		   ldapurl 	  = props.getProperty("ldapurl","");
		   ldapport 	  = Integer.parseInt(props.getProperty("ldapport","389"));
		   ldaptimout = Integer.parseInt(props.getProperty("ldaptimeout","30"));
	   	}
		// The probe only opens and closes a socket to ldapurl:ldapport; an empty URL skips it and
		// leaves isldap unchanged.
		if(!ldapurl.equals("")){
			Socket socket = null;
			try{
				socket= new Socket(ldapurl,ldapport);
				socket.setSoTimeout(1000*ldaptimout);
				socket.close();
				// Success leaves the configured URL, port and timeout in the static fields for all
				// instances.
				isldap="YES";
			}catch(Exception e){
				// On failure the URL is cleared and port and timeout return to 389 and 30, so
				// later code sees no LDAP host; isldap still becomes "YES", so following inits do
				// not retry.
				ldapurl = "";
				ldapport= 389;
				ldaptimout=30;
				isldap="YES";
				System.out.println("LDAP server " + ldapurl+":"+ldapport + " not connect timeout "+ldaptimout);
				System.out.println("LDAP server connect check!");
			}finally{
				if(socket!=null){
					try{
						socket.close();
					}catch(Exception e){
						
					}
				}
			}
		}
 	
	   // The counts below each keep their previous value when the property is not an integer,
	   // since every parse has its own empty catch.
	   try {OIDCnt      = Integer.parseInt(props.getProperty("OIDCnt","0"));
	   } catch(Exception e) {};
	   //kica
	   KICAkeyFilePath	  = props.getProperty("KICAkeyFilePath","");
	   KICAcertFilePath = props.getProperty("KICAcertFilePath","");
	   KICAIP           = props.getProperty("KICAIP","");
       try {KICAPORT      = Integer.parseInt(props.getProperty("KICAPORT","0"));
       } catch(Exception e) {};
	   KICAPOLICY       = props.getProperty("KICAPOLICY","");
	   KICAPOLICYOID    = props.getProperty("KICAPOLICYOID","");
	   //sk
	   SKIP             = props.getProperty("SKIP","");
       try {SKPORT        = Integer.parseInt(props.getProperty("SKPORT","0"));
       } catch(Exception e) {};
	   crlPath          = props.getProperty("crlpath","");
	   //gcc
	   GCCFilePath      = props.getProperty("GCCFilePath","");
	   
	   // Default session key length is 16 when sskey_length is missing.
	   try {iSessionKeyLen = Integer.parseInt(props.getProperty("sskey_length","16"));
       } catch(Exception e) {};
       // certificateNo, orgNo and raSvrNo default to 2, 5 and 4, matching the field initializers.
       try {certificateNo  = Integer.parseInt(props.getProperty("certificateNo","2"));
       } catch(Exception e) {};
       try {certorgNo   	  = Integer.parseInt(props.getProperty("orgNo","5"));
       } catch(Exception e) {};
       try {raSvrNo   	  = Integer.parseInt(props.getProperty("raSvrNo","4"));
       } catch(Exception e) {};
       try {subLogNo   	  = Integer.parseInt(props.getProperty("sublogNo","10"));
       } catch(Exception e) {};
	   // The file is opened in append mode and closed again at once, which creates it if needed.
	   // If it cannot be opened, a note is printed and init goes on with initCert and
	   // loadCertInfo.
	   if(mainLogFlagOut||mainLogFlagErr){
	       try {
	           log = new PrintWriter(new FileWriter(mainLogfile,true),true);
	       } catch (IOException e) {
	           System.out.println("Can't open the log file: " + mainLogfile);
	           log = new PrintWriter(new StringWriter());
	       } finally {
	           log.close();
	       }
	   }
	   // initCert must run first: loadCertInfo writes into the arrays it creates and would throw
	   // NullPointerException on null arrays.
	   initCert();
	   loadCertInfo();
    }


    /**
     * Allocates fresh arrays sized by the counts read in init, with every slot null until
     * loadCertInfo fills it; a negative count throws NegativeArraySizeException.
     */
    private void initCert(){
        OIDInfo = new String[OIDCnt];
        signCert  =new String[certificateNo];
        signPri   =new String[certificateNo];
        kmCert    =new String[certificateNo];
        kmPri     =new String[certificateNo];
        passwd    =new String[certificateNo];
        
        pemSignCert=new String[certificateNo];
        pemSignPri =new String[certificateNo];
        pemKmCert  =new String[certificateNo];
        pemKmPri   =new String[certificateNo];
        pemPasswd  =new String[certificateNo];
        pemPasswd2  =new String[certificateNo];

        disSignCert=new String[certificateNo];
        disKmCert  =new String[certificateNo];

        // Only the outer arrays are allocated; each row stays null until its file has been read.
        derSignCert =new byte[certificateNo][];
        derSignPri  =new byte[certificateNo][];
        derKmCert   =new byte[certificateNo][];
        derKmPri    =new byte[certificateNo][];

        certorgIP=new String[certorgNo];
        certorgPORT =new String[certorgNo];
        
        raSvrIP=new String[raSvrNo];
        raSvrPORT =new String[raSvrNo];
        raSvrTIME =new String[raSvrNo];
        
        // All three sub-log arrays share length subLogNo, so slog items above it cannot be stored.
        outFlag=new String[subLogNo];
        errFlag=new String[subLogNo];
        logfilePath=new String[subLogNo];

    }
    
    /**
     * Reinterprets the property text: each character is turned back into its ISO-8859-1 byte, and
     * the bytes are decoded as EUC-KR, so a pair of single-byte characters can become one Korean
     * character.
     */
    private String getValue(String keyword, String defaultname) {
        String tempValue = "";
        try {
            // The default is passed through the same conversion, so plain ASCII defaults come back
            // unchanged.
            tempValue = new String((props.getProperty(keyword,defaultname)).getBytes("ISO-8859-1"),"euc-kr");
        } catch (UnsupportedEncodingException e) {
			log(e, "zenvetia.xml.util.XmlSecu certinfo not found\n" + logException(e));
			log("## keyword " + keyword);
			log("## defaultname " + defaultname);
		}
        // When the conversion fails, the error is logged and "" is returned instead of the raw
        // value.
        return tempValue;	    
    }
    
    // 항목 순번을 읽을 수 없으면 0번 자리에 저장한다.
    private void loadCertInfo() {
        // Properties gives no defined name order, so each entry is placed by its own number rather
        // than by position.
        for (Enumeration propNames = props.propertyNames() ; propNames.hasMoreElements();)
        {
            String name = (String)propNames.nextElement();
            // Names starting with "#" are skipped before any prefix test.
            if (name.startsWith("#"))
            	continue;

            // For "cert2.item" the item name is "cert2", and its value minus one is the index, so
            // cert2.item=1 fills slot 0; a value above certificateNo throws outside any try here
            // and stops init.
            if (name.startsWith("cert") && name.endsWith(".item")) {	
                String itemName = name.substring(0,name.lastIndexOf("."));
                int certCount = 0;
                try {
                	certCount = Integer.parseInt(props.getProperty(itemName + ".item", " ")) - 1;
                } catch (Exception ex) { log("Cert Order Error"); }
            	
            	// For example filepath "/certs" with delimiter "/" gives "/certs/signCert" when
            	// signCert is not set; an empty filepath gives "/signCert".
            	String filepath = getValue(itemName + ".filepath", "") + delimeter;
            	
            	signCert[certCount] = filepath + getValue(itemName + ".signCert", "signCert"); 
                signPri[certCount] = filepath + getValue(itemName + ".signPri", "signPri");
                kmCert[certCount] = filepath + getValue(itemName + ".kmCert", "kmCert");
                kmPri[certCount] = filepath + getValue(itemName + ".kmPri", "kmPri");
                passwd[certCount] = filepath + getValue(itemName + ".passwd", "passwd");
                
                try { //der형은 바로 읽어들인다.
                    // The four reads run in order, so a missing file leaves its slot and every
                    // later DER slot for this item null.
                    derSignCert[certCount] = readBytesFromFileName(signCert[certCount]);
                    derSignPri[certCount] = readBytesFromFileName(signPri[certCount]);
                    derKmCert[certCount] = readBytesFromFileName(kmCert[certCount]);
                    derKmPri[certCount] = readBytesFromFileName(kmPri[certCount]);
                } catch(FileNotFoundException fileNotFound)  { 
                    log(fileNotFound, "zenvetia.xml.util.XmlSecu certinfo not found\n" + logException(fileNotFound));
                } catch(IOException ioe) { 
                	log(ioe, "zenvetia.xml.util.XmlSecu Can't Read a DER type certificate file. Check the PEM type certificate.\n" + logException(ioe));
                }

                try { //der형을 pem형으로 변환하여 저장한다.
                    // An exception from any conversion leaves that PEM slot and the following ones
                    // unset for this item.
                    pemSignCert[certCount] = CertUtil.derToPem(derSignCert[certCount]);
                    pemSignPri[certCount]  = KeyUtil.derToPem(derSignPri[certCount]);
                    pemKmCert[certCount]   = CertUtil.derToPem(derKmCert[certCount]);
                    pemKmPri[certCount]    = KeyUtil.derToPem(derKmPri[certCount]);
                } catch(Exception e1)           { 
                	// 어쩔수 없다 PEM일 경우 Exception이 뜨게됨.. 
                	// PEM형 읽을수 없습니다 처리함.
                	log(e1, "zenvetia.xml.util.XmlSecu Can't Read a PEM type certificate file. Check the DER type certificate.");
                }

                try{
				    // chngNewLine throws NullPointerException on a null PEM string; that is caught
				    // here and logged, leaving the display forms null.
				    disSignCert[certCount]=chngNewLine(pemSignCert[certCount]);
	                disKmCert[certCount]=chngNewLine(pemKmCert[certCount]);
                }catch(Exception e){
                	log(e, "zenvetia.xml.util.XmlSecu Can't change a PEM type certificate file with newline char. Check the PEM type certificate.");
                }
                
				String str = null;
				try {
				    // A missing password file is ignored without logging, leaving str null.
				    str = FileUtil.readStringFromFileName(passwd[certCount]);
				    
				} catch (FileNotFoundException fne) {
				} catch (IOException ie) {
					log(ie, "zenvetia.crypto.util.FileUtil Read encryption password file not found check! IOExpetion Error");
				}               

				// 패스워드 값은 로그에 남기지 않는다.
				log("str: "+(str==null?"null":"****"));
                // Only null or "****" is written; this line runs the double decryption once for
                // the log and the next assignment runs it again for storage.
                log("getG2BCode(getG2BCode(str): "+(getG2BCode(getG2BCode(str))==null?"null":"****"));
				// pemPasswd keeps the file text undecrypted; pemPasswd2 holds the output of the
				// inner getG2BCode fed into a second getG2BCode.
				pemPasswd[certCount]=str==null?null:str;
				pemPasswd2[certCount]=str==null?null:getG2BCode(getG2BCode(str));
                if(pemPasswd[certCount] == null) {
                	log("zenvetia.xml.util.XmlSecu encryption password file not found check! or empty file : ["+ certCount + "]-[" + pemPasswd[certCount] + "]");
                }
                

            } else if (name.startsWith("org") && name.endsWith(".no")) {
                String itemName = name.substring(0,name.lastIndexOf("."));
                int cRaCount = 0;
                try {
                    cRaCount = Integer.parseInt(props.getProperty(itemName + ".no", " ")) - 1;
                } catch (Exception ex) { log("Cert Order Error"); }
                
                try {
                	certorgIP[cRaCount] = props.getProperty(itemName + ".IP", "");
                	certorgPORT[cRaCount] = props.getProperty(itemName + ".PORT", "");
                } catch (Exception ex) { log(ex, "zenvetia.xml.util.XmlSecu Can't Read a Cert Organization Info. Check the Cert Organization Info."); 	}
        
            } else if (name.startsWith("ra") && name.endsWith(".no")) {
                String itemName = name.substring(0,name.lastIndexOf("."));
                int cRaCount = 0;
                try {
                    cRaCount = Integer.parseInt(props.getProperty(itemName + ".no", " ")) - 1;
                } catch (Exception ex) { log("zenvetia.xml.util.XmlSecu  Cert Order Error"); }
                
                try {
                	raSvrIP[cRaCount] = props.getProperty(itemName + ".IP", "");
                	raSvrPORT[cRaCount] = props.getProperty(itemName + ".PORT", "");
                	raSvrTIME[cRaCount] = props.getProperty(itemName + ".TIME", "");
                } catch (Exception ex) { log(ex, "zenvetia.xml.util.XmlSecu  Can't Read a RA environment Info. Check the RA environment Info."); 	}
            
            } else if (name.startsWith("slog") && name.endsWith(".item")) {
                String itemName = name.substring(0,name.lastIndexOf("."));
                int cLogCount = 0;
                try {
                    cLogCount = Integer.parseInt(props.getProperty(itemName + ".item", " ")) - 1;
                } catch (Exception ex) { log("zenvetia.xml.util.XmlSecu  Cert Order Error"); }
                    
                outFlag[cLogCount]  = props.getProperty(itemName + ".out", "0");
                errFlag[cLogCount]  = props.getProperty(itemName + ".err", "0");
                // A missing filepath gives "." so sub-log paths stay relative to the working
                // directory.
                logfilePath[cLogCount]  = props.getProperty(itemName + ".filepath", ".");
                logfileName[cLogCount+1] = props.getProperty(itemName + ".filename", "");          
            } else if (name.startsWith("OID") && name.endsWith(".num")) {
                String itemName = name.substring(0,name.lastIndexOf("."));
                
                log("@ " + itemName);
                
                int certCount = 0;
                try {
                    certCount = Integer.parseInt(props.getProperty(itemName + ".num", " ")) - 1;
                } catch (Exception ex) { log("OID Order Error"); }
                
                try {
                    OIDInfo[certCount] = props.getProperty(itemName + ".ID", "");
                    log("o1");
                    log("### Initialized properties ====> " + (certCount+1) + "; OID " + OIDInfo[certCount]);
                }  catch (Exception ex) { log(ex, "Can't Read a OID Info. Check OID Info."); }
            }
        }
    }

	/**
	 * For codebase "x.cab" and version "1,0" this gives CODEBASE="x.cab#VERSION=1,0" inside an
	 * HTML OBJECT tag.
	 */
	public String getObjectCodeWithVersion() {
		return "<OBJECT ID =\"" + OID + "\" CLASSID=\"" + CLASSID + "\" CODEBASE=\"" + codebase + "#VERSION=" + version + "\"></OBJECT>";
	};

	/**
	 * Static variant without CODEBASE, so it needs no loaded configuration.
	 */
	public static String getObjectCode() {
		return "<OBJECT ID =\"" + OID + "\" CLASSID=\"" + CLASSID + "\"></OBJECT>";
	};

	/**
	 * This decrypts a Base64 password string. On any exception it removes both ZenveTia provider
	 * names from the JVM-wide provider list, registers again through ZenveTia.addProvider and
	 * retries once. A second failure, or a null from getDecryptionPass, yields null.
	 */
	protected String getG2BCode(String encrypted) {
		try {
			return getDecryptionPass(encrypted);
		} catch (Exception e) {
			// 실패하면 provider를 다시 등록한 뒤 한 번 더 시도한다.
			Security.removeProvider("ZenveTia");
			Security.removeProvider("ZenveTia_advance");
			// Removing a provider name that is not registered has no effect, so both removals are
			// harmless when only one was present.
			ZenveTia.addProvider();
			try {
				return getDecryptionPass(encrypted);
			} catch (Exception e1) {
				log("\n Exception message [" + e1.toString() + "]");
			}
		}
		return null;
	}
	
	/**
	 * Base64-decodes s and decrypts it; any exception propagates to getG2BCode, which retries once
	 * after re-registering providers.
	 */
	private String getDecryptionPass(String s) throws Exception {
		CipherUtil cipherUtil = null;
		byte[] byteOrg = null;
		// Branch chosen by the static platform value shared by all instances.
		if (platform == 0) {
			cipherUtil = new CipherUtil();
			cipherUtil.decryptInit();   
			byteOrg = cipherUtil.decryptUpdate(Base64Util.decode(s));
			// A null result from decryptUpdate means failure here: the cipher is finished and a
			// fresh CipherUtil tries once more.
			if (byteOrg == null) {
			    cipherUtil.decryptFinal();
			    cipherUtil = null;
			    cipherUtil = new CipherUtil();
			    cipherUtil.decryptInit();   
			    byteOrg = cipherUtil.decryptUpdate(Base64Util.decode(s));
			    // A second null logs the cipher's error and stack trace messages and returns null.
			    if (byteOrg == null) {
					cipherUtil.decryptFinal();
					log("zenvetia.xml.util.XmlSecu cert password decryption failed. \n" + cipherUtil.getErrorMsg()); 
					log("\n Exception message [" + cipherUtil.getStackTraceMsg() + "]");
					cipherUtil = null;
					return null;
			    }
			}
			cipherUtil.decryptFinal();
			cipherUtil = null;   
			// Bytes become a String with the platform default charset.
			return new String(byteOrg);		
		} else {
			String ret= "";
			// Any platform value other than 0 lands here; setCertPasswdEncType accepts only 0 and
			// 1, but init parses whatever the property holds.
			ret =  CipherUtil.envDecrypt(s);
			return ret;
		}
	}

	 public int getPlatForm() {
	 	return platform;
	 }
	 
	 public int getIsCertValid() {
	 	return isCertValid;
	 }

	 public int getIsCertValidType() {
	 	return isCertValidType;
	 }
	 
	 public int getMPKICertType() {
	 	return IS_MPKI_CERT_VALID_TYPE;
	 }

	 public int getGPKICertType() {
	 	return IS_GPKI_CERT_VALID_TYPE;
	 }

	 public int getEPKICertType() {
	 	return IS_EPKI_CERT_VALID_TYPE;
	 }
	 
	 public int getSessionKeyLength() {
	 	return iSessionKeyLen;
	 }

	 public String getConfigFilePath() {
	   // CONFIG_FILEPATH 변수로 전달 받은 환경 정보가 없으면 user.home 아래의 기본 경로를 돌려준다.
	   if(CONFIG_FILEPATH == null) {
			return System.getProperty("user.home")+ CONFIG_FILE;
	   }
	   return CONFIG_FILEPATH;
	 }
	 
	 /**
	  * count is 1-based and gubun 0 selects the signing certificate, any other value the km
	  * certificate.
	  */
	 protected String getPemCertInfo(int count, int gubun){
	 	
	 	try{	    		    			    	    	
	    	// Only the upper bound is checked: with certificateNo 2, count 3 gives 2 >= 2 and
	    	// returns null, while count 0 gives index -1, whose exception the catch turns into
	    	// null.
	    	if ((count-1) >= (certificateNo)){
	    		log("zenvetia.xml.util.XmlSecu # getPemCertInfo null return.");
	    		return null;           	        	        	
	    	}
	    	return (gubun == 0)?pemSignCert[count-1]:pemKmCert[count-1];
	 	}catch(Exception e){
	 		log("zenvetia.xml.util.XmlSecu # Exception(Null) : getPemCertInfo");
	 		return null;
	 	}
	 }

	 /**
	  * Same bounds and gubun selection as getPemCertInfo, for private keys.
	  */
	 protected String getPemPriInfo(int count, int gubun){
	 	
	 	try{	    		    			    	    	
	    	if ((count-1) >= (certificateNo)){
	    		log("zenvetia.xml.util.XmlSecu # getPemPriInfo null return.");
	    		return null;           	        	        	
	    	} 
	    	return (gubun == 0)?pemSignPri[count-1]:pemKmPri[count-1];
	 	}catch(Exception e){
	 		log("zenvetia.xml.util.XmlSecu # Exception(Null) : getPemPriInfo");
	 		return null;
	 	}
	 } 

	 /**
	  * Returns the stored array itself, so changes by the caller are seen by later calls.
	  */
	 public byte[] getDerCertInfo(int count, int gubun){
	 	
	 	try{	    		    			    	    	
	    	if ((count-1) >= (certificateNo)){
	    		log("zenvetia.xml.util.XmlSecu # getDerCertInfo null return.");
	    		return null;           	        	        	
	    	} 
	    	return (gubun == 0)?derSignCert[count-1]:derKmCert[count-1];
	 	}catch(Exception e){
	 		log("zenvetia.xml.util.XmlSecu # Exception(Null) : getDerCertInfo");
	 		return null;
	 	}
	 }
	 
	 public byte[] getDerPriInfo(int count, int gubun){
	 	
	 	try{	    		    			    	    	
	    	if ((count-1) >= (certificateNo)){
	    		log("zenvetia.xml.util.XmlSecu # getDerPriInfo null return.");
	    		return null;           	        	        	
	    	} 
			return (gubun == 0)?derSignPri[count-1]:derKmPri[count-1];
	 	}catch(Exception e){
	 		log("zenvetia.xml.util.XmlSecu # Exception(Null) : getDerPriInfo");
	 		return null;
	 	}
	 }

	 /**
	  * Returns the one-line form with escaped line feeds; the plain PEM is in getPemSignCertInfo.
	  */
	 public String getSignCertInfo(int count){
	 	
	 	try{	    		    			    	    	
	    	if ((count-1) >= (certificateNo)){
	    		log("zenvetia.xml.util.XmlSecu # getSignCertInfo null return.");
	    		return null;           	        	        	
	    	} 
			return disSignCert[count-1];
	 	}catch(Exception e){
	 		log("zenvetia.xml.util.XmlSecu # Exception(Null) : getSignCertInfo");
	 		return null;
	 	}
	 }

	 public String getPemSignCertInfo(int count){
	 	
	 	try{	    		    			    	    	
	    	if ((count-1) >= (certificateNo)){
	    		log("zenvetia.xml.util.XmlSecu # getPemSignCertInfo null return.");
	    		return null;           	        	        	
	    	} 
			return pemSignCert[count-1];
	 	}catch(Exception e){
	 		log("zenvetia.xml.util.XmlSecu # Exception(Null) : getPemSignCertInfo");
	 		return null;
	 	}
	 } 

	 protected String getPemSignPriInfo(int count){
	 	
	 	try{	    		    			    	    	
	    	if ((count-1) >= (certificateNo)){
	    		log("zenvetia.xml.util.XmlSecu # getPemSignPriInfo null return.");
	    		return null;           	        	        	
	    	} 
			return pemSignPri[count-1];
	 	}catch(Exception e){
	 		log("zenvetia.xml.util.XmlSecu # Exception(Null) : getPemSignPriInfo");
	 		return null;
	 	}
	 }

	 protected byte[] getDerSignCertInfo(int count){
	 	
	 	try{	    		    			    	    	
	    	if ((count-1) >= (certificateNo)){
	    		log("zenvetia.xml.util.XmlSecu # getDerSignCertInfo null return.");
	    		return null;           	        	        	
	    	} 
			return derSignCert[count-1];
	 	}catch(Exception e){
	 		log("zenvetia.xml.util.XmlSecu # Exception(Null) : getDerSignCertInfo");
	 		return null;
	 	}
	 }
	 
	 protected byte[] getDerSignPriInfo(int count){
	 	
	 	try{	    		    			    	    	
	    	if ((count-1) >= (certificateNo)){
	    		log("zenvetia.xml.util.XmlSecu # getDerSignPriInfo null return.");
	    		return null;           	        	        	
	    	} 
			return derSignPri[count-1];
	 	}catch(Exception e){
	 		log("zenvetia.xml.util.XmlSecu # Exception(Null) : getDerSignPriInfo");
	 		return null;
	 	}
	 }

	 /**
	  * Km counterpart of getSignCertInfo, with the same 1-based bounds.
	  */
	 public String getKmCertInfo(int count){
	 	
	 	try{	    		    			    	    	
	    	if ((count-1) >= (certificateNo)){
	    		log("zenvetia.xml.util.XmlSecu # getKmCertInfo null return.");
	    		return null;           	        	        	
	    	} 
			return disKmCert[count-1];
	 	}catch(Exception e){
	 		log("zenvetia.xml.util.XmlSecu # Exception(Null) : getKmCertInfo");
	 		return null;
	 	}
	 }

	 public String getPemKmCertInfo(int count){
	 	
	 	try{	    		    			    	    	
	    	if ((count-1) >= (certificateNo)){
	    		log("zenvetia.xml.util.XmlSecu # getPemKmCertInfo null return.");
	    		return null;           	        	        	
	    	} 
			return pemKmCert[count-1];
	 	}catch(Exception e){
	 		log("zenvetia.xml.util.XmlSecu # Exception(Null) : getPemKmCertInfo");
	 		return null;
	 	}
	 } 

	 protected String getPemKmPriInfo(int count){
	 	
	 	try{	    		    			    	    	
	    	if ((count-1) >= (certificateNo)){
	    		log("zenvetia.xml.util.XmlSecu # getPemKmPriInfo null return.");
	    		return null;           	        	        	
	    	} 
			return pemKmPri[count-1];
	 	}catch(Exception e){
	 		log("zenvetia.xml.util.XmlSecu # Exception(Null) : getPemKmPriInfo");
	 		return null;
	 	}
	 }

	 protected byte[] getDerKmCertInfo(int count){
	 	
	 	try{	    		    			    	    	
	    	if ((count-1) >= (certificateNo)){
	    		log("zenvetia.xml.util.XmlSecu # getDerKmCertInfo null return.");
	    		return null;           	        	        	
	    	} 
			return derKmCert[count-1];
	 	}catch(Exception e){
	 		log("zenvetia.xml.util.XmlSecu # Exception(Null) : getDerKmCertInfo");
	 		return null;
	 	}
	 }
	 
	 protected byte[] getDerKmPriInfo(int count){
	 	
	 	try{	    		    			    	    	
	    	if ((count-1) >= (certificateNo)){
	    		log("zenvetia.xml.util.XmlSecu # getDerKmPriInfo null return.");
	    		return null;           	        	        	
	    	} 
			return derKmPri[count-1];
	 	}catch(Exception e){
	 		log("zenvetia.xml.util.XmlSecu # Exception(Null) : getDerKmPriInfo");
	 		return null;
	 	}
	 }

	 /**
	  * Returns the password file text as read, without decryption; a null entry is logged and
	  * still returned.
	  */
	 public String getPasswd(int count){
	 	try{	    		    			    	    	
	    	if ((count-1) >= (certificateNo)){
	    		log("zenvetia.xml.util.XmlSecu # B. XmlSecu Failure ???? null return.");
				log("XmlSecu 22");
	    		return null;           	        	        	
	    	}
	    	if(pemPasswd[count-1] == null) {
	    		log("zenvetia.xml.util.XmlSecu B. XmlSecu Failure ???? : [" + (count -1)+ "]-[" + pemPasswd[count - 1] + "]");
	    	}
			return pemPasswd[count-1];
	 	}catch(Exception e){
	 		log("zenvetia.xml.util.XmlSecu B. XmlSecu Failure ???? Exception : [" + (count -1)+ "]-[" + pemPasswd[count - 1] + "]");
	 		return null;
	 	}
	 }

	 /**
	  * Returns the twice-decrypted password; a null entry is reported on standard output rather
	  * than the log file.
	  */
	 public String getPasswd2(int count){
	 	try{	    		    			    	    	
	    	if ((count-1) >= (certificateNo)){
	    		log("zenvetia.xml.util.XmlSecu # B2. Secu XmlSecu ???? null return.");
	    		return null;           	        	        	
	    	}
	    	if(pemPasswd2[count-1] == null) {
	        System.out.println("zenvetia.xml.util.XmlSecu B2. XmlSecu Failure ???? : [" + (count -1)+ "]-[" + pemPasswd2[count - 1] + "]");
	    	}
			return pemPasswd2[count-1];
	 	}catch(Exception e){
	 		log("zenvetia.xml.util.XmlSecu B2. XmlSecu Failure ???? Exception : [" + (count -1)+ "]-[" + pemPasswd2[count - 1] + "]");
	 		return null;
	 	}
	 }

	 /**
	  * Each getG2BCode pass feeds its output into the next, three passes in all.
	  */
	 protected String getPasswdPE(){
	 	return getG2BCode(getG2BCode(getG2BCode(G2B_CODE)));
	 }

	 public int getLogNO(){
	 	return userCfgNo;
	 }

	 /**
	  * Bounded by certorgNo rather than certificateNo; the value is the string from orgN.IP.
	  */
	 public String getCertIP(int count){
	 	
	 	try{	    		    			    	    	
	    	if ((count-1) >= (certorgNo)){
	    		log("zenvetia.xml.util.XmlSecu # getCertIP null return.");
	    		return null;           	        	        	
	    	} 
	    	return certorgIP[count-1];
	    	
	 	}catch(Exception e){
	 		log("zenvetia.xml.util.XmlSecu # Exception(Null) : getCertIP");
	 		return null;
	 	}
 	
	 }
	 
	 public String getCertPORT(int count){
	 	
	 	try{	    		    			    	    	
	    	if ((count-1) >= (certorgNo)){
	    		log("zenvetia.xml.util.XmlSecu # getCertPORT null return.");
	    		return null;           	        	        	
	    	} 
	    	return certorgPORT[count-1];
	    	
	 	}catch(Exception e){
	 		log("zenvetia.xml.util.XmlSecu # Exception(Null) : getCertPORT");
	 		return null;
	 	}
	 }
	 
	 /**
	  * Returns the internal array, not a copy, so it can be empty when OIDCnt is 0.
	  */
	 public String[] getCertOID(){
		 return OIDInfo;
	 }

	 public String getRASvrIP(int count){
	 	
	 	try{	    		    			    	    	
	    	if ((count-1) >= (raSvrNo)){
	    		log("zenvetia.xml.util.XmlSecu # getRASvrIP null return.");
	    		return null;           	        	        	
	    	} 
	    	return raSvrIP[count-1];
	    	
	 	}catch(Exception e){
	 		log("zenvetia.xml.util.XmlSecu # Exception(Null) : getRASvrIP");
	 		return null;
	 	}
	 }
	 
	 /**
	  * Parses the stored text; an empty or missing PORT makes parseInt throw, and the catch
	  * returns 0.
	  */
	 public int getRASvrPORT(int count){
		 	
	 	try{	    		    			    	    	
	    	if ((count-1) >= (raSvrNo)){
	    		log("zenvetia.xml.util.XmlSecu # getRASvrPORT null return.");
	    		return 0;              	        	        	
	    	} 
	    	return Integer.parseInt(raSvrPORT[count-1]);
	    	
	 	}catch(Exception e){
	 		log("zenvetia.xml.util.XmlSecu # Exception(0) : getRASvrPORT");
	 		return 0;
	 	}
	 }

	 /**
	  * Same parsing and fallback to 0 as getRASvrPORT, for the TIME value.
	  */
	 public int getRASvrTIME(int count){
		 	
	 	try{	    		    			    	    	
	    	if ((count-1) >= (raSvrNo)){
	    		log("zenvetia.xml.util.XmlSecu # getRASvrTIME null return.");
	    		return 0;              	        	        	
	    	} 
	    	return Integer.parseInt(raSvrTIME[count-1]);
	    	
	 	}catch(Exception e){
	 		log("zenvetia.xml.util.XmlSecu # Exception(0) : getRASvrTIME");
	 		return 0;
	 	}
	 }

	 /**
	  * count 0 returns the main flag; otherwise any value except "0" is true, and an unset slot
	  * throws NullPointerException, which the catch turns into false.
	  */
	 public boolean getOutFlag(int count){
	 	try{
	 	    return (count == 0)?mainLogFlagOut:!outFlag[count-1].equals("0");
	 	}catch(Exception e){
	 		log("zenvetia.xml.util.XmlSecu # False Error : ");
	 		return false;
	 	}	 	
	 }
	 
	 public boolean getErrFlag(int count){
	 	try{
	 	    return (count == 0)?mainLogFlagErr:!errFlag[count-1].equals("0");
	 	}catch(Exception e){
	 		log("zenvetia.xml.util.XmlSecu # False Error : ");
	 		return false;
	 	}	 	
	 }
	 
	 /**
	  * Unlike mainLogfilePath, fixed at load, sub-log paths use the current date on each call, so
	  * they roll over at midnight.
	  */
	 public String getLogFilePath(int count){
	 	try{	    		    			    	    	
	    	Calendar calendar = Calendar.getInstance();
	    	int iYear = calendar.get(Calendar.YEAR);
	    	int iMon  = calendar.get(Calendar.MONTH)+1;
	    	int iDay  = calendar.get(Calendar.DATE);
	    	String today= String.valueOf(Integer.toString(iYear))+(iMon< 10   ? ("0"+ Integer.toString(iMon))  : Integer.toString(iMon))
			 		 +(iDay < 10   ? ("0"+ Integer.toString(iDay))  : Integer.toString(iDay));

	    	return (count == 0)?mainLogfilePath:
	    						logfilePath[count-1]+delimeter+today.substring(0,6)+delimeter+today;
	 	}catch(Exception e){
	 		// Fallback uses "." and the load date, for example "./yyyyMM/yyyyMMdd".
	 		return "."+delimeter+loadDate.substring(0,6)+delimeter+loadDate;
	 	}	 		
	 }

	 //YYYYMMDD에 대한 사용자 설정 파일에 대한 전체 패스값이다.
	 public String getLogFileName(int count){
	 	try{	    		    			    	    	
	    	Calendar calendar = Calendar.getInstance();
	    	int iYear = calendar.get(Calendar.YEAR);
	    	int iMon  = calendar.get(Calendar.MONTH)+1;
	    	int iDay  = calendar.get(Calendar.DATE);
	    	String today= String.valueOf(Integer.toString(iYear))+(iMon< 10   ? ("0"+ Integer.toString(iMon))  : Integer.toString(iMon))
			 		 +(iDay < 10   ? ("0"+ Integer.toString(iDay))  : Integer.toString(iDay));

	    	// For count 1 with logfilePath[0] "/log", logfileName[1] "UM" and delimiter "/", this
	    	// gives "/log/yyyyMM/yyyyMMdd/UM_yyyyMMdd".
	    	return ((count == 0)?mainLogfilePath:
				logfilePath[count-1]+delimeter+today.substring(0,6)+delimeter+today)+delimeter+logfileName[count]+"_"+today;

	 	}catch(Exception e){
	 		// The fallback names the file after the instance's own number, with "_load_" and the
	 		// load date.
	 		return "."+delimeter+loadDate.substring(0,6)+delimeter+logfileName[userCfgNo]+"_load_"+loadDate;
	 	}	 		
	 }	 
	 
	 protected byte[] getSSKey(){
		 try{
			 // Converted with the platform default charset.
			 return SSKey[0].getBytes();
		}catch(Exception e){
			 return null;
		}
	 }
		 
	 protected byte[] getSSKey(int i){
		 try{
			 return SSKey[i].getBytes();
		}catch(Exception e){
			 return null;
		}
	 }
	 
	 /**
	  * Builds yyyyMMddHHmmss followed by unpadded milliseconds, creates the month and day
	  * directories under GCCFilePath, and returns the full path, or "" on any exception.
	  */
	 public String GetFileName(){
		 try{
		 	String fileName="";
			
		 	Calendar calendar = Calendar.getInstance();
		 	int iYear  = calendar.get(Calendar.YEAR);
		 	int iMon   = calendar.get(Calendar.MONTH)+1;
		 	int iDay   = calendar.get(Calendar.DATE);
		 	int iAMPM  = calendar.get(Calendar.AM_PM);
		 	int iHour  = calendar.get(Calendar.HOUR) + (iAMPM == 1 ? 12 : 0);
		 	int iMin   = calendar.get(Calendar.MINUTE);
		 	int iSec   = calendar.get(Calendar.SECOND);
		 	int iMSec  = calendar.get(Calendar.MILLISECOND);
		 	//-- current time
		 	fileName = String.valueOf(Integer.toString(iYear))+(iMon < 10   ? ("0"+ Integer.toString(iMon))   :  Integer.toString(iMon))
		 	+(iDay < 10   ? ("0"+ Integer.toString(iDay))   :  Integer.toString(iDay))+
		 	(iHour< 10   ? ("0"+ Integer.toString(iHour))  : Integer.toString(iHour))
		 	+(iMin < 10   ? ("0"+ Integer.toString(iMin))   : Integer.toString(iMin))
		 	+(iSec < 10   ? ("0"+ Integer.toString(iSec))   : Integer.toString(iSec))
		 			+ Integer.toString(iMSec);
		 	
			// The first eight characters are yyyyMMdd; the first six name the month directory.
			String tempString = fileName.substring(0,8);
			File fileLoc = new File(GCCFilePath+delimeter+tempString.substring(0,6));
			if(!fileLoc.exists()) {
				// mkdir creates one level only and its result is not checked, so a missing
				// GCCFilePath leaves the directories uncreated and the later write fails.
				fileLoc.mkdir();
			}			
			fileLoc = new File(GCCFilePath+delimeter+tempString.substring(0,6)+delimeter+tempString.substring(0,8));
			if(!fileLoc.exists()) {
				fileLoc.mkdir();
			}
			fileName = GCCFilePath+delimeter+tempString.substring(0,6)+delimeter+tempString.substring(0,8)+delimeter+fileName;
			
		 	return fileName;
		 }catch(Exception e){
		 	return "";
		 }
	 }
	 
	 /**
	  * Writes the bytes to a new file from GetFileName, replacing any file of that name, and
	  * returns the path or "" on failure; an empty name from GetFileName also ends in "".
	  */
	 public String DataSave(byte[] dataSource){
		 try{
		 	String fileName="";	
		 	fileName = GetFileName();
		 	FileOutputStream mdFile = new FileOutputStream(fileName, false);
		 	mdFile.write(dataSource);
		 	mdFile.flush();
		 	mdFile.close();
		 	return fileName;
		 }catch(Exception e){
		 	return "";
		 }
	 }	 
	 
	 public boolean getOutFlag(){return mainLogFlagOut;};
	 public boolean getErrFlag(){return mainLogFlagErr;};
	 public String getLogFilePath(){return mainLogfilePath;};

	 
	 /**
	  * Like log(String) but without a line ending; bStart adds the date prefix, otherwise the text
	  * is appended to the current line.
	  */
	 private void slog(String msg, boolean bStart){
		 if(mainLogFlagOut){
	        try {
	            log = new PrintWriter(new FileWriter(mainLogfile,true),true);
	            if(bStart){
		        	log.print(new Date()+": "+new String(msg.getBytes(sign_encoding)));	            	
	            }else{
	            	log.print(msg);
	            }
	        } catch (IOException e) {
	            System.out.println("Can't open the log file: " + mainLogfile);
	            log = new PrintWriter(new StringWriter());
	            return;
	        } finally {
	            log.close();
	        }
		 }
	 }
	 
	 /**
	  * Each call opens mainLogfile in append mode, writes one date-prefixed line and closes it; an
	  * unsupported sign_encoding raises an IOException subtype and lands in the catch.
	  */
	 private void log(String msg){
		 if(mainLogFlagOut){
		        try {
		            log = new PrintWriter(new FileWriter(mainLogfile,true),true);
		            log.println(new Date()+": "+new String(msg.getBytes(sign_encoding)));
		        } catch (IOException e) {
		            System.out.println("Can't open the log file: " + mainLogfile);
		            log = new PrintWriter(new StringWriter());
		            return;
		        } finally {
		            log.close();
		        }
		 }
	 }
	 
	 /**
	  * Gated by the err flag instead of the out flag, and appends the throwable's stack trace
	  * after the message.
	  */
	 private void log(Throwable e,String msg){
		 if(mainLogFlagErr){
		     try {
		         log = new PrintWriter(new FileWriter(mainLogfile,true),true);
		         log.println(new Date()+": "+new String(msg.getBytes(sign_encoding)));
		         e.printStackTrace(log);
		     } catch (IOException ioe) {
		         System.out.println("Can't open the log file: " + mainLogfile);
		         log = new PrintWriter(new StringWriter());
		         return;
		     } finally {
		         log.close();
		     }
		 }
	 }

	 /**
	  * Replaces each line feed with the two characters backslash and n, so "AB\nCD" becomes
	  * "AB\\nCD" on one line; a null input throws NullPointerException.
	  */
	 private String chngNewLine(String strOrg){
	 	StringBuffer strBuf = new StringBuffer();
	 	for(int i=0; i < strOrg.length(); i++){
	 		if(strOrg.charAt(i) =='\n'){
	 			strBuf.append("\\n");	 			
	 		}else{
	 			strBuf.append(strOrg.charAt(i));
	 		}
	 	}
	 	return strBuf.toString();
	 }

	 public void setEncTypeEncoding(String encode) {
		 enc_encoding = encode;
	 }
	 public void setEncEncoding(String encode) {
		 encdeclaration_encoding = encode;
	 }
	 public void setSignEncoding(String encode) {
		 sign_encoding = encode;
	 }
	 public void setFileEncoding(String encode) {
		 file_encoding = encode;
	 }

	/**
	 * The file name is set even when its directory is missing; a path without File.separatorChar
	 * makes substring(0, -1) throw StringIndexOutOfBoundsException.
	 */
	public void setInitLogFilePath(String initfilenamepath) {
		mainLogfile = initfilenamepath.trim();
		File file = new File(mainLogfile.substring(0,mainLogfile.lastIndexOf(File.separatorChar)));
		if(!file.exists()) {
			System.out.println(initfilenamepath+" 해당 폴더가 존재하지 않습니다. 확인하시기 바랍니다.");
		}
		file = null;
	}

	/**
	 * Only an existing path is accepted; loadDate is then reset to today and the main log
	 * directory rebuilt with File.separatorChar instead of the configured delimiter.
	 */
	public void setLogFilePath(String logfilepath) {
		File file = new File(logfilepath.trim());
		if(!file.exists()) {
			System.out.println(logfilepath+" 해당 폴더가 존재하지 않습니다. 확인하시기 바랍니다.");
			file = null;
		} else {
	    	Calendar calendar = Calendar.getInstance();
	    	int iYear = calendar.get(Calendar.YEAR);
	    	int iMon  = calendar.get(Calendar.MONTH)+1;
	    	int iDay  = calendar.get(Calendar.DATE);
	    	loadDate= String.valueOf(Integer.toString(iYear))+(iMon  < 10   ? ("0"+ Integer.toString(iMon))   : Integer.toString(iMon))
	                     +(iDay < 10   ? ("0"+ Integer.toString(iDay))   : Integer.toString(iDay));
		   mainLogfilePath = logfilepath.trim()+File.separatorChar+loadDate.substring(0,6)+File.separatorChar+loadDate;
		}
	}

	 public void setIsOutLog(boolean isoutlog) {
		 mainLogFlagOut = isoutlog;
	 }
	 public void setIsErrLog(boolean iserrlog) {
		 mainLogFlagErr = iserrlog;
	 }
	 /**
	  * The trimmed path is stored only if it exists; otherwise a message is printed and crlPath
	  * keeps its value.
	  */
	 public void setCrlPath(String crlpath) {
		File file = new File(crlpath.trim());
		if(!file.exists()) {
			System.out.println(crlpath+" 해당 폴더가 존재하지 않습니다. 확인하시기 바랍니다.");
			file = null;
		} else {
			crlPath = crlpath.trim();
		}
	 }
	 /**
	  * Writes the static platform, so the choice affects every instance's later decryption.
	  */
	 public void setCertPasswdEncType(int passwd_enctype) {
		 if(passwd_enctype == 0 || passwd_enctype == 1) {
			 platform = passwd_enctype;
		 } else {
			 System.out.println("0 또는 1을 입력하세요. 0이면 환경정보 없이 패스워드 암호화,  1이면 환경정보로 패스워드 암호화 ");
		 }
	 }
	 /**
	  * true is stored as 0 and false as 1.
	  */
	 public void setIsCertValid(boolean isCertValid) {
		if(isCertValid) this.isCertValid=0;
		else            this.isCertValid=1;
	 }
	 /**
	  * Values other than 0 and 1 are rejected with a printed message and leave the type unchanged.
	  */
	 public void setIsCertValidType(int type) {
		 if(type == 0 || type == 1) {
			 isCertValidType = type;
		 } else {
			 System.out.println("0 또는 1을 입력하세요. 0이면 CRL 1이면 OCSP 방식 유효성 검증 ");
		 }
	 }
	 
	 public boolean getIsDB() {
		 return isDB;
	 }

	 public String getGpkiConfPath() {
		 return gpkiconfpath;
	 }
	 public String getErrorlangMode() {
		 return error_langMode;
	 }

	 public boolean getisX509Certificate() {
		 return isX509Certificate;
	 }

	 public String getSignAlgo() {
		 return signAlgo.trim();
	 }
	 
	 /**
	  * The FileInputStream constructor runs before the try, so a missing file throws
	  * FileNotFoundException to the caller; read errors inside are logged and give null.
	  */
	 protected byte[] readBytesFromFileName(String s) throws IOException
	 {
		 FileInputStream fileIn = new FileInputStream(s);
		 byte[] fileBytes = null;
		 try {
			 InputStream in = fileIn;
			 // Reads in 10 KB chunks into a growing buffer until read returns -1, so files of any
			 // size are read whole.
			 ByteArrayOutputStream bytesOut = new ByteArrayOutputStream(1024 * 10);
			 byte[] tempBytes = new byte[1024 * 10];
			 int count = 0;
			 while ((count = in.read(tempBytes)) != -1) {
				 bytesOut.write(tempBytes, 0, count);
			 }
			 fileBytes = bytesOut.toByteArray();
			 bytesOut.close();
			 in.close();
		 } catch (IOException ie){
			log(logException(ie));
		 } finally {
			 // Runs even after a read error, so the stream is closed on both paths.
			 if(fileIn != null) fileIn.close();
		 }
		 
		 return fileBytes;
	 }	  
	 
	 
	 // 예외의 stack trace를 문자열로 돌려준다.
	 protected String logException(Exception e) {
		String exceptionMsg = "";
		PrintWriter pw = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			pw = new PrintWriter(baos);
			e.printStackTrace(pw);
			pw.flush();
			// Converted with the platform default charset.
			exceptionMsg = baos.toString();
	    } catch(Exception ex) {
	    } finally {
	        pw.close();
	    }
		return exceptionMsg;
	}
}
