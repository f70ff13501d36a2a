/*
 * Parses XML with a Xerces SAX parser whose handler writes the document back out as text, dropping
 * the subtree of every element named by the caller and collecting the attributes of TaxInvoice
 * elements on the side. InfoSignFile reads raw file bytes while InfoSignData encodes a string, and
 * both store the excluded name in exclusionElement before parsing, because the handler reads it
 * from its owner on every start and end tag. The handler writes into the owner's two buffers,
 * which are instance fields, so a second parse on the same instance replaces the first result and
 * getAtts reflects only the latest parse.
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

/**
 * Rebuilds an XML document as text, leaving out every element whose local name matches the given
 * name, together with its content. The output buffer is cleared when each document starts.
 */
public class ExclusionAncestorOrSelf {          		

	/**
	 * Holds the rebuilt text; SAXHandler2 appends to it during the parse and both parse methods
	 * return its contents afterwards.
	 */
	private StringBuffer exclusionString = new StringBuffer();
	private StringBuffer attsString = new StringBuffer();
	private String exclusionElement=null;
	protected static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";

    // feature ids

    protected static final String NAMESPACES_FEATURE_ID = 
        "http://xml.org/sax/features/namespaces";
    protected static final boolean DEFAULT_NAMESPACES = false;
    
    // property ids
    protected static final String LEXICAL_HANDLER_PROPERTY_ID  = "http://xml.org/sax/properties/lexical-handler";

    // other

    protected Locator fLocator;
    protected boolean fXML11;
    protected boolean fInCDATA;
	public String sign_encoding = "EUC-KR";

	/**
	 * Prepended by InfoSignData to data without a declaration, so the parser decodes the bytes
	 * with the same charset that getBytes used.
	 */
	private String tempxml = new StringBuffer(
	"<?xml version=\"1.0\" encoding=\"").append(sign_encoding)
	.append("\"?>\n").toString();
	
	
	public ExclusionAncestorOrSelf() throws Exception{
		
	}
	
	public ExclusionAncestorOrSelf(String sign_encoding) throws Exception{
		this.sign_encoding = sign_encoding;	
		// Rebuilt here because field initializers run before the constructor body and had already
		// formed the declaration from the default encoding.
		tempxml = new StringBuffer(
		"<?xml version=\"1.0\" encoding=\"").append(this.sign_encoding)
		.append("\"?>\n").toString();
	}

	/**
	 * Reads the file bytes and lets the parser detect the encoding from them. Returns the
	 * output of this call.
	 */
	public String InfoSignFile(String xmlFile, String exString) throws SAXException{		
		
		String docLocation = xmlFile;
		try {
			// Set before parsing because the handler compares every element name against this
			// field.
			exclusionElement= exString;	
            XMLReader parser = null;
            parser = new SAXParser();
            // Xerces's SecurityManager caps entity expansion and similar limits on the input.
            parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
            // With namespace processing off and namespace-prefixes on, element names arrive as
            // qualified names such as ds:Signature and xmlns declarations arrive as ordinary
            // attributes, so they are written back with the other attributes.
            parser.setFeature("http://xml.org/sax/features/namespaces", false);
            parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
            // no external entities or DTDs
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXHandler2 handler = new SAXHandler2(this);
            parser.setContentHandler(handler);
            parser.setErrorHandler(new MyErrorHandler());
            // The same handler is registered as the lexical handler so comments and CDATA
            // boundaries reach it; without this they would be absent from the output.
            parser.setProperty(LEXICAL_HANDLER_PROPERTY_ID,	handler);
            ByteArrayInputStream dataStream = new ByteArrayInputStream( FileUtil.readBytesFromFileName(docLocation) );
    		InputStream inputStream = dataStream;			
			InputSource inputSource = new InputSource(inputStream);
			parser.parse(inputSource);				
			return exclusionString.toString();
		} catch (SAXException sax) {		
			// Parse errors are rewrapped as SAXException; any other failure, such as a file read
			// error, becomes a RuntimeException that keeps only the message.
			throw new SAXException(sax);
		} catch(Exception e) {			
			throw new RuntimeException(e.getMessage());
		}
	}
	
