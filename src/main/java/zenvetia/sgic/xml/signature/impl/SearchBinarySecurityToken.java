/*
 * Pulls the text content of one named element out of XML read from a file or a string, matching
 * the element by its name with any prefix dropped. Each public call empties the shared buffer and
 * builds a fresh Xerces SAX parser. It gives the parser a new SAXHandler that points back at this
 * object. The handler turns capture on at the matching start tag, appends character data to
 * exclusionString, and turns capture off at the matching end tag. The call then returns the
 * buffer, which is empty when the element never appears.
 */
package zenvetia.sgic.xml.signature.impl;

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
 * X509 Certificate의 값을 BinarySecurityToken에서 구한다.
 */
public class SearchBinarySecurityToken {
	/**
	 * The text is cleared at the start of each call, so every call returns only its own result.
	 */
	private StringBuffer exclusionString = new StringBuffer();
	/**
	 * Local name to capture, set by each public call before parsing; it is compared with
	 * prefix-stripped names, so "BinarySecurityToken" matches both "wsse:BinarySecurityToken" and
	 * a bare "BinarySecurityToken".
	 */
	private String exclusionElement = null;
	protected static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
	protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";
	protected static final boolean DEFAULT_NAMESPACES = false;
	protected static final String LEXICAL_HANDLER_PROPERTY_ID = "http://xml.org/sax/properties/lexical-handler";
	protected Locator fLocator;
	protected boolean fXML11;
	protected boolean fInCDATA;
	private String tempxml;
	/**
	 * Used for byte conversion on every InfoX509Data call but folded into tempxml only in the
	 * constructor, so assigning a new value later changes the bytes without changing the prepended
	 * declaration.
	 */
	public String	sign_encoding;

