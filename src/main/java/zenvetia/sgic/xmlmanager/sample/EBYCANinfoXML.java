/*
 * Reads back the document written by the create sample, using a separate mapping file, and prints
 * every header, order, line and schedule field. It expects ./xmldata/z120811300200_EBYCAN.xml to
 * already exist. One XmlToData instance carries all state between calls. setMaxelementlength gives
 * the loop bound for line groups, setMaxelementInit selects a group by index, getMaxelementData
 * reads fields from it and setMaxelementFinal closes it. Schedules inside each line use the same
 * select, read and close calls after setMaxsubelementlength gives their bound. Any read that
 * returns an empty string prints the error message and ends main.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.XmlToData;

import zenvetia.sgic.xmlmanager.util.TimeUtil;

/**********************************************************
	-	정보 : XML 파싱 처리 샘플
**********************************************************/
public class EBYCANinfoXML {

	/**
	 * Declares throws Exception, so nothing here catches parser exceptions; one ends the program
	 * through the default handler with a stack trace.
	 */
	public static void main(String args[]) throws Exception {
		// Created before parsing and checked after all printing, so the two points bracket the
		// whole read.
		TimeUtil time = new TimeUtil();
		
        // Reused for every field read; each value is printed before it is overwritten.
        String s = "";
        // Holds the number of line groups, which bounds the outer loop.
        int rename = 0;
        
        // The constructor's outcome is not checked directly; the first getData below is the first
        // place a failure can stop main.
        XmlToData xmltodata = new XmlToData("./xmlmapping/get_EBYCAN.txt", "./xmldata/z120811300200_EBYCAN.xml");
        
        System.out.println("===HEAD===");
        s = xmltodata.getData("head_mesg_send");
        // Emptiness is the only failure signal. A field that reads back as an empty string stops
        // the program even if the document simply holds an empty value there.
        if(s.equals("")) {
        	System.out.println(xmltodata.getErrMessage());return ;
        }
        System.out.println("전문송신기관: "+s);
        
        s = xmltodata.getData("head_mesg_recv");
        if(s.equals("")) {
        	System.out.println(xmltodata.getErrMessage());return ;
        }
        System.out.println("전문수신기관: "+s);
        
        s = xmltodata.getData("head_func_code");
        if(s.equals("")) {
        	System.out.println(xmltodata.getErrMessage());return ;
        }
        System.out.println("문서기능: "+s);
        
        s = xmltodata.getData("head_mesg_type");
        if(s.equals("")) {
        	System.out.println(xmltodata.getErrMessage());return ;
        }
        System.out.println("문서코드: "+s);
        
        s = xmltodata.getData("head_mesg_name");
        if(s.equals("")) {
        	System.out.println(xmltodata.getErrMessage());return ;
        }
        System.out.println("문서명: "+s);
        
        s = xmltodata.getData("head_mesg_vers");
        if(s.equals("")) {
        	System.out.println(xmltodata.getErrMessage());return ;
        }
        System.out.println("전자문서버전: "+s);

        s = xmltodata.getData("head_docu_numb");
        if(s.equals("")) {
        	System.out.println(xmltodata.getErrMessage());return ;
        }
        System.out.println("문서번호: "+s);
        
        s = xmltodata.getData("head_mang_numb");
        if(s.equals("")) {
        	System.out.println(xmltodata.getErrMessage());return ;
        }
        System.out.println("문서관리번호: "+s);
        
        s = xmltodata.getData("head_refr_numb");
        if(s.equals("")) {
        	System.out.println(xmltodata.getErrMessage());return ;
        }
        System.out.println("참조번호: "+s);

        s = xmltodata.getData("head_titl_name");
        if(s.equals("")) {
        	System.out.println(xmltodata.getErrMessage());return ;
        }
        System.out.println("문서개요: "+s);

        s = xmltodata.getData("head_orga_code");
        if(s.equals("")) {
        	System.out.println(xmltodata.getErrMessage());return ;
        }
        System.out.println("연계회사 구분코드: "+s);
        
        System.out.println("===주문정보===");
        
        s = xmltodata.getData("GXML_POST");
        if(s.equals("")) {
        	System.out.println(xmltodata.getErrMessage());return ;
        }
        System.out.println("구매사 주문번호 ex) KT0000173 : "+s);
        
        s = xmltodata.getData("TARD_DATE");
        if(s.equals("")) {
        	System.out.println(xmltodata.getErrMessage());return ;
        }
        System.out.println("거래일자 : "+s);
        
        s = xmltodata.getData("TRAD_TIME");
        if(s.equals("")) {
        	System.out.println(xmltodata.getErrMessage());return ;
        }
        System.out.println("거래시각 : "+s);

        s = xmltodata.getData("TOTL_AMNT");
        if(s.equals("")) {
        	System.out.println(xmltodata.getErrMessage());return ;
        }
        System.out.println("주문 TOTAL 금액 : "+s);

        s = xmltodata.getData("CMPN_ID");
        if(s.equals("")) {
        	System.out.println(xmltodata.getErrMessage());return ;
        }
        System.out.println("구매사 사업자번호 : "+s);

        s = xmltodata.getData("BOND_YSNO");
        if(s.equals("")) {
        	System.out.println(xmltodata.getErrMessage());return ;
        }
        System.out.println("규제여부 Y:정상 N:불가 : "+s);
        
        s = xmltodata.getData("BANK_YSNO");
        if(s.equals("")) {
        	System.out.println(xmltodata.getErrMessage());return ;
        }
        System.out.println("연체여부 Y:정상 N:불가 : "+s);
 
        // 메인해당요소가 몇개가 있는지 구한다.
        rename = xmltodata.setMaxelementlength("PURC_LINE_MAX");
        
        System.out.println("maxcount : "+rename);
        // With zero or a negative count the whole line block is skipped, and only the final time
        // check runs.
        if(rename>0) {
	        for(int forinit =0;forinit < rename;forinit++) {
	            // Selects line forinit, running from 0 to rename - 1. For the three lines the
	            // create sample writes, rename is 3 and the indexes visited are 0, 1 and 2.
	            xmltodata.setMaxelementInit("PURC_LINE_MAX", forinit);
	            
	            // Field reads after the select refer to the currently selected line, so they must
	            // follow setMaxelementInit in each pass.
	            s = xmltodata.getMaxelementData("LINE_SERL");
	            if(s.equals("")) {
		        	System.out.println(xmltodata.getErrMessage());return ;
		        }
		        System.out.println("주문라인정보/구매사 PO Line 번호 ex) 11["+forinit+"] : "+s);
	
	            s = xmltodata.getMaxelementData("GOOD_CODE");
	            if(s.equals("")) {
		        	System.out.println(xmltodata.getErrMessage());return ;
		        }
		        System.out.println("주문라인정보/서울보증보험 카테고리 ID["+forinit+"] : "+s);
	
	            s = xmltodata.getMaxelementData("GOOD_NAME");
	            if(s.equals("")) {
		        	System.out.println(xmltodata.getErrMessage());return ;
		        }
		        System.out.println("주문라인정보/서울보증보험 카테고리["+forinit+"] : "+s);
	
	            s = xmltodata.getMaxelementData("LINE_AMNT");
	            if(s.equals("")) {
		        	System.out.println(xmltodata.getErrMessage());return ;
		        }
		        System.out.println("주문라인정보/라인 TOTAL 금액["+forinit+"] : "+s); 	
		            
	            // 서브해당요소가 몇개가 있는지 구한다.
	            int extraction = xmltodata.setMaxsubelementlength("PURC_SCHE_MAX");
	            
	            // The schedule count is taken inside each line pass, after that line is selected,
	            // so it is recomputed for every line rather than once.
	            System.out.println("maxcount1 : "+extraction);
	            // A count of zero skips every schedule read for this line, but the line is still
	            // closed below.
	            if(extraction>0) {
		            for(int last=0;last<extraction;last++) {
		                // Schedules are selected with the same setMaxelementInit used for lines,
		                // given the schedule group name and index, and read with the same
		                // getMaxelementData.
		                xmltodata.setMaxelementInit("PURC_SCHE_MAX", last);
	
		                // Read in the same field order the create sample writes them; a change to
		                // the mapping keys must be matched here.
		                s = xmltodata.getMaxelementData("ITEM_CODE");
		                if(s.equals("")) {
				        	System.out.println(xmltodata.getErrMessage());return ;
				        }
				        System.out.println("주문스케줄정보/엔투비 물품번호ex) 90305341["+last+"] : "+s);
		
		                s = xmltodata.getMaxelementData("ITEM_NAME");
		                if(s.equals("")) {
				        	System.out.println(xmltodata.getErrMessage());return ;
				        }
				        System.out.println("주문스케줄정보/내역["+last+"] : "+s);
				            
		                s = xmltodata.getMaxelementData("SCHE_SERL");
		                if(s.equals("")) {
				        	System.out.println(xmltodata.getErrMessage());return ;
				        }
				        System.out.println("주문스케줄정보/구매사 PO_SC_ID  ex) 14["+last+"] : "+s);

		                s = xmltodata.getMaxelementData("TOTL_CNTS");
		                if(s.equals("")) {
				        	System.out.println(xmltodata.getErrMessage());return ;
				        }
				        System.out.println("주문스케줄정보/주문수량(12345678901,2345)["+last+"] : "+s);

		                s = xmltodata.getMaxelementData("TRAD_CNTS");
		                if(s.equals("")) {
				        	System.out.println(xmltodata.getErrMessage());return ;
				        }
				        System.out.println("주문스케줄정보/변경수량(1234567891,2345)["+last+"] : "+s);

		                s = xmltodata.getMaxelementData("UNIT_PRIC");
		                if(s.equals("")) {
				        	System.out.println(xmltodata.getErrMessage());return ;
				        }
				        System.out.println("주문스케줄정보/단가(12345678901,2345)["+last+"] : "+s);

		                s = xmltodata.getMaxelementData("ITEM_UNIT");
		                if(s.equals("")) {
				        	System.out.println(xmltodata.getErrMessage());return ;
				        }
				        System.out.println("주문스케줄정보/단위["+last+"] : "+s);

		                s = xmltodata.getMaxelementData("TAXS_TYPE");
		                if(s.equals("")) {
				        	System.out.println(xmltodata.getErrMessage());return ;
				        }
				        System.out.println("주문스케줄정보/과세코드["+last+"] : "+s);

		                s = xmltodata.getMaxelementData("TAXS_AMNT");
		                if(s.equals("")) {
				        	System.out.println(xmltodata.getErrMessage());return ;
				        }
				        System.out.println("주문스케줄정보/세액["+last+"] : "+s);

		                s = xmltodata.getMaxelementData("SCHE_AMNT");
		                if(s.equals("")) {
				        	System.out.println(xmltodata.getErrMessage());return ;
				        }
				        System.out.println("주문스케줄정보/스케줄 TOTAL 금액["+last+"] : "+s);

		                s = xmltodata.getMaxelementData("TRAD_YSNO");
		                if(s.equals("")) {
				        	System.out.println(xmltodata.getErrMessage());return ;
				        }
				        System.out.println("주문스케줄정보/심사결과["+last+"] : "+s);
	
		                s = xmltodata.getMaxelementData("SGIC_BOND");
		                if(s.equals("")) {
				        	System.out.println(xmltodata.getErrMessage());return ;
				        }
				        System.out.println("주문스케줄정보/증권번호["+last+"] : "+s);
				        
				        System.out.println();
			            
		                // Closes the current schedule before the next index is selected. The
		                // enclosing line is closed only after every schedule, mirroring the
		                // nesting used when writing.
		                xmltodata.setMaxelementFinal("PURC_SCHE_MAX");
		            }
		            
	            }
	            
	            System.out.println();
	            System.out.println("=================================================");
	            
	            // Closes the selected line before forinit moves on, so the next pass starts from a
	            // closed state.
	            xmltodata.setMaxelementFinal("PURC_LINE_MAX");
	        }
        }
        
        // Reached only when every read succeeded, because any empty value returns from main
        // earlier.
        time.check();
	}
}
