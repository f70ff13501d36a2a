/*
 * 대체 구현(stand-in): 구할 수 없는 외부 암호 라이브러리 zenvetia.crypto 의 Base64Util 자리를 채운다.
 * 이 프로젝트가 부르는 멤버만 있으며, JDK 의 java.util.Base64 에 넘긴다.
 */
package zenvetia.crypto.util;

import java.util.Base64;

public class Base64Util {

	/** 줄바꿈과 공백은 무시한다. null 이거나 디코딩할 수 없으면 null (예외를 던지지 않는다) */
	public static byte[] decode(String b64) {
		if (b64 == null)
			return null;
		try {
			return Base64.getMimeDecoder().decode(b64.trim());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** 한 줄짜리 Base64. null 이면 null */
	public static String encode(byte[] data) {
		if (data == null)
			return null;
		return Base64.getEncoder().encodeToString(data);
	}

	/** 문자열의 기본 문자셋 바이트를 Base64 로 */
	public static String encode(String text) {
		if (text == null)
			return null;
		return encode(text.getBytes());
	}
}
