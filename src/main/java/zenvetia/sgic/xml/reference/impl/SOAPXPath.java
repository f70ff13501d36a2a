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
 * Re-serializes a SOAP document, dropping each element whose local name is exclusionElement and
 * each element whose prefixatt attribute names the next or next-MSH actor, including their
 * contents.
 */
public class SOAPXPath {
    private StringBuffer exclusionString = new StringBuffer();
    private String exclusionElement = null;
    private String actorElement = null;
    private String prefixatt = null;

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
    public SOAPXPath() throws Exception{
    	this.sign_encoding = "EUC-KR";
    	tempxml =  new StringBuffer().append("<?xml version=\"1.0\" encoding=\"").append(this.sign_encoding).append("\"?>\n").toString();

    }

    public SOAPXPath(String sign_encoding) throws Exception{
    	this.sign_encoding = "EUC-KR";
    	this.sign_encoding = sign_encoding;
    	tempxml =  new StringBuffer().append("<?xml version=\"1.0\" encoding=\"").append(this.sign_encoding).append("\"?>\n").toString();

    }

    
    public String InfoSignFile(String xmlFile, String exString, String att) throws SAXException {
        try {
            exclusionString.setLength(0);
            exclusionElement = exString;
            // att is compared with attribute qualified names exactly, prefix included, because
            // namespace processing is off.
            prefixatt = att;
            XMLReader parser = null;
            parser = new SAXParser();
            parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
            // Namespaces off with namespace-prefixes on gives the raw qualified name and keeps
            // xmlns attributes.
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
            throw new SAXException(sax);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String InfoSignData(String xmlData, String exString, String att) throws SAXException {
        try {
        	// Data without a declaration gets one naming sign_encoding, matching the charset used
        	// for the bytes below.
        	if(!XmlUtil.hasDeclaration(xmlData))
        		xmlData = new StringBuffer().append(tempxml).append(xmlData).toString();
        	
            exclusionString.setLength(0);
            exclusionElement = exString;
            prefixatt = att;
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
            // SAX errors stay SAXException; other failures become a RuntimeException carrying only
            // the message.
            throw new SAXException(sax);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    static class MyErrorHandler extends DefaultHandler {
        public void error(SAXParseException e) throws SAXParseException { throw e; }
        public void warning(SAXParseException err) throws SAXParseException { throw err; }
    }

    protected static class SAXHandler extends DefaultHandler implements LexicalHandler {
        private String startEle;
        private boolean chkElement;
        private int exDepth;

        final SOAPXPath owner;

        protected SAXHandler(SOAPXPath path) {
            owner = path;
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
        	
        	// Elements inside an excluded element are only counted.
        	if(chkElement){
        		exDepth++;
        		return;
        	}
        	// Checked before the output step, so the actor-marked element's own start tag is
        	// dropped as well.
        	if(attrs.getLength() > 0){
	        	for(int i = 0; i < attrs.getLength(); i++){
	        		if(attrs.getQName(i).equals(owner.prefixatt)){
	        			// Actor URIs are compared case-insensitively. Only one match is
	        			// remembered in actorElement; elements inside an excluded element are not examined.
	        			if(attrs.getValue(i).equalsIgnoreCase("http://schemas.xmlsoap.org/soap/actor/next") 
	        					|| attrs.getValue(i).equalsIgnoreCase("urn:oasis:names:tc:ebxml-msg:actor:nextMSH")){
	        				owner.actorElement = exceptString(name);
	        				chkElement = true;
	        			}
	        		}
	        	}
        	}
            startEle = exceptString(name);
            // Local name only, so any prefix matches.
            if(startEle.equals(owner.exclusionElement))
            	chkElement = true;
            if(!chkElement)
            	owner.exclusionString.append(new StringBuffer().append("<").append(name).append(attributeString(attrs)).append(">").toString());
            
        }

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
            // Character data arrives in chunks; only a chunk that is exactly one &, < or > is
            // escaped.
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
            if(chkElement && exDepth > 0){
            	exDepth--;
            	return;
            }
            // End tags of excluded elements are dropped because this check runs before chkElement
            // is cleared.
            if(!chkElement)
            	owner.exclusionString.append(new StringBuffer().append("</").append(name).append(">").toString());
            // Both clears test only the local name, and are reached only at the end tag of the
            // outermost excluded element.
            if(endString.equals(owner.exclusionElement))
            	chkElement = false;
            // Resetting actorElement keeps a later element with the same name from being taken as
            // the end of the actor block.
            if(endString.equals(owner.actorElement)){
            	// 액터 초기화
            	owner.actorElement = null;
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
        	// CDATA markers, processing instructions and comments are dropped inside excluded
        	// elements.
        	if(chkElement)
        		return;
        	owner.exclusionString.append("<![CDATA[");
        }

        /**
         * End the scope of a CDATA section.
         * @throws org.xml.sax.SAXException Thrown by handler to signal an error.
         *
         * @see #startCDATA
         */
        public void endCDATA() throws SAXException {
            if(chkElement)
            	return;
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
         * Removes the prefix up to the first colon; a name with no colon is returned unchanged.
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
