package zenvetia.sgic.xmlmanager.util;

/**
 * HTTP Basic 인증 정보(Authorization 헤더의 "아이디:패스워드")를 풀기 위한 Base64 디코더.
 * 줄바꿈과 공백은 무시한다.
 */
public class Base64 {

	public static byte[] decode(char[] data) {
		// The MIME decoder ignores line breaks and any character outside the Base64 alphabet. A
		// null array throws NullPointerException.
		return java.util.Base64.getMimeDecoder().decode(new String(data));
	}
}
