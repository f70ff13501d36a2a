package zenvetia.sgic.xml.canonicalization;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

import javax.xml.crypto.NodeSetData;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Canonical XML 1.0 (inclusive, 주석 제외 "C14N" / 주석 포함 "C14NwithComments") 변환 클래스.
 * 문서 전체(setDataXML) 또는 요소 하나의 부분집합(setXPathDataXML)을 정규화한다.
 * 부분집합은 상위 요소에서 물려받은 네임스페이스 선언(xmlns:p="uri" 문자열의 Stack, 가까운 상위 먼저)을
 * 시작 요소에 얹어서, 원래 문서 안에 있던 그 요소를 정규화한 것과 같은 결과를 낸다.
 * 정규화 자체는 JDK 의 javax.xml.crypto C14N 변환에 넘긴다. 실패는 예외가 아니라 false 로 알린다.
 */
public class CanonicalizationXML {

	/**
	 * DOM puts every xmlns and xmlns:p attribute in this namespace when parsing is
	 * namespace-aware. This is how declarations are told apart from ordinary attributes.
	 */
	private static final String XMLNS_URI = "http://www.w3.org/2000/xmlns/";

	/** SignXml / VrfSignXml 이 스택에 넣는 서명 네임스페이스와 같은 선언 */
	private static final String[] SIGN_NAMESPACE = {
			"xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\"",
			"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" };

	private String algo = null;
	private String startname = null;
	/**
	 * Entries are "xmlns:p=\"uri\"" strings with the nearest ancestor first. setXPathDataXML
	 * treats null as an empty stack.
	 */
	private Stack namespacestack = null;

	/** 정규화 결과 (UTF-8) */
	private byte[] canonical = new byte[0];

	public CanonicalizationXML(String algo) {
		this.algo = algo;
	}

	public CanonicalizationXML(String algo, String startname, Stack namespacestack) {
		this.algo = algo;
		this.startname = startname;
		this.namespacestack = namespacestack;
	}

	/**
	 * 문서 전체를 정규화한다.
	 * SignXml.getSign 은 ds 접두어를 선언하지 않은 SignedInfo 만 넘기므로, 파싱에 실패하면
	 * ds, xsi 를 선언한 상위 요소 안에 있는 것으로 보고 한 번 더 정규화한다.
	 */
	public boolean setDataXML(StringBuffer data, CanonicalizationXML c14n) {
		if (data == null)
			return false;
		// The retry runs only when this first pass fails. It goes through the subset path, and
		// with startname null it starts at the first element.
		if (canonicalize(data.toString(), null))
			return true;
		Stack sign = new Stack();
		sign.push(SIGN_NAMESPACE[0]);
		sign.push(SIGN_NAMESPACE[1]);
		return canonicalize(data.toString(), sign);
	}

	/** startname 요소를 시작으로 하는 부분집합을 스택의 네임스페이스를 물려받은 채로 정규화한다. */
	public boolean setXPathDataXML(String data, CanonicalizationXML c14n) {
		// A null stack still becomes a Stack, so the data is always wrapped and a start element is
		// picked. The whole-document path is never taken here.
		return canonicalize(data, namespacestack == null ? new Stack() : namespacestack);
	}

	public String getCanonicalizationAlgorithmImplCanonicalXML() {
		return new String(canonical, StandardCharsets.UTF_8);
	}

	public String getCanonicalizationAlgorithmImplCanonicalXMLUTF() {
		return new String(canonical, StandardCharsets.UTF_8);
	}

	public byte[] getCanonicalizationAlgorithmImplCanonicalXMLUTFByte() {
		return canonical;
	}

