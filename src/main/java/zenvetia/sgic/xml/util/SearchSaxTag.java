/*
 * Answers whether an XML document, read from a file path or given as a string, contains at least
 * one element with a given local name. It returns false both when no such element is found and
 * when reading or parsing fails. Each search stores the wanted name and a found flag in instance
 * fields, then builds a fresh Xerces SAX reader. The reader gets the inner handler, which raises
 * the flag on a match, and an error handler that turns parser errors into exceptions. Failures go
 * to per-instance log files whose location and on/off switches come from the XmlSecu object passed
 * in, and because the flag and name live on the instance, one instance must not run two searches
 * at once.
 */
package zenvetia.sgic.xml.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

import zenvetia.crypto.util.FileUtil;

public class SearchSaxTag{

	/**
	 * Set by the inner handler when a matching element opens and reset to false at the start of
	 * each search; it is the value the search methods return.
	 */
	private boolean truefalse  = false;
	/**
	 * Local name being searched for; the inner handler compares each element's local name against
	 * it.
	 */
	private String searchString = "";
	private XmlSecu XmlSecu = null;
	private PrintWriter outLog, errLog;
	private boolean bOut, bErr;
	/**
	 * Holds the log directory at first, then, after initLog, the base file name to which ".out"
	 * and ".err" are appended.
	 */
	private String logFilePath = null;

	/**
	 * Defaults that the constructor replaces with the values held by the XmlSecu object;
	 * sign_encoding is the one used for logging and for turning string input into bytes.
	 */
	public String enc_encoding           = "EUC-KR";
	public String encdeclaration_encoding = "EUC-KR";
	public String sign_encoding          	= "EUC-KR";
	public String file_encoding          	= "EUC-KR";
	
	/**
	 * Any exception while copying settings or preparing logs is caught and logged, so construction
	 * returns normally even though the signature declares Exception; the instance keeps whatever
	 * fields were set before the failure.
	 */
	public SearchSaxTag( XmlSecu xmlsecu ) throws Exception {
		// Constructor
		try {
			XmlSecu = xmlsecu;
			enc_encoding          	= xmlsecu.enc_encoding;              //----- Encoding
			encdeclaration_encoding 	= xmlsecu.encdeclaration_encoding;    //----- DeclarationForEncodingText
			sign_encoding          	= xmlsecu.sign_encoding;             //----- SigingEncoding
			file_encoding          	= xmlsecu.file_encoding;             //----- FIleRead, Write Encoding
			
			initLog( XmlSecu.getLogNO() );
		}catch(Exception e){
			errlog(e,  "zenvetia.xml.util.SearchSaxTag Exception"); 
		}
	}
	/**
	 * Must run before any logging, since it sets logFilePath and both on/off switches that log,
	 * slog and errlog read.
	 */
	private void initLog( int logNo )
	{
		logFilePath = XmlSecu.getLogFilePath( logNo );

		bOut = XmlSecu.getOutFlag( logNo );
		bErr = XmlSecu.getErrFlag( logNo );
		// mkdir makes only one directory level, so the path with its last nine characters removed
		// is created before the full path; for "/app/log/abcdefghi" that is "/app/log/" and then
		// "/app/log/abcdefghi".
		File fileLoc = new File( logFilePath.substring( 0, logFilePath.length() - 9 ) );
		if( !fileLoc.exists() ) fileLoc.mkdir();
		fileLoc = new File( logFilePath );
		if( !fileLoc.exists() ) fileLoc.mkdir();

		logFilePath = XmlSecu.getLogFileName( logNo );
	}
	/**
	 * Appends one time-stamped line to the .out file only when output logging is on, opening and
	 * closing the file on every call so no handle is kept between calls; if the file can't be
	 * opened, a notice goes to standard error and a writer over a StringWriter is set so the
	 * finally block still has a writer to close.
	 */
	private void log( String msg )
	{
		if( bOut ) {
			try {
				outLog = new PrintWriter( new FileWriter( logFilePath + ".out", true ), true );
				outLog.println( "[" + new Date() + "] " + new String( msg.getBytes(sign_encoding) ) );
			}
			catch( IOException e ) {
				System.err.println( "Can't open the log file: " + logFilePath );
				outLog = new PrintWriter( new StringWriter() );
			}
			finally { outLog.close(); }
		}
	}
	/**
	 * Writes to the same .out file in the same way as log, under the same switch.
	 */
	private void slog( String msg )
	{
		if( bOut ) {
			try {
				outLog = new PrintWriter( new FileWriter( logFilePath + ".out", true ), true );
				outLog.println( "[" + new Date() + "] " + new String( msg.getBytes(sign_encoding) ) );
			}
			catch( IOException e ) {
				System.err.println( "Can't open the log file: " + logFilePath );
				outLog = new PrintWriter( new StringWriter() );
			}
			finally { outLog.close(); }
		}
	}
	/**
	 * Error-log counterpart of log: appends to the .err file, and only when error logging is on.
	 */
	private void errlog( String msg )
	{
		if( bErr ) {
			try {
				errLog = new PrintWriter( new FileWriter( logFilePath + ".err", true ), true );
				errLog.println( "[" + new Date() + "] " + new String(msg.getBytes(sign_encoding)) );
			}
			catch( IOException e ) {
				System.err.println( "Can't open the log file: " + logFilePath );
				errLog = new PrintWriter( new StringWriter() );
			}
			finally { errLog.close(); }
		}
	}
	/**
	 * Unlike the one-argument form, this writes its line even when error logging is off; the
	 * switch controls only whether the stack trace follows, and a null throwable gives the message
	 * line alone.
	 */
	private void errlog(Throwable e, String msg )
	{
		try {
			errLog = new PrintWriter( new FileWriter( logFilePath + ".err", true ), true );
			if( e == null ){
				errLog.println( "[" + new Date() + "] Error-SearchSaxTag " + new String(msg.getBytes(sign_encoding)) );
			}else{
				errLog.println( "[" + new Date() + "] Error-SearchSaxTag " + new String(msg.getBytes(sign_encoding)) );
				if( bErr ) e.printStackTrace( errLog );
			}
		}
		catch( IOException ex ) {
			System.err.println( "Can't open the log file: " + logFilePath );
			errLog = new PrintWriter( new StringWriter() );
		}
		finally { errLog.close(); }
	}
	