	//SAX PARSER 메인 메소드	
	public String InfoSignData(String xmlData, String exString)	throws SAXException {		
				
        try {   
			// XmlUtil.hasDeclaration decides whether tempxml is prepended; for example input <a/>
			// is parsed as the declaration line followed by <a/>.
			if( !XmlUtil.hasDeclaration(xmlData) )
			{
				xmlData = new StringBuffer().append(tempxml).append(
				xmlData).toString();	 
			}
			
			exclusionElement= exString;			
            XMLReader parser = null;
            parser = new SAXParser();
            parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
            parser.setFeature("http://xml.org/sax/features/namespaces", false);
            parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
            // no external entities or DTDs
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXHandler2 handler = new SAXHandler2(this);
            parser.setContentHandler(handler);
            parser.setErrorHandler(new MyErrorHandler());
            parser.setProperty(LEXICAL_HANDLER_PROPERTY_ID,	handler);

            ByteArrayInputStream dataStream = null;
            
            // The bytes are made in sign_encoding, the encoding the declaration names.
            dataStream = new ByteArrayInputStream(xmlData.getBytes(this.sign_encoding));
    		
    		InputStream inputStream = dataStream;
			InputSource inputSource = new InputSource(inputStream);
			parser.parse(inputSource);
			
			dataStream.close();
    		inputStream.close();
    		
			return exclusionString.toString();
		} catch (SAXException sax) {		
			throw new SAXException(sax);
		} catch(Exception e) {			
			throw new RuntimeException(e.getMessage());
		} finally {
			xmlData=null;
		}

	}
    // Exception을 통해 에러를 처리
    static class MyErrorHandler extends DefaultHandler {
        /**
         * Rethrowing from error and warning makes recoverable errors and warnings stop the parse
         * as well as fatal errors, which DefaultHandler already throws.
         */
        public void error(SAXParseException e)
            throws SAXParseException {
            throw e;
        }
        public void warning(SAXParseException err)
            throws SAXParseException {
           throw err;
        }
	}// inner class	
	/**
	 * Only filled for TaxInvoice elements; it is also cleared when each document starts.
	 */
	public String getAtts()
	{
		return attsString.toString();
	}

