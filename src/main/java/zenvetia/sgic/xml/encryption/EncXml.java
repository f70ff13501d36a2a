/*
 * Encrypts chosen elements of an XML document, given as a file or a string, and returns the
 * document with each chosen element or its content replaced by an xenc:EncryptedData block. Each
 * call builds a new Xerces SAX parser that streams the input through SAXHandler. SAXHandler
 * re-serialises events into the owner's EncSigString, but diverts events inside a matched element
 * into its own buffer; when that element closes, EncryptStringRSA encrypts the buffer and adds
 * RSA-wrapped key material for one or more recipient certificates. Targets are found by comparing
 * a running path of local names, kept in tagList, with the entries of encTag. The caller-facing
 * methods set the instance fields the handler reads, parse, check tf and EncPathcount, then
 * prepend an XML declaration; because all of this state lives on the instance, calls on one
 * instance have to run one after another.
 */
package zenvetia.sgic.xml.encryption;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

import zenvetia.crypto.util.CipherUtil;
import zenvetia.crypto.util.FileUtil;
import zenvetia.sgic.xml.encryption.keyinfo.EncXmlKeyRSA;
import zenvetia.sgic.xml.util.XmlSecu;
import zenvetia.sgic.xml.util.XmlUtil;

/**
 * Holds the encodings and log settings taken from XmlSecu, plus the per-call state that the nested
 * SAXHandler reads and writes through its owner reference: the output buffer, target paths, mode,
 * match count and success flag.
 */
public class EncXml 
{  
    
	/**
	 * Reopened in append mode for every message and closed right after, so no file handle is held
	 * between messages.
	 */
	private          PrintWriter outLog,errLog;        
	/**
	 * bOut gates log and slog; bErr gates errlog(String) and, in errlog(Throwable, String), only
	 * the stack trace, not the message line.
	 */
	private          boolean     bOut,bErr;        
	/**
	 * After initLog this is the base name from getLogFileName; the log methods add ".out" or
	 * ".err" to it.
	 */
	private          String      logFilePath   = null;
	/**
	 * The field has the same name as its type, so calls written as XmlSecu.getX(...) in this class
	 * go to this instance, because Java resolves the simple name to the field before the type.
	 */
	private          XmlSecu     XmlSecu = null;
	//Encrypted xml output
	private          StringBuffer EncSigString = null;
	/**
	 * Single-recipient certificate as PEM text; EncryptStringRSA keeps only what lies between the
	 * BEGIN line and "\n-----END CERTIFICATE-----".
	 */
	private          String       stringRcvCert = "";
	/**
	 * Recipient certificates as PEM text for the multi-recipient overloads; each one yields its
	 * own EncryptedKey.
	 */
	String[]           stringRcvCertPEM = null;
	
	/**
	 * Read at the same index as stringRcvCertPEM and written as the Id attribute of each
	 * EncryptedKey.
	 */
	String[]           UserDN = null;
	/**
	 * Chooses the multi-recipient branch in EncryptStringRSA. The array overloads set it before
	 * parsing and endDocument clears it, so it lasts for one parse.
	 */
	boolean            mutiUserCheck = false;
	
	/**
	 * Current element path, rebuilt from tagList at each start and end tag by joining its entries,
	 * e.g. "/Order" followed by "/Item" gives "/Order/Item".
	 */
	private          StringBuffer elementName = null;
	/**
	 * Target paths compared with elementName. Each entry is the caller's tag with everything up to
	 * and including its first "/" removed, so a tag needs one extra leading part to match:
	 * "//Order/Item" becomes "/Order/Item", which matches, while "/Order/Item" becomes
	 * "Order/Item", which never equals a path. Null means no tags were given, and startElement
	 * then picks the root.
	 */
	private          String[]     encTag = null;
	/**
	 * Stack of "/localName" entries for the open elements: startElement appends, endElement
	 * removes the last equal entry, so the list follows the nesting of the document.
	 */
	private          ArrayList    tagList = new ArrayList();
	//Encrypt Algorithm
    private          String      dataencryptionAlgo = "SEED";
    /**
     * Element mode: the start tag, content and end tag are all encrypted and the whole element is
     * replaced.
     */
    private  static final int    ENCRYPT_ELEMENT = 1;
    /**
     * Content mode: the start and end tags stay in clear text and only what lies between them is
     * encrypted.
     */
    private  static final int    ENCRYPT_CONTENT = 2;
    /**
     * Mode used for the next match. A match overwrites it from encType_list, or the int overload
     * sets it directly, and it keeps its value on the instance after the call.
     */
    private          int         encType = ENCRYPT_ELEMENT;
    /**
     * One string per tag, read at the tag's index: "Element" selects element mode, any other
     * non-null string selects content mode, and a missing entry leaves encType unchanged. It has
     * to be non-null once a tag matches, since its size is read.
     */
    private          ArrayList    encType_list = null;
    /**
     * Success flag of the current parse: set true in startDocument and false when EncryptStringRSA
     * returns null; the caller-facing methods return null when it is false.
     */
    private          boolean     tf = true;
    /**
     * Counts matches during a parse. Each matching (element, tag) pair adds one, so an element
     * matched by two entries adds two. A count below encTag.length makes the call return null. It
     * is zeroed just before a successful return.
     */
    private          int         EncPathcount = 0;
    protected static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
	protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";

	/**
	 * Namespace processing is off, so handlers receive qualified names such as "p:Item", and the
	 * prefix is cut off by hand when paths are built.
	 */
	protected static final boolean DEFAULT_NAMESPACES = false;

	/**
	 * Registering SAXHandler under this property makes the parser deliver comments and CDATA
	 * boundaries, which the content-handler interface does not report.
	 */
	protected static final String LEXICAL_HANDLER_PROPERTY_ID = "http://xml.org/sax/properties/lexical-handler";

	    // features

    /** Validation. */
    protected static final String VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";

    /** Schema validation. */
    protected static final String SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema";

    /** Schema full checking. */
    protected static final String SCHEMA_FULL_CHECKING_FEATURE_ID = "http://apache.org/xml/features/validation/schema-full-checking";

    /** Default validation support (false). */
    protected static final boolean DEFAULT_VALIDATION = false;

    /** Default Schema validation support (false). */
    protected static final boolean DEFAULT_SCHEMA_VALIDATION = false;

    /** Default Schema full checking support (false). */
    protected static final boolean DEFAULT_SCHEMA_FULL_CHECKING = false;
    protected Locator fLocator;

    protected boolean fXML11;

    /**
     * True between startCDATA and endCDATA; characters() then appends text without escaping,
     * because the CDATA markers are already written.
     */
    protected boolean fInCDATA;
	
	/**
	 * Passed to XmlDataEncrypt for the data encryption.
	 */
	public String enc_encoding = "EUC-KR";         //encryption encoding
	/**
	 * Used twice: to turn string input into bytes before parsing, and as the encoding named in the
	 * declaration placed in front of the output.
	 */
	public String encdeclaration_encoding = "EUC-KR";  //Encryption xml encoding
	public String sign_encoding = "EUC-KR";        //Signature encoding
	public String file_encoding = "EUC-KR";        //xml file encoding
	/**
	 * Handed to both key creation and data encryption for every element encrypted; stays null
	 * unless setIv is called.
	 */
	protected byte[] iv = null;

