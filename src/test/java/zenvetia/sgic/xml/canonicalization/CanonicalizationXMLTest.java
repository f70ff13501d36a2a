/*
 * Checks CanonicalizationXML against literal expected strings: whole documents with and without
 * comments, the CanonicalizationXMLOld retry, subsets that inherit a namespace stack, identical
 * SignedInfo bytes across three signing and verifying call shapes, and failures. Each case uses a
 * fresh instance, and every call resets the stored result first.
 */
package zenvetia.sgic.xml.canonicalization;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.Stack;

import org.junit.Test;

public class CanonicalizationXMLTest {

	/** Transformer 가 붙이는 선언 (늘 EUC-KR) */
	private static final String DECL = "<?xml version=\"1.0\" encoding=\"EUC-KR\"?>\n";

	/**
	 * These match the class's SIGN_NAMESPACE, so the setDataXML retry and an explicit stack yield
	 * the same declarations.
	 */
	private static final String DS = "xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\"";
	private static final String XSI = "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"";

	/**
	 * wrap reads from index 0 and keeps the first declaration per prefix, so the first array entry
	 * acts as the nearest ancestor.
	 */
	private static Stack stack(String[] decl) {
		Stack s = new Stack();
		for (int i = 0; i < decl.length; i++)
			s.push(decl[i]);
		return s;
	}

	/** 문서 전체: 주석, 순서가 섞인 속성, 빈 요소, 상위에서 선언된 네임스페이스, 한글 (EUC-KR 로 선언된 문자열) */
	@Test
	public void wholeDocumentWithAndWithoutComments() {
		// The EUC-KR declaration has no effect, since the string is parsed through a Reader.
		String doc = DECL + "<!-- 머리 -->\n<doc xmlns=\"urn:d\" xmlns:a=\"urn:a\">\n"
				+ "   <a:e z=\"3\" b=\"2\" a:y=\"1\" xmlns:a=\"urn:a\"/>\n"
				+ "   <t>한글 &amp; 1 &lt; 2<!-- 안 --><![CDATA[>]]></t>\n</doc>\n<!-- 꼬리 -->";
		// Declaration and out-of-root comments vanish, the redundant xmlns:a on a:e is dropped,
		// attributes sort as b, z, then a:y, empty elements expand and CDATA ">" becomes &gt;.
		String body = "<doc xmlns=\"urn:d\" xmlns:a=\"urn:a\">\n"
				+ "   <a:e b=\"2\" z=\"3\" a:y=\"1\"></a:e>\n"
				+ "   <t>한글 &amp; 1 &lt; 2%s&gt;</t>\n</doc>";

		CanonicalizationXML c14n = new CanonicalizationXML("C14N");
		assertTrue(c14n.setDataXML(new StringBuffer(doc), c14n));
		String plain = String.format(body, "");
		assertEquals(plain, c14n.getCanonicalizationAlgorithmImplCanonicalXML());
		assertArrayEquals(plain.getBytes(StandardCharsets.UTF_8),
				c14n.getCanonicalizationAlgorithmImplCanonicalXMLUTFByte());

		c14n = new CanonicalizationXML("C14NwithComments");
		assertTrue(c14n.setDataXML(new StringBuffer(doc), c14n));
		assertEquals("<!-- 머리 -->\n" + String.format(body, "<!-- 안 -->") + "\n<!-- 꼬리 -->",
				c14n.getCanonicalizationAlgorithmImplCanonicalXML());

		// 다이제스트가 맞지 않을 때의 재시도 (Transformer.getCanonicalizationC14NOld)
		CanonicalizationXMLOld old = new CanonicalizationXMLOld("C14N");
		// CanonicalizationXMLOld delegates to setDataXML, so it must reproduce plain.
		assertTrue(old.setDataXML(new StringBuffer(DECL + plain), old));
		assertEquals(plain, old.getCanonicalizationAlgorithmImplCanonicalXML());
	}

