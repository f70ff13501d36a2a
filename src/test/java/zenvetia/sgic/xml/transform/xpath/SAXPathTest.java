package zenvetia.sgic.xml.transform.xpath;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SAXPathTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** EncryptedData 가 없는 문서는 (XML 선언만 빼고) 그대로 나온다: 문자열로도, EUC-KR 파일로도 */
	@Test
	public void documentWithoutEncryptedDataPassesThrough() throws Exception {
		String body = "<!-- 머리 --><p:r xmlns:p=\"urn:p\" a=\"1\"><b>한글 x &amp; y &lt; z</b>"
				+ "<![CDATA[<c>]]><e></e>\n</p:r>";
		String doc = "<?xml version=\"1.0\" encoding=\"EUC-KR\"?>\n" + body;

		// DecXml.DecXmlData 와 같은 순서로 부른다
		SAXPath saxpath = new SAXPath("EUC-KR");
		saxpath.isIv(false);
		saxpath.setROOT("xenc:EncryptedData");
		saxpath.xmlDataParsing(doc, new byte[0], "pw", "cn=user");
		assertEquals(body, saxpath.contentHandler.getDecData());
		assertTrue(saxpath.contentHandler.getDecflag());

		File f = tmp.newFile("plain.xml");
		Files.write(f.toPath(), doc.getBytes("EUC-KR"));
		saxpath.xmlParsing(f.getPath(), new byte[0], "pw", "cn=user");
		assertEquals(body, saxpath.contentHandler.getDecData());
	}

	/** 깨진 문서는 예외로 DecXml 에 올라간다 (DecXml 이 기록하고 다시 던짐) */
	@Test(expected = org.xml.sax.SAXParseException.class)
	public void malformedDocumentThrows() throws Exception {
		new SAXPath("EUC-KR").xmlDataParsing("<a><b></a>", new byte[0], "pw", "cn=user");
	}
}