	/**
	 * ns 가 null 이면 문서 전체, 아니면 ns 의 선언을 가진 임시 상위 요소로 감싸서 시작 요소의 부분집합을 정규화한다.
	 */
	private boolean canonicalize(String data, Stack ns) {
		// Cleared first so that a false result always leaves an empty result (length 0, "").
		canonical = new byte[0];
		String uri = null;
		if ("C14N".equals(algo))
			uri = CanonicalizationMethod.INCLUSIVE;
		else if ("C14NwithComments".equals(algo))
			uri = CanonicalizationMethod.INCLUSIVE_WITH_COMMENTS;
		// Only the two inclusive names are accepted. Any other value gives false, including null
		// and the exclusive C14N URI.
		if (uri == null || data == null)
			return false;

		try {
			// 문자열을 Reader 로 파싱한다: 선언된 encoding(Transformer 는 늘 EUC-KR)과 상관없이 글자가 그대로 들어간다.
			if (data.startsWith("\uFEFF"))
				data = data.substring(1);
			Node top = null;
			if (ns == null) {
				top = parse(data);
			} else {
				Element wrapper = parse(wrap(data, ns)).getDocumentElement();
				Element start = null;
				if (startname != null) {
					// This matches the qualified name as written, such as "p:sel", and takes the
					// first match in document order.
					NodeList named = wrapper.getElementsByTagName(startname);
					if (named.getLength() > 0)
						start = (Element) named.item(0);
				}
				// VrfSignXml 은 접두어 없는 Signature 에 "null:SignedInfo" 를 넘긴다: 그때는 첫 요소
				for (Node n = wrapper.getFirstChild(); start == null && n != null; n = n.getNextSibling()) {
					if (n.getNodeType() == Node.ELEMENT_NODE)
						start = (Element) n;
				}
				// A wrapper with no element child at all gives false.
				if (start == null)
					return false;
				// 물려받은 선언을 시작 요소에 옮긴다. 자신의 선언, 그다음 가까운 상위의 선언이 우선한다.
				for (Node p = start.getParentNode(); p instanceof Element; p = p.getParentNode()) {
					NamedNodeMap decl = p.getAttributes();
					for (int i = 0; i < decl.getLength(); i++) {
						Node a = decl.item(i);
						// The walk goes nearest parent first and skips prefixes start already has.
						// Its own and the nearest declaration win, and the wrapper's stack
						// declarations come last.
						if (XMLNS_URI.equals(a.getNamespaceURI()) && !start.hasAttributeNS(XMLNS_URI, a.getLocalName()))
							start.setAttributeNS(XMLNS_URI, a.getNodeName(), a.getNodeValue());
					}
				}
				top = start;
			}

			// Holds each node, then its attributes, then its children. The wrapper is never added,
			// so only start and its subtree are output.
			final ArrayList nodes = new ArrayList();
			collect(top, nodes);
			NodeSetData set = new NodeSetData() {
				public Iterator iterator() {
					return nodes.iterator();
				}
			};
			CanonicalizationMethod method = XMLSignatureFactory.getInstance("DOM")
					.newCanonicalizationMethod(uri, (C14NMethodParameterSpec) null);
			InputStream in = ((OctetStreamData) method.transform(set, null)).getOctetStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// The loop stops at the end of stream (-1).
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			canonical = out.toByteArray();
			return true;
		} catch (Exception e) {
			canonical = new byte[0];
			return false;
		}
	}

	private Document parse(String data) throws Exception {
		DocumentBuilderFactoryImpl dfactory = new DocumentBuilderFactoryImpl();
		// Required so that xmlns attributes carry XMLNS_URI, which hasAttributeNS and the copy
		// loop depend on.
		dfactory.setNamespaceAware(true);
		// 외부 엔티티 및 외부 DTD 로딩 차단
		dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dfactory.setFeature(javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true);
		javax.xml.parsers.DocumentBuilder builder = dfactory.newDocumentBuilder();
		// 오류는 표준 출력에 쓰지 않고 예외로만 받는다
		builder.setErrorHandler(new DefaultHandler());
		return builder.parse(new InputSource(new StringReader(data)));
	}

	/** XML 선언을 떼고, 스택의 선언(접두어마다 처음 것 = 가장 가까운 상위)을 가진 요소로 감싼다. */
	private static String wrap(String data, Stack ns) {
		String body = data.trim();
		// The check needs whitespace after "<?xml", so a processing instruction such as
		// "<?xml-stylesheet" is not stripped.
		if (body.startsWith("<?xml") && body.length() > 5 && Character.isWhitespace(body.charAt(5)))
			body = body.substring(body.indexOf("?>") + 2);
		StringBuffer tag = new StringBuffer("<CanonicalizationXML");
		ArrayList names = new ArrayList();
		for (int i = 0; i < ns.size(); i++) {
			String d = String.valueOf(ns.get(i)).trim();
			int eq = d.indexOf('=');
			int q1 = d.indexOf('"');
			int q2 = d.lastIndexOf('"');
			// Entries not shaped like xmlns...="..." are skipped, and so is any entry whose first
			// quote comes before the '='.
			if (!d.startsWith("xmlns") || eq < 0 || q1 < eq || q2 <= q1)
				continue;
			String name = d.substring(0, eq).trim();
			// The first entry per name wins, so for "xmlns:q=urn:q" then "xmlns:q=urn:q0" the
			// wrapper gets urn:q.
			if (names.contains(name))
				continue;
			names.add(name);
			String value = d.substring(q1 + 1, q2);
			// & is escaped first, so the &lt; and &quot; added afterwards are not escaped again.
			tag.append(' ').append(name).append("=\"")
					.append(value.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll("\"", "&quot;"))
					.append('"');
		}
		return tag.append('>').append(body).append("</CanonicalizationXML>").toString();
	}

	/** 노드와 그 속성, 자손 모두 (XPath 노드집합) */
	private static void collect(Node node, ArrayList nodes) {
		nodes.add(node);
		NamedNodeMap atts = node.getAttributes();
		for (int i = 0; atts != null && i < atts.getLength(); i++)
			nodes.add(atts.item(i));
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
			collect(n, nodes);
	}
}
