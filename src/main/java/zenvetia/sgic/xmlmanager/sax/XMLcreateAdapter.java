package zenvetia.sgic.xmlmanager.sax;

/**
 * XML 생성 쪽 어댑터: 읽는 쪽 XMLinfoAdapter의 짝으로, XML 자료를 버퍼에 모으는 자리이다.
 * 문서는 util.DataToXml이 만들며, 예제(EBY*createXML)는 이 객체를 만들기만 하고 쓰지 않는다.
 */
public class XMLcreateAdapter {

	/**
	 * Holds no state; the constructor does nothing.
	 */
	public XMLcreateAdapter() {
	}
}
