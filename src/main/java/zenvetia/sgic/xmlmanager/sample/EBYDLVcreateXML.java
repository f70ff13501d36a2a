/*
 * Builds a trade XML document from a template and a mapping file using fixed sample values, prints
 * it and writes it to a file. Single fields are set by name with setData. Nested loops then build
 * three PURC_LINE_MAX entries, each with three PURC_SCHE_MAX sub-entries. The string returned by
 * setMaxelementFinal is fed into the next setMaxelementinit and, after the loop, into
 * setMaxaddData. A false result from any set call prints the error message and returns before the
 * XML is fetched or saved.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.DataToXml;

import zenvetia.sgic.xmlmanager.sax.XMLcreateAdapter;
import zenvetia.sgic.xmlmanager.util.FileWriteUtil;
import zenvetia.sgic.xmlmanager.util.TimeUtil;

/**
 * EBYDLV Forwarded Trade Data XML file 생성하는 예제
 */

public class EBYDLVcreateXML {
	
	public static void main(String[] args) {
		// Only one time.check() call follows, right after getxmlData.
		TimeUtil  time = new TimeUtil();

		//XML Mapping 파일을 이용해 XML Data를 생성할 객체생성
		DataToXml	 datatoxml = new DataToXml("./xmlmapping/set_EBYDLV.txt", "./templetes/temp_EBYDLV.xml");

		//getErrMessage()를 통해 에러 메시지를 확인한다.
		if(!datatoxml.getErrMessage().equals("")) {
			// An empty error message means the constructor succeeded; any other text ends the
			// program before a field is set.
			System.out.println(datatoxml.getErrMessage());
			return;
		}
		XMLcreateAdapter		xmlcreateadapter = new XMLcreateAdapter();
		// Holds the flag of the most recent set call; each call overwrites it and is tested right
		// away.
		boolean			result = false;

		//원소에 해당하는 데이터 삽입
		//setData를 이용해 해당 태그에 대한 값을 입력
		try {
			// All single-value fields are set before the repeating group is started.
			result = datatoxml.setData("head_mesg_send","z120811300200");
			if(!result) {System.out.println(datatoxml.getErrMessage()); return; }	//false일 경우 에러메시지를 확인한다.
	
			result = datatoxml.setData("head_mesg_recv","z120811300200");
			if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
	
			result = datatoxml.setData("head_func_code","53");
			if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
	
			result = datatoxml.setData("head_mesg_type","A00");
			if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
	
			result = datatoxml.setData("head_mesg_name","업체정보테스트");
			if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
	
			result = datatoxml.setData("head_mesg_vers","1.0");
			if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
	
			result = datatoxml.setData("head_docu_numb","0043338 2");
			if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
	
			result = datatoxml.setData("head_mang_numb","13.20060227151000.12345.0043338' '2");
			if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
	
			result = datatoxml.setData("head_refr_numb","0043338 2");
			if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
	
			result = datatoxml.setData("head_titl_name","업체정보테스트");
			if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
	
			result = datatoxml.setData("head_orga_code","NTB");
			if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
	
			result = datatoxml.setData("GXML_POST","KT0000173");
			if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
	
			result = datatoxml.setData("TARD_DATE","20060228");
			if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
	
			result = datatoxml.setData("TRAD_TIME","150010");
			if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
	
			result = datatoxml.setData("TOTL_AMNT","50000");
			if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
	
			result = datatoxml.setData("CMPN_ID","1111111119");
			if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
	
			result = datatoxml.setData("BOND_YSNO","Y");
			if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
	
			result = datatoxml.setData("BANK_YSNO","Y");
			if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
	
			//하위 태그 중 다중 자식 형태로 구성된 경우(namespace에서 maxOccur를 고려)
			//setMaxelementinit을 선언해 관련 태그의 XML 문을 생성하고 생성할 데이터 개수만큼
			//setMaxelementUpdate를 이용해 데이터를 삽입한다.
			//소스의 내용은..
			//PURC_LINE_MAX 태그를 3개를  생성한다는 예제
		
			//문자열 저장 변수
			String maxdata = null;	
	
			//PURC_LINE_MAX 3개 생성
			for(int i = 0 ; i < 3 ; i++)
			{
				if(maxdata == null)	//1번째에는  유일하게 setMaxelementinit(태그명) 을 선언
					result = datatoxml.setMaxelementinit("PURC_LINE_MAX");
				else				//2번째 이후에는  setMaxelementinit(태그명, 이전 데이터)
					result = datatoxml.setMaxelementinit("PURC_LINE_MAX",maxdata);
	
				// Trace: pass 0 uses the one-argument form because maxdata is still null; pass 1
				// passes the string returned by pass 0's setMaxelementFinal, and pass 2 the one
				// from pass 1.
				if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
	
				//1개의 data 삽입
				result = datatoxml.setMaxelementUpdate("LINE_SERL","11");
				// Every pass writes the same four line values, so the three line entries carry
				// identical data.
				if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
	
				result = datatoxml.setMaxelementUpdate("GOOD_CODE","A01");
				if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
	
				result = datatoxml.setMaxelementUpdate("GOOD_NAME","가나다상사 카테고리");
				if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
	
				result = datatoxml.setMaxelementUpdate("LINE_AMNT","10000");
				if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
	
				//하위레벨 다중 원소 생성
				for(int j = 0 ; j < 3 ; j++)
				{
					// Unlike setMaxelementinit, the sub-element init takes no previous string.
					// Each inner pass opens with it and closes with setMaxsubelementFinal, giving
					// 3 × 3 = 9 sub-element inits in all.
					result = datatoxml.setMaxsubelementinit("PURC_SCHE_MAX");
					if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
		
					result = datatoxml.setMaxsubelementUpdate("ITEM_CODE","90305341");
					if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
		
					result = datatoxml.setMaxsubelementUpdate("ITEM_NAME","내역");
					if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
		
					result = datatoxml.setMaxsubelementUpdate("SCHE_SERL","14");
					if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
		
					result = datatoxml.setMaxsubelementUpdate("TOTL_CNTS","500");
					if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
		
					result = datatoxml.setMaxsubelementUpdate("TRAD_CNTS","300");
					if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
		
					result = datatoxml.setMaxsubelementUpdate("UNIT_PRIC","200");
					if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
		
					result = datatoxml.setMaxsubelementUpdate("ITEM_UNIT","10");
					if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
		
					result = datatoxml.setMaxsubelementUpdate("TAXS_TYPE","code");
					if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
		
					result = datatoxml.setMaxsubelementUpdate("TAXS_AMNT","30");
					if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
		
					result = datatoxml.setMaxsubelementUpdate("SCHE_AMNT","50000");
					if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
		
					result = datatoxml.setMaxsubelementUpdate("TRAD_YSNO","Y");
					if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
		
					result = datatoxml.setMaxsubelementUpdate("SGIC_BOND","123456");
					if(!result) {System.out.println(datatoxml.getErrMessage()); return; }
		
					// The result of setMaxsubelementFinal is not captured; only the outer final
					// returns a string that is carried forward.
					datatoxml.setMaxsubelementFinal();
				}
	
				// The returned string replaces maxdata and becomes the input to the next pass's
				// init or, after the third pass, to setMaxaddData.
				maxdata = datatoxml.setMaxelementFinal();
			}

		 	// With the fixed count of 3, maxdata here always holds the third pass's result; the
		 	// null first-pass state can no longer occur.
		 	result = datatoxml.setMaxaddData("PURC_LINE_MAX", maxdata);	//생성된 데이터를 root에 삽입
			if(!result) {System.out.println(datatoxml.getErrMessage()); return; }

		}
		catch(Exception e) {
			// The catch only prints the exception. Execution then continues to getxmlData and the
			// file write, so unlike a false result, a thrown exception still lets a document be
			// printed and saved.
			System.out.println(e.toString());
		}

		//생성된 XML Data를 리턴한다.
		String xmlData = datatoxml.getxmlData();
		time.check();

		System.out.println(xmlData);

		String xmlFile = "./xmldata/z120811300200_EBYDLV.xml";
		// The output path is relative. The XML is printed before saving, and genFileCreate's
		// boolean only selects which message is printed.
		boolean fileok  = FileWriteUtil.genFileCreate(xmlFile, xmlData);
		if(fileok) { 
			System.out.println(xmlFile + " 저장성공"); 
		} else { 
			System.out.println(xmlFile + " 저장실패"); 
		}
	}
}
