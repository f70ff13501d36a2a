package zenvetia.sgic.xmlmanager.util;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xalan.processor.TransformerFactoryImpl;
import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * 매핑정보(set_ 파일)와 템플릿 XML로 업무 XML을 만든다 (XmlToData의 짝).
 * <p>
 * 매핑정보 한 줄은 code|xpath|length|type|repeat[|retag]|name 이고, 검사는 TokenUtil이 한다.
 * repeat이 maxele인 단축항목은 반복항목(그룹)으로, 템플릿에 있는 원형 하나를 복사해 여러 개를 만든다.
 * max인 단축항목은 그 안의 값이다. 값의 &amp;, &lt;, &gt; 는 XmlToData가 되돌리는 [amp;], [lt;], [gt;]로 쓴다.
 * <p>
 * 반복항목 만들기 (예제 EBY*createXML 참조):
 * <pre>
 * String data = null;
 * 반복: setMaxelementinit(그룹[, data])       최상위 반복항목 하나를 새로 연다 (data: 지금까지 만든 것)
 *       setMaxelementUpdate(단축항목, 값)      그 안의 값
 *       setMaxsubelementinit(하위그룹)         지금 열린 것 바로 안의 반복항목 하나를 연다 (겹쳐 열 수 있음)
 *       setMaxsubelementUpdate(단축항목, 값)   가장 안쪽에 열린 것의 값
 *       setMaxsubelementFinal()                가장 안쪽 것을 닫아 바깥 것에 차례로 붙인다
 *       data = setMaxelementFinal()            최상위 것을 닫고 data + 그 XML 을 돌려준다
 * setMaxaddData(그룹, data)                    모은 것을 문서의 원형 자리에 넣는다
 * </pre>
 * 원형은 문서에 남지 않는다: 하나도 만들지 않은 반복항목은 문서에 없다.
 * 오류는 false(또는 null)와 getErrMessage()로 알린다. 생성자의 오류도 getErrMessage()로 본다.
 */
public class DataToXml {

	String mappingfile = "";
	String templatefile = "";
	String errmessage = "";

	TokenUtil tokenutil = null;
	Document doc = null;
	/**
	 * Not namespace-aware, so node names are qualified names as written. find compares them with
	 * getNodeName.
	 */
	DocumentBuilderFactoryImpl dfactory = new DocumentBuilderFactoryImpl();
	TransformerFactoryImpl tFactory = new TransformerFactoryImpl();

	// 반복항목(maxele) 단축항목 → xpath
	HashMap groups = new LinkedHashMap();
	// 반복항목 → 템플릿의 원형 (복사본)
	HashMap protos = new HashMap();
	// 최상위 반복항목 → 문서 안에서 넣을 자리
	HashMap anchors = new HashMap();

	// 열린 최상위 반복항목, 그 안에 열린 하위 반복항목들, setMaxelementinit으로 받은 누적 데이터
	Level main = null;
	/**
	 * Used as a stack: the last entry is the innermost open group.
	 */
	ArrayList subs = new ArrayList();
	String maxdata = null;

	// 만들고 있는 반복항목 하나: 단축항목, 경로, 원형에서 복사한 엘리먼트, 바로 안쪽 반복항목의 자리
	static class Level {
		String code;
		String xpath;
		Element node;
		HashMap anchors = new HashMap();
	}

