/*
 * Pulls the text content of elements with a given local name out of an XML document, read either
 * from a file path (SearchValue) or from a string (SearchValueData), and returns it trimmed. Each
 * call stores the wanted name and an empty result buffer in instance fields, then runs a fresh
 * Xerces SAX parse whose inner handler tracks the element last opened and appends character data
 * while that element matches. Text from all matching elements is joined in document order; no
 * match gives an empty string, and any failure gives null after logging. Because the name and
 * buffer are instance fields, one instance must not run two searches at once.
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

public class SearchSaxValue{

	/**
	 * Local name whose text is collected; set at the start of each search.
	 */
	private String SearchString = "";
	/**
	 * Result buffer, emptied at the start of each search and grown by the handler; trimmed before
	 * being returned.
	 */
	private String SearchValueString = "";
	private XmlSecu XmlSecu = null;
	private PrintWriter outLog, errLog;
	private boolean bOut, bErr;
	private String logFilePath = null;

	/**
	 * Copied from XmlSecu by the constructor, but the logging and string-encoding code in this
	 * class reads XmlSecu.sign_encoding directly, so changing these public fields afterwards does
	 * not change that behaviour.
	 */
	public String  enc_encoding          = "EUC-KR";
	public String  encdeclaration_encoding= "EUC-KR";
	public String  sign_encoding         = "EUC-KR";
	public String  file_encoding         = "EUC-KR";
		
	/**
	 * Exceptions during setup are caught and written to the error log, so the constructor returns
	 * normally despite its throws clause.
	 */
	public SearchSaxValue( XmlSecu xmlsecu ) throws Exception {
		// Constructor
		try {
			XmlSecu = xmlsecu;
			enc_encoding           = xmlsecu.enc_encoding;              //----- Encoding
			encdeclaration_encoding = xmlsecu.encdeclaration_encoding;    //----- DeclarationForEncodingText
			sign_encoding          = xmlsecu.sign_encoding;             //----- SigingEncoding
			file_encoding          = xmlsecu.file_encoding;             //----- FIleRead, Write Encoding
			initLog( XmlSecu.getLogNO() );
		}catch(Exception e){
			errlog(e,  "zenvetia.xml.util.SearchSaxValue Exception"); 
		}
	}
	/**
	 * Has to run before any logging because it sets logFilePath and both switches; the directory
	 * named by the path minus its last nine characters is created before the full path because
	 * mkdir makes a single level, and the path is then swapped for the file name that ".out" and
	 * ".err" are appended to.
	 */
	private void initLog( int logNo )
	{
		logFilePath = XmlSecu.getLogFilePath( logNo );

		bOut = XmlSecu.getOutFlag( logNo );
		bErr = XmlSecu.getErrFlag( logNo );
		File fileLoc = new File( logFilePath.substring( 0, logFilePath.length() - 9 ) );
		if( !fileLoc.exists() ) fileLoc.mkdir();
		fileLoc = new File( logFilePath );
		if( !fileLoc.exists() ) fileLoc.mkdir();

		logFilePath = XmlSecu.getLogFileName( logNo );
	}
	/**
	 * Opens the .out file in append mode, writes one time-stamped line and closes it again, only
	 * when output logging is on; if the file can't be opened, a notice goes to standard error and
	 * a writer over a StringWriter is set so the finally block still has something to close.
	 */
	private void log( String msg )
	{
		if( bOut ) {
			try {
				outLog = new PrintWriter( new FileWriter( logFilePath + ".out", true ), true );
				outLog.println( "[" + new Date() + "] " + new String( msg.getBytes( XmlSecu.sign_encoding ) ) );
			}
			catch( IOException e ) {
				System.err.println( "Can't open the log file: " + logFilePath );
				outLog = new PrintWriter( new StringWriter() );
			}
			finally { outLog.close(); }
		}
	}
	/**
	 * Same output as log; SearchValueData uses it to record its inputs before parsing.
	 */
	private void slog( String msg )
	{
		if( bOut ) {
			try {
				outLog = new PrintWriter( new FileWriter( logFilePath + ".out", true ), true );
				outLog.println( "[" + new Date() + "] " + new String( msg.getBytes( XmlSecu.sign_encoding ) ) );
			}
			catch( IOException e ) {
				System.err.println( "Can't open the log file: " + logFilePath );
				outLog = new PrintWriter( new StringWriter() );
			}
			finally { outLog.close(); }
		}
	}
	/**
	 * Writes to the .err file only when error logging is on.
	 */
	private void errlog( String msg )
	{
		if( bErr ) {
			try {
				errLog = new PrintWriter( new FileWriter( logFilePath + ".err", true ), true );
				errLog.println( "[" + new Date() + "] " + new String( msg.getBytes( XmlSecu.sign_encoding ) ) );
			}
			catch( IOException e ) {
				System.err.println( "Can't open the log file: " + logFilePath );
				errLog = new PrintWriter( new StringWriter() );
			}
			finally { errLog.close(); }
		}
	}
	/**
	 * Always writes the message line, whatever the error switch says; the switch decides only
	 * whether the stack trace is added.
	 */
	private void errlog( Throwable e, String msg )
	{
		try {
			errLog = new PrintWriter( new FileWriter( logFilePath + ".err", true ), true );
			if( e == null ){
				errLog.println( "[" + new Date() + "] Error-SearchSaxValue " + new String( msg.getBytes( XmlSecu.sign_encoding ) ) );
			}else{
				errLog.println( "[" + new Date() + "] Error-SearchSaxValue " + new String( msg.getBytes( XmlSecu.sign_encoding ) ) );
				if( bErr ) e.printStackTrace( errLog );
			}
		}
		catch( IOException ex ) {
			System.err.println( "Can't open the log file: " + logFilePath );
			errLog = new PrintWriter( new StringWriter() );
		}
		finally { errLog.close(); }
	}

	// SOAP Message Tag 내용의 값 리턴
	public String SearchValue( String sSoapM, String SearchString ) throws SAXException{
		// Here sSoapM is a file path whose bytes are read and parsed; a parse or read failure is
		// logged and returns null rather than throwing.
		try{
			// Reset on every call because the handler reads and appends to these fields and the
			// instance is reused.
			this.SearchString = SearchString;
			this.SearchValueString = "";
			XMLReader reader = new SAXParser();
			// Caps entity expansion, so an oversized expanding document ends in a parse error that
			// is logged and returned as null.
			reader.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
			ContentHandler parsers = new SAXHandler();
			ErrorHandler myerror = new MyErrorHandler();
			reader.setContentHandler( parsers );
			reader.setErrorHandler( myerror );
			// Do not resolve external entities or DTDs
			reader.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			reader.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			reader.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );

			// The InputSource carries no encoding, so the parser detects it from the bytes and the
			// XML declaration.
			ByteArrayInputStream DataString = new ByteArrayInputStream(FileUtil.readBytesFromFileName(sSoapM));//readFile
			InputStream InputDataString = DataString;
			org.xml.sax.InputSource inputSource = new org.xml.sax.InputSource( InputDataString );

			reader.parse( inputSource );
			// trim applies to the joined text, not to each element: "<a><S> x </S><S> y </S></a>"
			// collects " x  y " and returns "x  y", while a document without the element gives "".
			return SearchValueString.trim();
		}catch( org.xml.sax.SAXException sax ){
			String errorMessage="zenvetia.xml.util.SearchSaxValue of SearchValue : Sax Exception ["+sax.toString()+"] input value sSoapM : ["+sSoapM+"]\n SearchString ["+SearchString+"]";
			log( errorMessage  );
			errlog( errorMessage  );
			return null;
		}catch( Exception e ){
			String errorMessage="zenvetia.xml.util.SearchSaxValue of SearchValue : Exception ["+e.toString()+"] input value sSoapM : ["+sSoapM+"]\n SearchString ["+SearchString+"]";
			log( errorMessage );
			errlog( errorMessage  );
			return null;
		}
		
	}
	
	// SOAP Message Tag 내용의 값 리턴
	public String SearchValueData( String sSoapM, String SearchString ){
		// Same extraction over XML given as a string; when output logging is on, the full input
		// and search name are written to the .out log before parsing.
		try{
			slog( "zenvetia.xml.util.SearchSaxValue of SearchValueData input value\n------------------------------------------------------------------------------\n XMLData : ["+sSoapM+"]\n SearchString : ["+SearchString+"]\n------------------------------------------------------------------------------");
			this.SearchString = SearchString;
			this.SearchValueString = "";
			XMLReader reader = new SAXParser();
			reader.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
			ContentHandler parsers = new SAXHandler();
			ErrorHandler myerror = new MyErrorHandler();
			reader.setContentHandler( parsers );
			reader.setErrorHandler( myerror );
			// Do not resolve external entities or DTDs
			reader.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			reader.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			reader.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );

			ByteArrayInputStream DataString=null;
			// The bytes are made in sign_encoding, the encoding the declaration names.
			DataString = new ByteArrayInputStream(sSoapM.getBytes(XmlSecu.sign_encoding));
			InputStream InputDataString = DataString;

			org.xml.sax.InputSource inputSource = new org.xml.sax.InputSource( InputDataString );

			reader.parse( inputSource );
			return SearchValueString.trim();
		}catch( org.xml.sax.SAXException sax ){
			String errorMessage="zenvetia.xml.util.SearchSaxValue of SearchValueData : Sax Exception ["+sax.toString()+"] input value sSoapM : ["+sSoapM+"]\n SearchString ["+SearchString+"]";
			log( errorMessage  );
			errlog( errorMessage  );
			return null;
		}catch( Exception e ){
			String errorMessage="zenvetia.xml.util.SearchSaxValue of SearchValueData : Exception ["+e.toString()+"] input value sSoapM : ["+sSoapM+"]\n SearchString ["+SearchString+"]";
			log( errorMessage );
			errlog( errorMessage  );
			return null;
		}
	}

	/**
	 * Non-static inner class so it can read the search name and append to the enclosing result;
	 * its one piece of working state is the element most recently opened.
	 */
	class SAXHandler implements ContentHandler
	{
		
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
			// Holds the most recently opened element until an element ends, so text after a
			// matching child closes, such as the "t" in "<p><S>v</S>t</p>", is not added.
			StartEle = localName;
		}
	
		/* Receive notification of the end of an element. */
		public void endElement(String uri ,String localName ,String qName){
			// Cleared on any end tag, not only the matching one, so nested content is cut short:
			// "<S>a<b>c</b>d</S>" collects just "a", because after </b> no element is current.
			StartEle = "";
		}
	
		/* Receive notification of character data inside an element. */
		public void characters(char[] ch, int start, int length){
			// An empty search name matches while no element is current, so after any end tag it
			// collects the text between elements; a null search name never matches, giving ""
			// instead of an error.
			String s = String.valueOf( ch, start, length );
			// Text may arrive in several chunks, so it is appended
			if( StartEle.equals( SearchString ) ) SearchValueString += s;
		}
	
		/* Receive notification of ignorable whitespace in element content. */
		public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException{}
	
		/* Receive notification of a skipped entity. */
		public void skippedEntity(String name) throws SAXException{}
	}
	
    /**
     * Stateless and static; warnings pass silently, while errors and fatal errors become
     * SAXException, which SearchValue and SearchValueData catch and turn into null.
     */
    static class MyErrorHandler implements ErrorHandler {
        public void warning(SAXParseException exception) throws SAXException {
        }
        /**
         * The parser's line number and message are kept in the text so the logged entry shows
         * where parsing stopped.
         */
        public void error(SAXParseException exception) throws SAXException {
            throw new SAXException("Error encountered\n" +"**Parsing Error**\n"
                                   + "  Line:    " + exception.getLineNumber()   + "\n"
                                   + "  URI:     " + exception.getSystemId() + "\n"
                                   + "  Message: " + exception.getMessage());

        }
        public void fatalError(SAXParseException exception) throws SAXException {
            throw new SAXException("Fatal Error encountered\n" +"**Parsing Fatal Error**\n"+"  Line:    " + exception.getLineNumber()   + "\n"
                                   + "  URI:     " + exception.getSystemId() + "\n"
                                   + "  Message: " + exception.getMessage());
        }

    }
}
