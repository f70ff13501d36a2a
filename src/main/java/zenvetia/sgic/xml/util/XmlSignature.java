package zenvetia.sgic.xml.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.Security;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import org.xml.sax.SAXException;
import zenvetia.core.provider.ZenveTia;
import zenvetia.crypto.util.Base64Util;
import zenvetia.crypto.util.CertUtil;
import zenvetia.crypto.util.CipherUtil;
import zenvetia.crypto.util.FileUtil;
import zenvetia.crypto.util.KeyUtil;
import zenvetia.crypto.util.StringUtil;
import zenvetia.sgic.xml.reference.CreateReference;
import zenvetia.sgic.xml.reference.impl.ExclusionEle;
import zenvetia.sgic.xml.reference.impl.SignatureNotself;
import zenvetia.sgic.xml.signature.SignXml;
import zenvetia.sgic.xml.signature.VrfSignXml;
import zenvetia.sgic.xml.signature.impl.AbstractionSign;
import zenvetia.sgic.xml.signature.impl.SearchBinarySecurityToken;
import zenvetia.sgic.xml.signature.impl.SearchRootTag;
import zenvetia.sgic.xml.signature.impl.SearchSignature;
import zenvetia.sgic.xml.signature.util.CertInfo;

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
public class XmlSignature {

	/**
	 * Writer for the .out log. Each log or slog call opens a fresh appending FileWriter on
	 * logFilePath plus ".out", prints one line and closes it in finally, so no file stays open
	 * between calls.
	 */
	private PrintWriter outLog;

	/**
	 * Writer for the .err log. Both errlog overloads open and close it on each call in the same
	 * way, on logFilePath plus ".err".
	 */
	private PrintWriter errLog;

	/**
	 * Copied from xmlSecu.getOutFlag in initLog. When it is false, log and slog write nothing at
	 * all.
	 */
	private boolean bOut;

	/**
	 * Copied from xmlSecu.getErrFlag in initLog. It gates errlog(String) completely.
	 * errlog(Throwable, String) always writes its message line and uses this flag only to decide
	 * whether a stack trace follows.
	 */
	private boolean bErr;

	/**
	 * Holds the folder from getLogFilePath only while initLog creates folders. initLog then
	 * replaces it with getLogFileName, the base name that the log writers extend with ".out" or
	 * ".err".
	 */
	private String logFilePath = null;	//로그 파일 경로

	//에러메세지
	/** zenvetia.sgic.xml.util.XmlSignature 에러메세지 */
	/** 에러 메시지 */
	protected String errorMsg;

	//예외메세지
	/** zenvetia.sgic.xml.util.XmlSignature 예외 메세지 */
	/** 예외 메시지 */
	// Exception 발생시 메시지 정보를 얻을 수 있도록
	protected String exceptionMsg;

	/** XmlSecu 클래스 */
	private XmlSecu xmlSecu = null;

	private int xmlType = 1;

	/** getG2BCode provider reset retry in progress */
	private boolean g2bRetry = false;

	/**
	 * Defaults are used when no other value is set: Canonical XML without comments, the xmldsig
	 * schema location and RSA-SHA1. The chk flags record whether the values in use passed
	 * validation, and showParamChkError reports on them.
	 */
	//캐노니컬라이즈 알고리즘
	/** SG-IC 인증서 기반 Canonicalization 알고리즘 */
	/** 정규화 알고리즘  */
	// 전자서명 표준 지정
	// Canonical Algorithm (Default -
	// "http://www.w3.org/TR/2001/REC-xml-c14n-20010315")
	private String canonicalAlgo = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";

	/**
	 * Schema location handed to SignXml with every signature. setSchemaLocationURL accepts this
	 * value and one dated xmldsig schema URL, and lowers chkSchemaURL for anything else.
	 */
	private String schemaURL = "http://www.w3.org/TR/xmldsig-core/xmldsig-core-schema.xsd";

	//전자서명 알고리즘
	/** SG-IC 인증서 기반 전자서명 알고리즘 */
	/** 서명 알고리즘 */
	// Signature Algorithm (Default - "http://www.w3.org/2000/09/xmldsig#rsa-sha1")
	private String signatureAlgo = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";


	/** 전자서명 알고리즘 */
	public static final String MoreAlgorithmsSpecNS = "http://www.w3.org/2001/04/xmldsig-more#";

	/**
	 * Built by appending the algorithm name to MoreAlgorithmsSpecNS, which gives the rsa-sha256
	 * identifier in the xmldsig-more namespace.
	 */
	public static final String ALGO_ID_SIGNATURE_RSA_SHA256 = MoreAlgorithmsSpecNS + "rsa-sha256";

	/**
	 * Same construction as the rsa-sha256 identifier, for rsa-sha384.
	 */
	public static final String ALGO_ID_SIGNATURE_RSA_SHA384 = MoreAlgorithmsSpecNS + "rsa-sha384";

	/**
	 * Same construction for rsa-sha512.
	 */
	public static final String ALGO_ID_SIGNATURE_RSA_SHA512 = MoreAlgorithmsSpecNS + "rsa-sha512";

	/**
	 * Identifiers that setSignatureAlgo accepts. Membership is tested with String.equals, so case
	 * and exact spelling matter. All three entries containing "xmldsig#kcdsa" are the values
	 * isCertSignAlgo pairs with KCDSA keys. The bare "ECDSA" entry passes isCertSignAlgo for any
	 * key whose algorithm is not KCDSA.
	 */
	public static final String[] ALGO_ID_SIGNATURE_LIST = {
		"http://www.w3.org/2000/09/xmldsig#rsa-sha1",
		"http://www.tta.or.kr/2002/11/xmldsig#kcdsa-sha1",
		ALGO_ID_SIGNATURE_RSA_SHA256,
		ALGO_ID_SIGNATURE_RSA_SHA384,
		ALGO_ID_SIGNATURE_RSA_SHA512,
		"http://www.tta.or.kr/2002/11/xmldsig#kcdsa-has160",
		"ECDSA",
		"http://www.w3.org/2000/09/xmldsig#kcdsa-sha1"};

	/** Message Digest 알고리즘 */
	public static final String[] ALGO_ID_DIGEST_LIST = {
		"http://www.w3.org/2000/09/xmldsig#sha1",
		"http://www.tta.or.kr/2002/11/xmldsig#has160",
		"http://www.w3.org/2001/04/xmlenc#sha256",
		"http://www.w3.org/2001/04/xmldsig-more#sha384",
		"http://www.w3.org/2001/04/xmlenc#sha512"};

	/** Manifest Type */
	private String manifestAlgo = "http://www.w3.org/2000/09/xmldsig#Manifest";

	//전자서명 결과 xml 앞에 붙는 문자열
	/** xml선언부 (서명 결과 앞에 붙음) */
	/** xmlDsig 서명구문 */
	/** xml Profession */
	private String xmlProfession;

	/** CanonicalAlgo */
	private boolean chkCanonicalAlgo;

	/** SignatureAlgo */
	private boolean chkSignatureAlgo;

	/** Reference Type */
	private boolean chkReferenceType;

	/** CID File Path */
	private boolean chkCidFilePath;

	/**
	 * Lowered by addManiCidFilePath when a manifest attachment path fails XmlUtil.chkIsFile.
	 * showParamChkError then logs each missing manifest path and fails the run.
	 */
	private boolean chkManiCidFilePath;

	/** Transform Algo */
	private boolean chkTransformAlgo;

	/** Manifest Transform Algo */
	private boolean chkManiTransformAlgo;

	/** Reference Algo */
	private boolean chkReferenceAlgo;

	/** Manifest Reference Algo */
	private boolean chkManiReferenceAlgo;

	/** Reference 규칙 */
	private boolean chkReferenceRule;

	/** Digest Method */
	private boolean chkDigestMethod;

	/** Schema URL */
	private boolean chkSchemaURL;

	/**
	 * True from an addReference call until its matching setTransformElementFinal. A second
	 * addReference while it is true, or signing while it is still true, makes the parameter checks
	 * fail.
	 */
	private boolean chkReferenceStart;

	/**
	 * Set to true and back to false inside setTransformElementFinal itself, so between calls it is
	 * always false. Its tests in addReference and showParamChkError therefore depend only on
	 * chkReferenceStart.
	 */
	private boolean chkReferenceEnd;

	//reference의 URI정보 담고있는 Array
	//URI에대한 레퍼런스 리스트
	/** CreateReference : reference 목록 */
	/** ReferenceList */
	/** Reference */
	private ArrayList referenceList;

	//reference type 정보 Array
	//URI타입
	/** CreateReference : reference type 목록 */
	/** ReferenceTypeList */
	/** Reference Type */
	private ArrayList referenceTypeList;

	//알고리즘종류 리스트
	/** CreateReference : signature digestmethod 목록  */
	/** DigestMethodList */
	/** Digest Method */
	private ArrayList digestMethodList;

	//transform 정보 담고있는 Array의 index
	// Transform관련 파라메터 리스트
	/** CreateReference : signature transform 목록  */
	/** transformList */
	/** Transform */
	private ArrayList transformList;

	//transform ElementX Array
	/** transElementList */
	private ArrayList transElementList;

	//cid에서 file의 full path의 값들 담고있는 Array
	/**
	 * cidFilePath and referenceCid are parallel lists, where the same index holds one reference's
	 * file path and Cid.
	 */
	//attach 파일의 cid 파일경로 리스트
	/** CreateReference : CID URI 목록 */
	/** CID File Path */
	private ArrayList cidFilePath;

	// reference base64 값 담고있는 Array(파일단위)
	/** CID File Data */
	private ArrayList cidFileData;

	/** Reference cid */
	private ArrayList referenceCid;

	//Manifest reference URI 정보 담고있는 Array
	/** manifest 목록 */
	/** manifestList  */
	private ArrayList manifestList;

	//Manifest id값 담고있는 Array
	/** Manifest Reference */
	private ArrayList maniReferenceList;

	//Manifest transform 정보 담고있는 Array의 index
	/** Manifest Transform */
	private ArrayList maniTransformList;

	//Manifest transform Elements Array
	/** maniTransElementList */
	private ArrayList maniTransElementList;

	//Manifest cid에서 file의 full path의 값들 담고있는 Array
	/** CID File Path */
	private ArrayList maniCidFilePath;

	//Manifest cid에서 file의 base64 값 담고있는 Array(파일단위)
	/** CID File Data */
	private ArrayList maniCidFileData;

	//set Manifest XML 문법 저장
	/** 기본 셋팅 값 목록  */
	/** manifiestDataList */
	private ArrayList setManifestDataList;

	//set Manifest id값 담고있는 Array
	private ArrayList setManiReferenceList;

	//set Manifest transform 정보 담고있는 Array의 index
	private ArrayList setManiTransformList;

	//set Manifest cid에서 file의 full path의 값들 담고있는 Array
	private ArrayList setManiCidFilePath;

	//set Manifest cid에서 file의 base64 값 담고있는 Array(파일단위)
	private ArrayList setManiCidFileData;

	/** 전역변수 클리어 변수 */
	/** ClearVariable */
	private boolean isClear;

	/** KeyType, KeyInfo 생성 노드 설정 */
	private String xmlnode;

	/** NameSpace사용 유무 */
	private boolean isnamespace;

	/**
	 * PEM certificate text collected while one verification runs. The private verify methods add
	 * the signer's certificate and clear the whole list in their finally blocks, so after any
	 * verify call returns, getCertPEM sees an empty list.
	 */
	private ArrayList X509CertPEMList;

	public String enc_encoding;

	public String encdeclaration_encoding;

	/** 서명 Canonical encoding 값 지정 필드 */
	// 파일 읽기,쓰기시 인코딩 값
	//XML 생성시 사용하는 Encoding형식
	public String sign_encoding;

	/**
	 * Encoding used when the output file is written.
	 */
	/** 파일 encoding 값 지정 필드 */
	//파일을 읽고 쓸때 사용하는 Encoding형식
	public String file_encoding;


	/**
	 * Every field gets its default here, and then the encodings are overwritten with the values
	 * xmlsecu holds. The first xmlProfession build runs while sign_encoding has no value yet, so
	 * the declaration is built again at the end of the try, once the real encoding is known. Any
	 * exception in the try is recorded in exceptionMsg and the error log instead of being thrown,
	 * so the object is still returned.
	 */
	public XmlSignature(XmlSecu xmlsecu) throws Exception {

		xmlProfession = new StringBuffer("<?xml version=\"1.0\" encoding=\"")
				.append(sign_encoding).append("\"?>\n").toString();

		// Parameter flags start true. Most setters can only lower them, and showParamChkError
		// treats any false flag as a failed run.
		chkCanonicalAlgo = true;
		chkSignatureAlgo = true;
		chkReferenceType = true;
		chkCidFilePath = true;
		chkManiCidFilePath = true;
		chkTransformAlgo = true;
		chkManiTransformAlgo = true;
		chkReferenceAlgo = true;
		chkManiReferenceAlgo = true;
		chkReferenceRule = true;
		chkDigestMethod = true;
		chkSchemaURL = true;

		// No reference is open yet. addReference raises chkReferenceStart and
		// setTransformElementFinal lowers it again.
		chkReferenceStart = false;
		chkReferenceEnd = false;

		// The reference-side lists are parallel by index. Once padding has run, entry i of
		// referenceList, transformList, referenceTypeList and digestMethodList all describe the
		// i-th reference.
		referenceList = new ArrayList();
		referenceTypeList = new ArrayList();
		digestMethodList = new ArrayList();
		transformList = new ArrayList();
		transElementList = new ArrayList();
		cidFilePath = new ArrayList();
		cidFileData = new ArrayList();
		referenceCid = new ArrayList();

		// Lists for the manifest being assembled now. setManifestListFinal copies them into the
		// set* lists below and empties them for the next manifest.
		manifestList = new ArrayList();
		maniReferenceList = new ArrayList();
		maniTransformList = new ArrayList();
		maniTransElementList = new ArrayList();
		maniCidFilePath = new ArrayList();
		maniCidFileData = new ArrayList();

		// One entry per finished manifest. setManifestDataList receives the rendered Manifest XML
		// from ManifestProcessFile or ManifestProcessData. The other four lists hold the snapshots
		// taken by setManifestListFinal.
		setManifestDataList = new ArrayList();
		setManiReferenceList = new ArrayList();
		setManiTransformList = new ArrayList();
		setManiCidFilePath = new ArrayList();
		setManiCidFileData = new ArrayList();

		// With isClear true, every sign method empties the per-signature lists in its finally
		// block, even after a failure. isClear(false) keeps them, so the same setup can be reused
		// or extended.
		isClear = true;

		// Empty by default. It is passed to SignXml as the node for KeyInfo and can be changed
		// with setKeyInfo.
		xmlnode = "";
		isnamespace = true;

		X509CertPEMList = new ArrayList();

		// Fallback encodings, replaced a few lines below by the values xmlsecu holds.
		enc_encoding = "EUC-KR";
		encdeclaration_encoding = "EUC-KR";
		sign_encoding = "EUC-KR";
		file_encoding = "EUC-KR";

		try {

			// Almost every method calls xmlSecu.getErrorlangMode(), including inside its catch
			// blocks, so this reference is what every later call relies on.
			xmlSecu = xmlsecu;

			enc_encoding = xmlsecu.enc_encoding;

			encdeclaration_encoding = xmlsecu.encdeclaration_encoding;

			sign_encoding = xmlsecu.sign_encoding;

			file_encoding = xmlsecu.file_encoding;

			// Built again with the encoding just copied. For example, sign_encoding "UTF-8" gives
			// <?xml version="1.0" encoding="UTF-8"?> followed by a newline. Every signed result
			// and every extracted signature is prefixed with this text.
			xmlProfession = new StringBuffer("<?xml version=\"1.0\" encoding=\"")
					.append(sign_encoding).append("\"?>\n").toString();

			// Log locations and the on/off flags come from the log slot numbered by
			// xmlSecu.getLogNO().
			initLog(xmlSecu.getLogNO());

		} catch (Exception e) {
			// The failure is recorded rather than thrown, so the caller learns of it only through
			// exceptionMsg and the error log.
			exceptionMsg = e.getMessage();
			errlog(e, "zenvetia.xml.util.XmlSignature Exception");
		}
	}

	/**
	 * Resolves the log folder and the file base name for slot logNo, creating folders where they
	 * are missing, before any log line is written.
	 */
	private void initLog(int logNo) {

		// The folder path is read first because the folders must exist before any log file can be
		// opened for appending.
		logFilePath = xmlSecu.getLogFilePath(logNo);

		// Both flags are read once here. Changing them in xmlSecu later does not affect this
		// instance.
		bOut = xmlSecu.getOutFlag(logNo);

		bErr = xmlSecu.getErrFlag(logNo);

		//File 객체생성(LOG Path)
		File fileLoc = new File(logFilePath.substring(0, logFilePath
				.length() - 9));

		//LOG Path exists check
		if (!fileLoc.exists()) {
			//없으면 mkdir
			fileLoc.mkdir();
		}

		// The parent folder is the log path with its last nine characters removed, and it is
		// created first because File.mkdir makes only one level. The full log path is then created
		// as a folder too.
		fileLoc = new File(logFilePath);

		if (!fileLoc.exists()) {
			fileLoc.mkdir();
		}

		// From here on logFilePath is the base file name for this slot. log and errlog add ".out"
		// and ".err" to it.
		logFilePath = xmlSecu.getLogFileName(logNo);

	}

	/**
	 * Appends one time-stamped line to the .out file, but only when bOut is set.
	 */
	private void log(String msg) {
		if (bOut) {
			try {
				// Opens in append mode with auto-flush. The file is reopened on every call and
				// closed in finally.
				outLog = new PrintWriter(new FileWriter(new StringBuffer(
						String.valueOf(logFilePath)).append(".out").toString(), true), true);

				// The message is encoded with sign_encoding, and the bytes are turned back into a
				// String with the platform default charset before printing, so the written text
				// depends on both settings.
				outLog.println(new StringBuffer("[").append(new java.util.Date())
						.append("] ").append(new String(msg.getBytes(sign_encoding)))
						.toString());

			} catch (java.io.IOException e) {
				// An unknown sign_encoding raises UnsupportedEncodingException, which is an
				// IOException, so it takes this path as well.
				exceptionMsg = e.getMessage();
				System.err.println(new StringBuffer("Can't open the log file: ")
						.append(logFilePath).toString());
				// A writer over a StringWriter replaces the failed one, so the close in finally
				// always has a non-null target. The line itself is lost.
				outLog = new PrintWriter(new StringWriter());
			} finally {
				outLog.close();
			}
		}
	}

	/**
	 * Behaves exactly like log and writes to the same .out file. The sign methods use it to trace
	 * their inputs on entry.
	 */
	private void slog(String msg) {
		if (bOut) {
			try {
				outLog = new PrintWriter(new FileWriter(new StringBuffer(
						String.valueOf(logFilePath)).append(".out").toString(), true), true);

				outLog.println(new StringBuffer("[").append(new java.util.Date())
						.append("] ").append(new String(msg.getBytes(sign_encoding)))
						.toString());

			} catch (java.io.IOException e) {
				exceptionMsg = e.getMessage();
				System.err.println(new StringBuffer("Can't open the log file: ")
						.append(logFilePath).toString());
				outLog = new PrintWriter(new StringWriter());
			} finally {
				outLog.close();
			}
		}
	}

	/**
	 * Error-log counterpart of log. It writes one time-stamped line to the .err file.
	 */
	private void errlog(String msg) {

		// The flag is tested before any file is opened, so with bErr false this method does
		// nothing at all.
		if (bErr) {
			try {
				errLog = new PrintWriter(new FileWriter(new StringBuffer(
						String.valueOf(logFilePath)).append(".err").toString(), true), true);

				errLog.println(new StringBuffer("[").append(new java.util.Date())
						.append("] ").append(new String(msg.getBytes(sign_encoding)))
						.toString());
			} catch (java.io.IOException e) {
				exceptionMsg = e.getMessage();
				System.err.println(new StringBuffer("Can't open the log file: ")
						.append(logFilePath).toString());
				errLog = new PrintWriter(new StringWriter());
			} finally {
				errLog.close();
			}
		}
	}

	/**
	 * Writes the message to the .err file whatever bErr says, prefixed with "Error-XmlSignature ".
	 * bErr decides only whether the stack trace of a non-null e is added.
	 */
	private void errlog(Throwable e, String msg) {
		try {

			errLog = new PrintWriter(new FileWriter(new StringBuffer(String.valueOf(logFilePath))
					.append(".err").toString(), true), true);

			// Both branches print the same line. They differ only in the stack-trace step below.
			if (e == null)
				errLog.println(new StringBuffer("[")
						.append(new java.util.Date()).append("] ")
						.append("Error-XmlSignature ")
						.append(new String(msg.getBytes(sign_encoding))).toString());
			else {
				errLog.println(new StringBuffer("[")
						.append(new java.util.Date()).append("] ")
						.append("Error-XmlSignature ")
						.append(new String(msg.getBytes(sign_encoding))).toString());

				// The stack trace goes into the same appended file, right after the message line.
				if (bErr) {
					e.printStackTrace(errLog);
				}
			}

		} catch (IOException ioe) {
			exceptionMsg = ioe.getMessage();
			System.err.println(new StringBuffer("Can't open the log file: ")
					.append(logFilePath).toString());
			errLog = new PrintWriter(new StringWriter());
		} finally {
			errLog.close();
		}
	}

	/**
	 * Holds the message from the most recent failure of any method. No method resets it on
	 * success, so read it only after a call has reported failure.
	 */
	public String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * Returns the list itself, not a copy. See X509CertPEMList for when it holds entries.
	 */
	public ArrayList getCertPEM() {
		return X509CertPEMList;
	}

	/**
	 * Empties the certificate list. The private verify methods call this in their finally blocks.
	 */
	public void X509CertPEMListClear() {
		X509CertPEMList.clear();
	}

	/**
	 * Sets isClear.
	 */
	public void isClear(boolean check) {
		// With false, the per-signature lists survive sign calls and keep growing with each
		// further add call, until a sign call runs with true again.
		isClear = check;
	}


	/**
	 * Rejects anything other than the two Canonical XML URIs, with or without comments. The value
	 * is stored even when rejected. After construction chkCanonicalAlgo is only ever lowered,
	 * never raised, so one bad call makes every later sign call on this instance fail the
	 * parameter checks. A null argument throws NullPointerException.
	 */
	public void setCanonicalAlgo(String canonicalAlgo) {

		if (!canonicalAlgo
				.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments")
				&& !canonicalAlgo
						.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315")) {
			chkCanonicalAlgo = false;
		}
		this.canonicalAlgo = canonicalAlgo;
	}

	/**
	 * The value passed in is first checked against ALGO_ID_SIGNATURE_LIST. If xmlSecu has a
	 * non-empty global sign algorithm and the argument is not the xmldsig kcdsa-sha1 URI, the
	 * global value replaces the argument and chkSignatureAlgo is recomputed for it.
	 */
	public void setSignatureAlgo(String signatureAlgo) {

		// Example: with a global algorithm of ALGO_ID_SIGNATURE_RSA_SHA256 and the rsa-sha1 URI as
		// argument, signatureAlgo ends as the rsa-sha256 URI and chkSignatureAlgo as true. With
		// the xmldsig kcdsa-sha1 URI as argument, the global value is ignored and the argument
		// stays.
		boolean isAlgo = false;

		for (int i = 0; i < ALGO_ID_SIGNATURE_LIST.length; i++) {

			if (signatureAlgo.equals(ALGO_ID_SIGNATURE_LIST[i])) {
				isAlgo = true;
				break;
			}
		}

		if (isAlgo) {
			chkSignatureAlgo = true;
		} else {
			chkSignatureAlgo = false;
		}

		// The argument is stored first, so it stays in effect whenever the global sign algorithm
		// is empty.
		this.signatureAlgo = signatureAlgo;

		// getSignAlgo() must not return null here, because equals is called on its result.
		if (!xmlSecu.getSignAlgo().equals("")
				&& !signatureAlgo
						.equals("http://www.w3.org/2000/09/xmldsig#kcdsa-sha1")) {

			isAlgo = false;

			for (int i = 0; i < ALGO_ID_SIGNATURE_LIST.length; i++) {

				if (xmlSecu.getSignAlgo().equals(ALGO_ID_SIGNATURE_LIST[i])) {
					isAlgo = true;
					break;
				}
			}

			if (isAlgo) {
				chkSignatureAlgo = true;
			} else {
				chkSignatureAlgo = false;
			}

			//전역변수 서명 알고리즘으로 자동 바꿈.
			this.signatureAlgo = xmlSecu.getSignAlgo();
		}

	}


	/**
	 * 스키마의 위치를 설정한다. (선택사항, 설정하지 않으면 온라인 참조)
	 *
	 * @param schemaURL URL
	 */
	public void setSchemaLocationURL(String schemaURL) {

		// Unlike setCanonicalAlgo, each call recomputes chkSchemaURL, so a later valid URL clears
		// an earlier rejection.
		if (schemaURL.equals("http://www.w3.org/TR/xmldsig-core/xmldsig-core-schema.xsd")) {
			chkSchemaURL = true;
		} else if (schemaURL
				.equals("http://www.w3.org/TR/2002/REC-xmldsig-core-20020212/xmldsig-core-schema.xsd")) {
			chkSchemaURL = true;
		} else {
			chkSchemaURL = false;
		}

		// The value is stored whether or not it was accepted, and SignXml receives it on the next
		// sign call.
		this.schemaURL = schemaURL;

	}

	/**
	 * NameSpace사용 유무를 설정한다.
	 *
	 * @param local_namespace NameSpace사용 유무
	 */
	public void setNameSpace(boolean local_namespace) {
		// Passed to SignXml with every signature. It is true by default.
		isnamespace = local_namespace;
	}

	/**
	 * 인증서 키타입 노드설정 한다.(선택사항)
	 *
	 * @param xmlnode KeyInfo 생성 노드
	 */
	public void setKeyInfo(String xmlnode) {
		// Stored as given and handed to SignXml on each sign call. The default is an empty string.
		this.xmlnode = xmlnode;
	}

	/**
	 * Reference
	 * 서명할 문서의 논리적 요소로서 이 UriString 은 XML 문서 자체 또는 타 문서로서의 외부 URI 를 사용할 것인지를 설정한다.
	 */
	public void addReference(String uriString) {

		// The URI is logged before any check, so rejected values still appear in the .out log.
		log(new StringBuffer("[info] reference uriString: ").append(uriString)
				.toString());

		// A second addReference with no setTransformElementFinal in between marks the call order
		// as broken. chkReferenceEnd is never true at this point, so only an open reference
		// triggers this.
		if (chkReferenceEnd || chkReferenceStart) {
			chkReferenceRule = false;
		}

		// Cid URIs are recorded in call order. showParamChkError compares entry i here with entry
		// i of cidFilePath, so Cid references and addCidFilePath calls must be made in the same
		// order.
		if (uriString != null && uriString.indexOf("cid:") > -1) {
			referenceCid.add(uriString);
		}

		// chkReference accepts, for example, "#body" and "cid:a.gif". It rejects "cid:" on its
		// own, an empty string and a plain name such as "file.xml".
		if (uriString == null) {
			log("[error] reference uriString is null");
			chkReferenceAlgo = false;
		} else if (!chkReference(uriString)) {
			log("[error] chkReference uriString is false");
			chkReferenceAlgo = false;
		}
		// Appended even when null or rejected, so this index stays aligned with the transform,
		// type and digest entries for the same reference. Only the flag records the problem.
		referenceList.add(uriString);

		// Opens the reference. Transforms added from now on belong to it until
		// setTransformElementFinal.
		chkReferenceStart = true;

	}

