/*
 * Builds one XML document from a mapping file and a template using DataToXml, prints it, and saves
 * it to disk. Header fields are set first and content fields second, each with its own setData
 * call. The first call that returns false prints DataToXml's error message and ends main before
 * anything is written. An exception inside the try block is printed, but the run still goes on to
 * fetch, print and save the XML built up to that point.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.DataToXml;

import zenvetia.sgic.xmlmanager.sax.XMLcreateAdapter;
import zenvetia.sgic.xmlmanager.util.FileWriteUtil;
import zenvetia.sgic.xmlmanager.util.TimeUtil;

public class EBYLOAcreateXML {

	
    /**
     * Command-line arguments are ignored, because every path and field value is fixed in the code.
     */
    public static void main(String args[]){

		TimeUtil time = new TimeUtil();
		
		// The constructor reports trouble through getErrMessage rather than by throwing, and an
		// empty message means success. A non-empty message ends the run before any field is set.
		DataToXml datatoxml = new DataToXml("./xmlmapping/set_EBYLOA.txt","./templetes/temp_EBYLOA.xml");
		if(!datatoxml.getErrMessage().equals("")) {
        		System.out.println(datatoxml.getErrMessage());
        		return;
        }
        
        XMLcreateAdapter xmladapter = new XMLcreateAdapter();

        // Each setData call overwrites check, and the value is tested right away, so only the
        // latest call's result matters.
        boolean check = false;

        try {
        	
        	// 헤더정보
			check = datatoxml.setData("head_mesg_send" ,"z120811300200"); // 전문송신기관
			if(!check) {
        		System.out.println(datatoxml.getErrMessage());
        		return;
            }
			check = datatoxml.setData("head_mesg_recv" ,"z120811300200"); // 전문수신기관
			if(!check) {
        		System.out.println(datatoxml.getErrMessage());
        		return;
            }
			check = datatoxml.setData("head_func_code" ,"53"); // 문서기능
			if(!check) {
        		System.out.println(datatoxml.getErrMessage());
        		return;
            }
			check = datatoxml.setData("head_mesg_type" ,"A00"); // 문서코드
			if(!check) {
        		System.out.println(datatoxml.getErrMessage());
        		return;
            }
			check = datatoxml.setData("head_mesg_name", "업체정보테스트"); // 문서명
			if(!check) {
        		System.out.println(datatoxml.getErrMessage());
        		return;
            }
			check = datatoxml.setData("head_mesg_vers" ,"1.0"); // 전자문서버전
			if(!check) {
        		System.out.println(datatoxml.getErrMessage());
        		return;
            }
			check = datatoxml.setData("head_docu_numb" ,"0043338 2"); // 문서번호
			if(!check) {
        		System.out.println(datatoxml.getErrMessage());
        		return;
            }
			check = datatoxml.setData("head_mang_numb" ,"13.20060227151000.12345.0043338' '2"); // 문서관리번호
			if(!check) {
        		System.out.println(datatoxml.getErrMessage());
        		return;
            }
			check = datatoxml.setData("head_refr_numb" ,"0043338 2"); // 참조번호
			if(!check) {
        		System.out.println(datatoxml.getErrMessage());
        		return;
            }
			check = datatoxml.setData("head_titl_name" ,"업체정보테스트"); // 문서개요
			if(!check) {
        		System.out.println(datatoxml.getErrMessage());
        		return;
            }
			check = datatoxml.setData("head_orga_code" ,"NTB"); // 연계회사 구분코드
			if(!check) {
        		System.out.println(datatoxml.getErrMessage());
        		return;
            }
			
			
	      	// 내용정보
			check = datatoxml.setData("CMPN_ID"		,"1111111119");				//구매자 사업자번호
			if(!check) {
        		System.out.println(datatoxml.getErrMessage());
        		return;
            }
			check = datatoxml.setData("SGIC_BOND"	,"233333");					// 증권번호
			if(!check) {
        		System.out.println(datatoxml.getErrMessage());
        		return;
            }
			// Amounts and dates are passed as plain strings, for example "5000" and the
			// eight-digit "20060303". This code does no formatting or checking of its own.
			check = datatoxml.setData("LENN_PRIC"	,"5000"); 					// 대출금액
			if(!check) {
        		System.out.println(datatoxml.getErrMessage());
        		return;
            }
			check = datatoxml.setData("LENN_BEGN"	,"20060303"); 				// 대출시작일
			if(!check) {
        		System.out.println(datatoxml.getErrMessage());
        		return;
            }
			check = datatoxml.setData("LENN_FNSH"	,"20070303"); 				// 대출종료일
			if(!check) {
        		System.out.println(datatoxml.getErrMessage());
        		return;
            }
			check = datatoxml.setData("BANK_CODE"	,"02"); 					// 은행코드
			if(!check) {
        		System.out.println(datatoxml.getErrMessage());
        		return;
            }
			check = datatoxml.setData("BANK_NAME"	,"외환은행"); 					// 은행명
			if(!check) {
        		System.out.println(datatoxml.getErrMessage());
        		return;
            }
			check = datatoxml.setData("BANK_ACNT"	,"360322333"); 				// 계좌번호
			if(!check) {
        		System.out.println(datatoxml.getErrMessage());
        		return;
            }

		}catch (Exception e) {
			// There is no return here, so after an exception the method still reaches getxmlData
			// and saves a possibly partial document.
			System.out.println(e.toString());
		}
        
        
		String xmldata = datatoxml.getxmlData();
		// check() is called only after the XML text has been retrieved, so printing and saving the
		// file come after it.
		time.check();
		System.out.println(xmldata);
		
		// The path is relative to the working directory and is the same file EBYLOAinfoXML reads,
		// so this program must run first.
		String filename = "./xmldata/z120811300200_EBYLOA.xml";
		// genFileCreate reports its result only as a boolean. A failed save prints a message and
		// nothing else; the program does not stop with an error.
		boolean fileok = FileWriteUtil.genFileCreate(filename, xmldata);
		
		if(fileok)
			System.out.println(filename+" 저장성공");
		else
			System.out.println(filename+" 저장실패");
		
	}

}
