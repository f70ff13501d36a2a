/*
 * Reads back an EBYRTX XML message, by default the file the create sample writes, and prints each
 * field with a Korean label. XmlToData is built from a get-mapping file and the XML file. Flat
 * header and order fields are read with getData, then the PURC_LINE_MAX lines and, inside each,
 * the PURC_SCHE_MAX schedules are walked by index. Reading a group follows a set order: a count
 * call, setMaxelementInit with an index, getMaxelementData for each field, then setMaxelementFinal
 * with the same group name. An empty read stops the program, and exceptions are not caught because
 * main declares throws Exception.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.XmlToData;

import zenvetia.sgic.xmlmanager.util.TimeUtil;

/**
 * EBYRTXinfoXML
 * EBYRTX xml message에서 데이터를 가져오는 예제
 * xmltodata.getData(key)을 통해 xml message의 특정값을 가져온다. 
 * xmltodata.setMaxelementlength("PURC_LINE_MAX")을 이용하여 max element의 수를 구한다.
 * xmltodata.setMaxelementInit("PURC_LINE_MAX",index)을 이용해 xml message의 인덱스에 해당하는 값를 가져온다.
 * xmltodata.setMaxsubelementlength("PURC_SCHE_MAX")을 이용하여 하위 max element의 수를 구한다.
 */
public class EBYRTXinfoXML{

