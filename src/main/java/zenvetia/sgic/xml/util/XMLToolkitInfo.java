package zenvetia.sgic.xml.util;

/**
* XMLToolkit 버전정보클래스
*/
public class XMLToolkitInfo {

	/**
	* 버전정보반환
	* @return XMLToolkit의 현재 버전
	*/
  	public static String getVersion() {
		// Fixed literals; both methods return the same strings on every call.
		return "2.0.0";
  	}

	/**
	* XMLToolkit의 최근 업데이트 일자 정보
	* @return 최근업데이트 일자 정보
	*/
  	public static String getUpdateDate() {
		return "2010/03/23";
  	}
}
