/*
 * Exercises DataToXml, which fills an XML template from a mapping file, and XmlToData, which reads
 * values back through a second mapping, using the sample mappings and templates under the
 * repository root. One test builds three deals, each with two lines of four schedules. Its values
 * mix &, < and >, and the test expects every one to come back unchanged. Another gives the builder
 * a Base64 copy of a mapping and expects rejected values and wrongly ordered group calls to return
 * false or null, each with a message. The last checks how a missing mapping or template is
 * reported.
 */
package zenvetia.sgic.xmlmanager.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;

public class DataToXmlTest {

	/** 저장소의 예제 매핑/템플릿 (surefire 작업 폴더는 target/) */
	static String root(String path) {
		// Uses the basedir property when it is set, otherwise the parent of the working directory,
		// so relative paths such as xmlmapping/... point at the repository root.
		return new File(System.getProperty("basedir", ".."), path).getAbsolutePath();
	}

	/**
	 * The builder's error message is the assertion text, so a false result shows why it was
	 * rejected.
	 */
	static void ok(DataToXml d, boolean check) {
		assertTrue(d.getErrMessage(), check);
	}

	/**
	 * EBYDEAXcreateXML 의 순서대로 3단 반복을 만들되 값마다 달리 넣고, EBYDEAinfoXML 의 순서대로 읽어 본다.
	 * &amp;, &lt;, &gt; 가 겹친 값은 SAX(getData)와 DOM(getMaxelementData) 양쪽에서 그대로 돌아와야 하고,
	 * 매핑에 없는 단축항목은 "" 와 메시지를 준다.
	 */
	@Test
	public void threeLevelGroupsAndEscapedValuesReadBack() throws Exception {
		DataToXml d = new DataToXml(root("xmlmapping/set_EBYDEA.txt"), root("templetes/temp_EBYDEA.xml"));
		assertEquals("", d.getErrMessage());
		String[][] head = { { "head_mesg_send", "z1" }, { "head_mesg_recv", "z2" }, { "head_func_code", "53" },
				{ "head_mesg_type", "A00" }, { "head_mesg_name", "R&&D <<시험>>" }, { "head_docu_numb", "d1" },
				{ "head_mang_numb", "m1" } };
		for (int h = 0; h < head.length; h++)
			ok(d, d.setData(head[h][0], head[h][1]));
		// data holds the fragment returned by the previous deal's setMaxelementFinal. The first
		// deal uses the one-argument init and later deals pass the fragment in. The read-back
		// expects three deals from a single setMaxaddData, so the last fragment must hold all
		// three.
		String data = null;
		for (int i = 0; i < 3; i++) {
			ok(d, data == null ? d.setMaxelementinit("Pur_Deal_Max") : d.setMaxelementinit("Pur_Deal_Max", data));
			ok(d, d.setMaxelementUpdate("GXML_POST", "K&&T<<" + i + ">>"));
			for (int l = 0; l < 2; l++) {
				ok(d, d.setMaxsubelementinit("Pur_Line_Max"));
				ok(d, d.setMaxsubelementUpdate("LINE_SERL", "" + i + l));
				for (int x = 0; x < 4; x++) {
					ok(d, d.setMaxsubelementinit("Pur_Sch_Max"));
					ok(d, d.setMaxsubelementUpdate("SCHE_SERL", "" + i + l + x));
					ok(d, d.setMaxsubelementUpdate("ITEM_CODE", "I" + i + l + x));
					d.setMaxsubelementFinal();
				}
				d.setMaxsubelementFinal();
			}
			data = d.setMaxelementFinal();
		}
		ok(d, d.setMaxaddData("Pur_Deal_Max", data));
		String xml = d.getxmlData();
		assertEquals("", d.getErrMessage());

		XmlToData r = new XmlToData(root("xmlmapping/get_EBYDEA.txt"), xml);
		assertEquals("R&&D <<시험>>", r.getData("head_mesg_name"));
		// head_mesg_vers is never set above, so "1.0" has to come from the template or the
		// mapping.
		assertEquals("1.0", r.getData("head_mesg_vers"));
		assertEquals(3, r.setMaxelementlength("Pur_Deal_Max"));
		for (int i = 0; i < 3; i++) {
			r.setMaxelementInit("Pur_Deal_Max", i);
			assertEquals("K&&T<<" + i + ">>", r.getMaxelementData("GXML_POST"));
			assertEquals(2, r.setMaxsubelementlength("Pur_Line_Max"));
			assertEquals(2, r.getLoopSize("Pur_Line_Max"));
			for (int l = 0; l < 2; l++) {
				r.setMaxelementInit("Pur_Line_Max", l);
				assertEquals("" + i + l, r.getMaxelementData("LINE_SERL"));
				assertEquals(4, r.setMaxsubelementlength("Pur_Sch_Max"));
				for (int x = 0; x < 4; x++) {
					r.setMaxelementInit("Pur_Sch_Max", x);
					assertEquals("" + i + l + x, r.getMaxelementData("SCHE_SERL"));
					assertEquals("I" + i + l + x, r.getMaxelementData("ITEM_CODE"));
					// TAXS_TYPE is mapped but never set, so it reads back as an empty string.
					assertEquals("", r.getMaxelementData("TAXS_TYPE"));
					r.setMaxelementFinal("Pur_Sch_Max");
				}
				r.setMaxelementFinal("Pur_Line_Max");
			}
			r.setMaxelementFinal("Pur_Deal_Max");
		}
		assertEquals("", r.getData("NO_SUCH"));
		assertTrue(r.getErrMessage(), r.getErrMessage().startsWith("NO_SUCH 단축항목이 매핑정보에 없습니다"));
		// A deal is selected again so that the unmapped lookup happens inside a group.
		r.setMaxelementInit("Pur_Deal_Max", 0);
		assertEquals("", r.getMaxelementData("NO_SUCH2"));
		assertTrue(r.getErrMessage(), r.getErrMessage().startsWith("NO_SUCH2 단축항목이 매핑정보에 없습니다"));
	}

