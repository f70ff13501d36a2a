package zenvetia.sgic.xml.transform.xpath;

import java.io.IOException;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * axes 기능중 preceding, following, descendant, ancestor, descendant_or_self,
 * ancestor_or_self 를 XPath에서 포함하고 있는지 검색을 수행한다.
 */
public class Ancestororself {

	private boolean XPath_check = false;
	private String XPathvalue = null;
	private String axis = "";


	/**
	 * 검색 수행.
	 *
	 * @param uri
	 *            검색 수행 문서
	 */
	public void perform(String uri) {

		ContentHandler contentHandler = null;
		ErrorHandler errorHandler = null;

		contentHandler = new MyContentHandler(this);
		errorHandler = new MyErrorHandler(this);

		try {

			XMLReader parser = new SAXParser();
			parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
			// 외부 엔티티 및 외부 DTD 로딩 차단
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.setContentHandler(contentHandler);
			parser.setErrorHandler(errorHandler);
			parser.parse(uri);

		} catch (IOException e) {
			// I/O 오류
		} catch (SAXException ex) {
			// 잘못된 XML 형식의 문서
		}
	}

	/**
	 * XPath 값에서 마지막 ':' 이후의 값을 반환한다.
	 *
	 * @return ancestor or self 결과
	 */
	public String getXPathvalue() {

		String value = null;

		if (XPathvalue.indexOf(axis) > -1) {
			value = XPathvalue.substring(XPathvalue.lastIndexOf(":")+1).trim();
		}else{
			value = XPathvalue;
		}

		return value;
	}



	/**
	 * XPath 값에서 마지막 ':' 와 마지막 ')' 사이의 값을 반환한다.
	 *
	 * @return not ancestor or self 결과
	 */
	public String getNOTXPathvalue() {

		String value = null;

		if (XPathvalue.indexOf(axis) > -1) {
			value = XPathvalue.substring(XPathvalue.lastIndexOf(":")+1, XPathvalue.lastIndexOf(")")).trim();
		}else{
			value = XPathvalue;
		}

		return value;
	}


	/**
	 * ancestor or self 검색 여부.
	 *
	 * @return ancestor or self 검색 여부
	 */
	public boolean isAncestororself() {

		if (axis.indexOf("ancestor-or-self") > -1) {
			if(XPathvalue.indexOf("not(") > -1){
				return false;
			}else{
				return true;
			}
		}else{
			return false;
		}

	}



	/**
	 * ancestor or self 검색 여부.  not-ancestor-or-self case
	 *
	 * @return ancestor or self 검색 여부
	 */
	public boolean isNotAncestororself() {

		if (axis.indexOf("ancestor-or-self") > -1) {
			if(XPathvalue.indexOf("not(") > -1){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}

	}


	/**
	 * 컨텐츠 핸들러.
	 */
	static class MyContentHandler extends DefaultHandler {

		private Locator locator;
		final Ancestororself owner;

		MyContentHandler(Ancestororself t) {
		    owner = t;
		}

		/**
		 * 전달 받은 locator 객체를 모든 객채가 사용할 수 있도록 공유한다.
		 *
		 * @param locator
		 */
		public void setDocumentLocator(Locator locator) {
			this.locator = locator;
		}

		/**
		 * 서명문서 시작 수행.
		 */
		public void startDocument() throws SAXException {
		}

		/**
		 * 서명문서 종료 수행.
		 */
		public void endDocument() throws SAXException {

			// The axis is taken only from an XPath value that contains ':'; otherwise it stays empty.
			if (owner.XPathvalue != null && owner.XPathvalue.indexOf(":") > -1) {
				owner.axis = owner.XPathvalue.substring(0, owner.XPathvalue.indexOf(":")).trim();
			}
		}

		/**
		 * startElement
		 *
		 * @param namespaceURI
		 *            the namespace URI, or the empty string if the element has no namespace URI or if namespace processing is not being performed
		 * @param localName
		 *            the local name (without prefix), or the empty string if namespace processing is not being performed
		 * @param rawName
		 *            the qualified name (with prefix), or the empty string if qualified names are not available
		 * @param atts
		 *            the attributes attached to the element.
		 */
		public void startElement(String namespaceURI, String localName,
				String rawName, Attributes atts) throws SAXException {

			// Uses localName, which the namespace-aware SAXParser fills, so any prefix on the
			// XPath element matches.
			if (localName.equals("XPath")) {
				owner.XPath_check = true;
			}

		}

		/**
		 * endElement
		 *
		 * @param namespaceURI
		 *            the namespace URI, or the empty string if the element has no namespace URI or if namespace processing is not being performed
		 * @param localName
		 *            the local name (without prefix), or the empty string if namespace processing is not being performed
		 * @param rawName
		 *            the qualified name (with prefix), or the empty string if qualified names are not available
		 */
		public void endElement(String namespaceURI, String localName,
				String rawName) throws SAXException {
		}

		public void characters(char[] ch, int start, int end)
				throws SAXException {

			// The third argument is a length despite its name. Only the first characters chunk is
			// kept, so text the parser splits across calls is truncated.
			String s = new String(ch, start, end);

            if (owner.XPath_check) {
				owner.XPathvalue = s;
				owner.XPath_check = false;
			}

		}

	}

	/**
	 * 에러 핸들러
	 */
	static class MyErrorHandler extends DefaultHandler {

		final Ancestororself owner;

		MyErrorHandler(Ancestororself t) {
		    owner = t;
		}

		public void characters(char[] ch, int start, int end)
				throws SAXException {
			new String(ch, start, end);
		}

	}

}
