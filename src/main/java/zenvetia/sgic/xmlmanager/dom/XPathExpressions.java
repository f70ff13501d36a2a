/*
 * Parses one XML document into a DOM when constructed, from a file or a byte array, and answers
 * XPath queries against that stored tree. Each constructor sets the Xerces factory to be namespace
 * aware, turns off external entities and external DTD loading, enables secure processing, parses,
 * and builds an identity Transformer that omits the XML declaration. The query methods read the
 * shared doc and transformer fields; a failed parse is only printed or logged, which leaves them
 * null.
 */
package zenvetia.sgic.xmlmanager.dom;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xalan.processor.TransformerFactoryImpl;
import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.apache.xpath.XPathAPI;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.InputSource;

import zenvetia.sgic.xmlmanager.util.LogUtil;

/*
 * XML Document 트리에서 node 추출.
 */

public class XPathExpressions {
	
	String filename = null;
	InputSource in = null;
	Document doc = null;
	Transformer transformer = null;
	DocumentBuilderFactoryImpl dfactory = new DocumentBuilderFactoryImpl();
	TransformerFactoryImpl tFactory = new TransformerFactoryImpl();
	
	// 화일에서 document 구축
	public XPathExpressions(String filename) {
		this.filename = filename;		
		try {
			in = new InputSource( new FileInputStream( this.filename ) );
			dfactory.setNamespaceAware(true);
			// These features must be set before newDocumentBuilder, because the builder takes the
			// factory's settings when it is created; they keep external entities and external DTDs
			// from being resolved during the parse.
			dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dfactory.setFeature(javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true);
			doc = dfactory.newDocumentBuilder().parse( in );
			// newTransformer with no stylesheet copies each node unchanged; omitting the
			// declaration lets several nodes be joined without repeated prologs.
			transformer = tFactory.newTransformer();
			transformer.setOutputProperty( OutputKeys.OMIT_XML_DECLARATION, "yes" );
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	// Byte 배열에서 document 구축
	public XPathExpressions(byte[] xmlbyte) {		
		try {
			in = new InputSource( new ByteArrayInputStream( xmlbyte ) );
			dfactory.setNamespaceAware(true);
			dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dfactory.setFeature(javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true);
			doc = dfactory.newDocumentBuilder().parse( in );
			transformer = tFactory.newTransformer();
			transformer.setOutputProperty( OutputKeys.OMIT_XML_DECLARATION, "yes" );
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	// Byte 배열에서 document 구축
	public XPathExpressions(byte[] xmlbyte, LogUtil log) {
		try {
			in = new InputSource( new ByteArrayInputStream( xmlbyte ) );
			dfactory.setNamespaceAware(true);
			dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dfactory.setFeature(javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true);
			doc = dfactory.newDocumentBuilder().parse( in );
			transformer = tFactory.newTransformer();
			transformer.setOutputProperty( OutputKeys.OMIT_XML_DECLARATION, "yes" );
		} catch(Exception e) {
			// The log is optional; when it is null the error is only printed.
			if(log != null) {
				log.filewrite(" XPathExpressions Exception "+e.toString()+"\n");
			}
			e.printStackTrace();
		}
	}
	
	private final String s = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
	
	/*
	 *  XPath 로 선택된 node 들을 문자열로 추출
	 */
	public String getXPathResult(String XPath_Expression) {
		// Every selected node is serialized into the same StringWriter, so results are
		// concatenated in iterator order with no separator; for //a on <r><a>1</a><a>2</a></r> the
		// result is <a>1</a><a>2</a>, and an empty selection gives an empty string.
		try {
			NodeIterator nodeIterator = org.apache.xpath.XPathAPI.selectNodeIterator(doc, XPath_Expression);
			StringWriter finalResult = new StringWriter();
			StreamResult resultWrapper = new StreamResult(finalResult);
			Node currentNode;
			while ((currentNode = nodeIterator.nextNode()) != null) {
			  transformer.transform(new DOMSource(currentNode), resultWrapper);			  		  
			}	
			return finalResult.toString();
		} catch(Exception e) {
			// Any failure, including an invalid expression, is printed and yields null instead of
			// an exception.
			e.printStackTrace();
		}
		return null;
	}	
	
	/*
	 *  XPath 로 선택된 node 개수 구하기
	 */
	public int getXPathResultlength(String XPath_Expression) {
		try {
			NodeIterator nodeIterator = org.apache.xpath.XPathAPI.selectNodeIterator(doc, XPath_Expression);
			StringWriter finalResult = new StringWriter();
			StreamResult resultWrapper = new StreamResult(finalResult);
			Node currentNode;
			while ((currentNode = nodeIterator.nextNode()) != null) {
			  transformer.transform(new DOMSource(currentNode), resultWrapper);			  		  
			}	
			// The returned count comes from a second evaluation with XPathAPI.eval, whose node-set
			// result is turned into a NodeList; for //a on the two-element example it returns 2.
			org.apache.xpath.objects.XObject include = XPathAPI.eval(doc, XPath_Expression);
			final NodeList nodelist = include.nodelist();		
			return nodelist.getLength();
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Reached only after a caught exception, so 0 means either no match or a failure.
		return 0;
	}
	
	/**
	 * Returns true only for text and CDATA section nodes, and false for null or any other node
	 * type, such as an element or a comment.
	 */
	boolean isTextNode(Node n) {
	    if (n == null) {
	    	return false;
	    }
	    final short nodeType = n.getNodeType();
	    if (nodeType == Node.CDATA_SECTION_NODE || nodeType == Node.TEXT_NODE) { 
	    	return true;
	    }
	    return false;
	}
}
