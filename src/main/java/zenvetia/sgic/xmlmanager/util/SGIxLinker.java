package zenvetia.sgic.xmlmanager.util;

/**
 * 연계(linker) 프로그램의 자리: xmlmanager.conf에 설정된 linker 프로그램을 다른 프로그램이 쓸 때 만드는 객체이다.
 * 이 트리에서는 kica.sgic.util.SGIxLinker의 생성자만 쓰며, 연계 동작(xmlmanager.conf 읽기 등)을 부르는 곳은 없다.
 */
public class SGIxLinker {

	/**
	 * @param linker xmlmanager.conf의 프로그램 명
	 * @param programName linker프로그램을 사용할 프로그램 명. [ "" : xmlmanager.conf에 설정된 프로그램명 사용 ]
	 * @param isFileInterface 문서를 파일로 주고받는지(true), 메모리의 데이터로 주고받는지(false)
	 */
	public SGIxLinker(String linker, String programName, boolean isFileInterface) {
	}
}
