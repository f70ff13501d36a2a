/*
 * Builds an XML document in which, after the fixed header fields, the content is a repeated group
 * named Pur_Bank_Max, filled three times with the same values. Each pass opens an entry with
 * setMaxelementinit, sets eight fields with setMaxelementUpdate, and closes it with
 * setMaxelementFinal, whose string is kept in maxdata. After the loop, setMaxaddData puts that
 * string into the document under the group name. The order init, updates, final, and then addData
 * after the loop is what the calls rely on. Any boolean failure prints the error and stops before
 * the file is written.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.DataToXml;

import zenvetia.sgic.xmlmanager.sax.XMLcreateAdapter;
import zenvetia.sgic.xmlmanager.util.FileWriteUtil;
import zenvetia.sgic.xmlmanager.util.TimeUtil;

public class EBYMONcreateXML {

	
    public static void main(String args[]){

		TimeUtil time = new TimeUtil();
		
		// An empty error message after construction means the mapping and template loaded.
		// Anything else ends the run at once.
		DataToXml datatoxml = new DataToXml("./xmlmapping/set_EBYMON.txt","./templetes/temp_EBYMON.xml");
		if(!datatoxml.getErrMessage().equals("")) {
        		System.out.println(datatoxml.getErrMessage());
        		return;
        }
        
        XMLcreateAdapter xmladapter = new XMLcreateAdapter();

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
	      	String maxdata = null;
	      	
			// Worked through for three passes: at i=0, init runs with the group name only; at i=1
			// and i=2, it gets the string returned by the previous setMaxelementFinal. The passes
			// are chained, and only the string from the last pass reaches setMaxaddData.
			for(int i = 0 ; i < 3 ; i++){

				if(maxdata==null)
					check = datatoxml.setMaxelementinit("Pur_Bank_Max");
				else
					check = datatoxml.setMaxelementinit("Pur_Bank_Max",maxdata);
				
				if(!check) {
	        		System.out.println(datatoxml.getErrMessage());
	        		return;
	            }
				// These updates fill the entry opened by the latest init. A failure returns from
				// main, leaving the group unfinished and the document unwritten.
				check = datatoxml.setMaxelementUpdate("CMPN_ID" 	, "KT0000173");			//구매자사업자번호
				if(!check) {
	        		System.out.println(datatoxml.getErrMessage());
	        		return;
	            }
				check = datatoxml.setMaxelementUpdate("TAXS_NUMB"	, "21"); 				// 세금계산서번호
				if(!check) {
	        		System.out.println(datatoxml.getErrMessage());
	        		return;
	            }
				check = datatoxml.setMaxelementUpdate("BANK_CODE"	, "03"); 				// 은행코드
				if(!check) {
	        		System.out.println(datatoxml.getErrMessage());
	        		return;
	            }
				check = datatoxml.setMaxelementUpdate("BANK_ACNT"	, "333222444"); 		// 계좌번호
				if(!check) {
	        		System.out.println(datatoxml.getErrMessage());
	        		return;
	            }
				check = datatoxml.setMaxelementUpdate("REPY_DATE"	, "20060303"); 			// 송금일자
				if(!check) {
	        		System.out.println(datatoxml.getErrMessage());
	        		return;
	            }
				check = datatoxml.setMaxelementUpdate("REPY_TIME"	, "163011"); 			// 송금시간
				if(!check) {
	        		System.out.println(datatoxml.getErrMessage());
	        		return;
	            }				
				check = datatoxml.setMaxelementUpdate("REPY_PRIC"	, "3200"); 				// 송금액
				if(!check) {
	        		System.out.println(datatoxml.getErrMessage());
	        		return;
	            }
				check = datatoxml.setMaxelementUpdate("SGIC_BOND"	, "883222"); 			// 증권번호
				if(!check) {
	        		System.out.println(datatoxml.getErrMessage());
	        		return;
	            }
				
				// setMaxelementFinal returns a string, not a boolean. Its result is stored for the
				// next pass and is not tested here.
				maxdata = datatoxml.setMaxelementFinal();
				
			}
			
			// The same group name used in init links this insert to the entries built above. A
			// false result stops the run before anything is saved.
			check = datatoxml.setMaxaddData("Pur_Bank_Max",maxdata);
			if(!check) {
        		System.out.println(datatoxml.getErrMessage());
        		return;
            }

		}catch (Exception e) {
			// The exception is printed without returning, so saving still happens with whatever
			// XML has been built.
			System.out.println(e.toString());
		}
        
        
		String xmldata = datatoxml.getxmlData();
		time.check();
		System.out.println(xmldata);
		
		// EBYMONinfoXML reads this file, so this program must run first.
		String filename = "./xmldata/z120811300200_EBYMON.xml";
		boolean fileok = FileWriteUtil.genFileCreate(filename, xmldata);
		
		if(fileok)
			System.out.println(filename+" 저장성공");
		else
			System.out.println(filename+" 저장실패");
		
	}

}
