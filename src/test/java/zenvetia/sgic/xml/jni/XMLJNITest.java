/*
 * Drives XMLSignatureJNI and XMLEncryptionJNI the way a native host would: only paths go in, to
 * properties files, input XML and output files, and each result is checked by reading the written
 * file back as EUC-KR text. A one-time setUp under the jni-test folder creates three certificate
 * folders, a secu.cfg naming the first two as slots 1 and 2, the signing and encryption properties
 * files and the input file, and every test shares these static paths. Each signed output is
 * verified, then altered and verified again. Encryption round-trips files and strings for one and
 * for two recipients. The last test checks that incomplete or unreadable properties give false.
 */
package zenvetia.sgic.xml.jni;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import zenvetia.sgic.xml.util.TestCerts;

/**
 * 네이티브 호스트가 부르듯이 XMLSignatureJNI / XMLEncryptionJNI 를 properties 파일로 부른다.
 * secu.cfg 자리 1 = s1 (서명), 자리 2 = s2 (복호화), 경로 인자로 주는 인증서 폴더 = p.
 */
public class XMLJNITest {

	/**
	 * Elem holds the text "secret", which the signing tests change to "Secret" and which the
	 * encryption tests expect to vanish. Head stays in clear text because encProps encrypts only
	 * //Root/Elem.
	 */
	static final String XML = "<Root><Head>h</Head><Elem a=\"1\">secret</Elem><Tail>t</Tail></Root>";
	/**
	 * Resolved against the working directory and never deleted here, so files from earlier runs
	 * can remain; out() clears each output path before use.
	 */
	static File work = new File("jni-test").getAbsoluteFile();
	/**
	 * s1 and s2 fill secu.cfg slots 1 and 2; p is reached only through explicit path arguments.
	 */
	static TestCerts s1, s2, p;
	static String cfg, signProps, encProps;
	static File in;

	@BeforeClass
	public static void setUp() throws Exception {
		// Each folder's passwd file is written for platform 0, the same platform value given to
		// writeCfg below.
		s1 = new TestCerts(new File(work, "cert1"), "pw-1");
		s2 = new TestCerts(new File(work, "cert2"), "pw-2");
		p = new TestCerts(new File(work, "certp"), "pw-p");
		s1.writePasswd(0);
		s2.writePasswd(0);
		p.writePasswd(0);
		// Slot 1 is cert1 and slot 2 is cert2. The returned path goes into every properties file
		// as xmlSecuConf.
		cfg = TestCerts.writeCfg(new File(work, "secu.cfg"), 0, s1.dir, s2.dir).getPath();
		// SignPostion //Root/Elem with type First is what makes the positioned outputs open Elem
		// with the signature. Ref1.URI is the two-quote string, followed by enveloped-signature
		// and C14N transforms.
		signProps = props("sign.properties", new String[] { "xmlSecuConf", cfg,
				"CanonicalAlgo", "http://www.w3.org/TR/2001/REC-xml-c14n-20010315",
				"SignatureAlgo", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256",
				"SignPostion", "//Root/Elem", "SignPostion_Type", "First", "ReferenceNO", "1", "Ref1.URI", "\"\"",
				"Ref1.TransformNO", "2", "Ref1.Tr1.URI", "http://www.w3.org/2000/09/xmldsig#enveloped-signature", "Ref1.Tr1.EXP", "null",
				"Ref1.Tr2.URI", "http://www.w3.org/TR/2001/REC-xml-c14n-20010315", "Ref1.Tr2.EXP", "null" });
		// Encrypts one target, the Elem element, for slot 2's KM certificate.
		encProps = props("enc.properties", new String[] { "xmlSecuConf", cfg, "EncAlgo", "http://www.w3.org/2001/04/xmlenc#rsa-1_5",
				"EncNO", "1", "Enc1.XPathType", "Element", "Enc1.XPath", "//Root/Elem", "Enc1.RecvKMCert", path(s2, "kmCert.der") });
		in = write("in.xml", XML);
	}

	/**
	 * kv alternates keys and values, so an odd-length array throws ArrayIndexOutOfBoundsException
	 * on the last key. The returned path is what the JNI classes receive.
	 */
	static String props(String name, String[] kv) throws Exception {
		Properties pr = new Properties();
		for (int i = 0; i < kv.length; i += 2)
			pr.setProperty(kv[i], kv[i + 1]);
		File f = new File(work, name);
		// Properties.store on a byte stream writes ISO 8859-1 and escapes other characters as
		// Unicode escapes.
		FileOutputStream o = new FileOutputStream(f);
		pr.store(o, null);
		o.close();
		return f.getPath();
	}

	static String path(TestCerts c, String name) {
		return new File(c.dir, name).getPath();
	}

	/**
	 * Stored as EUC-KR bytes, the encoding read() and the code's own XML declaration use.
	 */
	static File write(String name, String text) throws Exception {
		File f = new File(work, name);
		Files.write(f.toPath(), text.getBytes("EUC-KR"));
		return f;
	}

