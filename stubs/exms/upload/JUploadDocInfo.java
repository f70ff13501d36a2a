/*
 * 대체 구현(stand-in): 구할 수 없는 외부 메시징 라이브러리 exms 의 JUploadDocInfo 자리를 채운다.
 * 수신한 ebXML 메시지 한 건의 정보로, MessageUtil 이 읽고 쓰는 필드만 있다.
 */
package exms.upload;

import java.text.SimpleDateFormat;
import java.util.Vector;

public class JUploadDocInfo {

	/** SOAP 봉투 본문 */
	public String Soap;

	/** MIME 파트 목록 (exms.mime.DAttachInfo), 0번이 SOAP 봉투, 1번부터 첨부 */
	public Vector mimes;

	public String ConversationId;

	public String MessageId;

	/** 수신 파트를 저장할 폴더 이름에 붙는 시각 형식 */
	public SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
}
