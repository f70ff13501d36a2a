/*
 * 대체 구현(stand-in): 구할 수 없는 외부 메시징 라이브러리 exms 의 MimeParse 자리를 채운다.
 * 받은 multipart/related 본문을 파트로 나누어(JavaMail 에 넘긴다) 각 파트를 saveDir 아래
 * unikey_순번.xml 로 저장하고 DAttachInfo 목록으로 돌려준다.
 */
package exms.mime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

public class MimeParse {

	private String doc;
	private String unikey;
	private String saveDir;
	private StringBuffer log = new StringBuffer();

	/**
	 * @param doc 받은 본문 (바이트를 ISO-8859-1 문자로 담은 문자열, 앞의 헤더는 있어도 된다)
	 * @param unikey 저장 파일 이름의 앞부분
	 * @param saveDir 저장 폴더 (없으면 만든다)
	 */
	public MimeParse(String doc, String unikey, String saveDir) {
		this.doc = doc;
		this.unikey = unikey;
		this.saveDir = saveDir;
	}

	public Vector parseString() throws Exception {
		// 경계 문자열이 주어지지 않았으므로 "--" 로 시작하는 첫 줄을 경계로 쓴다
		MimeMultipart multi = new MimeMultipart(new ByteArrayDataSource(doc.getBytes("8859_1"), "multipart/related"));
		File dir = new File(saveDir);
		dir.mkdirs();
		Vector parts = new Vector();
		for (int i = 0; i < multi.getCount(); i++) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			InputStream in = multi.getBodyPart(i).getInputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				bytes.write(buf, 0, n);
			in.close();
			DAttachInfo info = new DAttachInfo();
			info.Contents = new String(bytes.toByteArray(), "8859_1");
			info.SavedPath = new File(dir, unikey + "_" + i + ".xml").getPath();
			FileOutputStream out = new FileOutputStream(info.SavedPath);
			out.write(bytes.toByteArray());
			out.close();
			log.append("part " + i + " saved [" + info.SavedPath + "]\n");
			parts.add(info);
		}
		return parts;
	}

	public String getLog() {
		return log.toString();
	}
}