	/*
	* Return Method: Boolean
	* .
	* .
	* [사용방법]
	*    boolean ret = obj.SearchFileTag( strPath, "Sing" );
	*	if( ret ){
	*		System.out.println( "Signature Tag true");
	*	}else
	*		System.out.println( "Signature Tag false");
	* .
	* .
	*/

	// SOAP Message Tag 확인 with File
	public boolean SearchFileTag( String xmlFilePath, String SearchTag ){
		// Returns true only if the whole file parses and at least one element with the wanted
		// local name opens; parsing is not stopped at the first match. With namespace processing
		// on, the prefix is not part of the local name, so searching "Signature" matches
		// <ds:Signature>.
		try{
			// Both fields are reset because the instance is reused across calls; without the reset
			// a true from an earlier search would carry into this one.
			searchString = SearchTag;
			truefalse = false;
			XMLReader reader = new SAXParser();
			// Xerces's SecurityManager limits entity expansion, so a document built to expand into
			// huge text ends in a parse error and a false result instead of exhausting memory.
			reader.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
			ContentHandler parsers = new SAXHandler();
			ErrorHandler myerror = new MyErrorHandler();
			// The handler is a non-static inner class, so it writes straight into this instance's
			// flag.
			reader.setContentHandler(parsers);
			reader.setErrorHandler(myerror);
			// Do not resolve external entities or DTDs
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	
			// No encoding is set on the InputSource, so the parser works out the encoding from the
			// bytes and the XML declaration.
			ByteArrayInputStream DataString = new ByteArrayInputStream(FileUtil.readBytesFromFileName(xmlFilePath));//readFile
			InputStream InputDataString = DataString;
			org.xml.sax.InputSource inputSource = new org.xml.sax.InputSource( InputDataString );

			// Returns only after the whole document is read; MyErrorHandler turns parse errors
			// into exceptions that end it early, and a match seen before such an error still
			// yields false.
			reader.parse(inputSource);

			return truefalse;
		}catch(org.xml.sax.SAXException sax){
			String errorMessage="zenvetia.xml.util.SearchSaxTag of SearchFileTag : Sax Exception ["+sax.toString()+"] input value XMLFile name : ["+xmlFilePath+"]\n SearchTag ["+SearchTag+"]";
			log( errorMessage );
			errlog( errorMessage  );
			return false;
		}catch( Exception e ){
			String errorMessage="zenvetia.xml.util.SearchSaxTag of SearchFileTag : Exception ["+e.toString()+"] input value XMLFile name : ["+xmlFilePath+"]\n SearchTag ["+SearchTag+"]";
			log( errorMessage );
			errlog( errorMessage  );
			return false;
		}
	}

