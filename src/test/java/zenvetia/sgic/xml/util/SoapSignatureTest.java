package zenvetia.sgic.xml.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.X509Certificate;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * issue 7: SOAP 서명(cid 첨부), SOAP 검증(BinarySecurityToken), Manifest, ebXML 수신확인 참조, 인증서 유효성.
 * 봉투의 속성값에는 &amp;, &lt;, &quot; 가 들어 있다.
 */
public class SoapSignatureTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String C14N = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
	static final String ENVELOPED = "http://www.w3.org/2000/09/xmldsig#enveloped-signature";
	static final String XPATH = "http://www.w3.org/TR/1999/REC-xpath-19991116";
	static final String ACTOR = "not(ancestor-or-self::node()[@SOAP:actor=\"urn:oasis:names:tc:ebxml-msg:actor:nextMSH\"]"
			+ " | ancestor-or-self::node()[@SOAP:actor=\"http://schemas.xmlsoap.org/soap/actor/next\"])";
	static final String DECL = "<?xml version=\"1.0\" encoding=\"EUC-KR\"?>\n";
	static final String ENV = DECL + "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:eb=\"urn:eb\">"
			+ "<SOAP:Header><eb:MessageHeader note=\"a&amp;b&lt;c&quot;d\" SOAP:mustUnderstand=\"1\"><eb:MessageId>M1</eb:MessageId>"
			+ "</eb:MessageHeader><eb:AckRequested SOAP:actor=\"urn:oasis:names:tc:ebxml-msg:actor:nextMSH\" eb:signed=\"true\"/>"
			+ "</SOAP:Header><SOAP:Body><eb:Manifest><eb:Reference href=\"cid:att1\"/></eb:Manifest></SOAP:Body></SOAP:Envelope>";

	TestCerts certs;
	String passwd;
	XmlSecu secu;
	String in, att;
	byte[] attBytes = "첨부 payload <x/>".getBytes();

	@Before
	public void setUp() throws Exception {
		certs = new TestCerts(tmp.newFolder("cert"), "pw-1234");
		passwd = new String(Files.readAllBytes(certs.writePasswd(0).toPath()));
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
		return new File(tmp.getRoot(), "out" + System.nanoTime() + ".xml").getPath();
	}

	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), "EUC-KR");
	}

	/** ebXML 처럼: 봉투 전체 (nextMSH actor 요소 제외) + cid:att1 첨부. cidFile 이 참이면 경로, 아니면 바이트로 */
	XmlSignature soap(boolean cidFile) throws Exception {
		XmlSignature s = new XmlSignature(secu);
		s.setCanonicalAlgo(C14N);
		s.setSignatureAlgo("http://www.w3.org/2000/09/xmldsig#rsa-sha1");
		s.addReference("\"\"");
		s.addTransformElement(ENVELOPED);
		s.addTransformElement(XPATH, ACTOR);
		s.addTransformElement(C14N);
		s.setTransformElementFinal();
		s.addReference("cid:att1");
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
		assertTrue(xml, xml.startsWith(DECL) && xml.contains("</ds:Signature></SOAP:Header><SOAP:Body>"));
		assertTrue(xml, xml.contains("<ds:Reference URI=\"cid:att1\">"));
		XmlSignature v = new XmlSignature(secu);
		assertTrue(v.getErrorMsg(), v.vrfSoapSignFile(file(xml), new ArrayList(Arrays.asList(att))));
		assertTrue(v.getErrorMsg(), v.vrfSoapSignData(xml, new ArrayList(Arrays.asList(new Object[] { attBytes }))));
		assertTrue(jdkValidates(xml));
	}

	/** JDK 의 XML 서명 검증 (KeyInfo 의 인증서, cid: 는 첨부 바이트) */
	boolean jdkValidates(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("EUC-KR")));
		final XMLSignatureFactory xf = XMLSignatureFactory.getInstance("DOM");
		DOMValidateContext c = new DOMValidateContext(new KeySelector() {
			public KeySelectorResult select(KeyInfo ki, Purpose p, AlgorithmMethod m, XMLCryptoContext x) {
				for (Object o : ki.getContent())
					if (o instanceof X509Data)
						for (Object e : ((X509Data) o).getContent())
							if (e instanceof X509Certificate)
								return ((X509Certificate) e)::getPublicKey;
				return null;
			}
		}, d.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature").item(0));
		c.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
		c.setURIDereferencer((r, x) -> r.getURI().startsWith("cid:") ? new OctetStreamData(new ByteArrayInputStream(attBytes))
				: xf.getURIDereferencer().dereference(r, x));
		javax.xml.crypto.dsig.XMLSignature sig = xf.unmarshalXMLSignature(c);
		for (Object r : sig.getSignedInfo().getReferences())
			assertTrue(((Reference) r).getURI(), ((Reference) r).validate(c));
		return sig.validate(c);
	}

	/** 작업 1: 네 가지 키 형태 (자리, 바이트, PEM) 로 파일과 문자열에 SOAP 서명, 첨부는 경로와 바이트로 */
	@Test
	public void soapSignsIntoHeaderWithCidAttachment() throws Exception {
		String o = out();
		assertTrue(soap(true).soapSignFile("s", in, o, 1, 0));
		assertSoapSigned(read(o));
		o = out();
		assertTrue(soap(true).soapSignFile(in, o, certs.signCert, certs.signKey, passwd));
		assertSoapSigned(read(o));
		o = out();
		XmlSignature s = soap(true);
		assertTrue(s.getErrorMsg(), s.soapEncPassSignFile("s", in, o, certs.signCertPem, certs.signKeyPem, passwd));
		assertSoapSigned(read(o));
		s = soap(false);
		String x = s.soapSignData("s", ENV, certs.signCert, certs.signKey, passwd);
		assertNotNull(s.getErrorMsg(), x);
		assertSoapSigned(x);
		assertSoapSigned(soap(false).soapEncPassSignData(ENV, certs.signCertPem, certs.signKeyPem, passwd));
		assertSoapSigned(soap(false).soapSignData(ENV, 1, 0));
		String y = soap(false).soapSignData(ENV, 1, 0);
		assertFalse(new XmlSignature(secu).vrfSoapSignData(y.replace("M1", "M2"), new ArrayList(Arrays.asList(new Object[] { attBytes }))));
	}

	/** 일반 signData (인증서 바이트) 도 addCidFileData 의 첨부를 덮는다 */
	@Test
	public void signDataCoversCidData() throws Exception {
		XmlSignature s = soap(false);
		String x = s.signData("s", ENV, certs.signCert, certs.signKey, passwd);
		assertNotNull(s.getErrorMsg(), x);
		assertTrue(x, x.contains("<ds:Reference URI=\"cid:att1\">"));
		assertTrue(s.vrfSoapSignData(x, new ArrayList(Arrays.asList(new Object[] { attBytes }))));
	}
}
