/*
 * 대체 구현(stand-in): 구할 수 없는 외부 암호 라이브러리 zenvetia.crypto 의 StringUtil 자리를 채운다.
 * 이 프로젝트가 부르는 멤버만 있다.
 */
package zenvetia.crypto.util;

public class StringUtil {

	/** 공백을 걷어낸 Base64 본문을 64자마다 CRLF 로 끊는다 (마지막 줄도 CRLF 로 끝난다): PEM 본문 */
	public static String insertCRLF(String text) {
		String s = text.replaceAll("\\s", "");
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < s.length(); i += 64)
			buf.append(s.substring(i, Math.min(i + 64, s.length()))).append("\r\n");
		return buf.toString();
	}
}
