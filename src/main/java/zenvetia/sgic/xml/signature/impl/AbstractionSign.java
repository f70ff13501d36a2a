/*
 * Parses a signed XML document, read from a file or from a string, with a Xerces SAX parser that
 * loads no external entities or DTDs. It collects the parts of its XML signature: the
 * canonicalization and signature algorithms, each Reference's URI, Type, digest method, digest
 * value and transforms, the SignatureValue text and the first X509Certificate text. The nested
 * SAXHandler writes straight into the outer instance's fields. While parsing it also builds two
 * strings: the SignedInfo element as text, and the whole document with the Signature element left
 * out. The reference lists are parallel and indexed in Reference order. Logging goes to ".out" and
 * ".err" files that are opened and closed for each message.
 */
package zenvetia.sgic.xml.signature.impl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import zenvetia.crypto.util.FileUtil;
import zenvetia.sgic.xml.util.XmlSecu;

/**
 * One instance holds the results of a parse; read them through the getters after VrfInfoSignFile
 * or VrfInfoSignData returns true. Fields are set only at construction and during parsing, so a
 * second parse on the same instance appends to the earlier values.
 */
public class AbstractionSign {
	/**
	 * Supplies the encodings and the log settings; the field has the same name as its type.
	 */
	private XmlSecu XmlSecu = null;

	/**
	 * Reassigned on every log call and closed right after the message is written.
	 */
	private PrintWriter outLog;
	private PrintWriter errLog;
	/**
	 * Read from XmlSecu for the log number: bOut enables log and slog, and bErr enables
	 * errlog(String) and stack traces.
	 */
	private boolean bOut;
	private boolean bErr;
	/**
	 * initLog first uses this as a directory path, then replaces it with the file base name; the
	 * logging methods append ".out" or ".err".
	 */
	private String logFilePath=null;

	/**
	 * Gets one entry for each Reference inside SignedInfo that has a URI attribute.
	 */
	private ArrayList referenceList = new ArrayList(); // Reference URI values
	
	/**
	 * At the end of each Reference it is padded with null, so a Reference without a Type still
	 * lines up by index with referenceList.
	 */
	private ArrayList referenceListType = new ArrayList(); // type

	/**
	 * Both lists are filled in document order, one entry per DigestMethod and one per DigestValue.
	 */
	private ArrayList referenceDigestMethod= new ArrayList(); // digest algorithms
	private ArrayList referenceDigest= new ArrayList(); // digest values
	/**
	* Transform lists, one per Reference.
	*/
	private ArrayList transformList = new ArrayList();

	/**
	* Canonicalization algorithm
	*/
	private String CanonicalAlgorithm = null;
	/**
	* Signature algorithm
	*/
	private String SignatureAlgorithm = null;
	/**
	* SignatureValue text
	*/
	private String SignatureValue = "";

	

	/**
	* X509Certificate text
	*/
	private String X509CertString = "";

	/**
	* DigestValue text of the current Reference
	*/
	private String digestvalue = "";


	/**
	* Transform entries of the current Transforms element
	*/
	private ArrayList transElementList = new ArrayList();
	
	/**
	* Serialized SignedInfo
	*/
	private String SignedData = "";

	/**
	 * The document re-serialized with the Signature element and all of its content left out.
	 */
	private String SourceXml = "";

	/**
	 * Overwritten from XmlSecu in the constructor; sign_encoding converts log text and the xmlData
	 * string to bytes.
	 */
	public String enc_encoding = "EUC-KR";

	public String encdeclaration_encoding = "EUC-KR";

	public String sign_encoding = "EUC-KR";
	
	public String file_encoding = "EUC-KR";


	/**
	* Default SAX parser class
	*/
	protected static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";

	/**
	* Namespaces feature id
	*/
	protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";

	/**
	* Feature default value.
	*/
	protected static final boolean DEFAULT_NAMESPACES = false;

	/**
	 * Set by the parser and by the handler's document callbacks.
	 */
	protected Locator fLocator; 
	protected boolean fXML11;  
	protected boolean fInCDATA;
	
