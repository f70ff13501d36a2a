/*
 * Re-serializes an XML document, read from a file or given as a string, into text with one chosen
 * occurrence of a named element removed along with everything inside it. Each public call resets
 * the instance's buffer and counters, builds a Xerces SAX parser with a security manager and
 * external entities off, and registers one SAXHandler as the content, error and lexical handler.
 * While its skip flag is off, the handler writes tags, text, CDATA markers, comments and
 * processing instructions into the owner's exclusionString, and the call returns that buffer. The
 * handler works directly on the owner's fields, so calls on one instance must not overlap.
 */
package zenvetia.sgic.xml.reference.impl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

import zenvetia.crypto.util.FileUtil;
import zenvetia.sgic.xml.util.XmlUtil;

public class SignatureNotself {
    /**
     * Holds the output of the current call; it is cleared at the start of each call.
     */
    private StringBuffer exclusionString = new StringBuffer();
    /**
     * Local name, with no prefix, of the element to drop; each start and end tag's prefix-stripped
     * name is compared against it.
     */
    private String exclusionElement = null;
    /**
     * The occurrence counter is reset at the start of each call.
     */
    private int exclusionElement_count = 0, Ele_count = 0;


    protected static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";

    /** Namespaces feature id (http://xml.org/sax/features/namespaces). */
    protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";

    /** Default namespaces support (false). */
    protected static final boolean DEFAULT_NAMESPACES = false;

    /** Lexical handler property id (http://xml.org/sax/properties/lexical-handler). */
    protected static final String LEXICAL_HANDLER_PROPERTY_ID = "http://xml.org/sax/properties/lexical-handler";

    protected Locator fLocator;

    /** Serializer XML 1.1 property. */
    protected boolean fXML11;

    /** In CDATA section. */
    protected boolean fInCDATA;

    /**
     * Declaration that InfoSignData puts in front of input that has none.
     */
    private String tempxml = new StringBuffer().append("<?xml version=\"1.0\" encoding=\"").append(this.sign_encoding).append("\"?>\n").toString();
    
    public String sign_encoding ="EUC-KR" ;

    public SignatureNotself() throws Exception {
    	// Rebuilt here because the field initializer runs before sign_encoding gets its value, so
    	// only this rebuild puts the real encoding into the declaration.
    	this.tempxml =  new StringBuffer().append("<?xml version=\"1.0\" encoding=\"").append(this.sign_encoding).append("\"?>\n").toString();
    }
    public SignatureNotself(String sign_encoding) throws Exception
    {
      this.sign_encoding = sign_encoding;
      // Must follow the assignment above so the declaration names the caller's encoding.
      this.tempxml =  new StringBuffer().append("<?xml version=\"1.0\" encoding=\"").append(this.sign_encoding).append("\"?>\n").toString();
    }
    
