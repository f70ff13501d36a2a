package zenvetia.sgic.xml.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * XmlEncryption 의 암호화/복호화 작업: EncXml → EncXmlKeyRSA → XmlDataEncrypt 로 암호화하고
 * DecXml → SAXPath → MyContentHandler 로 푼다. 받는 사람 a 는 secu.cfg 자리 2, b 는 자리 1 이다.
 * "내용이 같다" = 코드가 스스로 붙이는 XML 선언 줄 뒤의 본문이 원문의 본문과 글자 그대로 같다
 * (원문은 코드가 다시 쓰는 꼴로 쓴다: 큰따옴표 속성, 빈 요소는 시작/끝 태그, 머리말에 공백 없음).
 */
public class XmlEncryptionTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/** 속성의 엔티티, 한 글자 CDATA (암호화되는 쪽과 평문 쪽), 내용 속 PI, 같은 경로의 요소 둘 (EncryptedData 둘) */
	static final String BODY = "<Root a=\"x &amp; &quot;y&quot; &lt;z>&#10;\"><?pi d?><Elem b=\"1\">secret &amp; &lt;t&gt;"
			+ "<![CDATA[&]]><!--c--><Sub></Sub></Elem><Other>o<![CDATA[<]]></Other><Elem>secret2</Elem></Root>";
	static final String DECL = "<?xml version=\"1.0\" encoding=\"EUC-KR\"?>\n";
	static final String RSA15 = "http://www.w3.org/2001/04/xmlenc#rsa-1_5";

	static TestCerts a, b;
	static String pwA, pwB;
	static XmlSecu secu;
	static File plain;

	@BeforeClass
	public static void setUp() throws Exception {
		a = new TestCerts(tmp.newFolder("a"), "pw-a");
		b = new TestCerts(tmp.newFolder("b"), "pw-b");
		pwA = new String(Files.readAllBytes(a.writePasswd(0).toPath()));
		pwB = new String(Files.readAllBytes(b.writePasswd(0).toPath()));
		secu = new XmlSecu(TestCerts.writeCfg(tmp.newFile("secu.cfg"), 0, b.dir, a.dir).getPath());
		plain = write("plain.xml", DECL + BODY.replace("secret", "한글 비밀"));
	}

	/** 호출자처럼 꾸린 XmlEncryption */
	static XmlEncryption enc(String algo, String type, String xpath) throws Exception {
		XmlEncryption e = new XmlEncryption(secu);
		e.xmlEncAlgo(RSA15);
		e.setDataEncAlgo(algo);
		e.xmlEncXPathType(type);
		e.xmlEncXPath(xpath);
		return e;
	}

	static File write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes("EUC-KR"));
		return f;
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "EUC-KR");
	}

	/** 코드가 붙인 XML 선언 줄을 뗀 본문 */
	static String body(String xml) {
		assertNotNull(xml);
		assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"EUC-KR\""));
		return xml.substring(xml.indexOf("?>\n") + 3);
	}

	static File out(String name) {
		File f = new File(tmp.getRoot(), name);
		f.delete();
		return f;
	}

	/** SEED/ARIA, Element/Content, 요소 하나와 문서 전체 - 문자열과 파일. 결과에 평문이 없고 자리 2 의 키로 풀린다 */
	@Test
	public void encryptsStringAndFileForOneRecipient() throws Exception {
		String[] algos = { "SEED", "ARIA" }, types = { "Element", "Content" }, paths = { "//Root/Elem", "//Root" };
		for (int i = 0; i < 8; i++) {
			String algo = algos[i / 4], type = types[i / 2 % 2], path = paths[i % 2], what = algo + " " + type + " " + path;
			String s = enc(algo, type, path).encData(BODY, a.kmCertPem);
			assertTrue(what, s.contains("<xenc:EncryptedData Type=\"http://www.w3.org/2001/04/xmlenc#" + type + "\""));
			assertTrue(what, s.contains("<xenc:EncryptionMethod Algorithm=\"" + algo + "\"/>"));
			assertFalse(what, s.contains("secret"));
			assertEquals(what, type.equals("Content") || path.equals("//Root/Elem"), s.contains("<Root a="));
			assertEquals(what, path.equals("//Root/Elem"), s.contains("<Other>o"));
			assertEquals(what, BODY, body(new XmlEncryption(secu).decData(s, 2, XmlSecu.KM)));
		}
		File encFile = out("enc1.xml"), decFile = out("dec1.xml");
		assertTrue(enc("ARIA", "Content", "//Root/Elem").encFile(plain.getPath(), encFile.getPath(), a.kmCertPem));
		String s = read(encFile);
		assertTrue(s.startsWith(DECL + "<Root a=") && s.contains("<Elem b=\"1\"><xenc:EncryptedData "));
		assertFalse(s.contains("한글"));
		assertTrue(new XmlEncryption(secu).decFile(encFile.getPath(), decFile.getPath(), 2, XmlSecu.KM));
		assertEquals(read(plain), read(decFile));
	}

	/** 경로를 하나도 주지 않으면 루트 요소 전체를 암호화한다 */
	@Test
	public void withoutPathTheRootIsEncrypted() throws Exception {
		XmlEncryption e = new XmlEncryption(secu);
		e.xmlEncAlgo(RSA15);
		e.setDataEncAlgo("SEED");
		String s = e.encData(BODY, a.kmCertPem);
		assertNotNull(e.getErrorMsg(), s);
		assertFalse(s, s.contains("secret") || s.contains("<Root"));
		assertEquals(BODY, body(new XmlEncryption(secu).decData(s, 2, XmlSecu.KM)));
	}

	/** 자리 2 의 KM 키, 키 바이트+EncPasswd 비밀번호, 인증서 폴더, PEM 으로 푼 결과가 원문과 같다 */
	@Test
	public void decryptsWithEveryKeyForm() throws Exception {
		File encFile = out("enc2.xml");
		assertTrue(enc("SEED", "Element", "//Root/Elem").encFile(plain.getPath(), encFile.getPath(), a.kmCertPem));
		XmlEncryption d = new XmlEncryption(secu);
		File[] outs = { out("d1.xml"), out("d2.xml"), out("d3.xml"), out("d4.xml") };
		assertTrue(d.decFile(encFile.getPath(), outs[0].getPath(), 2, XmlSecu.KM));
		assertTrue(d.decG2BFile(encFile.getPath(), outs[1].getPath(), "ignored"));
		assertTrue(d.decFile(encFile.getPath(), outs[2].getPath(), a.dir.getPath() + File.separator));
		assertTrue(d.decEncPassFile(encFile.getPath(), outs[3].getPath(), a.kmCertPem, a.kmKeyPem, pwA));
		for (int i = 0; i < outs.length; i++)
			assertEquals("file " + i, read(plain), read(outs[i]));

		String s = enc("ARIA", "Element", "//Root/Elem").encData(BODY, a.kmCertPem);
		assertEquals(BODY, body(d.decData(s, 2, XmlSecu.KM)));
		assertEquals(BODY, body(d.decData(s, a.kmCert, a.kmKey, pwA)));
		assertEquals(BODY, body(d.decEncPassData(s, a.kmCertPem, a.kmKeyPem, pwA)));
	}

	/** 한 문서를 여럿에게 (multiUserEnc*) - 받는 사람 각자의 키로 열린다. 한 사람에 한 문서 (multiEnc*) - 자기 것만 열린다 */
	@Test
	public void eachRecipientOpensWhatWasMadeForIt() throws Exception {
		String[] pems = { a.kmCertPem, b.kmCertPem };
		XmlEncryption d = new XmlEncryption(secu);
		String s = enc("ARIA", "Element", "//Root/Elem").multiUserEncData(BODY, pems);
		assertEquals(BODY, body(d.decData(s, 2, XmlSecu.KM)));
		assertEquals(BODY, body(d.decData(s, 1, XmlSecu.KM)));

		ArrayList ders = new ArrayList();
		ders.add(a.kmCert);
		ders.add(b.kmCert);
		File encFile = out("enc3.xml"), decA = out("d3a.xml"), decB = out("d3b.xml");
		assertTrue(enc("SEED", "Content", "//Root").multiUserEncFile(plain.getPath(), encFile.getPath(), ders));
		assertTrue(d.decFile(encFile.getPath(), decA.getPath(), 2, XmlSecu.KM));
		assertTrue(d.decEncPassFile(encFile.getPath(), decB.getPath(), b.kmCertPem, b.kmKeyPem, pwB));
		assertEquals(read(plain), read(decA));
		assertEquals(read(plain), read(decB));

		String[] each = enc("ARIA", "Element", "//Root").multiEncData(BODY, pems);
		assertEquals(BODY, body(d.decData(each[0], 2, XmlSecu.KM)));
		assertEquals(BODY, body(d.decData(each[1], 1, XmlSecu.KM)));
		assertNull(d.decData(each[1], 2, XmlSecu.KM));

		File[] encs = { out("enc3a.xml"), out("enc3b.xml") };
		assertTrue(enc("SEED", "Element", "//Root/Elem").multiEncFile(plain.getPath(), new String[] { encs[0].getPath(), encs[1].getPath() }, pems));
		assertTrue(d.decFile(encs[0].getPath(), decA.getPath(), 2, XmlSecu.KM));
		assertTrue(d.decFile(encs[1].getPath(), decB.getPath(), 1, XmlSecu.KM));
		assertEquals(read(plain), read(decA));
		assertEquals(read(plain), read(decB));
	}

	/** setIv 로 만든 암호문의 앞 16바이트는 IV; 받는 쪽이 isIv(true) 면 SEED 도 ARIA 도 원문이 나온다 */
	@Test
	public void roundTripWithIv() throws Exception {
		String[] algos = { "SEED", "ARIA" };
		for (int i = 0; i < algos.length; i++) {
			XmlEncryption e = enc(algos[i], "Content", "//Root/Elem");
			e.setIv("0011223344556677".getBytes());
			String s = e.encData(BODY, a.kmCertPem);
			XmlEncryption d = new XmlEncryption(secu);
			d.isIv(true);
			assertEquals(algos[i], BODY, body(d.decData(s, 2, XmlSecu.KM)));
		}
	}

	/** 남의 키나 틀린 비밀번호는 false/null 과 코드의 오류 문구, 출력 파일 없음 */
	@Test
	public void wrongKeyOrPasswordFails() throws Exception {
		File encFile = out("enc5.xml"), decFile = out("dec5.xml");
		assertTrue(enc("ARIA", "Element", "//Root/Elem").encFile(plain.getPath(), encFile.getPath(), a.kmCertPem));
		XmlEncryption d = new XmlEncryption(secu);
		assertFalse(d.decFile(encFile.getPath(), decFile.getPath(), 1, XmlSecu.KM));
		assertTrue(d.getErrorMsg(), d.getErrorMsg().startsWith("복호화에 실패했습니다."));
		assertFalse(d.decFile(encFile.getPath(), decFile.getPath(), a.kmCert, a.kmKey, pwB));
		assertTrue(d.getErrorMsg(), d.getErrorMsg().contains("를 복호화 하는데 실패 하였습니다."));
		assertFalse(decFile.exists());

		String s = enc("SEED", "Element", "//Root/Elem").encData(BODY, a.kmCertPem);
		d = new XmlEncryption(secu);
		assertNull(d.decEncPassData(s, a.kmCertPem, a.kmKeyPem, pwB));
		assertTrue(d.getErrorMsg(), d.getErrorMsg().startsWith("복호화에 실패했습니다."));
	}

	/** 규칙: rsa-1_5 가 아닌 키 전송, Element/Content 가 아닌 종류, 문서에 없는 경로는 암호화하지 않는다 */
	@Test
	public void refusesUnsupportedParametersAndMissingPaths() throws Exception {
		XmlEncryption e = enc("SEED", "Element", "//Root/Elem");
		e.xmlEncAlgo("http://www.w3.org/2001/04/xmlenc#rsa-oaep-mgf1p");
		assertNull(e.encData(BODY, a.kmCertPem));
		assertTrue(e.getErrorMsg(), e.getErrorMsg().contains("잘못된 파라미터값이 있습니다."));
		e = enc("SEED", "Block", "//Root/Elem");
		assertNull(e.encData(BODY, a.kmCertPem));
		assertTrue(e.getErrorMsg(), e.getErrorMsg().contains("잘못된 파라미터값이 있습니다."));
		e = enc("SEED", "Element", "/Root/Elem");
		assertNull(e.encData(BODY, a.kmCertPem));
		assertTrue(e.getErrorMsg(), e.getErrorMsg().contains("암호화 하는데 실패"));
	}
}