	/**
	 * Reference Type (Manifest 여부 확인)
	 */
	public void addReferenceTypeList(String typeString) {

		// Only the Manifest type URI is accepted. The value is appended even when rejected, and a
		// null argument throws NullPointerException.
		if (typeString.equals("http://www.w3.org/2000/09/xmldsig#Manifest") != true) {
			chkReferenceType = false;
		}

		// Entries are positional: this one goes at the current end of the list, and
		// setTransformElementFinal pads missing earlier entries with null. It belongs after its
		// addReference and before the next one.
		referenceTypeList.add(typeString);
	}

	/**
	 * addDigestMethod
	 */
	public void addDigestMethod(String algoString) {

		// Each call recomputes chkDigestMethod from its own argument, so only the last call
		// decides. Adding an unknown URI and then the sha1 URI leaves the flag true; adding them
		// the other way round leaves it false.
		boolean isAlgo = false;

		for (int i = 0; i < ALGO_ID_DIGEST_LIST.length; i++) {

			if (algoString.equals(ALGO_ID_DIGEST_LIST[i])) {
				isAlgo = true;
				break;
			}
		}

		if (isAlgo) {
			chkDigestMethod = true;
		} else {
			chkDigestMethod = false;
		}

		// Appended positionally like the reference type. CreateReference receives the whole list
		// through setDigestMethod.
		digestMethodList.add(algoString);
	}

	/**
	 * Queues one Transform, as an {algorithm, element} pair, for the reference opened by the last
	 * addReference.
	 */
	public void addTransformElement(String algorithmValue, String elementValue) {

		// Transforms need an open reference. Without one the order rule fails, but the pair is
		// still queued and is attached to whichever reference is finalized next.
		if (chkReferenceStart == false) {
			chkReferenceRule = false;
		}

		if (algorithmValue == null) {
			chkTransformAlgo = false;
		} else if (!chkTransAlgo(algorithmValue)) {
			chkTransformAlgo = false;
		}
		// elementValue may be null, which is what the one-argument overload passes.
		String[] s = {algorithmValue, elementValue};
		transElementList.add(s);

	}

	/**
	 * addTransformElement
	 */
	public void addTransformElement(String algorithmValue) {

		// Same checks as the two-argument form. That form runs them again after the delegation
		// with the same outcome and queues {algorithmValue, null}.
		if (chkReferenceStart == false) {
			chkReferenceRule = false;
		}

		if (algorithmValue == null) {
			chkTransformAlgo = false;
		} else if (!chkTransAlgo(algorithmValue)) {
			chkTransformAlgo = false;
		}

		addTransformElement(algorithmValue, null);
	}

	/**
	 * Closes the reference opened by addReference. It pads the per-reference lists, stores the
	 * queued transforms as that reference's entry and resets the open flags.
	 */
	public void setTransformElementFinal() {

		chkReferenceEnd = true;

		if (chkReferenceStart == false) {
			chkReferenceRule = false;
		}

		// transformList is padded to one less than the reference count, so the add below lands at
		// the last reference's index. Example: three references and an empty transformList give
		// two nulls, and then the list goes in at index 2.
		while (referenceList.size() > transformList.size() + 1) {
			transformList.add(null);
		}

		// The type list is padded with null up to the full reference count, so index i is valid
		// for every reference added so far.
		while (referenceList.size() > referenceTypeList.size()) {
			referenceTypeList.add(null);
		}

		// Digest entries are padded only here. chkTransformList pads transforms and types but not
		// digests.
		while (referenceList.size() > digestMethodList.size()) {
			digestMethodList.add(null);
		}

		// A shallow copy is stored because transElementList is cleared next and reused for the
		// following reference. The String[] pairs inside are shared, and nothing here changes
		// them.
		transformList.add((ArrayList) transElementList.clone());

		transElementList.clear();

		// Both flags drop, so the next addReference is accepted without lowering chkReferenceRule.
		chkReferenceStart = false;
		chkReferenceEnd = false;

	}

	/**
	 * CID FilePath
	 */
	public void addCidFilePath(String cidFilePathString) throws Exception {
		// XmlUtil.chkIsFile on the argument decides the flag. A failing path lowers
		// chkCidFilePath, and nothing in this class raises it again.
		if (cidFilePath == null) {
			chkCidFilePath = false;
		} else if (!XmlUtil.chkIsFile(cidFilePathString)) {
			chkCidFilePath = false;
		}
		// Appended even when the check fails, which keeps its index paired with the Cid at the
		// same position in referenceCid.
		cidFilePath.add(cidFilePathString);

	}

	/**
	 * CID FileData
	 */
	public void addCidFileData(byte[] cidFileData) {
		// Byte counterpart of the Cid path. Only the string-signing methods use it, passing
		// cidFileData to getReferenceDataURI. File signing uses cidFilePath instead.
		this.cidFileData.add(cidFileData);
	}

	/**
	 * ArrayList 사이즈 맞춤
	 */
	private void chkTransformList() {

		// Every sign method calls this first. It pads transformList and referenceTypeList to the
		// reference count so each reference index can be read, and leaves digestMethodList as
		// setTransformElementFinal left it.
		while (referenceList.size() > transformList.size()) {
			transformList.add(null);
		}

		while (referenceList.size() > referenceTypeList.size()) {
			referenceTypeList.add(null);
		}

	}

	/**
	 * Manifest Reference
	 */
	public void addManiReference(String uriString) {

		// Manifest counterpart of addReference, without the order tracking. The URI is checked by
		// chkReference, appended even when null or rejected, and belongs to the manifest being
		// assembled.
		if (uriString == null) {
			chkManiReferenceAlgo = false;
		} else if (!chkReference(uriString)) {
			chkManiReferenceAlgo = false;
		}

		// Its index in maniReferenceList matches the manifest transform entry that
		// setManiTransformElementFinal stores.
		maniReferenceList.add(uriString);

	}

	/**
	 * Manifest Transform
	 */
	public void addManiTransformElement(String algorithmValue,
			String elementValue) {

		// Queues one {algorithm, element} pair for the current manifest reference. The manifest
		// side has no open-reference check.
		if (algorithmValue == null) {
			chkManiTransformAlgo = false;
		} else if (!chkTransAlgo(algorithmValue)) {
			chkManiTransformAlgo = false;
		}
		String[] s = {algorithmValue, elementValue};
		maniTransElementList.add(s);

	}

	/**
	 * addManiTransformElement
	 */
	public void addManiTransformElement(String algorithmValue) {

		// The delegate runs the same check again and queues {algorithmValue, null}.
		if (algorithmValue == null) {
			chkManiTransformAlgo = false;
		} else if (!chkTransAlgo(algorithmValue)) {
			chkManiTransformAlgo = false;
		}

		addManiTransformElement(algorithmValue, null);
	}

	/**
	 * Stores the queued manifest transforms at the index of the last manifest reference, padding
	 * with null first.
	 */
	public void setManiTransformElementFinal() {

		// Example: two manifest references and no earlier transforms give one null, and then the
		// list goes in at index 1.
		while (maniReferenceList.size() > maniTransformList.size() + 1) {
			maniTransformList.add(null);
		}

		// Copy then clear, as on the reference side, so the next manifest reference starts with an
		// empty queue.
		maniTransformList.add((ArrayList) maniTransElementList.clone());

		maniTransElementList.clear();

	}

	/**
	 * CID FilePath
	 */
	public void addManiCidFilePath(String cidFilePath) throws Exception {
		// Validated with XmlUtil.chkIsFile and appended regardless. A failure lowers
		// chkManiCidFilePath, and nothing in this class raises it again.
		if (cidFilePath == null) {
			chkManiCidFilePath = false;
		} else if (!XmlUtil.chkIsFile(cidFilePath)) {
			chkManiCidFilePath = false;
		}

		maniCidFilePath.add(cidFilePath);

	}

	/**
	 * CID FileData
	 */
	public void addManiCidFileData(byte[] cidFileData) {
		// Manifest attachment bytes, which ManifestProcessData uses for string signing. It mirrors
		// maniCidFilePath, which serves files.
		maniCidFileData.add(cidFileData);
	}

	/**
	 * ArrayList 사이즈 맞춤
	 */
	private void chkManiTransformList() {
		// Pads manifest transforms to the manifest reference count. Only setManifestListFinal
		// calls it, just before taking the snapshot.
		while (maniReferenceList.size() > maniTransformList.size()) {
			maniTransformList.add(null);
		}
	}

	/**
	 * Manifest List
	 */
	public void addManifestList(String id) {

		// Manifest Id. ManifestProcessFile and ManifestProcessData pair entry i here with the i-th
		// snapshot from setManifestListFinal, so ids must be added in the same order the manifests
		// are finalized.
		manifestList.add(id);
	}

	/**
	 * Manifest
	 */
	public void setManifestListFinal() {

		// Snapshots the current manifest's lists into the set* lists and clears them, so each call
		// closes one manifest. maniTransElementList is not part of the snapshot, so transforms
		// still queued without setManiTransformElementFinal stay for the next manifest.
		chkManiTransformList();
		setManiReferenceList.add((ArrayList) maniReferenceList.clone());
		maniReferenceList.clear();
		setManiTransformList.add((ArrayList) maniTransformList.clone());
		maniTransformList.clear();
		setManiCidFilePath.add((ArrayList) maniCidFilePath.clone());
		maniCidFilePath.clear();
		setManiCidFileData.add((ArrayList) maniCidFileData.clone());
		maniCidFileData.clear();

	}


	/**
	 * Wraps manifestData in a Manifest element with the given Id, indented by two tabs. Example:
	 * Id "m1" and data "X" plus a newline give two tabs, <Manifest Id="m1">, a newline, X, a
	 * newline, two tabs, </Manifest> and a final newline.
	 */
	private String getManifestGrammar(String manifestId, String manifestData) {

		String maniString = new StringBuffer("\t\t<Manifest Id=").append(
				"\"").append(manifestId).append("\">\n").toString();
		maniString = new StringBuffer(maniString).append(manifestData)
				.toString();
		maniString = new StringBuffer(maniString).append(
				"\t\t</Manifest>\n").toString();

		return maniString;
	}