	/** 요소 부분집합은 스택(가까운 상위 먼저)의 선언을 물려받고, 자기 선언이 우선한다 */
	@Test
	public void subsetTakesInheritedNamespaces() {
		// q gets urn:q, not the later urn:q0, and sel's own xmlns:u="urn:u2" beats the inherited
		// urn:u.
		Stack ns = stack(new String[] { "xmlns:q=\"urn:q\"", "xmlns:u=\"urn:u\"", "xmlns=\"urn:def\"",
				"xmlns:p=\"urn:p\"", "xmlns:q=\"urn:q0\"" });
		String sel = "<p:sel Id=\"x\" xmlns:u=\"urn:u2\" b=\"2\"><!--k--><c q:z=\"1\">t</c><d xmlns=\"\"/></p:sel>";
		// Declarations come first, default then p, q, u; d keeps xmlns="" because its parent now
		// has a non-empty default.
		String expected = "<p:sel xmlns=\"urn:def\" xmlns:p=\"urn:p\" xmlns:q=\"urn:q\" xmlns:u=\"urn:u2\" Id=\"x\" b=\"2\">"
				+ "%s<c q:z=\"1\">t</c><d xmlns=\"\"></d></p:sel>";

		CanonicalizationXML c14n = new CanonicalizationXML("C14N", "p:sel", ns);
		assertTrue(c14n.setXPathDataXML(DECL + sel, c14n));
		assertEquals(String.format(expected, ""), c14n.getCanonicalizationAlgorithmImplCanonicalXML());

		c14n = new CanonicalizationXML("C14NwithComments", "p:sel", ns);
		assertTrue(c14n.setXPathDataXML(DECL + sel, c14n));
		assertEquals(String.format(expected, "<!--k-->"), c14n.getCanonicalizationAlgorithmImplCanonicalXML());
	}

	/**
	 * SignedInfo 는 ds 를 선언하지 않은 채로 온다: SignXml.getSignData(스택), SignXml.getSign(스택 없음),
	 * VrfSignXml(접두어 없는 Signature 면 "null:SignedInfo") 이 모두 같은 바이트를 서명/검증해야 한다.
	 */
	@Test
	public void signedInfoSameOnSignAndVerifyPaths() {
		// The leading tab and trailing newline lie outside the element, so no expected result
		// contains them.
		String signedInfo = "\t<ds:SignedInfo>\n\t\t<ds:CanonicalizationMethod Algorithm=\"http://www.w3.org/TR/2001/REC-xml-c14n-20010315\"/>\n\t</ds:SignedInfo>\n";
		String expected = "<ds:SignedInfo " + DS + " " + XSI
				+ ">\n\t\t<ds:CanonicalizationMethod Algorithm=\"http://www.w3.org/TR/2001/REC-xml-c14n-20010315\"></ds:CanonicalizationMethod>\n\t</ds:SignedInfo>";

		CanonicalizationXML sign = new CanonicalizationXML("C14N", "ds:SignedInfo", stack(new String[] { DS, XSI }));
		assertTrue(sign.setXPathDataXML(signedInfo, sign));
		assertEquals(expected, sign.getCanonicalizationAlgorithmImplCanonicalXML());

		CanonicalizationXML bare = new CanonicalizationXML("C14N");
		// The plain parse fails on the undeclared ds prefix, so setDataXML retries inside the ds
		// and xsi declarations.
		assertTrue(bare.setDataXML(new StringBuffer(signedInfo), bare));
		assertEquals(expected, bare.getCanonicalizationAlgorithmImplCanonicalXML());

		// "null:SignedInfo" matches no element, so the wrapper's first child element is used.
		CanonicalizationXML vrf = new CanonicalizationXML("C14N", "null:SignedInfo", stack(new String[] { DS, XSI }));
		assertTrue(vrf.setXPathDataXML(signedInfo, vrf));
		assertArrayEquals(sign.getCanonicalizationAlgorithmImplCanonicalXMLUTFByte(),
				vrf.getCanonicalizationAlgorithmImplCanonicalXMLUTFByte());
	}

	/** 알 수 없는 알고리즘(XmlUtil.replAlgo 의 null 포함)과 깨진 XML 은 예외 없이 false, 결과는 빈 값 */
	@Test
	public void failureGivesFalse() {
		// Only the strings "C14N" and "C14NwithComments" are accepted, so even a canonicalization
		// URI fails.
		String[] algos = { null, "http://www.w3.org/2001/10/xml-exc-c14n#" };
		for (int i = 0; i < algos.length; i++) {
			CanonicalizationXML c14n = new CanonicalizationXML(algos[i]);
			assertFalse(c14n.setDataXML(new StringBuffer("<a/>"), c14n));
			c14n = new CanonicalizationXML(algos[i], "a", new Stack());
			assertFalse(c14n.setXPathDataXML("<a/>", c14n));
			assertEquals("", c14n.getCanonicalizationAlgorithmImplCanonicalXMLUTF());
		}
		CanonicalizationXML c14n = new CanonicalizationXML("C14N");
		// Mismatched tags fail both the plain parse and the namespaced retry, leaving the result
		// empty.
		assertFalse(c14n.setDataXML(new StringBuffer(DECL + "<a><b></a>"), c14n));
		assertEquals(0, c14n.getCanonicalizationAlgorithmImplCanonicalXMLUTFByte().length);
		c14n = new CanonicalizationXML("C14N", "a", new Stack());
		assertFalse(c14n.setXPathDataXML("<a><b></a>", c14n));
	}
}