    /**
     * Copies the four encodings from the XmlSecu and sets up logging. An exception is written by
     * errlog and swallowed, so the object is still returned, and fields after the failing step
     * keep their initial values.
     */
    public EncXml(XmlSecu secu) throws Exception
    {
    	try
    	{
    		this.XmlSecu = secu;
    		this.enc_encoding = secu.enc_encoding;
    		this.encdeclaration_encoding = secu.encdeclaration_encoding;
    		this.sign_encoding = secu.sign_encoding;
    		this.file_encoding = secu.file_encoding;
    		initLog(secu.getLogNO());
    		this.EncSigString = new StringBuffer();
    	}
    	catch (Exception e)
        {
            errlog(e,"zenvetia.xml.encryption.EncXml Exception");
        }
    	
    }
    /**
     * Creates the log folders if missing, then switches logFilePath from a folder path to a file
     * base name. The last nine characters are cut off to get the parent, e.g. "logs/enc/abcdefghi"
     * gives "logs/enc/". The parent is created before the child because mkdir creates only one
     * level.
     */
    private void initLog(int logNo)
    {
        logFilePath = XmlSecu.getLogFilePath(logNo);
        bOut = XmlSecu.getOutFlag(logNo);
        bErr = XmlSecu.getErrFlag(logNo);

        File fileLoc = new File(logFilePath.substring(0, logFilePath.length() - 9));
        if (fileLoc.exists() != true)
        {
			fileLoc.mkdir();
		}
        fileLoc = new File(logFilePath);
        if (fileLoc.exists() != true)
        {
			fileLoc.mkdir();
		}
		// From here on logFilePath is the base name the log methods extend, not the folder checked
		// above.
		logFilePath = XmlSecu.getLogFileName(logNo);
	}
    /**
     * Appends one time-stamped line to the .out file when bOut is set. If the file cannot be
     * opened, a message goes to standard error and a writer over a StringWriter takes its place,
     * so the close in finally has a writer to close.
     */
    private void log(String msg)
    {
        if (bOut == true)
        {
            try
            {
                outLog = new PrintWriter(new FileWriter(logFilePath + ".out",true), true);
                outLog.println("[" + (new Date()) + "] " + msg);
            }
            catch (IOException e)
            {
                System.err.println("Can't open the log file: " + logFilePath);                
                outLog = new PrintWriter(new StringWriter());
            }
            finally
            {
                outLog.close();
            }
        }
    }
    /**
     * Same behaviour as log: one time-stamped line to the .out file, only when bOut is set.
     */
    private void slog(String msg)
    {
        if (bOut == true)
        {
            try
            {
                outLog = new PrintWriter(new FileWriter(logFilePath + ".out",true), true);
                outLog.println("[" + (new Date()) + "] " + msg);
            }
            catch (IOException e)
            {
                System.err.println("Can't open the log file: " + logFilePath);                
                outLog = new PrintWriter(new StringWriter());
            }
            finally
            {
                outLog.close();
            }
        }
    }

    /**
     * Writes a time-stamped line to the .err file only when bErr is set; a file that cannot be
     * opened is handled as in log.
     */
    private void errlog(String msg)
    {
        if (bErr == true)
        {
            try
            {
                errLog = new PrintWriter(new FileWriter(logFilePath + ".err",true), true);
                errLog.println("[" + (new Date()) + "] " + msg);
            }
            catch (IOException e)
            {
                System.err.println("Can't open the log file: " + logFilePath);                
                errLog = new PrintWriter(new StringWriter());
            }
            finally
            {
                errLog.close();
            }
        }
    }

    

    /**
     * Writes the message to the .err file whether or not bErr is set; the stack trace of a
     * non-null e follows only when bErr is true. The EncXmlData methods pass null here to log just
     * the message.
     */
    private void errlog(Throwable e, String msg)
    {
        try
        {
            errLog = new PrintWriter(new FileWriter(logFilePath + ".err",true), true);

            if (e == null)
            {
                errLog.println("[" + (new Date()) + "] " + "Error-zenvetia.xml.encryption.EncXml " + msg);
            }
            else
            {
                errLog.println("[" + (new Date()) + "] " + "Error-zenvetia.xml.encryption.EncXml " + msg);
                if (bErr == true)
                {
                    e.printStackTrace(errLog);
                }
            }
        }
        catch (IOException ioe)
        {
            System.err.println("Can't open the log file: " + logFilePath);
            errLog = new PrintWriter(new StringWriter());
        }
        finally
        {
            errLog.close();
        }

    }
    /**
     * Takes effect at the next EncryptStringRSA, which reads the field for the cipher choice, the
     * key creation and the Algorithm attribute.
     */
    public void setDataEncAlgo(String encAlgo)
    {
        this.dataencryptionAlgo = encAlgo;

    }
    /**
     * The array is stored as given and used for every element encrypted afterwards.
     */
    public void setIv(byte[] iv)
    {
        this.iv = iv;
    }

