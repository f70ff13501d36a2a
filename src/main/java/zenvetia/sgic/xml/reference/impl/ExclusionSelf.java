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
 * Like ExclusionEle, but drops only the start and end tags of elements named exclusionElement;
 * their children and text stay. Comments and CDATA markers are dropped, and processing
 * instructions go to xslElement instead of the output.
 */
public class ExclusionSelf {
    private StringBuffer exclusionString = new StringBuffer();
    private String exclusionElement = null;
	private StringBuffer xslElement = new StringBuffer();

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
    public ExclusionSelf() throws Exception{
    	this.sign_encoding = "EUC-KR";
    	tempxml =  new StringBuffer().append("<?xml version=\"1.0\" encoding=\"").append(this.sign_encoding).append("\"?>\n").toString();

    }

    public ExclusionSelf(String sign_encoding) throws Exception{
    	this.sign_encoding = "EUC-KR";
    	this.sign_encoding = sign_encoding;
    	tempxml =  new StringBuffer().append("<?xml version=\"1.0\" encoding=\"").append(this.sign_encoding).append("\"?>\n").toString();

    }

    
    public String InfoSignFile(String xmlFile, String exString) throws SAXException {
        try {
            exclusionElement = exString;
            XMLReader parser = null;
            parser = new SAXParser();
            parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
            // Namespaces off with namespace-prefixes on gives the raw qualified name and keeps
            // xmlns attributes for the rebuilt tags.
            parser.setFeature(NAMESPACES_FEATURE_ID, false);
    		parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
    		// no external entities or external DTDs
    		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            SAXHandler hb = new SAXHandler(this);
            parser.setContentHandler(hb);
            parser.setErrorHandler(new MyErrorHandler());
            parser.setProperty(LEXICAL_HANDLER_PROPERTY_ID, hb);
            
			ByteArrayInputStream DataString = new ByteArrayInputStream(FileUtil.readBytesFromFileName(xmlFile));
			InputStream           InputDataString = DataString;
			InputSource           IpuntDataSource = new InputSource(InputDataString);

            parser.parse(IpuntDataSource);
            return exclusionString.toString();
        } catch (SAXException sax) {
            // SAX errors stay SAXException; anything else becomes a RuntimeException carrying only
            // the message.
            throw new SAXException(sax);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String InfoSignData(String xmlData, String exString) throws SAXException {
        try {
        	// Without a declaration, one naming sign_encoding is prepended so the bytes below are
        	// decoded with the same charset.
        	if(!XmlUtil.hasDeclaration(xmlData))
        		xmlData = new StringBuffer().append(tempxml).append(xmlData).toString();
        	
            exclusionElement = exString;
            XMLReader parser = null;
            parser = new SAXParser();
            parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
            parser.setFeature(NAMESPACES_FEATURE_ID, false);
    		parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
    		// no external entities or external DTDs
    		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

    		SAXHandler hb = new SAXHandler(this);
            parser.setContentHandler(hb);
            parser.setErrorHandler(new MyErrorHandler());
            parser.setProperty(LEXICAL_HANDLER_PROPERTY_ID, hb);
            
            ByteArrayInputStream DataString = null;
            
            // The bytes are made in sign_encoding, the encoding the declaration names.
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
     * Returns the processing instructions collected while parsing, one per line. They accumulate
     * across calls on the same instance.
     */
    public String getXsl(){
    	return xslElement.toString();
    }
    
    static class MyErrorHandler extends DefaultHandler {
        public void error(SAXParseException e) throws SAXParseException { throw e; }
        public void warning(SAXParseException err) throws SAXParseException { throw err; }
    }

    protected static class SAXHandler extends DefaultHandler implements LexicalHandler {
        private String startEle;


        final ExclusionSelf owner;

        protected SAXHandler(ExclusionSelf self) {
            owner = self;
            startEle = "";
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
            startEle = exceptString(name);
            // No depth tracking: only this tag is skipped, and every matching element at any depth
            // loses its tags.
            if(!startEle.equals(owner.exclusionElement))
            	owner.exclusionString.append(new StringBuffer().append("<").append(name).append(attributeString(attrs)).append(">").toString());
        }

        private String attributeString(Attributes atts){
        	String strAttr_ = "";
        	int p = atts.getLength();
        	if(p > 0){
	        	for(int i = 0; i < p; i++){
	        		// Attribute values are written with &, < and the quote escaped.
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
            String strChar = String.valueOf(ch, start, length);
            // Text is kept even inside skipped elements; & and < are escaped, and a chunk that is
            // exactly > is escaped too.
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
        		return reChar.replace("&", "&amp;").replace("<", "&lt;");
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
            // Mirrors startElement so that skipped start and end tags stay paired.
            if(!endString.equals(owner.exclusionElement))
            	owner.exclusionString.append(new StringBuffer().append("</").append(name).append(">").toString());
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
        	// xsl skip
        }

        /**
         * End the scope of a CDATA section.
         * @throws org.xml.sax.SAXException Thrown by handler to signal an error.
         *
         * @see #startCDATA
         */
        public void endCDATA() throws SAXException {
           // xsl skip
        }

        /** Processing instruction. */
        public void processingInstruction(String target, String data) throws SAXException {
        	// xsl 추출부분 	        
        			owner.xslElement.append("<?");
        			// Every processing instruction is collected here, not only those with an xsl
        			// target, and none reaches exclusionString.
        			owner.xslElement.append(target);
        			if (data != null && data.length() > 0) {
        				owner.xslElement.append(' ');
        				owner.xslElement.append(data);
        			}
        			owner.xslElement.append("?>\n");
        }

        /** Comment. */
        public void comment(char[] ch, int start, int length) throws SAXException {
        	// xsl skip
        }

        /**
         * Drops the prefix up to the first colon: "x:Foo" gives "Foo"; with no colon the whole
         * name is kept.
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
