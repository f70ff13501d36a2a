/*
 * Reads the EBYRTN XML file that EBYRTNcreateXML writes and prints each value under a Korean
 * label. One XmlToData object, built from a mapping file and that XML file, holds all the state.
 * Fixed header and body fields come out through getData, while the PURC_LINE_MAX groups and the
 * PURC_SCHE_MAX groups inside each are walked by index between setMaxelementInit and
 * setMaxelementFinal. Any read that returns an empty string counts as failure: getErrMessage is
 * printed and main returns, so output stops at the first such field. Exceptions are not caught and
 * leave through the throws clause.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.XmlToData;

import zenvetia.sgic.xmlmanager.util.TimeUtil;

public class EBYRTNinfoXML {

	public static void main(String[] args) throws Exception {
		TimeUtil time = new TimeUtil();
		
		// s is reused for every field read. Because an empty string is the failure signal, an
		// empty return stops the program whatever its cause.
		String s = "";
		
		String[] maxdata = null;
		
		// No error check follows construction here. The code inspects nothing until the first
		// getData result, and a problem with either file is only reported through that path.
		XmlToData xmltodata = new XmlToData(
				"./xmlmapping/get_EBYRTN.txt"                    // Mapping file
				, "./xmldata/z120811300200_EBYRTN.xml");         // XML File
				
		// MapingFile 과 Info XML을 설정하고 File Parsing을 수행한다.

		
		//********** 전문 HEADER 설정 Area
		System.out.println("===HEAD===");
		// Every header and body read below follows this pattern: getData by key, stop with
		// getErrMessage on an empty result, otherwise print the label and the value.
		s = xmltodata.getData("head_mesg_send");
		if((s).equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else { System.out.println("전문송신기관: " + s); }
		s = xmltodata.getData("head_mesg_recv");
		if((s).equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else { System.out.println("전문수신기관: " + s); }
		s = xmltodata.getData("head_func_code");
		if((s).equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else { System.out.println("문서기능: " + s); }
		s = xmltodata.getData("head_mesg_type");
		if((s).equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else { System.out.println("문서코드: " + s); }
		s = xmltodata.getData("head_mesg_name");
		if((s).equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else { System.out.println("문서명: " + s); }
		s = xmltodata.getData("head_mesg_vers");
		if((s).equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else { System.out.println("전자문서버전: " + s); }

		s = xmltodata.getData("head_docu_numb");
		if((s).equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else { System.out.println("문서번호: " + s); }
		
		s = xmltodata.getData("head_mang_numb");
		if((s).equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else { System.out.println("문서관리번호: " + s); }
		s = xmltodata.getData("head_refr_numb");
		if((s).equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else { System.out.println("참조번호: " + s); }
		s = xmltodata.getData("head_titl_name");
		if((s).equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else { System.out.println("문서개요: " + s); }
		s = xmltodata.getData("head_orga_code");
		if((s).equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else { System.out.println("연계회사 구분코드: " + s); }
		//********** 전문 HEADER 설정 Area

		
	
		//********** 전문 BODY 설정 Area
		System.out.println("===주문정보===");

		// The body keys here, including the TARD_DATE spelling, are the same strings the writer
		// passes to setData.
		s = xmltodata.getData("GXML_POST");
		if((s).equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else { System.out.println("구매사 주문번호 ex) KT0000173 : " + s); }
		s = xmltodata.getData("TARD_DATE");
		if((s).equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else { System.out.println("거래일자 : " + s); }
		s = xmltodata.getData("TRAD_TIME");
		if((s).equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else { System.out.println("거래시각 : " + s); }
		s = xmltodata.getData("TOTL_AMNT");
		if((s).equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else { System.out.println("주문 TOTAL 금액 : " + s); }
		s = xmltodata.getData("CMPN_ID");
		if((s).equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else { System.out.println("구매사 사업자번호 : " + s); }
		s = xmltodata.getData("BOND_YSNO");
		if((s).equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else { System.out.println("규제여부 Y:정상 N:불가 : " + s); }
		s = xmltodata.getData("BANK_YSNO");
		if((s).equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else { System.out.println("연체여부 Y:정상 N:불가 : " + s); }

		// maxcount1 is overwritten on every line, since the schedule count is fetched again inside
		// the line loop.
		int maxcount = 0;
		int maxcount1 = 0;
		// The returned count sets how many PURC_LINE_MAX groups are walked. With zero or a
		// negative count the loop never runs and no line data is printed.
		maxcount = xmltodata.setMaxelementlength("PURC_LINE_MAX");
		System.out.println("maxcount : " + maxcount);
		//element 자료 존재의 제한을 두지 않는다.
		if(maxcount > 0) {
			// 주문라인정보
			for(int i = 0; i < maxcount; i++) {
				// Selects line i by index, for i from 0 to maxcount - 1. The getMaxelementData
				// calls that follow come after this selection and before the matching
				// setMaxelementFinal.
				xmltodata.setMaxelementInit("PURC_LINE_MAX", i);
				s = xmltodata.getMaxelementData("LINE_SERL");
				if((s).equals("")) {
					System.out.println(xmltodata.getErrMessage());
					return;
				} else { System.out.println("주문라인정보/구매사 PO Line 번호 ex) 11[" + i + "] : " + s); }
				s = xmltodata.getMaxelementData("GOOD_CODE");
				if((s).equals("")) {
					System.out.println(xmltodata.getErrMessage());
					return;
				} else { System.out.println("주문라인정보/가나다회사 카테고리 ID[" + i + "] : " + s); }
				s = xmltodata.getMaxelementData("GOOD_NAME");
				if((s).equals("")) {
					System.out.println(xmltodata.getErrMessage());
					return;
				} else { System.out.println("주문라인정보/가나다회사 카테고리[" + i + "] : " + s); }
				s = xmltodata.getMaxelementData("LINE_AMNT");
				if((s).equals("")) {
					System.out.println(xmltodata.getErrMessage());
					return;
				} else { System.out.println("주문라인정보/라인 TOTAL 금액[" + i + "] : " + s); }
				// The schedule count is requested after line i's fields, while line i is still
				// selected, so it is fetched anew on each line. For a file with 3 lines, this call
				// runs 3 times.
				maxcount1 = xmltodata.setMaxsubelementlength("PURC_SCHE_MAX");
				System.out.println("maxcount1 : " + maxcount1);
				// 주문스케줄정보
				if(maxcount1 > 0) {
					for(int j = 0; j < maxcount1; j++) {
						// Schedule entries use the same setMaxelementInit and getMaxelementData as
						// the lines, with only the group name changed. j runs from 0 to maxcount1
						// - 1.
						xmltodata.setMaxelementInit("PURC_SCHE_MAX", j);
						s = xmltodata.getMaxelementData("ITEM_CODE");
						if((s).equals("")) {
							System.out.println(xmltodata.getErrMessage());
							return;
						} else { System.out.println("주문스케줄정보/라마바회사 물품번호ex) 90305341[" + j + "] : " + s); }
						s = xmltodata.getMaxelementData("ITEM_NAME");
						if((s).equals("")) {
							System.out.println(xmltodata.getErrMessage());
							return;
						} else { System.out.println("주문스케줄정보/내역[" + j + "] : " + s); }
						s = xmltodata.getMaxelementData("SCHE_SERL");
						if((s).equals("")) {
							System.out.println(xmltodata.getErrMessage());
							return;
						} else { System.out.println("주문스케줄정보/구매사 PO_SC_ID  ex) 14[" + j + "] : " + s); }
						s = xmltodata.getMaxelementData("TOTL_CNTS");
						if((s).equals("")) {
							System.out.println(xmltodata.getErrMessage());
							return;
						} else { System.out.println("주문스케줄정보/주문수량(12345678901,2345)[" + j + "] : " + s); }
						s = xmltodata.getMaxelementData("TRAD_CNTS");
						if((s).equals("")) {
							System.out.println(xmltodata.getErrMessage());
							return;
						} else { System.out.println("주문스케줄정보/변경수량(1234567891,2345)[" + j + "] : " + s); }
						s = xmltodata.getMaxelementData("UNIT_PRIC");
						if((s).equals("")) {
							System.out.println(xmltodata.getErrMessage());
							return;
						} else { System.out.println("주문스케줄정보/단가(12345678901,2345)[" + j + "] : " + s); }
						s = xmltodata.getMaxelementData("ITEM_UNIT");
						if((s).equals("")) {
							System.out.println(xmltodata.getErrMessage());
							return;
						} else { System.out.println("주문스케줄정보/단위[" + j + "] : " + s); }
						s = xmltodata.getMaxelementData("TAXS_TYPE");
						if((s).equals("")) {
							System.out.println(xmltodata.getErrMessage());
							return;
						} else { System.out.println("주문스케줄정보/과세코드[" + j + "] : " + s); }
						s = xmltodata.getMaxelementData("TAXS_AMNT");
						if((s).equals("")) {
							System.out.println(xmltodata.getErrMessage());
							return;
						} else { System.out.println("주문스케줄정보/세액[" + j + "] : " + s); }
						s = xmltodata.getMaxelementData("SCHE_AMNT");
						if((s).equals("")) {
							System.out.println(xmltodata.getErrMessage());
							return;
						} else { System.out.println("주문스케줄정보/스케줄 TOTAL 금액[" + j + "] : " + s); }
						s = xmltodata.getMaxelementData("TRAD_YSNO");
						if((s).equals("")) {
							System.out.println(xmltodata.getErrMessage());
							return;
						} else { System.out.println("주문스케줄정보/심사결과[" + j + "] : " + s); }
						s = xmltodata.getMaxelementData("SGIC_BOND");
						if((s).equals("")) {
							System.out.println(xmltodata.getErrMessage());
							return;
						} else { System.out.println("주문스케줄정보/증권번호[" + j + "] : " + s); }
						System.out.println("");
						// Each schedule's init is paired with this final call before the next j is
						// selected. An early return on a failed read skips the final call for the
						// current schedule and line.
						xmltodata.setMaxelementFinal("PURC_SCHE_MAX");
					}
				}
				System.out.println("");
				System.out.println("=================================================");
				// Line i is closed only after all its schedules, so the schedule init/final pairs
				// sit inside the line's pair.
				xmltodata.setMaxelementFinal("PURC_LINE_MAX");
			}
		}
		//********** 전문 BODY 설정 Area
        
		time.check();

	}
}
