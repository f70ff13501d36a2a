package kica.sgic.util;

/** 
 * @see zenvetia.sgic.xmlmanager.util.SGIxLinker
 */
public class SGIxLinker extends zenvetia.sgic.xmlmanager.util.SGIxLinker {

	/**
	 * SGIxLinker Constructor
	 *
	 * @param linker xmlmanager.conf의 프로그램 명
	 * @param programName linker프로그램을 사용할 프로그램 명. [ "" : xmlmanager.conf에 설정된 프로그램명 사용 ]
	 */
    public SGIxLinker(String linker, String programName, boolean isFileInterface) { 
        // The flag is passed through unchanged; its effect is defined by the parent linker.
        super(linker, programName,isFileInterface); 
    }
}
