/*
 * Rebuilds an XML document as text while leaving out one chosen occurrence of a named element, the
 * att_count-th in document order, together with its content. Both parse methods reset temp_att and
 * store the name and target index before parsing; the handler counts matches in temp_att, starts
 * excluding when the count equals att_count, and appends everything else to exclusionString, which
 * the methods return. While parsing, the handler also watches for a Transform whose Algorithm is
 * the enveloped-signature URI and counts in enveloped_count the matching elements that start
 * before it, for callers to read after the parse.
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

public class ExclusionAtt {          		
    private StringBuffer exclusionString = new StringBuffer();
	private String exclusionElement=null;
	/**
	 * Counts matching elements seen before the first enveloped-signature Transform. It is reset
	 * when each document starts.
	 */
	public int enveloped_count=0;
	private boolean enveloped_flag = false;
	/**
	 * att_count is the 1-based occurrence to drop and temp_att the running count of matches; an
	 * att_count of zero or above the number of matches leaves the output whole, since the two
	 * never become equal.
	 */
	private int att_count=0, temp_att=0;

	protected static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
    protected static final String NAMESPACES_FEATURE_ID = 
        "http://xml.org/sax/features/namespaces";
    protected static final boolean DEFAULT_NAMESPACES = false;
    protected static final String LEXICAL_HANDLER_PROPERTY_ID = "http://xml.org/sax/properties/lexical-handler";
    protected Locator fLocator;
    protected boolean fXML11;
    protected boolean fInCDATA;
	public String sign_encoding = "EUC-KR";
	
	public ExclusionAtt() throws Exception{		
	}
	
	public ExclusionAtt(String sign_encoding) throws Exception{
		this.sign_encoding = sign_encoding;
	}

	public String InfoSignFile(String xmlFile, String exString, int att_count) throws SAXException{
		String docLocation = xmlFile;
		try {
			// The match counter is reset for each parse; the output buffer and enveloped_flag are
			// reset when the document starts.
			temp_att=0;
			exclusionElement= exString;		
			this.att_count=att_count;
            XMLReader parser = null;
            parser = new SAXParser();
            parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
            parser.setFeature("http://xml.org/sax/features/namespaces", false);
            parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
            // no external entities or DTDs
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXHandler handler = new SAXHandler(this);
            parser.setContentHandler(handler);
            parser.setErrorHandler(new MyErrorHandler());
            parser.setProperty(LEXICAL_HANDLER_PROPERTY_ID,	handler);
            // The file bytes are passed unchanged, so the parser takes the encoding from them.
            ByteArrayInputStream dataStream = new ByteArrayInputStream( FileUtil.readBytesFromFileName(docLocation) );
    		InputStream inputStream = dataStream;			
			InputSource inputSource = new InputSource(inputStream);
			parser.parse(inputSource);				
			return exclusionString.toString();
		} catch (SAXException sax) {		
			throw new SAXException(sax);
		} catch(Exception e) {			
			throw new RuntimeException(e.getMessage());
		}
	}
	//SAX PARSER 메인 메소드	
	public String InfoSignData(String xmlData, String exString, int att_count)	throws SAXException {		
        try {        	
			temp_att=0;
			exclusionElement= exString;		
			this.att_count=att_count;
            XMLReader parser = null;
            parser = new SAXParser();
            parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
            parser.setFeature("http://xml.org/sax/features/namespaces", false);
            parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
            // no external entities or DTDs
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXHandler handler = new SAXHandler(this);
            parser.setContentHandler(handler);
            parser.setErrorHandler(new MyErrorHandler());
            parser.setProperty(LEXICAL_HANDLER_PROPERTY_ID,	handler);
            ByteArrayInputStream dataStream = null;
            // The text is encoded in sign_encoding and no declaration is prepended here, so the
            // parser decodes by the text's own declaration or its default detection.
            dataStream = new ByteArrayInputStream(xmlData.getBytes(this.sign_encoding));
    		
    		InputStream inputStream = dataStream;
			InputSource inputSource = new InputSource(inputStream);
			parser.parse(inputSource);
			return exclusionString.toString();
		} catch (SAXException sax) {		
			// SAXException is rewrapped; other failures, including an unsupported sign_encoding,
			// become a RuntimeException with only the message.
			throw new SAXException(sax);
		} catch(Exception e) {			
			throw new RuntimeException(e.getMessage());
		}		
	} 
    /**
     * Makes warnings and recoverable errors abort the parse just as fatal errors do.
     */
    static class MyErrorHandler extends DefaultHandler {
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
	 * chkElement marks that output is suspended inside the chosen element, and nestDepth counts
	 * same-named elements opened within it so the exclusion ends at the right end tag. A new
	 * handler for each parse starts both at false and zero.
	 */
	protected static class SAXHandler extends DefaultHandler
	implements LexicalHandler {
		
		private String startEle;
		private boolean chkElement;
		private int nestDepth;
		
		final ExclusionAtt owner;
		
		protected SAXHandler(ExclusionAtt owner) {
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
			owner.exclusionString.setLength(0);
			// These are per-document, so a reused instance does not carry counts or the flag over
			// from an earlier parse.
			owner.enveloped_count = 0;
			owner.enveloped_flag = false;
		}
		
		
		public void startElement(String uri, String local, String name,
				Attributes attrs) throws SAXException {
			
			startEle = exceptString(name);
								
			if(startEle.equals(owner.exclusionElement))
			{
				// Counted for every match, even inside an already excluded subtree; with att_count
				// 2 and three sibling Item elements the counts run 1, 2, 3, so only the second is
				// left out.
				owner.temp_att ++;		
				
				// Once an enveloped-signature Transform has started, later matches are no longer
				// counted here.
				if (!owner.enveloped_flag)
					owner.enveloped_count++;
				
				
				// Raised before the index check, so a same-named element inside the excluded one
				// only deepens nesting and never restarts exclusion.
				if (chkElement)
					nestDepth++;
				if(owner.att_count==owner.temp_att){
					chkElement = true;	
				}
			}
			
			if (!chkElement)
			{
				owner.exclusionString
				.append(new StringBuffer("<").append(name)
						.append(attributeString(attrs)).append(">")
						.toString());
			}

			// Checked after the output step and not gated by chkElement, so a Transform inside the
			// excluded subtree still sets enveloped_flag; only an attribute whose qualified name
			// is exactly Algorithm is compared, and the loop stops at the first match.
			if(startEle.equals("Transform")) {
				final int count = attrs.getLength();
				
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						if(attrs.getQName(i).equals("Algorithm"))
							if(attrs.getValue(i).equals("http://www.w3.org/2000/09/xmldsig#enveloped-signature")) {
								owner.enveloped_flag = true;
								break;
							}

					}
				}
			}			
		}
		// 속성을 처리
		private String attributeString(Attributes atts) {
			// Builds name="value" with a leading space for each attribute in parser order, with
			// XmlUtil.attrEscape applied to the value; with no attributes it returns an empty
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
	
		public void characters(char[] ch, int start, int length){
			final String strChar = String.valueOf(ch, start, length);

			// Text inside the excluded element is dropped; replChar replaces a chunk only when it
			// is exactly one of &, < or >.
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
			
			// The chosen element's end tag is skipped because the flag is cleared only after this
			// check.
			if (!chkElement)
			{
				
				owner.exclusionString.append(new StringBuffer("</").append(
						name).append(">").toString());
				
			}
			// A nested element with the excluded name is closed first; the flag clears at the
			// excluded element's own end tag.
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
			// Instructions and comments inside the excluded element are dropped like its other
			// content.
			if (chkElement)
				return;
			owner.exclusionString.append("<?");
			owner.exclusionString.append(target);
			if(data != null && data.length() > 0) {
				owner.exclusionString.append(' ');
				owner.exclusionString.append(data);
			}
			owner.exclusionString.append("?>\n");
		}
		
		public void comment(char[] ch, int start, int length)
		throws SAXException {
			if (chkElement)
				return;
			owner.exclusionString.append("<!--");
			
			for(int i=0; i<length; i++)
				owner.exclusionString.append(ch[start+i]);
			
			owner.exclusionString.append("-->");
			
		}

		/**
		 * Strips everything up to the first colon, so a:Item and Item both compare equal to Item;
		 * a name without a colon is returned whole, and a null name gives null.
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
