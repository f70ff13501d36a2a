/*
 * 대체 구현(stand-in): 구할 수 없는 외부 메시징 라이브러리 exms 의 DAttachInfo 자리를 채운다.
 * MIME 파트 하나: 그 내용(바이트를 그대로 ISO-8859-1 문자로 담은 문자열)과 저장한 파일 경로.
 */
package exms.mime;

public class DAttachInfo {

	public String Contents;

	public String SavedPath;
}
