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
 * 서명 XML 데이터의 서명 네임스페이스 값을 구한다.
 */
public class SearchSigPrefix {

	String signaturePrefix = null;
	public String	sign_encoding = "EUC-KR";
	protected static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
	protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";
	protected static final boolean DEFAULT_NAMESPACES = false;
	protected Locator fLocator;
	protected boolean fXML11;
	protected boolean fInCDATA;

	/**
	 * 서명 네임스페이스(signaturePrefix)을 구하기 위한 생성자.
	 * @param sign_encoding sign_encoding(String flag)<br>
	 * EUC-KR(US ASCII)<br>
	 * UTF-8
	 * @exception Exception 각종 예외 객체.
	 */
	public SearchSigPrefix(String sign_encoding) throws Exception {
		this.sign_encoding = sign_encoding;
	}
	/**
	 * 서명 네임 스페이스(signaturePrefix)을 조회하기 위한 메소드.
	 * @param xmlFile 서명 네임스페이스를 조회할 파일명.
	 * @return signaturePrefix 서명 네임 스페이스를 String으로 Return한다.
	 */
	public String SearchSignaturePrefixFile(String xmlFile) {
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
			// Returns null if no Signature element was seen or the parse failed.
			return signaturePrefix;
		}
		catch (SAXParseException saxException) {
			return null;
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * 서명 네임 스페이스을 조회하기 위한 메소드.
	 * @param xmlData 서명 네임 스페이스를 조회할 XML Format.
	 * @return signaturePrefix 서명 네임 스페이스를 String으로 Return한다.
	 */

	public String SearchSignaturePrefixData(String xmlData) {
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
			return signaturePrefix;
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

	/**
	 * 서명 네임 스페이를 조회하기 위한 Class
	 */
	protected static class SAXHandler extends DefaultHandler {
		
		final SearchSigPrefix outer;

		protected SAXHandler(SearchSigPrefix oz) {
			outer = oz;
		}

		/** 
		 * Sets the document locator.
		 * 현재 Locator의 위치를 설정한다.
		 */
		public void setDocumentLocator(Locator locator) {
			outer.fLocator = locator;
		}

		/**
		 * Start Document.
		 * 파일 start
		 */
		public void startDocument() throws SAXException {
			outer.fXML11 = false;
			outer.fInCDATA = false;
		}

		/**
		 * End document.
		 * 파일 end
		 */
		public void endDocument() throws SAXException {

		}

		/** 
		 * Start element. 
		 * 읽은 tag에서 prefix를 조회할 Element명이 있는지 확인한다.
		 */
		public void startElement(String uri, String local, String name, Attributes attrs)
			throws SAXException {
			// Without a colon indexCount is -1, so a bare "Signature" yields an empty prefix.
			int indexCount = name.indexOf(":");
			String localName = name.substring(indexCount+1, name.length());
			// Every Signature element overwrites the prefix, so the last one in document order
			// wins.
			if (localName.equals("Signature")) {
				outer.signaturePrefix = indexCount < 0 ? "" : name.substring(0,indexCount);
			}
		}

		/** 
		 * Returns the attributes as a string. 
		 * @param Attributes 객체
		 * @return string(예 name='value')
		 */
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

		/**
		 * Characters.
		 */
		public void characters(char ch[], int start, int length) {
		}

		/** 
		 * End element. 
		 */
		public void endElement(String uri, String local, String name)
			throws SAXException {
		}

		/** 
		 * 특정 글자의 변환.
		 * @param value 변환할 글자.
		 * @return String 변환된 글자.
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
		 * Element에 prefix가 있는 경우 이를 제거한다.\n
		 * Return null if prefix error.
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