    /**
     * Test
     */
    public static void main(String[] args)throws Exception {

        /* elapsed time check*/
        TimeUtil time = new TimeUtil();

	//set 파일과 xml파일이의 경로 
        String xmlmapping = "./xmlmapping/get_EBYRTX.txt";
        // The path is the one EBYRTXcreateXML saves to, so that sample must run first, from the
        // same working directory.
        String xmlfile = "./xmldata/z120811300200_EBYRTX.xml";

	//xml파일의 data를 추출하기 위한 mapping data, xml파일이 주어 진다. 
        XmlToData xmltodata = new XmlToData(xmlmapping, xmlfile);

        /* max : 2개 이상의 max 정보가 존재한다.*/
        String rec_maxname 	= "";

	//data
	String data = "";		
        String[] maxdata = null;	

	System.out.println("===HEAD===");

	//head정보 출력 
	data = xmltodata.getData("head_mesg_send");
	// An empty result is treated as failure: the error text is printed and main returns. A field
	// whose stored value really is empty would also end the run here, and no later field would be
	// shown.
	if( data.equals("")){
		System.out.println(xmltodata.getErrMessage());
		return;
	}
	System.out.println("전문송신기관: "+data);
	data = xmltodata.getData("head_mesg_recv");
       if( data.equals("")){
                System.out.println(xmltodata.getErrMessage());
                return;
        }
        System.out.println("전문수신기관: "+data);
	data = xmltodata.getData("head_func_code");
        if( data.equals("")){
                System.out.println(xmltodata.getErrMessage());
                return;
        }
        System.out.println("문서기능: "+data);
	data = xmltodata.getData("head_mesg_type");
	if( data.equals("")){
                System.out.println(xmltodata.getErrMessage());
                return;
        }
        System.out.println("문서코드: "+data);
       data = xmltodata.getData("head_mesg_name");
        if( data.equals("")){
                System.out.println(xmltodata.getErrMessage());
                return;
        }
        System.out.println("문서명: "+data);

	data = xmltodata.getData("head_mesg_vers");
        if( data.equals("")){
                System.out.println(xmltodata.getErrMessage());
                return;
        }
        System.out.println("전자문서버전: "+data);
	data = xmltodata.getData("head_docu_numb");
        if( data.equals("")){
                System.out.println(xmltodata.getErrMessage());
                return;
        }
        System.out.println("문서번호: "+data);
	data = xmltodata.getData("head_mang_numb");
        if( data.equals("")){
                System.out.println(xmltodata.getErrMessage());
                return;
        }
        System.out.println("문서관리번호: "+data);
	data = xmltodata.getData("head_refr_numb");
        if( data.equals("")){
                System.out.println(xmltodata.getErrMessage());
                return;
        }
        System.out.println("참조번호: "+data);
	data = xmltodata.getData("head_titl_name");
        if( data.equals("")){
                System.out.println(xmltodata.getErrMessage());
                return;
        }
        System.out.println("문서개요: "+data);
	data = xmltodata.getData("head_orga_code");
        if( data.equals("")){
                System.out.println(xmltodata.getErrMessage());
                return;
        }
        System.out.println("연계회사 구분코드: "+data);
	

	// Order-level fields are read the same way as the header. Each is a single value, outside any
	// repeating group.
	System.out.println("===주문정보===");

	/* 구매사 주문번호 */

	data = xmltodata.getData("GXML_POST");
	if( data.equals("")){
                System.out.println(xmltodata.getErrMessage());
                return;
        }
        System.out.println("구매사 주문번호 ex) KT0000173 : "+data);

	/* 거래일자 */
	data = xmltodata.getData("TARD_DATE");
	if( data.equals("")){
                System.out.println(xmltodata.getErrMessage());
                return;
        }
        System.out.println("거래일자 : "+data);

	/* 거래시각 */
	data = xmltodata.getData("TRAD_TIME");
	if( data.equals("")){
                System.out.println(xmltodata.getErrMessage());
                return;
        }
        System.out.println("거래시각 : "+data);

	/* 주문 TOTAL 금액 */
	data = xmltodata.getData("TOTL_AMNT");
	if( data.equals("")){
                System.out.println(xmltodata.getErrMessage());
                return;
        }
        System.out.println("주문 TOTAL 금액 : "+data);

	/* 구매사 사업자번호 */
	data = xmltodata.getData("CMPN_ID");
	if( data.equals("")){
                System.out.println(xmltodata.getErrMessage());
                return;
        }
        System.out.println("구매사 사업자번호 : "+data);

	/* 규제여부 */
	data = xmltodata.getData("BOND_YSNO");
	if( data.equals("")){
                System.out.println(xmltodata.getErrMessage());
                return;
        }
        System.out.println("규제여부 Y:정상 N:불가 : "+data);

	/* 연체여부 */
	data = xmltodata.getData("BANK_YSNO");
	if( data.equals("")){
                System.out.println(xmltodata.getErrMessage());
                return;
        }
        System.out.println("연체여부 Y:정상 N:불가 : "+data);


        // setMaxelementlength returns how many PURC_LINE_MAX groups the message holds. A count of
        // 0 or less skips all line and schedule output and goes straight to the final time check.
        rec_maxname = "PURC_LINE_MAX";
        int maxcount = xmltodata.setMaxelementlength(rec_maxname);
	System.out.println( "maxcount : "+maxcount );

	if(maxcount>0){
		// For a file holding 3 lines with 3 schedules each, k runs 0 to 2 and h runs 0 to 2 for
		// every k. That gives 3 line blocks and 9 schedule blocks in all.
		for(int k=0; k<maxcount; k++) {

	    		/* 1개의 max */
	    		xmltodata.setMaxelementInit(rec_maxname,k);

			/* element in outer : 주문라인번호 */

               		data = xmltodata.getMaxelementData("LINE_SERL");
               		// getMaxelementData reads from the group picked by the last setMaxelementInit,
               		// so these reads must follow that call. The k shown in each label is the
               		// 0-based line index.
               		if( data.equals("")){
                		System.out.println(xmltodata.getErrMessage());
               		 	return;
        		}
               		System.out.println("주문라인정보/구매사 PO Line 번호 ex) 11["+k+"] : "+data);

			/* 품목ID */
			data = xmltodata.getMaxelementData("GOOD_CODE");
			if( data.equals("")){
		                System.out.println(xmltodata.getErrMessage());
		                return;
		        }
		        System.out.println("주문라인정보/서울보증보험 카테고리 ID["+k+"] : "+data);

			/* 품명 */
			data = xmltodata.getMaxelementData("GOOD_NAME");
			if( data.equals("")){
		                System.out.println(xmltodata.getErrMessage());
		                return;
		        }
		        System.out.println("주문라인정보/서울보증보험 카테고리["+k+"] : "+data);

			/* 품목별 TOTAL 금액 */
			data = xmltodata.getMaxelementData("LINE_AMNT");
			if( data.equals("")){
		                System.out.println(xmltodata.getErrMessage());
		                return;
		        }
		        System.out.println("주문라인정보/라인 TOTAL 금액["+k+"] : "+data);

			/* PURC_SCHE_MAX : 주문스케줄정보 */
			int maxcount1 = xmltodata.setMaxsubelementlength("PURC_SCHE_MAX");
			// The count is taken while line k is selected and is read again on every outer pass,
			// so each line's schedule count is fetched separately rather than reused from the
			// first line.
			System.out.println( "maxcount1 : "+maxcount1 );

			if(maxcount1>0){
				for(int h=0; h<maxcount1; h++) {

    					// Schedules are selected with the same setMaxelementInit used for lines,
    					// passing the inner group name and index h. The getMaxelementData calls
    					// below then read the schedule fields.
    					xmltodata.setMaxelementInit("PURC_SCHE_MAX",h);

					/* 품목ID */
					data = xmltodata.getMaxelementData("ITEM_CODE");
					if( data.equals("")){
			                	System.out.println(xmltodata.getErrMessage());
			                	return;
			        	}
			        	System.out.println("주문스케줄정보/엔투비 물품번호ex) 90305341["+h+"] : "+data);

					/* 품명 */
					data = xmltodata.getMaxelementData("ITEM_NAME");
					if( data.equals("")){
			                	System.out.println(xmltodata.getErrMessage());
			                	return;
			        	}
			        	System.out.println("주문스케줄정보/내역["+h+"] : "+data);
					
			  		/* 스케줄 Serial */
					data = xmltodata.getMaxelementData("SCHE_SERL");
					if( data.equals("")){
                                        	System.out.println(xmltodata.getErrMessage());
                                        	return;
                                	}
                                	System.out.println("주문스케줄정보/구매사 PO_SC_ID  ex) 14["+h+"] : "+data);

					/* 주문수량 */
					data = xmltodata.getMaxelementData("TOTL_CNTS");
					if( data.equals("")){
                                        	System.out.println(xmltodata.getErrMessage());
                                        	return;
                                	}
                                	System.out.println("주문스케줄정보/주문수량(12345678901,2345)["+h+"] : "+data);

					/* 변경수량 */
                                        data = xmltodata.getMaxelementData("TRAD_CNTS");
                                        if( data.equals("")){
                                                System.out.println(xmltodata.getErrMessage());
                                                return;
                                        }
                                        System.out.println("주문스케줄정보/변경수량(1234567891,2345)["+h+"] : "+data);

					/* 단가 */
                                        data = xmltodata.getMaxelementData("UNIT_PRIC");
                                        if( data.equals("")){
                                                System.out.println(xmltodata.getErrMessage());
                                                return;
                                        }
                                        System.out.println("주문스케줄정보/단가(12345678901,2345)["+h+"] : "+data);
							
					 /* 단위 */
                                        data = xmltodata.getMaxelementData("ITEM_UNIT");
                                        if( data.equals("")){
                                                System.out.println(xmltodata.getErrMessage());
                                                return;
                                        }
                                        System.out.println("주문스케줄정보/단위["+h+"] : "+data);

                             		 /* 과세코드 */
                                        data = xmltodata.getMaxelementData("TAXS_TYPE");
                                        if( data.equals("")){
                                                System.out.println(xmltodata.getErrMessage());
                                                return;
                                        }
                                        System.out.println("주문스케줄정보/과세코드["+h+"] : "+data);
					
					/* 스케쥴 세액 */
                                        data = xmltodata.getMaxelementData("TAXS_AMNT");
                                        if( data.equals("")){
                                                System.out.println(xmltodata.getErrMessage());
                                                return;
                                        }
                                        System.out.println("주문스케줄정보/세액["+h+"] : "+data);

                	                 /* 품목 TOTAL 금액 */
                                        data = xmltodata.getMaxelementData("SCHE_AMNT");
                                        if( data.equals("")){
                                                System.out.println(xmltodata.getErrMessage());
                                                return;
                                        }
                                        System.out.println("주문스케줄정보/스케줄 TOTAL 금액["+h+"] : "+data);

					/* 스케줄 Total 금액 심사결과 */
                                        data = xmltodata.getMaxelementData("TRAD_YSNO");
                                        if( data.equals("")){
                                                System.out.println(xmltodata.getErrMessage());
                                                return;
                                        }
                                        System.out.println("주문스케줄정보/심사결과["+h+"] : "+data);

					/* 세금계산서 번호 */
					data = xmltodata.getMaxelementData("TAXS_NUMB");
                                        if( data.equals("")){
                                                System.out.println(xmltodata.getErrMessage());
                                                return;
                                        }
                                        System.out.println("주문스케줄정보/세금계산서번호["+h+"] : "+data);

					/* 증권번호 */
					data = xmltodata.getMaxelementData("SGIC_BOND");
                                        if( data.equals("")){
                                                System.out.println(xmltodata.getErrMessage());
                                                return;
                                        }
                                        System.out.println("주문스케줄정보/증권번호["+h+"] : "+data);
					
					System.out.println();
					// Closes schedule h before the next setMaxelementInit picks h+1. An early
					// return above skips this, but main ends at that point anyway.
					xmltodata.setMaxelementFinal("PURC_SCHE_MAX");
				}
			}
			System.out.println();
			System.out.println("=================================================");
			// The line group is closed only after all its schedules, which keeps the nesting
			// order: line init, then schedule init and final pairs, then line final. A line with
			// no schedules goes straight from its four fields to this call.
			xmltodata.setMaxelementFinal("PURC_LINE_MAX");
		}
	}
	//종료
       	time.check();
    }
}
