package zenvetia.sgic.xml.transform.xpath;

import java.io.IOException;
import java.io.StringReader;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * ancestor-or-self axes 기능중 sign data name input tag에서 tag_name을 가져온다.
 */
public class AncestororselfXpathResult
{
	private String tag = "";
	private boolean check = false;
	private boolean sign_check = false;
	private int sign_count = 1;
	private int signcount = 0;

	private StringBuffer st = new StringBuffer();
	private StringBuffer str = new StringBuffer();

	public String getXML()
	{
		return st.toString();
	}

	public String getNOTXML()
	{
		return str.toString();
	}

	/**
	 * st, str and the Signature count are reset when each document starts. A read or parse error
	 * goes to the caller.
	 */
	public void perform(String uri, String element) throws IOException, SAXException
	{
		tag = element;

		ContentHandler contentHandler = null;
		ErrorHandler errorHandler = null;

		contentHandler = new MyContentHandler(this);
		errorHandler = new MyErrorHandler(this);

		try
		{

			XMLReader parser = new SAXParser();
			parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
			// 외부 엔티티 및 외부 DTD 로딩 차단
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.setContentHandler(contentHandler);
			parser.setErrorHandler(errorHandler);
			parser.parse(uri);
		}
		catch (IOException e)
		{
			// 입출력 오류
			throw e;
		}
		catch (SAXException ex)
		{
			// 잘못된 XML 문서
			throw ex;
		}
	}

	/**
	 * signcount is 1-based: the n-th Signature start tag in document order is the one excluded
	 * from str.
	 */
	public void performData(String xmlData, String element, int signcount) throws IOException, SAXException
	{
		sign_count = signcount;
		tag = element;

		ContentHandler contentHandler = null;
		ErrorHandler errorHandler = null;

		contentHandler = new MyContentHandler(this);
		errorHandler = new MyErrorHandler(this);

		// The parser reads the string's characters directly, so the document's declared
		// encoding does not affect how the text is decoded.
		InputSource IpuntDataSource = new InputSource(new StringReader(xmlData));

		try
		{

			XMLReader parser = new SAXParser();
			parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
			// 외부 엔티티 및 외부 DTD 로딩 차단
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.setContentHandler(contentHandler);
			parser.setErrorHandler(errorHandler);
			parser.parse(IpuntDataSource);

		}
		catch (IOException e)
		{
			// 입출력 오류
			throw e;
		}
		catch (SAXException ex)
		{
			// 잘못된 XML 문서
			throw ex;
		}
	}

	/**
	 * 컨텐츠 핸들러.
	 */
	static class MyContentHandler extends DefaultHandler implements
			LexicalHandler
	{

		private Locator locator;

		final AncestororselfXpathResult owner;

		MyContentHandler(AncestororselfXpathResult t)
		{
		    owner = t;
		}

		/**
		 * These lexical events arrive only if the parser is given this handler as its lexical
		 * handler, which neither perform method does; so CDATA markers, comments and processing
		 * instructions never reach str.
		 */
		public void startDTD(String name, String publicId, String systemId)
				throws org.xml.sax.SAXException
		{
			// Dummy
		}

		public void endDTD() throws org.xml.sax.SAXException
		{
			// Dummy
		}

		public void startEntity(String name) throws org.xml.sax.SAXException
		{
			// Dummy
		}

		public void endEntity(String name) throws org.xml.sax.SAXException
		{
		}

		public void startCDATA() throws org.xml.sax.SAXException
		{
			owner.str.append("<![CDATA[");
		}

		public void endCDATA() throws org.xml.sax.SAXException
		{
			owner.str.append("]]>");
		}

		public void processingInstruction(String target, String data)
				throws org.xml.sax.SAXException
		{
			owner.str.append("<?");
			owner.str.append(target);

			if (data != null && data.length() > 0)
			{
				owner.str.append(' ');
				owner.str.append(data);
			}
			owner.str.append("?>\n");
		}

		public void comment(char[] ch, int start, int length)
				throws org.xml.sax.SAXException
		{
			owner.str.append("<!--");
			for (int i = 0; i < length; i++)
			{
				owner.str.append(ch[start + i]);
			}
			owner.str.append("-->");
		}

		/**
		 * 전달 받은 locator 객체를 모든 객채가 사용할 수 있도록 공유한다.
		 *
		 * @param locator
		 */
		public void setDocumentLocator(Locator locator)
		{
			this.locator = locator;
		}

		/**
		 * 서명문서 시작 수행.
		 */
		public void startDocument() throws SAXException
		{
			owner.st.setLength(0);
			owner.str.setLength(0);
			owner.signcount = 0;
		}

		/**
		 * 서명문서 종료 수행.
		 */
		public void endDocument() throws SAXException
		{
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
				String rawName, Attributes atts) throws SAXException
		{
			if (localName.equals(owner.tag))
			{
				owner.check = true;
			}
			if (localName.equals("Signature")){
				owner.signcount ++;
			}
			// Counting happens before the match, so the n-th Signature itself is excluded along
			// with its content.
			if (localName.equals("Signature") && owner.sign_count == owner.signcount)
			{
				owner.sign_check = true;
			}

			if (owner.check)
			{
				// Elements are rewritten as bare "<name>", dropping attributes and namespace
				// declarations, so the output is not byte-identical to the input.
				owner.st.append(new StringBuffer().append("<").append(rawName)
						.append(">").toString());
			}

			if (!owner.sign_check && !owner.check)
			{
				owner.str.append(new StringBuffer().append("<").append(rawName)
						.append(">").toString());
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
				String rawName) throws SAXException
		{
			if (owner.check)
			{
				owner.st.append(new StringBuffer().append("</").append(rawName)
						.append(">").toString());
			}

			if (!owner.sign_check && !owner.check)
			{
				owner.str.append(new StringBuffer().append("</").append(
						rawName).append(">").toString());
			}

			// Flags are cleared after the end tag is written, so closing tags are recorded in the
			// same buffer as their opening tags. A nested element with the same tag name clears
			// check early.
			if (localName.equals(owner.tag))
			{
				owner.check = false;
			}

			if (localName.equals("Signature"))
			{
				// Any Signature end tag clears sign_check, so a Signature nested inside the
				// selected one ends the exclusion early.
				owner.sign_check = false;
			}
		}

		public void characters(char[] ch, int start, int end)
				throws SAXException
		{

			// The third parameter is a length; text inside the tagged element goes only to st,
			// never to str. & and < are escaped again, so the rebuilt XML stays well-formed.
			String s = new String(ch, start, end).replace("&", "&amp;").replace("<", "&lt;");

			if (owner.check)
			{
				owner.st.append(s);
			}
			if (!owner.sign_check && !owner.check)
			{
				owner.str.append(s);
			}
		}

	}

	/**
	 * 에러 핸들러
	 */
	static class MyErrorHandler extends DefaultHandler {

		final AncestororselfXpathResult owner;

		MyErrorHandler(AncestororselfXpathResult t) {
		    owner = t;
		}

		public void characters(char[] ch, int start, int end)
				throws SAXException {
			new String(ch, start, end);
		}

	}

}
