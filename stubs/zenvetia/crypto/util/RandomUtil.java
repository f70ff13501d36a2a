/*
 * 대체 구현(stand-in): 구할 수 없는 외부 암호 라이브러리 zenvetia.crypto 의 RandomUtil 자리를 채운다.
 * 이 프로젝트가 부르는 멤버만 있으며, JDK 의 SecureRandom 에 넘긴다.
 */
package zenvetia.crypto.util;

import java.security.SecureRandom;

public class RandomUtil {
	private static final SecureRandom RANDOM = new SecureRandom();

	/** n 바이트 난수 (세션키) */
	public static byte[] genRand(int n) {
		byte[] b = new byte[n];
		RANDOM.nextBytes(b);
		return b;
	}
}
