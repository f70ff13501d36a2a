package zenvetia.sgic.xml.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.OutputStream;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EncPasswdTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** 프로그램을 dir 을 작업 폴더로 삼아 별도 프로세스로 띄우고 표준 입력에 한 줄을 넣는다 (signPri.key 와 passwd 는 작업 폴더 기준) */
	static String run(Class program, File dir, String input) throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp",
				System.getProperty("java.class.path"), program.getName()).directory(dir).redirectErrorStream(true).start();
		OutputStream in = p.getOutputStream();
		in.write((input + "\n").getBytes());
		in.close();
		String out = new Scanner(p.getInputStream()).useDelimiter("\\A").next();
		p.waitFor();
		return out;
	}

	/** 틀린 비밀번호면 passwd 를 쓰지 않고, 맞으면 쓴다. XmlSecu 는 그 passwd 를 platform 에 맞게 풀고 인증서와 키를 읽는다 */
	private void passwdJob(Class program, int platform) throws Exception {
		TestCerts certs = new TestCerts(tmp.newFolder("cert"), "pw-1234");
		File passwd = new File(certs.dir, "passwd");
		String out = run(program, certs.dir, "pw-12345");
		assertTrue(out, out.contains("password is wrong. again"));
		assertFalse(passwd.exists());
		out = run(program, certs.dir, "pw-1234");
		assertTrue(out, out.contains("file save success"));
		assertTrue(passwd.exists());

		XmlSecu secu = new XmlSecu(TestCerts.writeCfg(tmp.newFile("secu.cfg"), platform, certs.dir, null).getPath());
		assertEquals("pw-1234", secu.getPasswd2(1));
		assertArrayEquals(certs.signCert, secu.getDerCertInfo(1, XmlSecu.SIGN));
		assertArrayEquals(certs.kmKey, secu.getDerPriInfo(1, XmlSecu.KM));
		assertTrue(secu.getPemSignCertInfo(1).startsWith("-----BEGIN CERTIFICATE-----\n"));
		assertTrue(secu.getPemKmPriInfo(1).startsWith("-----BEGIN ENCRYPTED PRIVATE KEY-----\n"));
	}

	@Test
	public void encPasswdMakesPasswdForPlatform0() throws Exception {
		passwdJob(EncPasswd.class, 0);
	}

	@Test
	public void encPasswdEXMakesPasswdForPlatform1() throws Exception {
		passwdJob(EncPasswdEX.class, 1);
	}

	/** 다른 방식(EncPasswdEX)으로 만든 passwd 와 없는 passwd 는 예외 없이 null 이 되고, 인증서는 그대로 읽힌다 */
	@Test
	public void passwdOfOtherTypeOrMissingGivesNull() throws Exception {
		TestCerts other = new TestCerts(tmp.newFolder("other"), "pw");
		TestCerts none = new TestCerts(tmp.newFolder("none"), "pw");
		other.writePasswd(1);
		XmlSecu secu = new XmlSecu(TestCerts.writeCfg(tmp.newFile("secu.cfg"), 0, other.dir, none.dir).getPath());
		assertNull(secu.getPasswd2(1));
		assertNull(secu.getPasswd2(2));
		assertArrayEquals(none.kmCert, secu.getDerCertInfo(2, XmlSecu.KM));
	}
}
