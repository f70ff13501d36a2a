package zenvetia.sgic.xml.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import zenvetia.sgic.xml.signature.SignXml;
import zenvetia.sgic.xml.signature.impl.SearchRootTag;

public class XmlSignature {

	private PrintWriter outLog;

	private PrintWriter errLog;

	private boolean bOut;

	private boolean bErr;

	private String logFilePath = null;	//로그 파일 경로

	protected String errorMsg;

	protected String exceptionMsg;

	private XmlSecu XmlSecu_2 = null;

	private int xmlType = 1;

	private String canonicalAlgo = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";

	private String schemaURL = "http://www.w3.org/TR/xmldsig-core/xmldsig-core-schema.xsd";

	private String signatureAlgo = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";


	/** 전자서명 알고리즘 */
	public static final String MoreAlgorithmsSpecNS = "http://www.w3.org/2001/04/xmldsig-more#";

	public static final String ALGO_ID_SIGNATURE_RSA_SHA256 = MoreAlgorithmsSpecNS + "rsa-sha256";

	public static final String ALGO_ID_SIGNATURE_RSA_SHA384 = MoreAlgorithmsSpecNS + "rsa-sha384";

	public static final String ALGO_ID_SIGNATURE_RSA_SHA512 = MoreAlgorithmsSpecNS + "rsa-sha512";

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

	private boolean chkReferenceStart;

	private boolean chkReferenceEnd;

	/** Reference */
	private ArrayList referenceList;

	/** Reference Type */
	private ArrayList referenceTypeList;

	/** Digest Method */
	private ArrayList digestMethodList;

	/** Transform */
	private ArrayList transformList;

	/** transElementList */
	private ArrayList transElementList;

	/** CID File Path */
	private ArrayList cidFilePath;

	/** CID File Data */
	private ArrayList cidFileData;

	/** Reference cid */
	private ArrayList referenceCid;

	/** manifestList  */
	private ArrayList manifestList;

	/** Manifest Reference */
	private ArrayList maniReferenceList;

	/** Manifest Transform */
	private ArrayList maniTransformList;

	/** maniTransElementList */
	private ArrayList maniTransElementList;

	/** CID File Path */
	private ArrayList maniCidFilePath;

	/** CID File Data */
	private ArrayList maniCidFileData;

	private ArrayList setManifestDataList;

	private ArrayList setManiReferenceList;

	private ArrayList setManiTransformList;

	private ArrayList setManiCidFilePath;

	private ArrayList setManiCidFileData;

	private boolean isClear;

	/** KeyType, KeyInfo 생성 노드 설정 */
	private String xmlnode;

	/** NameSpace사용 유무 */
	private boolean isnamespace;

	private ArrayList X509CertPEMList;

	public String enc_encoding;

	public String encdeclaration_encoding;

	public String sign_encoding;

	public String file_encoding;


	/**
	 * xmlProfession is built here while sign_encoding is still null, so this first value contains
	 * encoding="null"; it only becomes usable once it is rebuilt after the encodings are copied
	 * from xmlsecu.
	 */
	public XmlSignature(XmlSecu xmlsecu) throws Exception {

		xmlProfession = new StringBuffer("<?xml version=\"1.0\" encoding=\"")
				.append(sign_encoding).append("\"?>\n").toString();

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

		chkReferenceStart = false;
		chkReferenceEnd = false;

		referenceList = new ArrayList();
		referenceTypeList = new ArrayList();
		digestMethodList = new ArrayList();
		transformList = new ArrayList();
		transElementList = new ArrayList();
		cidFilePath = new ArrayList();
		cidFileData = new ArrayList();
		referenceCid = new ArrayList();

		manifestList = new ArrayList();
		maniReferenceList = new ArrayList();
		maniTransformList = new ArrayList();
		maniTransElementList = new ArrayList();
		maniCidFilePath = new ArrayList();
		maniCidFileData = new ArrayList();

		setManifestDataList = new ArrayList();
		setManiReferenceList = new ArrayList();
		setManiTransformList = new ArrayList();
		setManiCidFilePath = new ArrayList();
		setManiCidFileData = new ArrayList();

		isClear = true;

		xmlnode = "";
		isnamespace = true;

		X509CertPEMList = new ArrayList();

		// These EUC-KR values stay in effect only if reading the matching fields from xmlsecu
		// fails.
		enc_encoding = "EUC-KR";
		encdeclaration_encoding = "EUC-KR";
		sign_encoding = "EUC-KR";
		file_encoding = "EUC-KR";

		// Any failure while copying settings or creating log folders is caught and recorded in
		// exceptionMsg, so the constructor can return an object whose log path and flags are still
		// unset.
		try {

			XmlSecu_2 = xmlsecu;

			enc_encoding = xmlsecu.enc_encoding;

			encdeclaration_encoding = xmlsecu.encdeclaration_encoding;

			sign_encoding = xmlsecu.sign_encoding;

			file_encoding = xmlsecu.file_encoding;

			// Rebuilt after sign_encoding is taken from xmlsecu so the declaration names the
			// encoding actually used for signing.
			xmlProfession = new StringBuffer("<?xml version=\"1.0\" encoding=\"")
					.append(sign_encoding).append("\"?>\n").toString();

			initLog(XmlSecu_2.getLogNO());

		} catch (Exception e) {
			exceptionMsg = e.getMessage();
			errlog(e, "zenvetia.xml.util.XmlSignature Exception");
		}
	}

