package zenvetia.sgic.xmlmanager.upload;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class UploadManagerTest {

	private static final String BOUNDARY = "----testboundary";

	/** multipart/form-data 본문을 담은 요청 객체 */
	static HttpServletRequest request(final byte[] body) {
		final ByteArrayInputStream in = new ByteArrayInputStream(body);
		final ServletInputStream sin = new ServletInputStream() {
			public int read() { return in.read(); }
			public int read(byte[] b, int off, int len) { return in.read(b, off, len); }
		};
		// Only the content type, length and input stream are answered. Every other int method
		// gives 0, every boolean false, anything else null.
		return (HttpServletRequest) Proxy.newProxyInstance(UploadManagerTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						if (m.getName().equals("getContentType")) return "multipart/form-data; boundary=" + BOUNDARY;
						if (m.getName().equals("getContentLength")) return body.length;
						if (m.getName().equals("getInputStream")) return sin;
						if (m.getReturnType() == int.class) return 0;
						if (m.getReturnType() == boolean.class) return false;
						return null;
					}
				});
	}

	static String part(String field, String file, String content) {
		String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field + "\"";
		// A filename makes it a file part. Without one the part is a plain form field.
		if (file != null) head += "; filename=\"" + file + "\"\r\nContent-Type: text/plain";
		return head + "\r\n\r\n" + content + "\r\n";
	}

	static File uploadDir() {
		// UploadManager saves parts into this fixed folder, so it must exist before write.
		File dir = new File("C:/KICASecuXML/temp");
		dir.mkdirs();
		return dir;
	}

	@Test
	public void savesTheFilePartsUnderTheUploadFolder() throws Exception {
		File dir = uploadDir();
		String body = part("FILE1", "first.txt", "첫번째 파일") + part("title", null, "제목")
				+ part("FILE3", "third.xml", "<a>3</a>") + "--" + BOUNDARY + "--\r\n";
		UploadManager um = new UploadManager();
		um.write(request(body.getBytes("UTF-8")));

		assertEquals("first.txt", um.getFilename()[0]);
		// The plain field still takes a position: slot 1 stays null and the third part lands in
		// slot 2.
		assertNull(um.getFilename()[1]);
		assertEquals("third.xml", um.getFilename()[2]);
		assertEquals(new File(dir, "first.txt").getAbsoluteFile(), um.getFile()[0].getAbsoluteFile());
		assertEquals("첫번째 파일", new String(Files.readAllBytes(um.getFile()[0].toPath()), "UTF-8"));
		assertEquals("<a>3</a>", new String(Files.readAllBytes(um.getFile()[2].toPath()), "UTF-8"));
		// Slots with no part are null; the arrays hold at least five slots.
		assertNull(um.getFile()[4]);
	}

	@Test
	public void aBodyWithoutFilePartsGivesNoNames() throws Exception {
		uploadDir();
		String body = part("title", null, "제목") + "--" + BOUNDARY + "--\r\n";
		UploadManager um = new UploadManager();
		um.write(request(body.getBytes("UTF-8")));
		for (int i = 0; i < 5; i++) {
			assertNull(um.getFilename()[i]);
			assertNull(um.getFile()[i]);
		}
	}
}