	/**
	 * Produces the Signature element for a file, signed with key slot (keyOrder, keyType), through
	 * SignXml.SignXmlFile, which also receives schemaURL, isnamespace and xmlnode from this
	 * object. Returns null on any exception, after setting errorMsg and exceptionMsg.
	 */
	private String getNameSignatureGrammarFile(String signatureId,
			String canonicalAlgo, String signatureAlgo, String referenceString,
			ArrayList setManifestDataList, int keyOrder, int keyType,
			String xmlFile, String sigPosition) {
		try {
			// Without a position, the document root found by SearchRootTag is used. Only this
			// local copy changes; the caller's variable stays null.
			if (sigPosition == null) {

				SearchRootTag srt = new SearchRootTag(sign_encoding);

				sigPosition = srt.SearchRootFile(xmlFile);
			}


			// A new SignXml is created for each call, so no signing state carries over between
			// calls.
			SignXml signXml = new SignXml(xmlSecu);

			// 서명 생성
			String signString = signXml.SignXmlFile(signatureId, canonicalAlgo,
					signatureAlgo, referenceString, setManifestDataList,
					keyOrder, keyType, xmlFile, sigPosition, schemaURL,
					isnamespace, xmlnode);

			// The success log includes the full reference string, so many references make long log
			// lines.
			if (xmlSecu.getErrorlangMode().equals("1")) {

				log(new StringBuffer(
						"zenvetia.xml.util.XmlSignature of getNameSignatureGrammarFile(): signature Id[ ")
						.append(signatureId).append(" ]\n canonical 알고리즘[ ")
						.append(canonicalAlgo).append(" ]\n signature 알고리즘[ ")
						.append(signatureAlgo).append(" ]\n reference 생성 Data[ ")
						.append(referenceString).toString());
			} else {

				log(new StringBuffer(
						"zenvetia.xml.util.XmlSignature of getNameSignatureGrammarFile(): signature Id[ ")
						.append(signatureId).append(" ]\n canonicalAlgo[ ")
						.append(canonicalAlgo).append(" ]\n signatureAlgo[ ")
						.append(signatureAlgo).append(" ]\n reference create Data[ ")
						.append(referenceString).toString());
			}

			return signString;

		} catch (Exception e) {

			// Any failure in the root search or in SignXml ends here. The caller sees only null
			// and has to read errorMsg.
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = new StringBuffer("XML문서 파싱오류입니다. 아파치 파서 2.6.0 버전 이상 또는 XML문서 문법이 맞는지 확인하세요.")
						.append(" ")
						.append(
								"zenvetia.xml.util.XmlSignature of getNameSignatureGrammarFile() Error: signature Id[ ")
						.append(signatureId).append(" ]\n canonical 알고리즘[ ")
						.append(canonicalAlgo).append(" ]\n signature 알고리즘[ ")
						.append(signatureAlgo).append(" ]\n reference 생성 Data[ ")
						.append(referenceString).append(" ] Exception 메시지: ")
						.append(e.toString()).toString();
				errlog(errorMsg);
			} else {
				errorMsg = new StringBuffer(
						"zenvetia.xml.util.XmlSignature of getNameSignatureGrammarFile() Error: signature Id[ ")
						.append(signatureId).append(" ]\n canonicalAlgo[ ")
						.append(canonicalAlgo).append(" ]\n signatureAlgo[ ")
						.append(signatureAlgo).append(" ]\n reference create Data[ ")
						.append(referenceString).append(" ] Exception message: ")
						.append(e.toString()).toString();
				errlog(errorMsg);
			}

			// exceptionMsg keeps the bare exception message, while errorMsg carries the full
			// context, including the reference text.
			exceptionMsg = e.getMessage();
			return null;
		}
	}

	/*
	 * Signature generation helpers, manifest processing, credential decryption and the
	 * reference and transform checks.
	 */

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
        // Same flow as the key-slot overload, except that the certificate, private key and
        // password go directly to SignXml.SignXmlFile.
        try {
        	
            // Root lookup as in the other overload when no position is given.
            if(sigPosition == null) {
        		SearchRootTag  srt = new SearchRootTag(sign_encoding);
        		sigPosition        = srt.SearchRootFile(xmlFile);
        	}
            SignXml  signXml   = new SignXml(xmlSecu);
            String   signString = signXml.SignXmlFile(signatureId, canonicalAlgo, signatureAlgo, referenceString, setManifestDataList, byteCert, byteKey, 
            		                           passwd, xmlFile, sigPosition, schemaURL, isnamespace, xmlnode);

            // getErrorlangMode() of "1" selects the Korean messages and any other value selects
            // English. xmlSecu must not be null even on the error path, because the catch block
            // reads it too.
            if (xmlSecu.getErrorlangMode().equals("1")) {
                log("zenvetia.xml.util.XmlSignature of getNameSignatureGrammarFile(): signature Id[ " + signatureId + " ]\n canonical 알고리즘[ " + canonicalAlgo + " ]\n signature 알고리즘[ " + signatureAlgo + " ]\n reference 생성 Data[ " + referenceString);
            } else {
                log("zenvetia.xml.util.XmlSignature of getNameSignatureGrammarFile(): signature Id[ " + signatureId + " ]\n canonicalAlgo[ " + canonicalAlgo + " ]\n signatureAlgo[ " + signatureAlgo + " ]\n reference create Data[ " + referenceString);
            }
            return signString;
        } catch (Exception e) {
            if (xmlSecu.getErrorlangMode().equals("1")) {
                errorMsg = "XML문서 파싱오류입니다. 아파치 파서 2.6.0 버전 이상 또는 XML문서 문법이 맞는지 확인하세요. " + "zenvetia.xml.util.XmlSignature of getNameSignatureGrammarFile() Error: signature Id[ " + signatureId + " ]\n canonical 알고리즘[ " + canonicalAlgo + " ]\n signature 알고리즘[ " + signatureAlgo + " ]\n reference 생성 Data[ " + referenceString + " ]" + " Exception 메시지: " + e.toString();
                errlog(errorMsg);
            } else {
                errorMsg = "zenvetia.xml.util.XmlSignature of getNameSignatureGrammarFile() Error: signature Id[ " + signatureId + " ]\n canonicalAlgo[ " + canonicalAlgo + " ]\n signatureAlgo[ " + signatureAlgo + " ]\n reference create Data[ " + referenceString + " ]" + " Exception message: " + e.toString();
                errlog(errorMsg);
            }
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
        // String counterpart. The root is found in xmlData by SearchRootData, and
        // SignXml.SignXmlData signs the in-memory text with key slot (keyOrder, keyType).
        try {
        	if(sigPosition == null) {
        		SearchRootTag  srt = new SearchRootTag(sign_encoding);
        		sigPosition        = srt.SearchRootData(xmlData);
        	}
            SignXml  signXml   = new SignXml(xmlSecu);
            // SignXmlData receives the whole document text rather than a file name.
            String   signString = signXml.SignXmlData(signatureId, canonicalAlgo, signatureAlgo, referenceString, setManifestDataList, keyOrder, keyType, xmlData, sigPosition, schemaURL, isnamespace, xmlnode);

            if (xmlSecu.getErrorlangMode().equals("1")) {
                log("zenvetia.xml.util.XmlSignature of getNameSignatureGrammarData(): signature Id[ " + signatureId + " ]\n canonical 알고리즘[ " + canonicalAlgo + " ]\n signature 알고리즘[ " + signatureAlgo + " ]\n reference 생성 Data[ " + referenceString + " ]");
            } else {
                log("zenvetia.xml.util.XmlSignature of getNameSignatureGrammarData(): signature Id[ " + signatureId + " ]\n canonicalAlgo[ " + canonicalAlgo + " ]\n signatureAlgo[ " + signatureAlgo + " ]\n reference create Data[ " + referenceString + " ]");
            }
            return signString;
        } catch (Exception e) {
            if (xmlSecu.getErrorlangMode().equals("1")) {
                errorMsg = "XML문서 파싱오류입니다. 아파치 파서 2.6.0 버전 이상 또는 XML문서 문법이 맞는지 확인하세요. " + "zenvetia.xml.util.XmlSignature of getNameSignatureGrammarData(): signature Id[ " + signatureId + " ]\n canonical 알고리즘[ " + canonicalAlgo + " ]\n signature 알고리즘[ " + signatureAlgo + " ]\n reference 생성 Data[ " + referenceString + " ]" + " Exception 메시지: " + e.toString();
                errlog(errorMsg);
            } else {
                errorMsg = "zenvetia.xml.util.XmlSignature of getNameSignatureGrammarData() Error: signature Id[ " + signatureId + " ]\n canonicalAlgo[ " + canonicalAlgo + " ]\n signatureAlgo[ " + signatureAlgo + " ]\n reference create Data[ " + referenceString + " ]" + " Exception message: " + e.toString();
                errlog(errorMsg);
            }
            // errorMsg and exceptionMsg are set before null is returned, as in the file helpers.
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
        // String signing with a certificate, key and password given directly. Otherwise it behaves
        // like the key-slot data overload.
        try {
    		if(sigPosition == null) {
        		SearchRootTag  srt = new SearchRootTag(sign_encoding);
        		sigPosition        = srt.SearchRootData(xmlData);
        	}
            SignXml  signXml   = new SignXml(xmlSecu);
            String   signString = signXml.SignXmlData(signatureId, canonicalAlgo, signatureAlgo, referenceString, setManifestDataList, byteCert, byteKey, passwd, xmlData, sigPosition, schemaURL, isnamespace, xmlnode);

            if (xmlSecu.getErrorlangMode().equals("1")) {
                log("zenvetia.xml.util.XmlSignature of getNameSignatureGrammarData(): signature Id[ " + signatureId + " ]\n canonical 알고리즘[ " + canonicalAlgo + " ]\n signature 알고리즘[ " + signatureAlgo + " ]\n reference 생성 Data[ " + referenceString + " ]");
            } else {
                log("zenvetia.xml.util.XmlSignature of getNameSignatureGrammarData(): signature Id[ " + signatureId + " ]\n canonicalAlgo[ " + canonicalAlgo + " ]\n signatureAlgo[ " + signatureAlgo + " ]\n reference create Data[ " + referenceString + " ]");
            }
            return signString;
        } catch (Exception e) {
            if (xmlSecu.getErrorlangMode().equals("1")) {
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
			// One CreateReference per manifest turns the i-th snapshot lists into Reference text
			// against xmlFileName, and getManifestGrammar wraps the result. The snapshots are read
			// by manifest position, so fewer setManifestListFinal calls than ids throws
			// IndexOutOfBoundsException, which the catch turns into false.
			for(int i=0; i < manifestList.size(); i++) {
				CreateReference ManiFest                = new CreateReference(xmlSecu);
				String          maniString              = ManiFest.getReferenceURI((ArrayList)setManiReferenceList.get(i), (ArrayList)setManiTransformList.get(i),
						                                                           (ArrayList)setManiCidFilePath.get(i), xmlFileName);
				// Appended, not replaced. setManifestDataList keeps growing until clearVariable
				// runs, which happens only with isClear true.
				setManifestDataList.add(getManifestGrammar((String)manifestList.get(i), maniString));		
			}
			
			if (xmlSecu.getErrorlangMode().equals("1")) {
				log("zenvetia.xml.util.XmlSignature of ManifestProcessFile(): xml파일명[ " + xmlFileName + " ]");
            } else {
                log("zenvetia.xml.util.XmlSignature of ManifestProcessFile(): xml filename[ " + xmlFileName + " ]");
            }
			// Also returns true when manifestList is empty, because the loop then does nothing.
			return true;
		} catch (Exception e) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
        		errorMsg = "zenvetia.xml.util.XmlSignature of ManifestProcessFile() of Error : Manifest 정보 추출 실패 xml파일명[ " + xmlFileName + " ]";
				errlog(errorMsg);
        	} else {
        		errorMsg = "zenvetia.xml.util.XmlSignature of ManifestProcessFile() of Error : Manifest info failed! filename[ " + xmlFileName + " ]";
        		errlog(errorMsg); 
        	}
        	// Any failure, including a bad snapshot index, returns false with errorMsg set, and
        	// the calling sign method stops.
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
            for(int i=0; i < manifestList.size(); i++) {
                CreateReference ManiFest                = new CreateReference(xmlSecu);
                // Same as ManifestProcessFile, except that references resolve against the xmlData
                // text and attachment bytes come from setManiCidFileData, so string signing needs
                // addManiCidFileData rather than addManiCidFilePath.
                String          maniString              = ManiFest.getReferenceDataURI((ArrayList)setManiReferenceList.get(i), (ArrayList)setManiTransformList.get(i),
                        (ArrayList)setManiCidFileData.get(i), xmlData);
                setManifestDataList.add(getManifestGrammar((String)manifestList.get(i), maniString));        
            }
            
            if (xmlSecu.getErrorlangMode().equals("1")) {
                // Both log branches print the same text, including the whole input document.
                log("zenvetia.xml.util.XmlSignature of ManifestProcessData(): xml Data[ " + xmlData + " ]");
            } else {
                log("zenvetia.xml.util.XmlSignature of ManifestProcessData(): xml Data[ " + xmlData + " ]");
            }
            return true;
        } catch (Exception e) {
            if (xmlSecu.getErrorlangMode().equals("1")) {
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
		// Decrypts encData with CipherUtil and returns the plain text, or null when decryption
		// fails. XmlSecu.platform selects the path: 0 uses a decryptInit/decryptUpdate sequence on
		// the Base64-decoded input, retried once, and any other value uses CipherUtil.envDecrypt.
		CipherUtil cu = null;
		byte[] byteOrg = null;
		try {
			if(XmlSecu.platform == 0) {
				cu = new CipherUtil();
				cu.decryptInit();
				// decryptUpdate returning null is the failure signal. Base64 decoding can also
				// throw, which goes to the catch below.
				byteOrg = cu.decryptUpdate(Base64Util.decode(encData));
				if( byteOrg == null ) {
					// retry decryption once with a fresh cipher
					cu.decryptFinal(); cu = null;
					// The old cipher is finished with decryptFinal before the fresh one is made.
					cu = new CipherUtil();
					cu.decryptInit();
					byteOrg = cu.decryptUpdate(Base64Util.decode(encData));
					if( byteOrg == null ) {
						cu.decryptFinal();
						// Second failure: errorMsg carries CipherUtil's own error and stack
						// messages plus the JVM total and free memory, and then null is returned.
						if (xmlSecu.getErrorlangMode().equals("1")) {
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
						cu = null;
					 	   
						return null;
					}
				}
				// decryptFinal also runs on the success path. The plaintext bytes become a String
				// in the platform default charset.
				cu.decryptFinal(); cu = null;
				return new String(byteOrg);
			} else {
				String ret = "";
				// A null result from envDecrypt is the only failure signal on this path.
				ret = CipherUtil.envDecrypt(encData);
				if( ret != null ) return ret;
				
				if (xmlSecu.getErrorlangMode().equals("1")) {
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
			// re-registers them and calls this method again once. A second failure returns null.
			if (g2bRetry) {
				// An exception inside the retried call gives up with null and leaves errorMsg as
				// it was.
				exceptionMsg = e.getMessage();
				return null;
			}
			Security.removeProvider("ZenveTia");
			Security.removeProvider("ZenveTia_advance");
			ZenveTia.addProvider();
			// The finally below resets the flag, so the next top-level call gets its own retry.
			g2bRetry = true;
			try {
				return getG2BCode(encData);
			} finally {
				g2bRetry = false;
			}
		}		
	}
	
	/**
   	 * 전역변수 clear
   	 */
	private void clearVariable() {
		// Empties every per-signature list on both the reference side and the manifest side.
		// Parameter flags, algorithm settings, X509CertPEMList and the encoding fields are left
		// alone, so a rejected setting still fails the next sign call.
		referenceList.clear();       			//reference의 URI정보 담고있는 Array
		referenceTypeList.clear();   			//reference type 정보 Array
		digestMethodList.clear();
		referenceCid.clear();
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
		// Exact String.equals matches only, so an unlisted URI, or a listed one with a trailing
		// space, returns false. Every caller in this class tests for null before calling.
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
		// Cases in order: the two-character string of two double quotes, or xpointer(/); anything
		// starting with "#"; anything containing "http:", with or without "#" (the two http
		// branches together cover both); anything containing "cid:" that is longer than four
		// characters. Examples: "#obj1" true, "http:file.gif" true, "cid:" false, "" false,
		// "file.xml" false.
		String list = compare_list;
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

	/**
	 * 파라미터 에러 처리후 에러 메시지를 보여주는 메소드
	 * 
	 * @return boolean
	 */
	private boolean showParamChkError() throws Exception {
		// Runs every check even after a failure, so all problems reach the logs in one pass.
		// errorMsg is overwritten by each failing check and ends up holding the last one's text.
		// Returns true only when every check passes.
		boolean returnValue = true;

		// A reference is still open at sign time, meaning an addReference without its
		// setTransformElementFinal.
		if (chkReferenceStart || chkReferenceEnd) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "addReference메소드 와 setTransformElementFinal메소드 의 쌍이 맞지 않습니다. 확인해 주십시오.";
				log(errorMsg);
				errlog(errorMsg);
			} else {
				errorMsg = "addReference , setTransformElementFinal method check!";
				log(errorMsg);
				errlog(errorMsg);
			}

			returnValue = false;
		}
		// Stays failed once setCanonicalAlgo has seen a bad value, even if a good one was set
		// later.
		if (!chkCanonicalAlgo) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = new StringBuffer("지원하지 않은 CanonicalAlgorithm 입니다 확인해 주십시오. [")
						.append(canonicalAlgo)
						.append("]\n 지원하는 CanonicalAlgorithm은 [http://www.w3.org/TR/2001/REC-xml-c14n-20010315], [http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments] 입니다.")
						.toString();
				log(errorMsg);
				errlog(errorMsg);
			} else {
				errorMsg = new StringBuffer("not CanonicalAlgorithm check! [")
						.append(canonicalAlgo)
						.append("]\n CanonicalAlgorithm [http://www.w3.org/TR/2001/REC-xml-c14n-20010315], [http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments]")
						.toString();
				log(errorMsg);
				errlog(errorMsg);
			}
			returnValue = false;
		}
		// Reflects the last setSignatureAlgo call, including any replacement by the global
		// algorithm.
		if (!chkSignatureAlgo) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = new StringBuffer("지원하지 않은 CanonicalAlgorithm 입니다 확인해 주십시오. [")
						.append(signatureAlgo)
						.append("]\n 지원하는 SignatureAlgorithm은 [http://www.w3.org/2000/09/xmldsig#rsa-sha1] 입니다.")
						.toString();
				log(errorMsg);
				errlog(errorMsg);
			} else {
				errorMsg = new StringBuffer("not SignatureAlgorithm check! [")
						.append(signatureAlgo)
						.append("]\n SignatureAlgorithm [http://www.w3.org/2000/09/xmldsig#rsa-sha1]")
						.toString();
				log(errorMsg);
				errlog(errorMsg);
			}
			returnValue = false;
		}
		// Reflects the last setSchemaLocationURL call.
		if (!chkSchemaURL) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = new StringBuffer("지원하지 않은 xml 스키마 schemaLocation 입니다 확인해 주십시오. [")
						.append(schemaURL)
						.append("]\n 지원하는 schemaLocation URL은 [http://www.w3.org/TR/xmldsig-core/xmldsig-core-schema.xsd], [http://www.w3.org/TR/2002/REC-xmldsig-core-20020212/xmldsig-core-schema.xsd] 입니다.")
						.toString();
				log(errorMsg);
				errlog(errorMsg);
			} else {
				errorMsg = new StringBuffer("not schemaLocation check! [")
						.append(schemaURL)
						.append("]\n schemaLocation URL [http://www.w3.org/TR/xmldsig-core/xmldsig-core-schema.xsd], [http://www.w3.org/TR/2002/REC-xmldsig-core-20020212/xmldsig-core-schema.xsd]")
						.toString();
				log(errorMsg);
				errlog(errorMsg);
			}
			returnValue = false;
		}
		// Lowered by calls made out of order: a second addReference while one is open, or
		// transforms or a final call with none open.
		if (!chkReferenceRule) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "addReference메소드와 setTransformElementFinal메소드의 쌍이 맞지 않습니다. 확인해 주십시오.";
				log(errorMsg);
				errlog(errorMsg);
			} else {
				errorMsg = "addReference , setTransformElementFinal method check!";
				log(errorMsg);
				errlog(errorMsg);
			}
			returnValue = false;
		}
		// Any pair i<j with the same Cid must point to the same file path; the same Cid with the
		// same path is allowed. Example: two "cid:a" entries with paths x.gif and y.gif fail,
		// while x.gif twice passes. cidFilePath is read at the same indices, so with a repeated
		// Cid it needs at least j+1 entries, or get throws IndexOutOfBoundsException and the
		// calling sign method's catch reports failure.
		for (int i = 0; i < referenceCid.size() - 1; i++) {
			for (int j = i + 1; j < referenceCid.size(); j++) {
				if (((String) referenceCid.get(i)).equals((String) referenceCid.get(j)) 
						&& !((String) cidFilePath.get(i)).equals((String) cidFilePath.get(j))) {
					if (xmlSecu.getErrorlangMode().equals("1")) {
						errorMsg = "reference Cid에  동일한 Cid가 있으나 매칭되는 FileName 틀립니다. 확인해 주십시오.";
						log(errorMsg);
						errlog(errorMsg);
					} else {
						errorMsg = "referenceCid : FileName not found FileName check!";
						log(errorMsg);
						errlog(errorMsg);
					}
					returnValue = false;
				}
			}
		}

		// Lowered by any addReferenceTypeList value other than the Manifest type URI.
		if (!chkReferenceType) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "지원하지 않은 Reference Type 입니다 확인해 주십시오.\n 지원하는 Reference Type은 [http://www.w3.org/2000/09/xmldsig#Manifest] 입니다.";
				log(errorMsg);
				errlog(errorMsg);
			} else {
				errorMsg = "not Reference Type check!\n Reference Type [http://www.w3.org/2000/09/xmldsig#Manifest]";
				log(errorMsg);
				errlog(errorMsg);
			}
			returnValue = false;
		}
		// Reflects only the last addDigestMethod call.
		if (!chkDigestMethod) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "지원하지 않은 DigestMethod 입니다 확인해 주십시오.\n 지원하는 DigestMethod은 [http://www.w3.org/2000/09/xmldsig#sha1 or http://www.tta.or.kr/2002/11/xmldsig#has160] 입니다.";
				log(errorMsg);
				errlog(errorMsg);
			} else {
				errorMsg = "not DigestMethod check!\n DigestMethod [http://www.w3.org/2000/09/xmldsig#sha1 or http://www.tta.or.kr/2002/11/xmldsig#has160]";
				log(errorMsg);
				errlog(errorMsg);
			}
			returnValue = false;
		}
		// The paths are checked again here only to name the missing ones in the logs. The method
		// fails on the flag alone, even if every file has appeared since.
		if (!chkCidFilePath) {
			for (int i = 0; i < cidFilePath.size(); i++) {
				String cidfilepath = (String) cidFilePath.get(i);
				if (!XmlUtil.chkIsFile(cidfilepath)) {
					if (xmlSecu.getErrorlangMode().equals("1")) {
						errorMsg = new StringBuffer("CidFilePath에 들어오는 화일 [")
						.append(cidfilepath)
						.append("]는 존재하지 않은 File 입니다. 확인해 주십시오")
						.toString();
						log(errorMsg);
						errlog(errorMsg);
					} else {
						errorMsg = new StringBuffer("CidFilePath input file [")
						.append(cidfilepath)
						.append("] not found check!")					
						.toString();
						log(errorMsg);
						errlog(errorMsg);
					}
				}
			}
			returnValue = false;
		}
		// Same second check and logging for the manifest attachment paths.
		if (!chkManiCidFilePath) {
			for (int i = 0; i < maniCidFilePath.size(); i++) {
				String manicidfilepath = (String) maniCidFilePath.get(i);
				if (!XmlUtil.chkIsFile(manicidfilepath)) {
					if (xmlSecu.getErrorlangMode().equals("1")) {
						errorMsg = new StringBuffer("maniCidFilePath 들어오는 화일 [")
						.append(manicidfilepath)
						.append("]는 존재하지 않은 File 입니다. 확인해 주십시오")
						.toString();
						log(errorMsg);
						errlog(errorMsg);
					} else {
						errorMsg = new StringBuffer("maniCidFilePath input file [")
						.append(manicidfilepath)
						.append("] not found check!")					
						.toString();
						log(errorMsg);
						errlog(errorMsg);
					}
				}
			}
			returnValue = false;
		}

		// Lowered by addReference for a null URI or one that chkReference rejects.
		if (!chkReferenceAlgo) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "addReference 들어오는 Algorithm 중에 지원하지 않는 알고리즘이 있습니다. 확인해 주십시오";
				log(errorMsg);
				errlog(errorMsg);
			} else {
				errorMsg = "addReference : not Algorithm. check!";
				log(errorMsg);
				errlog(errorMsg);
			}
			returnValue = false;
		}
		// Lowered by addManiReference for the same reasons.
		if (!chkManiReferenceAlgo) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "addManiReference 들어오는 Algorithm 중에 지원하지 않는 알고리즘이 있습니다. 확인해 주십시오";
				log(errorMsg);
				errlog(errorMsg);
			} else {
				errorMsg = "addManiReference : not Algorithm. check!";
				log(errorMsg);
				errlog(errorMsg);
			}
			returnValue = false;
		}
		
		// Lowered by addTransformElement for a null algorithm or one chkTransAlgo does not list.
		if (!chkTransformAlgo) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "addTransformElement 들어오는 Algorithm 중에 지원하지 않는 알고리즘이 있습니다. 확인해 주십시오.\n 지원하는 Algorithm은 [http://www.w3.org/TR/2001/REC-xml-c14n-20010315]\n[http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments]\n[http://www.w3.org/TR/1999/REC-xpath-19991116]\n[http://www.w3.org/2000/09/xmldsig#enveloped-signature]\n[http://www.w3.org/2000/09/xmldsig#base64] 입니다.";
				log(errorMsg);
				errlog(errorMsg);
			} else {
				errorMsg = "addTransformElement  : not Algorithm. check!\n Algorithm [http://www.w3.org/TR/2001/REC-xml-c14n-20010315]\n[http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments]\n[http://www.w3.org/TR/1999/REC-xpath-19991116]\n[http://www.w3.org/2000/09/xmldsig#enveloped-signature]\n[http://www.w3.org/2000/09/xmldsig#base64]";
				log(errorMsg);
				errlog(errorMsg);
			}
			returnValue = false;
		}
		// Lowered by addManiTransformElement for the same reasons.
		if (!chkManiTransformAlgo) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "addManiTransformElement 들어오는 Algorithm 중에 지원하지 않는 알고리즘이 있습니다. 확인해 주십시오.\n 지원하는 Algorithm은 [http://www.w3.org/TR/2001/REC-xml-c14n-20010315]\n[http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments]\n[http://www.w3.org/TR/1999/REC-xpath-19991116]\n[http://www.w3.org/2000/09/xmldsig#enveloped-signature]\n[http://www.w3.org/2000/09/xmldsig#base64] 입니다.";
				log(errorMsg);
				errlog(errorMsg);
			} else {
				errorMsg = "addManiTransformElement : not Algorithm. check!\n Algorithm [http://www.w3.org/TR/2001/REC-xml-c14n-20010315]\n[http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments]\n[http://www.w3.org/TR/1999/REC-xpath-19991116]\n[http://www.w3.org/2000/09/xmldsig#enveloped-signature]\n[http://www.w3.org/2000/09/xmldsig#base64]";
				log(errorMsg);
				errlog(errorMsg);
			}
			returnValue = false;
		}
		// false if any block above failed. Every block has already written to both logs.
		return returnValue;

	}

	/**
	 * 해당 인증서에 대한 검증
	 * 
	 * @param keyOrder
	 * @param keyType
	 * @return boolean
	 */
	private boolean chkCert(int keyOrder, int keyType) {
		// getIsCertValid() == 1 skips validation entirely and reports the certificate as valid.
		if (xmlSecu.getIsCertValid() == 1) {
			return true;
		}
		else {
			CertInfo certInfo=new CertInfo(xmlSecu);
			
			// Type 0 checks the DER certificate of slot (keyOrder, keyType) with CertInfo.isValid.
			// Any other type calls isValidOCSP, which also receives entry 1 of xmlSecu's PEM
			// signing certificate, password and PEM private key.
			if (xmlSecu.getIsCertValidType() == 0) {
				return certInfo.isValid(xmlSecu.getDerCertInfo(keyOrder, keyType));
			}
			else {
				return certInfo.isValidOCSP(
					                        xmlSecu.getDerCertInfo(keyOrder, keyType), 
					                        xmlSecu.getPemSignCertInfo(1), 
					                        xmlSecu.getPasswd2(1), 
					                        xmlSecu.getPemSignPriInfo(1));
				
			}

		}
	}

	/**
	 * 해당 인증서에 대한 검증
	 * 
	 * @param strCert
	 * @return boolean 
	 */
	private boolean chkCert(String strCert) {
		// Same choice as the slot overload, for a PEM certificate string taken from a signed
		// document.
		if (xmlSecu.getIsCertValid() == 1) {
			return true;
		}
		else {
			CertInfo certInfo=new CertInfo(xmlSecu);
			if (xmlSecu.getIsCertValidType() == 0) {
				return certInfo.isValid(strCert);
			}
			else {
				return certInfo.isValidOCSP(
                        strCert, 
                        xmlSecu.getPemSignCertInfo(1), 
                        xmlSecu.getPasswd2(1), 
                        xmlSecu.getPemSignPriInfo(1));
			}

		}
	}
	
	/**
	 * 해당 인증서에 대한 검증
	 * 
	 * @param byteCert
	 * @param byteKey
	 * @param passwd
	 * @return boolean
	 */
	private boolean chkCert(byte[] byteCert, byte[] byteKey,String passwd) {
		// For a DER certificate and key supplied by the caller. Type 0 checks the certificate
		// alone.
		if (xmlSecu.getIsCertValid() == 1) {
			return true;
		}
		else {
			CertInfo certInfo=new CertInfo(xmlSecu);
			if (xmlSecu.getIsCertValidType() == 0) {
				return certInfo.isValid(byteCert);
			}
			else {
				try {
					// The OCSP branch converts both to PEM and passes the password through
					// getG2BCode twice, the second call decrypting what the first returned. Type 0
					// uses neither the key nor the password.
					return certInfo.isValidOCSP(
                                    byteCert, 
                                    CertUtil.derToPem(byteCert), 
                                    getG2BCode(getG2BCode(passwd)), 
                                    KeyUtil.derToPem(byteKey));
				} catch (Exception e) {
					// A conversion or decryption exception gives false with a fixed English
					// errorMsg, whatever the language mode.
					log("zenvetia.xml.util.XmlSignature of chkCert() Error : cert info not read");
					errlog("zenvetia.xml.util.XmlSignature of chkCert() Error : cert info not read");
					errorMsg="zenvetia.xml.util.XmlSignature of chkCert() Error : cert info not read";
					return false;
				}
			}

		}
	}

	/**
	 * 파라미터 들어오는 인증서의 Public key알고리즘이 유무 체크 (KCDSA, RSA)
	 * 
	 * @param cert
	 *            (cert byte)
	 * @return boolean 
	 */
	private boolean isCertSignAlgo(byte cert[]) {
		// Matches signatureAlgo to the certificate's public key. Examples: an RSA key with the
		// rsa-sha256 URI passes, an RSA key with the kcdsa-has160 URI fails, and a KCDSA key with
		// rsa-sha1 fails.
		CertUtil certutil = null;
		try {
			certutil = new CertUtil(cert);
		} catch (CertificateException e) {
			// An unparsable certificate prints its stack trace to standard error and counts as a
			// mismatch, so callers report it as an algorithm error.
			e.printStackTrace();
			return false;
		}
		// The key algorithm name is lower-cased first, so "KCDSA" and "kcdsa" both count, and a
		// KCDSA key needs a signatureAlgo containing "xmldsig#kcdsa".
		if (certutil.getPublicKey().getAlgorithm().toLowerCase().indexOf("kcdsa") > -1) {
			if (signatureAlgo.indexOf("xmldsig#kcdsa") < 0) {
				return false;
			}
		} else {
			// Keys that are not KCDSA reject the three KCDSA identifiers by exact match, so any
			// other identifier, including "ECDSA", passes this test.
			if (signatureAlgo.equals("http://www.w3.org/2000/09/xmldsig#kcdsa-sha1")
				|| signatureAlgo.equals("http://www.tta.or.kr/2002/11/xmldsig#kcdsa-sha1")
				|| signatureAlgo.equals("http://www.tta.or.kr/2002/11/xmldsig#kcdsa-has160")) {
				return false;
			}
		}
		return true;
	}

	/*
	 * XmlSignature : 실제 전자서명 실행<br>
	 */

	/**
	 * xml파일에 전자서명을 추가하여 새 파일로 저장한다.  <br>
	 * @param signatureId 감싸고 있는 태그의 attribute이름
	 * @param org_file_name 소스 xml파일명(전자서명 문장 추가할 파일)
	 * @param sig_file_name 생성된 xml파일명(전자서명 문장이 추가된 파일)
	 * @param keyOrder 키순번
	 * @param keyType 키타입 구분 1, 서명 2, 암호화
	 * @return 성공 여부
	 */
	public boolean signFile(String signatureId, String org_file_name, String sig_file_name, int keyOrder, int keyType)
	{
		// Signs org_file_name with key slot (keyOrder, keyType) and writes the result to
		// sig_file_name. The steps run in a fixed order, and each returns false on failure: pad
		// lists, parameter checks, source file exists, key and algorithm match, certificate
		// validity, manifests, references, Signature element, insertion, file write. The Signature
		// is built at the document root, and AppStringFile is called without a tag or mode.
		try
		{
			if (xmlSecu.getErrorlangMode().equals("1"))
			{
				slog("zenvetia.xml.util.XmlSignature of signFile() Input Data : signature Id [" + signatureId + "]\n xml파일명 [" + org_file_name + "]\n 전자서명 xml파일명 [" + sig_file_name + "]\n keyOrder [" + keyOrder + "]\n keyType [" + keyType + "]");
			}
			else
			{
				slog("zenvetia.xml.util.XmlSignature of signFile() Input Data : signature Id [" + signatureId + "]\n xml filename [" + org_file_name + "]\n signature xml filename [" + sig_file_name + "]\n keyOrder [" + keyOrder + "]\n keyType [" + keyType + "]");
			}

			// Padding must come before showParamChkError and CreateReference, so every reference
			// index has entries in the parallel lists.
			chkTransformList();
			// showParamChkError has already logged each specific problem. The message set below
			// replaces errorMsg, so the specific cause appears only in the logs.
			if (!showParamChkError())
			{
				if (xmlSecu.getErrorlangMode().equals("1"))
				{
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : [잘못된 파라미터값이 있습니다. 확인 해 주십시오.]";
					log(errorMsg);
					errlog(errorMsg);
				}
				else
				{
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : [wrong Param value check!]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}
			//원본 xml파일 존재 여부 체크
			if (!XmlUtil.chkIsFile(org_file_name))
			{
				if (xmlSecu.getErrorlangMode().equals("1"))
				{
					errorMsg ="zenvetia.xml.util.XmlSignature of signFile() Error : [" + org_file_name + "] 이 존재하지 않습니다. 확인 해 주십시오.";
					log(errorMsg);
					errlog(errorMsg);
				}
				else
				{
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : [" + org_file_name + "] not found check!";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			//인증서와 전자서명 알고리즘 일치 여부 체크
			byte[] bCert = xmlSecu.getDerCertInfo(keyOrder, keyType);
			// The slot's DER certificate is checked against signatureAlgo before its validity, so
			// an algorithm mismatch fails without any CertInfo call.
			if (!isCertSignAlgo(bCert))
			{
				if (xmlSecu.getErrorlangMode().equals("1"))
				{
					errorMsg = "setSignatureAlgo() 메소드에 인증서에 키 알고리즘만 맞는 식별자를 입력하세요. 현재 입력값 : " + signatureAlgo;
					errlog(errorMsg);
					return false;
				}
				else
				{
					errorMsg = "setSignatureAlgo() method invalid identfy. input value : " + signatureAlgo;
					errlog(errorMsg);
					return false;
				}
			}

			//인증서 유효성 체크
			if (!chkCert(keyOrder, keyType))
			{
				if (xmlSecu.getErrorlangMode().equals("1"))
				{
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : [인증서가 유효하지 않습니다. 확인 해 주십시오.] keyOrder [" + keyOrder + "]\n keyType [" + keyType + "]";
					errlog(errorMsg);
				}
				else
				{
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : [cert is invalid check!]\n keyOrder [" + keyOrder + "]\n keyType [" + keyType + "]";
					errlog(errorMsg);
				}
				return false;
			}

			//Manifest 처리
			if (!ManifestProcessFile(org_file_name))
			{
				// Manifest XML must be built before the references, because getReferenceURI reads
				// setManifestDataList.
				if (xmlSecu.getErrorlangMode().equals("1"))
				{
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : ManifestProcessFile Error\n xml파일명 [" + org_file_name + "]";
					log(errorMsg);
					errlog(errorMsg);
				}
				else
				{
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : ManifestProcessFile Error\n filename [" + org_file_name + "]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}
			//레퍼런스 문자열을 생성한다.
			CreateReference createReference = new CreateReference(xmlSecu);
			// Digest methods are registered before the reference build. The null entries added by
			// padding are passed on as they are.
			createReference.setDigestMethod(digestMethodList);//digest method 등록

			// Reference text comes from referenceList, transformList, referenceTypeList and the
			// digest entries. Cid content is read from the files listed in cidFilePath.
			String referenceString = createReference.getReferenceURI(referenceList, transformList, cidFilePath, referenceTypeList, manifestList, setManifestDataList, org_file_name);
			
			// A null result is the only failure signal from getReferenceURI.
			if (referenceString == null)
			{
				if (xmlSecu.getErrorlangMode().equals("1"))
				{
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : Reference 생성 Error";
					log(errorMsg);
					errlog(errorMsg);
				}
				else
				{
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : Reference create Error";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			//전자서명 문자열을 생성한다. 캐노니칼라이즈방식(알고리즘), 전자서명 방식, 레퍼런스 문자열
			String signString = getNameSignatureGrammarFile(signatureId, canonicalAlgo, signatureAlgo, referenceString, setManifestDataList, keyOrder, keyType, org_file_name, null);
			// A null position lets the helper find the root. A null result means the helper
			// already set errorMsg, and the shorter message below overwrites it.
			if (signString == null)
			{
				if (xmlSecu.getErrorlangMode().equals("1"))
				{
					errorMsg = "xml전자서명에 실패하였습니다. 아파치 파서 2.6.0이상인지 확인하세요. zenvetia.xml.util.XmlSignature of signFile() xml전자서명 Error";
					log(errorMsg);
					errlog(errorMsg);
				}
				else
				{
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() xml signature Error";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			if (xmlSecu.getErrorlangMode().equals("1"))
			{
				log("zenvetia.xml.util.XmlSignature of signFile() xmlFile [" + org_file_name + "] 전자서명 성공");
			}
			else
			{
				log("zenvetia.xml.util.XmlSignature of signFile() xmlFile [" + org_file_name + "] signature success");
			}

			//원본 xml에 전자서명 추가
			AppString appString = new AppString(xmlSecu);
			// AppStringFile returns the document text with signString added, or null on failure.
			String resultXml = appString.AppStringFile(org_file_name, signString);
			if (resultXml == null)
			{
				if (xmlSecu.getErrorlangMode().equals("1"))
				{
					errorMsg = "추가 xml전자서명에 실패하였습니다. 아파치 파서 2.6.0이상인지 확인하세요. zenvetia.xml.util.XmlSignature of signFile() Error : xml원문에 xml전자서명 추가 Error\n [" + org_file_name + "]에 xml전자서명 추가 처리 중 에러 발생";
					log(errorMsg);
					errlog(errorMsg);
				}
				else
				{
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : xml signature add Error\n [" + org_file_name + "] xml signature add Error";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}


			// The declaration names sign_encoding, while genFileCreate writes the bytes with
			// file_encoding. The output follows file_encoding whatever its declaration says.
			resultXml = xmlProfession + resultXml;
			boolean createResult = XmlUtil.genFileCreate(sig_file_name, resultXml, file_encoding);
			
			if (createResult)
			{
				return true;
			}
			else
			{
				if (xmlSecu.getErrorlangMode().equals("1"))
				{
					errorMsg = "해당경로에 파일 저장을 할 수 없습니다. 폴더 존재 여부와 쓰기권한설정을 확인해주세요."+"zenvetia.xml.util.XmlSignature of signFile() output [" + sig_file_name + "]를 생성시 에러 발생 xml전자서명이 추가된 원문xml[ " + resultXml + " ]";
					log(errorMsg);
					errlog(errorMsg);
				}
				else
				{
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() output [" + sig_file_name + "]create Error\n xml signature add Error[ " + resultXml + " ]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			} 
		}
		catch (SecurityException se)
		{
			// Permission problems get their own message, and the stack trace goes to the .err file
			// through errlog(Throwable, String).
			if (xmlSecu.getErrorlangMode().equals("1"))
			{
				errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Exception : 권한 설정 확인하세요. [" + org_file_name + "] 을 읽을 수 없습니다.";
				log(errorMsg);
				errlog(errorMsg);
				errlog(se, "zenvetia.xml.util.XmlSignature of SecurityException 발생");
				exceptionMsg = se.getMessage();
			}
			else
			{
				errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Exception : Security grant check[" + org_file_name + "] no read";
				log(errorMsg);
				errlog(errorMsg);
				errlog(se, "zenvetia.xml.util.XmlSignature of SecurityException");
			}
			exceptionMsg = se.getMessage();
			return false;
		}
		catch (Exception e)
		{
			if (xmlSecu.getErrorlangMode().equals("1"))
			{
				errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Exception 메시지 : " + e.toString() + " signature Id [" + signatureId + "]\n xml파일명 [" + org_file_name + "]\n 전자서명 xml파일명 [" + sig_file_name + "]\n keyOrder [" + keyOrder + "]\n keyType [" + keyType + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of Exception 발생");
			}
			else
			{
				errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Exception message : " + e.toString() + " signature Id [" + signatureId + "]\n xml filename [" + org_file_name + "]\n signature xml filename [" + sig_file_name + "]\n keyOrder [" + keyOrder + "]\n keyType [" + keyType + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of Exception");
			}
			exceptionMsg = e.getMessage();
			return false;
		}
		finally
		{
			// Runs on every exit, including the early false returns, so a failed call also throws
			// away the reference and manifest setup unless isClear(false) was set.
			if (isClear)
			{
				clearVariable();
			}
		}
	}

	/**
	 * 전자서명을 하고자 하는 xml파일의 삽입위치 검색문자열을 받는다.  <br>
	 * @param signatureId 감싸고 있는 태그의 attribute이름
	 * @param org_file_name 소스 xml파일명(전자서명 문장 추가할 파일)
	 * @param sig_file_name 생성된 xml파일명(전자서명 문장이 추가된 파일)
	 * @param keyOrder 키순번
	 * @param keyType 키타입 구분 1, 서명 2, 암호화
	 * @param sigPosition xml전자서명 삽입위치 검색 문자열
	 * @return 성공 여부
	 */
	public boolean signFile(String signatureId, String org_file_name, String sig_file_name, int keyOrder, int keyType, String sigPosition) {
		// Delegates with insertion mode 3, the value this class uses wherever no mode is given.
		return signFile(signatureId, org_file_name, sig_file_name, keyOrder, keyType, sigPosition, 3);
	}

	// XML 파일 전자서명 처리

	/**
	 * 설정된 인증서(keyOrder, keyType)로 xml파일에 전자서명을 수행
	 * @param signatureId - Signature 엘리먼트의 ID값
	 * @param xmlFile - xml전자서명 파일명
	 * @param outputFile - 전자서명된 xml 파일명
	 * @param keyOrder - 인증서 순서
	 * @param keyType - 인증서 종류
	 * @param sigPostion - Signature 엘리먼트의 위치
	 * @param postion - Signature 엘리먼트 추가 방식
	 * @return 전자서명 파일 생성 성공 여부
	 */
	public boolean signFile(String signatureId, String xmlFile, String outputFile, int keyOrder, int keyType, String sigPostion, int postion) {
		String signString; // signature xml
		String referenceString; // Reference 엘리먼트를 만든 String

		try {
			// Every branch in this class picks its message language from getErrorlangMode(): "1"
			// selects Korean, any other value English. xmlSecu starts as null and must be set
			// before any signing call, or this line throws NullPointerException and the catch
			// blocks throw again on the same call.
			if (xmlSecu.getErrorlangMode().equals("1")) {
				slog("zenvetia.xml.util.XmlSignature of signFile() Input Data : signature Id [" + signatureId + "]\n xml파일명 ["+ xmlFile + "]\n 전자서명 xml파일명 [" + outputFile + "]\n keyOrder [" + keyOrder + "]\n keyType [" + keyType + "]");
			} else {
				slog("zenvetia.xml.util.XmlSignature of signFile() Input Data : signature Id [" + signatureId + "]\n xml filename ["+ xmlFile + "]\n signature xml filename [" + outputFile + "]\n keyOrder [" + keyOrder + "]\n keyType [" + keyType + "]");
			}

			chkTransformList(); // transform 목록 확인
			if (!showParamChkError()) { // 파라미터 체크

				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : [잘못된 파라미터값이 있습니다. 확인 해 주십시오.]";
					log(errorMsg);
					errlog(errorMsg);
				} else{
					errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : [wrong Param value check!]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			if (!XmlUtil.chkIsFile(xmlFile)) { // xml파일이 없을 경우 체크
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : ["+xmlFile+"] 이 존재하지 않습니다. 확인 해 주십시오.";
					log(errorMsg);
					errlog(errorMsg);
				}else {
					errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : ["+xmlFile+"] not found check!";
					log(errorMsg);
					errlog(errorMsg);
				} 
				return false;
			}

			byte[] cert = xmlSecu.getDerCertInfo(keyOrder, keyType);
			if (!isCertSignAlgo(cert)) { // 인증서 안에 알고리즘과 setSignatureAlgo()로
										// 설정한 signatureAlgo가 일치하지 않을 경우
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg="setSignatureAlgo() 메소드에 인증서에 키 알고리즘만 맞는 식별자를 입력하세요. 현재 입력값 : "+signatureAlgo;
					errlog(errorMsg);
				}else {
					errorMsg="setSignatureAlgo() method invalid identfy. input value : "+signatureAlgo;
					errlog(errorMsg);
				} 
				return false;
			}

			if (!chkCert(keyOrder, keyType)) { // 인증서가 유효하지 않는 경우 체크
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : [인증서가 유효하지 않습니다. 확인 해 주십시오.]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";
					errlog(errorMsg);
				}else {
					errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : [cert is invalid check!]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";
					errlog(errorMsg);
				} 
				return false;
			}

			if (!ManifestProcessFile(xmlFile)) { // manifest 처리
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : ManifestProcessFile Error\n xml파일명 ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
				}else {
					errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : ManifestProcessFile Error\n xml filename ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
				} 
				return false;
			}

			// Reference build identical to the five-argument signFile.
			CreateReference reference = new CreateReference(xmlSecu);
			reference.setDigestMethod(digestMethodList); // 다이제스트 메소드 알고리즘
													// 집합을 Reference에서 적용할 수 있게 설정

			referenceString = reference.getReferenceURI(referenceList,
					transformList, cidFilePath, referenceTypeList,
					manifestList, setManifestDataList, xmlFile);
			// rerference 객체에 데이터, 트랜스폼여부, cid첨부파일위치
			if (referenceString == null) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg="Reference 태그 생성에 실패하였습니다. zenvetia.xml.util.XmlSignature of signFile() Error : Reference 생성 Error";
					log(errorMsg);
					errlog(errorMsg);
				}else {
					errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : Reference create Error";
					log(errorMsg);
					errlog(errorMsg);
				} 
				return false;
			}

			// signature xml 생성
			String tempsignString = getNameSignatureGrammarFile(signatureId,
					canonicalAlgo, signatureAlgo, referenceString,
					setManifestDataList, keyOrder, keyType, xmlFile, sigPostion);
			// When sigPostion was null, only the helper's local copy was filled. This method still
			// holds the caller's value.
			signString = tempsignString;

			if (signString == null) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg="Signature태그 생성에 실패하였습니다. zenvetia.xml.util.XmlSignature of signFile() xml전자서명 Error";
					log(errorMsg);
					errlog(errorMsg);
				}else {
					errorMsg="zenvetia.xml.util.XmlSignature of signFile() xml signature Error";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}
			
			if (xmlSecu.getErrorlangMode().equals("1")) {
				log("zenvetia.xml.util.XmlSignature of signFile() xmlFile ["+xmlFile+"] 전자서명 성공");
			}else {
				log("zenvetia.xml.util.XmlSignature of signFile() xmlFile ["+xmlFile+"] signature success");
			}

			// The insertion tag is the position with everything up to its first "/" removed, so
			// "/Envelope/Header" becomes "Envelope/Header". Without any "/", indexOf gives -1 and
			// the whole string is kept. A null sigPostion reaches substring here and ends in the
			// Exception catch.
			String tempTag = sigPostion.substring(sigPostion
					.indexOf("/") + 1);

			AppString appString = new AppString(xmlSecu);
			// postion is the AppString insertion mode. The overloads without it pass 3.
			String appendSign = appString.AppStringFile(xmlFile, signString,
					tempTag, postion); // 전자서명 추가(xml원문, signature xml, 추가 후
										// 위치, 모드)

			if (appendSign == null) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg="추가 Signature태그 생성에 실패하였습니다. zenvetia.xml.util.XmlSignature of signFile() Error : xml원문에 xml전자서명 추가 Error\n ["+xmlFile+"]에 xml전자서명 추가 처리 중 에러 발생";
					log(errorMsg);
					errlog(errorMsg);
				}else {
					errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : xml signature add Error\n ["+xmlFile+"] xml signature add Error";
					log(errorMsg);
					errlog(errorMsg);
				} 
				return false;
			}

			// The declaration from xmlProfession comes first, followed by the document with the
			// Signature inserted.
			String finalSign = "";

			finalSign += xmlProfession;

			finalSign += appendSign;

			// The signed text is written with file_encoding, a public field the constructor copies
			// from xmlsecu; callers may set it to match the source document.
			if (XmlUtil.genFileCreate(outputFile, finalSign, this.file_encoding)) {
				return true;
			}

			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg="zenvetia.xml.util.XmlSignature of signFile() output ["+outputFile+"]를 생성시 에러 발생\n xml전자서명이 추가된 원문xml[ "+ finalSign+" ]";
				log(errorMsg);
				errlog(errorMsg);
			}else {
				errorMsg="zenvetia.xml.util.XmlSignature of signFile() output ["+outputFile+"] create Erro\n xml signature add xml[ "+ finalSign+" ]";
				log(errorMsg);
				errlog(errorMsg);
			} 
			return false;

		} catch (SecurityException se) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg="zenvetia.xml.util.XmlSignature of signFile() Exception : 권한 설정 확인 ["+ xmlFile + "] 을 읽을 수 없습니다.";
				log(errorMsg);
				errlog(errorMsg);
				errlog(se, "zenvetia.xml.util.XmlSignature of SecurityException 발생");

			}else {
				errorMsg="zenvetia.xml.util.XmlSignature of signFile() Exception : Security grant check ["+xmlFile+"] no read";
				log(errorMsg);
				errlog(errorMsg);
				errlog(se, "zenvetia.xml.util.XmlSignature of SecurityException");

			} 
			this.exceptionMsg = se.getMessage();
			return false;

		} catch (Exception e) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg="zenvetia.xml.util.XmlSignature of signFile() Exception 메시지 : "+e.toString()+" signature Id ["+signatureId+"]\n xml파일명 ["+ xmlFile + "]\n 전자서명 xml파일명 ["+outputFile+"]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of Exception 발생");

			}else {
				errorMsg="zenvetia.xml.util.XmlSignature of signFile() Exception message : " + e.toString()+" signature Id ["+signatureId+"]\n xml filename ["+ xmlFile + "]\n signature xml filename ["+outputFile+"]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of Exception");

			} 

			this.exceptionMsg = e.getMessage();
			return false;

		} finally {
			// Clears the per-signature lists on every exit when isClear is true.
			if (isClear)
				clearVariable();
		}
	}

	/**
	 * PEM Type 인증서, 키와 암호화된 비밀번호로 전자서명 (추가 방식은 3)
	 * @param signatureId - Signature 엘리먼트의 ID값
	 * @param xmlFile - xml전자서명 파일명
	 * @param outputFile - 전자서명된 xml 파일명
	 * @param signCert - PEM Type 인증서
	 * @param signKey - PEM Type 키
	 * @param encPasswd - 암호화된 인증서 비밀번호(String type)
	 * @param sigPostion - Signature 엘리먼트의 위치
	 * @return 전자서명 성공 여부
	 */
	public boolean signEncPassFile(String signatureId, String xmlFile,
			String outputFile, String signCert, String signKey, String encPasswd, String sigPostion) {

		// Without an explicit mode, Signature elements are added with mode 3, matching the DER
		// overload at the end of this section.
		return signEncPassFile(signatureId, xmlFile, outputFile, signCert, signKey, encPasswd, sigPostion, 3);
	}

	/**
	 * signature Id값 설정을 하지 않았을 경우 
	 * @param xmlFile - xml전자서명 파일명
	 * @param outputFile - 전자서명된 xml 파일명
	 * @param signCert - PEM Type 인증서
	 * @param signKey - PEM Type 키
	 * @param encPasswd - 암호화된 인증서 비밀번호(String type)
	 * @param sigPostion - Signature 엘리먼트의 위치
	 * @param postion - Signature 엘리먼트 추가 방식
	 * @return 전자서명 성공 여부
	 */
	public boolean signEncPassFile(String xmlFile, String outputFile,
			String signCert, String signKey, String encPasswd, String sigPostion, int postion) {
		// Resolves to the eight-argument PEM overload with a null signatureId.
		return signEncPassFile((String) null, xmlFile, outputFile, signCert,
				signKey, encPasswd, sigPostion, postion);
	}

	/**
	 * signature Id값 설정을 하지 않았을 경우 
	 * @param xmlFile - xml전자서명 파일명
	 * @param outputFile - 전자서명된 xml 파일명
	 * @param signCert - PEM Type 인증서
	 * @param signKey - PEM Type 키
	 * @param encPasswd - 인증서 비밀번호(String type)
	 * @return 전자서명 성공 여부
	 */
	public boolean signEncPassFile(String xmlFile, String outputFile,
			String signCert, String signKey, String encPasswd) {
		// Resolves to the six-argument PEM overload, which signs at the document root with no
		// explicit insertion mode.
		return signEncPassFile((String) null, xmlFile, outputFile, signCert,
				signKey, encPasswd);
	}

	/**
	 * PEM Type 인증서, 키를 DER로 변환하여 전자서명
	 * @param signatureId - Signature 엘리먼트의 ID값
	 * @param xmlFile - xml전자서명 파일명
	 * @param outputFile - 전자서명된 xml 파일명
	 * @param signCert - PEM Type 인증서
	 * @param signKey - PEM Type 키
	 * @param encPasswd - 인증서 비밀번호(String type)
	 * @return 전자서명 성공 여부
	 */
	public boolean signEncPassFile(String signatureId, String xmlFile,
			String outputFile, String signCert, String signKey, String encPasswd) {
		// The PEM text is converted to DER first. If either conversion fails, this returns false
		// with errorMsg set by the converter, before any logging or padding. The lists are
		// therefore not cleared on this path even with isClear true.
		byte[] signcertbyte = cert_pemToder(signCert);
		if (signcertbyte == null) {
			return false;
		}

		byte[] signkeybyte = key_pemToder(signKey);
		if (signkeybyte == null) {
			return false;
		}

		// encPasswd goes on unchanged as the passwd argument of the DER overload.
		return signFile(signatureId, xmlFile, outputFile, signcertbyte, signkeybyte, encPasswd);
	}

	/**
	 * PEM Type 인증서, 키, 암호화된 비밀번호 설정 String 타입만 가능
	 * @param signatureId - Signature 엘리먼트의 ID값
	 * @param xmlFile - xml전자서명 파일명
	 * @param outputFile - 전자서명된 xml 파일명
	 * @param signCert - PEM Type 인증서
	 * @param signKey - PEM Type 키
	 * @param encPasswd - 암호화된 인증서 비밀번호(String type)
	 * @param sigPostion - Signature 엘리먼트의 위치
	 * @param postion - Signature 엘리먼트 추가 방식
	 * @return 전자서명 성공 여부
	 */
	public boolean signEncPassFile(String signatureId, String xmlFile,
			String outputFile, String signCert, String signKey,
			String encPasswd, String sigPostion, int postion) {
		// Does the same conversion as cert_pemToder and key_pemToder inline, but sets errorMsg
		// without the certificate prefix.
		byte[] signcertbyte = null;
		CertUtil certutil = null;

		try {
			certutil = new CertUtil(signCert.getBytes());
			signcertbyte = certutil.getCertBytes();
		} catch (CertificateException e) {
			// If the CertUtil constructor throws, certutil is null and the exception message is
			// used instead.
			this.errorMsg = certutil != null ? certutil.getErrorMsg() : e.getMessage();
			return false;
		}

		byte[] signkeybyte = null;
		KeyUtil keyutil = null;

		// KeyUtil reports a bad key by returning null bytes, so the check below, not an exception,
		// catches it.
		keyutil = new KeyUtil(signKey.getBytes());
		signkeybyte = keyutil.getKeyBytes();

		if (signkeybyte == null) {
			this.errorMsg = new StringBuffer().append("Please PEM Type Key check. \n").append(signKey).toString();
			return false;
		}

		// Goes to the positional DER overload, which runs all the checks and writes the file.
		return signFile(signatureId, xmlFile, outputFile,
				signcertbyte, signkeybyte, encPasswd, sigPostion, postion);
	}

	/**
	 * signature Id값 설정을 하지 않았을 경우 
	 * @param xmlFile - xml전자서명 파일명
	 * @param outputFile - 전자서명된 xml 파일명
	 * @param byteCert - DER Type 인증서 
	 * @param byteKey - DER Type 키
	 * @param passwd - 인증서 비밀번호(String type)
	 * @param sigPostion - Signature 엘리먼트의 위치
	 * @return 전자서명 성공 여부
	 */
	public boolean signFile(String xmlFile, String outputFile,
			byte[] byteCert, byte[] byteKey, String passwd, String sigPostion) {
		// Resolves through the seven-argument byte overload to mode 3.
		return signFile((String) null, xmlFile, outputFile, byteCert, byteKey,
				passwd, sigPostion);
	}

	/**
	 * signature Id값 설정을 하지 않았을 경우 
	 * @param xmlFile - xml전자서명 파일명
	 * @param outputFile - 전자서명된 xml 파일명
	 * @param byteCert - DER Type 인증서 
	 * @param byteKey - DER Type 키
	 * @param passwd - 인증서 비밀번호(String type)
	 * @param sigPostion - Signature 엘리먼트의 위치
	 * @param postion - Signature 엘리먼트 추가 방식
	 * @return 전자서명 성공 여부
	 */
	public boolean signFile(String xmlFile, String outputFile,
			byte[] byteCert, byte[] byteKey, String passwd, String sigPostion, int postion) {
		// Positional DER signing with a null signatureId.
		return signFile((String) null, xmlFile, outputFile, byteCert, byteKey,
				passwd, sigPostion, postion);
	}

	/**
	 * signature Id값 설정을 하지 않았을 경우
	 * @param xmlFile - xml전자서명 파일명
	 * @param outputFile - 전자서명된 xml 파일명
	 * @param byteCert - DER Type 인증서 
	 * @param byteKey - DER Type 키
	 * @param passwd - 인증서 비밀번호(String type)
	 * @return 전자서명 성공 여부
	 */
	public boolean signFile(String xmlFile, String outputFile,
			byte[] byteCert, byte[] byteKey, String passwd) {
		// Goes to the six-argument byte overload, which inserts at the document root.
		return signFile(null, xmlFile, outputFile, byteCert, byteKey, passwd);
	}

	/**
	 * 인증서 폴더의 signCert.der, signPri.key, passwd 파일로 전자서명
	 * @param xmlFile - xml전자서명 파일명
	 * @param outputFile - 전자서명된 xml 파일명
	 * @param path - 인증서 폴더 경로
	 * @param sigPostion - Signature 엘리먼트의 위치
	 * @return 전자서명 성공 여부
	 */
	public boolean signFile(String xmlFile, String outputFile, String path, String sigPostion) {

		// Key material is read from three fixed names appended directly to path, so path must end
		// with a separator: "/keys/" gives "/keys/signCert.der", while "/keys" gives
		// "/keyssignCert.der". Any read failure is reported as a missing path.
		boolean ok = false;
		try {
			ok = signFile((String) null, xmlFile, outputFile,
					FileUtil.readBytesFromFileName(path + "signCert.der"),
					FileUtil.readBytesFromFileName(path + "signPri.key"),
					FileUtil.readStringFromFileName(path + "passwd"),
					 sigPostion
					);
		} catch (Exception e) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : "+path+" 해당 경로가 없습니다.";
				log(errorMsg);
				errlog(errorMsg);
			}else {
				errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : "+path+" not path";
				log(errorMsg);
				errlog(errorMsg);
			} 
			return false;
		}
		// ok carries signFile's own result. When it is false, signFile has already set errorMsg.
		return ok;
	}

	/**
	 * 인증서 폴더의 signCert.der, signPri.key, passwd 파일로 전자서명
	 * @param xmlFile - xml전자서명 파일명
	 * @param outputFile - 전자서명된 xml 파일명
	 * @param path - 인증서 폴더 경로
	 * @param sigPostion - Signature 엘리먼트(전자서명 필드)의 위치
	 * @param postion - Signature 엘리먼트 추가 방식
	 * @return 전자서명 성공 여부
	 */
	public boolean signFile(String xmlFile, String outputFile, String path, String sigPostion, int postion) {

		// Same file layout as the four-argument form, with an explicit insertion mode.
		boolean ok = false;
		try {
			ok = signFile((String) null, xmlFile, outputFile,
					FileUtil.readBytesFromFileName(path + "signCert.der"),
					FileUtil.readBytesFromFileName(path + "signPri.key"),
					FileUtil.readStringFromFileName(path + "passwd"),
					sigPostion,postion					);
		} catch (Exception e) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : "+path+" 해당 경로가 없습니다.";
				log(errorMsg);
				errlog(errorMsg);
			}else {
				errorMsg="zenvetia.xml.util.XmlSignature of signFile() Error : "+path+" not path";
				log(errorMsg);
				errlog(errorMsg);
			} 
			return false;
		}
		return ok;
	}

	/**
	 * Signature 엘리먼트(전자서명 필드) 위치 설정, 추가 방식은 3
	 * @param signatureId - Signature 엘리먼트의 ID값
	 * @param xmlFile - xml전자서명 파일명
	 * @param outputFile - 전자서명된 xml 파일명
	 * @param byteCert - DER Type 인증서 
	 * @param byteKey - DER Type 키
	 * @param passwd - 인증서 비밀번호(String type)
	 * @param sigPostion - Signature 엘리먼트의 위치
	 * @return 전자서명 성공 여부
	 */
	public boolean signFile(String signatureId, String xmlFile,
			String outputFile, byte[] byteCert, byte[] byteKey, String passwd,
			String sigPostion) {
		// Mode 3 when no insertion mode is given.
		return signFile(signatureId, xmlFile, outputFile, byteCert, byteKey,
				passwd, sigPostion, 3);
	}


	/**
	 * Signs xmlFile with a DER certificate, key and password supplied by the caller, inserts the
	 * Signature at sigPostion with mode postion, and writes outputFile. The checks run in the same
	 * order as in the key-slot overloads, but certificate validity goes through chkCert(byte[],
	 * byte[], String). Returns true only after genFileCreate succeeds.
	 */
	public boolean signFile(String signatureId, String xmlFile, String outputFile, byte[] byteCert, byte[] byteKey, String passwd, String sigPostion, int postion)
	{
		try
		{
			// The input is traced to the .out log before any check, so even rejected calls leave a
			// record.
			if ( xmlSecu.getErrorlangMode().equals("1") ) {
				slog("zenvetia.xml.util.XmlSignature of signFile() " + "Input Data : signature Id [" + signatureId + "]" + '\n'
						+ " xml\uD30C\uC77C\uBA85 [" + xmlFile + "]" + '\n'
						+ " \uC804\uC790\uC11C\uBA85 xml\uD30C\uC77C\uBA85 [" + outputFile + "]");	
			} else {
				slog("zenvetia.xml.util.XmlSignature of signFile() " + "Input Data : signature Id [" + signatureId + "]" + '\n'
						+ " xml filename [" + xmlFile + "]" + '\n'
						+ " signature xml filename [" + outputFile + "]" );
			}

			chkTransformList();
			
			// setter method param 값 예외처리
			
			if ( !showParamChkError()) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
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
				if (xmlSecu.getErrorlangMode().equals("1")) {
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
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "setSignatureAlgo() " + "메소드에 인증서에 키 알고리즘만 맞는 식별자를 입력하세요. 현재 입력값 : " + signatureAlgo;
					errlog(errorMsg); return false;
				} else {
					errorMsg = "setSignatureAlgo() " + "method invalid identfy. input value : " + signatureAlgo;
					errlog(errorMsg); return false;
				}
			}
			
			// In OCSP mode chkCert decrypts passwd twice through getG2BCode. In the other mode
			// passwd is not used by this check.
			if ( !chkCert(byteCert, byteKey, passwd)) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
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
				if (xmlSecu.getErrorlangMode().equals("1")) {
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
			
			CreateReference cReference = new CreateReference(this.xmlSecu);
			// Digest methods are registered before the reference build, as on every sign path.
			cReference.setDigestMethod(digestMethodList);
			
			// Reference 문자열 생성
			String referenceString = cReference.getReferenceURI(this.referenceList,	this.transformList,	
														this.cidFilePath,	this.referenceTypeList,	
														this.manifestList,	this.setManifestDataList,	xmlFile);
			
			if (referenceString==null) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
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
				if (xmlSecu.getErrorlangMode().equals("1")) {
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
			if (xmlSecu.getErrorlangMode().equals("1")) {
				log("zenvetia.xml.util.XmlSignature of signFile() " + "xmlFile" + " [" + xmlFile + "] " + "전자서명 성공");
			} else {
				log("zenvetia.xml.util.XmlSignature of signFile() " + "xmlFile" + " [" + xmlFile + "] " + "signature success");
			}
			
			// xml 전자서명생성 완료하여 tag위치에 append 하여 반환
			String tempTag = sigPostion.substring((sigPostion.indexOf("/") + 1));
			AppString AppString = new AppString(this.xmlSecu);
			// The tag and mode decide where AppString places the Signature.
			String appendSign = AppString.AppStringFile(xmlFile, signString,tempTag,postion);
			
			if (appendSign==null) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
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
			String finalSign = this.xmlProfession;
			finalSign += appendSign;
			
			// 서명문서를 지정한 output 파일에 생성
			if(XmlUtil.genFileCreate(outputFile, finalSign,this.file_encoding )) {
				
				return true;
			} else {
				if (xmlSecu.getErrorlangMode().equals("1")) {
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
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of signFile() " + "Exception : " + "권한 설정 확인" + " [" + xmlFile + "] 을 읽을 수 없습니다."; 
				log(errorMsg); errlog(errorMsg); errlog(se, "zenvetia.xml.util.XmlSignature of SecurityException" + " 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlSignature of signFile() " + "Exception : " + "Security grant check" + " [" + xmlFile + "] no read";
				log(errorMsg); errlog(errorMsg); errlog(se, "zenvetia.xml.util.XmlSignature of SecurityException"); }
			exceptionMsg = se.getMessage(); return false; }
			
		// 에러 처리
		catch (Exception e) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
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
			// Clears the per-signature lists on every exit when isClear is true.
			if (isClear) { this.clearVariable(); } }
		
		// Reached only when genFileCreate returns false. Every other path returns inside the try
		// or a catch.
		return false;
	}

	/**
	 * Root-position variant of the DER overload: the helper finds the root, and AppStringFile is
	 * called without a tag or mode.
	 */
	public boolean signFile(String signatureId, String xmlFile, String outputFile, byte[] byteCert, byte[] byteKey, String passwd)
	{
		try
		{
			if ( xmlSecu.getErrorlangMode().equals("1") ) {
				slog("zenvetia.xml.util.XmlSignature of signFile() " + "Input Data : signature Id [" + signatureId + "]" + '\n'
						+ " xml\uD30C\uC77C\uBA85 [" + xmlFile + "]" + '\n'
						+ " \uC804\uC790\uC11C\uBA85 xml\uD30C\uC77C\uBA85 [" + outputFile + "]");	
			} else {
				slog("zenvetia.xml.util.XmlSignature of signFile() " + "Input Data : signature Id [" + signatureId + "]" + '\n'
						+ " xml filename [" + xmlFile + "]" + '\n'
						+ " signature xml filename [" + outputFile + "]" );
			}
			
			chkTransformList();
			
			// setter method param 값 예외처리
			
			if ( !showParamChkError()) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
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
				if (xmlSecu.getErrorlangMode().equals("1")) {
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
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "setSignatureAlgo() " + "메소드에 인증서에 키 알고리즘만 맞는 식별자를 입력하세요. 현재 입력값 : " + signatureAlgo;
					errlog(errorMsg); return false;
				} else {
					errorMsg = "setSignatureAlgo() " + "method invalid identfy. input value : " + signatureAlgo;
					errlog(errorMsg); return false;
				}
			}
			
			// In OCSP mode passwd is decrypted twice through getG2BCode inside chkCert.
			if ( !chkCert(byteCert, byteKey, passwd)) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : "
						+ "[인증서가 유효하지 않습니다. 확인 해 주십시오.]"; errlog(errorMsg); return false;
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : "
						+ "[cert is invalid check!]"; errlog(errorMsg); return false; }
			}
			
			// Manifest 처리 메소드 호출
			if ( !ManifestProcessFile(xmlFile))
			{
				if (xmlSecu.getErrorlangMode().equals("1")) {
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
			
			CreateReference cReference = new CreateReference(this.xmlSecu);
			cReference.setDigestMethod(digestMethodList);
			
			// Reference 문자열 생성
			String referenceString = cReference.getReferenceURI(this.referenceList,	this.transformList,	
																					this.cidFilePath,	this.referenceTypeList,	
																					this.manifestList,	this.setManifestDataList,	xmlFile);

			if (referenceString==null) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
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
			// The null position passed above makes the helper use the document root.
			if (signString==null) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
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
			if (xmlSecu.getErrorlangMode().equals("1")) {
				log("zenvetia.xml.util.XmlSignature of signFile() " + "xmlFile" + " [" + xmlFile + "] " + "전자서명 성공");
			} else {
				log("zenvetia.xml.util.XmlSignature of signFile() " + "xmlFile" + " [" + xmlFile + "] " + "signature success");
			}
			
			// xml 전자서명생성 완료하여 원문에 append 하여 반환
			AppString AppString = new AppString(this.xmlSecu);
			// Two-argument AppStringFile, matching the root position used for the signature.
			String appendSign = AppString.AppStringFile(xmlFile, signString);
			
			if (appendSign==null) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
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
			String finalSign = this.xmlProfession;
			finalSign += appendSign;
			
			// 서명문서를 지정한 output 파일에 생성
			if(XmlUtil.genFileCreate(outputFile, finalSign,this.file_encoding)) { return true; }
			else {
				if (xmlSecu.getErrorlangMode().equals("1")) {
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
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of signFile() " + "Exception : " + "권한 설정 확인" + " [" + xmlFile + "] 을 읽을 수 없습니다."; 
				log(errorMsg); errlog(errorMsg); errlog(se, "zenvetia.xml.util.XmlSignature of SecurityException" + " 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlSignature of signFile() " + "Exception : " + "Security grant check" + " [" + xmlFile + "] no read";
				log(errorMsg); errlog(errorMsg); errlog(se, "zenvetia.xml.util.XmlSignature of SecurityException"); }
			exceptionMsg = se.getMessage(); return false; }
		// 에러 처리
		catch (Exception e) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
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
		
		// As in the positional overload, reached only after a failed write.
		return false;
	}

	/**
	 * dKeyflag and lExecuteID go into the keyOrder and keyType places of the five-argument
	 * signFile, with no signatureId.
	 */
	public boolean signFile(String xmlFilePath, String Output, int dKeyflag, int lExecuteID) {
		return signFile(null, xmlFilePath, Output, dKeyflag, lExecuteID);
	}

	/**
	 * Same mapping, plus the signature position.
	 */
	public boolean signFile(String xmlFilePath, String Output, int dKeyflag, int lExecuteID, String sigPosition) {
		return signFile(null, xmlFilePath, Output, dKeyflag, lExecuteID, sigPosition);
	}

	/**
	 * sigNumber is passed as the insertion mode.
	 */
	public boolean signFile(String xmlFilePath, String Output, int dKeyflag, int lExecuteID, String sigPosition,
			int sigNumber) {
		return signFile(null, xmlFilePath, Output, dKeyflag, lExecuteID, sigPosition, sigNumber);
	}

	/**
	 * Builds the Signature element for xmlFilePath with key slot (dKeyflag, lExecuteID) and
	 * returns it without inserting it or writing any file. Returns null on failure. Unlike
	 * signFile, it has no isCertSignAlgo step.
	 */
	public String getSignatureFile(String sigId, String xmlFilePath, int dKeyflag, int lExecuteID, String sigPosition) {
		/* 현재 사용되는 인자값 및 데이터 확인 */
		try {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				slog(new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Input Data : signature Id [")
						.append(sigId).append("]\n xmlFile명 [").append(xmlFilePath).append("]\n iKeyOrder [").append(
								dKeyflag).append("]\n iKeyType [").append(lExecuteID).append(

								"]\n Signnature 위치정보 [").append(sigPosition).append("]").toString());
			} else {
				slog(new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Input Data : signature Id [")
						.append(sigId).append("]\n xmlFilename [").append(xmlFilePath).append("]\n iKeyOrder [").append(
								dKeyflag).append("]\n iKeyType [").append(lExecuteID).append(

								"]\n Signnature location [").append(sigPosition).append("]").toString());
			}
			chkTransformList();

			/* 입력 인자 Param 체크 */
			if (!showParamChkError()) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of getSignatureFile() Error : [잘못된 Param 값이 있습니다. 확인 해 주십시오.]";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}
				// The English text is reached by falling through after the Korean branch returns.
				errorMsg = "zenvetia.xml.util.XmlSignature of getSignatureFile() Error : [wrong Param value check!]";
				log(errorMsg);
				errlog(errorMsg);
				return null;
			}

			/* 파일 확인 */
			if (!XmlUtil.chkIsFile(xmlFilePath)) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Error : [")
							.append(xmlFilePath).append("] 이 존재하지 않습니다. 확인 해 주십시오.").toString();
					errlog(errorMsg);
					log(errorMsg);
					return null;
				}
				errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Error : [").append(
						xmlFilePath).append("] not found check!").toString();
				errlog(errorMsg);
				log(errorMsg);
				return null;
			}

			/* 인증서 확인 */
			if (!chkCert(dKeyflag, lExecuteID)) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Error : [인증서가 유효하지 않습니다. 확인 해 주십시오.]\n iKeyOrder [").append(
							dKeyflag).append("]\n iKeyType [").append(lExecuteID).append("]").toString();
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}
				errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Error : [cert is invalid check!]\n iKeyOrder [").append(
						dKeyflag).append("]\n iKeyType [").append(lExecuteID).append("]").toString();
				log(errorMsg);
				errlog(errorMsg);
				return null;
			}
			/* Manifest Reference 생성 */
			if (!ManifestProcessFile(xmlFilePath)) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Error : ManifestProcessFile Error\n xmlFile명 [").append(
							xmlFilePath).append("]").toString();
					errlog(errorMsg);
					log(errorMsg);
					return null;
				}
				errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Error : ManifestProcessFile Error\n xmlFilename [").append(
						xmlFilePath).append("]").toString();
				errlog(errorMsg);
				log(errorMsg);
				return null;
			}

			String referenceString;
			CreateReference CReference = new CreateReference(xmlSecu);

			// Reference build as in signFile. This method returns before any AppString step.
			CReference.setDigestMethod(digestMethodList);
			referenceString = CReference.getReferenceURI(referenceList, transformList, cidFilePath, referenceTypeList,
					manifestList, setManifestDataList, xmlFilePath);

			if (referenceString == null) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Error : Reference생성 에러\n xml 파일명 [ ").append(
							xmlFilePath).append(" ]").toString();
					errlog(errorMsg);
					log(errorMsg);
					return null;
				}
				errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Error : Reference create Error\n xml filename [ ").append(
						xmlFilePath).append(" ]").toString();
				errlog(errorMsg);
				log(errorMsg);
				return null;
			}
			String signString;
			// sigPosition may be null, in which case the helper uses the document root.
			signString = getNameSignatureGrammarFile(sigId, canonicalAlgo, signatureAlgo, referenceString,
					setManifestDataList, dKeyflag, lExecuteID, xmlFilePath, sigPosition);
			if (signString == null) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Error : xml전자서명생성 에러\n xml 파일명 [ ").append(
							xmlFilePath).append(" ]\n xml전자서명생성 Data[ ").append(signString).append(" ] ").toString();
					errlog(errorMsg);
					log(errorMsg);
					return null;
				}
				errorMsg = new StringBuffer(
						"zenvetia.xml.util.XmlSignature of getSignatureFile() Error : xml signature create Error\n xml filename [ ").append(
						xmlFilePath).append(" ]\n xml signature create Data[ ").append(signString).append(" ] ")
						.toString();
				errlog(errorMsg);
				log(errorMsg);
				return null;
			}

			if (xmlSecu.getErrorlangMode().equals("1")) {
				log(new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() xmlFile [").append(
						xmlFilePath).append("] 전자서명 성공").toString());
			} else {
				log(new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() xmlFile [").append(
						xmlFilePath).append("] signature success").toString());
			}
			// The bare Signature element, without the XML declaration that the sign methods
			// prepend.
			return signString;
		} catch (SecurityException se) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Exception : 권한 설정 확인 [").append(
						xmlFilePath).append("] 을 읽을 수 없습니다.").toString();
				log(errorMsg);
				errlog(errorMsg);
				errlog(se, "zenvetia.xml.util.XmlSignature of getSignatureFile() SecurityException 발생");
			} else {
				errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Exception : Security grant check [").append(
						xmlFilePath).append("] no read").toString();
				log(errorMsg);
				errlog(errorMsg);
				errlog(se, "zenvetia.xml.util.XmlSignature of getSignatureFile() SecurityException");
			}
			exceptionMsg = se.getMessage();
			return null;
		} catch (Exception e) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Exception 메시지: ").append(
						e.toString()).append(" xml 파일명 [ ").append(xmlFilePath).append(" ]").toString();
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of getSignatureFile() Exception 발생");
			} else {
				errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of getSignatureFile() Exception message: ").append(
						e.toString()).append(" xml filename [ ").append(xmlFilePath).append(" ]").toString();
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of getSignatureFile() Exception");
			}
			exceptionMsg = e.getMessage();
			return null;
		} finally {
			// The lists are cleared here too, so a later sign call needs the setup repeated unless
			// isClear is false.
			if (isClear)
				clearVariable();
		}
	}

	/**
	 * Signs the XML text xmlData with key slot (keyFlag, message_type) and returns the declaration
	 * plus the signed document, or null. There is no file check. References are built with
	 * getReferenceDataURI from the cidFileData bytes, and the Signature is placed at the root.
	 */
	public String signData(String sigId, String xmlData, int keyFlag, int message_type) {

		try {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				slog(new StringBuffer("zenvetia.xml.util.XmlSignature of signData() Input Data : signature Id [").append(
						sigId).append("]\n xmlData [").append(xmlData).append("]\n keyOrder [").append(keyFlag).append(
						"]\n keyType [").append(message_type).append("]").toString());
			} else {
				slog(new StringBuffer("zenvetia.xml.util.XmlSignature of signData() Input Data : signature Id [").append(
						sigId).append("]\n xmlData [").append(xmlData).append("]\n keyOrder [").append(keyFlag).append(
						"]\n keyType [").append(message_type).append("]").toString());
			}
			chkTransformList();

			/* 입력 인자 Param 체크 */
			if (!showParamChkError()) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of signData() Error : [잘못된 Param 값이 있습니다. 확인 해 주십시오.]";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}
				errorMsg = "zenvetia.xml.util.XmlSignature of signData() Error : [wrong Param value check!]";
				log(errorMsg);
				errlog(errorMsg);
				return null;
			}

			/* 인증서 키 알고리즘 확인 */
			byte[] cert = xmlSecu.getDerCertInfo(keyFlag, message_type);
			if (!isCertSignAlgo(cert)) {

				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = new StringBuffer(
							"setSignatureAlgo() 메소드에 인증서에 키 알고리즘만 맞는 식별자를 입력하세요. 현재 입력값 : ").append(
							signatureAlgo).toString();
					errlog(errorMsg);
					return null;
				} else {
					errorMsg = new StringBuffer("setSignatureAlgo() method invalid identfy. input value : ").append(
							signatureAlgo).toString();
					errlog(errorMsg);
					return null;
				}
			}
			/* 인증서 확인 */
			if (!chkCert(keyFlag, message_type)) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of signData Error : [인증서가 유효하지 않습니다. 확인 해 주십시오.]\n keyOrder [").append(
							keyFlag).append("]\n keyType [").append(message_type).append("]").toString();
					errlog(errorMsg);
					log(errorMsg);
					return null;
				}
				errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of signData Error : [cert is invalid check!]\n keyOrder [").append(
						keyFlag).append("]\n keyType [").append(message_type).append("]").toString();
				errlog(errorMsg);
				log(errorMsg);
				return null;
			}

			/* Manifest Reference 생성 */
			if (!ManifestProcessData(xmlData)) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = new StringBuffer(
							"zenvetia.xml.util.XmlSignature of signData() Error : ManifestProcessData Error\n signature Id [").append(
							sigId).append("]\n xmlFile데이터 [").append(xmlData).append("]\n keyOrder [").append(keyFlag).append(
							"]\n keyType [").append(message_type).append("]").toString();
					errlog(errorMsg);
					log(errorMsg);
					return null;
				}
				errorMsg = new StringBuffer(
						"zenvetia.xml.util.XmlSignature of signData() Error : ManifestProcessData Error\n signature Id [").append(
						sigId).append("]\n xmlFile data [").append(xmlData).append("]\n keyOrder [").append(keyFlag).append(
						"]\n keyType [").append(message_type).append("]").toString();
				errlog(errorMsg);
				log(errorMsg);
				return null;
			}

			String referenceString;
			String signString;

			CreateReference CReference = new CreateReference(xmlSecu);
			CReference.setDigestMethod(digestMethodList);

			// String signing takes attachments from cidFileData, not cidFilePath, so Cid content
			// must be added with addCidFileData.
			referenceString = CReference.getReferenceDataURI(referenceList, transformList, cidFileData,
					referenceTypeList, manifestList, setManifestDataList, xmlData);

			if (referenceString == null) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = new StringBuffer(
							"zenvetia.xml.util.XmlSignature of signData() Error : Reference생성 실패\n 생성 데이터 [ ").append(
							referenceString).append(" ] signature Id [").append(sigId).append("]\n xmlFile데이터 [").append(
							xmlData).append("]\n keyOrder [").append(keyFlag).append("]\n keyType [").append(
							message_type).append("]").toString();
					errlog(errorMsg);
					log(errorMsg);
					return null;
				}
				errorMsg = new StringBuffer(
						"zenvetia.xml.util.XmlSignature of signData() Error : Reference create failed\n data [ ").append(
						referenceString).append(" ] signature Id [").append(sigId).append("]\n xmlFile data [").append(
						xmlData).append("]\n keyOrder [").append(keyFlag).append("]\n keyType [").append(message_type).append(
						"]").toString();
				errlog(errorMsg);
				log(errorMsg);
				return null;
			}
			// A null position makes the helper search xmlData for its root.
			signString = getNameSignatureGrammarData(sigId, canonicalAlgo, signatureAlgo, referenceString,
					setManifestDataList, keyFlag, message_type, xmlData, null);
			if (signString == null) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of signData() Error : xml전자서명 생성 실패\n 생성 데이터 [ ").append(
							signString).append(" ] signature Id [").append(sigId).append("]\n xmlFile데이터 [").append(
							xmlData).append("]\n keyOrder [").append(keyFlag).append("]\n keyType [").append(
							message_type).append("]").toString();
					errlog(errorMsg);
					log(errorMsg);
					return null;
				}
				errorMsg = new StringBuffer(
						"zenvetia.xml.util.XmlSignature of signData() Error : xml signature create failed\n data [ ").append(
						signString).append(" ] signature Id [").append(sigId).append("]\n xmlFile data [").append(
						xmlData).append("]\n keyOrder [").append(keyFlag).append("]\n keyType [").append(message_type).append(
						"]").toString();
				errlog(errorMsg);
				log(errorMsg);
				return null;
			}

			if (xmlSecu.getErrorlangMode().equals("1")) {
				log(new StringBuffer("zenvetia.xml.util.XmlSignature of signData() xmlData [").append(xmlData).append(
						"] 전자서명 성공").toString());
			} else {
				log(new StringBuffer("zenvetia.xml.util.XmlSignature of signData() xmlData [").append(xmlData).append(
						"] signature success").toString());
			}

			AppString appString = new AppString(xmlSecu);
			// AppStringData is called without a tag or mode, matching the null position given to
			// the helper.
			String appendSign = appString.AppStringData(xmlData, signString);

			if (appendSign == null) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = new StringBuffer(
							"zenvetia.xml.util.XmlSignature of signData() Error : xml원문에 XML전자서명 추가 실패\n 데이터[ ").append(
							appendSign).append(" ] signature Id [").append(sigId).append("]\n xmlFile데이터 [").append(
							xmlData).append("]\n keyOrder [").append(keyFlag).append("]\n keyType [").append(
							message_type).append("]").toString();
					errlog(errorMsg);
					log(errorMsg);
					return null;
				}
				errorMsg = new StringBuffer(
						"zenvetia.xml.util.XmlSignature of signData() Error : XML signature add failed\n data[ ").append(
						appendSign).append(" ] signature Id [").append(sigId).append("]\n xmlFile data [").append(
						xmlData).append("]\n keyOrder [").append(keyFlag).append("]\n keyType [").append(message_type).append(
						"]").toString();
				errlog(errorMsg);
				log(errorMsg);
				return null;
			}

			/* Signature xml 생성 */

			String finalSign = xmlProfession;
			finalSign += (appendSign);
			// Unlike the file methods, nothing is written. The caller receives the full text.
			return finalSign;
		} catch (Exception e) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of signData() Exception ").append(
						e.toString()).toString();
				errlog(errorMsg);
				log(errorMsg);
			} else {
				errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of signData() Exception ").append(
						e.toString()).toString();
				errlog(errorMsg);
				log(errorMsg);
			}
			exceptionMsg = e.getMessage();
			return null;
		} finally {
			// Clears the per-signature lists on every exit when isClear is true.
			if (isClear)
				clearVariable();
		}
	}

	/**
	 * Adds insertion mode 3.
	 */
	public String signData(String sigId, String xmlData, int keyFlag, int message_type, String sigPosition) {
		return signData(sigId, xmlData, keyFlag, message_type, sigPosition, 3);
	}

	/**
	 * Positional string signing with key slot (keyOrder, keyType). It works like the four-argument
	 * signData, but the Signature goes at sigPostion with mode postion. sigPostion must be
	 * non-null because substring is applied to it after signing.
	 */
	public String signData(String signatureId, String xmlData, 
				   int keyOrder, int keyType, String sigPostion, int postion)
 	   {
			
			try
			{
				
				if(xmlSecu.getErrorlangMode().equals("1"))
				slog("zenvetia.xml.util.XmlSignature of signData() Input Data : signature Id ["+signatureId+"]\n xmlData ["+xmlData+"]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]");
				else
				slog("zenvetia.xml.util.XmlSignature of signData() Input Data : signature Id ["+signatureId+"]\n xmlData ["+xmlData+"]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]");
				
				
				
				
				chkTransformList();
				
				if(!showParamChkError() ) 
				{
					if(xmlSecu.getErrorlangMode().equals("1"))
					{
						errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : [잘못된 Param 값이 있습니다. 확인 해 주십시오.]";			
						log(errorMsg);		 	
						errlog(errorMsg);
						return null;
					}
					else
					{
						errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : [wrong Param value check!]";			
						log(errorMsg);		 	
						errlog(errorMsg);
						return null;
					}
				}
				
				// The slot's DER certificate is fetched here only for the algorithm match. chkCert
				// fetches it again by slot.
				byte[] cert = xmlSecu.getDerCertInfo(keyOrder, keyType);
				
				if(!isCertSignAlgo(cert))
				{
					if(xmlSecu.getErrorlangMode().equals("1"))
					{
						errorMsg="setSignatureAlgo() 메소드에 인증서에 키 알고리즘만 맞는 식별자를 입력하세요. 현재 입력값 : "+signatureAlgo;	
						errlog(errorMsg);
						return null;
					}
					else
					{
						errorMsg="setSignatureAlgo() method invalid identfy. input value : "+signatureAlgo;	
						errlog(errorMsg);
						return null;
					}
				}
				
				
				
				if(!chkCert(keyOrder, keyType))
				{
					if(xmlSecu.getErrorlangMode().equals("1"))
					{
						errorMsg="zenvetia.xml.util.XmlSignature of signData Error : [인증서가 유효하지 않습니다. 확인 해 주십시오.]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";	
						errlog(errorMsg);
						log(errorMsg);		 	
						
						return null;
					}
					else
					{
						errorMsg="zenvetia.xml.util.XmlSignature of signData Error : [cert is invalid check!]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";	
						errlog(errorMsg);
						log(errorMsg);		 	
						
						return null;	
					}
				}
				
				
				
				// Manifests for string signing are resolved against xmlData and
				// setManiCidFileData.
				if(!ManifestProcessData(xmlData))
				{					
					if(xmlSecu.getErrorlangMode().equals("1"))				
					errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : ManifestProcessData Error\n Id ["+signatureId+"]\n xmlFile데이터 ["+xmlData+"]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";	
					else
					errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : ManifestProcessData Error\n Id ["+signatureId+"]\n xmlFile data ["+xmlData+"]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";					 	       			
					errlog(errorMsg);
					log(errorMsg);
					return null;
				}
				
				CreateReference CReference = new CreateReference(xmlSecu);
				
				CReference.setDigestMethod(digestMethodList);
				
				String referenceString = CReference.getReferenceDataURI(referenceList, transformList, 
								cidFileData,  referenceTypeList, manifestList, setManifestDataList, xmlData);
				               
				if(referenceString == null)
				{
					if(xmlSecu.getErrorlangMode().equals("1"))
					{
						errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : Reference생성 실패\n 데이터 [ "+referenceString +" ]"+" signature Id ["+signatureId+"]\n xmlFile데이터 ["+xmlData+"]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";  	
						errlog(errorMsg);
						log(errorMsg);
						return null;
					}
					else
					{
						errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : Reference create failed\n data [ "+referenceString +" ]"+" signature Id ["+signatureId+"]\n xmlFile data ["+xmlData+"]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";  	
						errlog(errorMsg);
						log(errorMsg);
						return null;
					}
				}
				
				// Unlike the four-argument form, the caller's sigPostion goes to the helper.
				String signString =
				getNameSignatureGrammarData(signatureId, canonicalAlgo, signatureAlgo, referenceString, setManifestDataList, keyOrder, keyType, xmlData, sigPostion);				
				
				
				if(signString == null)
				{
					if(xmlSecu.getErrorlangMode().equals("1"))
					{					
						errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : xml전자서명 생성 실패\n 데이터 [ "+signString +" ]"+" signature Id ["+signatureId+"]\n xmlFile데이터 ["+xmlData+"]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";  	
						errlog(errorMsg);
						log(errorMsg);
						return null;
					}
					else
					{					
						errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : xml signature create failed\n data [ "+signString +" ]"+" signature Id ["+signatureId+"]\n xmlFile data ["+xmlData+"]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";  	
						errlog(errorMsg);
						log(errorMsg);
						return null;
					}
				}
				
				
				 if(xmlSecu.getErrorlangMode().equals("1"))
				 log("zenvetia.xml.util.XmlSignature of signData() xmlData ["+xmlData+"] 전자서명 성공");
				 else
				 log("zenvetia.xml.util.XmlSignature of signData() xmlData ["+xmlData+"] signature success");
				 
				

				
				// Tag derivation as in signFile: "/root/item" becomes "root/item".
				String tempTag = sigPostion.substring(sigPostion.indexOf("/")+1);
				
				AppString appString = new AppString(xmlSecu);

				// Positional AppStringData with the stripped tag and the caller's mode.
				String appendSign = appString.AppStringData(xmlData, signString, tempTag, postion);

				if(appendSign== null)
				{

					if(xmlSecu.getErrorlangMode().equals("1"))
					{
					errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : xml원문에 XML전자서명 추가 실패\n 데이터[ "+appendSign +" ]"+" signature Id ["+signatureId+"]\n xmlFile데이터 ["+xmlData+"]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";  	
					errlog(errorMsg);
					log(errorMsg);
					return null;
					}
					else
					{
					errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : XML signature add failed\n data [ "+appendSign +" ]"+" signature Id ["+signatureId+"]\n xmlFile data ["+xmlData+"]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";  	
					errlog(errorMsg);
					log(errorMsg);
					return null;
					}
				}
				
				String finalSign = xmlProfession;
				finalSign = finalSign + appendSign;
 
				return finalSign;
				
			}
			catch(Exception e)
			{
				if(xmlSecu.getErrorlangMode().equals("1"))
				{
				errorMsg = "zenvetia.xml.util.XmlSignature of signData() Exception "+e.toString();
				errlog(errorMsg);
				log(errorMsg);
				}
				else
				{
				errorMsg = "zenvetia.xml.util.XmlSignature of signData() Exception "+e.toString();
				errlog(errorMsg);
				log(errorMsg);
				}
				 
				exceptionMsg = e.getMessage();
				return null;
			}
			finally
			{
				
				if(isClear)
					clearVariable();
			}
		}
	
	/**
	 * Null signatureId, then the positional PEM string overload.
	 */
	public String signEncPassData(String xmlData, String signCert, String signKey,
			 String encPasswd, String sigPostion, int postion)
	{
		return signEncPassData(null, xmlData, signCert, signKey, encPasswd, sigPostion, postion);
	}
	
	public String signEncPassData(String signatureId, String xmlData, String signCert, String signKey,
			 String encPasswd, String sigPostion)
	{
		// Mode 3 when none is given.
		return signEncPassData(signatureId, xmlData, signCert, signKey, encPasswd, sigPostion, 3);
	}
	
	
	/**
	 * Converts PEM to DER and signs with the byte overload.
	 */
	public String signEncPassData(String signatureId, String xmlData, String signCert, String signKey,
			 String encPasswd, String sigPostion, int postion)
	{ 
		
		// A conversion failure returns null with errorMsg set by the converter. Nothing is logged
		// and the lists are not cleared on this path.
		byte[] signcertbyte = cert_pemToder(signCert);
		
		if(signcertbyte == null)return null;
						
		byte[] signkeybyte = key_pemToder(signKey);
				
		if(signkeybyte == null)return null;
				
		// encPasswd goes on unchanged as passwd.
		return this.signData(signatureId, xmlData, signcertbyte ,signkeybyte ,
				 encPasswd ,sigPostion, postion);	
	}

	/**
	 * Resolves through the six-argument byte form to mode 3.
	 */
	public String signData(String xmlData, byte[] byteCert, byte[] byteKey, String passwd, String sigPostion)
	{
		return signData(null, xmlData, byteCert, byteKey, passwd, sigPostion);
	}

	public String signData(String xmlData, byte[] byteCert, byte[] byteKey, String passwd, 
			String sigPostion, int postion)
	{
		return signData(null, xmlData, byteCert, byteKey, passwd, sigPostion, postion);
	}
	
	public String signData(String signatureId, String xmlData, byte[] byteCert, byte[] byteKey, 
			String passwd, String sigPostion)
	{	
		// Mode 3 when no insertion mode is given, as for file signing.
		return signData(signatureId, xmlData, byteCert, byteKey, passwd, sigPostion, 3);
	}
	

	/**
	 * String signing at a given position with byte credentials. Certificate validity uses
	 * chkCert(byte[], byte[], String).
	 */
	public String signData(String signatureId, String xmlData, byte[] byteCert, byte[] byteKey, 
						String passwd, String sigPostion, int postion)
	{	 
		
		
		try
			{
				
				if(xmlSecu.getErrorlangMode().equals("1"))
				slog("zenvetia.xml.util.XmlSignature of signData() Input Data : signature Id ["+signatureId+"]\n xmlData ["+xmlData+"]");
				else
				slog("zenvetia.xml.util.XmlSignature of signData() Input Data : signature Id ["+signatureId+"]\n xmlData ["+xmlData+"]");
				
	
				
				
			
				
				chkTransformList();
				
				
				if(!showParamChkError()) 
				{
					if(xmlSecu.getErrorlangMode().equals("1"))				
					{
						errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : [잘못된 Param 값이 있습니다. 확인 해 주십시오.]";			
						log(errorMsg);		 	
						errlog(errorMsg);
						return null;
					}
					else
					{
						errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : [wrong Param value check!]";			
						log(errorMsg);		 	
						errlog(errorMsg);
						return null;	
					}
				}
				
				if(!isCertSignAlgo(byteCert))
				{
					if(xmlSecu.getErrorlangMode().equals("1"))				
					{
					errorMsg="setSignatureAlgo() 메소드에 인증서에 키 알고리즘만 맞는 식별자를 입력하세요. 현재 입력값 : "+signatureAlgo;	
					errlog(errorMsg);
					return null;
					}
					else
					{
					errorMsg="setSignatureAlgo() method invalid identfy. input value : "+signatureAlgo;	
					errlog(errorMsg);
					return null;	
					}
				}
				
				
				if(!chkCert(byteCert, byteKey, passwd))
				{
					if(xmlSecu.getErrorlangMode().equals("1"))					
					{
						errorMsg="zenvetia.xml.util.XmlSignature of signData Error : [인증서가 유효하지 않습니다. 확인 해 주십시오.]";						
						errlog(errorMsg);
						log(errorMsg);		 	
						
						return null;
					}
					else
					{
						errorMsg="zenvetia.xml.util.XmlSignature of signData Error : [cert is invalid check!]";						
						errlog(errorMsg);
						log(errorMsg);		 	
						
						return null;	
					}
				}
									
		
				if(!ManifestProcessData(xmlData))
				{
				
				if(xmlSecu.getErrorlangMode().equals("1"))							
				errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : ManifestProcessData Error\n Id ["+signatureId+"]\n xmlFile데이터 ["+xmlData+"]";						
				else
				errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : ManifestProcessData Error\n Id ["+signatureId+"]\n xmlFile data ["+xmlData+"]";						
					
					errlog(errorMsg);
					log(errorMsg);
					return null;
				}
				
				
				CreateReference CReference = new CreateReference(xmlSecu);
	
				
				CReference.setDigestMethod(digestMethodList);
				
				String referenceString = CReference.getReferenceDataURI(referenceList, transformList, 
								cidFileData,  referenceTypeList, manifestList, setManifestDataList, xmlData);
				               
				if(referenceString == null)
				{
					if(xmlSecu.getErrorlangMode().equals("1"))										
					{
					errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : Reference생성 실패\n 데이터 [ "+referenceString +" ]"+
					" signature Id ["+signatureId+"]\n xmlFile데이터 ["+xmlData+"]";  	
					errlog(errorMsg);
					log(errorMsg);
					return null;
					}
					else
					{
					errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : Reference create failed\n data [ "+referenceString +" ]"+
					" signature Id ["+signatureId+"]\n xmlFile data ["+xmlData+"]";  	
					errlog(errorMsg);
					log(errorMsg);
					return null;
					}
				}
				

				String signString =
				getNameSignatureGrammarData(signatureId, canonicalAlgo, signatureAlgo, referenceString, setManifestDataList, byteCert, byteKey, passwd, xmlData, sigPostion);				
				
				if(signString == null)
				{
					
					if(xmlSecu.getErrorlangMode().equals("1"))					
					{
					errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : xml전자서명 생성 실패\n 데이터 [ "+signString +" ]"+" signature Id ["+signatureId+"]\n xmlFile데이터 ["+xmlData+"]";  	
					errlog(errorMsg);
					log(errorMsg);
					return null;
					}
					else
					{
					errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : xml signature create failed\n data [ "+signString +" ]"+" signature Id ["+signatureId+"]\n xmlFile data ["+xmlData+"]";  	
					errlog(errorMsg);
					log(errorMsg);
					return null;	
					}
				}
				
				if(xmlSecu.getErrorlangMode().equals("1"))					
				 log("zenvetia.xml.util.XmlSignature of signData() xmlData ["+xmlData+"] 전자서명 성공");	
				 else
				 log("zenvetia.xml.util.XmlSignature of signData() xmlData ["+xmlData+"] signature success");
				 
				

				// sigPostion must be non-null, as in the key-slot form.
				String tempTag = sigPostion.substring(sigPostion.indexOf("/")+1);				
				
				AppString appString = new AppString(xmlSecu);

				String appendSign = appString.AppStringData(xmlData, signString, tempTag, postion);

				if(appendSign== null)
				{
					if(xmlSecu.getErrorlangMode().equals("1"))
					{
					errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : xml원문에 XML전자서명 추가 실패\n 데이터[ "+appendSign +" ]"+" signature Id ["+signatureId+"]\n xmlFile데이터 ["+xmlData+"]";  	
					errlog(errorMsg);
					log(errorMsg);
					return null;
					}
					else
					{
					errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : XML signature add failed\n data[ "+appendSign +" ]"+" signature Id ["+signatureId+"]\n xmlFile data ["+xmlData+"]";  	
					errlog(errorMsg);
					log(errorMsg);
					return null;
					}
				}
				
				String finalSign = xmlProfession;
				finalSign = finalSign + appendSign;

				return finalSign;
				
			}
			catch(Exception e)
			{
				if(xmlSecu.getErrorlangMode().equals("1"))
				{
				errorMsg = "zenvetia.xml.util.XmlSignature of signData() Exception "+e.toString();
				errlog(errorMsg);
				log(errorMsg);
				}
				else
				{
				errorMsg = "zenvetia.xml.util.XmlSignature of signData() Exception "+e.toString();
				errlog(errorMsg);
				log(errorMsg); 
				}
				
				exceptionMsg = e.getMessage();
				return null;
			}
			finally
			{
				
				if(isClear)
					clearVariable();
			}
		}
	
	/**
	 * Null signatureId, then the five-argument PEM string overload.
	 */
	public String signEncPassData(String xmlData, String signCert, String signKey
			, String encPasswd)
	{	  
		return signEncPassData(null, xmlData, signCert, signKey, encPasswd);
	}
	
	
	/**
	 * Converts the PEM inputs and goes to the five-argument byte signData, which inserts at the
	 * root.
	 */
	public String signEncPassData(String signatureId, String xmlData, String signCert, String signKey
							, String encPasswd)
	{	  
 
                
		byte[] signcertbyte = cert_pemToder(signCert);
		
		if(signcertbyte == null)return null;
						
		byte[] signkeybyte = key_pemToder(signKey);
				
		if(signkeybyte == null)return null;
				
		return this.signData(signatureId, xmlData, signcertbyte ,signkeybyte , encPasswd);					
						
	}
	 

	
	/**
	 * Parses PEM certificate text with CertUtil and returns its DER bytes. When CertUtil throws
	 * CertificateException it returns null, with errorMsg starting "Please PEM Type
	 * x509Certificate check."
	 */
	private byte[] cert_pemToder(String signCert)
	{
		 
		CertUtil certutil = null;
		
		byte[] signcertbyte = null;
		
		try
		{
			// getBytes uses the platform default charset. PEM text is ASCII, so the common
			// charsets give the same bytes.
			certutil = new CertUtil(signCert.getBytes());
			
			signcertbyte = certutil.getCertBytes();
				
		}
		catch(CertificateException e)
		{
			// certutil is still null whenever the constructor threw, so the exception message is
			// used.
			errorMsg = "Please PEM Type x509Certificate check. \n"+(certutil != null ? certutil.getErrorMsg() : e.getMessage());
			return null;
		}

		return signcertbyte;		
	}
	
	/**
	 * Returns DER key bytes from KeyUtil, or null with errorMsg set when KeyUtil produces none.
	 */
	private byte[] key_pemToder(String signKey)
	{
		 
		KeyUtil keyutil = null;
		byte[] signkeybyte = null;

		// KeyUtil signals a bad key with null bytes rather than an exception, so this method has
		// no catch.
		keyutil = new KeyUtil(signKey.getBytes());

		signkeybyte = keyutil.getKeyBytes();
		
		if(signkeybyte == null)
		{
			errorMsg = "Please PEM Type Key check. \n"+signKey;
			return null;
		}

		return signkeybyte;
	}

	/**
	 * Null signatureId, root position.
	 */
	public String signData(String xmlData, byte[] byteCert, byte[] byteKey, String passwd)
	{
		return signData(null, xmlData, byteCert, byteKey, passwd);
	}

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
		// rtn starts as null and is set only on full success. Every failure returns it unchanged,
		// and after an exception the return below the finally block hands back null.
		String rtn = null;
		String signString = "";	

		try	{

			if(xmlSecu.getErrorlangMode().equals("1")) {
				slog("zenvetia.xml.util.XmlSignature of signData() Input Data : signature Id ["
						+signatureId+"]\n xmlData ["+xmlData+"]");				
			} else {
				slog("zenvetia.xml.util.XmlSignature of signData() Input Data : signature Id ["
						+signatureId+"]\n xmlData ["+xmlData+"]");
			}

			//transform 목록 점검
			chkTransformList();


			if(!showParamChkError()) {
				if(xmlSecu.getErrorlangMode().equals("1")) {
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

				if(xmlSecu.getErrorlangMode().equals("1")) {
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

				if(xmlSecu.getErrorlangMode().equals("1")) {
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
				CreateReference CReference = new CreateReference(xmlSecu);
				// digest메소드 셋팅
				CReference.setDigestMethod(digestMethodList);

				// The success path is nested: manifests, then references, then the Signature
				// element, then insertion at the root. The else branches at each level hold the
				// failures.
				String referenceString = CReference.getReferenceDataURI(referenceList,
						transformList,cidFileData,referenceTypeList,manifestList,setManifestDataList,
						xmlData);
				if(referenceString == null){

					if(xmlSecu.getErrorlangMode().equals("1")) {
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
						if(xmlSecu.getErrorlangMode().equals("1")) {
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
						if(xmlSecu.getErrorlangMode().equals("1")) {
							log("zenvetia.xml.util.XmlSignature of signData() xmlData ["+xmlData+"] 전자서명 성공");
						} else {
							log("zenvetia.xml.util.XmlSignature of signData() xmlData ["+xmlData+"] signature success");
						}

						AppString AppString1 = new AppString(xmlSecu);
						// Two-argument AppStringData, matching the root position used when
						// signing.
						String appendSign = AppString1.AppStringData(xmlData,
							signString);

						if(appendSign == null){

							if(xmlSecu.getErrorlangMode().equals("1")) {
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
							 // The declaration plus the signed document becomes the result.
							 rtn = xmlProfession;
							 rtn += appendSign;
						}
					}// else END

				}// else END

			} else {

				// A manifest failure is handled in this outer else, after the whole success
				// branch.
				if(xmlSecu.getErrorlangMode().equals("1")) {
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

			if(xmlSecu.getErrorlangMode().equals("1")) {
				
				errorMsg = "zenvetia.xml.util.XmlSignature of signData() Exception "+ e.toString();

				errlog(errorMsg);
				log(errorMsg);
				
			} else {
				errorMsg = "zenvetia.xml.util.XmlSignature of signData() Exception "+ e.toString();
				errlog(errorMsg);
				log(errorMsg);
			}
			// The exception is not rethrown. rtn is still null here.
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
		// Key-slot string signing without an Id.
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
		// Same, with an explicit position.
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
		// Same, with position and insertion mode.
		return signData(null,xmlString,keyOrder,keyType,sigPostion,postion);
	}
	
	/**
	 * 작성된 XML 파일을 읽는TYPE : 파일에서 읽는 형식으로 XML 문서를 읽는다.<br><br>
	 * 전자서명된  xml문서가 전자서명 요구사항과 일치 하는 확인하는 메소드이다.<br>
	 * 문서에 포함된 모든 전자서명을 차례로 검증하며, 하나라도 실패하면 false를 리턴한다.<br>
	 * @param xmlFile signature xml 파일 이름 
	 */
	public boolean vrfSignFile(String xmlFile){
		
		// Verifies every Signature element in xmlFile in document order and stops at the first
		// failure. A document with no Signature element is also a failure.
		try {
			//파일 유무 체크
			if(!XmlUtil.chkIsFile(xmlFile)){

				if(xmlSecu.getErrorlangMode().equals("1")) {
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

			
			// The whole file is read as text with file_encoding and searched for Signature
			// elements. getSignature returns each element's text.
			searchSig.InfoSignature(XmlUtil.readStringFileName(xmlFile,file_encoding),"Signature");

			ArrayList signatureArray = searchSig.getSignature();

			// A document without any signature fails rather than passing with nothing to check.
			if(signatureArray.size() == 0){

				if(xmlSecu.getErrorlangMode().equals("1")) {
					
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


			// Each signature is prefixed with the XML declaration and verified with its 1-based
			// position as count, so the first Signature is checked with count 1.
			for(int i=0; i<signatureArray.size(); i++){

				// signvalue 값을 담을 변수 생성
				String signatureString = xmlProfession;
				signatureString += (String)signatureArray.get(i);

				if(!vrfSignFile(xmlFile,signatureString,(i+1))){

					if(xmlSecu.getErrorlangMode().equals("1")) {
					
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
			// SAXException is caught before SecurityException and RuntimeException, so each kind
			// gets its own message. None of them is rethrown.
			if(xmlSecu.getErrorlangMode().equals("1")) {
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
		    if(xmlSecu.getErrorlangMode().equals("1")) {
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
			// Runtime failures from the helper classes end here instead of escaping to the caller.
			if(xmlSecu.getErrorlangMode().equals("1")) {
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

			if(xmlSecu.getErrorlangMode().equals("1")) {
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

		// Reached only after every signature has passed.
		return true;
	}

	//XML 파일 서명검증
	private boolean vrfSignFile(String xmlFile, String signatureString, int count)
	{
		// Verifies one Signature: extracts its parts, checks the embedded certificate, recomputes
		// the reference digests over the file text, then checks the signature value with
		// VrfSigXmlFile. count goes to VrfSigXmlFile unchanged.
		try{
			
			
			// XML 전자서명 정보 추출
			AbstractionSign AbstractionSign1 = new  AbstractionSign(xmlSecu);
			boolean chkBoolean = false;
			
			//전자서명 정보(Reference 등) 추출
			chkBoolean = AbstractionSign1.VrfInfoSignData(signatureString);
			if(!chkBoolean){
				if(xmlSecu.getErrorlangMode().equals("1")) { 	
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
			
			// The certificate is recorded in X509CertPEMList before validation and removed again
			// in finally, whatever the outcome.
			if(!chkCert(AbstractionSign1.getX509CertString())){
				
				if(xmlSecu.getErrorlangMode().equals("1")) { 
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
			CreateReference CreateReference1 = new CreateReference(xmlSecu);	
			// The digest methods come from the signature itself, so recomputation uses whatever
			// the signer declared.
			CreateReference1.setIsDigestMethod(AbstractionSign1.getreferenceDigestMethod());
			
			// Digests are recomputed over the full file text, read with file_encoding, so that
			// text depends on file_encoding.
			chkBoolean = CreateReference1.isReferenceDataURI(
							  AbstractionSign1.getReferenceList(),
									  AbstractionSign1.getTramsformList(),
									  AbstractionSign1.getreferenceDigest(),
									  AbstractionSign1.getReferenceListType(),
									  XmlUtil.readStringFileName(xmlFile, file_encoding));
			
			if(!chkBoolean){
			
				if(xmlSecu.getErrorlangMode().equals("1")) { 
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
			VrfSignXml vsx = new VrfSignXml(xmlSecu);
	
			// Checks the signature value against the signed data, using the certificate text taken
			// from the signature.
			chkBoolean = vsx.VrfSigXmlFile(
							AbstractionSign1.getCanonicalAlgorithm(), 
							AbstractionSign1.getSignatureAlgorithm(),
							AbstractionSign1.getSignedData(),
							AbstractionSign1.getSignatureValue(),
							AbstractionSign1.getX509CertString(),
							xmlFile, count);
			if(!chkBoolean){
			
				if(xmlSecu.getErrorlangMode().equals("1")) {					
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
				
				if(xmlSecu.getErrorlangMode().equals("1")) {
					log("zenvetia.xml.util.XmlSignature of vrfSignFile() xmlFile ["+xmlFile+"] 전자서명 검증 성공");
				}else{
				log("zenvetia.xml.util.XmlSignature of vrfSignFile() xmlFile ["+xmlFile+"] signature verify success");
				}
			}
			
		}catch(SAXException sax){				
			
			if(xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile() Exception : SAXException Error "+sax.toString();
				log(errorMsg); 
				errlog(errorMsg);		
			}else{
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile() Exception : SAXException Error "+sax.toString();
			log(errorMsg); 
			errlog(errorMsg);		
			}
			
			exceptionMsg=sax.getMessage();
			return false;
				
		}catch(RuntimeException _re){
		
			if(xmlSecu.getErrorlangMode().equals("1")) {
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
		
			if(xmlSecu.getErrorlangMode().equals("1")) {	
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
			// Clears the certificate list on every exit.
			X509CertPEMListClear();
		}
	
		// All four steps passed.
		return true;
	}
	
	/**
	 * Signature ID 값을 파라메터로 받아 Signature 태그가 일치하는 전자서명을 검증한다.
	 */
	public boolean vrfSignIdFile(String xmlFile,String signatureId){
		
		// 사용자가 입력한 signatureId값으로 전자서명 검증

		try{	
			
			// Verifies only the first Signature whose Id equals signatureId and returns its
			// result. Other signatures are not checked. A null Id fails before the file is
			// touched.
			if(xmlSecu.getErrorlangMode().equals("1")) {
				slog("zenvetia.xml.util.XmlSignature of vrfSignIdFile() Input Data : xmlFile ["+xmlFile+"]\n signatureId ["+signatureId+"]");	
			}else{
				slog("zenvetia.xml.util.XmlSignature of vrfSignIdFile() Input Data : xmlFile ["+xmlFile+"]\n signatureId ["+signatureId+"]");	
			}
			
			
			if(signatureId==null) {
				
				if(xmlSecu.getErrorlangMode().equals("1")) {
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
			
			if(!XmlUtil.chkIsFile(xmlFile)){
				if(xmlSecu.getErrorlangMode().equals("1")) {	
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
	    	// Both lists come from one SearchSignature pass over the file text.
	    	_SearchSig.InfoSignature(XmlUtil.readStringFileName(xmlFile, file_encoding),"Signature");
			
	    	ArrayList signatureArray = _SearchSig.getSignature();
	    	ArrayList signatureIdArray = _SearchSig.getSignatureId();
	    	
	    	
	    	//전자서명이 하나도 없을 경우.. 
	    	if(signatureArray.size()==0){
	    		if(xmlSecu.getErrorlangMode().equals("1")) {			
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
	    		
	    		// signatureArray and signatureIdArray are read at the same index i, so
	    		// SearchSignature has to list them in the same order. count is i+1, as in
	    		// vrfSignFile.
	    		if(signatureId.equals((String)signatureIdArray.get(i))){
	    			
	    			log("Signature Id ["+(String)signatureIdArray.get(i)+"]");
	    			
	    			// The declaration is prefixed before verification, just as vrfSignFile does
	    			// for every signature.
	    			String _SignatureString =  xmlProfession + (String)signatureArray.get(i); 
	    			
	    			/**
					 * 전자서명 검증
					 */
					if(!vrfSignFile(xmlFile, _SignatureString, i+1)) {
						
						if(xmlSecu.getErrorlangMode().equals("1")) {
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
						
						if(xmlSecu.getErrorlangMode().equals("1")) {	
							log("zenvetia.xml.util.XmlSignature of vrfSignIdFile() xml전자서명검증 성공\n zenvetia.xml.util.XmlSignature of vrfSignIdFile() xml파일명 ["+
									xmlFile +"] Signature ID[ "+signatureId+" ]"+" xml전자서명 데이터: "+_SignatureString);
						}else{
							log("zenvetia.xml.util.XmlSignature of vrfSignIdFile() xml signature verify success\n zenvetia.xml.util.XmlSignature of vrfSignIdFile() xml filename ["+
									xmlFile +"] Signature ID[ "+signatureId+" ]"+" xml signature data: "+_SignatureString);
						}	
					}
					// Returns after the first Id match. Later signatures with the same Id are
					// never examined.
					return true;
				}
			}
			
			// No matching Id, so the call fails with a not-found message.
			if(xmlSecu.getErrorlangMode().equals("1")) {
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
		
		if(xmlSecu.getErrorlangMode().equals("1")) {	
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
		
		if(xmlSecu.getErrorlangMode().equals("1")) {	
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
	
		if(xmlSecu.getErrorlangMode().equals("1")) {	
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
	
		if(xmlSecu.getErrorlangMode().equals("1")) {		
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

	/**
	 * 저장된 서명정보와 xml 외부파일을 검증한다.
	 * @param	xmlData		서명 대상 XML이 있는 디렉토리를 포함한 파라미터
	 * @param	signatureId	서명 ID
	 * @return 	정상 검증시 true, 위/변조 데이터 및 서명데이터 형식 오류시 false.
	 */
	
	public boolean vrfSignIdData(String xmlData, String signatureId){
		// String counterpart of vrfSignIdFile. The matching signature is checked by the SOAP data
		// verifier with an empty attachment list, so a BinarySecurityToken in xmlData takes
		// precedence over the certificate inside the signature.
		try{
			if(xmlSecu.getErrorlangMode().equals("1")){
				slog("zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" Input Data : "+"xmlData"+" ["+xmlData+"]"+"\n "+"signatureId"+" ["+signatureId+"]");
			}else{
				slog("zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" Input Data : "+"xmlData"+" ["+xmlData+"]"+"\n "+"signatureId"+" ["+signatureId+"]");
			}

			// A null Id fails first, before the text is parsed.
			if(signatureId == null) {
				if(xmlSecu.getErrorlangMode().equals("1")){
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"xml전자서명검증"+" "+"실패"+"\n "+"Signature ID"+"["+signatureId+"]"+"가"+" "+"존재하지 않습니다.";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}else{
					errorMsg="zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"xml signature verify"+" "+"failed"+"\n "+"Signature ID"+"["+signatureId+"]"+" not found";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}
			}

			SearchSignature searchSig = new SearchSignature(sign_encoding);
			searchSig.InfoSignature(xmlData, "Signature");
			ArrayList signatureArray = searchSig.getSignature();
			ArrayList signatureIdArray = searchSig.getSignatureId();

			if(signatureArray.size() == 0){
				if(xmlSecu.getErrorlangMode().equals("1")){
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"전자서명되지 않은 문서입니다."+" "+"서명된 문서를 입력하세요."+"\n "+"xmlData"+" ["+xmlData+"]";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}else{
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"not signed xml"+" "+"xmlData check"+"\n "+"xmlData"+"["+xmlData+"]";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}
			}

			String signatureString = null;

			// Matching reads signatureIdArray and signatureArray at the same index, as in
			// vrfSignIdFile.
			for(int i=0 ; i<signatureIdArray.size() ; i++){
				if(signatureId.equals((String)signatureIdArray.get(i))){
					log("Signature Id"+" ["+(String)signatureIdArray.get(i)+"]");

					signatureString = xmlProfession + (String)signatureArray.get(i);

					// A fresh empty list, so no attachment file is needed for the digest step.
					ArrayList attchelist = new ArrayList();
					if (vrfSoapSignData(xmlData, signatureString , attchelist , i+1)){
						if(xmlSecu.getErrorlangMode().equals("1")){
							log("zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"xml전자서명검증"+" "+"성공"+"\n "+"zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"xmlData"+" ["+xmlData+"]"+" "+"Signature ID[ "+signatureId+" ]"+" "+"xml전자서명"+" "+"데이터: "+signatureString);
							return true;
						}else{
							log("zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"xml signature verify"+" "+"success"+"\n "+"zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"xmlData"+" ["+xmlData+"]"+" "+"Signature ID[ "+signatureId+" ]"+" "+"xml signature data: "+signatureString);
							return true;
						}
					}else{
						if(xmlSecu.getErrorlangMode().equals("1")){
							errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"xml전자서명검증"+" "+"실패"+"\n "+"xmlData"+" ["+xmlData+"]"+" "+"Signature ID[ "+signatureId+" ]"+" "+"xml전자서명"+" "+"데이터: "+signatureString;
							log(errorMsg);
							errlog(errorMsg);
							return false;
						}else{
							errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"xml signature verify failed"+"\n "+"xmlData"+" ["+xmlData+"]"+" "+"Signature ID[ "+signatureId+" ]"+" "+"xml signature data: "+signatureString;
							log(errorMsg);
							errlog(errorMsg);
							return false;
						}
					}
				}
			}
			if(xmlSecu.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"xml전자서명검증"+" "+"실패"+"\n "+"Signature ID"+"["+signatureId+"]"+"가"+" "+"존재하지 않습니다.";
				log(errorMsg);
				errlog(errorMsg);
				return false;
			}
			else{
				errorMsg="zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"xml signature verify"+" "+"failed"+"\n "+"Signature ID"+"["+signatureId+"]"+" not found";
				log(errorMsg);
				errlog(errorMsg);
				return false;
			}
		}catch(SAXException sax){
			if(xmlSecu.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"Exception"+" : ["+"SaxException"+" "+"발생"+"]"+" "+sax.toString();
				log(errorMsg);
				errlog(errorMsg);
				errlog(sax,"zenvetia.xml.util.XmlSignature of vrfSignIdFile()" + " " + "SAXException"+ " "+"발생");
			}
			else{
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"Exception"+" : ["+"SaxException"+"]"+" "+sax.toString();
				log(errorMsg);
				errlog(errorMsg);
				errlog(sax,"zenvetia.xml.util.XmlSignature of vrfSignIdFile()" + " " + "SAXException");
			}
			exceptionMsg = sax.getMessage();
			return false;
		}catch(SecurityException se){
			// For this exception only the .err log gets the message, with the stack trace when
			// bErr is set.
			if(xmlSecu.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"SecurityException"+" "+"발생";
				errlog(se,errorMsg);
			}
			else{
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignIdFile()"+" "+"SecurityException";
				errlog(se,errorMsg);
			}
			exceptionMsg = se.getMessage();
			return false;
		}catch(RuntimeException e){
			if(xmlSecu.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile()"+" "+"Exception"+" : ["+"RuntimeException"+" "+"발생"+"]"+" "+e.toString();
				log(errorMsg);
				errlog(errorMsg);
				errlog(e,"zenvetia.xml.util.XmlSignature of vrfSignFile()" + " " + "RuntimeException"+ " "+"발생");
			}
			else{
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile()"+" "+"Exception"+" : ["+"RuntimeException"+"]"+" "+e.toString();
				log(errorMsg);
				errlog(errorMsg);
				errlog(e,"zenvetia.xml.util.XmlSignature of vrfSignFile()" + " " + "RuntimeException");
			}
			exceptionMsg = e.getMessage();
			return false;			
		}catch(Exception e){
			if(xmlSecu.getErrorlangMode().equals("1")){
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile()"+" "+"Exception"+" : ["+"Exception"+" "+"발생"+"]"+" "+e.toString();
				log(errorMsg);
				errlog(errorMsg);
				errlog(e,"zenvetia.xml.util.XmlSignature of vrfSignFile()" + " " + "Exception"+ " "+"발생");
			}
			else{
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSignFile()"+" "+"Exception"+" : ["+"Exception"+"]"+" "+e.toString();
				log(errorMsg);
				errlog(errorMsg);
				errlog(e,"zenvetia.xml.util.XmlSignature of vrfSignFile()" + " " + "Exception");
			}
			exceptionMsg = e.getMessage();
			return false;
		}
	}
	
	/**
	 * SOAP file signing with key slot (keyOrder, keyType). The steps are those of signFile, but
	 * the Signature is always built for and inserted at "/Envelope/Header" with mode 3.
	 */
	public boolean soapSignFile(String signatureId, String xmlFile, String outputFile, int keyOrder, int keyType ){
		try{
			// 입력값 확인
			if(xmlSecu.getErrorlangMode().equals("1")) {
				slog("zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Input Data : "+"signatureId"+" ["+signatureId+"]"+"\n "+"xmlFile"+" ["+xmlFile+"]"+" "+"outputFile"+" ["+outputFile+"]"+"\n "+"keyOrder"+" ["+keyOrder+"]"+"\n "+"keyType"+" ["+keyType+"]");
			} else {
				slog("zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Input Data : "+"signatureId"+" ["+signatureId+"]"+"\n "+"xmlFile"+" ["+xmlFile+"]"+" "+"outputFile"+" ["+outputFile+"]"+"\n "+"keyOrder"+" ["+keyOrder+"]"+"\n "+"keyType"+" ["+keyType+"]");
			}
			// 입력값 오류확인
			chkTransformList();
			if(!showParamChkError()){
				if(xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : "+"["+"잘못된 Param 값이 있습니다. 확인 해 주십시오"+".]";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : "+"["+"wrong Param value check!"+"]";
					log(errorMsg);
					errlog(errorMsg);
				}
					return false;
			}else if(!XmlUtil.chkIsFile(xmlFile)) {
				if(xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : "+"xml"+"파일명"+" ["+xmlFile+"]"+" "+"이 존재하지 않습니다."+" "+"확인 해 주십시오"+".";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : "+"xml"+" "+"filename"+" ["+xmlFile+"]"+" "+"not found check!";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			byte[] cert = xmlSecu.getDerCertInfo(keyOrder,keyType);

			// 인증서 알고리즘 체크
			if(!isCertSignAlgo(cert)){
				if(xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "setSignatureAlgo()"
					+" "+"메소드에 인증서에 키 알고리즘만 맞는 "+"식별자"+"를 입력하세요."+" "+"현재"+" "+"입력값"+" : "+signatureAlgo;
					errlog(errorMsg);
				}
				else {
					errorMsg = "setSignatureAlgo()"
					+" "+"method"+" "+"invalid"+" "+"identfy"+"."
					+" "+"input"+" "+"value"+" : "+signatureAlgo;
					errlog(errorMsg);
				}
				return false;
			}
			// 인증서 검증
			if(!chkCert(keyOrder,keyType)){
				if(xmlSecu.getErrorlangMode().equals("1")) {
					// The default text is used only when errorMsg is empty. A message left by
					// chkCert is kept.
					if(errorMsg == null || errorMsg.equals(""))errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : ["+"인증서 검증 실패"+"]"+"\n"+" "+"eyOrder"+" ["+keyOrder+"]"+"\n "+"keyType"+" ["+keyType+"]";
					log(errorMsg);
					errlog(errorMsg);
				}
				else {
					if(errorMsg == null || errorMsg.equals(""))errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : ["+"cert verify failed"+"]"+"\n "+"keyOrder"+" ["+keyOrder+"]"+"\n "+"keyType"+" ["+keyType+"]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}
			// Manifest 처리.
			if(!ManifestProcessFile(xmlFile)){
				if(xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : ManifestProcessFile Error "+"xml파일명"+" ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
				}
				else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : ManifestProcessFile Error"+" "+"xml filename"+" ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			// 1. Reference를 생성한다.
			CreateReference createReference = new CreateReference(xmlSecu);
		
			createReference.setDigestMethod(digestMethodList);
			// References are built exactly as in signFile. The SOAP difference is only the fixed
			// position.
			String referenceString = createReference.getReferenceURI(referenceList,transformList,cidFilePath,referenceTypeList,manifestList, setManifestDataList , xmlFile);

			if(referenceString == null){
			  if(xmlSecu.getErrorlangMode().equals("1")) {
				  errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : Reference"+"생성"+" "+"실패"+" "+"xml"+"파일명"+" ["+xmlFile+"]";
				  log(errorMsg);
				  errlog(errorMsg);
			  }
			  else {
				  errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : Reference create"+" "+"failed"+" "+"xml filename"+" ["+xmlFile+"]";
				  log(errorMsg);
				  errlog(errorMsg);
			  }
			  return false;
			}

			// 2.서명한다.
			String signString = getNameSignatureGrammarFile(signatureId, canonicalAlgo, signatureAlgo, referenceString, setManifestDataList, keyOrder, keyType, xmlFile, "/Envelope/Header");

			if(signString == null){
				if(xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : xml"+"전자서명"+"생성"+" "+"실패"+" "+"xml"+"파일명"+" ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
				}
				else {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : xmlsignature create"+" "+"failed"+"."+" "+"xml filename"+" ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			if(xmlSecu.getErrorlangMode().equals("1")) {
				log("zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"xmlFile"+" ["+xmlFile+"]"+" "+"전자서명"+" "+"성공");
			} else {
				log("zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"xmlFile"+" ["+xmlFile+"]"+" "+"signature"+" "+"success");
			}

			// 3. 원문XML에 전자서명값을 붙이는 작업.
			AppString appString = new AppString(xmlSecu);

			// The tag and mode are fixed. The leading "/" is passed as it is, unlike the
			// positional signFile, which strips it.
			String appendSign = appString.AppStringFile(xmlFile, signString, "/Envelope/Header", 3);

			if(appendSign == null){
				if(xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : xml"+"원문"+"에"+" "+"XML전자서명"+" "+"추가"+" "+"실패"+"\n"+" "+"xml"+"파일명"+" ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
				}
				else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : XML signature add"+" "+"failed"+"\n "+"xml filename"+" ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			//-- 처음 root엘리먼트 값. xml signature서명 값 추가하기.
			String finalSign=xmlProfession;
			finalSign += appendSign;

			// Written with file_encoding; the declaration comes from sign_encoding.
			if(XmlUtil.genFileCreate(outputFile, finalSign ,file_encoding)){
				return true;
			}
			else{
				if(xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : genFileCreate Error"+"\n "+"파일명"+" ["+outputFile+"]"+"를 생성하는데"+" "+"실패";
					log(errorMsg);
					errlog(errorMsg);
				}
				else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Error : genFileCreate Error"+"\n "+"filename"+" ["+outputFile+"]"+" "+"create failed";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}
		} catch(SecurityException se){
			if(xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Exception : "+"권한 설정 확인";
				log(errorMsg);
				errlog(errorMsg);
				errlog(se,"zenvetia.xml.util.XmlSignature of soapSignFile()" + " " + "SecurityException"+ " "+"발생");
			}
			else {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Exception : "+"Security grant check";
				log(errorMsg);
				errlog(errorMsg);
				errlog(se,"zenvetia.xml.util.XmlSignature of soapSignFile()" + " " + "SecurityException");
			}
			exceptionMsg = se.getMessage();
			return false;
		} catch(Exception e) {
			if(xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Exception : "+e.getMessage()+"\n "+"xml파일명"+" ["+xmlFile+"]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e,"zenvetia.xml.util.XmlSignature of soapSignFile()" + " " + "Exception"+ " "+"발생");
			}
			else {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile()"+" "+"Exception : "+e.getMessage()+"\n "+"xml filename"+" ["+xmlFile+"]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e,"zenvetia.xml.util.XmlSignature of soapSignFile()" + " " + "Exception");
			}
			exceptionMsg = e.getMessage();
			return false;
		} finally{
			// Clears the per-signature lists on every exit when isClear is true.
			if(isClear){
				clearVariable();
			}
		}
	}

	/**
	 * Null signatureId, then the PEM SOAP overload.
	 */
	public boolean soapEncPassSignFile(String xmlFile, String outputFile, String signCert, String signKey, String encPasswd){
		return soapEncPassSignFile(null, xmlFile, outputFile, signCert, signKey, encPasswd);
	}

	/**
	 * PEM 형식의 인증서와 개인키를 DER로 변환한 뒤 SOAP 서명한다.
	 */
	public boolean soapEncPassSignFile(String signatureId, String xmlFile, String outputFile, String signCert, String signKey, String encPasswd){
		// Conversion failures return false before any logging, padding or clearing.
		byte[] signcertbyte = cert_pemToder(signCert);
		if(signcertbyte == null){
			return false;
		}
		byte[] signkeybyte = key_pemToder(signKey);
		if(signkeybyte == null){
			return false;
		}
		// encPasswd goes on unchanged as passwd.
		return soapSignFile(signatureId, xmlFile, outputFile, signcertbyte, signkeybyte, encPasswd);
	}

	/**
	 * Null signatureId, then the DER SOAP overload.
	 */
	public boolean soapSignFile(String xmlFile, String outputFile, byte[] byteCert, byte[] byteKey, String passwd){
		return soapSignFile(null, xmlFile, outputFile, byteCert, byteKey, passwd);
	}

	/*
	 * XML 전자서명을 생성한다.
	 */

	/**
	* SOAP 문장에 대한 전자서명을 생성한다. 실패시 false를 반환한다.
	* 
	* @param signatureId 전자서명 Signature 영역에 표시되는 서명값에 대한 ID값
	* @param xmlFile XML 문서 파일명. (전자서명값 삽입전의 원본XML파일)
	* @param outputFile 전자서명값이 포함된 서명 XML 문서가 생성되는 파일명
	* @param byteCert 서명용 인증서
	* @param byteKey 서명용 개인키
	* @param passwd byteKey에 대한 비밀번호
	* @return 성공시 outputFile로 파일 생성, 에러시 false
	*/
	public boolean soapSignFile(String signatureId, String xmlFile, String outputFile, 
															byte[] byteCert, byte[] byteKey, String passwd) {
		// Same as the key-slot SOAP form, but with a DER certificate, key and password from the
		// caller and chkCert(byte[], byte[], String).
		try {
			// 로그 메시지 출력
			if(xmlSecu.getErrorlangMode().equals("1")) {
				slog("zenvetia.xml.util.XmlSignature of soapSignFile() Input Data : signatureId ["+signatureId+"]\n xmlFile ["+xmlFile+"] outputFile ["+outputFile+"]");
			}else {
				slog("zenvetia.xml.util.XmlSignature of soapSignFile() Input Data : signatureId ["+signatureId+"]\n xmlFile ["+xmlFile+"] outputFile ["+outputFile+"]");
			}

			// 입력변수 check
			chkTransformList();
			
			if(showParamChkError() == false) {
				if(xmlSecu.getErrorlangMode().equals("1")) {
					// In this block errorMsg is assigned after logging, so the logged text and
					// errorMsg are built separately with the same content.
					log("zenvetia.xml.util.XmlSignature of soapSignFile() Error : [잘못된 Param 값이 있습니다. 확인 해 주십시오.]");
					errlog("zenvetia.xml.util.XmlSignature of soapSignFile() Error : [잘못된 Param 값이 있습니다. 확인 해 주십시오.]");
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : [잘못된 Param 값이 있습니다. 확인 해 주십시오.]";
					return false;
				}else {
					log("zenvetia.xml.util.XmlSignature of soapSignFile() Error : [wrong Param value check!]");
					errlog("zenvetia.xml.util.XmlSignature of soapSignFile() Error : [wrong Param value check!]");
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : [wrong Param value check!]";
					return false;
				}
			}
                        
			// 파일 존재 유무 check
			if (XmlUtil.chkIsFile(xmlFile) == false){
				if(xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : xml파일명 ["+xmlFile+"] 이 존재하지 않습니다. 확인 해 주십시오.";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : xml filename ["+xmlFile+"] not found check!";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}
			}
      
			// 입력된 인증서에서 판독된 SignatureAlgorithm객체 변환 ID와 setSignatureAlgo()함수로 입력된 값이 동일한지 체크	
			if(isCertSignAlgo(byteCert) == false){
				if(xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "setSignatureAlgo() 메소드에 인증서에 키 알고리즘만 맞는 식별자를 입력하세요. 현재 입력값 : "+this.signatureAlgo;
					errlog(errorMsg);
					return false;
				}else {
					errorMsg = "setSignatureAlgo() method invalid identfy. input value : "+this.signatureAlgo;
					errlog(errorMsg);
					return false;
				}
			}
			
			// 입력된 인증서와 개인키 검증 처리
			if(chkCert(byteCert, byteKey, passwd) == false){
				if(xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : [인증서 검증 실패]";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : [cert verify failed]";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}
			}

			if(ManifestProcessFile(xmlFile) == false) {
				if(xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : ManifestProcessFile Error xml파일명 ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : ManifestProcessFile Error xml filename ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}
			}
                        
			//Reference 생성
			CreateReference CReference = new CreateReference(xmlSecu);
			CReference.setDigestMethod(digestMethodList);
			String referenceString = CReference.getReferenceURI(referenceList, transformList, cidFilePath, referenceTypeList, manifestList, setManifestDataList, xmlFile);
			if(referenceString == null) {
				if(xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : Reference생성 실패 xml파일명 ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : Reference create failed. xml filename ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}
			}


			// 전자서명값 생성 
			String signString = null;
			// The fixed SOAP header position goes to the helper, so no root search happens.
			signString = getNameSignatureGrammarFile(signatureId, canonicalAlgo, signatureAlgo, referenceString, setManifestDataList, byteCert, byteKey, passwd, xmlFile, "/Envelope/Header");
			if(signString == null){
				if(xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : xml전자서명생성 실패 xml파일명 ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error :  xmlsignature create failed. xml filename ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}
			}else{
				if(xmlSecu.getErrorlangMode().equals("1")) {
					log("zenvetia.xml.util.XmlSignature of soapSignFile() xmlFile ["+xmlFile+"] 전자서명 성공");
				}else {
					log("zenvetia.xml.util.XmlSignature of soapSignFile() xmlFile ["+xmlFile+"] signature success");
				}
			}
                        
			AppString AppString1 = new AppString(xmlSecu);
			//전자서명결과를 원본문서에 합성
			String appendSign = null;
			// Fixed position and mode 3, as in the key-slot SOAP form.
			appendSign = AppString1.AppStringFile(xmlFile, signString, "/Envelope/Header", 3);

			if(appendSign == null) {
				if(xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : xml원문에 XML전자서명 추가 실패\n xml파일명 ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : XML signature add failed\n xml filename ["+xmlFile+"]";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}
			}
                        
			String finalSign = xmlProfession;
			finalSign = finalSign+appendSign;
			
			//생성된 전자서명 추가된 파일생성
			if(XmlUtil.genFileCreate(outputFile, finalSign, file_encoding)==false){
				if(xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : genFileCreate Error\n 파일명 ["+outputFile+"]를 생성하는데 실패";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Error : genFileCreate Error\n filename ["+outputFile+"] create failed";
					log(errorMsg);
					errlog(errorMsg);
					return false;
				}
			}
                        
			// Output written successfully.
			return true;
		} catch(SecurityException se) {
			if(xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Exception : 권한 설정 확인";
				log(errorMsg);
				errlog(errorMsg);
				errlog(se, "zenvetia.xml.util.XmlSignature of soapSignFile() SecurityException 발생");
			}else {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Exception : Security grant check";
				log(errorMsg);
				errlog(errorMsg);
				errlog(se, "zenvetia.xml.util.XmlSignature of soapSignFile() SecurityException");
			}
			exceptionMsg = se.getMessage();
			return false;
		} catch(Exception e) {
			if(xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Exception xml파일명 ["+xmlFile+"]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of soapSignFile() Exception 발생");
			}else {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignFile() Exception xml filename ["+xmlFile+"]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of soapSignFile() Exception");
			}
			exceptionMsg = e.getMessage();
			return false;
		} finally {
			if(isClear) {
				clearVariable();
			}
		}
	}

	/**
	* SOAP 문장에 대한 전자서명을 생성한다. 실패시 false를 반환한다
	* 
	* @param xmlFile XML 문서 파일명. (전자서명값 삽입전의 원본XML파일)
	* @param outputFile 전자서명값이 포함된 서명 XML 문서가 생성되는 파일명
	* @param keyOrder 개인키 선택시 순번
	* @param keyType 개인키 선택시 개인키 Type
	* @return 성공시 outputFile로 파일 생성, 에러시 false
	*/	
	public boolean soapSignFile(String xmlFile, String outputFile, int keyOrder, int keyType) {
		// Key-slot SOAP file signing without an Id.
		return soapSignFile(null, xmlFile, outputFile, keyOrder, keyType);
	}


	/**
	* SOAP 문장에 대한 전자서명을 생성한다. 실패시 null을 반환한다.
	* 
	* @param signatureId 전자서명 Signature 영역에 표시되는 서명값에 대한 ID값
	* @param xmlData XML 전자서명 대상 문서. 
	* @param keyOrder 개인키 선택시 순번
	* @param keyType 개인키 선택시 개인키 Type
	* @return 전자서명 처리된 XML 문자열, 에러시 null을 반환
	*/	
	public String soapSignData(String signatureId, String xmlData, int keyOrder, int keyType) {
		// SOAP string signing with key slot (keyOrder, keyType). Returns the declaration plus the
		// envelope with the Signature at "/Envelope/Header", or null.
		String signString = null;

		try {
			if(xmlSecu.getErrorlangMode().equals("1")) {
				// 로그 메시지 출력, 입력데이터
				slog("zenvetia.xml.util.XmlSignature of soapSignFile() Input Data : signatureId ["+signatureId+"]\n xmlData ["+xmlData+"] keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]");
			}else {
				// 로그 메시지 출력, 입력데이터
				slog("zenvetia.xml.util.XmlSignature of soapSignFile() Input Data : signatureId ["+signatureId+"]\n xmlData ["+xmlData+"] keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]");
			}

			chkTransformList();
			
			// 입력변수 check
			if(showParamChkError() == false) {
				if(xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData() Error : [잘못된 Param 값이 있습니다. 확인 해 주십시오.]";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData() Error : [wrong Param value check!]";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}
			}

			// 입력된 인증서에서 판독된 SignatureAlgorithm객체 변환 ID와 setSignatureAlgo()함수로 입력된 값이 동일한지 체크	
			byte[] cert;
			cert = xmlSecu.getDerCertInfo(keyOrder, keyType);

			if(isCertSignAlgo(cert) == false){
				if(xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "setSignatureAlgo() 메소드에 인증서에 키 알고리즘만 맞는 식별자를 입력하세요. 현재 입력값 : "+this.signatureAlgo;
					errlog(errorMsg);
					return null;
				}else {
					errorMsg = "setSignatureAlgo() method invalid identfy. input value : "+this.signatureAlgo;
					errlog(errorMsg);
					return null;
				}
			}
        
			// 입력된 인증서 검증 처리
			if(chkCert(keyOrder, keyType) == false) {
				if(xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : [인증서가 유효하지 않습니다. 확인 해 주십시오.]\n keyOrder ["+keyOrder+"\n keytype ["+keyType+"]";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : [cert is invalid check!]\n keyOrder ["+keyOrder+"\n keytype ["+keyType+"]";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}
			}


			// Manifest 처리
			boolean manRete = ManifestProcessData(xmlData);
			if( manRete == false) {
				if(xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : ManifestProcessData Error\n xmlData ["+xmlData+"]";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : ManifestProcessData Error\n xmlData ["+xmlData+"]";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}
			}

			//Reference 생성 처리
			CreateReference CReference = new CreateReference(xmlSecu);
			CReference.setDigestMethod(digestMethodList);
			// References take attachments from cidFileData.
			String referenceString = CReference.getReferenceDataURI(referenceList, transformList, cidFileData, referenceTypeList, manifestList, setManifestDataList, xmlData);
			if(referenceString == null) {
				if(xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : getReferenceDataURI Error\n Reference 처리 중 에러 발생";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : getReferenceDataURI Error\n Reference procss Error";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}
			}
      
			// 전자서명값 생성 
			signString = getNameSignatureGrammarData(signatureId, canonicalAlgo, signatureAlgo, referenceString, setManifestDataList, keyOrder, keyType, xmlData, "/Envelope/Header");
			if(signString == null){
				if(xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : getNameSignatureGrammarData Error\n 전자서명 처리 중 에러 발생";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : getNameSignatureGrammarData Error\n signature procss Error";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}
			}else{
				if(xmlSecu.getErrorlangMode().equals("1")) {
					log("zenvetia.xml.util.XmlSignature of soapSignData() xmlData ["+xmlData+"] 전자서명 성공");
				}else {
					log("zenvetia.xml.util.XmlSignature of soapSignData() xmlData ["+xmlData+"] signature success");
				}
			}
                        
			AppString AppString1 = new AppString(xmlSecu);
			//전자서명결과를 원본문서에 합성
			String appendSign = null;
			// Fixed tag and mode, as in the file form.
			appendSign = AppString1.AppStringData(xmlData, signString, "/Envelope/Header", 3);

			if(appendSign == null) {
				if(xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : AppStringData Error\n 전자서명 추가 처리 중 에러 발생";
					log(errorMsg);
					errlog(errorMsg);
					return null;
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : AppStringData Error\n signature add procss Error";
					log(errorMsg);
					errlog(errorMsg);
					return null;	
				}
			}
                        
			String finalSign = xmlProfession;
			finalSign = finalSign+appendSign;
			
			// Nothing is written. The declaration plus the envelope is returned.
			return finalSign;
    } catch(Exception e) {
			if(xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Exception ["+e.toString()+"]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of soapSignData Exception 발생");
			}else {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Exception ["+e.toString()+"]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of soapSignData Exception");
			}
			exceptionMsg = e.getMessage(); 
            return null;
		} finally {
			
			if(isClear) {
				clearVariable();
			}
		}
	}

	/**
	* 인증서 관련 입력변수가 Base64로 가공되어있는 경우 데이터를 각 포멧에 맞춰 삽입한다.
	*
	* @param xmlData XML 전자서명 대상 문서. 
	* @param signCert 인증서 Base64 설정 변수. 
	* @param signKey 개인키 Base64 설정 변수. 
	* @param encPasswd 개인키 비밀번호
	* @return 전자서명 처리된 XML 문자열, 에러시 null을 반환
	*/

	public String soapEncPassSignData(String xmlData, String signCert, String signKey, String encPasswd) {
		// Null signatureId, then the PEM SOAP string overload.
		return soapEncPassSignData(null, xmlData, signCert, signKey, encPasswd);
	}

	/**
	* 인증서 관련 입력변수가 Base64로 가공되어있는 경우 데이터를 각 포멧에 맞춰 삽입한다.
	*
	* @param signatureId 전자서명 Signature 영역에 표시되는 서명값에 대한 ID값
	* @param xmlData XML 전자서명 대상 문서. 
	* @param signCert 인증서 Base64 설정 변수. 
	* @param signKey 개인키 Base64 설정 변수. 
	* @param encPasswd 개인키 비밀번호
	* @return 전자서명 처리된 XML 문자열, 에러시 null을 반환
	*/

	public String soapEncPassSignData(String signatureId, String xmlData, String signCert, String signKey, String encPasswd) {
    // The PEM inputs are converted to DER, and the call returns null if either conversion fails.
    byte[] signcertbyte = cert_pemToder(signCert);
		if(signcertbyte == null){
			return null;
		}
                
    byte[] signkeybyte = key_pemToder(signKey);
		if(signkeybyte == null){
			return null;
		}
                
		// encPasswd goes on unchanged as passwd.
		return  soapSignData(signatureId, xmlData, signcertbyte, signkeybyte, encPasswd);
	}


	/**
	* SOAP  문장에 대한 전자서명을 생성한다. 실패시 null을 반환한다.
	* 
	* @param xmlData XML 문서 데이터.
	* @param byteCert 서명용 인증서
	* @param byteKey 서명용 개인키
	* @param passwd byteKey에 대한 비밀번호
	* @return 전자서명 처리된 XML 문자열, 에러시 null을 반환
	*/
	public String soapSignData(String xmlData, byte[] byteCert, byte[] byteKey, String passwd) {
		// Null signatureId, then the DER SOAP string overload.
		return soapSignData(null, xmlData, byteCert, byteKey, passwd);
	}


	/**
	 * <h3>SOAP XML DATA 서명 method</h3>
	 * 
	 * @param signatureId     Signature ID
	 * @param xmlData         Signature 하고자 하는 String(xml)
	 * @param byteCert        DER, Base64 형태로 읽어들인 바이트 값 [필수]
	 * @param byteKey         DER, Base64 형태로 읽어들인 바이트값
	 * @param passwd          byteKey의 패스워드
	 * @return Signgature Signed String
	 */
	public String soapSignData(String signatureId, String xmlData, byte[] byteCert, byte[] byteKey, String passwd) {
		// SOAP string signing with DER credentials from the caller. Otherwise it behaves like the
		// key-slot form.
		try {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				slog("zenvetia.xml.util.XmlSignature of soapSignFile() Input Data : signatureId [" + signatureId
						+ "]\n xmlData [" + xmlData + "]");
			} else {
				slog("zenvetia.xml.util.XmlSignature of soapSignFile() Input Data : signatureId [" + signatureId
						+ "]\n xmlData [" + xmlData + "]");
			}
			chkTransformList(); // 설정한 메소드 체크

			// 필수입력 값을 체크한다.
			if (!showParamChkError()) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData() Error : [잘못된 Param 값이 있습니다. 확인 해 주십시오.]";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData() Error : [wrong Param value check!]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return null;
			}

			// 인증서 알고리즘 값 체크한다.
			if (!isCertSignAlgo(byteCert)) {

				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "setSignatureAlgo() 메소드에 인증서에 키 알고리즘만 맞는 식별자를 입력하세요. 현재 입력값 : "
							+ signatureAlgo;
					errlog(errorMsg);
				} else {
					errorMsg = "setSignatureAlgo() method invalid identfy. input value : " + signatureAlgo;
					errlog(errorMsg);
				}
				return null;
			}

			// 인증서 유효성 체크
			if (!chkCert(byteCert, byteKey, passwd)) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : [인증서가 유효하지 않습니다. 확인 해 주십시오.]";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : [cert is invalid check!]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return null;
			}

			// Manifest 데이터를 처리한다.
			if (!ManifestProcessData(xmlData)) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : ManifestProcessData Error\n xmlData ["
							+ xmlData + "]";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : ManifestProcessData Error\n xmlData ["
							+ xmlData + "]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return null;
			}
			CreateReference CReference = new CreateReference(xmlSecu);
			CReference.setDigestMethod(digestMethodList);
			// Attachment bytes come from cidFileData, as in every string-signing method.
			String referenceString = CReference.getReferenceDataURI(referenceList, transformList, cidFileData,
					referenceTypeList, manifestList, setManifestDataList, xmlData);
			if (referenceString == null) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : getReferenceDataURI Error\n Reference 처리 중 에러 발생";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : getReferenceDataURI Error\n Reference procss Error";
					log(errorMsg);
					errlog(errorMsg);
				}
				return null;
			}

			// 서명 데이터 생성
			String signString = getNameSignatureGrammarData(signatureId, canonicalAlgo, signatureAlgo, referenceString,
					setManifestDataList, byteCert, byteKey, passwd, xmlData, "/Envelope/Header");

			if (signString == null) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : getNameSignatureGrammarData Error\n 전자서명 처리 중 에러 발생";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : getNameSignatureGrammarData Error\n signature procss Error";
					log(errorMsg);
					errlog(errorMsg);
				}
				return null;
			}
			if (xmlSecu.getErrorlangMode().equals("1")) {
				log("zenvetia.xml.util.XmlSignature of soapSignData() xmlData [" + xmlData + "] 전자서명 성공");
			} else {
				log("zenvetia.xml.util.XmlSignature of soapSignData() xmlData [" + xmlData + "] signature success");
			}
			// 서명을 SOAP Header에 붙인다.
			AppString AppString = new AppString(xmlSecu);
			// Fixed "/Envelope/Header" tag with mode 3, the leading "/" kept.
			String appendSign = AppString.AppStringData(xmlData, signString, "/Envelope/Header", 3);

			if (appendSign == null) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : AppStringData Error\n 전자서명 추가 처리 중 에러 발생";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Error : AppStringData Error\n signature add procss Error";
					log(errorMsg);
					errlog(errorMsg);
				}
				return null;
			} else {
				// 서명이 끝나면 profession을 붙여준다.
				String finalSign = xmlProfession;
				finalSign += appendSign;
				return finalSign;
			}
		} catch (Exception e) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Exception [" + e.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of soapSignData Exception 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlSignature of soapSignData Exception [" + e.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of soapSignData Exception");
			}
			// 예외 메시지를 exceptionMsg에 보관한다.
			exceptionMsg = e.getMessage();
			return null;
		} finally {
			// Clears the per-signature lists on every exit when isClear is true.
			if (isClear)
				clearVariable(); // 변수 초기화
		}
	}

	/**
	 * <h3>SOAP XML DATA 서명 method</h3>
	 * 
	 * @param xmlData         Signature 하고자 하는 String(xml)
	 * @param keyOrder        키 순서
	 * @param keyType         키 종류
	 * @return Signgature Signed String
	 */
	public String soapSignData(String xmlData, int keyOrder, int keyType) {
		// Key-slot SOAP string signing without an Id.
		return soapSignData(null, xmlData, keyOrder, keyType);
	}

	/**
	 * G2B SOAP XML File 검증 함수
	 * 
	 * @param xmlFile         SOAP 검증하고자 하는 XML File
	 * @return boolean 결과
	 */
	public boolean vrfG2BSoapSignFile(String xmlFile) {
		// An empty attachment list, so the document is verified without extra files.
		ArrayList attcheList = new ArrayList();
		return vrfG2BSoapSignFile(xmlFile, attcheList);
	}

	/**
	 * @param xmlFile         G2B SOAP 검증하고자 하는 XML File
	 * @param attcheList      전자서명 검증과 관련한 첨부파일들을 arraylist로 담는다.
	 * @return boolean 결과
	 */
	public boolean vrfG2BSoapSignFile(String xmlFile, ArrayList attcheList) {
		// Logs the input and delegates to vrfSoapSignFile. Nothing else is checked here.
		slog("zenvetia.xml.util.XmlSignature of vrfG2BSoapSignFile() Input Data : xmlFile [" + xmlFile + "]");
		return vrfSoapSignFile(xmlFile, attcheList);
	}

	/**
	 * G2B SOAP XML data 검증 함수
	 * 
	 * @param xmlData         SOAP 검증하고자 하는 XML data
	 * @param attcheList      전자서명 검증과 관련한 첨부파일들을 arraylist로 담는다.
	 * @return boolean 결과
	 */
	public boolean vrfG2BSoapSignData(String xmlData, ArrayList attcheList) {
		// Logs the input and delegates to vrfSoapSignData.
		slog("zenvetia.xml.util.XmlSignature of vrfG2BSoapSignData() Input Data : xmlData [" + xmlData + "]");
		return vrfSoapSignData(xmlData, attcheList);
	}

	/**
	 * SOAP XML 서명 검증 함수
	 * 
	 * @param xmlFile         SOAP 검증하고자 하는 XML File
	 * @return boolean 결과
	 */
	public boolean vrfSoapSignFile(String xmlFile) {
		// Verification with no attachments.
		ArrayList attcheList = new ArrayList();
		return vrfSoapSignFile(xmlFile, attcheList);
	}

	/**
	 * @param xmlFile         SOAP 검증하고자 하는 XML File
	 * @param attcheList      전자서명 검증과 관련한 첨부파일들을 arraylist로 담는다.
	 * @return boolean 결과
	 */
	public boolean vrfSoapSignFile(String xmlFile, ArrayList attcheList) {

		// Checks that every attachment path and the document exist, then verifies each Signature
		// in order with its 1-based count, stopping at the first failure.
		try {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				slog("zenvetia.xml.util.XmlSignature of vrfSoapSignFile() Input Data : xmlFile [" + xmlFile + "]");
			} else {
				slog("zenvetia.xml.util.XmlSignature of vrfSoapSignFile() Input Data : xmlFile [" + xmlFile + "]");
			}

			// 첨부파일 유무 체크 check
			for (int i = 0; i < attcheList.size(); i++) {
				// The first missing attachment fails the call before the document is even read.
				String attachfilepath = (String) attcheList.get(i);
				if (!XmlUtil.chkIsFile(attachfilepath)) {
					if (xmlSecu.getErrorlangMode().equals("1")) {
						errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : attcheList에 들어있는 [" + attachfilepath
								+ "] 이 존재하지 않습니다. 확인 해 주십시오.";
						log(errorMsg);
						errlog(errorMsg);
					} else {
						errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : attcheList input list ["
								+ attachfilepath + "] not found check!";
						log(errorMsg);
						errlog(errorMsg);
					}
					return false;
				}
			}

			if (!XmlUtil.chkIsFile(xmlFile)) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : [" + xmlFile
							+ "] 이 존재하지 않습니다. 확인 해 주십시오.";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : [" + xmlFile
							+ "] not found check!";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			// 다중 서명 검증을 위해 SearchSignature를 이용한다.
			SearchSignature _SearchSig = new SearchSignature(sign_encoding);

			// The document is read with file_encoding, as in vrfSignFile.
			_SearchSig.InfoSignature(XmlUtil.readStringFileName(xmlFile, file_encoding), "Signature");

			// 서명값 저장
			ArrayList signatureArray = _SearchSig.getSignature();
			if (signatureArray.size() == 0) {
				if (xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "[" + xmlFile + "] 전자서명되지 않은 문서입니다. 서명된 문서를 입력하세요.";
					log(errorMsg);
					errlog(errorMsg);
				} else {
					errorMsg = "[" + xmlFile + "] not signed xml. check!";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			// 각 서명값들을 검증
			for (int i = 0; i < signatureArray.size(); i++) {
				// The private verifier repeats the attachment and file checks for each signature.
				String _SignatureString = xmlProfession + (String) signatureArray.get(i);
				if (!vrfSoapSignFile(xmlFile, _SignatureString, attcheList, i + 1)) {
					if (xmlSecu.getErrorlangMode().equals("1")) {
						errorMsg = "[" + xmlFile + "]의 전자서명 값[" + _SignatureString + "]을 검증하는데 Error";
						log(errorMsg);
						errlog(errorMsg);
					} else {
						errorMsg = "[" + xmlFile + "] signvalue[" + _SignatureString + "] verify Error";
						log(errorMsg);
						errlog(errorMsg);
					}
					return false;
				}
			}
			return true;
		} catch (SAXException sax) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Exception : SaxException 발생 [" + sax.toString()
						+ "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(sax, "zenvetia.xml.util.XmlSignature of vrfSoapSignFile SAXException 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile SAXException : " + sax.getMessage();
				log(errorMsg);
				errlog(errorMsg);
				errlog(sax, "zenvetia.xml.util.XmlSignature of vrfSoapSignFile SAXException");
			}

			// 예외 메시지를 exceptionMsg에 보관한다.
			exceptionMsg = sax.getMessage();
			return false;
		} catch (SecurityException se) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile SecurityException : [권한 설정 확인]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(se, "zenvetia.xml.util.XmlSignature of vrfSoapSignFile SecurityException 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile SecurityException : [Security grant check]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(se, "zenvetia.xml.util.XmlSignature of vrfSoapSignFile SecurityException");
			}

			// 예외 메시지를 exceptionMsg에 보관한다.
			exceptionMsg = se.getMessage();
			return false;
		} catch (java.lang.RuntimeException _re) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile RuntimeException : [" + _re.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(_re, "zenvetia.xml.util.XmlSignature of vrfSoapSignFile RuntimeException 발생");
				exceptionMsg = _re.getMessage();
			} else {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile RuntimeException : [" + _re.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(_re, "zenvetia.xml.util.XmlSignature of vrfSoapSignFile RuntimeException");
			}

			// 예외 메시지를 exceptionMsg에 보관한다.
			exceptionMsg = _re.getMessage();
			return false;
		} catch (Exception e) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Exception : [" + e.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Exception 발생");
			} else {
				errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Exception : [" + e.toString() + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Exception");
			}

			// 예외 메시지를 exceptionMsg에 보관한다.
			exceptionMsg = e.getMessage();
			return false;
		}
	}

	/* XmlSignature	클래스
	 *
	 *  용도 : xml 서명 및 검증 기능을 수행
	 */

    private boolean vrfSoapSignFile(String xmlFile, String signatureString, ArrayList attcheList, int count)  {
        // Verifies one Signature of a SOAP file: existence checks, extraction, choice of
        // certificate, reference digests including attachments, then the signature value. The
        // certificate from the file's BinarySecurityToken is preferred, and the certificate inside
        // the signature is used only when no token text is found.
        try {
            boolean chkBoolean = false;

            if ( xmlSecu.getErrorlangMode().equals("1") ) {
                slog("zenvetia.xml.util.XmlSignature of vrfSoapSignFile() Input Data : xmlFile ["+xmlFile+"]\n"+
                     " signatureString ["+signatureString+"]");
            }
            else {
                slog("zenvetia.xml.util.XmlSignature of vrfSoapSignFile() Input Data : xmlFile ["+xmlFile+"]\n"+
                     " signatureString ["+signatureString+"]");
            }

            /****************************************************
            // Step00: 첨부 파일 검증
            *****************************************************/
            for ( int i = 0 ; i < attcheList.size() ; i++ ) {
                String attachfilepath = (String) attcheList.get(i);
                if ( ! XmlUtil.chkIsFile(attachfilepath) ) {
                    if ( xmlSecu.getErrorlangMode().equals("1") ) {
                        errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : attcheList에 들어있는 ["+attachfilepath+"] 이 존재하지 않습니다. 확인 해 주십시오.";
                        log(errorMsg);
                        errlog(errorMsg);
                    }
                    else {
                        errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : attcheList input list ["+attachfilepath+"] not found check!";
                        log(errorMsg);
                        errlog(errorMsg);
                    }

                    return false;
                }
            }

            /****************************************************
            // Step01: xmlFile 존재 확인
            *****************************************************/
            if ( ! XmlUtil.chkIsFile(xmlFile) ) {
                if ( xmlSecu.getErrorlangMode().equals("1") ) {
                    errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : ["+xmlFile+"] 이 존재하지 않습니다. 확인 해 주십시오.";
                    log(errorMsg);
                    errlog(errorMsg);
                }
                else {
                    errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : ["+xmlFile+"] not found check!";
                    log(errorMsg);
                    errlog(errorMsg);
                }

                return false;
            }

            /****************************************************
            // Step02: 전자서명 기본 정보 추출
            *****************************************************/
            AbstractionSign AbstractionSign1 = new AbstractionSign(xmlSecu); // 전자서명 기본 정보 추출
            // Extraction parses this one Signature's text, not the whole document.
            chkBoolean = AbstractionSign1.VrfInfoSignData(signatureString);

            if ( ! chkBoolean ) {
                if ( xmlSecu.getErrorlangMode().equals("1") ) {
                    errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : ["+signatureString+"] 에서 전자서명 검증 모듈 추출 실패";
                    log(errorMsg);
                    errlog(errorMsg);
                }
                else {
                    errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : ["+signatureString+"] sign verify failed!";
                    log(errorMsg);
                    errlog(errorMsg);
                }

                return false;
            }

            /****************************************************
            // += Step 02-1: BinarySecurityToken XML에서 추출
            // 인증서를 파일로부터 추출하여 사용하고, 없으면 서명 정보의 인증서를 사용
            *****************************************************/
            SearchBinarySecurityToken searchX509 = new SearchBinarySecurityToken(sign_encoding);
            String tempX509 = searchX509.InfoX509File(xmlFile,"BinarySecurityToken");

            // Token text that is not blank is wrapped into PEM: the output of
            // StringUtil.insertCRLF goes between BEGIN and END CERTIFICATE lines and is recorded
            // in X509CertPEMList.
            if ( ! tempX509.trim().equals("") ) {
                tempX509 = "-----BEGIN CERTIFICATE-----\n" + StringUtil.insertCRLF(tempX509) + "-----END CERTIFICATE-----\n";
                X509CertPEMList.add(tempX509);
            }
            else {
                // Without a token, the certificate inside the signature is used and recorded
                // instead.
                tempX509 = AbstractionSign1.getX509CertString();
                X509CertPEMList.add(AbstractionSign1.getX509CertString());
            }

            // Validation here and the signature check below both use the chosen certificate,
            // tempX509.
            if ( ! chkCert(tempX509) ) {
                if ( xmlSecu.getErrorlangMode().equals("1") ) {
                    errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : 인증서가 유효하지 않습니다. 확인 해 주십시오.\n인증서 ["+AbstractionSign1.getX509CertString()+"]";
                    log(errorMsg);
                    errlog(errorMsg);
                }
                else {
                    errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : cert is invalid check!\ncert ["+AbstractionSign1.getX509CertString()+"]";
                    log(errorMsg);
                    errlog(errorMsg);
                }

                return false;
            }

            /****************************************************
            // Step03: attcheList 첨부된 파일 검증 + 문서 reference 검증
            *****************************************************/
            CreateReference CreateReference1 = new CreateReference(xmlSecu);
            // The digest methods declared in the signature drive the recomputation.
            CreateReference1.setIsDigestMethod(AbstractionSign1.getreferenceDigestMethod()); // 다이제스트 방식 설정
            // This overload of isReferenceDataURI also receives attcheList, so reference digests
            // can cover the attachment files.
            chkBoolean = CreateReference1.isReferenceDataURI(AbstractionSign1.getReferenceList() , AbstractionSign1.getTramsformList() , AbstractionSign1.getreferenceDigest() , attcheList , AbstractionSign1.getReferenceListType() , XmlUtil.readStringFileName(xmlFile, file_encoding) );

            if ( ! chkBoolean ) {
                if ( xmlSecu.getErrorlangMode().equals("1") ) {
                    errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : isReferenceDataURI Error\n ["+xmlFile+"] Reference 검증 실패";
                    log(errorMsg);
                    errlog(errorMsg);
                }
                else {
                    errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : isReferenceDataURI Error\n ["+xmlFile+"] Reference verify failed";
                    log(errorMsg);
                    errlog(errorMsg);
                }

                return false;
            }

            /****************************************************
            // 전자서명 검증
            *****************************************************/
            VrfSignXml vsx = new VrfSignXml(xmlSecu);
            // count goes on unchanged, as in vrfSignFile.
            chkBoolean = vsx.VrfSigXmlFile(AbstractionSign1.getCanonicalAlgorithm() , AbstractionSign1.getSignatureAlgorithm() , AbstractionSign1.getSignedData() , AbstractionSign1.getSignatureValue() , tempX509 , xmlFile, count );
            if ( ! chkBoolean ) {
                if ( xmlSecu.getErrorlangMode().equals("1") ) {
                    errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : VrfSigXmlFile Error\n ["+xmlFile+"] 전자서명 검증 실패";
                    log(errorMsg);
                    errlog(errorMsg);
                }
                else {
                    errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : VrfSigXmlFile Error\n ["+xmlFile+"] signature verify failed";
                    log(errorMsg);
                    errlog(errorMsg);
                }

                return false;
            }

            if ( xmlSecu.getErrorlangMode().equals("1") ) {
                log("zenvetia.xml.util.XmlSignature of vrfSoapSignFile() xmlFile ["+xmlFile+"] 전자서명 검증 성공");
                return true;
            }
            else {
                log("zenvetia.xml.util.XmlSignature of vrfSoapSignFile() xmlFile ["+xmlFile+"] signature verify success");
                return true;
            }
         }
         catch (SAXException sax) {
            if ( xmlSecu.getErrorlangMode().equals("1") ) {
                errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile SAXException : ["+sax.toString()+"]";
                log(errorMsg);
                errlog(errorMsg);
                errlog(sax,"zenvetia.xml.util.XmlSignature of vrfSoapSignFile SAXException 발생");
            }
            else {
                errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile SAXException : ["+sax.toString()+"]";
                log(errorMsg);
                errlog(errorMsg);
                errlog(sax,"zenvetia.xml.util.XmlSignature of vrfSoapSignFile SAXException");
            }

            exceptionMsg = sax.getMessage();
            return false;
        }
        catch (RuntimeException _re) {
            if ( xmlSecu.getErrorlangMode().equals("1") ) {
                errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile RuntimeException : ["+_re.toString()+"]";
                log(errorMsg);
                errlog(errorMsg);
                errlog(_re,"zenvetia.xml.util.XmlSignature of vrfSoapSignFile RuntimeException 발생");
            }
            else {
                errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile RuntimeException : ["+_re.toString()+"]";
                log(errorMsg);
                errlog(errorMsg);
                errlog(_re,"zenvetia.xml.util.XmlSignature of vrfSoapSignFile RuntimeException");
            }

            exceptionMsg = _re.getMessage();
            return false;
        }
        catch(Exception e) {
            if ( xmlSecu.getErrorlangMode().equals("1") ) {
                errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Exception : ["+e.toString()+"]";
                log(errorMsg);
                errlog(errorMsg);
                errlog(e,"zenvetia.xml.util.XmlSignature of vrfSoapSignFile Exception 발생");
            }
            else {
                errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Exception : ["+e.toString()+"]";
                log(errorMsg);
                errlog(errorMsg);
                errlog(e,"zenvetia.xml.util.XmlSignature of vrfSoapSignFile Exception");
            }

            exceptionMsg = e.getMessage();
            return false;
        }
        finally {
            // Clears the certificate list on every exit.
            X509CertPEMListClear();
        }
    }

    /**
     * XmlString을 입력을 받아서 스트링형태의 문서를 검증
     * @param xmlData
     * @return 검증 성공 여부
     */
    public boolean vrfSoapSignData(String xmlData) {
        // Verification with no attachments.
        ArrayList attcheList = new ArrayList();
        return vrfSoapSignData(xmlData,attcheList);
    }

    /**
     * Enveloped XML 형태를 검증
     * @param xmlData
     * @param attcheList
     * @return 검증 성공 여부
     */
    public boolean vrfSoapSignData(String xmlData,ArrayList attcheList) {
        // String counterpart of vrfSoapSignFile with no existence checks, not even for
        // attachments. Each Signature is verified in order, and the first failure returns false,
        // leaving errorMsg as the private verifier set it.
        try{
            SearchSignature _SearchSig = new SearchSignature(sign_encoding);      	// Signature 노드 추출
            _SearchSig.InfoSignature(xmlData,"Signature");

            ArrayList signatureArray = _SearchSig.getSignature();
            if(signatureArray.size()== 0){
                if ( xmlSecu.getErrorlangMode().equals("1") ){
                    errorMsg = "["+xmlData+"] 전자서명되지 않은 문서입니다.";
                    log(errorMsg);
                    errlog(errorMsg);
                }
                else {
                    errorMsg = "["+xmlData+"] not signed xml";
                    log(errorMsg);
                    errlog(errorMsg);
                }

                return false;
            }

            for(int i=0; i < signatureArray.size(); i++){
                String _SignatureString = xmlProfession + ((String)signatureArray.get(i));
                // count is the 1-based position of the signature.
                boolean isValidatedValue = vrfSoapSignData(xmlData,_SignatureString,attcheList,i+1);

                if (!isValidatedValue) {
                    return false;
                }
            }
            return true;
        }
        catch (SAXException sax) {
            if ( xmlSecu.getErrorlangMode().equals("1") ) {
                errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData SAXException : ["+sax.toString()+"]";
                log(errorMsg);
                errlog(errorMsg);
                errlog(sax,"zenvetia.xml.util.XmlSignature of vrfSoapSignData SAXException 발생");
            }
            else {
                errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData SAXException : ["+sax.toString()+"]";
                log(errorMsg);
                errlog(errorMsg);
                errlog(sax,"zenvetia.xml.util.XmlSignature of vrfSoapSignData SAXException");
            }
            exceptionMsg = sax.getMessage();
            return false;
        }
        catch (RuntimeException _re) {
            if ( xmlSecu.getErrorlangMode().equals("1") ) {
                errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData RuntimeException : ["+_re.toString()+"]";
                log(errorMsg);
                errlog(errorMsg);
                errlog(_re,"zenvetia.xml.util.XmlSignature of vrfSoapSignData RuntimeException 발생");
            }
            else {
                errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData RuntimeException : ["+_re.toString()+"]";
                log(errorMsg);
                errlog(errorMsg);
                errlog(_re,"zenvetia.xml.util.XmlSignature of vrfSoapSignData RuntimeException");
            }
            exceptionMsg = _re.getMessage();
            return false;
        }
        catch (Exception e) {
            if ( xmlSecu.getErrorlangMode().equals("1") ) {
                errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData Exception : ["+e.toString()+"]";
                log(errorMsg);
                errlog(errorMsg);
                errlog(e,"zenvetia.xml.util.XmlSignature of vrfSoapSignData Exception 발생");
            }
            else {
                errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData Exception : ["+e.toString()+"]";
                log(errorMsg);
                errlog(errorMsg);
                errlog(e,"zenvetia.xml.util.XmlSignature of vrfSoapSignData Exception");
            }
            exceptionMsg = e.getMessage();
            return false;
        }
    }

	/*
	 * XML 전자서명 처리 클래스
	 *
	 * XML 문서에 대한 전자서명 검증 처리 및 하위 문서에 대하여
	 * 전자서명 검증 처리를 수행한다.
	 *
	 */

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
		// Verifies one Signature in SOAP text with the same four steps as the file form, reading
		// the token and the references from xmlData.
		try {
			if(xmlSecu.getErrorlangMode().equals("1")) {
				slog("zenvetia.xml.util.XmlSignature of vrfSoapSignData() Input Data : xmlData [" + xmlData + "]\n signatureString [" + signatureString + "]");
			}else {
				slog("zenvetia.xml.util.XmlSignature of vrfSoapSignData() Input Data : xmlData [" + xmlData + "]\n signatureString [" + signatureString + "]");
			}
			//(1단계) Signature데이터 추출
			AbstractionSign absSign = new AbstractionSign(xmlSecu);
			// Extraction works on the Signature text alone.
			boolean chkBoolean = absSign.VrfInfoSignData(signatureString); 
			if(!chkBoolean) {
				if(xmlSecu.getErrorlangMode().equals("1")) {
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
			// Token lookup in the text. Blank text means there is no token, as in the file form.
			String tempX509 = searchX509.InfoX509Data(xmlData,"BinarySecurityToken");		
			//서명생성자 인증서가 있는 경우.
			if(!tempX509.trim().equals("")) {
				// Wrapped with BEGIN and END CERTIFICATE lines around the output of
				// StringUtil.insertCRLF and recorded. Blank text falls back to the certificate
				// inside the signature.
				tempX509 = "-----BEGIN CERTIFICATE-----\n"+
						   StringUtil.insertCRLF(tempX509)+
						   "-----END CERTIFICATE-----\n";
				X509CertPEMList.add(tempX509);
			}else {	//서명생성자 인증서가 없는 경우.
				tempX509 = absSign.getX509CertString();
				X509CertPEMList.add(absSign.getX509CertString());
			}
			
			//(2단계) 추출된 인증서 검증하기
			if(!chkCert(tempX509)){					 
				if(xmlSecu.getErrorlangMode().equals("1")) {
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
			CreateReference createRef = new CreateReference(xmlSecu);
			//digest제공
			createRef.setIsDigestMethod(absSign.getreferenceDigestMethod());
						
			// This overload takes a trailing 1 after xmlData. Its meaning is defined in
			// CreateReference.
			chkBoolean = createRef.isReferenceDataURI(absSign.getReferenceList(),
													  absSign.getTramsformList(),
													  absSign.getreferenceDigest(),attcheList,
													  absSign.getReferenceListType(),xmlData,1);
			if(!chkBoolean){
				if(xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData Error : isReferenceDataURI Error\n ["+ xmlData + "] Reference 검증 실패";
					log(errorMsg); errlog(errorMsg);
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData Error : isReferenceDataURI Error\n ["+ xmlData + "] Reference verify failed";
					log(errorMsg); errlog(errorMsg);
				}
				return false;
			}	

			//(4단계) Signature Verify시작
			VrfSignXml vsx = new VrfSignXml(xmlSecu);
			
			//Signature Verify
			chkBoolean = vsx.VrfSigXmlData(absSign.getCanonicalAlgorithm(),
										   absSign.getSignatureAlgorithm(),
										   absSign.getSignedData(),
										   absSign.getSignatureValue(),
										   tempX509,xmlData,count);
			if(!chkBoolean){
				if(xmlSecu.getErrorlangMode().equals("1")) {
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData Error : VrfSigXmlData Error\n ["+ xmlData + "] 전자서명 검증 실패";
					log(errorMsg); errlog(errorMsg);
				}else {
					errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData Error : VrfSigXmlData Error\n ["+ xmlData + "] signature verify failed";
					log(errorMsg); errlog(errorMsg);
				}
				return false;
			}
			
			if(xmlSecu.getErrorlangMode().equals("1")) {
				log("zenvetia.xml.util.XmlSignature of vrfSoapSignData() xmlData ["+ xmlData + "] 전자서명 검증 성공");
			}else {
				log("zenvetia.xml.util.XmlSignature of vrfSoapSignData() xmlData ["+ xmlData + "] signature verify success");
			}	
		}catch (SAXException sax) {
			if(xmlSecu.getErrorlangMode().equals("1")) {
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
			// The RuntimeException stack trace goes to standard error as well as to the .err log.
			_re.printStackTrace();
			if(xmlSecu.getErrorlangMode().equals("1")) {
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
			exceptionMsg = _re.getMessage();
			return false;
		}catch (Exception e) {
			if(xmlSecu.getErrorlangMode().equals("1")) {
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
			// Clears the certificate list whatever the outcome.
			X509CertPEMListClear();
		}
		// Reached only after all four steps pass.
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
		// Passes xmlData, exString and ele_count to SignatureNotself.InfoSignData and prefixes a
		// declaration built from sign_encoding. Any exception gives "" with errorMsg and
		// exceptionMsg set.
		String signdata = "";
		try{
			//-----------------------------------------------------------
			// 전자서명 추가시 데이터
			//-----------------------------------------------------------
			SignatureNotself signpath = new SignatureNotself(sign_encoding);	
			// 전자서명이 이루어진 Data
			signdata = signpath.InfoSignData(xmlData,exString,ele_count);
			// The declaration is written inline here. It has the same form as xmlProfession, built
			// from sign_encoding.
			signdata = "<?xml version=\"1.0\" encoding=\""+sign_encoding+"\"?>\n"+signdata;
		}catch(Exception e){
			errorMsg = "zenvetia.xml.util.XmlSignature of getDataSignXML : " + e.getMessage();
			// Exception Message
			exceptionMsg = e.getMessage();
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
		// Returns "" when xmlData has no Signature element. Otherwise it returns the text
		// ExclusionEle.InfoSignData gives for the "Signature" tag, prefixed with the declaration.
		// An empty result can therefore mean no signature or a failure, and only a failure sets
		// errorMsg.
		String xpath_data = "";
		try{
			// XML에 대한 Signature 이 있는가? 
			SearchSignature _SearchSig = new SearchSignature(sign_encoding);
			// Parse failures here end in the catch, which also returns "".
			_SearchSig.InfoSignature(xmlData,"Signature");
			ArrayList signatureArray = _SearchSig.getSignature();
			if(signatureArray.size() == 0)
				return "";
			
			// 전자서명 추출시 데이터
			ExclusionEle exEle = new ExclusionEle(sign_encoding);
			//전자서명이 빠진 Data
			xpath_data = exEle.InfoSignData(xmlData,"Signature");
			// Same declaration text that xmlProfession holds, built inline from sign_encoding.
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
		// File counterpart. When a Signature is found, it writes the ExclusionEle result with a
		// declaration to outFile using file_encoding and returns genFileCreate's result.
		try{
			// XML에 대한 Signature 이 있는가?
			SearchSignature _SearchSig = new SearchSignature(sign_encoding);
			// The search reads the file with file_encoding, while ExclusionEle.InfoSignFile reads
			// xmlFile itself.
			_SearchSig.InfoSignature(XmlUtil.readStringFileName(xmlFile,file_encoding),"Signature");
			ArrayList signatureArray = _SearchSig.getSignature();
			// No signature: false, with errorMsg left untouched.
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
		// Writes the SignatureNotself.InfoSignFile result with a declaration to outFile. Returns
		// false on any exception or when genFileCreate fails.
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
			// genFileCreate's result becomes the return value.
			return check;
			
		}catch(Exception e){
			errorMsg = "zenvetia.xml.util.XmlSignature of getFileSignXML : " + e.getMessage();
			// Exception Message
			exceptionMsg = e.getMessage();
		}
		// Reached only after an exception; otherwise the try returns directly.
		return false;	
	}
}