    /**
     * Parses the file's raw bytes without adding a declaration, so the parser takes the encoding
     * from the file's own declaration. A SAXException from parsing is rethrown wrapped in a new
     * SAXException, and any other failure, including a read error, becomes a RuntimeException that
     * carries only the original message.
     */
    public String InfoSignFile( String xmlFile, String exString, int ele_count)
            throws SAXException {

        try {
            exclusionString.setLength(0);
            exclusionElement_count = 0;
            exclusionElement = exString;
            Ele_count = ele_count;

            XMLReader parser = null;

            // Initialize parser.
            parser = new SAXParser();
            // The Xerces security manager caps entity expansion, and the two features below stop
            // external entities from being fetched, so only the given bytes are parsed.
            parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());

            // With namespaces off, element names arrive as qualified names in the name argument
            // and xmlns declarations arrive as ordinary attributes, so both are written back as
            // they appear.
            parser.setFeature(NAMESPACES_FEATURE_ID, DEFAULT_NAMESPACES);
	
            parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            // Set handlers and parse.
            SAXHandler hb = new SAXHandler(this);

            parser.setContentHandler(hb);
            parser.setErrorHandler(hb);
            // Without this property, comments and CDATA boundaries would not be reported and would
            // vanish from the output.
            parser.setProperty(LEXICAL_HANDLER_PROPERTY_ID, hb);

            ByteArrayInputStream DataString = new ByteArrayInputStream(FileUtil.readBytesFromFileName(xmlFile));

            InputStream InputDataString = DataString;
            InputSource IpuntDataSource = new InputSource(InputDataString);

            parser.parse(IpuntDataSource);

            // The result has no XML declaration, because SAX does not report the declaration as a
            // processing instruction.
            return exclusionString.toString();
        } catch (SAXException sax) {
            throw new SAXException(sax);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Works like InfoSignFile but on an in-memory string. When XmlUtil.hasDeclaration finds no
     * declaration, tempxml is put in front so the bytes and the declared encoding agree.
     */
    public String InfoSignData( String xmlData, String exString, int ele_count)  throws SAXException {
        ByteArrayInputStream DataString  = null;
        
        try {
        	if(!XmlUtil.hasDeclaration(xmlData))
        		xmlData = new StringBuffer().append(tempxml).append(xmlData).toString();
            exclusionString.setLength(0);
            exclusionElement_count = 0;
            exclusionElement = exString;

            Ele_count = ele_count;

            XMLReader parser = null;
            parser = new SAXParser();
            parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());


            parser.setFeature(NAMESPACES_FEATURE_ID, DEFAULT_NAMESPACES);

            parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            SAXHandler hb = new SAXHandler(this);

            parser.setContentHandler(hb);
            parser.setErrorHandler(hb);
            
      	  	parser.setProperty(LEXICAL_HANDLER_PROPERTY_ID, hb);
      	  	
           // The bytes are produced in sign_encoding, matching the declaration.
           DataString = new ByteArrayInputStream(xmlData.getBytes(sign_encoding));
          

            InputStream InputDataString = DataString;
            InputSource IpuntDataSource = new InputSource(InputDataString);

            parser.parse(IpuntDataSource);

            return exclusionString.toString();
        } catch (SAXException sax) {
            throw new SAXException(sax);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    static class MyErrorHandler extends DefaultHandler {
        public void error(SAXParseException e) throws SAXParseException {
            throw (e);
        }

        public void warning(SAXParseException err) throws SAXParseException {
            throw (err);
        }

    }

    // Re-serializes the document, leaving out the Ele_count-th occurrence of the excluded element.
    protected static class SAXHandler extends DefaultHandler implements LexicalHandler {

    	private String startEle ;
    	/**
    	 * True from the start tag of the dropped occurrence until its own end tag; nothing is
    	 * written while it is set.
    	 */
    	private boolean chkElement;
    	/**
    	 * Counts same-named elements open inside the dropped one, so an inner end tag does not
    	 * clear chkElement too early.
    	 */
    	private int nestDepth = 0;
    	
    	final SignatureNotself owner;
        protected SAXHandler(SignatureNotself notself) 
        { 
        	owner = notself; 
        	startEle = "";
        	chkElement = false;
        }
        
        public void setDocumentLocator(Locator locator) {
            owner.fLocator = locator;
        }

                
        public void startDocument() throws SAXException {

            //XML 1.1 serialize property.
            owner.fXML11 = false;

            //En Cdata.
            owner.fInCDATA = false;
        }
        
        public void startElement(String uri,
                                 String local,
                                 String name,
                                 Attributes attrs)
                throws SAXException {

            // With namespaces off, name is the qualified name, so the prefix is stripped before
            // the comparison with exclusionElement.
            startEle = exceptString(name);

            if(startEle.equals(owner.exclusionElement))
            {
                owner.exclusionElement_count++;
                // Every matching element counts, including ones nested in the dropped element, so
                // inside it the counter has passed Ele_count and cannot match again.
                if(owner.Ele_count == owner.exclusionElement_count)
                { 
                	chkElement = true;
                }
                else if(chkElement)
                {
                	// Dropping the outer element of <a><a/></a>: the outer start sets the flag,
                	// the inner start raises nestDepth to 1, the inner end lowers it to 0, and the
                	// outer end clears the flag.
                	nestDepth++;
                }
            }

            // Attribute values are escaped again when the start tag is rebuilt.
            if(!chkElement)
            {
            	owner.exclusionString.append(
            		new StringBuffer().append("<").append(name).append(attributeString(attrs)).append(">").toString());
            }

        }//end Start elemenet


        /**
         * Builds a space, the qualified name and the quoted, escaped value for each attribute in
         * parser order, or returns an empty string when there are none.
         */
        private String attributeString(Attributes atts)
        {

            String strAttr_ = "";
            int attrCount = atts.getLength();

            if(attrCount >  0)
            {
                for(int i = 0; i <attrCount; i ++ )
                {
                    strAttr_+=" ";
                    strAttr_+=atts.getQName(i);
                    strAttr_+="=\"";
                    strAttr_+=XmlUtil.attrEscape(atts.getValue(i));
                    strAttr_+="\"";
                }
                return strAttr_;
            }
            else
            {
                return strAttr_;
            }

        }


        public void characters(char[] ch, int start, int length) {

            String strChar = String.valueOf(ch, start, length);

            if(!chkElement)
            {
            	owner.exclusionString.append(replChar(strChar));
            }

        }


        /**
         * Escapes a chunk only when the whole chunk is exactly one of &, < or >; a longer chunk is
         * returned unchanged.
         */
        private String replChar(String reChar) {

            if(reChar.equals("&"))
            {
                return "&amp;";
            }
            else if(reChar.equals("<"))
            {
                return "&lt;";

            }
            else if(reChar.equals(">"))
            {
                return "&gt;";
            }
            else
            {
                return reChar;
            }

        }

        public void endElement(String uri, String local, String name) 
        	throws SAXException 
        {
            String endString = exceptString(name);

            // This test comes before the flag is cleared below, so the dropped element's own
            // closing tag is left out along with its start tag.
            if(!chkElement)
            {
            	owner.exclusionString.append(new StringBuffer().append("</").append(name).append(">").toString());
            }

            if(endString.equals(owner.exclusionElement) && chkElement)
            {
                // Nested elements of the same name are closed first; the flag clears when the
                // dropped element itself ends.
                if(nestDepth > 0)
                {
                	nestDepth--;
                }
                else
                { 
                	chkElement = false;
                }
            }
        }//End End Element.


        //-------------------------------
        // ProcessingInstruction.
        //-------------------------------
        public void processingInstruction(String target, String data)
               throws SAXException  {

            // Written as the target, one space, the data and a trailing newline.
            if(!chkElement)
            {
            	owner.exclusionString.append("<?");
            	owner.exclusionString.append(target);
                owner.exclusionString.append(' ');
            	owner.exclusionString.append(data);
                owner.exclusionString.append("?>\n");
            }

        }


        // LexicalHandler
        public void startDTD(String name, String publicId, String systemId)
               throws SAXException {
            //Ignore
        }

        /**
         * DTD events are ignored, so a DOCTYPE declaration does not appear in the output.
         */
        public void endDTD()
               throws SAXException {
            //Noop
        }

        /**
         * Entity boundaries are not written; the expanded text still arrives through characters.
         */
        public void startEntity(String name)
               throws SAXException {
            // Noop
        }

        public void endEntity(String name)
               throws SAXException {
            // Noop
        }



        /**
         * Only the opening marker is written here; the section's text arrives through characters
         * and the closing marker through endCDATA.
         */
        public void startCDATA()
        throws SAXException {
        	if(!chkElement)
        	{
        		owner.exclusionString.append("<![CDATA[");
        	}
        }

        public void endCDATA()
        throws SAXException {
        	if(!chkElement)
        	{
        		owner.exclusionString.append("]]>");
        	}
        }

        public void comment(char[] text, int start, int length)
        throws SAXException {
        	if(!chkElement)
        	{
        		owner.exclusionString.append("<!--");
        		// Copies the comment text one character at a time from the given slice of the
        		// array.
        		for(int i =0; i< length; i++)
        		{
        			owner.exclusionString.append(text[start+i]);
        		}
        		owner.exclusionString.append("-->");
        	}
        }

        // Strips the namespace prefix from a qualified name.
        private String exceptString(String name)
        {

            String returnString = null;

            try{

                // With no colon, indexOf returns -1 and substring starts at 0, which gives the
                // whole name; with a colon, "ds:Signature" gives "Signature". Only the text after
                // the first colon is kept.
                int indexCount = name.indexOf(":");
                returnString = name.substring(indexCount+1, name.length());
                return returnString;
            }
            catch(Exception e)
            {
                return null;
            }

        }


        
    }
}