	/**
	 * BinarySecurityToken의 정보를 구하기 위한 생성자.
	 * @exception Exception 각종 예외 객체
	 */
	public SearchBinarySecurityToken() throws Exception {
		sign_encoding = "EUC-KR";
		// Declaration that InfoX509Data puts in front of input lacking one; with the default it
		// reads <?xml version="1.0" encoding="EUC-KR"?> followed by a newline.
		tempxml = new StringBuffer("<?xml version=\"1.0\" encoding=\"").append(sign_encoding).append("\"?>\n").toString();
	}
	public SearchBinarySecurityToken(String sign_encoding) throws Exception {
		this.sign_encoding = "EUC-KR";
		this.sign_encoding = sign_encoding;
		tempxml = new StringBuffer("<?xml version=\"1.0\" encoding=\"").append(this.sign_encoding).append("\"?>\n").toString();
	}
	/**
	 * BinarySecurityToken의 X509Certificate 값을 읽어 들이기 위한 메소드.
	 * @param xmlFile BinarySecurityToken을 읽어들일 XML 파일명.
	 * @param exString X509Certificate의 정보를 포함하고 있는 Tag명.
	 */
	public String InfoX509File(String xmlFile, String exString) throws SAXException {
		try {
			exclusionString.setLength(0);
			exclusionElement = exString;
			XMLReader parser = null; 
			parser = new SAXParser();
			// Xerces' security manager limits entity expansion during the parse.
			parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
			// With namespace processing off, the parser reports qualified names such as
			// "wsse:BinarySecurityToken", and exceptString strips the prefix itself.
			parser.setFeature(NAMESPACES_FEATURE_ID, DEFAULT_NAMESPACES);
			parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
			// 외부 엔티티를 읽지 않는다.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXHandler handler = new SAXHandler(this);
			parser.setContentHandler(handler);
			parser.setErrorHandler(new MyErrorHandler());
			// Registering the same handler as lexical handler sends comment, CDATA and DTD
			// callbacks to its empty methods.
			parser.setProperty(LEXICAL_HANDLER_PROPERTY_ID,handler);
			ByteArrayInputStream dataStream;
			// The whole file is read into memory, and no encoding is set on the InputSource, so
			// the parser works out the encoding from the bytes and their declaration.
			dataStream = new ByteArrayInputStream(FileUtil.readBytesFromFileName(xmlFile));
			InputStream inputStream = dataStream;
			InputSource inputSource = new InputSource(inputStream); 
			parser.parse(inputSource);
			return exclusionString.toString();
		}
		catch (SAXException saxException) {
			// Parse failures, including errors and warnings rethrown by MyErrorHandler, reach the
			// caller wrapped in a new SAXException.
			throw new SAXException(saxException);
		}
		catch (Exception e) {
			// Any other failure becomes a RuntimeException that carries only the original message.
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * BinarySecurityToken의 X509Certificate 값을 읽어 들이기 위한 메소드.
	 * @param xmlData.Signature Element를 포함한 XML데이터.
	 * @param exString X509Certificate의 정보를 포함하고 있는 Tag명.
	 */
	public String InfoX509Data(String xmlData, String exString) throws SAXException {
		try {
			// Without a declaration the parser would not know the bytes are in sign_encoding, so
			// tempxml is put in front; input that XmlUtil reports as already declared is parsed as
			// given.
			if(!XmlUtil.hasDeclaration(xmlData)) {
				xmlData = new StringBuffer(tempxml).append(xmlData).toString();
			}
			exclusionString.setLength(0);
			exclusionElement = exString;
			XMLReader parser = null; 
			parser = new SAXParser();
			parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
			parser.setFeature(NAMESPACES_FEATURE_ID, DEFAULT_NAMESPACES);
			parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
			// 외부 엔티티를 읽지 않는다.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXHandler handler = new SAXHandler(this);
			parser.setContentHandler(handler);
			parser.setErrorHandler(new MyErrorHandler());
			parser.setProperty(LEXICAL_HANDLER_PROPERTY_ID,handler);
			ByteArrayInputStream dataStream=null;
			// The bytes are made in sign_encoding, the encoding the declaration names.
			dataStream = new ByteArrayInputStream(xmlData.getBytes(sign_encoding));
			InputStream inputStream = dataStream;
			InputSource inputSource = new InputSource(inputStream); 
			parser.parse(inputSource);
			return exclusionString.toString();
		}
		catch (SAXException saxException) {
			throw new SAXException(saxException);
		}
		catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	//
	// Static classes
	//
	static class MyErrorHandler extends DefaultHandler {
		/**
		 * Throwing here makes recoverable errors and even warnings abort the parse.
		 */
		public void error(SAXParseException e) throws SAXParseException {
			throw e;
		}
		public void warning(SAXParseException err) throws SAXParseException {
			throw err;
		}
	}

	/**
	 * A new instance per public call means chkElement always starts false.
	 */
	protected static class SAXHandler extends DefaultHandler implements LexicalHandler {
		private String startEle;
		/**
		 * True from the matching start tag until the next end tag with the same local name, so the
		 * text of nested child elements is captured too, without their tags.
		 */
		private boolean chkElement;
		final SearchBinarySecurityToken outer;

		protected SAXHandler( SearchBinarySecurityToken oz) {
			outer = oz;
			startEle = "";
			chkElement = false;
		}

		/** Sets the document locator. */
		public void setDocumentLocator(Locator locator) {
			outer.fLocator = locator;
		}

		/** Start document. */
		public void startDocument() throws SAXException {
			outer.fXML11 = false;
			outer.fInCDATA = false;
		}

		/** End document. */
		public void endDocument() throws SAXException {

		}

		/** Start element. */
		public void startElement(String uri, String local, String name, Attributes attrs)
			throws SAXException {
			startEle = exceptString(name);
			// A null target never equals a name, so nothing is captured and the call returns an
			// empty string.
			if (startEle.equals(outer.exclusionElement)) {
				chkElement = true;
			}
		}

		/** Returns the attributes as a string. */
		private String attributeString(Attributes atts) {
			// Builds ' name="value"' for each attribute in order, so a="1" and b="2" give ' a="1"
			// b="2"'; with no attributes the result is empty.
			String attrText = "";
			int count = atts.getLength();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					attrText += " " + atts.getQName(i);
					attrText+=("=\"" + atts.getValue(i));
					attrText+=("\"");
				}
				return attrText;
			}
			else {
				return attrText;
			}
		}

		/** Characters. */
		public void characters(char ch[], int start, int length) throws SAXException {
			String text = String.valueOf(ch, start, length);
			if (chkElement) {
				outer.exclusionString.append(replChar(text));
			}
		}

		/** replace string. */
		private String replChar(String value) {
			// Only a chunk that is exactly one of these three characters is re-escaped; a longer
			// chunk is appended as the parser decoded it.
			if (value.equals("&")) {
				return "&amp;";
			}
			else if (value.equals("<")) {
				return "&lt;";
			}
			else if (value.equals(">")) {
				return "&gt;";
			}
			else {
				return value;
			}
		}

		/** End element. */
		public void endElement(String uri, String local, String name) throws SAXException {
			String endString = exceptString(name);
			// Text is then ignored until another matching start tag, so a second occurrence of the
			// element appends its text to the same result.
			if (endString.equals(outer.exclusionElement)) {
				chkElement = false;
			}
		}

		/** Start of the DTD. */
		public void startDTD(String name, String publicId, String systemId)
			throws SAXException {
		}

		/** End of the DTD. */
		public void endDTD() throws SAXException {
		}

		/** Start entity reference. */
		public void startEntity(String name) throws SAXException {
		}

		/** End entity reference. */
		public void endEntity(String name) throws SAXException {
		}

		/** Start CDATA section. */
		public void startCDATA() throws SAXException {
		}

		/** End CDATA section. */
		public void endCDATA() throws SAXException {
		}

		/** Processing instruction. */
		public void processingInstruction(String target, String data)
			throws SAXException {
		}

		/** Comment. */
		public void comment(char[] ch, int start, int length)
			throws SAXException {

		}

		/** get java element. */
		private String exceptString(String name) {
			// Drops everything up to the first colon: in "wsse:BinarySecurityToken" the colon is
			// at index 4, giving "BinarySecurityToken", while a name with no colon gives indexOf
			// -1 and so the whole name.
			String returnString = null;
			try {
				int indexCount = name.indexOf(":");
				returnString = name.substring(indexCount+1, name.length());
			}
			catch (Exception e) {
			}
			return returnString;
		}
	}
}