    //Encryption File
    public String EncXmlFile(String xmlFile,String stringRcvCert,ArrayList Tags,ArrayList type) throws Exception
    {
    	String[] local_encTag = null;
    	
    	try
        {        	
    		// An empty Tags list leaves encTag null, which makes startElement target the root
    		// element.
    		if(Tags.size() > 0)
    		{
	    		local_encTag = new String[Tags.size()];
	    		for(int i=0;i<Tags.size();i++)
	    		{
	    			local_encTag[i] = ((String) Tags.get(i)).substring(((String) Tags.get(i)).indexOf("/")+1);
	    		}
    		}
    		else
    		{
    			local_encTag = null;
    		}
    		// These fields are set before parse because the handler reads them through its owner
    		// while events arrive.
    		this.stringRcvCert = stringRcvCert;
    		this.encTag = local_encTag;
    		this.encType_list = type;
    		
    		
            XMLReader    parser   = null;
            // A new parser and handler per call, so no parser state carries over; Xerces'
            // SecurityManager puts caps such as a limit on entity expansion.
            parser = new org.apache.xerces.parsers.SAXParser();
            parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());

                // set parser features
            parser.setFeature(NAMESPACES_FEATURE_ID,
                                 DEFAULT_NAMESPACES);
            // With namespaces off, this keeps xmlns declarations among the attributes, so
            // startElement writes them back into the output.
            parser.setFeature("http://xml.org/sax/features/namespace-prefixes",
                                 true);
            // no external entities or external DTDs
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parser.setFeature(VALIDATION_FEATURE_ID,
                                 DEFAULT_VALIDATION);
            parser.setFeature(SCHEMA_VALIDATION_FEATURE_ID,
                                 DEFAULT_SCHEMA_VALIDATION);
            parser.setFeature(SCHEMA_FULL_CHECKING_FEATURE_ID,
                                 DEFAULT_SCHEMA_FULL_CHECKING);
            // One handler serves as both content handler and lexical handler, so both kinds of
            // events write to the same buffers.
            SAXHandler hb = new SAXHandler(this);
            parser.setContentHandler(hb);
            // error() rethrows, so recoverable parse errors stop the parse just as fatal ones do;
            // warnings are dropped.
            parser.setErrorHandler(new MyErrorHandler(this));

            parser.setProperty(LEXICAL_HANDLER_PROPERTY_ID ,hb);

            try
            {
            	log("zenvetia.xml.encryption.EncXml of EncXmlFile() xml filename[ " + xmlFile + " ] XPath[ " + this.encTag + " ]");
            	// The whole file is read into memory and passed as bytes, leaving the parser to
            	// detect the encoding from the bytes and from the file's own declaration.
            	ByteArrayInputStream DataString = new ByteArrayInputStream(FileUtil.readBytesFromFileName(xmlFile));
                InputStream  InputDataString = DataString;
                InputSource  IpuntDataSource = new InputSource(InputDataString);
                parser.parse(IpuntDataSource);
            }
            catch (SAXParseException sax)
            {
            	// A parse error is logged with its stack trace and rethrown; the outer catch below
            	// also receives it and logs one more line per tag before throwing it on.
            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncXmlFile() Exception : SAX Parse Exception\n xmlFile [" + xmlFile + "]";
            	log(temperrorMessage);
            	errlog(sax,temperrorMessage);
                throw sax;
            }            
            // tf is false when EncryptStringRSA returned null for some element; each tag is logged
            // and null is returned instead of a partly encrypted document.
            if(tf == false)
            {  
            	for(int i=0;i<Tags.size();i++)
        		{
	            	local_encTag[i] = ((String) Tags.get(i)).substring(((String) Tags.get(i)).indexOf("/")+1);
	            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncXmlFile() Error : XML[" +xmlFile+ "] encryption failed! XPath[ " + "/"+ local_encTag[i] + " ] rule wrong!!!";
	            	log(temperrorMessage);
	                errlog(temperrorMessage);
        		}
                return null;
            }
            // Fewer matches than tags also yields null, e.g. two tags of which only one path
            // occurs in the document.
            if(this.encTag.length > this.EncPathcount)
            {
            	for(int i=0;i<Tags.size();i++)
        		{
	            	local_encTag[i] = ((String) Tags.get(i)).substring(((String) Tags.get(i)).indexOf("/")+1);
	            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncXmlFile() Error : XML[" +xmlFile+ "] encryption failed! XPath[ " + "/"+ local_encTag[i] + " ] rule wrong!!!";
	            	log(temperrorMessage);
	                errlog(temperrorMessage);
        		}
                return null;
            }
            
            this.EncPathcount = 0;
            // The declaration names encdeclaration_encoding. The input's own XML declaration is
            // not reported to SAX handlers, so it is not copied and no second declaration appears.
            this.EncSigString.insert(0,"<?xml version=\"1.0\" encoding=\"" + this.encdeclaration_encoding + "\"?>\n");
           
            
            
        }
        catch (Exception e)
        {

            // Any exception, including the rethrown parse error, is logged once per tag with its
            // text before being rethrown.
            for(int i=0;i<Tags.size();i++)
    		{
            	local_encTag[i] = ((String) Tags.get(i)).substring(((String) Tags.get(i)).indexOf("/")+1);
            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncXmlFile() Exception: " + e.toString() + " ]\n XML[" +xmlFile+ "]  XPath[ " + local_encTag[i] + " ]";
            	log(temperrorMessage);
                errlog(temperrorMessage);
    		}
            throw e;
        }
        
        // The result is built from EncSigString, which the next call on this instance clears and
        // refills.
        return  this.EncSigString.toString();

    }
    /**
     * Multi-recipient form of the file method: each certificate in stringRcvCertPEM gets its own
     * EncryptedKey, whose Id is the UserDN entry at the same index. Checks and results are as in
     * the single-recipient form.
     */
    public String EncXmlFile(String xmlFile,String[] stringRcvCertPEM ,String[] UserDN,ArrayList Tags,ArrayList type) throws Exception
    {
    	String[] local_encTag = null;
    	
    	try
        {        	
    		if(Tags.size() > 0)
    		{
	    		local_encTag = new String[Tags.size()];
	    		for(int i=0;i<Tags.size();i++)
	    		{
	    			local_encTag[i] = ((String) Tags.get(i)).substring(((String) Tags.get(i)).indexOf("/")+1);
	    		}
    		}
    		else
    		{
    			local_encTag = null;
    		}
    		this.stringRcvCertPEM = stringRcvCertPEM;
    		this.UserDN = UserDN;
    		// Set before the parse. endDocument clears it at the end of a complete parse, so a
    		// following single-recipient call uses the one-certificate branch.
    		this.mutiUserCheck = true;
    		this.encTag = local_encTag;
    		this.encType_list = type;
    		
    		
            XMLReader    parser   = null;
            parser = new org.apache.xerces.parsers.SAXParser();
            parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());

                // set parser features
            parser.setFeature(NAMESPACES_FEATURE_ID,
                                 DEFAULT_NAMESPACES);
            parser.setFeature("http://xml.org/sax/features/namespace-prefixes",
                                 true);
            // no external entities or external DTDs
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parser.setFeature(VALIDATION_FEATURE_ID,
                                 DEFAULT_VALIDATION);
            parser.setFeature(SCHEMA_VALIDATION_FEATURE_ID,
                                 DEFAULT_SCHEMA_VALIDATION);
            parser.setFeature(SCHEMA_FULL_CHECKING_FEATURE_ID,
                                 DEFAULT_SCHEMA_FULL_CHECKING);
            SAXHandler hb = new SAXHandler(this);
            parser.setContentHandler(hb);
            parser.setErrorHandler(new MyErrorHandler(this));

            parser.setProperty(LEXICAL_HANDLER_PROPERTY_ID ,hb);

            try
            {
            	log("zenvetia.xml.encryption.EncXml of EncXmlFile() xml filename[ " + xmlFile + " ] XPath[ " + this.encTag + " ]");
            	ByteArrayInputStream DataString = new ByteArrayInputStream(FileUtil.readBytesFromFileName(xmlFile));
                InputStream  InputDataString = DataString;
                InputSource  IpuntDataSource = new InputSource(InputDataString);
                parser.parse(IpuntDataSource);
            }
            catch (SAXParseException sax)
            {
            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncXmlFile() Exception : SAX Parse Exception\n xmlFile [" + xmlFile + "]";
            	log(temperrorMessage);
            	errlog(sax,temperrorMessage);
                throw sax;
            }            
            // Same result checks as the single-recipient file method: a failed encryption or too
            // few matches yields null.
            if(tf == false)
            {  
            	for(int i=0;i<Tags.size();i++)
        		{
	            	local_encTag[i] = ((String) Tags.get(i)).substring(((String) Tags.get(i)).indexOf("/")+1);
	            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncXmlFile() Error : XML[" +xmlFile+ "] encryption failed! XPath[ " + "/"+ local_encTag[i] + " ] rule wrong!";
	            	log(temperrorMessage);
	                errlog(temperrorMessage);
        		}
                return null;
            }
            if(this.encTag.length > this.EncPathcount)
            {
            	for(int i=0;i<Tags.size();i++)
        		{
	            	local_encTag[i] = ((String) Tags.get(i)).substring(((String) Tags.get(i)).indexOf("/")+1);
	            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncXmlFile() Error : XML[" +xmlFile+ "] encryption failed! XPath[ " + "/"+ local_encTag[i] + " ] rule wrong!";
	            	log(temperrorMessage);
	                errlog(temperrorMessage);
        		}
                return null;
            }
            
            this.EncPathcount = 0;
            this.EncSigString.insert(0,"<?xml version=\"1.0\" encoding=\"" + this.encdeclaration_encoding + "\"?>\n");
           
        }
        catch (Exception e)
        {

            for(int i=0;i<Tags.size();i++)
    		{
            	local_encTag[i] = ((String) Tags.get(i)).substring(((String) Tags.get(i)).indexOf("/")+1);
            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncXmlFile() Exception: " + e.toString() + " ]\n XML[" +xmlFile+ "]  XPath[ " + local_encTag[i] + " ]";
            	log(temperrorMessage);
                errlog(temperrorMessage);
    		}
            throw e;
        }
        
        return  this.EncSigString.toString();


    }
    /**
     * Multi-recipient form for XML held in a string. Unlike the file methods, it leaves the
     * validation features at the parser's defaults.
     */
    public String EncXmlData(String xmlData,String[] stringRcvCertPEM,String[] UserDN,ArrayList Tags,ArrayList type) throws Exception
    {
    	String[] local_encTag = null;
    	
    	try
        {        	
    		if(Tags.size() > 0)
    		{
	    		local_encTag = new String[Tags.size()];
	    		for(int i=0;i<Tags.size();i++)
	    		{
	    			local_encTag[i] = ((String) Tags.get(i)).substring(((String) Tags.get(i)).indexOf("/")+1);
	    		}
    		}
    		else
    		{
    			local_encTag = null;
    		}
    		this.stringRcvCertPEM = stringRcvCertPEM;
    		this.UserDN = UserDN;
    		this.mutiUserCheck = true;
    		this.encTag = local_encTag;
    		this.encType_list = type;
    		
    		
            XMLReader    parser   = null;
            parser = new org.apache.xerces.parsers.SAXParser();
            parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());

                // set parser features
            parser.setFeature(NAMESPACES_FEATURE_ID,
                                 DEFAULT_NAMESPACES);
            parser.setFeature("http://xml.org/sax/features/namespace-prefixes",
                                 true);
            // no external entities or external DTDs
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXHandler hb = new SAXHandler(this);
            parser.setContentHandler(hb);
            parser.setErrorHandler(new MyErrorHandler(this));

            parser.setProperty(LEXICAL_HANDLER_PROPERTY_ID ,hb);

            try
            {
            		ByteArrayInputStream DataString = null;
            		// The bytes are made in the declared encoding, EUC-KR included. An unknown name
            		// raises UnsupportedEncodingException, which is logged and rethrown.
            		DataString = new ByteArrayInputStream(xmlData.getBytes(this.encdeclaration_encoding));
                    InputStream  InputDataString = DataString;
    	            InputSource  IpuntDataSource = new InputSource(InputDataString);
    	            parser.parse(IpuntDataSource);
            }
            catch (SAXParseException sax)
            {
            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncXmlData() Exception : SAX Parse Exception\n xmlPath [" + xmlData + "]";
            	log(temperrorMessage);
            	errlog(sax,temperrorMessage);
                throw sax;
            }   
            catch (Exception e)
            {
            	// Other failures while reading or parsing, such as an unknown encoding name, are
            	// logged with the input text but without a stack trace, since errlog gets null,
            	// and are rethrown to the outer catch.
            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncXmlData() Exception input : (xmlPath [" + xmlData + "])";
            	log(temperrorMessage);
                errlog(null,temperrorMessage);
                throw e;
            }     
            if(tf == false)
            {  
            	for(int i=0;i<Tags.size();i++)
        		{
	            	local_encTag[i] = ((String) Tags.get(i)).substring(((String) Tags.get(i)).indexOf("/")+1);
	            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncXmlData() Error : XML[" +xmlData+ "] encryption failed! XPath[ " + local_encTag[i] + " ] rule wrong!";
	            	log(temperrorMessage);
	                errlog(temperrorMessage);
        		}
                return null;
            }
            if(this.encTag.length > this.EncPathcount)
            {
            	for(int i=0;i<Tags.size();i++)
        		{
	            	local_encTag[i] = ((String) Tags.get(i)).substring(((String) Tags.get(i)).indexOf("/")+1);
	            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncXmlData() Error : XML[" +xmlData+ "] encryption failed! XPath[ " + local_encTag[i] + " ] rule wrong!";
	            	log(temperrorMessage);
	                errlog(temperrorMessage);
        		}
                return null;
            }
            
            this.EncPathcount = 0;
            this.EncSigString.insert(0,"<?xml version=\"1.0\" encoding=\"" + this.encdeclaration_encoding + "\"?>\n");
           
            
            
        }
        catch (Exception e)
        {

            for(int i=0;i<Tags.size();i++)
    		{
            	local_encTag[i] = ((String) Tags.get(i)).substring(((String) Tags.get(i)).indexOf("/")+1);
            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncXmlData() Exceptio\n Error[ "+e.toString()+" ] XML[" +xmlData+ " ] XPath[ " + local_encTag[i] + " ]";
            	log(temperrorMessage);
                errlog(temperrorMessage);
    		}
            throw e;
        }
        
        return  this.EncSigString.toString();


    }
    //Encryption Data
    public String EncXmlData(String xmlData,String stringRcvCert,ArrayList Tags,ArrayList type) throws Exception
    {
    	// Single-recipient form for a string: encrypts for stringRcvCert, with one mode string per
    	// tag in type.
    	String[] local_encTag = null;
    	
    	try
        {        	
    		if(Tags.size() > 0)
    		{
	    		local_encTag = new String[Tags.size()];
	    		for(int i=0;i<Tags.size();i++)
	    		{
	    			local_encTag[i] = ((String) Tags.get(i)).substring(((String) Tags.get(i)).indexOf("/")+1);
	    		}
    		}
    		else
    		{
    			local_encTag = null;
    		}
    		this.stringRcvCert = stringRcvCert;
    		this.encTag = local_encTag;
    		this.encType_list = type;
    		
    		
            XMLReader    parser   = null;
            parser = new org.apache.xerces.parsers.SAXParser();
            parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());

                // set parser features
            parser.setFeature(NAMESPACES_FEATURE_ID,
                                 DEFAULT_NAMESPACES);
            parser.setFeature("http://xml.org/sax/features/namespace-prefixes",
                                 true);
            // no external entities or external DTDs
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXHandler hb = new SAXHandler(this);
            parser.setContentHandler(hb);
            parser.setErrorHandler(new MyErrorHandler(this));

            parser.setProperty(LEXICAL_HANDLER_PROPERTY_ID ,hb);

            try
            {
            		ByteArrayInputStream DataString = null;
            		// The string is encoded with encdeclaration_encoding, the same name later
            		// written into the output declaration.
            		DataString = new ByteArrayInputStream(xmlData.getBytes(this.encdeclaration_encoding));
                    InputStream  InputDataString = DataString;
    	            InputSource  IpuntDataSource = new InputSource(InputDataString);
    	            parser.parse(IpuntDataSource);
            }
            catch (SAXParseException sax)
            {
            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncXmlData() Exception : SAX Parse Exception\n xmlPath [" + xmlData + "]";
            	log(temperrorMessage);
            	errlog(sax,temperrorMessage);
                throw sax;
            }   
            catch (Exception e)
            {
            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncXmlData() Exception input : (xmlPath [" + xmlData + "])";
            	log(temperrorMessage);
                errlog(null,temperrorMessage);
                throw e;
            }     
            if(tf == false)
            {  
            	for(int i=0;i<Tags.size();i++)
        		{
	            	local_encTag[i] = ((String) Tags.get(i)).substring(((String) Tags.get(i)).indexOf("/")+1);
	            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncXmlData() Error : XML[" +xmlData+ "] encryption failed! XPath[ " + local_encTag[i] + " ] rule wrong!";
	            	log(temperrorMessage);
	                errlog(temperrorMessage);
        		}
                return null;
            }
            if(this.encTag.length > this.EncPathcount)
            {
            	for(int i=0;i<Tags.size();i++)
        		{
	            	local_encTag[i] = ((String) Tags.get(i)).substring(((String) Tags.get(i)).indexOf("/")+1);
	            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncXmlData() Error : XML[" +xmlData+ "] encryption failed! XPath[ " + local_encTag[i] + " ] rule wrong!";
	            	log(temperrorMessage);
	                errlog(temperrorMessage);
        		}
                return null;
            }
            
            this.EncPathcount = 0;
            this.EncSigString.insert(0,"<?xml version=\"1.0\" encoding=\"" + this.encdeclaration_encoding + "\"?>\n");
           
            
            
        }
        catch (Exception e)
        {

            for(int i=0;i<Tags.size();i++)
    		{
            	local_encTag[i] = ((String) Tags.get(i)).substring(((String) Tags.get(i)).indexOf("/")+1);
            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncXmlData() Exceptio\n Error[ "+e.toString()+" ] XML[" +xmlData+ " ] XPath[ " + local_encTag[i] + " ]";
            	log(temperrorMessage);
                errlog(temperrorMessage);
    		}
            throw e;
        }
        
        return  this.EncSigString.toString();


    }
    /**
     * Single-recipient string form with one mode for all tags: 1 is element mode and 2 is content
     * mode, matching ENCRYPT_ELEMENT and ENCRYPT_CONTENT.
     */
    public String EncXmlData(String xmlData,String stringRcvCert,ArrayList Tags,int type) throws Exception
    {
    	String[] local_encTag = null;
    	// With an empty type list, startElement never finds an entry, so the encType set from the
    	// argument holds for every match.
    	this.encType_list = new ArrayList();
    	
    	try
        {        	
    		if(Tags.size() > 0)
    		{
	    		local_encTag = new String[Tags.size()];
	    		for(int i=0;i<Tags.size();i++)
	    		{
	    			local_encTag[i] = ((String) Tags.get(i)).substring(((String) Tags.get(i)).indexOf("/")+1);
	    		}
    		}
    		else
    		{
    			local_encTag = null;
    		}
    		this.stringRcvCert = stringRcvCert;
    		this.encTag = local_encTag;
    		// Stored on the instance, so the mode remains after this call for later calls whose
    		// type lists lack entries.
    		this.encType = type;
    		
    		
            XMLReader    parser   = null;
            parser = new org.apache.xerces.parsers.SAXParser();
            parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());

                // set parser features
            parser.setFeature(NAMESPACES_FEATURE_ID,
                                 DEFAULT_NAMESPACES);
            parser.setFeature("http://xml.org/sax/features/namespace-prefixes",
                                 true);
            // no external entities or external DTDs
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXHandler hb = new SAXHandler(this);
            parser.setContentHandler(hb);
            parser.setErrorHandler(new MyErrorHandler(this));

            parser.setProperty(LEXICAL_HANDLER_PROPERTY_ID ,hb);

            try
            {
            		ByteArrayInputStream DataString = null;
            		DataString = new ByteArrayInputStream(xmlData.getBytes(this.encdeclaration_encoding));
                    InputStream  InputDataString = DataString;
    	            InputSource  IpuntDataSource = new InputSource(InputDataString);
    	            parser.parse(IpuntDataSource);
            }
            catch (SAXParseException sax)
            {
            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncXmlData() Exception : SAX Parse Exception xmlPath [" + xmlData + "]";
            	log(temperrorMessage);
            	errlog(sax,temperrorMessage);
                throw sax;
            }   
            catch (Exception e)
            {

            	// Here the exception text is added to the message, since errlog receives null and
            	// prints no stack trace.
            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncXmlData() Exception Error[ "+e.toString()+" ]\n input : (xmlPath [" + xmlData + "])";
            	log(temperrorMessage);
                errlog(null,temperrorMessage);
                throw e;
            }     
            if(tf == false)
            {  
            	for(int i=0;i<Tags.size();i++)
        		{
	            	local_encTag[i] = ((String) Tags.get(i)).substring(((String) Tags.get(i)).indexOf("/")+1);
	            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncXmlData() Error : XML[" +xmlData+ "] encryption failed! XPath[ " + local_encTag[i] + " ] rule wrong!";
	            	log(temperrorMessage);
	                errlog(temperrorMessage);
        		}
                return null;
            }
            if(this.encTag.length > this.EncPathcount)
            {
            	for(int i=0;i<Tags.size();i++)
        		{
	            	local_encTag[i] = ((String) Tags.get(i)).substring(((String) Tags.get(i)).indexOf("/")+1);
	            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncXmlData() Error : XML[" +xmlData+ "] encryption failed! XPath[ " + local_encTag[i] + " ]  rule wrong!";
	            	log(temperrorMessage);
	                errlog(temperrorMessage);
        		}
                return null;
            }
            
            this.EncPathcount = 0;
            this.EncSigString.insert(0,"<?xml version=\"1.0\" encoding=\"" + this.encdeclaration_encoding + "\"?>\n");
           
            
            
        }
        catch (Exception e)
        {

            for(int i=0;i<Tags.size();i++)
    		{
            	local_encTag[i] = ((String) Tags.get(i)).substring(((String) Tags.get(i)).indexOf("/")+1);
            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncXmlData() Exception: " + e.toString() + " ]\n XML[" +xmlData+ " ] XPath[ " + local_encTag[i] + " ]";
            	log(temperrorMessage);
                errlog(temperrorMessage);
    		}
            throw e;
        }
        
        return  this.EncSigString.toString();


    }
    /**
     * Shortcut for element mode (1) with a single recipient.
     */
    public String EncXmlData(String xmlData,String stringRcvCert,ArrayList Tags) throws Exception
    {
    	
		return EncXmlData(xmlData,stringRcvCert,Tags,1);
    }
    //Encryption algorithm

    private String EncryptStringRSA(String encData)
    {
        // Builds one xenc:EncryptedData block for encData: an opening tag for the mode, the
        // EncryptionMethod, a KeyInfo with one EncryptedKey per recipient, and the encrypted data
        // as CipherValue. Each failure is logged and becomes null, which endElement turns into tf
        // = false.
        CipherUtil cu = null;
        try
    	{
        	StringBuffer encString = new StringBuffer();
            String tempstringRcvCert = "";
        	// In single mode the PEM armour is cut away, from index 27 (the length of the BEGIN
        	// line) up to "\n-----END CERTIFICATE-----". For "-----BEGIN
        	// CERTIFICATE-----\nXYZ\n-----END CERTIFICATE-----" this leaves "\nXYZ". The BEGIN
        	// line must open the string; without the END marker, substring throws and the outer
        	// catch returns null.
        	if(!this.mutiUserCheck)
        	{
	            int begincert = "-----BEGIN CERTIFICATE-----".length();
	            tempstringRcvCert = this.stringRcvCert.substring(begincert, this.stringRcvCert.indexOf("\n-----END CERTIFICATE-----"));
        	}
            // Type is the XML Encryption URI for Element or Content, taken from the encType in
            // force for this match.
            if (this.encType == ENCRYPT_ELEMENT)
            {                
                encString.append("<");
                encString.append("xenc");
                encString.append(":EncryptedData Type=\"");
                encString.append("http://www.w3.org/2001/04/xmlenc#Element");
                encString.append("\" ");
            }
            else if (this.encType == ENCRYPT_CONTENT)
            {
                encString.append("<");
                encString.append("xenc");
                encString.append(":EncryptedData Type=\"");
                encString.append("http://www.w3.org/2001/04/xmlenc#Content");
                encString.append("\" ");
            }
            // Declares the xsi and xenc namespaces on the block itself, so the prefixes are bound
            // wherever the block is inserted.
            encString.append("xmlns:xsi=\"");
            encString.append("http://www.w3.org/2001/XMLSchema-instance");
            encString.append("\" ");
            encString.append("xmlns:");
            encString.append("xenc");
            encString.append("=\"");
            encString.append("http://www.w3.org/2001/04/xmlenc#");            
            encString.append("\" ");
            encString.append("xsi:schemaLocation=\"");
            encString.append("http://www.w3.org/2001/04/xmlenc# http://www.w3.org/TR/2002/REC-xmlenc-core-20021210/xenc-schema.xsd");
            encString.append("\">\n");
            encString.append("    <");
            encString.append("xenc");
            encString.append(":EncryptionMethod Algorithm=\"");
            // The Algorithm attribute receives the plain name, e.g. "SEED", not a URI.
            if(this.dataencryptionAlgo.equals("ARIA"))
            {
            	encString.append("ARIA");
            }
            else
            {
            	encString.append(this.dataencryptionAlgo);
            }
            
            encString.append("\"/>\n");
            // The outer ds:KeyInfo declares the ds namespace used by the nested key elements.
            encString.append("    <");
            encString.append("ds");
            encString.append(":KeyInfo xmlns:");
            encString.append("ds");
            encString.append("=\"");
            encString.append("http://www.w3.org/2000/09/xmldsig#");
            encString.append("\">\n");
            // Multi-recipient branch: one createkey serves all certificates, but each pass makes a
            // new CipherUtil. The CipherUtil left from the last pass is the one given to
            // XmlDataEncrypt below. With an empty certificate array the loop does not run, and cu
            // is still null when the data is encrypted.
            if(this.mutiUserCheck)
            {
	            // UserDN is indexed in step with stringRcvCertPEM, so it needs at least as many
	            // entries. Each DN becomes the Id of its EncryptedKey.
	            // 한 EncXmlKeyRSA 가 받는 사람 모두에게 같은 세션키를 감싼다
	            EncXmlKeyRSA createkey = new EncXmlKeyRSA();
	            for(int i=0;i<this.stringRcvCertPEM.length;i++)
	            {
		            encString.append("        <");
		            encString.append("xenc");
		            encString.append(":EncryptedKey Id=\"");
		            encString.append(this.UserDN[i]);
		            encString.append("\">\n");
		            encString.append("            <");
		            encString.append("xenc");
		            encString.append(":EncryptionMethod Algorithm=\"");
		            // Key transport is labelled with the XML Encryption URI for RSA PKCS#1 v1.5.
		            encString.append("http://www.w3.org/2001/04/xmlenc#rsa-1_5");
		            encString.append("\"/>\n");
		            encString.append("            <");
		            encString.append("ds");
		            encString.append(":KeyInfo>\n");
		            encString.append("                <");
		            encString.append("ds");
		            encString.append(":X509Data>\n");
		            encString.append("                    <");
		            encString.append("ds");
		            encString.append(":X509Certificate>");
		            
		            // Same armour cut as in single mode, applied to this recipient's certificate.
		            int begincert = "-----BEGIN CERTIFICATE-----".length();
		            tempstringRcvCert = this.stringRcvCertPEM[i].substring(begincert, this.stringRcvCertPEM[i].indexOf("\n-----END CERTIFICATE-----"));
		            
		            
		            encString.append(tempstringRcvCert);
		            encString.append("</");
		            encString.append("ds");
		            encString.append(":X509Certificate>\n");
		            encString.append("                </");
		            encString.append("ds");
		            encString.append(":X509Data>\n");
		            encString.append("            </");
		            encString.append("ds");
		            encString.append(":KeyInfo>\n");
		            encString.append("            <");
		            encString.append("xenc");
		            encString.append(":CipherData>\n");
		            encString.append("                <");
		            encString.append("xenc");
		            encString.append(":CipherValue>");
		            
		            try
	                {
		            	if(this.dataencryptionAlgo.equals("ARIA"))
			        	{
		            		cu = new CipherUtil("ARIA");
			        	}
		            	else
			        	{
		            		cu = new CipherUtil();
			        	}
	                    // The wrapped key text comes from EncryptKeyCreate, given the certificate,
	                    // cipher, iv and algorithm. Null aborts the whole block, and the reason
	                    // from getErrorMsg is logged.
	                    String encKey = createkey.EncryptKeyCreate(this.stringRcvCertPEM[i],cu, this.iv,this.dataencryptionAlgo);
	                    if (encKey == null)
	                    {
	                    	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncryptStringRSA() Error : encryption Key value create failed!";
	                        
	                        log(temperrorMessage + " " + createkey.getErrorMsg());
	                        errlog(temperrorMessage + " " + createkey.getErrorMsg());
	                        return null;
	                    }
	                    encString.append(encKey);
	                }
	                catch (Exception e)
	                {
	                	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncryptStringRSA() Error : encryption Key value create failed!";
	                    
	                    // logException renders the full stack trace into the message; it runs once
	                    // for each of the two logs.
	                    log(temperrorMessage + " " + logException(e));
	                    errlog(temperrorMessage + " " + logException(e));
	                    return null;
	                }
		            
		            encString.append("</");
		            encString.append("xenc");
		            encString.append(":CipherValue>\n");
		            encString.append("            </");
		            encString.append("xenc");
		            encString.append(":CipherData>\n");
		            encString.append("        </");
		            encString.append("xenc");
		            encString.append(":EncryptedKey>\n");
	            }
            }
            else
            {
            	// Single-recipient branch: the same EncryptedKey layout without an Id attribute,
            	// using the certificate body cut out at the top.
            	encString.append("        <");
	            encString.append("xenc");
	            encString.append(":EncryptedKey>\n");
	            encString.append("            <");
	            encString.append("xenc");
	            encString.append(":EncryptionMethod Algorithm=\"");
	            encString.append("http://www.w3.org/2001/04/xmlenc#rsa-1_5");
	            encString.append("\"/>\n");
	            encString.append("            <");
	            encString.append("ds");
	            encString.append(":KeyInfo>\n");
	            encString.append("                <");
	            encString.append("ds");
	            encString.append(":X509Data>\n");
	            encString.append("                    <");
	            encString.append("ds");
	            encString.append(":X509Certificate>");
	            
	            encString.append(tempstringRcvCert);
	            encString.append("</");
	            encString.append("ds");
	            encString.append(":X509Certificate>\n");
	            encString.append("                </");
	            encString.append("ds");
	            encString.append(":X509Data>\n");
	            encString.append("            </");
	            encString.append("ds");
	            encString.append(":KeyInfo>\n");
	            encString.append("            <");
	            encString.append("xenc");
	            encString.append(":CipherData>\n");
	            encString.append("                <");
	            encString.append("xenc");
	            encString.append(":CipherValue>");
	            
	            try
	            {
	            	if(this.dataencryptionAlgo.equals("ARIA"))
		        	{
	            		cu = new CipherUtil("ARIA");
		        	}
	            	else
		        	{
	            		cu = new CipherUtil();
		        	}
	                EncXmlKeyRSA createkey = new EncXmlKeyRSA();
	                // cu is shared between this key step and the data step below, so both use one
	                // cipher object.
	                String encKey = createkey.EncryptKeyCreate(this.stringRcvCert,cu, this.iv,this.dataencryptionAlgo);
	                if (encKey == null)
	                {
	                	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncryptStringRSA() Error : encryption Key value create failed!";
	                    
	                    log(temperrorMessage + " " + createkey.getErrorMsg());
	                    errlog(temperrorMessage + " " + createkey.getErrorMsg());
	                    return null;
	                }
	                encString.append(encKey);
	            }
	            catch (Exception e)
	            {
	            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncryptStringRSA() Error : encryption Key value create failed!";
	                
	                log(temperrorMessage + " " + logException(e));
	                errlog(temperrorMessage + " " + logException(e));
	                return null;
	            }	            
	            encString.append("</");
	            encString.append("xenc");
	            encString.append(":CipherValue>\n");
	            encString.append("            </");
	            encString.append("xenc");
	            encString.append(":CipherData>\n");
	            encString.append("        </");
	            encString.append("xenc");
	            encString.append(":EncryptedKey>\n");        	
            }
            // KeyInfo is closed before CipherData opens, the element order of the EncryptedData
            // layout.
            encString.append("    </");
            encString.append("ds");
            encString.append(":KeyInfo>\n");
            encString.append("    <");
            encString.append("xenc");
            encString.append(":CipherData>\n");
            
            try
            {            	
            	// encData is the captured text: the whole element in element mode, only the inner
            	// markup and text in content mode. It is encrypted with the enc_encoding, iv,
            	// cipher and algorithm; null from EncrptDataCreate means failure.
            	XmlDataEncrypt createdata = new XmlDataEncrypt(this.enc_encoding);
            	String sencData = createdata.EncrptDataCreate(this.iv,encData, cu,dataencryptionAlgo);
            	if (sencData == null)
            	{
            		String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncryptStringRSA Error : encryption failed!";
                    
                    log(temperrorMessage);
                    errlog(temperrorMessage);
                	return null;            		
            	}
            	encString.append("        <");
				encString.append("xenc");
				encString.append(":CipherValue>");
				encString.append(sencData);
				encString.append("</");
				encString.append("xenc");
				encString.append(":CipherValue>\n");  
            }catch(Exception e)
            {
            	String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncryptStringRSA Error : encryption failed! Error[ "+e.toString()+" ]";
                
                log(temperrorMessage);
                errlog(temperrorMessage);
            	return null;
            }            
            encString.append("    </");
            encString.append("xenc");
            encString.append(":CipherData>\n");
            encString.append("</");
            encString.append("xenc");
            encString.append(":EncryptedData>");     
	           
	        // Returns the finished block; endElement appends it to the output in place of the
	        // captured text.
	        return encString.toString();

    	}
    	catch (Exception e)
        {
    		// Any other exception, such as a substring range error from a certificate without the
    		// END marker, ends as null.
    		String temperrorMessage = "zenvetia.xml.encryption.EncXml of EncryptStringRSA Error : encryption failed! Error[ "+e.toString()+" ]";
            
            log(temperrorMessage);
            errlog(temperrorMessage);
            return null;
        }
    	finally
    	{
    		cu = null;
        }

    }    
    /**
     * Renders e's stack trace to a string using the platform default charset; returns the empty
     * string if printing it fails.
     */
    public static String logException(Exception e)
    {
		String exceptionMsg = "";
		PrintWriter pw = null;
		try {
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    pw = new PrintWriter(baos);
		    e.printStackTrace(pw);
		    pw.flush();
		    exceptionMsg = baos.toString();
		} catch (Exception ex) {
		} finally {
		    pw.close();
		}
		
		return exceptionMsg;
	}
    /**
     * Makes recoverable errors fatal by rethrowing them and ignores warnings; fatalError keeps
     * DefaultHandler's behaviour of throwing.
     */
    static class MyErrorHandler extends DefaultHandler
    {
        final EncXml owner;

        MyErrorHandler(EncXml xml)
        {
            owner = xml;
        }
        public void error(SAXParseException e) throws SAXParseException
        {
            throw e;
        }
        public void warning(SAXParseException err) throws SAXParseException
        {
        }
    }

	/**
	 * Re-serialises SAX events as text. Outside a target it writes to the owner's EncSigString;
	 * between a target's start and end it writes to its own encString, which is encrypted when the
	 * target closes. chkEncFlag selects the buffer for each event that writes text.
	 */
	protected static class SAXHandler extends DefaultHandler implements LexicalHandler
	{

	    private    String    startEle = "";
	    /**
	     * Captured text of the current target. It is created in setDocumentLocator, which Xerces
	     * calls before startDocument, and replaced after each target is encrypted.
	     */
	    private    StringBuffer encString = null;
	    /**
	     * Qualified name of the target being captured; endElement ends the capture at the first
	     * end tag with this name.
	     */
	    private    String encTagName =  "";
	    /**
	     * True while a target is being captured. Matching is skipped then, so a target nested
	     * inside another is encrypted as part of the outer one and does not add to EncPathcount.
	     */
	    private    boolean chkEncFlag = false;
	    /**
	     * Limits the root default in startElement to a single use per handler.
	     */
	    private    int rootcount = 0;
	    final      EncXml owner;

	    protected SAXHandler(EncXml xml)
	    {
	    	owner = xml;
	    }

	    /**
	     * Reached once per parse before startDocument; a new encString here means no captured text
	     * survives from an earlier parse.
	     */
	    public void setDocumentLocator(Locator locator)
	    {
	        owner.fLocator = locator;
	        this.encString = new StringBuffer();
	    }

	    /**
	     * Start document.
	     */
	    public void startDocument() throws SAXException
	    {
	        // Resets the owner's output and success flag, so each parse starts from an empty
	        // document.
	        owner.fXML11 = false;
	        owner.fInCDATA = false;
	        owner.EncSigString.setLength(0);
	        owner.tf = true;

	    }
	    /**
	     * End document.
	     */
	    public void endDocument() throws SAXException
	    {

	    	// Ends multi-recipient mode; all encryption has already happened in the endElement
	    	// calls before this point.
	    	owner.mutiUserCheck = false;
	    }

	    public void processingInstruction(String target, String data) throws SAXException
	    {

	        // Written as "<?target data?>" into the active buffer, with one space even when data
	        // is empty.
	        if(!this.chkEncFlag)
	        {
		    	owner.EncSigString.append("<?");
		        owner.EncSigString.append(target);
		        owner.EncSigString.append(' ');
		        owner.EncSigString.append(data);
		        owner.EncSigString.append("?>");
	    	}
	    	else
	        {
	    		
	    		this.encString.append("<?");
	            this.encString.append(target);
	            this.encString.append(' ');
	            this.encString.append(data);
	            this.encString.append("?>");
	    	}

	    }

	    public void comment(char[] ch, int start, int length) throws SAXException
	    {
	    	 // Comments inside a target are encrypted with it; others go to the output unchanged.
	    	 if(this.chkEncFlag)
	         {
	        	this.encString.append("<!--");
	            for (int i = 0; i < length; i++)
		        {
	            	this.encString.append(ch[start + i]);
		        }
	            this.encString.append("-->");
		        return;
	    	}

	        owner.EncSigString.append("<!--");
	        for (int i = 0; i < length; i++)
	        {
	        	owner.EncSigString.append(ch[start + i]);
	        }
	        owner.EncSigString.append("-->");
	    }
	    
	    /**
	     * Start DTD.
	     */
	    public void startDTD(String name, String publicId, String systemId) throws SAXException
	    {

	    }
	    /**
	     * End DTD.
	     */
	    public void endDTD() throws SAXException
	    {

	    }

	    /**
	     * Start entity.
	     */
	    public void startEntity(String name) throws SAXException
	    {


	    }
	    /**
	     * End Entity.
	     */
	    public void endEntity(String name) throws SAXException
	    {


	    }

	    // ContentHandler system

	    /**
	     * Start CDATA section.
	     */
	    public void startCDATA() throws SAXException
	    {
	    	 // The flag also steers the following characters() calls past escaping.
	    	 owner.fInCDATA = true;
	    	 if(!this.chkEncFlag)
	         {
			 	owner.EncSigString.append("<![CDATA[");
	         }
	    	else
	        {
	    		this.encString.append("<![CDATA[");
	    	}
	    }

	    /**
	     * End CDATA section.
	     */
	    public void endCDATA() throws SAXException
	    {
	    	owner.fInCDATA = false;
	    	if(!this.chkEncFlag)
	        {
	        	owner.EncSigString.append("]]>");
	        }
	    	else
	        {
	    		this.encString.append("]]>");
	    	}
	    }

	    /**
	     * Emits one start tag into the active buffer and, when not capturing, checks the new path
	     * against every encTag entry. On a match in element mode the start tag goes into
	     * encString; in content mode it goes to the output, and only the children are captured.
	     */
	    public void startElement(String uri, String local, String name, Attributes attrs) throws SAXException
	    {                    
	    	
	    	// With no tags given, the first element becomes the only target, with its prefix cut
	    	// off: "p:Doc" gives "/Doc".
	    	if((owner.encTag == null)&&(rootcount==0)) //only Root Element Encrypt Code
	    	{
	    		owner.encTag = new String[] {"/" + name.substring(name.indexOf(":")+1)};
	    		rootcount++;
	    	}
	    	
	    	boolean bEncTag = false;
	        this.startEle = name;

	        String strAttr_ = "";

	        // Attributes are rebuilt in parser order as name="value", the value escaped again.
	        int attrCount = attrs.getLength();	        
	        if (attrCount>0)
	        {
	            for (int i=0; i<attrCount; i++)
	            {
	                strAttr_ = strAttr_ + " " + attrs.getQName(i);
	                strAttr_ = strAttr_ + "=\"" + XmlUtil.attrEscape(attrs.getValue(i)) + "\"";
	            }            
	        }	        
	        // Only the local part goes into the path, so <p:Order><q:Item> gives "/Order/Item"; a
	        // name without a colon is used whole.
	        if(name.indexOf(":")>-1)
	        {
	        	owner.tagList.add ("/" + name.substring(name.indexOf(":")+1));
	        }
	        else
	        {
	        	owner.tagList.add ("/" + name);
	        }
	        // The path is rebuilt from the whole stack on every start tag.
	        ListIterator iter = owner.tagList.listIterator();
	        owner.elementName = new StringBuffer();	        
	        while (iter.hasNext())
	        {
	        	owner.elementName.append(iter.next());
	        }
	       
	        // Matching happens only outside a capture.
	        if(!this.chkEncFlag)
	        {	        	
				for(int i=0;i<owner.encTag.length;i++)
				{
					// An encTag entry of exactly "/" matches every element. encType_list is read
					// at the same index as encTag. Where it has no entry there, encType keeps the
					// value set by the caller.
					if(owner.elementName.toString().equals(owner.encTag[i])|| owner.encTag[i].equals("/"))
	        		{
						// Example: with encTag {"/A/B", "/A/C"} and type list {"Element",
						// "Content"}, at <C> inside <A> entry 1 matches, so encType becomes
						// content mode and EncPathcount rises by one. When several entries match,
						// the mode of the last one holds. Entries are cast to String.
						String temp = i < owner.encType_list.size() ? (String) owner.encType_list.get(i) : null;
						if("Element".equals(temp))
						{
							owner.encType = ENCRYPT_ELEMENT;
						}
						else if(temp != null)
						{
							owner.encType = ENCRYPT_CONTENT;
						}
	        			owner.EncPathcount++;
	        			bEncTag = true;

	        		}
				}      	
				if(bEncTag)
		        {
		        	// encTagName records which end tag closes the capture.
		        	this.chkEncFlag = true;
		        	encTagName = startEle;
		        	if(owner.encType == ENCRYPT_ELEMENT)
			        {
				        this.encString.append("<");
				        this.encString.append(name);
				        this.encString.append(strAttr_); 
				        this.encString.append(">");
			        }
			        else if(owner.encType == ENCRYPT_CONTENT)
			        {
				        owner.EncSigString.append("<");
				        owner.EncSigString.append(name);
				        owner.EncSigString.append(strAttr_); 
				        owner.EncSigString.append(">");
			        }
		        	
		        	return;
		        }
				// Unmatched elements are copied to the output as they are.
				owner.EncSigString.append("<");
	        	owner.EncSigString.append(name);

				owner.EncSigString.append(strAttr_);	        
	        	owner.EncSigString.append(">");         
		        return;
	        }
	        else
	        {
	        	// Inside a capture, nested start tags go into encString without any path check.
	        	this.encString.append("<");
	            this.encString.append(name);
	            this.encString.append(strAttr_);
	            this.encString.append(">");
	        }
	    }
	    /**
	     * Character data.
	     */
	    public void characters(char[] ch, int start, int length)
	    {

	        String s = new String(ch, start, length);
	        // Inside CDATA the text is appended as received, into whichever buffer is active.
	        if(owner.fInCDATA)
	        {
	        	(this.chkEncFlag ? this.encString : owner.EncSigString).append(s);
	        	return;
	        }

    		// Escaping applies only to a chunk that is exactly "&", "<" or ">"; any longer chunk
    		// is appended as received.
    		if(this.chkEncFlag)
        	{
        		if(s.equals("&"))
		     	{
		     		this.encString.append("&amp;");
		     	}
		        else if(s.equals("<"))
		     	{
		     		this.encString.append("&lt;");
		     	}
		        else if(s.equals(">"))
		     	{
		     		this.encString.append("&gt;");
		     	}
		    	else
		     	{
		             this.encString.append(s);
		     	}
        	}
    		else
        	{
	        	if(s.equals("&"))
	        	{
	        		owner.EncSigString.append("&amp;");
	        	}
	        	else if(s.equals("<"))
	        	{
	        		owner.EncSigString.append("&lt;");
	        	}
	        	else if(s.equals(">"))
	        	{
	        		owner.EncSigString.append("&gt;");
	        	}
	    		else
	        	{
	        		owner.EncSigString.append(s);
	        	}
        	}

	    }

	    //
	    // ContentHandler
	    //

	    /**
	     * End element.
	     */
	    public void endElement(String uri, String local, String name) throws SAXException
	    {
	    	// The last equal entry is removed, which is the innermost open element with that local
	    	// name; an end tag with no entry leaves the stack as it is.
	    	if(name.indexOf(":")>-1)
	        {
	    		int index = owner.tagList.lastIndexOf("/" + name.substring(name.indexOf(":")+1));
	    		if(index != -1)
	    			owner.tagList.remove(index);	    		
	        }
	        else
	        {
	        	int index = owner.tagList.lastIndexOf("/" + name);
	        	if(index != -1)
	    			owner.tagList.remove(index);
	        }
	        
	        // elementName is rebuilt after the pop, so it names the parent again.
	        ListIterator iter = owner.tagList.listIterator();
	        owner.elementName = new StringBuffer();	        
	        while (iter.hasNext())
	        {
	        	owner.elementName.append(iter.next());
	        }
	        
	        if(this.chkEncFlag)
	        {
	            // The capture ends at the first end tag with the target's qualified name.
	            if(name.equals(encTagName))
	            {
	            	// Element mode: the closing tag joins the captured text, so the whole element
	            	// is encrypted and replaced by one EncryptedData block.
	            	if(owner.encType == ENCRYPT_ELEMENT)
	                {
	            		encString.append("</");
			            encString.append(name);
			            encString.append(">");
			            String encData = owner.EncryptStringRSA(this.encString.toString());
			            // On failure tf becomes false and the handler stays in capture mode, so
			            // the rest of the document only fills encString; the caller then returns
			            // null.
			            if(encData == null)
						{
			            	owner.tf = false;
							return;
						}
						owner.EncSigString.append(encData);
	                } 
		            else if(owner.encType == ENCRYPT_CONTENT)
		            {
		            	// Content mode: only the captured inner text is encrypted, and the clear
		            	// end tag follows the block, pairing with the clear start tag written in
		            	// startElement.
		            	String encData = owner.EncryptStringRSA(this.encString.toString());
		            	if(encData == null)
						{
							owner.tf = false;
							return;
						}
						owner.EncSigString.append(encData);
			            owner.EncSigString.append("</");
		                owner.EncSigString.append(name);
		                owner.EncSigString.append(">");
		            }
		            // A fresh buffer and a cleared flag let later targets be matched.
		            this.encString = new StringBuffer();
		            this.chkEncFlag = false;		            
	            }
	            else
	            {
	            	// Nested end tags inside the capture stay in encString, and the output is left
	            	// untouched.
	            	this.encString.append("</");
		            this.encString.append(name);
		            this.encString.append(">");
		            return;
	            }
	        }
	        else
	        {
	        	// Outside a capture, end tags go straight to the output.
	        	owner.EncSigString.append("</");
	        	owner.EncSigString.append(name);
	        	owner.EncSigString.append(">");
	        }
	    }
	    
	    /**
	     * Exact-string search of encTag for encTagString, without the "/" wildcard that
	     * startElement honours; any exception, such as encTag being null, is logged and gives
	     * false.
	     */
	    private boolean chkEncTag(String encTagString)
	    {
	    	 owner.log("zenvetia.xml.encryption.EncXml of chkEncTag() Encryption xml Tag name [ " + encTagString +" ] Encryption Tag check begin");
	    	 int i = 0;
	         try
	         {      
		         for(i=0;i<owner.encTag.length;i++)
				 {
		        	if(owner.encTag[i].equals(encTagString))
					{
		        		owner.log("zenvetia.xml.encryption.EncXml of chkEncTag() Encryption xml Tag name [ "+encTagString+" ] Encryption Tag search success");
		        		return true;
					}
				 }
		         return false;
	         }
	         catch(Exception e)
	         {
	        	 String temperrorMessage = "zenvetia.xml.encryption.EncXml of chkEncTag() Encryption xml Tag name [ " + encTagString + " ] not found!";
				 owner.log(temperrorMessage);
		         owner.errlog(temperrorMessage);
		         return false;	        	 
	         }
	    }
	    
	
}      
}
