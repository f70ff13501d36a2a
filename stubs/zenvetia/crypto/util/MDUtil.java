/*
 * 대체 구현(stand-in): 구할 수 없는 외부 암호 라이브러리 zenvetia.crypto 의 MDUtil 자리를 채운다.
 * 이 프로젝트가 부르는 멤버만 있으며, JDK 의 MessageDigest 에 넘긴다 (HAS160 은 없어서 거절한다).
 */
package zenvetia.crypto.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MDUtil {
	private final MessageDigest md;

	/** alg: XmlUtil.replAlgo 가 주는 이름 (SHA1, SHA-256, SHA-384, SHA-512) */
	public MDUtil(String alg) throws NoSuchAlgorithmException {
		if (alg == null)
			throw new NoSuchAlgorithmException("digest algorithm is null");
		md = MessageDigest.getInstance(alg);
	}

	public void update(byte[] data) {
		md.update(data);
	}

	public byte[] digest() {
		return md.digest();
	}
}
