package zenvetia.sgic.xml.util;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.util.LinkedList;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xalan.processor.TransformerFactoryImpl;
import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
* XML Parser 클래스
*/
public class XMLNodeUtil {
	/**
	 * Kept so setValidation can change settings and rebuild db; only documents loaded afterwards
	 * use the new settings.
	 */
	private DocumentBuilderFactoryImpl dbf;
	private DocumentBuilder db;
	private Document document;
	private boolean ValdationCheckFlag = true;
	private String ENCODING = "EUC-KR";
	private String doINDENT = "yes";
	private Transformer transformer;
	private TransformerFactoryImpl factory;

	/**
    * 기본 constructor
    */
	public XMLNodeUtil() {
		// Any failure is only printed, so fields assigned after the failing step stay null.
		try {
			dbf = new DocumentBuilderFactoryImpl();
			// 외부 일반 엔티티 확장 차단
			dbf.setAttribute("http://xml.org/sax/features/external-general-entities", Boolean.FALSE);
			// 외부 파라메터 엔티티 및 외부 DTD 로딩 차단
			dbf.setAttribute("http://xml.org/sax/features/external-parameter-entities", Boolean.FALSE);
			dbf.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd", Boolean.FALSE);
			// 엔티티 확장 한도 적용
			dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			// Entity references stay as EntityReference nodes instead of being replaced by their
			// text.
			dbf.setExpandEntityReferences(false);
			db = dbf.newDocumentBuilder();

			factory = new TransformerFactoryImpl();
			// Built through the static JAXP lookup inherited from TransformerFactory, not from the
			// factory field.
			transformer = TransformerFactoryImpl.newInstance().newTransformer();
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
    }

   /**
    * 인코딩 값 설정하기
    * @param encoding 설정하고자 하는 encoding 값
    */
    public void setEncoding(String encoding) {
        this.ENCODING = encoding;
        // Output properties are set only here; before setEncoding, output uses the transformer
        // defaults, not the initial ENCODING and doINDENT values.
        transformer.setOutputProperty("encoding", ENCODING);
        transformer.setOutputProperty("indent", doINDENT);
    }

   /**
    * DTD 및 Schema 존재 check 여부 설정하기<br>
    * <BR>Schema Validation 이 적용되어 있는 경우 load() 전 setValidation(true) 설정 필요
    * @param doVC DTD 및 Schema 존재 check 여부 (true: 존재체크함(Default), false: 존재체크 안함)
    */
    public void setValidation(boolean doVC) {
        this.ValdationCheckFlag = doVC;

        Boolean tempFlag = new Boolean(doVC);
        // One flag drives DTD validation, external DTD loading and full schema checking together.
        dbf.setValidating(ValdationCheckFlag);

        dbf.setAttribute("http://xml.org/sax/features/validation", tempFlag);
        dbf.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd", tempFlag);
        dbf.setAttribute("http://apache.org/xml/features/validation/schema-full-checking", tempFlag);

        try {
        	// Rebuilding is what applies the factory changes; on failure the previous builder
        	// stays in use.
        	db = dbf.newDocumentBuilder();
        } catch (javax.xml.parsers.ParserConfigurationException e) {
        	System.out.println("set Validation failed: " + e.getMessage());
        }
    }

   /**
    * XML 파일로 document loading
    * @param aFile XML 파일
    */
    public void load(File aFile) throws org.xml.sax.SAXException, java.io.IOException {
        document = db.parse(aFile);
    }

   /**
    * XML 문자열로 document loading
    * @param xmlString XML 형식의 문자열
    */
    public void load(String xmlString) throws org.xml.sax.SAXException, java.io.IOException {
        StringReader sr = new StringReader(xmlString);
        InputSource is = new InputSource(sr);

        document = db.parse(is);
    }

    private Document makeTmpDoc(String xmlString) throws TransformerException, org.xml.sax.SAXException, java.io.IOException, javax.xml.parsers.ParserConfigurationException {
        StringReader sr = new StringReader(xmlString);
        InputSource is = new InputSource(sr);

        Document tmpDoc = db.parse(is);

        return tmpDoc;
    }

   /**
    * 생성된 Document 객체 삭제
    */
    public void close() {
        // Until the next load, methods that read document throw NullPointerException.
        document = null;
    }

   /**
    * XML Element 에 Attribute 추가하기
    * @param parent_xpath 대상 Element 의 XPath
    * @param attName 추가하고자 하는 Attribute Name
    * @param attValue 추가하고자 하는 Attribute Value
    */
    public void appendAttribute(String parent_xpath, String attName, String attValue) throws TransformerException {
        // Context is the root element, while the delete, set and get methods use the document
        // node, so relative paths resolve differently.
        NodeList parent_nodes = XPathAPI.selectNodeList(document.getDocumentElement(), parent_xpath);

        org.w3c.dom.Attr attr = document.createAttribute(attName);
        attr.setNodeValue(attValue);

        for (int i = 0; i < parent_nodes.getLength(); i++) {
            org.w3c.dom.Element tmp = (org.w3c.dom.Element) parent_nodes.item(i);
            // Each target gets its own clone, since an attribute belongs to one element; a
            // same-named attribute is replaced.
            tmp.setAttributeNode((org.w3c.dom.Attr) attr.cloneNode(true));
        }
    }

   /**
    * XML Element 에 Attribute 삭제하기
    * @param xpath 삭제하고자 하는 Attribute 의 XPath
    */
    public void deleteAttribute(String xpath) throws Exception {
        NodeList nodesToDelete = XPathAPI.selectNodeList(document, xpath);

        Node node = null;
        for (int i = 0; i < nodesToDelete.getLength(); i++) {
            // Every match must be an attribute, or the cast throws ClassCastException.
            org.w3c.dom.Attr tmpattr = (org.w3c.dom.Attr) nodesToDelete.item(i);
            System.out.println(tmpattr.getNodeName());
            tmpattr.getOwnerElement().removeAttributeNode(tmpattr);
        }
    }

   /**
    * XML Element 추가하기
    * @param parent_xpath 대상 Element 의 XPath
    * @param elementName 추가하고자 하는 Element Name
    * @param elementValue 추가하고자 하는 Element Value
    */
    public void appendElement(String parent_xpath, String elementName, String elementValue) throws TransformerException {
        // Context is the root element, as in appendAttribute.
        NodeList parent_nodes = XPathAPI.selectNodeList(document.getDocumentElement(), parent_xpath);

        Element elem = document.createElement(elementName);
        // A null or empty value gives an empty element with no text child.
        if (elementValue != null && elementValue.length() > 0) {
            elem.appendChild(document.createTextNode(elementValue));
        }

        for (int i = 0; i < parent_nodes.getLength(); i++) {
            Node tmp = parent_nodes.item(i);
            // Appending one node twice only moves it, so three matches need three copies.
            tmp.appendChild(elem.cloneNode(true));
        }
    }

   /**
    * XML Element 삭제하기
    * @param xpath 삭제하고자 하는 Element 의 XPath
    */
    public void deleteElement(String xpath) throws TransformerException {

        NodeList nodesToDelete = XPathAPI.selectNodeList(document, xpath);

        Node node = null;
        for (int i = 0; i < nodesToDelete.getLength(); i++) {
            node = nodesToDelete.item(i);
            // Every match needs a parent; attributes have none in DOM, so use deleteAttribute for
            // them.
            node.getParentNode().removeChild(node);
        }
    }

   /**
    * XML 구조 추가하기
    * @param parent_xpath 대상 Element 의 XPath
    * @param nodeString 추가하고자 하는 Element 의 XML 형식의 문자열
    */
    public void appendNode(String parent_xpath, String nodeString) throws Exception {

        NodeList parent_nodes = XPathAPI.selectNodeList(document.getDocumentElement(), parent_xpath);

        // Parsed as a whole document, so nodeString needs exactly one root element.
        Document tmpDoc = makeTmpDoc(nodeString);

        Node node = tmpDoc.getDocumentElement();

        // Nodes owned by another Document cannot be appended here, so the root is imported first.
        node = document.importNode(node, true);

        for (int i = 0; i < parent_nodes.getLength(); i++) {
            parent_nodes.item(i).appendChild(node.cloneNode(true));
        }
    }

   /**
    * XML 구조 삭제하기
    * @param xpath 대상 Element 의 XPath
    */
    public void deleteNode(String xpath) throws TransformerException {
        NodeList nodesToDelete = XPathAPI.selectNodeList(document, xpath);

        Node node = null;
        for (int i = 0; i < nodesToDelete.getLength(); i++) {
            node = nodesToDelete.item(i);
            node.getParentNode().removeChild(node);
        }
    }

   /**
    * XML Element 에 Text Node 추가하기
    * @param parent_xpath 대상 Element 의 XPath
    * @param nodeString 추가하고자 하는 TextNode 문자열
    */
    public void appendTextNode(String parent_xpath, String nodeString) throws TransformerException {
        // Context is the document node here, unlike appendElement.
        NodeList parent_nodes = XPathAPI.selectNodeList(document, parent_xpath);
        Node node = document.createTextNode(nodeString);

        for (int i = 0; i < parent_nodes.getLength(); i++) {
            parent_nodes.item(i).appendChild(node.cloneNode(true));
        }
    }

   /**
    * XML Element의 Value 설정<br>
    * <BR>Element Node 의 기존 Text Node 를 삭제하고 새 Text Node 생성<br>
    * Element 가 아닌 Node 는 Node 의 Value 변경
    * @param x_path 대상 Node 의 XPath
    * @param value 설정하고자 하는 Element의 Value
    */
    public void setValue(String x_path, String value) throws TransformerException {
        NodeList nodes = XPathAPI.selectNodeList(document, x_path);

        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);

            if (node.hasChildNodes()) {
                NodeList children = node.getChildNodes();
                // Goes backward because the child list is live; going forward would skip the
                // sibling after each removal. CDATA sections count as Text and go too; child
                // elements stay.
                for (int j = children.getLength() - 1; j >= 0; j--) {
                    if (children.item(j) instanceof org.w3c.dom.Text) {
                        node.removeChild(children.item(j));
                    }
                }

                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    org.w3c.dom.Text txtNode = document.createTextNode(value);
                    node.appendChild(txtNode);
                } else {
                    node.setNodeValue(value);
                }
            } else {
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    org.w3c.dom.Text txtNode = document.createTextNode(value);
                    node.appendChild(txtNode);
                } else {
                    node.setNodeValue(value);
                }
            }
        }
    }

   /**
    * Node(Element)의 XPath 를 이용하여 해당 Node 내의 태그를 XML 문자열로 추출
    * @param x_path 대상 Node 의 XPath
    */
    public String getXPathvalue(String x_path) throws TransformerException {
        String value = null;
        // Matches are serialized back to back into one writer; no match gives an empty string.
        NodeList nodes = XPathAPI.selectNodeList(document, x_path);
        StringWriter finalResult = new StringWriter();
        StreamResult resultWrapper = new StreamResult(finalResult);
        for (int i = 0; i < nodes.getLength(); i++) {
            Node currentNode = nodes.item(i);
            transformer.transform(new DOMSource(currentNode), resultWrapper);
        }
        value = finalResult.toString();
        return value;
    }

   /**
    * Node(Element)에 저장된 Value 값 추출
    * @param x_path 대상 Node 의 XPath
    */
    public String getValue(String x_path) throws TransformerException {
        NodeList nodes = XPathAPI.selectNodeList(document, x_path);

        String value = null;
        // With several matches the last one wins; no match leaves null.
        for (int i = 0; i < nodes.getLength(); i++) {

            Node node = nodes.item(i);
            if (node.hasChildNodes()) {
            	if (node.getNodeType() == Node.ELEMENT_NODE) {
                    NodeList children = node.getChildNodes();
                    for (int j = 0; j < children.getLength(); j++) {
                       Node childNode = children.item(j);
                       // Only direct text children count and the last wins: for a<b/>c the result
                       // is "c". CDATA content is not read.
                       if (childNode.getNodeType() == Node.TEXT_NODE) {
                           value = childNode.getNodeValue();
                       }
                    }
            	}
            } else {
                // A childless element has no node value, so this yields null.
                value = node.getNodeValue();
            }
        }
        System.out.println("Get Node Value from XPath(" + x_path + ") : " + value );

        return value;
    }

   /**
    * Node(Element)의 Attribute 값 추출
    * @param x_path 대상 Node 의 XPath
    * @param attr 대상 속성(Attribute)의 이름
    */
    public String getAttr(String x_path, String attr) throws TransformerException {
        NodeList nodes = XPathAPI.selectNodeList(document, x_path);
        String value = null;
        Node anode;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // Matches must be elements; getAttributes is null for other node types. The last match
            // having the attribute wins.
            NamedNodeMap map = node.getAttributes();
            anode = map.getNamedItem(attr);
            if (anode != null) {
                value = anode.getNodeValue();
            }
        }
        return value;
    }

   /**
    * Node(Element)의 Attribute 를 파라메타로 넘어온 String값으로 설정
    * @param x_path 대상 Node 의 XPath
    * @param attr 대상 속성(Attribute)의 이름
    * @param value Attribute 에 설정하고자 하는 String 값
    */
    public void setAttr(String x_path, String attr, String value) throws TransformerException {
        NodeList nodes = XPathAPI.selectNodeList(document, x_path);
        Node anode;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            NamedNodeMap map = node.getAttributes();
            anode = map.getNamedItem(attr);
            // Creating a missing attribute needs the match to be an element.
            if (anode == null) {
                ((Element) node).setAttribute(attr, value);
            } else {
                anode.setNodeValue(value);
            }
        }
    }

   /**
    * XML Document 객체를 파일로 저장하기
    * @param filePath 저장하고자하는 XML 문서의 File 명
    */
    public void write(String filePath) throws Exception {
    	DOMSource source = new DOMSource(document);
    	StreamResult result = new StreamResult(new File(filePath));
    	transformer.transform(source, result);
    }

   /**
    * XML Document 객체를 문자열로  반환하기
    */
    public String toString() {
    	StringWriter sw = new StringWriter();
    	try {
    		DOMSource source = new DOMSource(document);
    		StreamResult result = new StreamResult(sw);

    		transformer.transform(source, result);
    	} catch (TransformerException ex) {
    		ex.printStackTrace();
    	}
    	return sw.toString();
    }

    /**
     * Reads only direct "property" children of the root. type names a class with a public String
     * constructor: java.lang.Integer with text "42" gives Integer 42. Failed entries are printed
     * and skipped; a repeated name keeps the last.
     */
    public java.util.Map getProperties() {
        java.util.Map map = new java.util.HashMap();

        Element[] list = this.getChildrenByName(this.document.getDocumentElement(), "property");

        for (int i = 0; i < list.length; i++) {
            String name = list[i].getAttribute("name");
            String type = list[i].getAttribute("type");
            String valueString = getText(list[i]);

            Object value;
            try {
                Class cls = Class.forName(type);
                Class[] paramTypes = new Class[] { String.class };
                Constructor constructor = cls.getConstructor(paramTypes);
                Object[] args = new Object[] { valueString };
                value = constructor.newInstance(args);
                map.put(name, value);
            } catch (Exception e) {
            	System.out.println("Unable to parse property '" + name + "'='" + valueString + "': " + e);
            }
        }

        return map;
    }

    /**
     * Returns the single child element of the specified parent element with the
     * passed in name.
     *
     * @throws IllegalStateException if there is are multiple child elements
     *          represented by the <code>name</code>
     */
    public Element getChildByName(Element e, String name) {
        Element[] list = getChildrenByName(e, name);
        // No match gives null and more than one throws.
        if (list.length == 0) {
            return null;
        } else if (list.length > 1) {
            throw new IllegalStateException("Too many (" + list.length + ") '" + name + "' elements found!");
        }

        return list[0];
    }

    /**
     * Returns an array of child elements of the parent with the passed in name
     *
     * @param e parent element
     * @param name child element name
     * @return matching child elements
     */
    public Element[] getChildrenByName(Element e, String name) {
    	NodeList nl = e.getChildNodes();
        int max = nl.getLength();

        LinkedList list = new LinkedList();
        for (int i = 0; i < max; i++) {
            Node n = nl.item(i);

            // Only direct children, compared by qualified name, so a prefixed child needs its
            // prefix in name.
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name)) {
                list.add(n);
            }

        }

        return (Element[])list.toArray(new Element[list.size()]);
    }

    public String getText(Element e) {
        NodeList nl = e.getChildNodes();
        int max = nl.getLength();

        for (int i = 0; i < max; i++) {
            Node n = nl.item(i);

            // Only the first direct text node is returned; text after a child element and CDATA
            // are skipped, and no text gives an empty string.
            if (n.getNodeType() == Node.TEXT_NODE) {
                return n.getNodeValue();
            }
        }

        return "";
    }
}