	/**
	 * Creates the log folder and the folder at the full log path, then replaces logFilePath with
	 * the log file name that the log methods append ".out" or ".err" to.
	 */
	private void initLog(int logNo) {

		logFilePath = XmlSecu_2.getLogFilePath(logNo);

		bOut = XmlSecu_2.getOutFlag(logNo);

		bErr = XmlSecu_2.getErrFlag(logNo);

		//File 객체생성(LOG Path)
		File fileLoc = new File(logFilePath.substring(0, logFilePath
				.length() - 9));

		//LOG Path exists check
		if (!fileLoc.exists()) {
			//없으면 mkdir
			fileLoc.mkdir();
		}

		fileLoc = new File(logFilePath);

		if (!fileLoc.exists()) {
			fileLoc.mkdir();
		}

		logFilePath = XmlSecu_2.getLogFileName(logNo);

	}

	/**
	 * Opens the ".out" file in append mode on every call and closes it in finally, so no handle is
	 * held between messages; nothing is written unless bOut is set.
	 */
	private void log(String msg) {
		if (bOut) {
			try {
				outLog = new PrintWriter(new FileWriter(new StringBuffer(
						String.valueOf(logFilePath)).append(".out").toString(), true), true);

				// The message is encoded with sign_encoding and decoded again with the platform
				// default charset.
				outLog.println(new StringBuffer("[").append(new java.util.Date())
						.append("] ").append(new String(msg.getBytes(sign_encoding)))
						.toString());

			} catch (java.io.IOException e) {
				exceptionMsg = e.getMessage();
				System.err.println(new StringBuffer("Can't open the log file: ")
						.append(logFilePath).toString());
				// When the file cannot be opened, the message is not written; the writer is
				// replaced by stderr only so the finally block has something to close.
				outLog = new PrintWriter(System.err);
			} finally {
				outLog.close();
			}
		}
	}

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
				outLog = new PrintWriter(System.err);
			} finally {
				outLog.close();
			}
		}
	}

	private void errlog(String msg) {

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
				errLog = new PrintWriter(System.err);
			} finally {
				errLog.close();
			}
		}
	}

	/**
	 * Unlike errlog(String), this writes the message whether or not bErr is set; bErr controls
	 * only whether the stack trace is added.
	 */
	private void errlog(Throwable e, String msg) {
		try {

			errLog = new PrintWriter(new FileWriter(new StringBuffer(String.valueOf(logFilePath))
					.append(".err").toString(), true), true);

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

				if (bErr) {
					e.printStackTrace(errLog);
				}
			}

		} catch (IOException ioe) {
			exceptionMsg = ioe.getMessage();
			System.err.println(new StringBuffer("Can't open the log file: ")
					.append(logFilePath).toString());
			errLog = new PrintWriter(System.err);
		} finally {
			errLog.close();
		}
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public ArrayList getCertPEM() {
		return X509CertPEMList;
	}

	public void X509CertPEMListClear() {
		X509CertPEMList.clear();
	}

	/**
	 * Sets isClear; the methods shown here never read it.
	 */
	public void isClear(boolean check) {
		isClear = check;
	}


	/**
	 * Only the two inclusive-c14n URIs, with or without comments, keep chkCanonicalAlgo true. Once
	 * it is false it is never reset, and the value is stored either way.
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
	 * The value passed in is first checked against ALGO_ID_SIGNATURE_LIST. If XmlSecu_2 has a
	 * non-empty global sign algorithm and the argument is not the xmldsig kcdsa-sha1 URI, the
	 * global value replaces the argument and chkSignatureAlgo is recomputed for it.
	 */
	public void setSignatureAlgo(String signatureAlgo) {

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

		this.signatureAlgo = signatureAlgo;

		// getSignAlgo() must not return null here or equals throws.
		if (!XmlSecu_2.getSignAlgo().equals("")
				&& !signatureAlgo
						.equals("http://www.w3.org/2000/09/xmldsig#kcdsa-sha1")) {

			isAlgo = false;

			for (int i = 0; i < ALGO_ID_SIGNATURE_LIST.length; i++) {

				if (XmlSecu_2.getSignAlgo().equals(ALGO_ID_SIGNATURE_LIST[i])) {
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
			this.signatureAlgo = XmlSecu_2.getSignAlgo();
		}

	}


	/**
	 * 스키마의 위치를 설정한다. (선택사항, 설정하지 않으면 온라인 참조)
	 *
	 * @param schemaURL URL
	 */
	public void setSchemaLocationURL(String schemaURL) {

		// Only the two W3C xmldsig core schema URLs keep chkSchemaURL true; any other URL is
		// stored but marks the check as failed.
		if (schemaURL.equals("http://www.w3.org/TR/xmldsig-core/xmldsig-core-schema.xsd")) {
			chkSchemaURL = true;
		} else if (schemaURL
				.equals("http://www.w3.org/TR/2002/REC-xmldsig-core-20020212/xmldsig-core-schema.xsd")) {
			chkSchemaURL = true;
		} else {
			chkSchemaURL = false;
		}

		this.schemaURL = schemaURL;

	}

	/**
	 * NameSpace사용 유무를 설정한다.
	 *
	 * @param local_namespace NameSpace사용 유무
	 */
	public void setNameSpace(boolean local_namespace) {
		isnamespace = local_namespace;
	}

	/**
	 * 인증서 키타입 노드설정 한다.(선택사항)
	 *
	 * @param xmlnode KeyInfo 생성 노드
	 */
	public void setKeyInfo(String xmlnode) {
		this.xmlnode = xmlnode;
	}

	/**
	 * Reference
	 * 서명할 문서의 논리적 요소로서 이 UriString 은 XML 문서 자체 또는 타 문서로서의 외부 URI 를 사용할 것인지를 설정한다.
	 */
	public void addReference(String uriString) {

		log(new StringBuffer("[info] reference uriString: ").append(uriString)
				.toString());

		if (chkReferenceEnd || chkReferenceStart) {
			chkReferenceRule = false;
		}

		// A URI containing "cid:" anywhere, not only at the start, is also recorded in
		// referenceCid.
		if (uriString != null && uriString.indexOf("cid:") > -1) {
			referenceCid.add(uriString);
		}

		if (uriString == null) {
			log("[error] reference uriString is null");
			chkReferenceAlgo = false;
		} else if (!chkReference(uriString)) {
			log("[error] chkReference uriString is false");
			chkReferenceAlgo = false;
		}
		// A null URI is still added, so referenceList stays in step with the per-reference lists.
		referenceList.add(uriString);

		chkReferenceStart = true;

	}

	/**
	 * Reference Type (Manifest 여부 확인)
	 */
	public void addReferenceTypeList(String typeString) {

		// Any type other than the Manifest URI, including a later valid one, leaves
		// chkReferenceType false for good.
		if (typeString.equals("http://www.w3.org/2000/09/xmldsig#Manifest") != true) {
			chkReferenceType = false;
		}

		referenceTypeList.add(typeString);
	}

	/**
	 * addDigestMethod
	 */
	public void addDigestMethod(String algoString) {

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

		digestMethodList.add(algoString);
	}

	/**
	 * The algorithm and element are kept as a two-item array {algorithm, element}; element may be
	 * null.
	 */
	public void addTransformElement(String algorithmValue, String elementValue) {

		if (chkReferenceStart == false) {
			chkReferenceRule = false;
		}

		if (algorithmValue == null) {
			chkTransformAlgo = false;
		} else if (!chkTransAlgo(algorithmValue)) {
			chkTransformAlgo = false;
		}
		String[] s = {algorithmValue, elementValue};
		transElementList.add(s);

	}

	/**
	 * addTransformElement
	 */
	public void addTransformElement(String algorithmValue) {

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
	 * Closes the current reference. transformList is padded with nulls to size-1 so that adding
	 * the collected transforms puts them at the last reference's index. For example, with 3
	 * references and an empty transformList, two nulls are added and then the list, giving size 3.
	 */
	public void setTransformElementFinal() {

		chkReferenceEnd = true;

		if (chkReferenceStart == false) {
			chkReferenceRule = false;
		}

		// Padding assumes referenceTypeList and digestMethodList are never longer than
		// referenceList; extra entries are not trimmed.
		while (referenceList.size() > transformList.size() + 1) {
			transformList.add(null);
		}

		while (referenceList.size() > referenceTypeList.size()) {
			referenceTypeList.add(null);
		}

		while (referenceList.size() > digestMethodList.size()) {
			digestMethodList.add(null);
		}

		// A shallow clone is stored, so the String arrays are shared but clearing transElementList
		// does not empty the stored list.
		transformList.add((ArrayList) transElementList.clone());

		transElementList.clear();

		chkReferenceStart = false;
		chkReferenceEnd = false;

	}

	/**
	 * CID FilePath
	 */
	public void addCidFilePath(String cidFilePathString) throws Exception {
		// This tests the cidFilePath list field, which is never null after construction, rather
		// than the argument; a null argument is therefore passed on to XmlUtil.chkIsFile.
		if (cidFilePath == null) {
			chkCidFilePath = false;
		} else if (!XmlUtil.chkIsFile(cidFilePathString)) {
			chkCidFilePath = false;
		}
		cidFilePath.add(cidFilePathString);

	}

	/**
	 * CID FileData
	 */
	public void addCidFileData(byte[] cidFileData) {
		this.cidFileData.add(cidFileData);
	}

	/**
	 * ArrayList 사이즈 맞춤
	 */
	private void chkTransformList() {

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

		if (uriString == null) {
			chkManiReferenceAlgo = false;
		} else if (!chkReference(uriString)) {
			chkManiReferenceAlgo = false;
		}

		maniReferenceList.add(uriString);

	}

	/**
	 * Manifest Transform
	 */
	public void addManiTransformElement(String algorithmValue,
			String elementValue) {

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

		if (algorithmValue == null) {
			chkManiTransformAlgo = false;
		} else if (!chkTransAlgo(algorithmValue)) {
			chkManiTransformAlgo = false;
		}

		addManiTransformElement(algorithmValue, null);
	}

	/**
	 * Same index alignment as setTransformElementFinal, but for the manifest currently being
	 * built; there are no start/end rule flags here.
	 */
	public void setManiTransformElementFinal() {

		while (maniReferenceList.size() > maniTransformList.size() + 1) {
			maniTransformList.add(null);
		}

		maniTransformList.add((ArrayList) maniTransElementList.clone());

		maniTransElementList.clear();

	}

	/**
	 * CID FilePath
	 */
	public void addManiCidFilePath(String cidFilePath) throws Exception {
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
		maniCidFileData.add(cidFileData);
	}

	/**
	 * ArrayList 사이즈 맞춤
	 */
	private void chkManiTransformList() {
		while (maniReferenceList.size() > maniTransformList.size()) {
			maniTransformList.add(null);
		}
	}

	/**
	 * Manifest List
	 */
	public void addManifestList(String id) {

		manifestList.add(id);
	}

	/**
	 * Manifest
	 */
	public void setManifestListFinal() {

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
	 * Wraps manifestData in a Manifest element with the given Id. Neither the Id nor the data is
	 * escaped; for example, id "m1" gives a line reading <Manifest Id="m1">.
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
	 * If sigPosition is null, the root element of xmlFile is looked up and used as the signature
	 * position. Returns the signed string, or null on any exception, with the details placed in
	 * errorMsg and exceptionMsg.
	 */
	private String getNameSignatureGrammarFile(String signatureId,
			String canonicalAlgo, String signatureAlgo, String referenceString,
			ArrayList setManifestDataList, int keyOrder, int keyType,
			String xmlFile, String sigPosition) {
		try {
			if (sigPosition == null) {

				SearchRootTag srt = new SearchRootTag(sign_encoding);

				sigPosition = srt.SearchRootFile(xmlFile);
			}


			SignXml signXml = new SignXml(XmlSecu_2);

			// 서명 생성
			String signString = signXml.SignXmlFile(signatureId, canonicalAlgo,
					signatureAlgo, referenceString, setManifestDataList,
					keyOrder, keyType, xmlFile, sigPosition, schemaURL,
					isnamespace, xmlnode);

			// Mode "1" selects Korean log and error text; any other value uses English.
			if (XmlSecu_2.getErrorlangMode().equals("1")) {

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

			if (XmlSecu_2.getErrorlangMode().equals("1")) {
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

			exceptionMsg = e.getMessage();
			return null;
		}
	}
}
