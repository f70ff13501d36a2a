/*
 * Applies a list of XML signature transforms to a document, one algorithm URI at a time, and
 * returns the resulting text. The public getTransform* methods walk the list and hand each entry
 * to a transFormAdater variant. That variant dispatches by URI to canonicalization, XPath
 * subsetting, enveloped-signature removal or Base64 decoding. Afterwards an inclusive
 * canonicalization is added when an XPath step had no canonicalization after it, and any XPath
 * containing '|' is run last. The XPath step stores in nodeset_check whether its result was a
 * node-set, and later canonicalization requests are skipped while that flag is true. Encodings and
 * log settings come from XmlSecu; exceptions during a transform are logged and returned to callers
 * as null.
 */
package zenvetia.sgic.xml.transform;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Stack;
import java.util.StringTokenizer;

import zenvetia.sgic.xml.canonicalization.CanonicalizationXML;
import zenvetia.sgic.xml.canonicalization.CanonicalizationXMLOld;
import zenvetia.sgic.xml.util.XmlSecu;
import zenvetia.sgic.xml.util.XmlUtil;

/**************************************************************

 Xpath 및 c14n 데이터를 변환하는 프로세스를 수행하는 클래스


 ***************************************************************/

public class Transformer {

	/**
	 * Source of the encodings and of the log directory, file name and output flags. It is set only
	 * by the XmlSecu constructor and stays null after the no-argument constructor.
	 */
	private zenvetia.sgic.xml.util.XmlSecu XmlSecu = null;

	/**
	 * Reopened in append mode by every log/slog call and closed again at the end of that same
	 * call, so no file handle is held between messages.
	 */
	private PrintWriter outLog;

	/**
	 * Reopened for every errlog call and closed in its finally block, like outLog.
	 */
	private PrintWriter errLog;

	/**
	 * Gates log and slog; when false those methods write nothing at all.
	 */
	private boolean bOut;

	/**
	 * Gates errlog(String) entirely, but in errlog(Throwable, String) it only gates the stack
	 * trace, not the message line.
	 */
	private boolean bErr;

	/**
	 * Holds the log directory while initLog creates folders, then the file base name to which
	 * ".out" or ".err" is appended.
	 */
	private String logFilePath = null;

	/**
	 * 
	 * <p>
	 * Method: Transformer
	 * </p>
	 * 
	 * <pre>
	 * description : class 초기화 
	 * </pre>
	 * 
	 */
	public Transformer() {

	}

	/**
	 * 
	 * <p>
	 * Method: Transformer
	 * </p>
	 * 
	 * <pre>
	 * description : class 초기화 
	 * </pre>
	 * 
	 * @param xmlsecu
	 * @throws Exception
	 * 
	 */
	public Transformer(XmlSecu xmlsecu) throws Exception {
		// Any exception here is logged and swallowed, so this constructor does not actually throw.
		// Fields not yet copied when the failure happens keep their EUC-KR defaults.
		try {
			this.XmlSecu = xmlsecu;
			enc_encoding = xmlsecu.enc_encoding;
			encdeclaration_encoding = xmlsecu.encdeclaration_encoding;
			sign_encoding = xmlsecu.sign_encoding;
			file_encoding = xmlsecu.file_encoding;
			// Runs after the encodings are copied; until it finishes, logFilePath is still null
			// for any error logged.
			initLog(this.XmlSecu.getLogNO());
		} catch (Exception e) {
			errlog(e, "zenvetia.xml.transform.Transformer Exception");
		}
	}

	/**
	 * Prepares the log location for the given log number, and must run before log, slog or errlog
	 * can write anywhere useful.
	 */
	private void initLog(int logNo) {
		logFilePath = this.XmlSecu.getLogFilePath(logNo);
		this.bOut = this.XmlSecu.getOutFlag(logNo);
		this.bErr = this.XmlSecu.getErrFlag(logNo);

		// Drops the last nine characters of the configured path to get a parent folder and creates
		// it if absent. mkdir creates one level only, so the grandparent must already exist.
		java.io.File fileLoc = new java.io.File(logFilePath.substring(0,
				logFilePath.length() - 9));
		if (!fileLoc.exists())
			fileLoc.mkdir();

		// Creates the full configured path as a directory, so the parent from the previous step
		// has to exist first.
		fileLoc = new java.io.File(logFilePath);
		if (!fileLoc.exists())
			fileLoc.mkdir();

		// From here on logFilePath is the file base name rather than the directory; every writer
		// appends a suffix to this value.
		logFilePath = this.XmlSecu.getLogFileName(logNo);

	}

	/**
	 * Writes one line "[<current date>] msg" to logFilePath + ".out", but only when bOut is set.
	 */
	private void log(String msg) {
		if (this.bOut) {
			try {
				outLog = new PrintWriter(new FileWriter(logFilePath + ".out",
						true), true);
				outLog.println(new StringBuffer("[").append(new Date()).append(
						"] ").append(msg).toString());
			} catch (IOException e) {
				// Logger not writing to a file
				System.err.println(new StringBuffer(
						"Can't open the log file: ")
						.append(logFilePath).toString());
				// If the file cannot be opened, the message goes nowhere: a writer over an
				// in-memory buffer is put in place so the finally block still has something to
				// close.
				outLog = new PrintWriter(new StringWriter());
			} finally {
				// Closing after each message flushes the line to disk immediately.
				outLog.close();
			}
		}

	}

	/**
	 * Behaves identically to log; callers use it for the "begin" message of each step.
	 */
	private void slog(String msg) {
		if (this.bOut) {
			try {
				outLog = new PrintWriter(new FileWriter(logFilePath + ".out",
						true), true);
				outLog.println(new StringBuffer("[").append(new Date()).append(
						"] ").append(msg).toString());
			} catch (IOException e) {
				// Logger not writing to a file
				System.err.println(new StringBuffer(
						"Can't open the log file: ")
						.append(logFilePath).toString());
				outLog = new PrintWriter(new StringWriter());
			} finally {
				outLog.close();
			}
		}

	}

	/**
	 * Writes "[<date>] msg" to logFilePath + ".err" only when bErr is set.
	 */
	private void errlog(String msg) {
		if (this.bErr) {
			try {
				errLog = new PrintWriter(
						new FileWriter(logFilePath + ".err", true), true);
				errLog.println(new StringBuffer("[").append(new Date())
						.append("] ").append(msg).toString());
			} catch (IOException e) {
				// Logger not writing to a file
				System.err.println(new StringBuffer(
						"Can't open the log file: ")
						.append(logFilePath).toString());
				errLog = new PrintWriter(new StringWriter());
			} finally {
				errLog.close();
			}
		}

	}

	/**
	 * Unlike errlog(String), this always opens the .err file and writes the message line; only the
	 * stack trace depends on bErr.
	 */
	private void errlog(Throwable e, String msg) {
		try {
			errLog = new PrintWriter(new FileWriter(logFilePath + ".err", true),
					true);
			// Both branches print the same prefixed line; a null Throwable only means there is no
			// stack trace to add.
			if (e == null) {
				errLog.println(new StringBuffer("[").append(new Date())
						.append("] Error-zenvetia.xml.transform.Transformer ")
						.append(msg).toString());
			} else {
				errLog.println(new StringBuffer("[").append(new Date())
						.append("] Error-zenvetia.xml.transform.Transformer ")
						.append(msg).toString());
				if (this.bErr) {
					e.printStackTrace(errLog);
				}
			}
		} catch (IOException ioe) {
			// Logger not writing to a file
			System.err.println(new StringBuffer("Can't open the log file: ")
					.append(logFilePath).toString());
			errLog = new PrintWriter(new StringWriter());
		} finally {
			errLog.close();
		}

	}

