package kica.sgic.util;

/** 
 * Class를 XML문서에 Mapping하여 저장하기 위한 데이터 취급 class 입니다.
 * 
 * @see zenvetia.sgic.xmlmanager.util.DataToXml
 */
public class DataToXml extends zenvetia.sgic.xmlmanager.util.DataToXml{
	
	/**
	 * DataToXml Constructor
	 *
	 * @param mappingfile Data to Xml mapping 설정 파일명
	 */
    public DataToXml(String mappingfile, String docCode) { super(mappingfile, docCode); }
}