	static String read(String f) throws Exception {
		return new String(Files.readAllBytes(new File(f).toPath()), "EUC-KR");
	}

	/**
	 * The leftover file is deleted first, so an output that exists afterwards was written by this
	 * run.
	 */
	static String out(String name) {
		File f = new File(work, name);
		f.delete();
		return f.getPath();
	}

	/** 코드가 붙인 XML 선언 줄을 뗀 본문 */
	static String body(String xml) {
		// On a missing declaration the assertion fails with the whole text. The substring drops
		// everything through the first "?>" plus newline, so declaration plus XML gives back
		// exactly XML.
		assertTrue(xml, xml != null && xml.startsWith("<?xml version=\"1.0\" encoding=\"EUC-KR\""));
		return xml.substring(xml.indexOf("?>\n") + 3);
	}

	/** 서명 파일: 자리 1 과 경로 인자의 인증서로, 뿌리 (끝 자식) 와 SignPostion (First) 에. 검증은 참, 바꾼 뒤에는 거짓 */
	@Test
	public void signsFilesAndVerifiesThem() throws Exception {
		XMLSignatureJNI j = new XMLSignatureJNI();
		// These are the whole-document (root) and positioned (pos) signatures, each made once with
		// the slot 1 certificate and once with p's certificate, key and passwd passed as paths.
		String root = out("root.xml"), rootP = out("rootp.xml"), pos = out("pos.xml"), posP = out("posp.xml");
		assertTrue(j.XMLSignCreate(signProps, in.getPath(), root));
		assertTrue(j.XMLSignCreate(signProps, in.getPath(), rootP, path(p, "signCert.der"), path(p, "signPri.key"), path(p, "passwd")));
		assertTrue(j.XMLSignPostionCreate(signProps, in.getPath(), pos));
		assertTrue(j.XMLSignPostionCreate(signProps, in.getPath(), posP, path(p, "signCert.der"), path(p, "signPri.key"), path(p, "passwd")));
		// Index parity tells the certificate: even indexes used cert1, odd ones used certp.
		// Indexes 0 and 1 must end with the signature as last child of Root, and 2 and 3 must
		// start Elem with it.
		String[] outs = { root, rootP, pos, posP };
		for (int i = 0; i < outs.length; i++) {
			String s = read(outs[i]);
			assertEquals(outs[i], i < 2, s.endsWith("</ds:Signature></Root>"));
			assertEquals(outs[i], i >= 2, s.contains("<Elem a=\"1\"><ds:Signature "));
			assertTrue(outs[i], s.contains("<ds:X509SubjectName>CN=sign " + (i % 2 == 0 ? "cert1" : "certp") + ","));
			assertTrue(outs[i], j.XMLSignVrf(signProps, outs[i]));
			// Elem's text is covered by both reference kinds, because Ref1 is the whole document.
			// Changing one letter there must therefore make every output fail.
			Files.write(new File(outs[i]).toPath(), s.replace("secret", "Secret").getBytes("EUC-KR"));
			assertFalse(outs[i], j.XMLSignVrf(signProps, outs[i]));
		}
	}

	/** 서명 문자열: 같은 네 가지. 검증은 참, 바꾼 뒤에는 거짓 */
	@Test
	public void signsStringsAndVerifiesThem() throws Exception {
		XMLSignatureJNI j = new XMLSignatureJNI();
		// These are the same four calls in string form. For the root cases, body() also asserts
		// the EUC-KR declaration before the ending is checked.
		String[] s = { j.XMLSignDataCreate(signProps, XML),
				j.XMLSignDataCreate(signProps, XML, path(p, "signCert.der"), path(p, "signPri.key"), path(p, "passwd")),
				j.XMLSignPostionDataCreate(signProps, XML),
				j.XMLSignPostionDataCreate(signProps, XML, path(p, "signCert.der"), path(p, "signPri.key"), path(p, "passwd")) };
		for (int i = 0; i < s.length; i++) {
			assertEquals(s[i], i < 2, body(s[i]).endsWith("</ds:Signature></Root>"));
			assertEquals(s[i], i >= 2, s[i].contains("<Elem a=\"1\"><ds:Signature "));
			assertTrue(s[i], s[i].contains("<ds:X509SubjectName>CN=sign " + (i % 2 == 0 ? "cert1" : "certp") + ","));
			assertTrue(s[i], j.XMLSignDataVrf(signProps, s[i]));
			// The change is made in memory, so the verifier sees text that differs only in one
			// capital letter.
			assertFalse(s[i], j.XMLSignDataVrf(signProps, s[i].replace("secret", "Secret")));
		}
	}