	/**
	 * Any exception here is caught and passed to errlog instead of being thrown, so construction
	 * does not fail on a logging setup error.
	 */
	public AbstractionSign(XmlSecu xmlsecu) throws Exception {
		try{
			XmlSecu = xmlsecu;
			enc_encoding = xmlsecu.enc_encoding;
			encdeclaration_encoding = xmlsecu.encdeclaration_encoding;
			sign_encoding = xmlsecu.sign_encoding;
			file_encoding = xmlsecu.file_encoding;
			// Has to run before any log call, because it sets logFilePath and the bOut/bErr flags.
			initLog(XmlSecu.getLogNO());
		}catch(Exception e){ 
			errlog(e,"zenvetia.xml.signature.impl.AbstractionSign Exception");
		}
	}

	/********************************************************************
	* Sets up the log paths and flags.
	********************************************************************/
	private void initLog(int logNo) {

		logFilePath = XmlSecu.getLogFilePath(logNo);
		bOut = XmlSecu.getOutFlag(logNo);
		bErr = XmlSecu.getErrFlag(logNo);

		String logPath = "";

		// parent directory of the dated log directory
		logPath = logFilePath.substring(0, logFilePath.length()-9);
		
		File fileLoc = new File(logPath);
		
		// File.mkdir creates only one level, so the parent is created first to let the second
		// mkdir succeed.
		if (!fileLoc.exists()){
			fileLoc.mkdir();
		}
		fileLoc = new File(logFilePath);
		if (!fileLoc.exists()){
			fileLoc.mkdir();
		}
		// From here on logFilePath is the file base name that the log methods build on.
		logFilePath = XmlSecu.getLogFileName(logNo);
	}
	/********************************************************************
	* Appends a timestamped message to the .out log file.
	* @param msg
	********************************************************************/
	private void log(String msg) {
		// Opens the file in append mode for each message; the text is encoded with sign_encoding
		// and then decoded again with the platform default charset.
		if (bOut){
			try{
				outLog = new PrintWriter(new FileWriter((logFilePath+".out"),true), true);
				outLog.println("[" + new Date() + "] "+new String(msg.getBytes(sign_encoding)));
			}catch (IOException e){
					System.err.println("Can't open the log file: " + logFilePath);
					// If the file cannot be opened, outLog becomes an in-memory writer, so the
					// finally block has a writer to close and System.err stays open.
					outLog = new PrintWriter(new StringWriter());
			}finally {
				// Runs on both paths, closing either the file writer or the in-memory fallback.
				outLog.close();
			}
		}
	}

	/********************************************************************
	* Appends a timestamped message to the .out log file.
	* @param msg
	********************************************************************/
	private void slog(String msg) {
		if (bOut){
			try{
				outLog = new PrintWriter(new FileWriter((logFilePath+".out"),true), true);
				outLog.println("[" + new Date() + "] "+new String(msg.getBytes(sign_encoding)));
			}catch (IOException e){
					System.err.println("Can't open the log file: " + logFilePath);
					outLog = new PrintWriter(new StringWriter());
			}finally {
				outLog.close();
			}
		}
	}

	/********************************************************************
	* Appends a timestamped message to the .err log file.
	* @param msg
	********************************************************************/
	private void errlog(String msg) {
		if(bErr){
			try{
				errLog = new PrintWriter(new FileWriter((logFilePath+".err"),true), true);
				errLog.println("[" + new Date() + "] "+new String(msg.getBytes(sign_encoding)));
			}catch (IOException e){
					System.err.println("Can't open the log file: " + logFilePath);
					errLog = new PrintWriter(new StringWriter());
			}finally {
				errLog.close();
			}
		}
	}

