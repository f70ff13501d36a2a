package zenvetia.sgic.xml.transform;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.StringWriter;
import java.util.Stack;

import javax.xml.XMLConstants;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xalan.processor.TransformerFactoryImpl;
import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.apache.xpath.XPathAPI;
import org.apache.xpath.domapi.XPathEvaluatorImpl;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;
import org.w3c.dom.xpath.XPathEvaluator;
import org.w3c.dom.xpath.XPathNSResolver;
import org.w3c.dom.xpath.XPathResult;
import org.xml.sax.InputSource;
import zenvetia.sgic.xml.util.XmlUtil;

/**
 * Runs an XPath over a signed document and keeps, across calls, the first selected node and the
 * namespace declarations found on it and its ancestors; the stacks and currentElement are never
 * cleared, so each call adds to them.
 */
public class XPathExpressions {

	// 서명문서에 대한 Encoding setting 입니다.
	public String sign_encoding = "EUC-KR";

	public XPathExpressions(){
	}

	public XPathExpressions(String sign_encoding){
		this.sign_encoding = sign_encoding;
        s = "<?xml version=\"1.0\" encoding=\"" + sign_encoding + "\"?>\n";
	}


	/**
	 * Initialised with the field default encoding; the one-argument constructor rebuilds it after
	 * assigning sign_encoding, otherwise the declaration would still name the default.
	 */
	private String s = "<?xml version=\"1.0\" encoding=\"" + sign_encoding + "\"?>\n";

	protected Node transnode = null;
	protected Stack namespacestack = new Stack();
	protected Stack signstack = new Stack();
	protected Stack rootstack = new Stack();
	protected String currentElement = "<";
	protected boolean nodeset_check = false;

	/**
	 * @param xpath_node
	 *            XPath 실행결과의 Node
	 */
	private void setNode(Node xpath_node){
		transnode = xpath_node;
	}

	/**
	 * XPath의 실행결과의 Node를 반환한다.
	 *
	 * @return XPath 실행결과 Node
	 */
	private Node getNode(){
		return transnode;
	}

	/**
	 * XPath 실행결과 Node 의 상위 Node 들에서 수집한 Namespace 를 반환합니다.
	 * @return 상위 Node 들의 Namespace
	 */
	public Stack getNamespace(){
		return namespacestack;
	}

	/**
	 * 서명문서의 최상위 라인의 namespace 값을 포함해서 반환을 합니다.
	 * 현재시점에서 root 라인과 XPath 실행결과 모두를 담고 있습니다.
	 * @return root 라인과 XPath 실행결과에 대한 namespace
	 */
	public Stack getSignNamespace(){
		return signstack;
	}


	/**
	 * 마지막 XPath 실행결과가 텍스트 노드였는지 여부를 반환한다.
	 * 텍스트 노드일 경우에만 true 값을 반환합니다.
	 * @return 텍스트 노드 여부
	 */
	public boolean getNodeSetCheck(){
		return nodeset_check;
	}

	/**
	 * XPath 실행결과 Node 와 그 상위 Node 들에서 Namespace 를 수집합니다.
	 */
	private void setNamespace() {
		Node tmp_node = null;
		tmp_node = getNode();
		boolean init_check = true;
		// Appends to the value left by earlier calls, so a second call yields "<" plus both node
		// names.
		currentElement +=  tmp_node.getNodeName();
		// Walks up to the document node; if no element was selected, getNode() is null and this
		// throws, which the callers turn into a null result.
		while(!tmp_node.getNodeName().equals("#document")){
			NamedNodeMap namenodemap = tmp_node.getAttributes();
			for(int i=0;i< namenodemap.getLength();i++){
				Node testnode = namenodemap.item(i);
				String namespace = "";
				if(testnode.getNodeName().indexOf("xmlns") > -1){
					namespace = testnode.getNodeName() + "=\"" + testnode.getNodeValue() + "\"";
					// Root 라인에 대한 Namespace 검색
					if(init_check){
						if(rootstack.search(namespace) == -1){
							rootstack.push(namespace);
							signstack.push(namespace);
						}
					}else{
						if(rootstack.search(namespace) == -1 &&
								namespacestack.search(namespace) == -1){
							namespacestack.push(namespace);
							signstack.push(namespace);
						}
					}
				}
			}
			tmp_node = tmp_node.getParentNode();
			init_check = false;
		}
	}


	/**
	 * Node 정보가 순수 텍스트 노드인지 확인한다.
	 *
	 * @param n
	 *            Node 정보
	 * @return 텍스트 노드 여부
	 */
	boolean isTextNode(Node n) {
		if (n == null)
			return false;
		short nodeType = n.getNodeType();
		if (nodeType == Node.CDATA_SECTION_NODE
				|| nodeType == Node.TEXT_NODE) {
			return true;
		}
		return false;
	}


