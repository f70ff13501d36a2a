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
import org.xml.sax.helpers.DefaultHandler;

import zenvetia.crypto.util.FileUtil;

/**
 * XML데이터의 Root Element의 tag값을 읽는다.
 */
public class SearchRootTag {

	String rootElementName = null;
	public String	sign_encoding = "EUC-KR";
	protected static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
	protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";
	protected static final boolean DEFAULT_NAMESPACES = false;
	protected Locator fLocator;
	protected boolean fXML11;
	protected boolean fInCDATA;

	/**
	 * Root Element의 tag를 조회하기 위한 생성자
	 * @exception Exception 각종 예외 객체
	 */
	public SearchRootTag(String sign_encoding) throws Exception {
		// A null encoding makes SearchRootData throw inside the try, which is reported as a null
		// result.
		this.sign_encoding = sign_encoding;
	}
	/**
	 * Root Element의 tag값을 읽어 들이기 위한 메소드.
	 * @param xmlFile Root Element를 읽어들일 XML 파일 명.
	 * @return rootElement value.\n
	 * Root Element의 tag값을 String으로 Return한다.
	 */
	public String SearchRootFile(String xmlFile) {
		try {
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
			ByteArrayInputStream dataStream;
			dataStream = new ByteArrayInputStream(FileUtil.readBytesFromFileName(xmlFile));
			InputStream inputStream = dataStream;
			InputSource inputSource = new InputSource(inputStream); 
			parser.parse(inputSource);
			// Returns null when the document has no element or parsing fails, since all exceptions
			// are swallowed below.
			return rootElementName;
		}
		catch (SAXParseException saxException) {
			// Parse errors and warnings are not distinguished from I/O failures; every failure
			// yields null.
			return null;
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Root Element의 Tag 값을 읽어 들이기 위한 메소드.
	 * @param xmlData xml format.
	 * @return rootElementName Root Element의 tag값을 String으로 Return한다.
	 */
	public String SearchRootData(String xmlData) {
		try {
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
			ByteArrayInputStream dataStream=null;
			// The bytes are made in sign_encoding, the encoding the declaration names.
			dataStream = new ByteArrayInputStream(xmlData.getBytes(sign_encoding));
			InputStream inputStream = dataStream;
			InputSource inputSource = new InputSource(inputStream); 
			parser.parse(inputSource);
			return rootElementName;
		}			
		catch (SAXParseException saxException) {
			return null;
		}
		catch (Exception e) {
			return null;
		}
	}
	//
	// Static classes
	//

	static class MyErrorHandler extends DefaultHandler {

		/** Error. */
		public void error(SAXParseException e) throws SAXParseException {
			throw e;
		}

		/** Warning. */
		public void warning(SAXParseException err) throws SAXParseException {
			throw err;
		}

	}

	protected static class SAXHandler extends DefaultHandler {
		String firstStartEle;
		String StartEle;
		boolean firstCheck;
		final SearchRootTag outer;

		protected SAXHandler(SearchRootTag oz) {
			outer = oz;
			firstStartEle = null;
			StartEle = null;
			firstCheck = true;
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
			StartEle = exceptString(name);
			// Only the first start element is recorded, which is the document root; later elements
			// do not overwrite it.
			if (firstCheck == true) {
                firstStartEle = StartEle;
                // The root name is stored without its prefix, so "ds:Signature" is reported as
                // "Signature".
                outer.rootElementName = StartEle;
                firstCheck = false;
			}
		}

		/** Returns the attributes as a string. */
		private String attributeString(Attributes atts) {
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
		public void characters(char ch[], int start, int length) {
		}

		/** End element. */
		public void endElement(String uri, String local, String name)
			throws SAXException {
		}

		/** 
			특정 글자의 변환.
			param value 변환할 글자.
			return String 변환된 글자.
		*/
		private String replChar(String value) {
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

		/** 
			Element에 prefix가 있는 경우 이를 제거한다.
		*/
		private String exceptString(String name) {
			String returnString = null;
			try {
				int indexCount = name.indexOf(":");
				returnString = name.substring(indexCount+1, name.length());
			}
			catch (Exception e) {
			}finally{
			}
			return returnString;
		}
	}
}