	/**
	 * @param mappingfile set_ 매핑정보 파일 (평문 또는 Base64)
	 * @param templatefile 템플릿 XML 파일
	 */
	public DataToXml(String mappingfile, String templatefile) {
		this.mappingfile = mappingfile;
		this.templatefile = templatefile;
		try {
			// 외부 엔티티와 외부 DTD는 읽지 않는다
			dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			doc = dfactory.newDocumentBuilder().parse(new File(templatefile));
		} catch (Exception e) {
			errmessage = templatefile + " 템플릿 XML 파일을 읽을 수 없습니다.\n" + e.toString();
			return;
		}
		tokenutil = new TokenUtil(mappingfile, templatefile);
		if (!tokenutil.getErrMessage().equals("")) {
			errmessage = tokenutil.getErrMessage();
			return;
		}
		if (tokenutil.idlist.isEmpty()) {
			errmessage = mappingfile + " 매핑정보 파일을 읽을 수 없거나 단축항목이 없습니다.";
			return;
		}
		try {
			// 반복항목을 모으고, 그 원형을 떼어 둔다
			for (int i = 0; i < tokenutil.idlist.size(); i++) {
				String code = (String) tokenutil.idlist.get(i);
				// This is true for maxele codes, and afterwards getXpath() returns that code's
				// path.
				if (tokenutil.istempxathcheck(code))
					groups.put(code, tokenutil.getXpath());
			}
			// Clears messages that istempxathcheck left for non-group codes, so they are not read
			// as a constructor error.
			tokenutil.errmessage = "";
			Iterator it = groups.keySet().iterator();
			while (it.hasNext()) {
				String code = (String) it.next();
				Element e = find(doc, (String) groups.get(code));
				if (e == null) {
					errmessage = templatefile + " 템플릿에 " + code + " 반복항목의 경로가 없습니다. 현재매핑값: " + groups.get(code);
					return;
				}
				// The deep clone is taken before cut, so nested prototypes stay inside it. open()
				// cuts them out of each copy.
				protos.put(code, e.cloneNode(true));
			}
			// Top-level prototypes leave the document here. Each leaves an empty text mark where
			// instances will go.
			cut(doc, "", anchors);
		} catch (Exception e) {
			errmessage = mappingfile + ", " + templatefile + " 반복항목 설정 오류\n" + e.toString();
		}
	}

	/** 에러 메시지 ("" = 정상) */
	public String getErrMessage() {
		return errmessage;
	}

	/** 일반(반복하지 않는) 단축항목의 값을 넣는다 */
	public boolean setData(String code, String value) throws Exception {
		if (!check(code, value))
			return false;
		if (tokenutil.isrepeat()) {
			errmessage = code + " 단축항목은 반복항목 안의 값입니다. setMaxelementUpdate() 또는 setMaxsubelementUpdate()를 사용하세요.";
			return false;
		}
		return put(null, code, value);
	}

	/** 최상위 반복항목 하나를 새로 연다 (처음) */
	public boolean setMaxelementinit(String code) throws Exception {
		return setMaxelementinit(code, null);
	}

	/** 최상위 반복항목 하나를 새로 연다. data: 앞서 setMaxelementFinal()이 돌려준 값 */
	public boolean setMaxelementinit(String code, String data) throws Exception {
		String xpath = group(code);
		if (xpath == null)
			return false;
		// Only top-level groups have an anchor in the document map.
		if (!anchors.containsKey(code)) {
			errmessage = code + " 단축항목은 다른 반복항목 안의 반복항목입니다. setMaxsubelementinit()을 사용하세요.";
			return false;
		}
		// Opening a new top-level group drops any unfinished one and its open subgroups.
		main = open(code, xpath);
		subs.clear();
		maxdata = data;
		return true;
	}

	/** 열린 최상위 반복항목 안의 값 */
	public boolean setMaxelementUpdate(String code, String value) throws Exception {
		if (main == null) {
			errmessage = "setMaxelementinit() 호출 후 setMaxelementUpdate() 사용하세요.";
			return false;
		}
		// check must run first, because put reads the path check left in tokenutil.
		return check(code, value) && put(main, code, value);
	}

	/** 가장 안쪽에 열린 반복항목 바로 안의 반복항목 하나를 연다 */
	public boolean setMaxsubelementinit(String code) throws Exception {
		if (main == null) {
			errmessage = "setMaxelementinit() 호출 후 setMaxsubelementinit() 사용하세요.";
			return false;
		}
		String xpath = group(code);
		if (xpath == null)
			return false;
		Level parent = inner();
		// Only a group directly inside the innermost open level is accepted.
		if (!parent.anchors.containsKey(code)) {
			errmessage = code + " 단축항목은 " + parent.code + " 반복항목 바로 안의 반복항목이 아닙니다.";
			return false;
		}
		subs.add(open(code, xpath));
		return true;
	}

	/** 가장 안쪽에 열린 하위 반복항목 안의 값 */
	public boolean setMaxsubelementUpdate(String code, String value) throws Exception {
		if (subs.isEmpty()) {
			errmessage = "setMaxsubelementinit() 호출 후 setMaxsubelementUpdate() 사용하세요.";
			return false;
		}
		return check(code, value) && put(inner(), code, value);
	}

	/** 가장 안쪽 하위 반복항목을 닫아 바깥 것에 붙이고, 그 XML을 돌려준다 (잘못 부르면 null) */
	public String setMaxsubelementFinal() throws Exception {
		if (subs.isEmpty()) {
			errmessage = "setMaxsubelementinit() 호출 후 setMaxsubelementFinal() 사용하세요.";
			return null;
		}
		Level l = (Level) subs.remove(subs.size() - 1);
		// After the removal, inner() is the enclosing level, so the closed group attaches there.
		place((Node[]) inner().anchors.get(l.code), l.node);
		return serialize(l.node);
	}

