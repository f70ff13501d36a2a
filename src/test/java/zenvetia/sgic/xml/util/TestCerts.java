package zenvetia.sgic.xml.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS8EncryptedPrivateKeyInfoBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEOutputEncryptorBuilder;

/**
 * 테스트용 인증서 폴더: 자체 서명 RSA 인증서와 비밀번호로 암호화한 PKCS#8 개인키(PBES2/AES-128-CBC)를
 * 코드가 읽는 이름(signCert.der, signPri.key, kmCert.der, kmPri.key)으로 만든다.
 * 다른 부분의 테스트도 쓸 수 있다.
 */
public class TestCerts {
	private static long stamp = System.currentTimeMillis() / 1000 * 1000;

	public final File dir;
	public final String password;
	/** PEM 형태: 인증서는 CERTIFICATE, 개인키는 ENCRYPTED PRIVATE KEY */
	public String signCertPem, signKeyPem, kmCertPem, kmKeyPem;
	public byte[] signCert, signKey, kmCert, kmKey;

	private X500Name issuer;
	private PrivateKey issuerKey;

	/** dir 에 서명용과 암호용(KM) 인증서/개인키 한 쌍씩을 만든다. 주체 DN 은 C=KR,O=Test,CN=sign|km &lt;dir 이름&gt; */
	public TestCerts(File dir, String password) throws Exception {
		this(dir, password, null, null);
	}

	/** issuerKey 가 있으면 자체 서명 대신 issuer (CA) 가 발급한 인증서를 만든다 */
	public TestCerts(File dir, String password, X500Name issuer, PrivateKey issuerKey) throws Exception {
		this.issuer = issuer;
		this.issuerKey = issuerKey;
		this.dir = dir;
		this.password = password;
		dir.mkdirs();
		byte[][] sign = make("sign"), km = make("km");
		signCert = sign[0];
		signKey = sign[1];
		kmCert = km[0];
		kmKey = km[1];
		signCertPem = pem("CERTIFICATE", signCert);
		signKeyPem = pem("ENCRYPTED PRIVATE KEY", signKey);
		kmCertPem = pem("CERTIFICATE", kmCert);
		kmKeyPem = pem("ENCRYPTED PRIVATE KEY", kmKey);
		write("signCert.der", signCert);
		write("signPri.key", signKey);
		write("kmCert.der", kmCert);
		write("kmPri.key", kmKey);
	}

	/** { 자체 서명 인증서 DER, 암호화된 PKCS#8 개인키 DER } */
	private byte[][] make(String cn) throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair kp = g.generateKeyPair();
		X500Name name = new X500Name("C=KR,O=Test,CN=" + cn + " " + dir.getName());
		Date now = new Date();
		byte[] cert = new JcaX509v3CertificateBuilder(issuerKey == null ? name : issuer, BigInteger.valueOf(now.getTime()),
				new Date(now.getTime() - 86400000L), new Date(now.getTime() + 365 * 86400000L), name, kp.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey == null ? kp.getPrivate() : issuerKey)).getEncoded();
		byte[] key = new JcaPKCS8EncryptedPrivateKeyInfoBuilder(kp.getPrivate()).build(new JcePKCSPBEOutputEncryptorBuilder(
				NISTObjectIdentifiers.id_aes128_CBC).setProvider(new BouncyCastleProvider()).build(password.toCharArray())).getEncoded();
		return new byte[][] { cert, key };
	}

	public static String pem(String label, byte[] der) {
		return "-----BEGIN " + label + "-----\n" + Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(der)
				+ "\n-----END " + label + "-----\n";
	}

	private void write(String name, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		out.write(data);
		out.close();
	}

	/**
	 * passwd 파일을 EncPasswd (platform 0) 또는 EncPasswdEX (platform 1) 의 getEncPasswdData 로 만든다:
	 * main 이 쓰는 것과 같은 값이다 (main 은 작업 폴더의 signPri.key 를 읽으므로 그 폴더에서 띄운 별도 프로세스가 필요하다).
	 */
	public File writePasswd(int platform) throws Exception {
		String enc = platform == 0 ? EncPasswd.getEncPasswdData(signKeyPem, password)
				: EncPasswdEX.getEncPasswdData(signKeyPem, password);
		File f = new File(dir, "passwd");
		FileWriter w = new FileWriter(f);
		w.write(enc);
		w.close();
		return f;
	}

	/**
	 * secu.cfg 를 쓴다: 자리 1 은 slot1 폴더, 자리 2 는 slot2 폴더 (null 이면 없음). XmlSecuReadCfg 는 파일의
	 * 수정 시각이 바뀔 때만 다시 읽으므로, 쓸 때마다 다른 수정 시각을 준다. 날짜별 로그 폴더는 cfg 의 폴더 아래에 생긴다.
	 */
	public static File writeCfg(File cfg, int platform, File slot1, File slot2) throws Exception {
		return writeCfg(cfg, platform, slot1, slot2, "");
	}

	/** extra 의 줄들은 맨 끝에 붙어 앞의 같은 키를 덮는다 (예: "IS_CERT_VALID=0\ncrlpath=...") */
	public static File writeCfg(File cfg, int platform, File slot1, File slot2, String extra) throws Exception {
		StringBuffer s = new StringBuffer();
		s.append("logfile=").append(new File(cfg.getParentFile(), "secu.log").getPath().replace('\\', '/')).append('\n');
		s.append("logfilePath=").append(cfg.getParentFile().getPath().replace('\\', '/')).append('\n');
		s.append("logflagOut=0\nlogflagErr=1\nplatform=").append(platform).append("\nIS_CERT_VALID=1\ncertificateNo=2\n");
		File[] slots = { slot1, slot2 };
		for (int i = 0; i < 2; i++) {
			if (slots[i] == null)
				continue;
			String c = "cert" + (i + 1);
			s.append(c).append(".item=").append(i + 1).append('\n');
			s.append(c).append(".filepath=").append(slots[i].getPath().replace('\\', '/')).append('\n');
			s.append(c).append(".signCert=signCert.der\n").append(c).append(".signPri=signPri.key\n");
			s.append(c).append(".kmCert=kmCert.der\n").append(c).append(".kmPri=kmPri.key\n");
			s.append(c).append(".passwd=passwd\n");
		}
		s.append(extra);
		cfg.getParentFile().mkdirs();
		FileWriter w = new FileWriter(cfg);
		w.write(s.toString());
		w.close();
		synchronized (TestCerts.class) {
			cfg.setLastModified(stamp += 1000);
		}
		return cfg;
	}
}