	/**
	 * Each of these four encodings is overwritten from XmlSecu by the second constructor.
	 * sign_encoding is passed to the XPath and exclusion helpers and is used to decode Base64
	 * bytes; file_encoding is used to read files.
	 */
	public String enc_encoding = "EUC-KR";

	public String encdeclaration_encoding = "EUC-KR";

	public String sign_encoding = "EUC-KR";

	public String file_encoding = "EUC-KR";

	/**
	 * Field initializers run in declaration order and before any constructor body. So this header
	 * is built from the default sign_encoding value ("EUC-KR"), not from the value later copied
	 * from XmlSecu.
	 */
	private final String s = new StringBuffer("<?xml version=\"1.0\" encoding=\"")
			.append(sign_encoding).append("\"?>\n").toString();

	/**
	 * Set only by the general XPath branch of getAncestororselfXpathResult within this class. It
	 * keeps its last value across later calls on the same instance, and while true the c14n
	 * branches of the adapters pass data through unchanged.
	 */
	protected boolean nodeset_check = false;

	/**
	 * Lets callers see whether the most recent general XPath result was a node-set.
	 */
	public boolean getNodeSetCheck() {
		return this.nodeset_check;
	}

	/**
	 * 
	 * <p>
	 * Method: getCanonicalizationC14N
	 * </p>
	 * 
	 * <pre>
	 * description : XML 데이터를 canonical 하는 프로세스 
	 * </pre>
	 * 
	 * @param data
	 * @return
	 * 
	 */
	private String getCanonicalizationC14N(String data) {
		// Inclusive canonicalization of a whole document; returns the canonical text, or null
		// after logging input and output when CanonicalizationXML rejects the data.
		slog("zenvetia.xml.transform.Transformer of getCanonicalizationC14N() Canonical XML begin");

		// Handles a single character before the declaration: for " <?xml version=...", indexOf
		// returns 1 and substring(1) removes the leading character, so the declaration check below
		// sees it at the start.
		if (data.indexOf("<?xml") == 1) {
			data = data.substring(1);
		}
		// Documents without a declaration get the EUC-KR header from s, so the canonicalizer
		// always receives a declared encoding.
		if (!XmlUtil.hasDeclaration(data)) {
			data = new StringBuffer(this.s).append(data).toString();
		}

		CanonicalizationXML canonicalXML = new CanonicalizationXML("C14N");
		// setDataXML parses the buffer into the same canonicalXML object passed as its second
		// argument. Its boolean decides between returning the canonical form and the failure path.
		boolean C14N_check = canonicalXML.setDataXML(new StringBuffer(data),
				canonicalXML);
		if (C14N_check) {
			String result = canonicalXML
					.getCanonicalizationAlgorithmImplCanonicalXML();
			log("zenvetia.xml.transform.Transformer of getCanonicalizationC14N() canonical success");
			return result;
		} else {
			// The failure message includes both the input and whatever the canonicalizer produced
			// through its UTF accessor, and is logged to both .out and .err before null is
			// returned.
			String temperrorMessage = new StringBuffer(
					"zenvetia.xml.transform.Transformer of getCanonicalizationC14N() Error\n XML data[ ")
					.append(data)
					.append(" ]\n canonical output[ ")
					.append(
							canonicalXML
									.getCanonicalizationAlgorithmImplCanonicalXMLUTF())
					.append(" ] canonical apply failed").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			return null;
		}
	}

	/**
	 * Method: getCanonicalizationC14NOld
	 * 
	 * <pre>
	 * description : XML 데이터를 canonical 하는 프로세스 
	 * </pre>
	 * 
	 * @param data
	 * @return
	 */

	public String getCanonicalizationC14NOld(String data) {
		// Same flow as getCanonicalizationC14N(String), but uses CanonicalizationXMLOld and does
		// not strip a character before the declaration.
		slog("zenvetia.xml.transform.Transformer of getCanonicalizationC14NOld() Canonical XML begin");

		if (!XmlUtil.hasDeclaration(data)) {
			data = new StringBuffer(this.s).append(data).toString();
		}

		CanonicalizationXMLOld canonicalXMLOld = new CanonicalizationXMLOld(
				"C14N");
		// A false result leads to null, which callers may pass on as the next transform's input.
		boolean C14N_check = canonicalXMLOld.setDataXML(new StringBuffer(data),
				canonicalXMLOld);
		if (C14N_check) {
			String result = canonicalXMLOld
					.getCanonicalizationAlgorithmImplCanonicalXML();
			log("zenvetia.xml.transform.Transformer of getCanonicalizationC14NOld() canonical success");
			return result;
		} else {
			String temperrorMessage = new StringBuffer(
					"zenvetia.xml.transform.Transformer of getCanonicalizationC14NOld() Error\n XML data[ ")
					.append(data)
					.append(" ]\n canonical output[ ")
					.append(
							canonicalXMLOld
									.getCanonicalizationAlgorithmImplCanonicalXMLUTF())
					.append(" ] canonical apply failed").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			return null;
		}
	}

	/**
	 * XML 데이터를 canonical 하는 프로세스
	 * 
	 * @param data
	 * @param startname
	 * @param namespacestack
	 * @return
	 */

	public String getCanonicalizationC14N(String data, String startname,
			Stack namespacestack) {
		// Canonicalization of an extracted fragment: startname and namespacestack go to the
		// canonicalizer so it can account for namespaces in scope from outside the fragment.
		slog("zenvetia.xml.transform.Transformer of getCanonicalizationC14N() Canonical XML begin");

		if (!XmlUtil.hasDeclaration(data)) {
			data = new StringBuffer(this.s).append(data).toString();
		}

		CanonicalizationXML canonicalXML = new CanonicalizationXML("C14N",
				startname, namespacestack);
		// Uses setXPathDataXML with a String instead of setDataXML with a StringBuffer, matching
		// the fragment-aware constructor above.
		boolean C14N_check = canonicalXML
				.setXPathDataXML(data, canonicalXML);

		if (C14N_check) {
			String result = canonicalXML
					.getCanonicalizationAlgorithmImplCanonicalXML();
			log("zenvetia.xml.transform.Transformer of getCanonicalizationC14N() canonical success");
			return result;
		} else {
			String temperrorMessage = new StringBuffer(
					"zenvetia.xml.transform.Transformer of getCanonicalizationC14N() Error\n XML data[ ")
					.append(data)
					.append(" ]\n canonical output[ ")
					.append(
							canonicalXML
									.getCanonicalizationAlgorithmImplCanonicalXMLUTF())
					.append(" ] canonical apply failed").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			return null;
		}

	}

	/**
	 * 
	 * <p>
	 * Method: getCanonicalizationC14NwithCommentsOld
	 * </p>
	 * 
	 * <pre>
	 * description : XML 데이터를 comments 포함 canonical 하는 프로세스
	 * </pre>
	 * 
	 * @param data
	 * @return
	 * 
	 */