	/** Base64 매핑에서도 값 검사와 반복항목 규칙이 false 와 메시지를 준다 */
	@Test
	public void rejectedValuesAndCallsGiveFalseAndAMessage() throws Exception {
		// The mapping is copied as MIME Base64 text into a temp file, so the constructor is
		// expected to accept the encoded form.
		File map = File.createTempFile("set_EBYCAN", ".txt");
		map.deleteOnExit();
		byte[] plain = Files.readAllBytes(new File(root("xmlmapping/set_EBYCAN.txt")).toPath());
		Files.write(map.toPath(), Base64.getMimeEncoder().encode(plain));
		DataToXml d = new DataToXml(map.getPath(), root("templetes/temp_EBYCAN.xml"));
		assertEquals("", d.getErrMessage());

		// Each row holds an item, a value and part of the expected message: 36 characters that are
		// too long, a letter in a numeric item, an empty value, an unmapped name, and a
		// repeating-group item set through setData.
		String[][] bad = { { "head_mang_numb", "123456789012345678901234567890123456", "길이가 큽니다" },
				{ "TOTL_AMNT", "5000a", "숫자를 입력하세요" }, { "head_mesg_send", "", "길이가 0입니다" },
				{ "NO_SUCH", "x", "NO_SUCH 단축항목이 매핑정보에 없습니다" }, { "LINE_SERL", "11", "setMaxelementUpdate" } };
		for (int i = 0; i < bad.length; i++) {
			assertFalse(bad[i][0], d.setData(bad[i][0], bad[i][1]));
			assertTrue(d.getErrMessage(), d.getErrMessage().indexOf(bad[i][2]) >= 0);
		}
		ok(d, d.setData("TOTL_AMNT", "5000"));

		// With no group open, an item update fails, and an item name is refused as a group.
		// PURC_SCHE_MAX is refused at the top level but accepted further down as a sub-group of
		// the open PURC_LINE_MAX.
		assertFalse(d.setMaxelementUpdate("LINE_SERL", "11"));
		assertFalse(d.setMaxelementinit("LINE_SERL"));
		assertTrue(d.getErrMessage(), d.getErrMessage().indexOf("반복엘리먼트") >= 0);
		assertFalse(d.setMaxelementinit("PURC_SCHE_MAX"));
		ok(d, d.setMaxelementinit("PURC_LINE_MAX"));
		assertFalse(d.setMaxelementUpdate("ITEM_CODE", "A"));
		assertNull(d.setMaxsubelementFinal());
		ok(d, d.setMaxsubelementinit("PURC_SCHE_MAX"));
		// Inside the schedule sub-group a line item is refused, and setMaxelementFinal returns
		// null while the sub-group is still open.
		assertFalse(d.setMaxsubelementUpdate("LINE_SERL", "11"));
		assertNull(d.setMaxelementFinal());
		assertFalse(d.setMaxaddData("PURC_LINE_MAX", "<PURC_LINE_MAX>"));

		// An XML string still comes back, but the message reports required items.
		assertNotNull(d.getxmlData());
		assertTrue(d.getErrMessage(), d.getErrMessage().indexOf("필수 항목") >= 0);
	}

	@Test
	public void missingMappingOrTemplateIsReportedByTheConstructor() {
		String map = root("xmlmapping/set_EBYACC.txt"), temp = root("templetes/temp_EBYACC.xml");
		assertEquals("", new DataToXml(map, temp).getErrMessage());
		// In both bad cases the constructor does not throw. Its message names the path ending in
		// .none, whereas XmlToData throws for a missing mapping.
		assertTrue(new DataToXml(map + ".none", temp).getErrMessage().indexOf(".none") >= 0);
		assertTrue(new DataToXml(map, temp + ".none").getErrMessage().indexOf(".none") >= 0);
		try {
			new XmlToData(root("xmlmapping/get_EBYACC.txt.none"), "<a/>");
			fail();
		} catch (Exception e) {
			assertTrue(e.toString(), e.toString().indexOf(".none") >= 0);
		}
	}
}
