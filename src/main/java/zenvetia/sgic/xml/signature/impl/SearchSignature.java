/*
 * Writes every element whose local name matches a search name back out as markup text and collects
 * the results. The copy keeps start tags, escaped attribute values, text and end tags.
 * InfoSignature builds a Xerces SAX parser and a SAXHandler tied to this object. While the handler
 * is inside a match it writes into signatureString, and at the matching end tag it moves that text
 * into signatureArray. When the search name is "Signature" in any case, the ID attributes of
 * captured elements go into signatureId. Neither list is ever cleared, so repeated calls on one
 * instance add to earlier results.
 */
package zenvetia.sgic.xml.signature.impl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import zenvetia.sgic.xml.util.XmlUtil;

/**
 * XML 데이터에서 지정한 Element의 내용을 구한다.
 */
public class SearchSignature {
	private StringBuffer signatureString = new StringBuffer();
	private String searchEle = null;
	/**
	 * One string per matched element in document order, e.g. <ds:Signature Id="s1"></ds:Signature>
	 * for an empty element, since an empty-element tag is reported as a start plus an end.
	 */
	private ArrayList signatureArray = new ArrayList();
	/**
	 * Every attribute named ID in any case, on any captured element, so an Id on a nested
	 * SignedInfo is listed alongside the Signature's own.
	 */
	private ArrayList signatureId = new ArrayList();
	public String	sign_encoding = "EUC-KR";
	protected static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
	protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";
	protected static final boolean DEFAULT_NAMESPACES = false;
	protected Locator fLocator;
	protected boolean fXML11;
	protected boolean fInCDATA;


	/**
	 * Keeps the EUC-KR default for sign_encoding.
	 */
	public SearchSignature() {}

	public SearchSignature(String sign_encoding) throws Exception
	{
		this.sign_encoding = sign_encoding;
	}
	/**
	 * Signature Element의 정보를 구하기 위한 메소드.
	 * @param xmlData.Signature Element를 포함한 XML데이터.
	 * @param exString signature string
	 */
	public void InfoSignature(String xmlData, String exString) throws SAXException
	{
		try {
			searchEle = exString;
			XMLReader parser = null; 
			parser = new SAXParser();
			parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
			parser.setFeature(NAMESPACES_FEATURE_ID, DEFAULT_NAMESPACES);
			parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
			// 외부 엔티티를 읽지 않는다.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// A new handler per call resets chkElement, but the lists on this object carry over.
			SAXHandler handler = new SAXHandler(this);
			parser.setContentHandler(handler);
			parser.setErrorHandler(new MyErrorHandler());
			ByteArrayInputStream dataStream = null;
			dataStream = new ByteArrayInputStream(xmlData.getBytes(sign_encoding));
			InputStream inputStream = dataStream;
			InputSource inputSource = new InputSource(inputStream); 
			parser.parse(inputSource);
		}	
		catch (SAXException saxException) {
			// Parse errors and even warnings, which MyErrorHandler rethrows, reach the caller as a
			// new SAXException.
			throw new SAXException(saxException); 
		}
		catch (Exception e) {
			throw new RuntimeException(e.getMessage());
			
		}
	}


	/**
	 * Signature을 ArrayList로 return하는 메소드이다.
	 * @return ArrayList
	 */
	public ArrayList getSignature() {
		// Returns the field itself, so a later InfoSignature call on the same instance extends the
		// list the caller already holds.
		return signatureArray;
	}

	/**
	 * @return ArrayList of Signature Id
	 */
	public ArrayList getSignatureId() {
		return signatureId;
	}
	//
	// Static classes
	//

	/**
	 * Static Error Handler
	 * for handing Getting Signature Value. 
	 */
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
	 * Signature의 값을 구하기 위한 Inner Class
	 */
	protected static class SAXHandler extends DefaultHandler {
		private String startEle;
		private boolean chkElement;
		final SearchSignature outer;

		protected SAXHandler(SearchSignature oz) {
			outer = oz;
			startEle = "";
			chkElement = false;
		}

		/** Sets the document locator. */
		public void setDocumentLocator(Locator locator) {
			outer.fLocator = locator;
		}

		/**
		 * Start document.
		 * Parsing을 시작한다.
		 */
		public void startDocument() throws SAXException {
			outer.fXML11 = false;
			outer.fInCDATA = false;
		}

		/** End document. */
		public void endDocument() throws SAXException {

		}

		/** 
		 * Start element.
		 * start tag의 문자열을 구한다.
		 */
		public void startElement(String uri, String local, String name, Attributes attrs)
			throws SAXException {
			startEle = exceptString(name);
			// The test runs before the append so that the matching element's own start tag, prefix
			// included, begins the capture.
			if (startEle.equals(outer.searchEle)) {
				chkElement = true;
			}
			if (chkElement) {
				outer.signatureString.append("<" + name + attributeString(attrs) +">");
			}
		}

		/** Returns the attributes as a string. */
		private String attributeString(Attributes atts) {
			String attrText = "";
			int count = atts.getLength();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					// IDs are gathered only while a captured tag is being written, because this
					// method is called only when chkElement is set.
					if (outer.searchEle.toUpperCase().equals("SIGNATURE") && atts.getQName(i).toUpperCase().equals("ID")) {
						outer.signatureId.add(atts.getValue(i));
					}
					attrText += " " + atts.getQName(i);
					// Attribute values pass through XmlUtil.attrEscape, while text passes through
					// replChar.
					attrText+=("=\"" + XmlUtil.attrEscape(atts.getValue(i)));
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
			String text = String.valueOf(ch, start, length);
			if (chkElement) {
				outer.signatureString.append(replChar(text));
			}
		}

		/** 특정 글자의 변환.
		 * @param value 변환할 문자열.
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
		 * End element. 
		 * end tag가 조회할 종료태그와 같을경우 변환된 문자열을 배열에 추가하고
		 * 조회를 멈춘다.
		 */
		public void endElement(String uri, String local, String name)
			throws SAXException {
			String endString = exceptString(name);
			// The end tag is appended before the match test, so the matched element's closing tag
			// ends up in the stored string.
			if (chkElement) {
				outer.signatureString.append("</" + name + ">"); 
			}

			if (endString.equals(outer.searchEle)) {
				String signatureText = outer.signatureString.toString();
				outer.signatureArray.add(signatureText);
				// Emptying the buffer here lets the next match in the same document start from
				// nothing.
				outer.signatureString.delete(0,outer.signatureString.length());
				chkElement = false;
			}
		}

		/**
		 * 전달받은 문자열에서 prefix를 분리한다.
		 * @param name 전달받은 문자열.
		 * @return String null if prefix parsing error
		 */
		private String exceptString(String name) {
			// Strips through the first colon, so "ds:Signature" yields "Signature" and a name
			// without a colon is kept whole.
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