	/**
	 * 암호화: Enc1.RecvKMCert (자리 2 의 KM 인증서) 와 kmCertpath 인자 (p) 에게. 자리 2 와 p 의 경로 인자로 원문이 나온다.
	 * Enc1, Enc2 의 RecvKMCert 가 다르면 둘 다 연다
	 */
	@Test
	public void encryptsAndDecryptsFilesAndStrings() throws Exception {
		XMLEncryptionJNI j = new XMLEncryptionJNI();
		// Each out() call deletes its file, so decryption outputs cannot be mistaken for results
		// of an earlier run.
		String enc = out("enc.xml"), encP = out("encp.xml"), dec = out("dec.xml"), decP = out("decp.xml");
		assertTrue(j.XMLEncryptionCreate(encProps, in.getPath(), enc));
		// The KM certificate path argument selects p as recipient. The null at the end shows that
		// slot 2 alone can no longer open the string made this way.
		assertTrue(j.XMLEncryptionCreate(encProps, in.getPath(), encP, path(p, "kmCert.der")));
		String s = j.XMLEncryptionDataCreate(encProps, XML), sP = j.XMLEncryptionDataCreate(encProps, XML, path(p, "kmCert.der"));
		// All four forms must keep Head, put xenc:EncryptedData right after it and contain the
		// plaintext no more.
		String[] encs = { read(enc), read(encP), s, sP };
		for (int i = 0; i < encs.length; i++)
			assertTrue(encs[i], body(encs[i]).startsWith("<Root><Head>h</Head><xenc:EncryptedData ") && !encs[i].contains("secret"));
		// enc decrypts with only the properties. encP needs p's KM certificate, private key and
		// passwd as paths.
		assertTrue(j.XMLEncryptionVrf(encProps, enc, dec));
		assertTrue(j.XMLEncryptionVrf(encProps, encP, decP, path(p, "kmCert.der"), path(p, "kmPri.key"), path(p, "passwd")));
		assertEquals(XML, body(read(dec)));
		assertEquals(XML, body(read(decP)));
		assertEquals(XML, body(j.XMLEncryptionDataVrf(encProps, s)));
		assertEquals(XML, body(j.XMLEncryptionDataVrf(encProps, sP, path(p, "kmCert.der"), path(p, "kmPri.key"), path(p, "passwd"))));
		// sP does not decrypt without p's key paths, and the string call returns null rather than
		// throwing.
		assertNull(j.XMLEncryptionDataVrf(encProps, sP));

		// Two targets with different recipients: Head for slot 2's KM certificate and Elem for
		// p's.
		String two = props("enc2.properties", new String[] { "xmlSecuConf", cfg, "EncAlgo", "http://www.w3.org/2001/04/xmlenc#rsa-1_5",
				"EncNO", "2", "Enc1.XPathType", "Element", "Enc1.XPath", "//Root/Head", "Enc1.RecvKMCert", path(s2, "kmCert.der"),
				"Enc2.XPathType", "Element", "Enc2.XPath", "//Root/Elem", "Enc2.RecvKMCert", path(p, "kmCert.der") });
		// enc and dec are reused and overwritten, so each read sees this round's output.
		assertTrue(j.XMLEncryptionCreate(two, in.getPath(), enc));
		assertTrue(j.XMLEncryptionVrf(two, enc, dec));
		assertEquals(XML, body(read(dec)));
		s = j.XMLEncryptionDataCreate(two, XML);
		// Both string decryptions must restore the whole original: once with the properties alone
		// and once also given p's key paths.
		assertEquals(XML, body(j.XMLEncryptionDataVrf(two, s)));
		assertEquals(XML, body(j.XMLEncryptionDataVrf(two, s, path(p, "kmCert.der"), path(p, "kmPri.key"), path(p, "passwd"))));
	}

	/** ReferenceNO / EncNO 가 없거나 properties 를 읽을 수 없으면 (검증, 복호화도) 예외 대신 false 를 돌려준다 */
	@Test
	public void missingCountsOrPropertiesReturnFalse() throws Exception {
		// sp has no ReferenceNO and ep has no EncNO. "none" names a path whose file was just
		// deleted.
		String sp = props("nosign.properties", new String[] { "xmlSecuConf", cfg, "SignPostion_Type", "Last" });
		String ep = props("noenc.properties", new String[] { "xmlSecuConf", cfg, "EncAlgo", "http://www.w3.org/2001/04/xmlenc#rsa-1_5" });
		String none = out("none.properties");
		// k 0 uses the incomplete properties and k 1 the missing file. Each call gets a fresh
		// instance, and out("x.xml") clears the target each time.
		for (int k = 0; k < 2; k++) {
			assertFalse(new XMLSignatureJNI().XMLSignCreate(k == 0 ? sp : none, in.getPath(), out("x.xml")));
			assertFalse(new XMLSignatureJNI().XMLSignVrf(k == 0 ? sp : none, in.getPath()));
			assertFalse(new XMLEncryptionJNI().XMLEncryptionCreate(k == 0 ? ep : none, in.getPath(), out("x.xml")));
			assertFalse(new XMLEncryptionJNI().XMLEncryptionVrf(k == 0 ? ep : none, in.getPath(), out("x.xml")));
		}
	}
}