	/**
	 * Returns the serialized element results, the text of the first text result, or null on any
	 * failure including an empty selection.
	 */
	public String getXPathResult(String xmlData, String xPathExpression) {
		// XML 선언이 없으면 추가한다.
		if (!XmlUtil.hasDeclaration(xmlData)) {
			// A declaration is prepended so the parser decodes the bytes with sign_encoding; the
			// same encoding must be used in getBytes below or non-ASCII text is misread.
			xmlData = s + xmlData;
		}

		try {
			InputSource in = null;

            // The bytes are made in sign_encoding, the encoding the declaration names.
            in = new InputSource(new ByteArrayInputStream(xmlData.getBytes(sign_encoding)));

			// DOM Document 생성
			DocumentBuilderFactoryImpl dfactory = new DocumentBuilderFactoryImpl();
			// 외부 엔티티 및 외부 DTD 로딩 차단
			dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dfactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            Document doc = dfactory.newDocumentBuilder().parse(in);

			// XPath 실행결과 Transform 수행
			TransformerFactoryImpl tFactory = new TransformerFactoryImpl();
			javax.xml.transform.Transformer transformer = tFactory.newTransformer();
			transformer.setOutputProperty("omit-xml-declaration", "yes");

			// 객체 수행 정보 생성
			NodeIterator nodeIterator = XPathAPI.selectNodeIterator(doc,
					xPathExpression);

			StringWriter finalResult = new StringWriter();
			StreamResult resultWrapper = new StreamResult(finalResult);

			// NodeIterator 객체를 수행한다.
			Node currentNode;
			int count = 0;

			while ((currentNode = nodeIterator.nextNode()) != null) {
				// Assignment, not comparison: the flag records whether the current node is text.
				// On the first text node the adjacent text and CDATA siblings are joined and
				// returned at once, skipping setNamespace.
				if (nodeset_check = isTextNode(currentNode)) {
					StringBuffer sb = new StringBuffer(currentNode
							.getNodeValue());
					for (Node nn = currentNode.getNextSibling(); isTextNode(nn); nn = nn
							.getNextSibling()) {
						sb.append(nn.getNodeValue());
					}
					return sb.toString();
				} else {
					// count is incremented once a node is stored, so the first non-text node
					// is kept.
					if (count == 0) {
						setNode(currentNode);
						count++;
					}
					// All selected nodes are serialized into one writer, with no separator between
					// them.
					transformer.transform(new DOMSource(currentNode),
							resultWrapper);
				}
			}
			setNamespace();

			return finalResult.toString();

		} catch (Exception e) {
			return null;
		}
	}


	/**
	 * XPath를 수행한다.
	 *
	 * @param xmlData
	 *            전자서명 데이터
	 * @param xPathExpression
	 *            XPath 수행 문자열
	 * @return XPath 수행 결과
	 */
	public String getXPathPrefixResult(String xmlData, String xPathExpression)
			throws EOFException {
		// XML 선언이 없으면 추가한다.
		if (!XmlUtil.hasDeclaration(xmlData)) {
			xmlData = s + xmlData;
		}

		StringWriter finalResult = new StringWriter();
		StreamResult resultWrapper = new StreamResult(finalResult);

		try {

			// This check follows xmlData.indexOf, so a null xmlData throws NullPointerException
			// before reaching it.
			if (xmlData == null || xmlData.length() <= 0
					|| xPathExpression == null || xPathExpression.length() <= 0) {
				return null;
			} else {


				// XPath 실행 문서 설정
				InputSource in = null;

	            in = new InputSource(new ByteArrayInputStream(xmlData.getBytes(sign_encoding)));

				// DOM Document 생성
				DocumentBuilderFactoryImpl dfactory = new DocumentBuilderFactoryImpl();

				// Namespace awareness is needed here because the expression may use prefixes
				// resolved through the resolver below.
				dfactory.setNamespaceAware(true);
				// 외부 엔티티 및 외부 DTD 로딩 차단
				dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				dfactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
				Document doc = dfactory.newDocumentBuilder().parse(in);
				// XPath 실행결과 Transform 수행
				TransformerFactoryImpl tFactory = new TransformerFactoryImpl();
				javax.xml.transform.Transformer serializer = tFactory.newTransformer();

				serializer.setOutputProperty("omit-xml-declaration", "yes");

				XPathEvaluator evaluator = new XPathEvaluatorImpl(doc);

				// get last node
				NodeList nodelist = doc.getElementsByTagName("*");
				Node tempnode = null;

				// The resolver is built from the last element in document order, so only prefixes
				// in scope on that element resolve; an element-free document gives item(-1), which
				// is null.
				tempnode = nodelist.item(nodelist.getLength() - 1);

				XPathNSResolver resolver = evaluator.createNSResolver(tempnode);
				// Type 4 is UNORDERED_NODE_ITERATOR_TYPE, so iterateNext walks the nodes without a
				// guaranteed document order.
				XPathResult result = (XPathResult) evaluator.evaluate(
						xPathExpression, doc, resolver, (short) 4, null);

				Node n;
				int count = 0;
				while ((n = result.iterateNext()) != null) {
					if (nodeset_check = isTextNode(n)) {
						StringBuffer sb = new StringBuffer(n.getNodeValue());
						for (Node nn = n.getNextSibling(); isTextNode(nn); nn = nn
								.getNextSibling()) {
							sb.append(nn.getNodeValue());
						}
						return sb.toString();
					} else {
						if (count == 0) {
							setNode(n);
							count++;
						}
						serializer.transform(new DOMSource(n), resultWrapper);
					}
				}
				setNamespace();

			}

		} catch (Exception e) {
			return null;
		}

		return finalResult.toString();
	}


}