	/**
	 * Streams the document back into the owner's buffers; chkElement is true while inside an
	 * excluded element and nestDepth counts same-named elements nested within it. A new handler is
	 * made for each parse, so both start at false and zero every time.
	 */
	protected static class SAXHandler2 extends DefaultHandler
	implements LexicalHandler {
		
		private String startEle;
		private boolean chkElement;
		private int nestDepth;
		
		final ExclusionAncestorOrSelf owner;
		
		protected SAXHandler2(ExclusionAncestorOrSelf owner) {
			this.owner = owner;
			startEle = "";	
			chkElement = false;
		}
		
		public void setDocumentLocator(Locator locator) {
			owner.fLocator = locator;
		}
		public void startDocument() throws SAXException {
			owner.fXML11 = false;
			owner.fInCDATA = false;
			// Clearing here, rather than in the parse methods, means each parse starts with empty
			// buffers even when the instance is reused.
			owner.exclusionString.setLength(0);
			owner.attsString.setLength(0);
		}
		
		public void endDocument() throws SAXException {}
		
		
		public void startElement(String uri, String local, String name,
				Attributes attrs) throws SAXException {
			
			// exceptString keeps the part after the first colon, so the prefix does not affect
			// matching: ds:Signature and Signature both match Signature.
			startEle = exceptString(name);
						
			if(startEle.equals(owner.exclusionElement))
			{
				// Example with exclusion name A and input <A><A/></A>: the outer start sets
				// chkElement, the inner start raises nestDepth to 1, the inner end lowers it to 0
				// and the outer end clears chkElement.
				if (chkElement)
					nestDepth++;
				chkElement = true;			
			}
			
			// TaxInvoice attributes are collected whether or not the element lies inside an
			// excluded subtree, since this check comes before the chkElement test.
			if(startEle.equals("TaxInvoice"))
			{
				owner.attsString.append(attributeStringTax(attrs));
			}

			// The excluded element's own start tag is skipped too, because chkElement was already
			// set above.
			if (!chkElement)
			{
				owner
				.exclusionString
				.append(new StringBuffer("<").append(name)
						.append(attributeString(attrs)).append(">")
						.toString());
			}

		}
		// 속성을 처리
		private String attributeStringTax(Attributes atts) {
			final int count = atts.getLength();

			String attrString = "";

			
			if (count > 0) { // 속성이 있는 경우
				for (int i = 0; i < count; i++) {
					// Drops any attribute whose qualified name contains schemaLocation, such as
					// xsi:schemaLocation; for id="1" and xsi:schemaLocation="x" the result is
					// id="1" with a leading space.
					if(atts.getQName(i).indexOf("schemaLocation")<0)
					{
							
							attrString = new StringBuffer(attrString)
							.append(" ").append(atts.getQName(i))
							.toString();
							
							attrString = new StringBuffer(attrString).append("=\"")
							.append(XmlUtil.attrEscape(atts.getValue(i))).append("\"").toString();
					}
				}
			}
			return attrString;
		}

		// 속성을 처리
		private String attributeString(Attributes atts) {
			// Each attribute becomes a space, its qualified name and its value in double quotes
			// after XmlUtil.attrEscape, in the parser's order; no attributes gives an empty
			// string.
			final int count = atts.getLength();

			String attrString = "";

			
			if (count > 0) { // 속성이 있는 경우
				for (int i = 0; i < count; i++) {
					
						attrString = new StringBuffer(attrString)
						.append(" ").append(atts.getQName(i))
						.toString();
						attrString = new StringBuffer(attrString).append("=\"")
						.append(XmlUtil.attrEscape(atts.getValue(i))).append("\"").toString();					

				}
			}
			return attrString;
		}
	
		public void characters(char[] ch, int start, int length)
		throws SAXException {
			final String strChar = String.valueOf(ch, start, length);

			// The parser may split text across several calls. The replacement below only applies
			// when a whole chunk is exactly one special character, such as "&" from "&amp;";
			// longer chunks are appended as they stand.
			if (!chkElement)
				owner.exclusionString.append(replChar(strChar));

		}

		private String replChar(String reChar) {
			final String lt = "<";
			final String amp = "&";
			final String gt = ">";
			final String changeAmp = "&amp;";
			final String changeLt = "&lt;";
			final String changeGt = "&gt;";

			if (reChar.equals(amp))
				return changeAmp;
			else if (reChar.equals(lt))
				return changeLt;
			else if (reChar.equals(gt))
				return changeGt;
			else
				return reChar;
		}
		
		public void endElement(String uri, String local, String name)
		throws SAXException {
			
			String endString = exceptString(name);		
			
			// The exclusion flag is cleared only after this check, so the excluded element's end
			// tag is also left out. A nested element of the same name is closed first, so the
			// exclusion ends at the excluded element's own end tag.
			if (!chkElement)
			{
				
				owner.exclusionString.append(new StringBuffer("</").append(
						name).append(">").toString());
				
			}
			if (endString.equals(owner.exclusionElement)) {
				if (nestDepth > 0)
					nestDepth--;
				else
					chkElement = false;				
			}

		}
		
		
		public void startDTD(String name, String publicId, String systemId)
		throws SAXException {
		}
		
		public void endDTD() throws SAXException {
		}
		
		public void startEntity(String name) throws SAXException {
		}
		
		public void endEntity(String name) throws SAXException {
		}
		
		public void startCDATA() throws SAXException {
			if (!chkElement)
				owner.exclusionString.append("<![CDATA[");
		}
		
		public void endCDATA() throws SAXException {
			if (!chkElement)
				owner.exclusionString.append("]]>");
		}
		
		public void processingInstruction(String target, String data)
		throws SAXException {
			// Instructions and comments inside an excluded element are dropped like its other
			// content.
			if (chkElement)
				return;
			owner.exclusionString.append("<?");
			owner.exclusionString.append(target);
			if(data != null && data.length() > 0) {
				owner.exclusionString.append(' ');
				owner.exclusionString.append(data);
			}
			// Every written instruction ends with a newline; for target t and empty data the
			// output is <?t?> followed by a newline.
			owner.exclusionString.append("?>\n");
		}
		
		public void comment(char[] ch, int start, int length)
		throws SAXException {
			if (chkElement)
				return;
			owner.exclusionString.append("<!--");
			
			// Copies exactly length characters from start, so the text between the markers is the
			// comment body as reported.
			for(int i=0; i<length; i++)
				owner.exclusionString.append(ch[start+i]);
			
			owner.exclusionString.append("-->");
			
		}

		/**
		 * Returns the text after the first colon, or the whole name when there is none, because
		 * indexOf gives -1 and substring then starts at 0; a null name yields null.
		 */
		private String exceptString(String name) {
			int indexCount;
			String returnString = null;
			try {				
				indexCount = name.indexOf(":");
				returnString = name.substring(indexCount + 1, name.length());
				return returnString;
			} catch (Exception e) {
				return null;
			}
		}		
	}
}
