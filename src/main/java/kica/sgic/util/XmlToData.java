package kica.sgic.util;

/** 
 * XML문서의 데이터를 Class에 Mapping하여 추출하기 위한 데이터 취급 class 입니다.
 * 
 * @see zenvetia.sgic.xmlmanager.util.XmlToData
 */
public class XmlToData extends zenvetia.sgic.xmlmanager.util.XmlToData{
	
	/**
	 * XmlToData Constructor
	 *
	 * @param mappingfile Xml to Data mapping 설정 파일명
	 */
    public XmlToData(String mappingfile, String xml)
            throws  Exception {
        // Both constructors declare Exception because the parent may fail while reading the
        // mapping file or parsing the XML.
        super(mappingfile, xml);
    }
    public XmlToData(String mappingfile, String doc,String xml)
            throws  Exception {
        // The extra doc argument is forwarded as given to the parent's three-argument constructor.
        super(mappingfile, doc,xml);
    }    
}
