/*
 * Reads a trade-data XML file through a mapping file and prints each mapped field to the console
 * with a Korean label. Header values are fetched by name with getData. Three nested repeating
 * groups (Pur_Deal_Max, Pur_Line_Max, Pur_Sch_Max) are then walked: a count call, then an init for
 * each index, the field reads, and a matching final call. Any empty value prints the reader's
 * error message and ends main at once.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.XmlToData;

import zenvetia.sgic.xmlmanager.util.TimeUtil;

/**
 * EBYDEA Trade Data XML file 내용을 읽어보여주는 예제
 */
public class EBYDEAinfoXML {

	/**
	 * Constructor
	 */
	public EBYDEAinfoXML() {}
	
	/**
	 * main
	 */
	public static void main(String[] args) throws Exception {
		// time.check() runs once after the reader is built and once at the very end; an early
		// return on an empty field skips the second call.
		TimeUtil  time = new TimeUtil();
		String getData = ""; //단일 원소값 저장
		String maxdata[] = null; //다중 원소값 저장 배열

		// The mapping file comes first and the data file second; both paths are relative, so the
		// program must be started from the directory that holds xmlmapping and xmldata.
		XmlToData	xmltodata = new XmlToData("./xmlmapping/get_EBYDEA.txt", "./xmldata/REV20060406171620_dec.xml");
		time.check();

		System.out.println("===HEAD===");
		getData = xmltodata.getData("head_mesg_send");
		// An empty string counts as failure: the reader's error text is printed and main returns,
		// so no later field is shown. Every read below repeats this check-and-return.
		if(getData.equals("")) { System.out.println(xmltodata.getErrMessage()); return; }
		System.out.println("전문송신기관: " + getData);

		getData = xmltodata.getData("head_mesg_recv");
		if(getData.equals("")) { System.out.println(xmltodata.getErrMessage()); return; }
		System.out.println("전문수신기관: " + getData);

		getData = xmltodata.getData("head_func_code");
		if(getData.equals("")) { System.out.println(xmltodata.getErrMessage()); return; }
		System.out.println("문서기능: " + getData);

		getData = xmltodata.getData("head_mesg_type");
		if(getData.equals("")) { System.out.println(xmltodata.getErrMessage()); return; }
		System.out.println("문서코드: " + getData);

		getData = xmltodata.getData("head_mesg_name");
		if(getData.equals("")) { System.out.println(xmltodata.getErrMessage()); return; }
		System.out.println("문서명: " + getData);

		getData = xmltodata.getData("head_mesg_vers");
		if(getData.equals("")) { System.out.println(xmltodata.getErrMessage()); return; }
		System.out.println("전자문서버전: " + getData);

		getData = xmltodata.getData("head_docu_numb");
		if(getData.equals("")) { System.out.println(xmltodata.getErrMessage()); return; }
		System.out.println("문서번호: " + getData);

		getData = xmltodata.getData("head_mang_numb");
		if(getData.equals("")) { System.out.println(xmltodata.getErrMessage()); return; }
		System.out.println("문서관리번호: " + getData);

		getData = xmltodata.getData("head_refr_numb");
		if(getData.equals("")) { System.out.println(xmltodata.getErrMessage()); return; }
		System.out.println("참조번호: " + getData);

		getData = xmltodata.getData("head_titl_name");
		if(getData.equals("")) { System.out.println(xmltodata.getErrMessage()); return; }
		System.out.println("문서개요: " + getData);

		getData = xmltodata.getData("head_orga_code");
		if(getData.equals("")) { System.out.println(xmltodata.getErrMessage()); return; }
		System.out.println("연계회사 구분코드: " + getData);

		System.out.println("=================================================");

		// The returned value is the loop bound for the deal entries; a value of 0 or less skips
		// the whole repeating block and goes straight to the final time check.
		int maxcount = xmltodata.setMaxelementlength("Pur_Deal_Max");

		System.out.println("maxcount : " + maxcount);

		if(maxcount > 0)
		{
			for(int i=0; i < maxcount; i++)
			{
				// Each pass opens index i here and closes it with setMaxelementFinal on the same
				// group at the end of the pass, so init and final stay paired around the reads and
				// the nested groups.
				xmltodata.setMaxelementInit("Pur_Deal_Max", i);

				getData = xmltodata.getMaxelementData("GXML_POST");
				if(getData.equals("")) { System.out.println(xmltodata.getErrMessage()); return; }
				System.out.println("구매사 주문번호 [" + i + "] : " + getData);

				// Called after deal entry i is opened; its result bounds j, e.g. a result of 2
				// makes j run 0 and 1.
				int maxcount1 = xmltodata.setMaxsubelementlength("Pur_Line_Max");

				System.out.println("maxcount1 : " + maxcount1);

				if(maxcount1 > 0)
				{
					for(int j=0; j < maxcount1; j++)
					{
						// The line level is opened with the same setMaxelementInit used for deals
						// and is closed by the matching final call at the bottom of the j loop.
						xmltodata.setMaxelementInit("Pur_Line_Max", j);

						getData = xmltodata.getMaxelementData("LINE_SERL");
						if(getData.equals("")) { System.out.println(xmltodata.getErrMessage()); return; }
						System.out.println("구매사 PO Line 번호 [" + j + "] : " + getData);

						// Third level follows the same pattern: count after the parent entry is
						// opened, then init, read and final for each k.
						int maxcount2 = xmltodata.setMaxsubelementlength("Pur_Sch_Max");

						System.out.println("maxcount2 : " + maxcount2);

						if(maxcount2 > 0)
						{
							for(int k=0; k < maxcount2; k++)
							{
								xmltodata.setMaxelementInit("Pur_Sch_Max", k);
		
								// Eight fields are read per schedule entry and each must be
								// non-empty. The labels show only k, so the same index numbers
								// repeat under every line and deal.
								getData = xmltodata.getMaxelementData("SCHE_SERL");
								if(getData.equals("")) { System.out.println(xmltodata.getErrMessage()); return; }
								System.out.println("구매사 PO_SC_ID [" + k + "] : " + getData);
		
								getData = xmltodata.getMaxelementData("TOTL_CNTS");
								if(getData.equals("")) { System.out.println(xmltodata.getErrMessage()); return; }
								System.out.println("수량 [" + k + "] : " + getData);
		
								getData = xmltodata.getMaxelementData("UNIT_PRIC");
								if(getData.equals("")) { System.out.println(xmltodata.getErrMessage()); return; }
								System.out.println("단가 [" + k + "] : " + getData);
		
								getData = xmltodata.getMaxelementData("ITEM_CODE");
								if(getData.equals("")) { System.out.println(xmltodata.getErrMessage()); return; }
								System.out.println("물품코드 [" + k + "] : " + getData);
		
								getData = xmltodata.getMaxelementData("TAXS_NUMB");
								if(getData.equals("")) { System.out.println(xmltodata.getErrMessage()); return; }
								System.out.println("세금계산서번호 [" + k + "] : " + getData);
		
								getData = xmltodata.getMaxelementData("TAXS_TYPE");
								if(getData.equals("")) { System.out.println(xmltodata.getErrMessage()); return; }
								System.out.println("과세코드 [" + k + "] : " + getData);
		
								getData = xmltodata.getMaxelementData("TAXS_AMNT");
								if(getData.equals("")) { System.out.println(xmltodata.getErrMessage()); return; }
								System.out.println("세액 [" + k + "] : " + getData);
		
								getData = xmltodata.getMaxelementData("SGIC_BOND");
								if(getData.equals("")) { System.out.println(xmltodata.getErrMessage()); return; }
								System.out.println("증권번호 [" + k + "] : " + getData);
	
								// Closes schedule entry k before the next k is opened.
								xmltodata.setMaxelementFinal("Pur_Sch_Max");
							}
						}

						xmltodata.setMaxelementFinal("Pur_Line_Max");
					}
				}

				// A blank line and a separator mark the end of each deal entry's output.
				System.out.println();
				System.out.println("=================================================");

				xmltodata.setMaxelementFinal("Pur_Deal_Max");
			}
		}


		// Reached only when every read field was non-empty or a group count was 0 or less.
		time.check();
	}
}
