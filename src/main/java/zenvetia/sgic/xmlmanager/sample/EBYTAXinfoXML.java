/*
 * Reads the XML file saved by EBYTAXcreateXML through a mapping file and prints each header field
 * and every entry of the repeated PURC_Tax_MAX group with a label. An empty string from any getter
 * is treated as failure: the library's error message is printed and main returns, so a field that
 * is present but empty stops the run just as a missing one does. Exceptions from the library are
 * not caught and leave main.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.XmlToData;

import zenvetia.sgic.xmlmanager.util.TimeUtil;

public class EBYTAXinfoXML {
	public static void main(String args[]) throws Exception {
		TimeUtil time = new TimeUtil();
		String s = "";
		String[] maxdata = null;

		XmlToData xmltodata = new XmlToData("./xmlmapping/get_EBYTAX.txt", "./xmldata/z120811300200_EBYTAX.xml");

		//=========라이브러리에서 가져온 정보 출력==========
		System.out.println("===HEAD===");

		// Header fields are read in a fixed order, and the first empty one ends the run, so later
		// fields are never printed.
		s = xmltodata.getData("head_mesg_send");
		if (s.equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else {
			System.out.println("전문송신기관: " + s);
		}

		s = xmltodata.getData("head_mesg_recv");
		if (s.equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else {
			System.out.println("전문수신기관: " + s);
		}		
		
		s = xmltodata.getData("head_func_code");
		if (s.equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else {
			System.out.println("문서기능: " + s);
		}
	
		s = xmltodata.getData("head_mesg_type");
		if (s.equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else {
			System.out.println("문서코드: " + s);
		}

		s = xmltodata.getData("head_mesg_name");
		if (s.equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else {
			System.out.println("문서명: " + s);
		}

		s = xmltodata.getData("head_mesg_vers");
		if (s.equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else {
			System.out.println("전자문서버전: " + s);
		}

		s = xmltodata.getData("head_docu_numb");
		if (s.equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else {
			System.out.println("문서번호: " + s);
		}

		s = xmltodata.getData("head_mang_numb");
		if (s.equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else {
			System.out.println("문서관리번호: " + s);
		}		

		s = xmltodata.getData("head_refr_numb");
		if (s.equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else {
			System.out.println("참조번호: " + s);
		}

		s = xmltodata.getData("head_titl_name");
		if (s.equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else {
			System.out.println("문서개요: " + s);
		}		

		s = xmltodata.getData("head_orga_code");
		if (s.equals("")) {
			System.out.println(xmltodata.getErrMessage());
			return;
		} else {
			System.out.println("연계회사 구분코드: " + s);
		}
		
		// The count of PURC_Tax_MAX entries drives the loop below; zero or a negative value prints
		// the count and skips straight to time.check.
		int maxcount = xmltodata.setMaxelementlength("PURC_Tax_MAX");
		System.out.println("maxcount : " + maxcount);
			
		if(maxcount > 0) {
			for(int i = 0; i < maxcount; i++) {
				// Each round selects entry i by index before reading its children, so every
				// getMaxelementData call in this round reads from that entry.
				xmltodata.setMaxelementInit("PURC_Tax_MAX", i);
				
				s = xmltodata.getMaxelementData("TAXS_NUMB");
				if (s.equals("")) {
					System.out.println(xmltodata.getErrMessage());
					return;
				} else {
					System.out.println("세금계산서번호[" + i + "] : " + s);
				}	
				
				s = xmltodata.getMaxelementData("CMPN_ID");
				if (s.equals("")) {
					System.out.println(xmltodata.getErrMessage());
					return;
				} else {
					System.out.println("구매자 사업자번호 [" + i + "] : " + s);
				}	
				
				s = xmltodata.getMaxelementData("SUPY_AMNT");
				if (s.equals("")) {
					System.out.println(xmltodata.getErrMessage());
					return;
				} else {
					System.out.println("공급가액 [" + i + "] : " + s);
				}
				
				s = xmltodata.getMaxelementData("TAXS_AMNT");
				if (s.equals("")) {
					System.out.println(xmltodata.getErrMessage());
					return;
				} else {
					System.out.println("공급세액 [" + i + "] : " + s);
				}		
				
				s = xmltodata.getMaxelementData("ACNT_AMNT");
				if (s.equals("")) {
					System.out.println(xmltodata.getErrMessage());
					return;
				} else {
					System.out.println("총금액(한도) [" + i + "] : " + s);
					
				}	
						
				s = xmltodata.getMaxelementData("ACNT_DATE");
				if (s.equals("")) {
					System.out.println(xmltodata.getErrMessage());
					return;
				} else {
					System.out.println("작성일자 [" + i + "] : " + s);
					System.out.println();
					System.out.println("=================================================");
					
				}
				
				// Closes the current entry before the next round selects another index; an early
				// return above skips this call.
				xmltodata.setMaxelementFinal("PURC_Tax_MAX");
			}
		} 
		// Reached only when every header field and every field of every entry was non-empty.
		time.check();

	}
}
