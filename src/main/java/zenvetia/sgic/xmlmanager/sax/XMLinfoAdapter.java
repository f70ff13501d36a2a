/*
 * Wraps a Xerces SAX parser that feeds a Xmlinfomanager handler, and also writes lines to a config
 * file. Each parse method builds a fresh handler, stores it in the public contentHandler field,
 * and parses a URI or an in-memory string with external entities turned off. Callers read results
 * from contentHandler afterwards. The handler is built from a type number, a config path, or the
 * lists filled earlier through setConfig and setmaxOccurs. Separately, fileopen, setXPath and
 * fileclose must be called in that order to write one XPath per line. I/O and SAX errors are
 * printed, not thrown.
 */
package zenvetia.sgic.xmlmanager.sax;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XMLinfoAdapter {

	   /**
	    * Replaced on every parse call, so an earlier handler is no longer reachable here once
	    * another parse starts; it stays null until the first parse.
	    */
	   public Xmlinfomanager contentHandler = null;

	   private String default_config_file = "./config/config.txt";

	   /**
	    * Stays null until fileopen succeeds; if it is null, setXPath and fileclose hit a
	    * NullPointerException, which their generic catch prints.
	    */
	   BufferedWriter bw = null;

	   /**
	    * Raw lists of strings that only grow, since nothing here clears them: entries accumulate
	    * across parses, and the same list objects are handed to each new handler.
	    */
	   ArrayList configlist = new ArrayList();
	   ArrayList maxOccurslist = new ArrayList();

	   public void fileopen() {
	      try {
	         // FileWriter without the append flag truncates any existing config file, so each
	         // fileopen starts it empty.
	         bw = new BufferedWriter(new FileWriter(new File(default_config_file)));
	      } catch(IOException ioe) {
	         System.out.println("fileopen: " + ioe.toString());
	      } catch(Exception e) {
	         System.out.println("fileopen: " + e.toString());
	      }
	   }

	   public void fileclose() {
	      try {
	         bw.close();
	      } catch(IOException ioe) {
	         System.out.println("fileopen: " + ioe.toString());
	      } catch(Exception e) {
	         System.out.println("fileopen: " + e.toString());
	      }
	   }

	   public void setXPath(String xpath) {
	      try {
	         bw.write(xpath);
	         bw.newLine();
	      } catch(IOException ioe) {
	         System.out.println("fileopen: " + ioe.toString());
	      } catch(Exception e) {
	         System.out.println("fileopen: " + e.toString());
	      }
	   }

	   public void xmlParsing(String uri, int type) {
	         contentHandler = new Xmlinfomanager(type);

	      try {
	         XMLReader parser = new SAXParser();
	         // The security manager property and the two disabled entity features keep the parser
	         // from fetching external entities and apply Xerces' limits on entity expansion.
	         parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
	         // do not resolve external entities
	         parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
	         parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	         parser.setContentHandler(contentHandler);
	         // The same handler receives both content events and parse errors, so it decides
	         // whether an error stops the parse.
	         parser.setErrorHandler(contentHandler);
	         parser.parse(uri);

	      } catch (IOException e) {
	         // Failures are only printed; contentHandler still refers to the new handler even when
	         // parsing stops early.
	         System.out.println("Error reading URI: " + e.getMessage());
	      } catch (SAXException e) {
	         System.out.println("Error in parsing: " + e.getMessage());
	      }
	   }

	   public void xmlParsing(String uri, String configpath) {
	         contentHandler = new Xmlinfomanager(configpath);

	      try {
	         XMLReader parser = new SAXParser();
	         parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
	         // do not resolve external entities
	         parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
	         parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	         parser.setContentHandler(contentHandler);
	         parser.setErrorHandler(contentHandler);
	         parser.parse(uri);

	      } catch (IOException e) {
	         System.out.println("Error reading URI: " + e.getMessage());
	      } catch (SAXException e) {
	         System.out.println("Error in parsing: " + e.getMessage());
	      }
	   }

	   public void xmlParsing(String uri) {
	      // Uses the lists filled through setConfig and setmaxOccurs, so those calls must come
	      // first; the same holds for both xmlDataParsing overloads.
	      contentHandler = new Xmlinfomanager(configlist, maxOccurslist);

	      try {
	         XMLReader parser = new SAXParser();
	         parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
	         // do not resolve external entities
	         parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
	         parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	         parser.setContentHandler(contentHandler);
	         parser.setErrorHandler(contentHandler);
	         parser.parse(uri);

	      } catch (IOException e) {
	         System.out.println("Error reading URI: " + e.getMessage());

	      } catch (SAXException e) {
	         System.out.println("Error in parsing: " + e.getMessage());
	      }
	   }

	   public void xmlDataParsing(String xmlData) {
	         contentHandler = new Xmlinfomanager(configlist, maxOccurslist);

	      try {
	    	  // getBytes uses the platform default charset, while the parser takes the encoding
	    	  // from the XML declaration or the bytes themselves, so the two must agree; the
	    	  // overload below takes the charset explicitly.
	    	  ByteArrayInputStream DataString = new ByteArrayInputStream(xmlData.getBytes());
	           InputStream InputDataString = DataString;

	        	InputSource IpuntDataSource = new InputSource(InputDataString);
	        	XMLReader parser = new SAXParser();
	        	parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
	        	// do not resolve external entities
	        	parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        	parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        	parser.setContentHandler(contentHandler);
	        	parser.setErrorHandler(contentHandler);
	        	parser.parse(IpuntDataSource);
	      } catch (IOException e) {
	         System.out.println("Error reading URI: " + e.getMessage());

	      } catch (SAXException e) {
	         System.out.println("Error in parsing: " + e.getMessage());
	      }
	   }

	   public void xmlDataParsing(String xmlData, String encode) {
	         contentHandler = new Xmlinfomanager(configlist, maxOccurslist);

	      try {
	    	  // An unknown charset name throws UnsupportedEncodingException, a subclass of
	    	  // IOException, so it lands in the first catch and nothing is parsed.
	    	  ByteArrayInputStream DataString = new ByteArrayInputStream(xmlData.getBytes(encode));
	           InputStream InputDataString = DataString;

	        	InputSource IpuntDataSource = new InputSource(InputDataString);
	        	XMLReader parser = new SAXParser();
	        	parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
	        	// do not resolve external entities
	        	parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        	parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        	parser.setContentHandler(contentHandler);
	        	parser.setErrorHandler(contentHandler);
	        	parser.parse(IpuntDataSource);
	      } catch (IOException e) {
	         System.out.println("Error reading URI: " + e.getMessage());

	      } catch (SAXException e) {
	         System.out.println("Error in parsing: " + e.getMessage());
	      }
	   }

	   public void setConfig(String s) {
	      configlist.add(s);
	   }

	   public void setmaxOccurs(String s) {
		      maxOccurslist.add(s);
	   }
}
