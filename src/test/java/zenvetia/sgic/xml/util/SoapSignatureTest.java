/*
 * Exercises XmlSignature and ReferenceUtil on an ebXML-style SOAP envelope plus one attachment
 * named cid:att1. The envelope's Header holds an element with the nextMSH actor, and its Body has
 * an Id and escaped attribute values. Each test gets a temporary folder with one certificate set
 * as slot 1 of a secu.cfg, the envelope written as EUC-KR and the attachment as a file. soap() and
 * refs() build the reference lists that signing and acknowledgment calls need. Signatures are
 * checked by the code's own file and string verifiers, with the attachment given as a path or as
 * bytes, and by the JDK validator through XmlSignatureTest.jdkValidates.
 */
package zenvetia.sgic.xml.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.xml.crypto.dsig.Reference;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SOAP 서명(cid 첨부), SOAP 검증(BinarySecurityToken), Manifest, ebXML 수신확인 참조, 인증서 유효성.
 * 봉투의 속성값에는 &amp;, &lt;, &quot; 가 들어 있다.
 */
public class SoapSignatureTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String C14N = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
	static final String ENVELOPED = "http://www.w3.org/2000/09/xmldsig#enveloped-signature";
	static final String XPATH = "http://www.w3.org/TR/1999/REC-xpath-19991116";
	/**
	 * This XPath filter drops every node inside an element whose SOAP:actor is the ebXML nextMSH
	 * actor or the SOAP next actor. In ENV that removes eb:AckRequested from the digest, and it
	 * lets withToken add a header after signing.
	 */
	static final String ACTOR = "not(ancestor-or-self::node()[@SOAP:actor=\"urn:oasis:names:tc:ebxml-msg:actor:nextMSH\"]"
			+ " | ancestor-or-self::node()[@SOAP:actor=\"http://schemas.xmlsoap.org/soap/actor/next\"])";
	static final String DECL = "<?xml version=\"1.0\" encoding=\"EUC-KR\"?>\n";
	/**
	 * The attribute values contain escaped ampersand, less-than and quote. assertSoapSigned
	 * compares the Body start tag byte for byte, so the signed output must escape them again the
	 * same way.
	 */
	static final String ENV = DECL + "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:eb=\"urn:eb\">"
			+ "<SOAP:Header><eb:MessageHeader note=\"a&amp;b&lt;c&quot;d\" SOAP:mustUnderstand=\"1\"><eb:MessageId>M1</eb:MessageId>"
			+ "</eb:MessageHeader><eb:AckRequested SOAP:actor=\"urn:oasis:names:tc:ebxml-msg:actor:nextMSH\" eb:signed=\"true\"/>"
			+ "</SOAP:Header><SOAP:Body Id=\"body\" q=\"x&amp;y&lt;&quot;\"><eb:Manifest><eb:Reference href=\"cid:att1\"/></eb:Manifest></SOAP:Body></SOAP:Envelope>";

	TestCerts certs;
	String passwd;
	XmlSecu secu;
	String in, att;
	/**
	 * These bytes use the platform default charset and are also written to att, so the path and
	 * byte forms of the attachment carry the same content.
	 */
	byte[] attBytes = "첨부 payload <x/>".getBytes();

	@Before
	public void setUp() throws Exception {
		certs = new TestCerts(tmp.newFolder("cert"), "pw-1234");
		// passwd is the text of the passwd file written for platform 0, for calls that take the
		// password as a string.
		passwd = new String(Files.readAllBytes(certs.writePasswd(0).toPath()));
		// Slot 1 is the certificate folder; slot 2 is null.
		secu = new XmlSecu(TestCerts.writeCfg(tmp.newFile("secu.cfg"), 0, certs.dir, null).getPath());
		in = file(ENV);
		att = tmp.newFile().getPath();
		Files.write(new File(att).toPath(), attBytes);
	}

	String file(String xml) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), xml.getBytes("EUC-KR"));
		return f.getPath();
	}

	String out() throws Exception {
		// The nanoTime suffix gives each call a fresh path that does not yet exist in the test
		// folder.
		return new File(tmp.getRoot(), "out" + System.nanoTime() + ".xml").getPath();
	}

	/** ebXML 처럼: 봉투 전체 (nextMSH actor 요소 제외) + cid:att1 첨부. cidFile 이 참이면 경로, 아니면 바이트로 */
	XmlSignature soap(boolean cidFile) throws Exception {
		// Builds three references, each closed with setTransformElementFinal before the next
		// addReference. The first is the whole envelope through enveloped, actor XPath and C14N
		// transforms, the second is #body with no transform, and the third is cid:att1, whose
		// content is the attachment.
		XmlSignature s = new XmlSignature(secu);
		s.setCanonicalAlgo(C14N);
		s.setSignatureAlgo("http://www.w3.org/2000/09/xmldsig#rsa-sha1");
		s.addReference("\"\"");
		s.addTransformElement(ENVELOPED);
		s.addTransformElement(XPATH, ACTOR);
		s.addTransformElement(C14N);
		s.setTransformElementFinal();
		s.addReference("#body");
		s.setTransformElementFinal();
		s.addReference("cid:att1");
		// The attachment source must be given between addReference("cid:att1") and the closing
		// setTransformElementFinal.
		if (cidFile)
			s.addCidFilePath(att);
		else
			s.addCidFileData(attBytes);
		s.setTransformElementFinal();
		return s;
	}

	/** 서명이 Header 의 마지막 자식이고, 파일과 문자열 검증 (첨부 경로/바이트) 모두 참 */
	void assertSoapSigned(String xml) throws Exception {
		assertNotNull(xml);
		// Checks that ds:Signature closes right before the end of Header and that the unchanged
		// Body start tag follows. This shows the placement and that the escaped attribute values
		// were written back as entities.
		assertTrue(xml, xml.startsWith(DECL) && xml.contains("</ds:Signature></SOAP:Header><SOAP:Body Id=\"body\" q=\"x&amp;y&lt;&quot;\">"));
		assertTrue(xml, xml.contains("<ds:Reference URI=\"cid:att1\">"));
		// A separate instance verifies the result. The attachment is passed as a one-element list,
		// first as a path and then as bytes.
		XmlSignature v = new XmlSignature(secu);
		assertTrue(v.vrfSoapSignFile(file(xml), list(att)));
		assertTrue(v.vrfSoapSignData(xml, list(attBytes)));
		// The JDK check resolves cid: references to attBytes.
		assertTrue(XmlSignatureTest.jdkValidates(xml, attBytes));
	}

	/**
	 * 자리, 바이트, PEM 키로 파일과 문자열에 SOAP 서명 (첨부는 경로와 바이트). 서명은 Header 의 마지막 자식이고
	 * 이 코드와 JDK 가 모두 검증한다 (자리 키 + 문자열 + cid 바이트는 MessageUtilTest 가 돌린다)
	 */
	@Test
	public void soapSignsIntoHeaderWithCidAttachment() throws Exception {
		String o = out();
		// Each variant gets a fresh soap() instance and a new output path: slot 1, then DER bytes,
		// then PEM with an encrypted password. The two string calls use soap(false), so the
		// attachment comes as bytes.
		assertTrue(soap(true).soapSignFile("s", in, o, 1, XmlSecu.SIGN));
		assertSoapSigned(XmlSignatureTest.read(o));
		o = out();
		assertTrue(soap(true).soapSignFile(in, o, certs.signCert, certs.signKey, passwd));
		assertSoapSigned(XmlSignatureTest.read(o));
		o = out();
		assertTrue(soap(true).soapEncPassSignFile("s", in, o, certs.signCertPem, certs.signKeyPem, passwd));
		assertSoapSigned(XmlSignatureTest.read(o));
		assertSoapSigned(soap(false).soapSignData("s", ENV, certs.signCert, certs.signKey, passwd));
		assertSoapSigned(soap(false).soapEncPassSignData(ENV, certs.signCertPem, certs.signKeyPem, passwd));
	}

	/**
	 * Wraps one path or byte array in a raw, mutable ArrayList, the form the verifiers here are
	 * given.
	 */
	static ArrayList list(Object o) {
		return new ArrayList(Arrays.asList(new Object[] { o }));
	}

	/** nextMSH/next actor 머리는 서명에서 빠지므로 서명 뒤에 넣을 수 있다: 거기에 인증서를 담은 BinarySecurityToken */
	static String withToken(String xml, byte[] cert) {
		// Adds wsse:Security as the first child of Header, carrying the DER certificate in Base64.
		// Its SOAP next actor puts it outside what ACTOR keeps, so the digest does not change.
		return xml.replace("<SOAP:Header>", "<SOAP:Header><wsse:Security SOAP:actor=\"http://schemas.xmlsoap.org/soap/actor/next\""
				+ " xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">"
				+ "<wsse:BinarySecurityToken>" + java.util.Base64.getEncoder().encodeToString(cert)
				+ "</wsse:BinarySecurityToken></wsse:Security>");
	}

	/** 서명한 그대로는 참, 봉투나 첨부가 바뀌면 거짓. BinarySecurityToken 이 있으면 그 인증서로 검증한다 */
	@Test
	public void soapVerifiesEnvelopeAttachmentAndToken() throws Exception {
		String o = out();
		// Signed with slot 1 and XmlSecu.SIGN, with no Id argument.
		assertTrue(soap(true).soapSignFile(in, o, 1, XmlSecu.SIGN));
		String x = XmlSignatureTest.read(o);
		XmlSignature v = new XmlSignature(secu);
		String changedAtt = file("other payload");
		// otherCert is the signing certificate of an unrelated, freshly generated set.
		byte[] otherCert = new TestCerts(tmp.newFolder("other"), "pw").signCert;
		// The G2B and plain verifiers must agree. A changed attachment or a MessageId changed from
		// M1 to M2 fails in both file and string form.
		assertTrue(v.vrfG2BSoapSignFile(file(x), list(att)));
		assertTrue(v.vrfG2BSoapSignData(x, list(attBytes)));
		assertFalse(v.vrfSoapSignFile(file(x), list(changedAtt)));
		assertFalse(v.vrfG2BSoapSignData(x, list("other payload".getBytes())));
		assertFalse(v.vrfSoapSignFile(file(x.replace("M1", "M2")), list(att)));
		assertFalse(v.vrfSoapSignData(x.replace("M1", "M2"), list(attBytes)));
		// A missing attachment path fails, and getErrorMsg names the path with its .none suffix.
		assertFalse(v.vrfSoapSignFile(file(x), list(att + ".none")));
		assertTrue(v.getErrorMsg(), v.getErrorMsg().contains(".none] 이 존재하지 않습니다"));

		// Only the token's certificate differs between these cases, and the result flips with it,
		// while the signature bytes and the signed content stay the same.
		assertTrue(v.vrfSoapSignFile(file(withToken(x, certs.signCert)), list(att)));
		assertTrue(v.vrfSoapSignData(withToken(x, certs.signCert), list(attBytes)));
		assertFalse(v.vrfSoapSignFile(file(withToken(x, otherCert)), list(att)));
		assertFalse(v.vrfSoapSignData(withToken(x, otherCert), list(attBytes)));
	}

	/** 일반 signData (인증서 바이트) 도 addCidFileData 의 첨부를 덮는다 */
	@Test
	public void signDataCoversCidData() throws Exception {
		// soap(false) gives the attachment as bytes. Plain signData still emits the cid reference,
		// and the SOAP string verifier accepts the result.
		XmlSignature s = soap(false);
		String x = s.signData("s", ENV, certs.signCert, certs.signKey, passwd);
		assertNotNull(x);
		assertTrue(x, x.contains("<ds:Reference URI=\"cid:att1\">"));
		assertTrue(s.vrfSoapSignData(x, list(attBytes)));
	}

	/** Manifest (#body 와 cid:att1) 를 #m1 참조로 서명하면 서명 안에 Manifest 객체가 들어가고 검증된다 */
	@Test
	public void manifestReferencesAreCarriedAndVerify() throws Exception {
		String[] signed = new String[2];
		// For i 0 the manifest attachment is given by path and the envelope file is signed with
		// slot 1. For i 1 it is given as bytes and the string is signed with DER bytes.
		for (int i = 0; i < 2; i++) {
			XmlSignature s = new XmlSignature(secu);
			s.setCanonicalAlgo(C14N);
			s.setSignatureAlgo("http://www.w3.org/2000/09/xmldsig#rsa-sha1");
			// Manifest m1 holds #body with C14N and cid:att1 with no transform. Each is closed
			// with setManiTransformElementFinal and the list with setManifestListFinal, all before
			// the outer #m1 reference is added.
			s.addManifestList("m1");
			s.addManiReference("#body");
			s.addManiTransformElement(C14N);
			s.setManiTransformElementFinal();
			s.addManiReference("cid:att1");
			if (i == 0)
				s.addManiCidFilePath(att);
			else
				s.addManiCidFileData(attBytes);
			s.setManiTransformElementFinal();
			s.setManifestListFinal();
			s.addReference("#m1");
			// Sets the Type attribute on the #m1 reference that the checks below expect.
			s.addReferenceTypeList("http://www.w3.org/2000/09/xmldsig#Manifest");
			s.setTransformElementFinal();
			String o = out();
			if (i == 0)
				assertTrue(s.soapSignFile("s", in, o, 1, XmlSecu.SIGN));
			signed[i] = i == 0 ? XmlSignatureTest.read(o) : s.soapSignData("s", ENV, certs.signCert, certs.signKey, passwd);
			assertNotNull(s.getErrorMsg(), signed[i]);
		}
		XmlSignature v = new XmlSignature(secu);
		for (int i = 0; i < 2; i++) {
			String x = signed[i];
			// The Manifest must sit in a ds:Object that closes the signature right before the end
			// of Header, in the newline-and-tab layout shown.
			assertTrue(x, x.contains("<Manifest Id=\"m1\">") && x.contains("</Manifest>\n\t</ds:Object>\n</ds:Signature></SOAP:Header>"));
			assertTrue(x, x.contains("<ds:Reference URI=\"#m1\" Type=\"http://www.w3.org/2000/09/xmldsig#Manifest\">"));
			assertTrue(v.vrfSignFile(file(x)));
			// Here the string verifier is called without attachments.
			assertTrue(v.vrfSoapSignData(x));
			// [^$] matches any character, newlines included, and the lazy quantifier stops at the
			// first DigestValue after the manifest's cid:att1 reference. Its first character
			// becomes A, so the Manifest content no longer matches what was signed.
			assertFalse(v.vrfSignFile(file(x.replaceFirst("(<ds:Reference URI=\"cid:att1\">[^$]*?<ds:DigestValue>).", "$1A"))));
		}
	}

	/** 받은 메시지의 참조 (봉투 전체 + cid:att1) 를 ReferenceUtil 에 준다 */
	ReferenceUtil refs(boolean cidFile) throws Exception {
		// Same whole-envelope and cid:att1 references as soap(), without #body, built on
		// ReferenceUtil.
		ReferenceUtil r = new ReferenceUtil(secu);
		r.addReference("\"\"");
		r.addTransformElement(ENVELOPED);
		r.addTransformElement(XPATH, ACTOR);
		r.addTransformElement(C14N);
		r.setTransformElementFinal();
		r.addReference("cid:att1");
		if (cidFile)
			r.addCidFilePath(att);
		else
			r.addCidFileData(attBytes);
		r.setTransformElementFinal();
		return r;
	}

	/**
	 * An unsigned acknowledgment whose RefToMessageId is M1; the references are put after that
	 * element.
	 */
	static final String ACK = DECL + "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:eb=\"urn:eb\">"
			+ "<SOAP:Header><eb:Acknowledgment SOAP:mustUnderstand=\"1\"><eb:RefToMessageId>M1</eb:RefToMessageId>"
			+ "</eb:Acknowledgment></SOAP:Header><SOAP:Body/></SOAP:Envelope>";

	/** 수신확인 메시지의 Acknowledgment 에 받은 메시지의 참조를 넣고, 받은 메시지와 맞춰 본다 */
	@Test
	public void acknowledgmentReferences() throws Exception {
		// received is the envelope signed as a string with slot 1. rf is its file copy, and o
		// receives the acknowledgment.
		String received = soap(false).soapSignData(ENV, 1, XmlSecu.SIGN), rf = file(received), o = out();
		ReferenceUtil r = refs(true);
		assertTrue(r.soapReferenceFile(file(ACK), rf, o));
		String ack = XmlSignatureTest.read(o);
		// Each listed ds:Reference is tab-indented and declares the ds namespace, and the file
		// form must give identical text.
		String list = refs(false).referenceData(received);
		assertTrue(list, list.startsWith("\t\t<ds:Reference xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\" URI=\"\">"));
		assertTrue(list, list.contains("<ds:Reference xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\" URI=\"cid:att1\">"));
		String lo = out();
		assertTrue(refs(true).referenceFile(rf, lo));
		assertEquals(list, XmlSignatureTest.read(lo));
		// The two listed DigestValue elements must occur verbatim in the received signature, so
		// the recomputed digests match the signed ones.
		java.util.regex.Matcher d = java.util.regex.Pattern.compile("<ds:DigestValue>[^<]*</ds:DigestValue>").matcher(list);
		for (int n = 0; n < 2; n++)
			assertTrue(d.find() && received.contains(d.group()));
		// In the acknowledgment the references follow RefToMessageId after a newline, without
		// their leading two tabs. (?m) makes ^ match at each line start.
		assertTrue(ack, ack.contains("<eb:RefToMessageId>M1</eb:RefToMessageId>\n" + list.replaceAll("(?m)^\t\t<ds:Reference", "<ds:Reference")));
		// The string form must give exactly the acknowledgment the file form wrote.
		assertEquals(ack, refs(false).soapReferenceData(ACK, received));

		// A fresh ReferenceUtil, with no references added, checks the acknowledgment against the
		// received message and its attachment. A changed MessageId or attachment fails in both
		// forms.
		ReferenceUtil v = new ReferenceUtil(secu);
		assertTrue(v.isValidsoapReferenceFile(o, rf, list(att)));
		assertTrue(v.isValidsoapReferenceData(ack, received, list(attBytes)));
		assertFalse(v.isValidsoapReferenceFile(o, file(received.replace("M1", "M2")), list(att)));
		assertFalse(v.isValidsoapReferenceData(ack, received.replace("M1", "M2"), list(attBytes)));
		assertFalse(v.isValidsoapReferenceFile(o, rf, list(file("other"))));
		assertFalse(v.isValidsoapReferenceData(ack, received, list("other".getBytes())));
	}

	/**
	 * 메시지의 태그 찾기와 값 읽기: 요소가 닫힌 뒤의 형제 텍스트는 값이 아니다. 로그 폴더를 만들 수 없으면 오류 로그는
	 * 버려지고 System.err 는 열려 있다
	 */
	@Test
	public void searchesTagsAndValues() throws Exception {
		// The tag search finds MessageId even though it is written with the eb prefix.
		assertTrue(new SearchSaxTag(secu).SearchDataTag(ENV, "MessageId"));
		// The value is the text of every S element joined, v then w. t and u come after closing
		// tags and are left out.
		assertEquals("vw", new SearchSaxValue(secu).SearchValueData(DECL + "<p><S>v</S>t<S>w</S>u</p>", "S"));
		// logfilePath points below a regular file, so the log folder cannot be created.
		// Backslashes become forward slashes, so the cfg text holds no backslash.
		XmlSecu nolog = new XmlSecu(TestCerts.writeCfg(tmp.newFile(), 0, certs.dir, null,
				"logfilePath=" + tmp.newFile().getPath().replace('\\', '/') + "/log\n").getPath());
		// System.err is replaced by a stream over a byte buffer. checkError returning false after
		// a println shows the stream still works after the failing calls, and finally restores the
		// original.
		java.io.PrintStream err = System.err, mine = new java.io.PrintStream(new java.io.ByteArrayOutputStream());
		System.setErr(mine);
		try {
			// "<a>" is never closed. The tag search returns false and the value search returns
			// null.
			assertFalse(new SearchSaxTag(nolog).SearchDataTag("<a>", "a"));
			assertNull(new SearchSaxValue(nolog).SearchValueData("<a>", "a"));
			mine.println();
			assertFalse(mine.checkError());
		} finally {
			System.setErr(err);
		}
	}

	/** ca 가 serial 을 폐지한 CRL 을 crlpath 폴더에 쓴다 */
	static void writeCrl(File dir, X500Name ca, KeyPair caKey, BigInteger serial) throws Exception {
		// The CRL is dated now and revokes the one serial for keyCompromise, with next update one
		// day later (86400000 ms). It is signed SHA256withRSA by the CA key and written as ca.crl,
		// replacing any earlier list.
		Date now = new Date();
		X509v2CRLBuilder b = new X509v2CRLBuilder(ca, now);
		b.addCRLEntry(serial, now, CRLReason.keyCompromise);
		b.setNextUpdate(new Date(now.getTime() + 86400000L));
		Files.write(new File(dir, "ca.crl").toPath(), b.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey.getPrivate())).getEncoded());
	}

	/** IS_CERT_VALID=0 이면 서명과 검증이 crlpath 의 CRL 을 본다. 목록에 없는 인증서는 통과, 있으면 거절 */
	@Test
	public void certificateValidityFromStoredCrl() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair ca = g.generateKeyPair();
		X500Name caName = new X500Name("C=KR,O=Test,CN=Test CA");
		// The user set is built with caName and the CA private key, the same name and key that
		// issue the CRLs below.
		TestCerts user = new TestCerts(tmp.newFolder("user"), "pw-1234", caName, ca.getPrivate());
		String pw = new String(Files.readAllBytes(user.writePasswd(0).toPath()));
		File crls = tmp.newFolder("crl");
		// IS_CERT_VALID=0 and crlpath are appended to the cfg, with the user folder as slot 1.
		secu = new XmlSecu(TestCerts.writeCfg(tmp.newFile(), 0, user.dir, null, "IS_CERT_VALID=0\ncrlpath=" + crls.getPath() + "\n").getPath());
		// The first CRL revokes serial 1. The passing sign and verify calls below show this is not
		// the user's certificate.
		writeCrl(crls, caName, ca, BigInteger.ONE);
		String o = out();
		assertTrue(soap(true).soapSignFile("s", in, o, 1, XmlSecu.SIGN));
		String x = XmlSignatureTest.read(o);
		XmlSignature v = new XmlSignature(secu);
		assertTrue(v.vrfSoapSignFile(o, list(att)));
		assertTrue(v.vrfSoapSignData(x, list(attBytes)));

		// The second CRL replaces ca.crl and revokes the user's real serial, read from the DER
		// signing certificate.
		writeCrl(crls, caName, ca, ((X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(user.signCert))).getSerialNumber());
		XmlSignature s = soap(true);
		assertFalse(s.soapSignFile("s", in, out(), 1, XmlSecu.SIGN));
		assertTrue(s.getErrorMsg(), s.getErrorMsg().startsWith("zenvetia.xml.util.XmlSignature of soapSignFile() Error : [인증서 검증 실패]"));
		s = soap(false);
		// The PEM path reports a different message than soapSignFile, and the result is null.
		assertNull(s.soapEncPassSignData(ENV, user.signCertPem, user.signKeyPem, pw));
		assertTrue(s.getErrorMsg(), s.getErrorMsg().contains("[인증서가 유효하지 않습니다. 확인 해 주십시오.]"));
		// The earlier signature now fails in file and string form. After ca.crl is deleted, the
		// string check still returns false.
		assertFalse(v.vrfSoapSignFile(o, list(att)));
		assertFalse(v.vrfSoapSignData(x, list(attBytes)));
		new File(crls, "ca.crl").delete();
		assertFalse(v.vrfSoapSignData(x, list(attBytes)));
	}
}