	public String getCanonicalizationC14NwithCommentsOld(String data) {
		// Comment-preserving variant of getCanonicalizationC14NOld, selected by the
		// "C14NwithComments" mode string.
		slog("zenvetia.xml.transform.Transformer of getCanonicalizationC14NwithCommentsOld() Canonical XML begin");

		if (!XmlUtil.hasDeclaration(data)) {
			data = new StringBuffer(this.s).append(data).toString();
		}

		CanonicalizationXMLOld canonicalXMLOld = new CanonicalizationXMLOld(
				"C14NwithComments");

		boolean C14N_check = canonicalXMLOld.setDataXML(new StringBuffer(data),
				canonicalXMLOld);
		if (C14N_check) {
			String result = canonicalXMLOld
					.getCanonicalizationAlgorithmImplCanonicalXML();
			log("zenvetia.xml.transform.Transformer of getCanonicalizationC14NwithCommentsOld() canonical success");
			return result;
		} else {
			String temperrorMessage = new StringBuffer(
					"zenvetia.xml.transform.Transformer of getCanonicalizationC14NwithCommentsOld() Error\n XML data[ ")
					.append(data)
					.append(" ]\n canonical output[ ")
					.append(
							canonicalXMLOld
									.getCanonicalizationAlgorithmImplCanonicalXMLUTF())
					.append(" ] canonical apply failed").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			return null;
		}
	}

	/**
	 * 
	 * <p>
	 * Method: getCanonicalizationC14NwithComments
	 * </p>
	 * 
	 * <pre>
	 * description : XML 데이터를 comments 포함 canonical 하는 프로세스
	 * </pre>
	 * 
	 * @param data
	 * @return
	 * 
	 */

	private String getCanonicalizationC14NwithComments(String data) {
		// Comment-preserving counterpart of getCanonicalizationC14N(String); unlike that method,
		// it does not strip a character before the declaration.
		slog("zenvetia.xml.transform.Transformer of getCanonicalizationC14NwithComments() Canonical XML begin");

		if (!XmlUtil.hasDeclaration(data)) {
			data = new StringBuffer(this.s).append(data).toString();
		}

		CanonicalizationXML canonicalXML = new CanonicalizationXML(
				"C14NwithComments");

		boolean C14N_check = canonicalXML.setDataXML(new StringBuffer(data),
				canonicalXML);
		if (C14N_check) {
			String result = canonicalXML
					.getCanonicalizationAlgorithmImplCanonicalXML();
			log("zenvetia.xml.transform.Transformer of getCanonicalizationC14NwithComments() canonical success");
			return result;
		} else {
			String temperrorMessage = new StringBuffer(
					"zenvetia.xml.transform.Transformer of getCanonicalizationC14NwithComments() Error\n XML data[ ")
					.append(data)
					.append(" ]\n canonical output[ ")
					.append(
							canonicalXML
									.getCanonicalizationAlgorithmImplCanonicalXMLUTF())
					.append(" ] canonical apply failed").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			return null;
		}
	}

	/**
	 * 
	 * <p>
	 * Method: getCanonicalizationC14NwithComments
	 * </p>
	 * 
	 * <pre>
	 * description : XML 데이터를 comments 포함 canonical 하는 프로세스
	 * </pre>
	 * 
	 * @param data
	 * @param startname
	 * @param namespacestack
	 * @return
	 * 
	 */

	public String getCanonicalizationC14NwithComments(String data,
			String startname, Stack namespacestack) {
		// Comment-preserving, fragment-aware canonicalization; combines the "C14NwithComments"
		// mode with startname and namespacestack as in the plain C14N overload.
		slog("zenvetia.xml.transform.Transformer of getCanonicalizationC14NwithComments() Canonical XML begin");

		if (!XmlUtil.hasDeclaration(data)) {
			data = new StringBuffer(this.s).append(data).toString();
		}

		CanonicalizationXML canonicalXML = new CanonicalizationXML(
				"C14NwithComments", startname, namespacestack);

		boolean C14N_check = canonicalXML.setXPathDataXML(data, canonicalXML);
		if (C14N_check) {
			String result = canonicalXML
					.getCanonicalizationAlgorithmImplCanonicalXML();
			log("zenvetia.xml.transform.Transformer of getCanonicalizationC14NwithComments() canonical success");
			return result;
		} else {
			String temperrorMessage = new StringBuffer(
					"zenvetia.xml.transform.Transformer of getCanonicalizationC14NwithComments() Error\n XML data[ ")
					.append(data)
					.append(" ]\n canonical output[ ")
					.append(
							canonicalXML
									.getCanonicalizationAlgorithmImplCanonicalXMLUTF())
					.append(" ] canonical apply failed").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			return null;
		}

	}

