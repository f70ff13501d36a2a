/*
 * Builds a sample order document as XML from a mapping file and a template, then prints it and
 * writes it to a file. A single DataToXml instance carries all state between calls. Header and
 * order fields go in through setData, then three line groups are built, each holding three
 * schedule groups. The repeated groups follow a fixed call order: init, field updates and final
 * for each schedule inside each line, with each line's final result passed into the next line's
 * init and finally attached with setMaxaddData. A failed call prints getErrMessage and ends main
 * before anything is printed or saved, while an exception is caught and output still goes ahead.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.DataToXml;

import zenvetia.sgic.xmlmanager.sax.XMLcreateAdapter;
import zenvetia.sgic.xmlmanager.util.FileWriteUtil;
import zenvetia.sgic.xmlmanager.util.TimeUtil;

/**********************************************************
	-	정보 : XML 생성 처리 샘플
**********************************************************/
public class EBYCANcreateXML {

	/**
	 * Takes no arguments. All paths start with "./", so they resolve against the working
	 * directory, which must hold the xmlmapping, templetes and xmldata folders.
	 */
	public static void main(String args[]) {
		// Created before any XML work and checked again once the document is finished, so the two
		// points bracket the whole build.
		TimeUtil time = new TimeUtil();
		
		// The first argument is the mapping file and the second is the template; both are read
		// relative to the working directory.
		DataToXml datatoxml = new DataToXml("./xmlmapping/set_EBYCAN.txt", "./templetes/temp_EBYCAN.xml");
		
		// An empty error message is the only state accepted after construction; any other text is
		// printed and main returns before a single field is set.
		if(!datatoxml.getErrMessage().equals("")) {
            System.out.println(datatoxml.getErrMessage());
            return ;
        }

        // Only the constructor runs here; no reference to the adapter is kept.
        new XMLcreateAdapter();
        
        // 데이터 세팅
        boolean check = false;
        // Each setData returns false on failure, and the check after it prints the message and
        // returns, so the first rejected field ends main with no output file written.
        try {
        	//헤더 
        	check = datatoxml.setData("head_mesg_send", "z120811300200");		//전문송신기관
            if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
            check = datatoxml.setData("head_mesg_recv", "z120811300200");		//전문수신기관
            if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
            check = datatoxml.setData("head_func_code", "53");					//문서기능
            if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
            check = datatoxml.setData("head_mesg_type", "A00");					//문서코드
            if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
            check = datatoxml.setData("head_mesg_name", "업체정보테스트");			//문서명
            if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
            check = datatoxml.setData("head_mesg_vers", "1.0");					//전자문서버전
            if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
            check = datatoxml.setData("head_docu_numb", "0043338 2");			//문서번호
            if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
            // The value is passed exactly as written, including the quote characters, dots and
            // spaces.
            check = datatoxml.setData("head_mang_numb", "13.20060227151000.12345.0043338' '2");	//문서관리번호
            if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
            check = datatoxml.setData("head_refr_numb", "0043338 2");			//참조번호
            if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
            check = datatoxml.setData("head_titl_name", "업체정보테스트");			//문서개요
            if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
            check = datatoxml.setData("head_orga_code", "NTB");		//연계회사 구분코드
            if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
			
			//구매사 주문번호
			check = datatoxml.setData("GXML_POST", "KT0000173");
            if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
            
            //거래일자
            check = datatoxml.setData("TARD_DATE", "20060228");
            if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
            
            //거래시각
            check = datatoxml.setData("TRAD_TIME", "150010");
            if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
            
            //주문 total 금액
            check = datatoxml.setData("TOTL_AMNT", "50000");
            if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
            
            //사업자번호
            check = datatoxml.setData("CMPN_ID", "1111111119");
            if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
            
            //규제여부 Y:정상 N:불가
            check = datatoxml.setData("BOND_YSNO", "Y");
            if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
            
            //연체여부 Y:정상 N:불가
            check = datatoxml.setData("BANK_YSNO", "Y");
            if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
			
			// 주문라인정보 (PURC_LINE_MAX)
			String main_maxelement = null;
			// Three order lines are built. On the first pass main_maxelement is still null, so the
			// one-argument init is used. On later passes the string returned by the previous
			// setMaxelementFinal is passed back in, chaining each line to the ones before it.
			for(int indx = 0; indx < 3; indx++) {
				//첫번째 element 추가는 null이며 두번째는 메인입력값을 넣어준다.
				if(main_maxelement == null) {
					check = datatoxml.setMaxelementinit("PURC_LINE_MAX");
				}
				else {
					check = datatoxml.setMaxelementinit("PURC_LINE_MAX", main_maxelement);
				}
				
				if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
				
				//반복되는 태그는 setMaxelementUpdate메서드로 생성한다
				check = datatoxml.setMaxelementUpdate("LINE_SERL", "11");	//주문라인정보/구매사 PO Line 번호 ex) 11
            	if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
            	check = datatoxml.setMaxelementUpdate("GOOD_CODE", "A01");	//주문라인정보/서울보증보험 카테고리 ID
            	if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
            	check = datatoxml.setMaxelementUpdate("GOOD_NAME", "서울보증보험 카테고리");	//주문라인정보/서울보증보험 카테고리
            	if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
            	check = datatoxml.setMaxelementUpdate("LINE_AMNT", "10000");	//주문라인정보/라인 TOTAL 금액
            	if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
	            
	            // 주문스케줄정보 (PURC_SCHE_MAX)
	            for(int second = 0; second < 3; second++) {
					// Opened fresh for each of three schedules per line, filled by
					// setMaxsubelementUpdate, and closed by setMaxsubelementFinal. The nested
					// loops therefore make 3 × 3 = 9 schedule passes, all with identical values.
					check = datatoxml.setMaxsubelementinit("PURC_SCHE_MAX");
					
					if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
					
					//반복되는 태그는 setMaxsubelementUpdate메서드로 생성한다
					check = datatoxml.setMaxsubelementUpdate("ITEM_CODE", "90305341");	//주문스케줄정보/엔투비 물품번호ex) 90305341
	            	if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
	            	check = datatoxml.setMaxsubelementUpdate("ITEM_NAME", "내역");			//주문스케줄정보/내역
	            	if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
	            	check = datatoxml.setMaxsubelementUpdate("SCHE_SERL", "14");			//주문스케줄정보/구매사 PO_SC_ID  ex) 14
	            	if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
	            	check = datatoxml.setMaxsubelementUpdate("TOTL_CNTS", "500");			//주문스케줄정보/주문수량(12345678901,2345)
	            	if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
	            	check = datatoxml.setMaxsubelementUpdate("TRAD_CNTS", "300");			//주문스케줄정보/변경수량(1234567891,2345)
	            	if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
	            	check = datatoxml.setMaxsubelementUpdate("UNIT_PRIC", "200");			//주문스케줄정보/단가(12345678901,2345)
	            	if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
	            	check = datatoxml.setMaxsubelementUpdate("ITEM_UNIT", "10");			//주문스케줄정보/단위
	            	if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
	            	check = datatoxml.setMaxsubelementUpdate("TAXS_TYPE", "code");			//주문스케줄정보/과세코드
	            	if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
	            	check = datatoxml.setMaxsubelementUpdate("TAXS_AMNT", "30");			//주문스케줄정보/세액
	            	if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
	            	check = datatoxml.setMaxsubelementUpdate("SCHE_AMNT", "50000");		//주문스케줄정보/스케줄 TOTAL 금액
	            	if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
	            	check = datatoxml.setMaxsubelementUpdate("TRAD_YSNO", "Y");			//주문스케줄정보/심사결과  Y:정상 N:불가 
	            	if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
	            	check = datatoxml.setMaxsubelementUpdate("SGIC_BOND", "123456");		//주문스케줄정보/증권번호
	            	if(!check) { System.out.println(datatoxml.getErrMessage()); return; }
	            	
	                //서브MAX태그를 완성한다.
	                datatoxml.setMaxsubelementFinal();
				}

				//접속MAX태그를 완성한다.(함수가 변수를 반환함)
				main_maxelement = datatoxml.setMaxelementFinal();
			}

			// Runs once, after all three lines are finished, with the string returned by the last
			// line's setMaxelementFinal.
			check = datatoxml.setMaxaddData("PURC_LINE_MAX", main_maxelement);
			if(!check) { System.out.println(datatoxml.getErrMessage()); return; }			
        } catch(Exception e){		
         // The exception is only printed; execution falls through, so whatever data was set before
         // it is still fetched, printed and saved.
         System.out.println( e.toString());
        }
        
        // Read after the try block whether it ended normally or by a caught exception.
        String xmldata = datatoxml.getxmlData();
		time.check();
        // 결과출력
        System.out.println(xmldata);
		
		// 파일생성에 쓰일 파일명, 값
        String filename = "./xmldata/z120811300200_EBYCAN.xml";
        
        // genFileCreate reports success as a boolean; the result is only printed, and main ends
        // the same way in both cases.
        boolean fileok = FileWriteUtil.genFileCreate(filename, xmldata);
		if(fileok) {
			System.out.println(filename+" 저장성공");
		} else {
			System.out.println(filename+" 저장실패");
		}
	}
}
