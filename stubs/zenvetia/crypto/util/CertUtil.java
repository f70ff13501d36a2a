/*
 * 대체 구현(stand-in): 구할 수 없는 외부 암호 라이브러리 zenvetia.crypto 의 CertUtil 자리를 채운다.
 * 이 프로젝트가 부르는 멤버만 있으며, 인증서 해석은 JDK 의 CertificateFactory, CRL 배포지점 해석은 BouncyCastle 에 넘긴다.
 */
package zenvetia.crypto.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.Hashtable;

import javax.naming.directory.InitialDirContext;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.util.BigIntegers;

public class CertUtil {
	final X509Certificate cert;
	private final byte[] der;
	private String errorMsg = "";

	/** DER, PEM 텍스트 바이트, 머리글 없는 Base64 본문을 받는다. 읽을 수 없으면 CertificateException */
	public CertUtil(byte[] cert) throws CertificateException {
		try {
			this.cert = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(der(cert)));
		} catch (CertificateException e) {
			throw e;
		} catch (Exception e) {
			throw new CertificateException("certificate decoding failed: " + e);
		}
		der = this.cert.getEncoded();
	}

	/** 인증서 파일 경로 (PEM 텍스트가 오면 그대로 읽는다) */
	public CertUtil(String src) throws IOException, CertificateException {
		this(src.trim().startsWith("-----BEGIN") ? src.getBytes() : FileUtil.readBytesFromFileName(src));
	}

	/** 0x30 으로 시작하면 DER, 아니면 PEM 이나 Base64 텍스트로 보고 DER 로 바꾼다 */
	static byte[] der(byte[] in) throws IOException {
		if (in.length > 0 && in[0] == 0x30)
			return in;
		return pemToDer(new String(in));
	}

	public static byte[] pemToDer(String pem) throws IOException {
		byte[] b = Base64Util.decode(pem.replaceAll("-----[A-Z0-9 ]+-----", ""));
		if (b == null || b.length == 0)
			throw new IOException("no PEM/Base64 data");
		return b;
	}

	static String pem(String label, byte[] der) {
		return "-----BEGIN " + label + "-----\n" + body(der) + "\n-----END " + label + "-----";
	}

	private static String body(byte[] der) {
		return Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(der);
	}

	public static String derToPem(byte[] der) throws CertificateException {
		return new CertUtil(der).derToPem();
	}

	public String derToPem() {
		return pem("CERTIFICATE", der);
	}

	public String derToPemOnlyBody() {
		return body(der);
	}

	public byte[] getCertBytes() {
		return der;
	}

	public String getSubjectDN() {
		return cert.getSubjectX500Principal().getName();
	}

	public String getIssuerDN() {
		return cert.getIssuerX500Principal().getName();
	}

	public String getSerialNumber() {
		return cert.getSerialNumber().toString();
	}

	public String getModulus() {
		return Base64Util.encode(BigIntegers.asUnsignedByteArray(((RSAPublicKey) cert.getPublicKey()).getModulus()));
	}

	public String getPublicExponent() {
		return Base64Util.encode(BigIntegers.asUnsignedByteArray(((RSAPublicKey) cert.getPublicKey()).getPublicExponent()));
	}

	/** KCDSA 공개키는 JDK 가 OID 로만 부르므로 알고리즘 이름을 "KCDSA" 로 돌려준다 */
	public PublicKey getPublicKey() {
		final PublicKey pk = cert.getPublicKey();
		if (!pk.getAlgorithm().equals("1.2.410.200004.1.1") && !pk.getAlgorithm().equals("1.2.410.200004.1.21"))
			return pk;
		return new PublicKey() {
			public String getAlgorithm() { return "KCDSA"; }
			public String getFormat() { return pk.getFormat(); }
			public byte[] getEncoded() { return pk.getEncoded(); }
		};
	}

	/** mode 0: crlPath 폴더에 저장된 CRL, mode 1: 인증서의 CRL 배포지점에서 직접 받은 CRL 로 폐지 여부를 본다 */
	public boolean isValid(String crlPath, int mode) {
		return isValid(false, crlPath, mode, "");
	}

	/** ldapUrl 이 있으면 ldap 배포지점의 CRL 을 그 서버(host 또는 host:port)에서 받는다. flag 는 쓰지 않는다 */
	public boolean isValid(boolean flag, String crlPath, int mode, String ldapUrl) {
		try {
			cert.checkValidity();
			X509CRL crl = (mode == 0) ? storedCrl(crlPath) : directCrl(ldapUrl);
			if (crl == null)
				errorMsg = "no CRL for " + cert.getIssuerX500Principal().getName();
			else if (crl.isRevoked(cert))
				errorMsg = "certificate is revoked";
			else
				return true;
		} catch (Exception e) {
			errorMsg = e.toString();
		}
		return false;
	}

	private X509CRL storedCrl(String crlPath) throws Exception {
		File[] files = new File(crlPath).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			try {
				X509CRL crl = crl(FileUtil.readBytesFromFileName(files[i].getPath()));
				if (crl.getIssuerX500Principal().equals(cert.getIssuerX500Principal()))
					return crl;
			} catch (Exception e) {
			}
		}
		return null;
	}

	private X509CRL directCrl(String ldapUrl) throws Exception {
		byte[] ext = cert.getExtensionValue("2.5.29.31");
		if (ext == null)
			return null;
		DistributionPoint[] dps = CRLDistPoint.getInstance(ASN1OctetString.getInstance(ext).getOctets()).getDistributionPoints();
		Exception last = null;
		for (int i = 0; i < dps.length; i++) {
			if (dps[i].getDistributionPoint() == null || !(dps[i].getDistributionPoint().getName() instanceof GeneralNames))
				continue;
			GeneralName[] names = ((GeneralNames) dps[i].getDistributionPoint().getName()).getNames();
			for (int j = 0; j < names.length; j++) {
				if (names[j].getTagNo() != GeneralName.uniformResourceIdentifier)
					continue;
				String uri = names[j].getName().toString();
				try {
					if (!uri.toLowerCase().startsWith("ldap://")) {
						InputStream in = new URL(uri).openStream();
						try {
							return (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(in);
						} finally {
							in.close();
						}
					}
					// ldap://host:port/dn?certificateRevocationList;binary
					String rest = uri.substring(7);
					int slash = rest.indexOf('/');
					String server = (ldapUrl == null || ldapUrl.length() == 0) ? rest.substring(0, slash) : ldapUrl;
					String dn = URLDecoder.decode(rest.substring(slash + 1).split("\\?")[0], "UTF-8");
					Hashtable env = new Hashtable();
					env.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
					env.put("java.naming.provider.url", "ldap://" + server);
					InitialDirContext ctx = new InitialDirContext(env);
					try {
						String attr = "certificateRevocationList;binary";
						return crl((byte[]) ctx.getAttributes(dn, new String[] { attr }).get(attr).get());
					} finally {
						ctx.close();
					}
				} catch (Exception e) {
					last = e;
				}
			}
		}
		if (last != null)
			throw last;
		return null;
	}

	private static X509CRL crl(byte[] b) throws Exception {
		return (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(der(b)));
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	/** lang "1" 한국어, "2" 영어: 이 대체 구현의 메시지는 하나뿐이다 */
	public String getErrorMsg(String lang) {
		return errorMsg;
	}
}