	// SOAP Message Tag 확인 with Data
	public boolean SearchDataTag( String xmlData, String SearchTag ){
		// Same search as SearchFileTag, but over XML held in a string; the whole input string is
		// copied into any error message that gets logged.
		try{
			searchString = SearchTag;
			truefalse = false;
			XMLReader reader = new SAXParser();
			reader.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
			ContentHandler parsers = new SAXHandler();
			ErrorHandler myerror = new MyErrorHandler();
			reader.setContentHandler(parsers);
			reader.setErrorHandler(myerror);
			// Do not resolve external entities or DTDs
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	
			ByteArrayInputStream DataString=null;
			// The bytes are made in sign_encoding, the encoding the declaration names.
			DataString = new ByteArrayInputStream(xmlData.getBytes(sign_encoding));
			InputStream InputDataString = DataString;
			org.xml.sax.InputSource inputSource = new org.xml.sax.InputSource( InputDataString );
				
			reader.parse(inputSource);
			
			return truefalse;
		}catch( org.xml.sax.SAXException sax ){
			String errorMessage="zenvetia.xml.util.SearchSaxTag of SearchDataTag : Sax Exception ["+sax.toString()+"] input value xmlData : ["+xmlData+"]\n SearchTag ["+SearchTag+"]";
			log( errorMessage );
			errlog( errorMessage  );
			return false;
		}catch( Exception e ){
			String errorMessage="zenvetia.xml.util.SearchSaxTag of SearchDataTag : Sax Exception ["+e.toString()+"] input value xmlData : ["+xmlData+"]\n SearchTag ["+SearchTag+"]";
			log( errorMessage );
			errlog( errorMessage  );
			return false;
		}
	}
	
	/**
	 * Non-static so its callbacks can set the enclosing instance's flag; apart from storing the
	 * locator, only startElement acts.
	 */
	class SAXHandler implements ContentHandler{
		
		private Locator locator;
		String StartEle = "";

		public void setDocumentLocator(Locator locator){
			this.locator = locator;
		}
		

		/* Receive notification of the beginning of a document. */
		public void startDocument() throws SAXException{}
		 
		/* Receive notification of the end of a document. */
		public void endDocument() throws SAXException{}
		
		/* Begins the scope of a prefix-URI Namespace mapping. */  
		public void startPrefixMapping(String prefix, String uri){}

		/* Receive notification of a processing instruction. */
		public void processingInstruction(String target, String data) throws SAXException {
		}
		
		/* Ends the scope of a prefix-URI mapping. */  
		public void endPrefixMapping(String prefix){}
		
	
		/* Receive notification of the beginning of an element. */
		public void startElement(String uri ,String localName ,String qName ,Attributes atts){
			// Only sets the flag and never clears it, so one match anywhere keeps the result true
			// for the rest of the parse; the prefixed qualified name is not compared.
			if(searchString.equals(localName) ) truefalse = true;
		}
	
		/* Receive notification of the end of an element. */
		public void endElement(String uri ,String localName ,String qName){}
	
		/* Receive notification of character data inside an element. */
		public void characters(char[] ch, int start, int length){}
	
		/* Receive notification of ignorable whitespace in element content. */
		public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException{}
	
		/* Receive notification of a skipped entity. */
		public void skippedEntity(String name) throws SAXException{}
	}
	
    /**
     * Static because it uses no state of the enclosing object; warnings are ignored, while errors
     * and fatal errors are rethrown as SAXException so the search methods stop and return false.
     */
    static class MyErrorHandler implements ErrorHandler {
        public void warning(SAXParseException exception) throws SAXException {

        }
        public void error(SAXParseException exception) throws SAXException {
            // The parser's line number and message are kept in the text so the logged entry shows
            // where parsing stopped.
            throw new SAXException("Error encountered\n" +"**Parsing Error**\n"
                                   + "  Line:    " + exception.getLineNumber()   + "\n"
                                   + "  URI:     " + exception.getSystemId() + "\n"
                                   + "  Message: " + exception.getMessage());

        }
        public void fatalError(SAXParseException exception) throws SAXException {
            throw new SAXException("Fatal Error encountered\n" +"  Line:    " + exception.getLineNumber()   + "\n"
                                   + "  URI:     " + exception.getSystemId() + "\n"
                                   + "  Message: " + exception.getMessage());
        }

    }
}
