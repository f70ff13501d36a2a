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

/**
 * Re-serializes an XML document while dropping every element whose local name equals
 * exclusionElement, together with everything nested inside it. Output goes to exclusionString,
 * which is cleared when each document starts.
 */
public class ExclusionEle {
    private StringBuffer exclusionString = new StringBuffer();
    private String exclusionElement = null;

    protected static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
    protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";
    protected static final boolean DEFAULT_NAMESPACES = false;


    protected static final String LEXICAL_HANDLER_PROPERTY_ID =
        "http://xml.org/sax/properties/lexical-handler";

    protected Locator fLocator;
    protected boolean fXML11;
    protected boolean fInCDATA;
    private String tempxml;
    public String sign_encoding;

    // 기본 생성자
    public ExclusionEle() throws Exception{
    	// Default encoding, used both in the prepended XML declaration and to decide how
    	// InfoSignData turns the string into bytes.
    	this.sign_encoding = "EUC-KR";
    	tempxml =  new StringBuffer().append("<?xml version=\"1.0\" encoding=\"").append(this.sign_encoding).append("\"?>\n").toString();

    }

    public ExclusionEle(String sign_encoding) throws Exception{
    	// Overwritten on the next line; the argument always wins, and a null argument makes
    	// InfoSignData fail at equalsIgnoreCase.
    	this.sign_encoding = "EUC-KR";
    	this.sign_encoding = sign_encoding;
    	tempxml =  new StringBuffer().append("<?xml version=\"1.0\" encoding=\"").append(this.sign_encoding).append("\"?>\n").toString();

    }

    
    /**
     * Reads the file as raw bytes, so the parser takes the encoding from the file's own
     * declaration. Returns the text with the excluded element removed.
     */
    public String InfoSignFile(String xmlFile, String exString) throws SAXException {
        try {
            exclusionElement = exString;
            XMLReader parser = null;
            parser = new SAXParser();
            parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
            // Namespaces off with namespace-prefixes on keeps xmlns attributes in attrs and passes
            // the raw qualified name as name, which exceptString then strips.
            parser.setFeature(NAMESPACES_FEATURE_ID, false);
    		parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
    		// no external entities or external DTDs
    		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            SAXHandler hb = new SAXHandler(this);
            parser.setContentHandler(hb);
            parser.setErrorHandler(new MyErrorHandler());
            // The handler also receives comments and CDATA boundaries through this property;
            // without it those would not be written back.
            parser.setProperty(LEXICAL_HANDLER_PROPERTY_ID, hb);
            
			ByteArrayInputStream DataString = new ByteArrayInputStream(FileUtil.readBytesFromFileName(xmlFile));
			InputStream           InputDataString = DataString;
			InputSource           IpuntDataSource = new InputSource(InputDataString);

            parser.parse(IpuntDataSource);
            return exclusionString.toString();
        } catch (SAXException sax) {
            // Parse errors and warnings (rethrown by MyErrorHandler) come out wrapped as
            // SAXException; any other failure becomes a RuntimeException carrying only the
            // message.
            throw new SAXException(sax);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String InfoSignData(String xmlData, String exString) throws SAXException {
        try {
        	// Data with no declaration gets one naming sign_encoding, so the parser decodes the
        	// bytes below with the same charset used to produce them.
        	if(!XmlUtil.hasDeclaration(xmlData))
        		xmlData = new StringBuffer().append(tempxml).append(xmlData).toString();
        	
            exclusionElement = exString;
            XMLReader parser = null;
            parser = new SAXParser();
            parser.setFeature(NAMESPACES_FEATURE_ID, false);
    		parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
    		// no external entities or external DTDs
    		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    		parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());

    		SAXHandler hb = new SAXHandler(this);
            parser.setContentHandler(hb);
            parser.setErrorHandler(new MyErrorHandler());
            parser.setProperty(LEXICAL_HANDLER_PROPERTY_ID, hb);
            
            ByteArrayInputStream DataString = null;
            
            // The bytes are always produced with sign_encoding, matching the prepended declaration.
            DataString = new ByteArrayInputStream(xmlData.getBytes(this.sign_encoding));
            
			InputStream           InputDataString = DataString;
			InputSource           IpuntDataSource = new InputSource(InputDataString);

            parser.parse(IpuntDataSource);
            return exclusionString.toString();
        } catch (SAXException sax) {
            throw new SAXException(sax);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Turns recoverable errors and warnings into failures; fatal errors already stop the parse by
     * default.
     */
    static class MyErrorHandler extends DefaultHandler {
        public void error(SAXParseException e) throws SAXParseException { throw e; }
        public void warning(SAXParseException err) throws SAXParseException { throw err; }
    }

    protected static class SAXHandler extends DefaultHandler implements LexicalHandler {
        private String startEle;
        private boolean chkElement;
        private int nestDepth;

        final ExclusionEle owner;

        protected SAXHandler(ExclusionEle ele) {
            owner = ele;
            startEle = "";
            chkElement = false;
        }

        /**
         * Sets the document locator.
         *
         * @param locator The document locator.
         *
         * @see org.xml.sax.ContentHandler#setDocumentLocator
         */
        public void setDocumentLocator(Locator locator) {
            owner.fLocator = locator;
        }
        // ContentHandler methods

        /**
         * The start of the document.
         *
         * @throws org.xml.sax.SAXException Thrown by handler to signal an error.
         *
         * @see org.xml.sax.ContentHandler#startDocument
         */
        public void startDocument() throws SAXException {
            owner.fXML11 = false;
            owner.fInCDATA = false;
            owner.exclusionString.setLength(0);
        }

        /**
         * The end of the document.
         *
         * @throws org.xml.sax.SAXException Thrown by handler to signal an error.
         *
         * @see org.xml.sax.ContentHandler#endDocument
         */
        public void endDocument() throws SAXException {
        }

        /**
         * Start of an element.
         *
         * @param name    The qualified name of the element.
         *
         * @throws org.xml.sax.SAXException Thrown by handler to signal an error.
         *
         * @see org.xml.sax.ContentHandler#startElement
         */
        public void startElement(String uri, String local, String name, Attributes attrs) throws SAXException {
            // Compares the local name only, so "a:Sig" and "b:Sig" both match exclusionElement
            // "Sig".
            startEle = exceptString(name);
            if(startEle.equals(owner.exclusionElement)){
            	if(chkElement)
            		nestDepth++;
            	chkElement = true;
            }

            // The excluded element's own start tag is skipped too, because chkElement is set above
            // before this check.
            if(!chkElement)
            	owner.exclusionString.append(new StringBuffer().append("<").append(name).append(attributeString(attrs)).append(">").toString());
        }

        /**
         * Rebuilds attributes as ' name="value"' in parser order. Returns "" when there are none.
         */
        private String attributeString(Attributes atts){
        	String strAttr_ = "";
        	int p = atts.getLength();
        	if(p > 0){
	        	for(int i = 0; i < p; i++){
	        		strAttr_ = new StringBuffer().append(strAttr_).append(" ").append(atts.getQName(i)).toString();
	        		strAttr_ = new StringBuffer().append(strAttr_).append("=\"").append(XmlUtil.attrEscape(atts.getValue(i))).append("\"").toString();
	        	}
	        	return strAttr_;
        	}else
        		return strAttr_;
        }

        /**
         * Characters.
         *
         * @param ch The characters.
         * @param start The start position in the character array.
         * @param length The number of characters to use from the
         *               character array.
         *
         * @throws org.xml.sax.SAXException Thrown by the handler
         *                                  to signal an error.
         *
         * @see org.xml.sax.ContentHandler#characters
         */
        public void characters(char[] ch, int start, int length) throws SAXException {
            // Character data is handed over in chunks, so replChar escapes only a chunk that is
            // exactly one &, < or > character.
            String strChar = String.valueOf(ch, start, length);
            if(!chkElement)
            	owner.exclusionString.append(replChar(strChar));
        }

        private String replChar(String reChar){
        	if(reChar.equals("&"))
        		return "&amp;";
        	else if(reChar.equals("<"))
        		return "&lt;";
        	else if(reChar.equals(">"))
        		return "&gt;";
        	else
        		return reChar;
        }

        /**
         * End of an element.
         *
         * @param name    The qualified name of the element.
         *
         * @throws org.xml.sax.SAXException Thrown by handler to signal an error.
         *
         * @see org.xml.sax.ContentHandler#endElement
         */
        public void endElement(String uri, String local, String name) throws SAXException {
        	// 네임스페이스의 프리픽스를 버림.
            String endString = exceptString(name);
            // Written before chkElement is cleared, so the excluded element's own end tag is also
            // dropped.
            if(!chkElement)
            	owner.exclusionString.append(new StringBuffer().append("</").append(name).append(">").toString());
            // A nested element with the same local name is closed first; the flag clears at the
            // end tag of the excluded element itself.
            if(endString.equals(owner.exclusionElement)){
            	if(nestDepth > 0)
            		nestDepth--;
            	else
            		chkElement = false;
            }
        }

        // LexicalHandler methods

        /**
         * The beginning of the DTD.
         * @param name The name of the document type declaration.
         * @param publicId The public identifier of the external subset.
         * @param systemId The system identifier of the external subset.
         * @throws org.xml.sax.SAXException Thrown by handler to signal an error.
         */
        public void startDTD(String name, String publicId, String systemId)
            throws SAXException {
        }

        /**
         * The end of the DTD.
         * @throws org.xml.sax.SAXException Thrown by handler to signal an error.
         */
        public void endDTD() throws SAXException {
        }

        /**
         * Begin parsing an internal or external entity reference.
         * @param name The name of the entity.
         * @throws org.xml.sax.SAXException  Thrown by handler to signal an error.
         *
         * @see #endEntity
         * @see DeclHandler#internalEntityDecl
         * @see DeclHandler#externalEntityDecl
         */
        public void startEntity(String name) throws SAXException {
        }

        /**
         * End parsing an internal or external entity reference.
         * @param name The name of the entity.
         * @throws org.xml.sax.SAXException Thrown by handler to signal an error.
         *
         * @see #startEntity
         */
        public void endEntity(String name) throws SAXException {
        }

        /**
         * Begin the scope of a CDATA section.
         * @throws org.xml.sax.SAXException Thrown by handler to signal an error.
         *
         * @see #endCDATA
         */
        public void startCDATA() throws SAXException {
        	// CDATA markers, processing instructions and comments are dropped inside an excluded
        	// element, like its text.
        	if(!chkElement)
        		owner.exclusionString.append("<![CDATA[");
        }

        /**
         * End the scope of a CDATA section.
         * @throws org.xml.sax.SAXException Thrown by handler to signal an error.
         *
         * @see #startCDATA
         */
        public void endCDATA() throws SAXException {
            if(!chkElement)
            	owner.exclusionString.append("]]>");
        }

        /** Processing instruction. */
        public void processingInstruction(String target, String data) throws SAXException {
            if(chkElement)
            	return;
            owner.exclusionString.append("<?");
            owner.exclusionString.append(target);
            if (data != null && data.length() > 0) {
                owner.exclusionString.append(' ');
                owner.exclusionString.append(data);
            }
            owner.exclusionString.append("?>\n");
        }

        /** Comment. */
        public void comment(char[] ch, int start, int length) throws SAXException {
            if(chkElement)
            	return;
            owner.exclusionString.append("<!--");
            for (int i = 0; i < length; i++){
            	owner.exclusionString.append(ch[start + i]);
            }
            owner.exclusionString.append("-->");
        }

        /**
         * Strips the prefix at the first colon: "ds:Signature" gives "Signature"; with no colon
         * indexOf is -1, so the whole name is kept.
         */
        private String exceptString(String name){
        	String returnString = null;
        	try{
        		int indexCount = name.indexOf(":");        			
        		returnString = name.substring(indexCount + 1, name.length());
        		return returnString;
        	}catch(Exception e){
        		return null;
        	}
        }
    }
}