	/** 최상위 반복항목을 닫고 누적 데이터 + 그 XML 을 돌려준다 (잘못 부르면 null) */
	public String setMaxelementFinal() throws Exception {
		if (main == null || !subs.isEmpty()) {
			errmessage = "setMaxelementinit() 호출 후, 열린 하위 반복항목을 모두 setMaxsubelementFinal()로 닫고 setMaxelementFinal() 사용하세요.";
			return null;
		}
		// Example: maxdata "<g>1</g>" plus this "<g>2</g>" returns "<g>1</g><g>2</g>".
		String data = (maxdata == null ? "" : maxdata) + serialize(main.node);
		main = null;
		maxdata = null;
		return data;
	}

	/** setMaxelementFinal()로 모은 반복항목들을 문서의 원형 자리에 넣는다 */
	public boolean setMaxaddData(String code, String data) throws Exception {
		if (group(code) == null)
			return false;
		Node[] at = (Node[]) anchors.get(code);
		if (at == null) {
			errmessage = code + " 단축항목은 다른 반복항목 안의 반복항목입니다. setMaxsubelementFinal()로 붙이세요.";
			return false;
		}
		Document frag = null;
		try {
			// Accumulated data holds several sibling elements, so it needs one root to parse. Null
			// data adds nothing.
			frag = dfactory.newDocumentBuilder().parse(new InputSource(new StringReader("<data>" + (data == null ? "" : data) + "</data>")));
		} catch (Exception e) {
			errmessage = code + " 반복항목 데이터가 XML이 아닙니다. setMaxelementFinal()이 돌려준 값을 넣으세요.\n" + e.toString();
			return false;
		}
		// Only element children are taken. Whitespace between them is dropped, and place supplies
		// its own.
		for (Node n = frag.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				place(at, doc.importNode(n, true));
		return true;
	}

	/** 만든 문서 (UTF-8 선언 포함). 필수 항목이 빠졌으면 문서는 주고 getErrMessage()에 알린다 */
	public String getxmlData() {
		if (doc == null)
			return null;
		// Missing required values set the message, but the document is still returned.
		if (!tokenutil.getnecessarylist().isEmpty())
			errmessage = tokenutil.getnecessarylist() + " 단축항목은 필수 항목입니다. 값을 입력하세요.";
		try {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + serialize(doc);
		} catch (Exception e) {
			errmessage = e.toString();
			return null;
		}
	}

	// 매핑정보에 있는 단축항목인지
	private boolean isCode(String code) {
		if (tokenutil.idlist.contains(code))
			return true;
		errmessage = code + " 단축항목이 매핑정보에 없습니다.\n다시 확인하시기 바랍니다.";
		return false;
	}

	// 값 검사 (TokenUtil: 경로, 길이, 타입, 필수). 통과하면 tokenutil.getXpath()가 그 경로
	private boolean check(String code, String value) throws Exception {
		if (!isCode(code))
			return false;
		if (value == null) {
			errmessage = code + " 단축항목의 값이 null 입니다.";
			return false;
		}
		tokenutil.errmessage = "";
		if (tokenutil.isinputcheck(code, value))
			return true;
		errmessage = tokenutil.getErrMessage();
		if (errmessage.equals(""))
			errmessage = code + " 단축항목을 검사할 수 없습니다.";
		return false;
	}

	// 반복항목(maxele)이면 그 경로, 아니면 null과 메시지
	private String group(String code) throws Exception {
		if (!isCode(code))
			return null;
		if (groups.containsKey(code))
			return (String) groups.get(code);
		tokenutil.errmessage = "";
		tokenutil.istempxathcheck(code);
		errmessage = tokenutil.getErrMessage();
		return null;
	}

	// 검사를 마친 값을 level(null = 문서) 안의 경로에 넣는다
	private boolean put(Level level, String code, String value) {
		String xpath = tokenutil.getXpath();
		Element e = null;
		if (level == null)
			e = find(doc, xpath);
		else if (xpath.startsWith(level.xpath + "/"))
			e = find(level.node, xpath.substring(level.xpath.length()));
		if (e == null) {
			errmessage = code + " 단축항목은 " + (level == null ? "문서" : level.code + " 반복항목") + " 안에 바로 있는 값이 아닙니다. 현재매핑값: " + xpath;
			return false;
		}
		// Existing content is removed, so a second value for the same code replaces the first.
		while (e.getFirstChild() != null)
			e.removeChild(e.getFirstChild());
		// Example: "a<b&c" is stored as "a[lt;]b[amp;]c", leaving no characters for the serializer
		// to escape.
		e.appendChild(doc.createTextNode(value.replace("&", "[amp;]").replace("<", "[lt;]").replace(">", "[gt;]")));
		return true;
	}

	// 가장 안쪽에 열린 반복항목
	private Level inner() {
		return subs.isEmpty() ? main : (Level) subs.get(subs.size() - 1);
	}

	// 반복항목 하나를 원형에서 새로 만든다
	private Level open(String code, String xpath) {
		Level l = new Level();
		l.code = code;
		l.xpath = xpath;
		// Each instance is a fresh copy of the template prototype, so no values carry over from
		// earlier instances.
		l.node = (Element) ((Node) protos.get(code)).cloneNode(true);
		// Nested prototypes are cut from this copy, with anchors recorded relative to it.
		cut(l.node, xpath, l.anchors);
		return l;
	}

	// node(경로 xpath, 문서면 "") 바로 안쪽 반복항목의 원형을 떼어 내고
	// 그 자리 { 부모, 표시(빈 텍스트), 앞의 공백, 마지막으로 넣은 것 }을 at에 둔다
	private void cut(Node node, String xpath, HashMap at) {
		Iterator it = groups.keySet().iterator();
		while (it.hasNext()) {
			String code = (String) it.next();
			String gx = (String) groups.get(code);
			// Only groups whose nearest enclosing group is xpath ("" for the document) are handled
			// at this level.
			if (!outer(gx).equals(xpath))
				continue;
			// For the document, xpath is "", so the whole path is used and find starts at the root
			// element.
			Element e = find(node, gx.substring(xpath.length()));
			if (e == null)
				continue;
			Node ws = e.getPreviousSibling();
			// Indentation is remembered only when the previous sibling is whitespace-only text.
			if (ws != null && (ws.getNodeType() != Node.TEXT_NODE || !ws.getNodeValue().trim().equals("")))
				ws = null;
			// Instances are inserted before this mark, so they keep the prototype's position and
			// their own order.
			Node mark = e.getParentNode().insertBefore(doc.createTextNode(""), e);
			at.put(code, new Node[] { e.getParentNode(), mark, ws, null });
			e.getParentNode().removeChild(e);
		}
	}

	// 만든 반복항목을 자리에 넣는다. 두 번째부터는 원형 앞에 있던 줄바꿈과 들여쓰기를 앞에 둔다
	private void place(Node[] at, Node node) {
		// The first instance reuses the whitespace already in place. Later ones copy it, e.g. "\n
		// <g/>" becomes "\n  <g/>\n  <g/>".
		if (at[3] != null && at[2] != null)
			at[0].insertBefore(at[2].cloneNode(false), at[1]);
		at[0].insertBefore(node, at[1]);
		at[3] = node;
	}

	// 경로 gx를 감싸는 가장 안쪽 반복항목의 경로 ("" = 없음)
	private String outer(String gx) {
		String o = "";
		Iterator it = groups.values().iterator();
		while (it.hasNext()) {
			String x = (String) it.next();
			// The longest prefix is the innermost group. The "/" stops /a/bc from matching /a/b.
			if (gx.startsWith(x + "/") && x.length() > o.length())
				o = x;
		}
		return o;
	}

	// 경로(/a/b/c, 태그의 qName)의 첫 엘리먼트. from이 문서면 뿌리부터, 엘리먼트면 그 자식부터
	private Element find(Node from, String xpath) {
		// Empty tokens are skipped, so the leading "/" is harmless. Any missing step gives null.
		StringTokenizer st = new StringTokenizer(xpath, "/");
		Node node = from;
		while (node != null && st.hasMoreTokens()) {
			String tag = st.nextToken();
			node = node.getFirstChild();
			// Only the first child with the exact name is followed at each step.
			while (node != null && !(node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(tag)))
				node = node.getNextSibling();
		}
		return (Element) node;
	}

	// 노드의 XML (선언 없이)
	private String serialize(Node node) throws Exception {
		// A new Transformer is made on every call.
		Transformer transformer = tFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(node), new StreamResult(writer));
		return writer.toString();
	}
}