	/********************************************************************
	* Appends a timestamped message, and the stack trace if enabled, to the .err log file.
	* @param msg
	********************************************************************/
	private void errlog(Throwable e, String msg) {
		// The message line is written whatever bErr is; only the stack trace depends on bErr.
		try{
			errLog = new PrintWriter(new FileWriter((logFilePath+".err"),true), true);
			// Both branches write the same line; a null Throwable only means no stack trace is
			// printed.
			if (e==null){
				errLog.println("[" + new Date() + "] Error-AbstractionSign "+new String(msg.getBytes(sign_encoding)));
			}else{
				errLog.println("[" + new Date() + "] Error-AbstractionSign "+new String(msg.getBytes(sign_encoding)));
				if(bErr)e.printStackTrace(errLog);
			}
		}catch (IOException _io){
				System.err.println("Can't open the log file: " + logFilePath);
				errLog = new PrintWriter(new StringWriter());
		}finally {
			errLog.close();
		}
	}

	/****************************************************************************************************
	* Parses a signed XML file and collects its SignedInfo data.
	* @param xmlFile
	* @return
	* @throws SAXException
	***************************************************************************************************/
	public boolean VrfInfoSignFile(String xmlFile) throws SAXException{
		// Reads the whole file into memory and parses it, and the handler fills this instance's
		// fields. SAX errors are logged to both files and thrown again wrapped in a SAXException.
		// Any other error is thrown as a RuntimeException that carries only the message.
		try{
			XMLReader parser = null;
			parser = new SAXParser();
			// The Xerces SecurityManager puts limits on entity expansion during the parse.
			parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
			// With namespaces off, the handler gets the prefixed tag in its qName argument, which
			// exceptString strips. Turning namespace-prefixes on reports xmlns attributes, so they
			// are written into SignedData.
			parser.setFeature(this.NAMESPACES_FEATURE_ID, this.DEFAULT_NAMESPACES);
			parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXHandler hb = new SAXHandler(this);
			parser.setContentHandler(hb);

			// Makes recoverable errors and warnings stop the parse as well.
			parser.setErrorHandler(new MyErrorHandler());
			ByteArrayInputStream DataString = new ByteArrayInputStream(FileUtil.readBytesFromFileName(xmlFile));
			InputStream InputDataString = DataString;
			InputSource IpuntDataSource = new InputSource(InputDataString);

			// Callbacks from this parse fill all of the collected fields.
			parser.parse(IpuntDataSource);
			showParamValue();
			return true;
		}catch (SAXException sax){
			String temperrorMessage = "zenvetia.xml.signature.impl.AbstractionSign of VrfInfoSignFile SAXException ["+ sax.toString() +"] xmlFile ["+xmlFile+"]";
			log(temperrorMessage);
			errlog(temperrorMessage);

			throw new SAXException(sax);
		}catch (Exception e){
			String temperrorMessage = "zenvetia.xml.signature.impl.AbstractionSign of VrfInfoSignFile Exception ["+ e.toString() +"] xmlFile ["+xmlFile+"]";
			log(temperrorMessage);
			errlog(temperrorMessage);

			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Does the same as VrfInfoSignFile, but on a string. The string is encoded with sign_encoding,
	 * and the parser then decodes the bytes using the XML declaration, so the two have to agree
	 * for non-ASCII text. Error messages include the whole xmlData.
	 */
	public boolean VrfInfoSignData(String xmlData) throws SAXException{
		try{
			XMLReader parser = null;
			parser = new SAXParser();
			parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
			parser.setFeature(this.NAMESPACES_FEATURE_ID, this.DEFAULT_NAMESPACES);
			parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			SAXHandler hb = new SAXHandler(this);
			parser.setContentHandler(hb);

			parser.setErrorHandler(new MyErrorHandler());

			ByteArrayInputStream DataString = null;
			DataString = new ByteArrayInputStream(xmlData.getBytes(sign_encoding));

			InputStream InputDataString = DataString;
			InputSource IpuntDataSource = new InputSource(InputDataString);

			parser.parse(IpuntDataSource);
			showParamValue();

			return true;
		}catch (SAXException sax){
			String temperrorMessage = "zenvetia.xml.signature.impl.AbstractionSign of VrfInfoSignData SAXException ["+ sax.toString() +"] xmlData ["+xmlData+"]";
			log(temperrorMessage);
			errlog(temperrorMessage);

			throw new SAXException(sax);
		}catch (Exception e){
			String temperrorMessage = "zenvetia.xml.signature.impl.AbstractionSign of VrfInfoSignData Exception ["+ e.toString() +"] xmlData ["+xmlData+"]";
			log(temperrorMessage);
			errlog(temperrorMessage);

			throw new RuntimeException(e.getMessage());
		}
	}

	private void showParamValue(){
	}

	/**
	 * Returns the live list itself, so a caller that changes it changes this instance's state.
	 */
	public ArrayList getReferenceList(){
		return this.referenceList;
	}
	public ArrayList getReferenceListType(){
		return this.referenceListType;
	}
	
	/**
	 * Each element is an ArrayList of String[2] {Algorithm, XPath text or null}; a Reference
	 * without Transforms gets an empty list.
	 */
	public ArrayList getTramsformList(){
		return this.transformList;
	}

	public ArrayList getreferenceDigest(){
		return this.referenceDigest;
	}

	public ArrayList getreferenceDigestMethod(){
		return this.referenceDigestMethod;
	}

	public String getCanonicalAlgorithm(){return CanonicalAlgorithm;}

	public String getSignatureAlgorithm(){return SignatureAlgorithm;}

	public String getSignatureValue(){return SignatureValue;}

	/**
	 * Wraps the collected base64 text in PEM markers. Without a certificate it returns the markers
	 * around an empty line.
	 */
	public String getX509CertString(){
		return "-----BEGIN CERTIFICATE-----\n" + X509CertString +"\n" + "-----END CERTIFICATE-----\n";
	}

	public String getSignedData(){return SignedData;}

	public String getSourceXml() {return SourceXml;}

	/*****************************************************
	* Error handler that rethrows parse errors and warnings.
	*******************************************************/
	static class MyErrorHandler extends DefaultHandler{
		  public void error(SAXParseException e)throws SAXParseException{
			  throw e; 
		  }
		  public void warning(SAXParseException err)throws SAXParseException{throw err;}
	}
	
	
	/***********************************************************
	* SAX handler collecting the signature data.
	************************************************************/
	protected static class SAXHandler extends DefaultHandler{

		/**
		* Local name of the most recently started element
		*/
		private String startEle;

		/**
		 * Values of the Transform currently open, held until its end tag and then reset to null.
		 */
		private String _transformAlgorithm;

		private String _xPathValue;

		private boolean chkReference;
		/**
		 * chkSigned is true from the SignedInfo start tag to its end tag, and chkSignature from
		 * the Signature start tag to its end tag.
		 */
		private boolean chkSigned;
		private boolean chkSignature;

		// set when the first X509Certificate closes; the later certificates of a chain are not read
		private boolean certRead;

		final AbstractionSign outer;
		
		protected SAXHandler(AbstractionSign sign){
			outer = sign;
			startEle="";
			_transformAlgorithm=null;
			_xPathValue=null;
			chkReference=false;
			chkSigned=false;
			chkSignature=false;
		}

		public void setDocumentLocator(Locator locator) {
			outer.fLocator = locator;
		}

		public void startDocument() throws SAXException {
			outer.fXML11 = false;
			outer.fInCDATA = false;
		}

		public void endDocument() throws SAXException {

		}

		/***********************************************************************
		* Called at the start of each element.
		***********************************************************************/
		public void startElement(String uri, String lcoal, String name, Attributes attrs) throws SAXException {

			// Strips the prefix, so "ds:Reference" becomes "Reference".
			startEle = exceptString(name);
			// The flags are set before serializing, so the SignedInfo start tag itself is added to
			// SignedData and the Signature start tag is left out of SourceXml.
			if(startEle.equals("Reference")) chkReference=true;
			else if(startEle.equals("SignedInfo")) chkSigned=true;
			else if(startEle.equals("Signature")) chkSignature=true;
			
			String strAttr_=null;
			
			if(0<attrs.getLength()){
				for(int i=0; i<attrs.getLength();i++){
					// Attributes are recorded only inside SignedInfo; KeyInfo and Object
					// attributes are ignored.
					if(chkSigned){
						if(startEle.equals("CanonicalizationMethod")){
							if(attrs.getQName(i).equals("Algorithm")){
								outer.CanonicalAlgorithm = attrs.getValue(i);
							}
						}else if(startEle.equals("SignatureMethod")){
							if(attrs.getQName(i).equals("Algorithm")){
								outer.SignatureAlgorithm = attrs.getValue(i);

							}
						}else if(startEle.equals("Reference")) {
							if(attrs.getQName(i).equals("URI")){
								// An empty URI is stored as a two-character string of quotes, so
								// the list never holds an empty string.
								outer.referenceList.add((attrs.getValue(i).equals(""))?"\"\"":attrs.getValue(i)); // empty URI is stored as ""
							}else if(attrs.getQName(i).equals("Type")){
								outer.referenceListType.add((attrs.getValue(i)));
							}
						}else if(startEle.equals("Transform")){
							if(attrs.getQName(i).equals("Algorithm")){
								_transformAlgorithm = attrs.getValue(i);
							}
						}else if(startEle.equals("DigestMethod")){
							if(attrs.getQName(i).equals("Algorithm")){
								outer.referenceDigestMethod.add(attrs.getValue(i));
							}
						}


					}
				}
			}
			if(chkSigned){
				// Uses the prefixed name and the attributes in parser order, so an empty element
				// becomes a start and end pair: <ds:DigestMethod Algorithm="a"/> becomes
				// <ds:DigestMethod Algorithm="a"></ds:DigestMethod>.
				outer.SignedData = outer.SignedData+"<"+name+attributeString(attrs)+">";
			}
			if(!chkSignature){
				outer.SourceXml = outer.SourceXml+"<"+name+attributeString(attrs)+">";
			}
		}

		/***************************************************************************************
		* Serializes the attributes as name="value" pairs.
		***************************************************************************************/
		private String attributeString(Attributes atts){
			// Each pair starts with a space, so URI="" and Type="t" give ` URI="" Type="t"`, and
			// no attributes give an empty string.
			String strAttr_="";
			if(0<atts.getLength()){
				for(int i=0; i<atts.getLength();i++){
					strAttr_= strAttr_ + " "+ atts.getQName(i);
					strAttr_= strAttr_ + "=\""+ replAttr(atts.getValue(i))+"\"";
				}
			}else{
				return strAttr_;
			}
			return strAttr_;
		}

		/*********************************
		* Called for character data.
		**********************************/
		public void characters(char[] ch, int start, int length) {
			// The parser may split one text node into several calls, so every value is built by
			// concatenation.
			String strChar=String.valueOf(ch, start, length);
			
			if(startEle.equals("SignatureValue")){
				// Chunks that are only whitespace are skipped, and whitespace inside a chunk, such
				// as line breaks, is kept.
				if(strChar.trim().length()!=0) outer.SignatureValue = outer.SignatureValue + strChar;
			}else if(startEle.equals("X509Certificate") && !certRead){
				// certRead stops appending once the first X509Certificate has closed.
				if(strChar.trim().length()!=0) outer.X509CertString = outer.X509CertString + strChar;
			}else if(startEle.equals("XPath")){
				if(strChar.trim().length()!=0){
					// Stays null when a Transform has no XPath text.
					if(_xPathValue==null) _xPathValue="";
					_xPathValue = _xPathValue + strChar;
				}
			}else if(startEle.equals("DigestValue")){
				// Builds up until the DigestValue end tag moves it into referenceDigest.
				if(strChar.trim().length()!=0) outer.digestvalue = outer.digestvalue + strChar;
			}
			// Serialized text is escaped, including whitespace that the collected values skip.
			if(chkSigned){
				outer.SignedData = outer.SignedData+replChar(strChar);
			}
			if(!chkSignature){
				outer.SourceXml = outer.SourceXml+replChar(strChar);
			}
		}
		
		/**
		 * Escapes &, <, > and carriage return, so "a<b\r" becomes "a&lt;b&#xD;".
		 */
		private String replChar(String reChar){
			
			StringBuffer sb = new StringBuffer(reChar.length());
			for(int i=0; i<reChar.length(); i++){
				char c = reChar.charAt(i);
				if(c=='&') sb.append("&amp;");
				else if(c=='<') sb.append("&lt;");
				else if(c=='>') sb.append("&gt;");
				else if(c=='\r') sb.append("&#xD;");
				else sb.append(c);
			}
			return sb.toString();
		}

		/*********************************
		* Escapes an attribute value for serialization.
		**********************************/
		private String replAttr(String value){
			StringBuffer sb = new StringBuffer(value.length());
			for(int i=0; i<value.length(); i++){
				char c = value.charAt(i);
				if(c=='&') sb.append("&amp;");
				else if(c=='<') sb.append("&lt;");
				else if(c=='"') sb.append("&quot;");
				else if(c=='\t') sb.append("&#x9;");
				else if(c=='\n') sb.append("&#xA;");
				else if(c=='\r') sb.append("&#xD;");
				else sb.append(c);
			}
			return sb.toString();
		}
		/*********************************
		* Called at the end of each element.
		**********************************/
		public void endElement(String uri, String local, String name) throws SAXException {

			String endString = exceptString(name);

			if(endString.equals("X509Certificate")) certRead = true;
			// The reset lets the next Reference's digest start empty.
			if(endString.equals("DigestValue")){
				outer.referenceDigest.add(outer.digestvalue);
				outer.digestvalue ="";
			}

			// Saves the open Transform as [algorithm, xpath] and clears both for the next one.
			if(endString.equals("Transform")){
				String transform[] = new String[2];
				transform[0] = _transformAlgorithm;
				transform[1] = _xPathValue;
				outer.transElementList.add(transform);
				_transformAlgorithm = null;
				_xPathValue = null;	
			}else if(endString.equals("Transforms")){
				// The shallow clone keeps the saved list intact when transElementList is cleared;
				// the String[] entries are shared.
				outer.transformList.add((ArrayList)outer.transElementList.clone());
				outer.transElementList.clear();
			}else if(chkSigned){
				if(endString.equals("Reference")){
					// keep transform and type lists aligned with the reference list
					while(outer.referenceList.size()>outer.transformList.size()){
						outer.transformList.add(new ArrayList());
					}
					while(outer.referenceList.size()>outer.referenceListType.size()){
						outer.referenceListType.add(null);
					}
				}
			}else if(endString.equals("Signature")&&chkSignature){
				// Pads again at the end of Signature, in case Transforms ended up outside
				// SignedInfo.
				while(outer.referenceList.size()>outer.transformList.size()){
					outer.transformList.add(new ArrayList());
				}
			}

			// The end tag is added before the flag is cleared, so </SignedInfo> is in SignedData.
			// The Signature end tag stays out of SourceXml because chkSignature is cleared only
			// afterward.
			if(chkSigned){
				outer.SignedData = outer.SignedData+"</"+name+">";
			}
			if(!chkSignature){
				outer.SourceXml = outer.SourceXml+"</"+name+">";
			}
			if(endString.equals("SignedInfo")){
				chkSigned = false;
			}
			if(endString.equals("Signature")){
				chkSignature=false;
			}
		}

		/********************************************
		* Returns the tag name without its namespace prefix.
		********************************************/
		private String exceptString(String name){
			// indexOf returns -1 when there is no colon, so substring(0) returns the whole name;
			// "ds:X" has the colon at 2 and gives "X". A null name throws inside the try, is
			// logged, and null is returned.
			String returnString = null;
			int indexCount;
			try{
				try{
					indexCount = name.indexOf(":");
					returnString = name.substring(indexCount+1,name.length());
				}catch(Exception e){
					outer.errlog(e.toString());
				}
			}catch(Throwable e){
			}
			return returnString;
		}

	}

}