	/**
	 * Method : getAncestororselfXpathResult
	 * 
	 * <pre>
	 * description : XPath 구문 서브셋하는 프로세스
	 * </pre>
	 * 
	 * @param filedata
	 * @param value
	 * @return
	 */
	private String getAncestororselfXpathResult(String filedata, String value) {

		// Evaluates one XPath transform expression against filedata by pattern-matching the
		// expression text. Special cases are tried first, then the general XPath engine; any
		// exception yields a logged null.
		slog("zenvetia.xml.transform.Transformer of getAncestororselfXpathResult() XPath sytax begin");

		zenvetia.sgic.xml.transform.xpath.AncestororselfXpathResult XPathResult = new zenvetia.sgic.xml.transform.xpath.AncestororselfXpathResult();

		String axis = "";
		String Tag = "";
		// Default signature index when the expression has no [n] suffix.
		int signcount = 1;

		try {
			// Both prefixed and unprefixed forms of excluding the Signature element are handled by
			// ExclusionEle, which returns the document without it.
			if (value.equals("not(ancestor-or-self::Signature)")
					|| value.equals("not(ancestor-or-self::ds:Signature)")) {

				zenvetia.sgic.xml.reference.impl.ExclusionEle exEle = new zenvetia.sgic.xml.reference.impl.ExclusionEle(
						sign_encoding);
				String xpath_data = exEle.InfoSignData(filedata, "Signature");
				return xpath_data;

			} else if (value
					.equalsIgnoreCase("not(ancestor-or-self::node()[@SOAP:actor=\"urn:oasis:names:tc:ebxml-msg:actor:nextMSH\"] | ancestor-or-self::node()[@SOAP:actor=\"http://schemas.xmlsoap.org/soap/actor/next\"])")
					|| value.indexOf("not(ancestor-or-self::node()") > -1) {

				// Any value containing "not(ancestor-or-self::node()" takes this branch, not only
				// the full SOAP literal.
				String att = null;
				// The attribute name lies between the first '@' and the first '=': for the literal
				// above that gives "SOAP:actor".
				att = value.substring(value.indexOf("@") + 1,
						value.indexOf("="));
				zenvetia.sgic.xml.reference.impl.SOAPXPath soapxpath = new zenvetia.sgic.xml.reference.impl.SOAPXPath(
						sign_encoding);
				String xpath_data = soapxpath
						.InfoSignData(filedata, "Signature", att);

				return xpath_data;
			} else if (value.indexOf("count(/ETrade/DataArea/") > -1) {

				// 23 is the length of "count(/ETrade/DataArea/". For
				// "count(/ETrade/DataArea/Item/descendant-or-self::node())" the text up to
				// "/descendant-or-self::node()" is "Item", and the path becomes
				// "//ETrade/DataArea/Item".
				String b2b_temp = new StringBuffer("//ETrade/DataArea/").append(
						value.substring(
								value.indexOf("count(/ETrade/DataArea/") + 23,
								value.indexOf("/descendant-or-self::node()")))
						.toString();
				XPathExpressions b2bxpath = new XPathExpressions(sign_encoding);
				String b2b_data = b2bxpath.getXPathResult(filedata, b2b_temp);
				return b2b_data;

			} else if (value
					.equals("not(self:::TaxInvoice|ancestor-or-self:::ExchangedDocument|ancestor-or-self::ds:Signature)")) {
				// The triple-colon form is rewritten into a name()-test form, so it falls into the
				// '|' branch below.
				value = "not(self::*[name()='TaxInvoice'] | ancestor-or-self::*[name()='ExchangedDocument'] | ancestor-or-self::ds:Signature)";
			}

			// Union exclusions: each '|' part is handled separately. All ancestor-or-self
			// exclusions are applied in order first, then all self exclusions.
			if (value.indexOf("not(") > -1 && value.indexOf("|") > -1) {

				// Example: "not(self::*[name()='TaxInvoice'] |
				// ancestor-or-self::*[name()='ExchangedDocument'] |
				// ancestor-or-self::ds:Signature)" gives three tokens after trim.
				StringTokenizer strtoken = new StringTokenizer(value, "|");
				String xpath_data = filedata;
				String atts = "";
				String xslstr = "";

				java.util.ArrayList selflist = new java.util.ArrayList();

				while (strtoken.hasMoreTokens()) {
					String temppath = strtoken.nextToken().trim();

					// The first token loses its "not(" prefix; a token ending in ')' loses its
					// last ')'. So "ancestor-or-self::ds:Signature)" becomes
					// "ancestor-or-self::ds:Signature".
					if (temppath.indexOf("not(") > -1) {
						temppath = temppath.substring(temppath
								.indexOf("not(") + 4);
					} else if (temppath.endsWith(")")) {
						temppath = temppath.substring(0, temppath
								.lastIndexOf(")"));
					}

					// A self:: test is only recorded here and applied after the loop, so ancestor
					// exclusions run against the full data first.
					if (temppath.startsWith("self::")) {
						String tempTag = temppath
								.substring(temppath.indexOf("self::") + 6);
						// For "*[name()='TaxInvoice']" the text between the first and last single
						// quote, "TaxInvoice", becomes the tag.
						if (tempTag.indexOf("name()") > -1) {
							tempTag = tempTag.substring(tempTag.indexOf("'") + 1,
									tempTag.lastIndexOf("'"));
						}
						selflist.add(tempTag);
					} else if (temppath.indexOf("ancestor-or-self::") > -1) {
						String tempTag = temppath
								.substring(temppath
										.indexOf("ancestor-or-self::") + 18);
						if (tempTag.indexOf("name()") > -1) {
							tempTag = tempTag.substring(tempTag.indexOf("'") + 1,
									tempTag.lastIndexOf("'"));
						}

						zenvetia.sgic.xml.reference.impl.ExclusionAncestorOrSelf exEle = new zenvetia.sgic.xml.reference.impl.ExclusionAncestorOrSelf(
								sign_encoding);
						// Prefixes are dropped, so "ds:Signature" is matched as "Signature".
						if (tempTag.indexOf(":") > -1) {
							tempTag = tempTag.substring(tempTag.indexOf(":") + 1);
						}

						// Each exclusion works on the output of the previous one; atts keeps only
						// the value from the last exclusion applied.
						xpath_data = exEle.InfoSignData(xpath_data, tempTag);
						atts = exEle.getAtts();
					}
				}

				// Self exclusions also chain, and xslstr keeps only the last ExclusionSelf's
				// getXsl value.
				for (int i = 0; i < selflist.size(); i++) {

					String tempTag = (String) selflist.get(i);
					zenvetia.sgic.xml.reference.impl.ExclusionSelf exSelf = new zenvetia.sgic.xml.reference.impl.ExclusionSelf(
							sign_encoding);
					xpath_data = exSelf.InfoSignData(xpath_data, tempTag);
					xslstr = exSelf.getXsl();
				}

				// The result is the xsl text (when any), then atts, then the filtered document.
				if (xslstr.equals(""))
					return new StringBuffer(atts).append(xpath_data).toString();
				else
					return new StringBuffer(xslstr).append(atts).append(
							xpath_data).toString();

			} else if (value.indexOf("ancestor-or-self") > -1
					&& value.indexOf("not(") > -1) {

				// Single ancestor-or-self exclusion without '|'; the tag is the text after the
				// last ':'.
				axis = value.substring(0, value.lastIndexOf(":") + 1).trim();

				if (value.lastIndexOf("[") > -1) {
					// For "not(ancestor-or-self::ds:Signature[2])" the tag is "Signature" and the
					// text inside the last brackets gives signcount 2.
					Tag = value.substring(value.lastIndexOf(":") + 1,
							value.lastIndexOf("[")).trim();
					try {
						// A non-numeric index such as "[last()]" fails parseInt and ends the call
						// with a logged null.
						signcount = Integer.parseInt(value.substring(value
								.lastIndexOf("[") + 1, value.lastIndexOf("]"))
								.trim());
					} catch (Exception e) {
						String temperrorMessage = new StringBuffer(
								"zenvetia.xml.transform.Transformer of getAncestororselfXpathResult() Error\n XPath sytax failed\n XPath sytax[ ")
								.append(value).append(" ]").toString();
						log(temperrorMessage);
						errlog(temperrorMessage);
						return null;
					}
				} else {
					// For "not(ancestor-or-self::ds:Manifest)" the tag is "Manifest", taken
					// between the last ':' and the last ')', and signcount stays 1.
					Tag = value.substring(value.lastIndexOf(":") + 1,
							value.lastIndexOf(")")).trim();
					// Without [n], nothing may follow the last ')'.
					// Anything else is reported as a syntax failure and null is returned.
					if (!value.substring(value.lastIndexOf(")") + 1).trim().equals(
							"")) {
						String temperrorMessage = new StringBuffer(
								"zenvetia.xml.transform.Transformer of getAncestororselfXpathResult() Error\n XPath sytax failed\n XPath sytax[ ")
								.append(value).append(" ]").toString();
						log(temperrorMessage);
						errlog(temperrorMessage);
						return null;
					}
				}

				// The helper removes occurrence signcount of Tag; its result is read back through
				// getNOTXML.
				XPathResult.performData(filedata, Tag, signcount);
				return XPathResult.getNOTXML();

			} else {

				// Any other expression goes to the general XPath engine, with the prefixed
				// evaluation as a fallback when the first gives null or "".
				XPathExpressions xpathex = new XPathExpressions(sign_encoding);

				String sub_data = xpathex.getXPathResult(filedata, value);

				if (sub_data == null || sub_data.equals(""))
					sub_data = xpathex.getXPathPrefixResult(filedata, value);

				// An empty result is only logged here; processing continues. A null sub_data that
				// reaches indexOf below throws, and the outer catch turns it into null.
				if (sub_data == null || sub_data.equals("")) {
					String temperrorMessage = new StringBuffer(
							"zenvetia.xml.transform.Transformer of getAncestororselfXpathResult() Error\n XPath sytax failed\n XPath sytax[ ")
							.append(value).append(" ]").toString();
					log(temperrorMessage);
					errlog(temperrorMessage);
				}
				// Recorded for the adapters, which skip canonicalization of a node-set result.
				this.nodeset_check = xpathex.getNodeSetCheck();

				if (this.nodeset_check)
					return sub_data;
				else {
					// Builds " ns1 ns2 ..." from the engine's namespace stack, each entry preceded
					// by a space.
					String tmp_namevalue = "";
					for (int j = 0; j < xpathex.namespacestack.size(); j++) {
						tmp_namevalue = new StringBuffer(tmp_namevalue)
								.append(" ").append(
										(String) xpathex.namespacestack.get(j))
								.toString();
					}

					// The namespace text is inserted immediately after the first occurrence of
					// currentElement, so in-scope declarations travel with the extracted element.
					if (sub_data.indexOf(xpathex.currentElement) > -1) {
						sub_data = new StringBuffer(
								sub_data.substring(0, sub_data
										.indexOf(xpathex.currentElement)
										+ xpathex.currentElement.length()))
								.append(tmp_namevalue).append(
										sub_data.substring(sub_data
												.indexOf(xpathex.currentElement)
												+ xpathex.currentElement
														.length())).toString();
					}

					// A declaration is prepended unless the expression contains both "TaxInvoice"
					// and '|'.
					if (!XmlUtil.hasDeclaration(sub_data)
							&& (value.indexOf("TaxInvoice") <= -1 || value
									.indexOf("|") <= -1))
						sub_data = new StringBuffer(this.s).append(sub_data)
								.toString();
				}

				log("zenvetia.xml.transform.Transformer of getAncestororselfXpathResult() XPath subset XML success");

				return sub_data;
			}

		} catch (Exception e) {
			// Any runtime failure in the branches above, such as a missing '@' or '=' in a
			// substring call, ends here with a logged null.
			String temperrorMessage = new StringBuffer(
					"zenvetia.xml.transform.Transformer of getAncestororselfXpathResult() Error\n XPath sytax failed\n XPath sytax[ ")
					.append(value).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			return null;
		}

	}

