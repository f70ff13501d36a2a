/*
 * Finds the value of an Algorithm attribute in an XML-encryption file by streaming it through a
 * Xerces SAX parser. SearchAlgorithm reads the whole file into memory, configures the parser and
 * hands its events to the nested SAXHandler. SAXHandler writes its match into this instance's
 * EncryptAlgorithm field, and SearchAlgorithm returns that field once parsing ends. Every
 * exception, including the ones MyErrorHandler raises for errors and warnings, makes it return
 * null.
 */
package zenvetia.sgic.xml.decryption.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import zenvetia.crypto.util.FileUtil;

public class EncAlgorithm {
	/** Default parser name. */
	protected static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";

	//
	// Constants
	//

	// feature ids

	/** Namespaces. */
	protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";

	/** Default namespaces support (false). */
	protected static final boolean DEFAULT_NAMESPACES = false;
	
	//
	// Data
	//

	/** DocumentLocator: This is the optional SAX2 Document Locator that
	 *  will be supplied in setDocumentLocator(). */
	protected Locator fLocator;

	/** XML 1.1. */
	protected boolean fXML11;

	/** In CDATA */
	protected boolean fInCDATA;
	
	/**
	 * Set by SAXHandler.startElement when it finds a match; SearchAlgorithm returns it after the
	 * parse.
	 */
	String EncryptAlgorithm = null;
	String searchElement = null;
	
	public EncAlgorithm() throws Exception{
	}
	
	public String SearchAlgorithm(String xmlFile, String seekElement){
		try {
			searchElement = seekElement;
			XMLReader parser = null;
			parser = new SAXParser();
			// The Xerces security manager puts limits such as a cap on entity expansion on the
			// parse.
			parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
			
			// With namespace processing off, names arrive qualified, such as xenc:EncryptedData,
			// which startElement strips to the local part.
			parser.setFeature(NAMESPACES_FEATURE_ID, DEFAULT_NAMESPACES);
			parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
			// do not resolve external entities or external DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXHandler hb = new SAXHandler(this);
			parser.setContentHandler(hb);
			// Turns recoverable errors and warnings into exceptions, so the parse stops and the
			// caller gets null rather than a partial result.
			parser.setErrorHandler(new MyErrorHandler());
		    
			 try  { 
			  ByteArrayInputStream DataString = new ByteArrayInputStream(FileUtil.readBytesFromFileName(xmlFile));
			  InputStream InputDataString = (InputStream)DataString;
			  InputSource IpuntDataSource = new InputSource(InputDataString);
			  parser.parse(IpuntDataSource);
			  return EncryptAlgorithm;
			 } catch (SAXParseException sax){
			  return null;
			 }  catch (Exception exp){
			  return null;
			 }
			
		} catch (Exception e) { 
			return null;
		}
	}
	static class MyErrorHandler extends DefaultHandler{
	 public void error(SAXParseException e) throws SAXParseException {
	  throw e;
	 }
	 public void warning(SAXParseException err) throws SAXParseException {
	  throw err;
	 }
	}
	protected static class SAXHandler extends DefaultHandler{
	
	 String StartEle;
	 /**
	  * The three flags build up across the document in any order; attributes are inspected only
	  * while all three are set.
	  */
	 boolean chkEncryptionMethod, chkEncryptedData, chkEncryptedKey;

	 /** Owner. */
	 final EncAlgorithm owner;
	 protected SAXHandler(EncAlgorithm algorthm){
	  owner = algorthm;
	  StartEle = null;
	  chkEncryptionMethod = false;
	  chkEncryptedData = false;
	  chkEncryptedKey  = false;

	 }  
	    public void setDocumentLocator(Locator locator){
	     owner.fLocator = locator;
	    }
	    public void startDocument() throws SAXException{
	     owner.fXML11 = false;
	     owner.fInCDATA = false;

	    }
	    public void endDocument() throws SAXException{
	    }
	    public void startElement(String uri, String local, String name, Attributes attrs) throws SAXException{
	     int i = 0;
	     StartEle = this.exceptString(name);

	     // Example: for EncryptedData, EncryptionMethod, KeyInfo, EncryptedKey, then
	     // EncryptionMethod with Algorithm, the first EncryptionMethod comes before EncryptedKey,
	     // so its Algorithm is not taken. EncryptedKey completes the set, but its own attributes
	     // are checked first and, lacking Algorithm, give nothing. The inner EncryptionMethod then
	     // supplies the value.
	     if (StartEle.equals("EncryptionMethod")){
	      chkEncryptionMethod = true;
	     } else if (StartEle.equals("EncryptedData")){
	      chkEncryptedData = true;
	     } else if (StartEle.equals("EncryptedKey")){
	      chkEncryptedKey = true;
	     }
	     if (chkEncryptedData == true && chkEncryptedKey == true && chkEncryptionMethod == true){
	      int p = attrs.getLength();
	      if ( p > 0){
	       for (i=0 ; i < p ; i++){
	        // Matches the qualified attribute name exactly; a match resets all three flags, so a
	        // full new set is needed before another value can overwrite it.
	        if (attrs.getQName(i).equals("Algorithm")){
	         owner.EncryptAlgorithm = attrs.getValue(i);
	         chkEncryptionMethod = false;
	         chkEncryptedData    = false;
	         chkEncryptedKey     = false;
	        }
	       }
	      }
	     }
	    }
	    public void characters(char ch[], int start, int length){}
	    public void endElement(String uri, String local, String name) throws SAXException{}
	    private String replChar (String reChar){
	     if (reChar.equals("&")){
	      return "&amp;";
	     }else if (reChar.equals("<")){
	      return "&lt;";
	     }else if (reChar.equals(">")){
	      return "&gt;";
	     }
	    return reChar;
	    }       
	    private String exceptString(String name){
	     String returnString = null;
	     try{
	      try{
	       // For a name with no colon, indexOf gives -1, so substring starts at 0 and keeps the
	       // whole name; ds:EncryptionMethod becomes EncryptionMethod.
	       int indexCount = name.indexOf(":");
	       returnString = name.substring(indexCount+1, name.length());
	      }catch(Exception e){
	       
	      }
	     }catch(Throwable e){
	      
	     }
	     return returnString;
	    }
	}//End SAXHandler
}
