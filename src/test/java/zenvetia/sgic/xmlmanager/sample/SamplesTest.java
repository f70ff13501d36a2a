package zenvetia.sgic.xmlmanager.sample;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 17개 생성/조회 예제 쌍을 저장소 뿌리처럼 꾸민 임시 폴더(xmlmapping, templetes, xmldata)에서 main으로 돌린다.
 * 조회 예제가 찍은 값들은 생성 예제가 만든 문서의 값(문서 순서)과 하나하나 같아야 한다.
 */
public class SamplesTest {

	static final String[] DOCS = { "ACC", "ART", "AUC", "CAN", "COM", "CRA", "DEA", "DLV", "GUA", "LOA", "MON", "ORD",
			"RED", "RPY", "RTN", "RTX", "TAX" };

	/** 하위 프로세스: 작업 폴더에서 예제 쌍을 차례로 돌린다. EBYDEA는 받은 문서 이름으로 복사해 읽는다 */
	public static void main(String[] args) throws Exception {
		String pkg = SamplesTest.class.getPackage().getName() + ".EBY";
		for (int i = 0; i < DOCS.length; i++) {
			System.out.println("#create " + DOCS[i]);
			// DEA is created by the DEAX sample, while the other documents use their own create
			// class.
			run(pkg + DOCS[i] + (DOCS[i].equals("DEA") ? "X" : "") + "createXML");
			// The DEA info sample reads a received-document name, so the created file is copied to
			// it.
			if (DOCS[i].equals("DEA"))
				Files.copy(new File("xmldata/z120811300200_EBYDEA.xml").toPath(),
						new File("xmldata/REV20060406171620_dec.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
			System.out.println("#info " + DOCS[i]);
			run(pkg + DOCS[i] + "infoXML");
		}
	}

	static void run(String cls) throws Exception {
		Class.forName(cls).getMethod("main", String[].class).invoke(null, new Object[] { new String[0] });
	}

	static void copy(File from, File to) throws Exception {
		to.mkdirs();
		for (File f : from.listFiles())
			Files.copy(f.toPath(), new File(to, f.getName()).toPath());
	}

	/** 자식 엘리먼트가 없는 엘리먼트의 값, 문서 순서로 */
	static void leaves(Node n, List out) {
		// An element with no child elements is a leaf even if it is empty, giving "".
		boolean leaf = true;
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
			if (c.getNodeType() == Node.ELEMENT_NODE) {
				leaf = false;
				leaves(c, out);
			}
		if (leaf)
			out.add(n.getTextContent().trim());
	}

	@Test
	public void everyCreateInfoPairRunsFromTheRootAndReadsEveryField() throws Exception {
		// Maven sets basedir. Without it the working folder is taken to be target/, one level
		// below the repository root.
		File repo = new File(System.getProperty("basedir", ".."));
		File dir = Files.createTempDirectory(new File(".").toPath(), "samples").toFile();
		copy(new File(repo, "xmlmapping"), new File(dir, "xmlmapping"));
		copy(new File(repo, "templetes"), new File(dir, "templetes"));
		new File(dir, "xmldata").mkdirs();

		// Runs in a child JVM with the temp folder as its working directory, because the samples
		// use relative xmlmapping, templetes and xmldata paths. UTF-8 output matches the decoding
		// below.
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8",
				"-Dstdout.encoding=UTF-8", "-cp", System.getProperty("java.class.path"), SamplesTest.class.getName());
		Process p = pb.directory(dir).redirectErrorStream(true).start();
		InputStream in = p.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// Output is drained before waitFor so the child never blocks on a full pipe. stderr is
		// merged into this stream.
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		assertEquals(0, p.waitFor());
		String out = buf.toString("UTF-8");

		for (int i = 0; i < DOCS.length; i++) {
			// Each document's output runs from its #create marker to its #info marker, and then to
			// the next #create or the end.
			String create = out.substring(out.indexOf("#create " + DOCS[i]), out.indexOf("#info " + DOCS[i]));
			int end = out.indexOf("#create ", out.indexOf("#info " + DOCS[i]));
			String info = out.substring(out.indexOf("#info " + DOCS[i]), end < 0 ? out.length() : end);
			assertTrue(create, create.indexOf("저장성공") >= 0);

			List printed = new ArrayList();
			String[] lines = info.split("\r?\n");
			for (int l = 0; l < lines.length; l++)
				if (lines[l].indexOf(": ") > 0 && !lines[l].startsWith("maxcount") && lines[l].indexOf("Elapsed") < 0)
					printed.add(lines[l].substring(lines[l].lastIndexOf(": ") + 2).trim());
			File xml = new File(dir, "xmldata/" + (DOCS[i].equals("DEA") ? "REV20060406171620_dec.xml" : "z120811300200_EBY" + DOCS[i] + ".xml"));
			Element rootElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
			List expected = new ArrayList();
			leaves(rootElement, expected);
			// Guards against both lists being empty or short, which would pass the equality
			// trivially.
			assertTrue(DOCS[i], expected.size() > 15);
			assertEquals(DOCS[i] + "\n" + info, expected, printed);
		}
	}
}
