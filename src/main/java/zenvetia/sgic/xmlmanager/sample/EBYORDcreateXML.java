package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.DataToXml;

import zenvetia.sgic.xmlmanager.sax.XMLcreateAdapter;
import zenvetia.sgic.xmlmanager.util.FileWriteUtil;
import zenvetia.sgic.xmlmanager.util.TimeUtil;

/*
 * 문서 XML 데이타만들기 sample(구매주문) 
 * 1) 문서 Template : templetes/temp_EBYORD.xml
 * 2) XML Mapping 파일 : xmlmapping/set_EBYORD.txt
 * 3) 문서 XML 데이타 만들기 : xmldata/z120811300200_EBYORD.xml 로 저장
 */

public class EBYORDcreateXML {


	public static void main(String[] args) {
		TimeUtil time = new TimeUtil();
		/* 사용을 하기 위해서는
		 * 1) Mapping된 파일 path(xml element 대응 정보가 있는 파일)
		 * 2) Template파일 path(xml 요청 form 파일)
		 * 를 입력한다 
		 */		
		DataToXml datatoxml = new DataToXml("./xmlmapping/set_EBYORD.txt", "./templetes/temp_EBYORD.xml");
		
		/* 오류가 발생한 경우 오류 메시지를 출력하고
		 * 이후 xml 작성이 실행되지 않도록 return 한다
		 */
		if(!datatoxml.getErrMessage().equals("")) {
			System.out.println(datatoxml.getErrMessage());
			return;
		}
		
		// data 입력방법을 모두 예시함
		// XMLcreateAdapter 인스턴스 생성
		XMLcreateAdapter  xmlbody = new XMLcreateAdapter();
		
		
		boolean check = false;		
		try {

//          Header Data 입력부분 <head><message> 접속정보 입력[필수]
/*-----------------------------------*/                     
				check = datatoxml.setData("head_mesg_send", "z120811300200");   
                if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }   
                		 		
				check = datatoxml.setData("head_mesg_recv", "z120811300200");
                if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }
/*-----------------------------------*/                                        
				check = datatoxml.setData("head_func_code", "53");
                if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

				check = datatoxml.setData("head_mesg_type", "A00");
                if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

				check = datatoxml.setData("head_mesg_name", "업체정보테스트");
                if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

				check = datatoxml.setData("head_mesg_vers", "1.0");
                if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

//          Header Data 입력부분 <head><document> 문서정보 입력[필수]
/*-----------------------------------*/                     
				check = datatoxml.setData("head_docu_numb", "0043338 2");
                if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

				check = datatoxml.setData("head_mang_numb", "13.20060227151000.12345.0043338' '2");
                if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

				check = datatoxml.setData("head_refr_numb", "0043338 2");
                if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

				check = datatoxml.setData("head_titl_name", "업체정보테스트");
                if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

				check = datatoxml.setData("head_orga_code", "NTB");
                if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

//			  주문정보 입력부분
/*-----------------------------------*/                     

				check = datatoxml.setData("GXML_POST", "KT0000173");
                if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

				check = datatoxml.setData("TARD_DATE", "20060228");
                if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

				check = datatoxml.setData("TRAD_TIME", "150010");
                if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

				check = datatoxml.setData("TOTL_AMNT", "50000");
                if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

				check = datatoxml.setData("CMPN_ID", "1111111119");
                if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

				check = datatoxml.setData("BOND_YSNO", "Y");
                if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

				check = datatoxml.setData("BANK_YSNO", "Y");
                if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }
                
				// -------------------------------
				// maxelement 가 *이 설정된 엘리먼트 data 입력부분
				// (ex : PURC_LINE *-maxelement name 설정 호출이름 : PURC_LINE_MAX)
				// 동일 이름을 가진 최상위 element중 데이타만 변화되는 엘리먼트
				String maxdata = null;
				int max = 3;	// maxelement count 고정시키기
				for(int i=0; i<max;i++) {
					if(maxdata == null)
						check = datatoxml.setMaxelementinit("PURC_LINE_MAX");
					else
						check = datatoxml.setMaxelementinit("PURC_LINE_MAX", maxdata);
					if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }
					// -----------------------------------
					// 카테고리 정보 입력
					check = datatoxml.setMaxelementUpdate("LINE_SERL", "11");
					if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

					check = datatoxml.setMaxelementUpdate("GOOD_CODE", "A01");
					if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

					check = datatoxml.setMaxelementUpdate("GOOD_NAME", "가나상사 카테고리");
					if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

					check = datatoxml.setMaxelementUpdate("LINE_AMNT", "10000");
					if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }
					// ------------------------------------
					// 카테고리 스케쥴 정보 입력
					// 스케줄 정보별 입력
					max = 3;
					for(int j=0; j<max; j++) {
						check = datatoxml.setMaxsubelementinit("PURC_SCHE_MAX");
						if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }
						//-----------------------
						check = datatoxml.setMaxsubelementUpdate("ITEM_CODE", "90305341");
						if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

						check = datatoxml.setMaxsubelementUpdate("ITEM_NAME", "내역");
						if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

						check = datatoxml.setMaxsubelementUpdate("SCHE_SERL", "14");
						if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

						check = datatoxml.setMaxsubelementUpdate("TOTL_CNTS", "500");
						if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

						check = datatoxml.setMaxsubelementUpdate("TRAD_CNTS", "300");
						if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

						check = datatoxml.setMaxsubelementUpdate("UNIT_PRIC", "200");
						if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

						check = datatoxml.setMaxsubelementUpdate("ITEM_UNIT", "10");
						if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

						check = datatoxml.setMaxsubelementUpdate("TAXS_TYPE", "code");
						if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

						check = datatoxml.setMaxsubelementUpdate("TAXS_AMNT", "30");
						if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

						check = datatoxml.setMaxsubelementUpdate("SCHE_AMNT", "50000");
						if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

						check = datatoxml.setMaxsubelementUpdate("TRAD_YSNO", "Y");
						if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }

						check = datatoxml.setMaxsubelementUpdate("SGIC_BOND", "123456");
						if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }
						datatoxml.setMaxsubelementFinal();
					}
					maxdata = datatoxml.setMaxelementFinal();
				}
				
				check = datatoxml.setMaxaddData("PURC_LINE_MAX", maxdata);
				if (check != true ) { System.out.println(datatoxml.getErrMessage()); return; }
			// -------------------------------------
			// USer data 입력부분 끝
		} catch (Exception e) {
			System.out.println(e.toString());
		}

		// 완성된 xml 데이타 얻기
		String xmldata = datatoxml.getxmlData();
		
		time.check();
		System.out.println(xmldata);
		//-------------------------------------
		
		// 저장할 path + filename
		String filename = "./xmldata/z120811300200_EBYORD.xml";
		
		boolean fileok = FileWriteUtil.genFileCreate(filename, xmldata);
		if(fileok)  System.out.println(filename + " 저장성공");
		else 		System.out.println(filename + " 저장실패");
		
	}

}