	/**
	 * 
	 * <p>
	 * Method: getBase64decode
	 * </p>
	 * 
	 * <pre>
	 * description : base64 데이터를 디코딩하는 프로세스
	 * </pre>
	 * 
	 * @param base64Src
	 * @return
	 * 
	 */

	private String getBase64decode(String base64Src) {
		// Decodes Base64 text and turns the bytes into a String using sign_encoding; a decode
		// error or unknown encoding name yields a logged null.
		slog("zenvetia.xml.transform.Transformer of getBase64decode() base64 decode begin");

		String base64data = null;
		try {
			byte[] tmp = zenvetia.crypto.util.Base64Util.decode(base64Src);
			// Bytes are turned into text with the configured sign_encoding.
			base64data = new String(tmp, sign_encoding);

			return base64data;
		} catch (Exception e) {
			String temperrorMessage = new StringBuffer(
					"zenvetia.xml.transform.Transformer of getBase64decode() base64 decode failed Error\n\n encoding data[ ")
					.append(base64Src).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			return null;
		}
	}

	/**
	 * Pre-check for a transform URI. null and five URIs are accepted; every other value, including
	 * the XSLT and attachment URIs that the adapters recognize, is logged and rejected.
	 */
	public boolean istransFormCheck(String algo) {

		if (algo == null)
			return true;
		else if (algo.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315"))
			return true;
		else if (algo.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments"))
			return true;
		else if (algo.equals("http://www.w3.org/TR/1999/REC-xpath-19991116"))
			return true;
		else if (algo.equals("http://www.w3.org/2000/09/xmldsig#enveloped-signature"))
			return true;
		else if (algo.equals("http://www.w3.org/2000/09/xmldsig#base64"))
			return true;
		else {
			String temperrorMessage = new StringBuffer(
					"zenvetia.xml.transform.Transformer of istransFormCheck() Error\n [ ")
					.append(algo).append(" ] TransForm not algo").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			return false;
		}

	}

	/**
	 * Applies one transform: algo selects the operation, data is its parameter (the XPath
	 * expression), and filedata is the current document. Recognized operations return their
	 * output, or filedata when canonicalization is skipped; XSLT, unknown URIs and failures return
	 * null.
	 */
	private String transFormAdater(String algo, String data, String filedata) {
		String Transdata = filedata;

		// Canonicalization runs only when the last XPath result was not a node-set; otherwise this
		// branch is not taken, no later branch matches the c14n URI, and the request falls to the
		// unknown-URI error.
		if (algo.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315")
				&& !this.nodeset_check) {
			Transdata = getCanonicalizationC14N(filedata);
			log(new StringBuffer(
					"zenvetia.xml.transform.Transformer of transFormAdater() identfier[ http://www.w3.org/TR/2001/REC-xml-c14n-20010315 ] canonical data[ ")
					.append(Transdata).append(" ]").toString());
		} else if (algo
				.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments")
				&& !this.nodeset_check) {
			Transdata = getCanonicalizationC14NwithComments(filedata);
			log(new StringBuffer(
					"zenvetia.xml.transform.Transformer of transFormAdater() identfier[ http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments ] canonical data[ ")
					.append(Transdata).append(" ]").toString());
		} else if (algo.equals("http://www.w3.org/TR/1999/REC-xpath-19991116")) {
			// Note the argument order: the document is filedata and the expression is data.
			Transdata = getAncestororselfXpathResult(filedata, data);
			log(new StringBuffer(
					"zenvetia.xml.transform.Transformer of transFormAdater() identfier[ http://www.w3.org/TR/1999/REC-xpath-19991116 ] XPath data[ ")
					.append(Transdata).append(" ]").toString());
		} else if (algo
				.equals("http://www.w3.org/2000/09/xmldsig#enveloped-signature")) {
			try {

				// Enveloped-signature transform: removes Signature elements from the document via
				// ExclusionAtt.
				zenvetia.sgic.xml.reference.impl.ExclusionAtt attele = new zenvetia.sgic.xml.reference.impl.ExclusionAtt(
						sign_encoding);
				// This first pass exists only to learn enveloped_count. The second pass, on a
				// fresh instance, removes that many signatures.
				attele.InfoSignData(filedata, "Signature", 0);
				int sign_count = attele.enveloped_count;

				// A new instance is used so that state from the counting pass does not carry into
				// the removal pass.
				attele = new zenvetia.sgic.xml.reference.impl.ExclusionAtt(
						sign_encoding);
				Transdata = attele.InfoSignData(filedata, "Signature",
						sign_count);
				log(new StringBuffer(
						"zenvetia.xml.transform.Transformer of transFormAdater() identfier[ http://www.w3.org/2000/09/xmldsig#enveloped-signature ] not signed data[ ")
						.append(Transdata).append(" ]").toString());

			} catch (Exception e) {
				String temperrorMessage = new StringBuffer(
						"zenvetia.xml.transform.Transformer of transFormAdater() Error\n http://www.w3.org/2000/09/xmldsig#enveloped-signature identfier not sign data failed\n xml org_data[ ")
						.append(filedata).append(" ]").toString();
				log(temperrorMessage);
				errlog(temperrorMessage);
				return null;
			}
		} else if (algo.equals("http://www.w3.org/TR/1999/REC-xslt-19991116")) {
			String temperrorMessage = new StringBuffer(
					"zenvetia.xml.transform.Transformer of transFormAdater() Error identfier[ http://www.w3.org/TR/1999/REC-xslt-19991116 ] Transform not identfier\n identfier[ ")
					.append(algo).append(" ] [wrong Param value check!]")
					.toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			return null;
		} else if (algo.equals("http://www.w3.org/2000/09/xmldsig#base64")) {
			Transdata = getBase64decode(filedata);
			log(new StringBuffer(
					"zenvetia.xml.transform.Transformer of transFormAdater() identfier[ http://www.w3.org/2000/09/xmldsig#base64 ] Base64 encoding data[ ")
					.append(Transdata).append(" ]").toString());
		} else if (algo
				.equals("http://docs.oasis-open.org/wss/oasis-wss-SwAProfile-1.1#Attachment-Content-Signature-Transform")) {
			// Attachment content transform leaves the data unchanged.
			Transdata = filedata;
		} else {
			// Unknown URIs are logged as a parameter error and yield null, which the calling loop
			// then passes as the input of the next step.
			String temperrorMessage = new StringBuffer(
					"zenvetia.xml.transform.Transformer of transFormAdater() Error\n Transform not identfier\n identfier[ ")
					.append(algo).append(" ] [wrong Param value check!]")
					.toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			return null;
		}

		return Transdata;
	}

	/**
	 * Same dispatch as transFormAdater except for the enveloped-signature URI, where the data
	 * passes through unchanged and is only logged.
	 */
	private String transFormAdaterCreate(String algo, String data,
			String filedata) {
		String Transdata = filedata;

		if (algo.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315")
				&& !this.nodeset_check) {
			Transdata = getCanonicalizationC14N(filedata);
			log(new StringBuffer(
					"zenvetia.xml.transform.Transformer of transFormAdater() identfier[ http://www.w3.org/TR/2001/REC-xml-c14n-20010315 ] canonical data[ ")
					.append(Transdata).append(" ]").toString());
		} else if (algo
				.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments")
				&& !this.nodeset_check) {
			Transdata = getCanonicalizationC14NwithComments(filedata);
			log(new StringBuffer(
					"zenvetia.xml.transform.Transformer of transFormAdater() identfier[ http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments ] canonical data[ ")
					.append(Transdata).append(" ]").toString());
		} else if (algo.equals("http://www.w3.org/TR/1999/REC-xpath-19991116")) {
			Transdata = getAncestororselfXpathResult(filedata, data);
			log(new StringBuffer(
					"zenvetia.xml.transform.Transformer of transFormAdater() identfier[ http://www.w3.org/TR/1999/REC-xpath-19991116 ] XPath data[ ")
					.append(Transdata).append(" ]").toString());
		} else if (algo
				.equals("http://www.w3.org/2000/09/xmldsig#enveloped-signature")) {
			// No signature is removed in this variant; Transdata is still filedata.
			log(new StringBuffer(
					"zenvetia.xml.transform.Transformer of transFormAdater() identfier[ http://www.w3.org/2000/09/xmldsig#enveloped-signature ] not Signed data[ ")
					.append(Transdata).append(" ]").toString());
		} else if (algo.equals("http://www.w3.org/TR/1999/REC-xslt-19991116")) {
			String temperrorMessage = new StringBuffer(
					"zenvetia.xml.transform.Transformer of transFormAdater() identfier[ http://www.w3.org/TR/1999/REC-xslt-19991116 ] Transform not identfier\n identfier[ ")
					.append(algo).append(" ] [wrong Param value check!]")
					.toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			return null;
		} else if (algo.equals("http://www.w3.org/2000/09/xmldsig#base64")) {
			Transdata = getBase64decode(filedata);
			log(new StringBuffer(
					"zenvetia.xml.transform.Transformer of transFormAdater() identfier[ http://www.w3.org/2000/09/xmldsig#base64 ] Base64 encoding data[ ")
					.append(Transdata).append(" ]").toString());
		} else if (algo
				.equals("http://docs.oasis-open.org/wss/oasis-wss-SwAProfile-1.1#Attachment-Content-Signature-Transform")) {
			Transdata = filedata;
		} else {
			String temperrorMessage = new StringBuffer(
					"zenvetia.xml.transform.Transformer of transFormAdaterCreate() Error\n Transform not identfier\n identfier[ ")
					.append(algo).append(" ] [wrong Param value check!]")
					.toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			return null;
		}

		return Transdata;
	}

	/**
	 * Same dispatch as transFormAdater, but canonicalization uses the fragment-aware overloads
	 * with startname and namespacestack.
	 */
	private String transFormAdater(String algo, String data, String filedata,
			String startname, Stack namespacestack) {
		String Transdata = filedata;

		if (algo.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315")
				&& !this.nodeset_check) {
			Transdata = getCanonicalizationC14N(filedata, startname,
					namespacestack);
			log(new StringBuffer(
					"zenvetia.xml.transform.Transformer of transFormAdater() identfier[ http://www.w3.org/TR/2001/REC-xml-c14n-20010315 ] canonical data[ ")
					.append(Transdata).append(" ]").toString());
		} else if (algo
				.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments")
				&& !this.nodeset_check) {
			Transdata = getCanonicalizationC14NwithComments(filedata, startname,
					namespacestack);
			log(new StringBuffer(
					"zenvetia.xml.transform.Transformer of transFormAdater() identfier[ http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments ] canonical data[ ")
					.append(Transdata).append(" ]").toString());
		} else if (algo.equals("http://www.w3.org/TR/1999/REC-xpath-19991116")) {
			// The XPath branch ignores startname and namespacestack.
			Transdata = getAncestororselfXpathResult(filedata, data);
			log(new StringBuffer(
					"zenvetia.xml.transform.Transformer of transFormAdater() identfier[ http://www.w3.org/TR/1999/REC-xpath-19991116 ] XPath data[ ")
					.append(Transdata).append(" ]").toString());
		} else if (algo
				.equals("http://www.w3.org/2000/09/xmldsig#enveloped-signature")) {
			try {
				zenvetia.sgic.xml.reference.impl.ExclusionAtt attele = new zenvetia.sgic.xml.reference.impl.ExclusionAtt(
						sign_encoding);
				attele.InfoSignData(filedata, "Signature", 0);
				int sign_count = attele.enveloped_count;

				attele = new zenvetia.sgic.xml.reference.impl.ExclusionAtt(
						sign_encoding);
				Transdata = attele.InfoSignData(filedata, "Signature",
						sign_count);
				log(new StringBuffer(
						"zenvetia.xml.transform.Transformer of transFormAdater() identfier[ http://www.w3.org/2000/09/xmldsig#enveloped-signature ] not Signed data[ ")
						.append(Transdata).append(" ]").toString());
			} catch (Exception e) {
				String temperrorMessage = new StringBuffer(
						"zenvetia.xml.transform.Transformer of transFormAdater() Error\n http://www.w3.org/2000/09/xmldsig#enveloped-signature identfier not signed data failed\n xml org_data[ ")
						.append(filedata).append(" ]").toString();
				log(temperrorMessage);
				errlog(temperrorMessage);
				return null;
			}
		} else if (algo.equals("http://www.w3.org/TR/1999/REC-xslt-19991116")) {
			String temperrorMessage = new StringBuffer(
					"zenvetia.xml.transform.Transformer of transFormAdater() identfier[ http://www.w3.org/TR/1999/REC-xslt-19991116 ] Transform not identfier\n identfier[ ")
					.append(algo).append(" ] [wrong Param value check!]")
					.toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			return null;
		} else if (algo.equals("http://www.w3.org/2000/09/xmldsig#base64")) {
			Transdata = getBase64decode(filedata);
			log(new StringBuffer(
					"zenvetia.xml.transform.Transformer of transFormAdater() identfier[ http://www.w3.org/2000/09/xmldsig#base64 ] Base64 encoding data[ ")
					.append(Transdata).append(" ]").toString());
		} else if (algo
				.equals("http://docs.oasis-open.org/wss/oasis-wss-SwAProfile-1.1#Attachment-Content-Signature-Transform")) {
			Transdata = filedata;
		} else {
			String temperrorMessage = new StringBuffer(
					"zenvetia.xml.transform.Transformer of transFormAdater() Error\n Transform not identfier\n identfier[ ")
					.append(algo).append(" ] [wrong Param value check!]")
					.toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			return null;
		}

		return Transdata;
	}

	/**
	 * 
	 * <p>
	 * Method: getTransformdata
	 * </p>
	 * 
	 * <pre>
	 * description : canonical 및 xpath 구문에 따른 파일 변환
	 * </pre>
	 * 
	 * @param Transform
	 * @param filename
	 * @return
	 * @throws Exception
	 * 
	 */

	public String getTransformdata(ArrayList Transform, String filename)
			throws Exception {
		// Reads the file and applies each transform in list order, returning the final text or
		// null when reading or any step fails.
		String[] value = null;
		String filedata = "";
		String transdata = "";
		boolean xpath_flag = false;
		boolean canon_flag = false;

		try {
			// The file is read with file_encoding; any read failure is reported as "not found" and
			// returns null.
			filedata = zenvetia.sgic.xml.util.XmlUtil.readStringFileName(
					filename, this.file_encoding);
			transdata = filedata;
		} catch (Exception e) {
			log(new StringBuffer(
					"zenvetia.xml.transform.Transformer of getTransformdata() Error\n filename [ ")
					.append(filename).append(" ] is not found").toString());
			errlog(new StringBuffer(
					"zenvetia.xml.transform.Transformer of getTransformdata() Error\n filename [ ")
					.append(filename).append(" ] is not found").toString());
			return null;
		}

		try {
			// Becomes the first or a later '|' expression seen; once set, every following entry,
			// including the one that set it, is skipped in the loop and the expression is applied
			// at the end.
			String TaxInvoicexpath = "";

			for (int j = 0; j < Transform.size(); j++) {
				// Each entry is a String array: index 0 is the algorithm URI passed as algo, index
				// 1 the parameter passed as data.
				value = (String[]) Transform.get(j);

				if (value[1] != null && value[1].indexOf("|") > -1) {
					TaxInvoicexpath = value[1];
				}

				// Example: [[xpath URI, "/a/b"], [enveloped URI, null]] runs the XPath and then
				// the enveloped removal here, one after the other.
				if (TaxInvoicexpath.equals("")) {
					transdata = transFormAdater(value[0], value[1], transdata);
				}

				// Flags are updated for skipped entries too, so a skipped XPath still counts.
				if (value[0]
						.equals("http://www.w3.org/TR/1999/REC-xpath-19991116"))
					xpath_flag = true;

				// Only a canonicalization at or after the XPath entry sets canon_flag; one before
				// it does not.
				if (xpath_flag
						&& (value[0]
								.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments") || value[0]
								.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315")))
					canon_flag = true;

				value = null;
			}

			// In the example above, the XPath has no later canonicalization, so inclusive c14n is
			// applied last. It is itself skipped when nodeset_check is true.
			if (xpath_flag && !canon_flag) {
				transdata = transFormAdater(
						"http://www.w3.org/TR/2001/REC-xml-c14n-20010315",
						null, transdata);
			}

			// The '|' expression runs after the implicit canonicalization, on its output.
			if (!TaxInvoicexpath.equals("")) {
				transdata = transFormAdater(
						"http://www.w3.org/TR/1999/REC-xpath-19991116",
						TaxInvoicexpath, transdata);
			}

		} catch (Exception e) {
			// Any runtime failure, such as a missing value[0], logs the exception with the
			// original data and returns null.
			String temperrorMessage = new StringBuffer(
					"zenvetia.xml.transform.Transformer of getTransformdata() Error\n Transform process failed\n Error[ ")
					.append(e.toString()).append(" ]\n data [ ").append(
							filedata).append(" ]").toString();

			log(temperrorMessage);
			errlog(temperrorMessage);
			return null;
		}

		return transdata;
	}

	/**
	 * 
	 * <p>
	 * Method: getTransformfiledata
	 * </p>
	 * 
	 * <pre>
	 * description : canonical 및 xpath 구문에 따른 데이터 변환
	 * </pre>
	 * 
	 * @param Transform
	 * @param filedata
	 * @return
	 * @throws Exception
	 * 
	 */

	public String getTransformfiledata(ArrayList Transform, String filedata)
			throws Exception {
		// Same list processing as getTransformdata, but on text supplied by the caller instead of
		// a file.
		String[] value = null;
		String transdata = filedata;
		boolean xpath_flag = false;
		boolean canon_flag = false;

		try {
			String TaxInvoicexpath = "";

			for (int j = 0; j < Transform.size(); j++) {
				value = (String[]) Transform.get(j);

				if (value[1] != null && value[1].indexOf("|") > -1) {
					TaxInvoicexpath = value[1];
				}

				if (TaxInvoicexpath.equals("")) {
					transdata = transFormAdater(value[0], value[1], transdata);
				}

				if (value[0]
						.equals("http://www.w3.org/TR/1999/REC-xpath-19991116"))
					xpath_flag = true;

				if (xpath_flag
						&& (value[0]
								.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments") || value[0]
								.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315")))
					canon_flag = true;

				value = null;
			}

			if (xpath_flag && !canon_flag) {
				transdata = transFormAdater(
						"http://www.w3.org/TR/2001/REC-xml-c14n-20010315",
						null, transdata);
			}

			if (!TaxInvoicexpath.equals("")) {
				transdata = transFormAdater(
						"http://www.w3.org/TR/1999/REC-xpath-19991116",
						TaxInvoicexpath, transdata);
			}

		} catch (Exception e) {
			String temperrorMessage = new StringBuffer(
					"zenvetia.xml.transform.Transformer of getTransformfiledata() Transform process failed\n Error[ ")
					.append(e.toString()).append(" ]\n data [ ").append(
							filedata).append(" ]").toString();

			log(temperrorMessage);
			errlog(temperrorMessage);
			return null;
		}

		return transdata;
	}

	/**
	 * 
	 * <p>
	 * Method: getTransformfiledata
	 * </p>
	 * 
	 * <pre>
	 * description : canonical 및 xpath 구문에 따른 데이터 변환
	 * xpointer 처리를 위한 historical comments을 위해 구현된 메소드
	 * </pre>
	 * 
	 * @param Transform
	 * @param filedata
	 * @param xpointer_
	 * @return
	 * @throws Exception
	 * 
	 */
	public String getTransformfiledata(ArrayList Transform, String filedata,
			boolean xpointer_) throws Exception {
		// Like getTransformfiledata(ArrayList, String), except that c14n-with-comments entries are
		// always run, even after a '|' expression has been seen.
		String[] value = null;
		String transdata = filedata;
		boolean xpath_flag = false;
		boolean canon_flag = false;

		try {

			String TaxInvoicexpath = "";

			for (int j = 0; j < Transform.size(); j++) {
				value = (String[]) Transform.get(j);

				if (value[1] != null && value[1].indexOf("|") > -1) {
					TaxInvoicexpath = value[1];
				}

				// With xpointer_ false, a with-comments request is replaced by plain inclusive
				// c14n.
				if (value[0]
						.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments")) {

					if (xpointer_) {
						value[0] = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments";
						transdata = transFormAdater(value[0], value[1],
								transdata);
					} else {
						transdata = transFormAdater(
								"http://www.w3.org/TR/2001/REC-xml-c14n-20010315",
								value[1], transdata);
					}

				} else {
					if (TaxInvoicexpath.equals("")) {
						transdata = transFormAdater(value[0], value[1],
								transdata);
					}
				}

				if (value[0]
						.equals("http://www.w3.org/TR/1999/REC-xpath-19991116"))
					xpath_flag = true;

				if (xpath_flag
						&& (value[0]
								.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments") || value[0]
								.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315")))
					canon_flag = true;

				value = null;
			}

			if (xpath_flag && !canon_flag) {
				transdata = transFormAdater(
						"http://www.w3.org/TR/2001/REC-xml-c14n-20010315",
						null, transdata);
			}

			if (!TaxInvoicexpath.equals("")) {
				transdata = transFormAdater(
						"http://www.w3.org/TR/1999/REC-xpath-19991116",
						TaxInvoicexpath, transdata);
			}

		} catch (Exception e) {
			String temperrorMessage = new StringBuffer(
					"zenvetia.xml.transform.Transformer of getTransformfiledata() Transform process failed\n Error[ ")
					.append(e.toString()).append(" ]\n data [ ").append(
							filedata).append(" ]").toString();

			log(temperrorMessage);
			errlog(temperrorMessage);
			return null;
		}

		return transdata;
	}

	/**
	 * 
	 * <p>
	 * Method: getTransformfiledataCreate
	 * </p>
	 * 
	 * <pre>
	 * description : canonical 및 xpath 구문에 따른 데이터 변환
	 * xpointer 처리를 위한 historical comments을 위해 구현된 메소드
	 * </pre>
	 * 
	 * @param Transform
	 * @param filedata
	 * @param xpointer_
	 * @return
	 * @throws Exception
	 * 
	 */
	public String getTransformfiledataCreate(ArrayList Transform,
			String filedata, boolean xpointer_) throws Exception {
		// Same loop as the xpointer_ overload but dispatching through transFormAdaterCreate, so
		// enveloped-signature entries leave the data unchanged.
		String[] value = null;
		String transdata = filedata;
		boolean xpath_flag = false;
		boolean canon_flag = false;

		try {

			String TaxInvoicexpath = "";

			for (int j = 0; j < Transform.size(); j++) {
				value = (String[]) Transform.get(j);

				if (value[1] != null && value[1].indexOf("|") > -1) {
					TaxInvoicexpath = value[1];
				}

				if (value[0]
						.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments")) {

					if (xpointer_) {
						value[0] = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments";
						transdata = transFormAdaterCreate(value[0], value[1],
								transdata);
					} else {
						transdata = transFormAdaterCreate(
								"http://www.w3.org/TR/2001/REC-xml-c14n-20010315",
								value[1], transdata);
					}

				} else {
					if (TaxInvoicexpath.equals("")) {
						transdata = transFormAdaterCreate(value[0], value[1],
								transdata);
					}
				}

				if (value[0]
						.equals("http://www.w3.org/TR/1999/REC-xpath-19991116"))
					xpath_flag = true;

				if (xpath_flag
						&& (value[0]
								.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments") || value[0]
								.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315")))
					canon_flag = true;

				value = null;
			}

			if (xpath_flag && !canon_flag) {
				transdata = transFormAdaterCreate(
						"http://www.w3.org/TR/2001/REC-xml-c14n-20010315",
						null, transdata);
			}

			if (!TaxInvoicexpath.equals("")) {
				// The final '|' XPath goes through transFormAdater; for the XPath URI both
				// adapters call getAncestororselfXpathResult the same way.
				transdata = transFormAdater(
						"http://www.w3.org/TR/1999/REC-xpath-19991116",
						TaxInvoicexpath, transdata);
			}

		} catch (Exception e) {
			String temperrorMessage = new StringBuffer(
					"zenvetia.xml.transform.Transformer of getTransformfiledataCreate() Transform process failed\n Error[ ")
					.append(e.toString()).append(" ]\n data [ ").append(
							filedata).append(" ]").toString();

			log(temperrorMessage);
			errlog(temperrorMessage);
			return null;
		}

		return transdata;
	}

	/**
	 * Method: getTransformfiledata
	 * 
	 * <pre>
	 * description : canonical 및 xpath 구문에 따른 데이터 변환
	 * xpointer 처리를 위한 historical comments을 위해 구현된 메소드
	 * </pre>
	 * 
	 * @param Transform
	 * @param filedata
	 * @param startname
	 * @param namespacestack
	 * @param xpointer_id
	 * @return
	 * @throws Exception
	 */

	public String getTransformfiledata(ArrayList Transform, String filedata,
			String startname, Stack namespacestack, boolean xpointer_id)
			throws Exception {
		// Fragment-aware form of the xpointer overload: per-entry steps receive startname and
		// namespacestack.
		String[] value = null;
		String transdata = filedata;
		boolean xpath_flag = false;
		boolean canon_flag = false;

		try {

			String TaxInvoicexpath = "";

			for (int j = 0; j < Transform.size(); j++) {
				value = (String[]) Transform.get(j);

				if (value[1] != null && value[1].indexOf("|") > -1) {
					TaxInvoicexpath = value[1];
				}

				if (value[0]
						.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments")) {

					if (xpointer_id) {
						value[0] = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments";
						transdata = transFormAdater(value[0], value[1],
								transdata, startname, namespacestack);
					} else {
						// With xpointer_id false, with-comments requests are canonicalized as
						// plain c14n, still using the fragment's namespace context.
						transdata = transFormAdater(
								"http://www.w3.org/TR/2001/REC-xml-c14n-20010315",
								value[1], transdata, startname, namespacestack);
					}
				} else {
					if (TaxInvoicexpath.equals("")) {
						transdata = transFormAdater(value[0], value[1],
								transdata, startname, namespacestack);
					}
				}

				if (value[0]
						.equals("http://www.w3.org/TR/1999/REC-xpath-19991116"))
					xpath_flag = true;

				if (xpath_flag
						&& (value[0]
								.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments") || value[0]
								.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315")))
					canon_flag = true;

				value = null;
			}

			// The implicit canonicalization and the final '|' XPath use the three-argument
			// adapter, so they run without startname and namespacestack.
			if (xpath_flag && !canon_flag) {
				transdata = transFormAdater(
						"http://www.w3.org/TR/2001/REC-xml-c14n-20010315",
						null, transdata);
			}

			if (!TaxInvoicexpath.equals("")) {
				transdata = transFormAdater(
						"http://www.w3.org/TR/1999/REC-xpath-19991116",
						TaxInvoicexpath, transdata);
			}

		} catch (Exception e) {
			String temperrorMessage = new StringBuffer(
					"zenvetia.xml.transform.Transformer of getTransformfiledata() Transform process failed\n Error[ ")
					.append(e.toString()).append(" ]\n data [ ").append(
							filedata).append(" ]").toString();

			log(temperrorMessage);
			errlog(temperrorMessage);
			return null;
		}

		return transdata;
	}

}
