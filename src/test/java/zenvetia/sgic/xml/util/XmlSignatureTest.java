/*
 * Runs XmlSignature signing, verification and signature removal on a small document. In it, Child
 * has an Id and escaped attributes and is followed by a comment and an Other element. Each test
 * gets a temporary folder with one certificate set as slot 1 of a secu.cfg, a shared XmlSecu and
 * the document written as EUC-KR. sig() sets up an XmlSignature with C14N, RSA-SHA1 and one
 * reference. assertSigned requires exactly one signature at an expected place and validation by
 * the code itself and by the JDK; its helper jdkValidates is also used by SoapSignatureTest.
 */
package zenvetia.sgic.xml.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.cert.X509Certificate;

import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * XmlSignature 의 서명/검증 작업을 호출하는 쪽처럼 (new XmlSecu(cfg), new XmlSignature(secu), 알고리즘, 참조, 변환, 호출)
 * 돌린다. 문서의 속성값에는 &amp;, &lt;, &quot; 가 들어 있어 서명 결과, 검증, 서명 제거가 이 값을 다시 이스케이프해야 한다.
 */
public class XmlSignatureTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String C14N = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
	static final String ENVELOPED = "http://www.w3.org/2000/09/xmldsig#enveloped-signature";
	/**
	 * The comment node lets algorithms() tell apart canonicalization with and without comments.
	 * p:In is Child's last element, where mode 3 puts the signature.
	 */
	static final String BODY = "<Root xmlns:p=\"urn:p\"><Child Id=\"c1\" q=\"a&amp;b&lt;c&quot;d\">text<p:In>in</p:In></Child>"
			+ "<!-- note --><Other>x</Other></Root>";
	static final String DECL = "<?xml version=\"1.0\" encoding=\"EUC-KR\"?>\n";
	static final String DOC = DECL + BODY;

	TestCerts certs;
	String passwd;
	XmlSecu secu;
	String in;

	@Before
	public void setUp() throws Exception {
		certs = new TestCerts(tmp.newFolder("cert"), "pw-1234");
		passwd = new String(Files.readAllBytes(certs.writePasswd(0).toPath()));
		secu = new XmlSecu(TestCerts.writeCfg(tmp.newFile("secu.cfg"), 0, certs.dir, null).getPath());
		in = file(DOC);
	}

	/** 호출하는 쪽의 준비: 정규화, 서명 알고리즘, 참조 하나 (문서 전체면 enveloped-signature 변환) */
	XmlSignature sig(String uri) throws Exception {
		// Only the whole-document reference, the two-quote string, gets the enveloped-signature
		// transform; an #id reference gets none. Either way setTransformElementFinal closes it.
		XmlSignature s = new XmlSignature(secu);
		s.setCanonicalAlgo(C14N);
		s.setSignatureAlgo("http://www.w3.org/2000/09/xmldsig#rsa-sha1");
		s.addReference(uri);
		if (uri.equals("\"\""))
			s.addTransformElement(ENVELOPED);
		s.setTransformElementFinal();
		return s;
	}

	String file(String xml) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), xml.getBytes("EUC-KR"));
		return f.getPath();
	}

	String out() throws Exception {
		return new File(tmp.getRoot(), "out" + System.nanoTime() + ".xml").getPath();
	}

	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), "EUC-KR");
	}

	/** 서명이 하나, around 자리에 있고, 이 코드의 검증과 JDK 의 XML 서명 검증을 모두 통과한다 */
	void assertSigned(String xml, String around) throws Exception {
		assertNotNull(xml);
		assertTrue(xml, xml.startsWith(DECL));
		// With limit -1, split keeps trailing empty strings, so the piece count minus one is the
		// number of ds:Signature start tags. Exactly one is required.
		assertEquals(xml, 1, xml.split("<ds:Signature ", -1).length - 1);
		assertTrue(xml, xml.contains(around));
		XmlSignature v = new XmlSignature(secu);
		// A fresh instance verifies a file copy, and its error message becomes the assertion text
		// on failure.
		assertTrue(v.getErrorMsg(), v.vrfSignFile(file(xml)));
		assertTrue(jdkValidates(xml));
	}

	static boolean jdkValidates(String xml) throws Exception {
		return jdkValidates(xml, null);
	}

	/** JDK 의 javax.xml.crypto 로 검증 (KeyInfo 의 인증서 공개키로; cid: 참조는 첨부 바이트 cid) */
	static boolean jdkValidates(String xml, final byte[] cid) throws Exception {
		// Parses namespace-aware from EUC-KR bytes. It then marks every Id attribute as an ID, so
		// that #c1, #body or #m1 can be resolved without a schema.
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("EUC-KR")));
		NodeList all = d.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++)
			if (((Element) all.item(i)).hasAttribute("Id"))
				((Element) all.item(i)).setIdAttribute("Id", true);
		final XMLSignatureFactory xf = XMLSignatureFactory.getInstance("DOM");
		// The selector returns the public key of the first X509Certificate in the first X509Data
		// that holds one, so in a chain the first certificate decides. null means no key was
		// found.
		DOMValidateContext c = new DOMValidateContext(new KeySelector() {
			public KeySelectorResult select(javax.xml.crypto.dsig.keyinfo.KeyInfo ki, Purpose p,
					javax.xml.crypto.AlgorithmMethod m, javax.xml.crypto.XMLCryptoContext x) {
				for (Object o : ki.getContent())
					if (o instanceof X509Data)
						for (Object e : ((X509Data) o).getContent())
							if (e instanceof X509Certificate)
								return ((X509Certificate) e)::getPublicKey;
				return null;
			}
		}, d.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature").item(0));
		// Turned off so that the JDK's secure-validation limits do not decide the outcome for the
		// algorithms under test.
		c.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
		// cid: URIs resolve to the given attachment bytes as octet-stream data, and every other
		// URI goes to the JDK's default dereferencer.
		c.setURIDereferencer((r, x) -> r.getURI().startsWith("cid:") ? new javax.xml.crypto.OctetStreamData(new ByteArrayInputStream(cid))
				: xf.getURIDereferencer().dereference(r, x));
		javax.xml.crypto.dsig.XMLSignature sig = xf.unmarshalXMLSignature(c);
		// Each reference is validated on its own so that a failure names its URI, then the overall
		// result is returned.
		for (Object r : sig.getSignedInfo().getReferences())
			assertTrue(((javax.xml.crypto.dsig.Reference) r).getURI(), ((javax.xml.crypto.dsig.Reference) r).validate(c));
		return sig.validate(c);
	}

	/** secu.cfg 자리 1 의 인증서로 파일과 문자열을 루트에, //Root/Child 의 First / NextSibling / Last 에 서명 */
	@Test
	public void signsFileAndStringWithConfiguredCertificate() throws Exception {
		String o = out();
		// With Id s and no position, signFile puts the signature after Other as Root's last child,
		// and signData also ends at Root.
		assertTrue(sig("\"\"").signFile("s", in, o, 1, XmlSecu.SIGN));
		assertSigned(read(o), "</Other><ds:Signature Id=\"s\"");
		assertSigned(sig("\"\"").signData("s", DOC, 1, XmlSecu.SIGN), "</ds:Signature></Root>");
		String[] around = { "<Child Id=\"c1\" q=\"a&amp;b&lt;c&quot;d\"><ds:Signature ", "</Child><ds:Signature ",
				"</p:In><ds:Signature " };
		// Mode 1 puts the signature first in Child, mode 2 right after Child, and mode 3 last in
		// Child after p:In. around is indexed by mode minus one.
		for (int mode = 1; mode <= 3; mode++) {
			o = out();
			assertTrue(sig("\"\"").signFile("s", in, o, 1, 0, "//Root/Child", mode));
			assertSigned(read(o), around[mode - 1]);
			assertSigned(sig("\"\"").signData("s", DOC, 1, 0, "//Root/Child", mode), around[mode - 1]);
		}
	}

	/** 인증서와 키를 바이트로 + EncPasswd 비밀번호, 그리고 인증서 폴더 (path + signCert.der, signPri.key, passwd) */
	@Test
	public void signsWithCertificateBytesAndFolder() throws Exception {
		String o = out();
		// DER certificate and key bytes are given with the passwd file's text.
		assertTrue(sig("\"\"").signFile("s", in, o, certs.signCert, certs.signKey, passwd));
		assertSigned(read(o), "</ds:Signature></Root>");
		assertSigned(sig("\"\"").signData("s", DOC, certs.signCert, certs.signKey, passwd, "//Root/Child", 2),
				"</Child><ds:Signature ");
		o = out();
		// The folder form gets a trailing slash. Mode 1 puts the signature right after Child's
		// start tag, which ends in d".
		assertTrue(sig("\"\"").signFile(in, o, certs.dir.getPath() + "/", "//Root/Child", 1));
		assertSigned(read(o), "d\"><ds:Signature ");
	}

	/** PEM 인증서와 키 + 암호화된 비밀번호, 위치 없이와 위치를 주어 (EncPasswd 와 EncPasswdEX 둘 다) */
	@Test
	public void signsWithPemAndEncryptedPassword() throws Exception {
		String o = out();
		assertTrue(sig("\"\"").signEncPassFile("s", in, o, certs.signCertPem, certs.signKeyPem, passwd));
		assertSigned(read(o), "</ds:Signature></Root>");
		assertSigned(sig("\"\"").signEncPassData("s", DOC, certs.signCertPem, certs.signKeyPem, passwd), "</ds:Signature></Root>");
		assertSigned(sig("\"\"").signEncPassData("s", DOC, certs.signCertPem, certs.signKeyPem, passwd, "//Root/Child", 1),
				"d\"><ds:Signature ");
		// For platforms 0 and 1 the passwd file is rewritten and a cfg with no slots is written
		// for that platform. The PEM call with a position must then work on either platform.
		for (int platform = 0; platform <= 1; platform++) {
			passwd = new String(Files.readAllBytes(certs.writePasswd(platform).toPath()));
			secu = new XmlSecu(TestCerts.writeCfg(tmp.newFile(), platform, null, null).getPath());
			XmlSignature s = sig("\"\"");
			o = out();
			assertTrue(s.getErrorMsg(), s.signEncPassFile("s", in, o, certs.signCertPem, certs.signKeyPem, passwd, "//Root/Child", 2));
			assertSigned(read(o), "</Child><ds:Signature ");
		}
	}

	/** getSignatureFile 은 ds:Signature 요소만 주고, 그 자리에 넣으면 검증된다 */
	@Test
	public void getSignatureFileGivesTheSignatureAlone() throws Exception {
		// The returned text is pasted right before the end of Child, after p:In, and must verify
		// there.
		String s = sig("\"\"").getSignatureFile("s", in, 1, 0, "//Root/Child");
		assertTrue(s, s.startsWith("<ds:Signature Id=\"s\"") && s.trim().endsWith("</ds:Signature>"));
		assertSigned(DOC.replace("</Child>", s + "</Child>"), "</p:In><ds:Signature ");
	}

	/** 서명한 것은 참, 서명된 텍스트 노드를 바꾸면 거짓. #id 참조는 그 요소만 덮는다. KeyInfo 의 인증서 사슬은 첫 인증서로 검증한다 */
	@Test
	public void verifiesSignedAndRejectsChangedText() throws Exception {
		XmlSignature v = new XmlSignature(secu);
		// whole covers the document and sits last in Child under Id A; part references only #c1,
		// under Id B.
		String whole = sig("\"\"").signData("A", DOC, 1, 0, "//Root/Child", 3);
		String part = sig("#c1").signData("B", DOC, 1, XmlSecu.SIGN);
		assertTrue(v.vrfSignFile(file(whole)));
		assertTrue(v.vrfSignIdFile(file(whole), "A"));
		assertTrue(v.vrfSignIdData(whole, "A"));
		assertTrue(v.vrfSignIdData(part, "B"));
		// An Id with no matching signature fails, and the message names vrfSignIdFile.
		assertFalse(v.vrfSignIdFile(file(whole), "Z"));
		assertTrue(v.getErrorMsg(), v.getErrorMsg().contains("vrfSignIdFile()"));
		// Other lies outside Child, so changing its text breaks whole but not part, while changing
		// p:In inside Child breaks part.
		String changed = whole.replace(">x</Other>", ">y</Other>");
		assertFalse(v.vrfSignFile(file(changed)));
		assertFalse(v.vrfSignIdFile(file(changed), "A"));
		assertFalse(v.vrfSignIdData(changed, "A"));
		assertTrue(v.vrfSignIdData(part.replace(">x</Other>", ">y</Other>"), "B"));
		assertFalse(v.vrfSignIdData(part.replace(">in</p:In>", ">im</p:In>"), "B"));
		// 서명자 인증서 (Base64 가 = 로 끝난다) 뒤에 다른 인증서
		TestCerts signer = new TestCerts(tmp.newFolder("chain"), "pw-1234");
		String chained = sig("\"\"").signData("C", DOC, signer.signCert, signer.signKey, new String(Files.readAllBytes(signer.writePasswd(0).toPath())));
		assertTrue(chained, chained.contains("=</ds:X509Certificate>"));
		// Adds certs' KM certificate as a second ds:X509Certificate by rewriting the single
		// closing tag. Verification must still pass.
		String chain = "</ds:X509Certificate><ds:X509Certificate>" + java.util.Base64.getEncoder().encodeToString(certs.kmCert);
		assertTrue(v.getErrorMsg(), v.vrfSignFile(file(chained.replace("</ds:X509Certificate>", chain + "</ds:X509Certificate>"))));
	}

	/** 모든 서명을 빼거나 n 번째 Signature 만 뺀다 */
	@Test
	public void removesAllOrNthSignature() throws Exception {
		XmlSignature s = sig("\"\"");
		// a carries signature A last in Child, and B is then signed over a at the root, so two
		// holds two signatures.
		String a = s.signData("A", DOC, 1, 0, "//Root/Child", 3);
		String two = sig("\"\"").signData("B", a, 1, XmlSecu.SIGN);
		// With no selector, every signature is removed and DOC comes back exactly, declaration and
		// escaped attributes included.
		assertEquals(DOC, s.getDataSignXML(two));
		// Index 2 removes B, the second Signature in document order. A still verifies, because it
		// was made before B existed.
		String one = s.getDataSignXML(two, "Signature", 2);
		assertTrue(one, one.contains("Id=\"A\"") && !one.contains("Id=\"B\"") && s.vrfSignIdData(one, "A"));
		// Removing index 1 twice takes out A, then B.
		assertEquals(DOC, s.getDataSignXML(s.getDataSignXML(two, "Signature", 1), "Signature", 1));
		String o = out();
		assertTrue(s.getFileSignXML(file(two), o));
		assertEquals(DOC, read(o));
		assertTrue(s.getFileSignXML(file(two), o, "Signature", 2));
		assertEquals(one, read(o));
		// A document with no signature gives an empty string, not the input.
		assertEquals("", s.getDataSignXML(DOC));
	}

	/**
	 * rsa-sha256 + sha256 다이제스트 + 주석 포함 C14N. 주석은 #xpointer(/) 참조에서만 서명되고 URI="" 는
	 * 주석을 뺀다 (XML 서명 규칙). RSA 인증서에 KCDSA 는 거절
	 */
	@Test
	public void algorithms() throws Exception {
		String withComments = C14N + "#WithComments";
		XmlSignature s = new XmlSignature(secu);
		s.setCanonicalAlgo(withComments);
		s.setSignatureAlgo(XmlSignature.ALGO_ID_SIGNATURE_RSA_SHA256);
		s.addReference("#xpointer(/)");
		s.addDigestMethod("http://www.w3.org/2001/04/xmlenc#sha256");
		s.addTransformElement(ENVELOPED);
		s.addTransformElement(withComments);
		s.setTransformElementFinal();
		String x = s.signData("s", DOC, 1, XmlSecu.SIGN);
		assertSigned(x, "<ds:SignatureMethod Algorithm=\"http://www.w3.org/2001/04/xmldsig-more#rsa-sha256\">");
		assertTrue(x.contains("<ds:DigestMethod Algorithm=\"http://www.w3.org/2001/04/xmlenc#sha256\"/>"));
		assertTrue(x.contains("<ds:CanonicalizationMethod Algorithm=\"" + withComments + "\">"));
		// Renaming the comment to n0te is the test: it gives false for the xpointer signature and
		// true for a plain enveloped one.
		assertFalse(s.vrfSignFile(file(x.replace("note", "n0te"))));
		assertTrue(s.vrfSignFile(file(sig("\"\"").signData("s", DOC, 1, XmlSecu.SIGN).replace("note", "n0te"))));

		s = sig("\"\"");
		// The RSA certificate rejects KCDSA: signData returns null, and the message starts with
		// setSignatureAlgo and ends with the URI.
		s.setSignatureAlgo("http://www.tta.or.kr/2002/11/xmldsig#kcdsa-sha1");
		assertNull(s.signData("s", DOC, 1, XmlSecu.SIGN));
		assertTrue(s.getErrorMsg(), s.getErrorMsg().startsWith("setSignatureAlgo() ")
				&& s.getErrorMsg().endsWith(": http://www.tta.or.kr/2002/11/xmldsig#kcdsa-sha1"));
	}

	/** XPath 변환 not(ancestor-or-self::Other): Other 를 뺀 나머지에 서명하므로 Other 의 내용만 바뀌면 검증이 통과한다 */
	@Test
	public void xpathTransformLeavesTheNamedElementOut() throws Exception {
		XmlSignature s = new XmlSignature(secu);
		s.setCanonicalAlgo(C14N);
		s.setSignatureAlgo("http://www.w3.org/2000/09/xmldsig#rsa-sha1");
		s.addReference("\"\"");
		s.addTransformElement(ENVELOPED);
		s.addTransformElement("http://www.w3.org/TR/1999/REC-xpath-19991116", "not(ancestor-or-self::Other)");
		s.setTransformElementFinal();
		String x = s.signData("s", DECL + "<Root><Child>text</Child><Other>x</Other></Root>", 1, XmlSecu.SIGN);
		assertNotNull(s.getErrorMsg(), x);
		XmlSignature v = new XmlSignature(secu);
		assertTrue(v.getErrorMsg(), v.vrfSignFile(file(x)));
		// The edit to Other passes and the edit to Child's text fails, which tells the filter
		// apart from a whole-document digest.
		assertTrue(v.getErrorMsg(), v.vrfSignFile(file(x.replace("<Other>x", "<Other>y"))));
		assertFalse(v.vrfSignFile(file(x.replace(">text<", ">t3xt<"))));
	}

	/** 틀린 비밀번호 파일, 화이트리스트 밖의 값 → false/null 과 getErrorMsg() */
	@Test
	public void wrongPasswordOrParameterIsRefused() throws Exception {
		TestCerts other = new TestCerts(tmp.newFolder("other"), "other-pw");
		// other's folder gets certs' passwd file, so slot 2 pairs other's key with the wrong
		// password; slot 1 is not changed.
		Files.copy(new File(certs.dir, "passwd").toPath(), new File(other.dir, "passwd").toPath());
		secu = new XmlSecu(TestCerts.writeCfg(tmp.newFile(), 0, certs.dir, other.dir).getPath());
		XmlSignature s = sig("\"\"");
		String o = out();
		assertFalse(s.signFile("s", in, o, 2, XmlSecu.SIGN));
		assertTrue(s.getErrorMsg(), s.getErrorMsg().contains("signFile() xml전자서명 Error"));
		// A failed signFile leaves no output file.
		assertFalse(new File(o).exists());
		s = sig("\"\"");
		// The plain password is given where other calls pass the passwd file's text, and signData
		// returns null.
		assertNull(s.signData("s", DOC, certs.signCert, certs.signKey, "pw-1234"));
		assertTrue(s.getErrorMsg(), s.getErrorMsg().contains("signData() Error"));

		// Each instance has one disallowed setting: exclusive C14N, DSA-SHA1, an XSLT transform,
		// the reference URI foo, and, for the last, no algorithms and a reference never closed.
		XmlSignature[] bad = { sig("\"\""), sig("\"\""), sig("\"\""), sig("foo"), new XmlSignature(secu) };
		bad[0].setCanonicalAlgo("http://www.w3.org/2001/10/xml-exc-c14n#");
		bad[1].setSignatureAlgo("http://www.w3.org/2000/09/xmldsig#dsa-sha1");
		bad[2].addReference("\"\"");
		bad[2].addTransformElement("http://www.w3.org/TR/1999/REC-xslt-19991116");
		bad[2].setTransformElementFinal();
		bad[4].addReference("\"\"");
		for (int i = 0; i < bad.length; i++) {
			assertNull(bad[i].signData("s", DOC, 1, XmlSecu.SIGN));
			assertTrue(i + bad[i].getErrorMsg(), bad[i].getErrorMsg().contains("잘못된 Param 값이 있습니다"));
		}
	}

	/** 한 객체로 거듭 서명하면 앞 호출의 다이제스트 방식과 cid 참조가 남지 않는다 */
	@Test
	public void reusedInstanceStartsFromClearLists() throws Exception {
		XmlSignature s = sig("\"\"");
		// The first call must succeed before the reference list below is built on the same
		// instance.
		assertNotNull(s.signData("s", DOC, 1, XmlSecu.SIGN));
		s.addReference("#xpointer(/)");
		s.addDigestMethod("http://www.w3.org/2001/04/xmlenc#sha256");
		s.addTransformElement(ENVELOPED);
		s.setTransformElementFinal();
		// The check for exactly one signature with a sha256 DigestMethod shows the new references
		// are used.
		assertSigned(s.signData("s", DOC, 1, XmlSecu.SIGN), "<ds:DigestMethod Algorithm=\"http://www.w3.org/2001/04/xmlenc#sha256\"/>");

		String att = file("attachment");
		// The cid reference is added again on each pass, and the second signFile must succeed like
		// the first.
		for (int i = 0; i < 2; i++) {
			s.addReference("cid:att");
			s.addCidFilePath(att);
			s.setTransformElementFinal();
			assertTrue(s.getErrorMsg(), s.signFile("s", in, out(), 1, XmlSecu.SIGN));
		}
	}
}
