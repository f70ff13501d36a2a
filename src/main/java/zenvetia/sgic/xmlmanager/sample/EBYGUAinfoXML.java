/*
 * Reads the EBYGUA document written by EBYGUAcreateXML back through its get mapping and prints the
 * eleven header fields and five body fields with labels. Every lookup follows one rule: an empty
 * result prints getErrMessage and ends main. Fields after the first failure are therefore never
 * shown, and the closing time check is skipped.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.XmlToData;

import zenvetia.sgic.xmlmanager.util.TimeUtil;

public class EBYGUAinfoXML {

	public static void main(String args[]) throws Exception{
		
		TimeUtil time = new TimeUtil();
		String s = "";
		String[] maxdata = null;

		// The data path is the same file EBYGUAcreateXML writes, so that file must exist before
		// this runs. Both paths are relative to the working directory.
		XmlToData xmltodata = new  XmlToData("./xmlmapping/get_EBYGUA.txt","./xmldata/z120811300200_EBYGUA.xml");
		
		System.out.println("===HEAD===");
		
		// An empty string counts as failure, so a field stored empty in the document stops the run
		// just as a failed lookup does.
		s = xmltodata.getData("head_mesg_send");
		if(s.equals("")){
			System.out.println(xmltodata.getErrMessage());
			return;
		}
		System.out.println("전문송신기관: " + s);

		s = xmltodata.getData("head_mesg_recv");
		if(s.equals("")){
			System.out.println(xmltodata.getErrMessage());
			return;
		}
		System.out.println("전문수신기관: " + s);

		s = xmltodata.getData("head_func_code");
		if(s.equals("")){
			System.out.println(xmltodata.getErrMessage());
			return;
		}
		System.out.println("문서기능: " + s);
				
		s = xmltodata.getData("head_mesg_type");
		if(s.equals("")){
			System.out.println(xmltodata.getErrMessage());
			return;
		}
		System.out.println("문서코드: " + s);

		s = xmltodata.getData("head_mesg_name");
		if(s.equals("")){
			System.out.println(xmltodata.getErrMessage());
			return;
		}		
		System.out.println("문서명: " + s);

		s = xmltodata.getData("head_mesg_vers");
		if(s.equals("")){
			System.out.println(xmltodata.getErrMessage());
			return;
		}				
		System.out.println("전자문서버전: " + s);
		
		s = xmltodata.getData("head_docu_numb");
		if(s.equals("")){
			System.out.println(xmltodata.getErrMessage());
			return;
		}				
		System.out.println("문서번호: " + s);
			
		s = xmltodata.getData("head_mang_numb");
		if(s.equals("")){
			System.out.println(xmltodata.getErrMessage());
			return;
		}	
		System.out.println("문서관리번호: " + s);
			
		s = xmltodata.getData("head_refr_numb");
		if(s.equals("")){
			System.out.println(xmltodata.getErrMessage());
			return;
		}		
		System.out.println("참조번호: " + s);

		s = xmltodata.getData("head_titl_name");
		if(s.equals("")){
			System.out.println(xmltodata.getErrMessage());
			return;
		}					
		System.out.println("문서개요: " + s);
			
		s = xmltodata.getData("head_orga_code");
		if(s.equals("")){
			System.out.println(xmltodata.getErrMessage());
			return;
		}
		System.out.println("연계회사 구분코드: " + s);

		// The five body keys are the same ones EBYGUAcreateXML passes to setData, so each printed
		// value can be compared with the value set there.
		s = xmltodata.getData("CMPN_ID");
		if(s.equals("")){
			System.out.println(xmltodata.getErrMessage());
			return;
		}		
		System.out.println("회원사정보/구매자 사업자번호: " + s);		

		s = xmltodata.getData("SGIC_BOND");
		if(s.equals("")){
			System.out.println(xmltodata.getErrMessage());
			return;
		}		
		System.out.println("증권정보/증권번호: " + s);
		
		s = xmltodata.getData("LENN_PRIC");
		if(s.equals("")){
			System.out.println(xmltodata.getErrMessage());
			return;
		}		
		System.out.println("증권정보/대출금액: " + s);
		
		s = xmltodata.getData("INSU_BEGN");
		if(s.equals("")){
			System.out.println(xmltodata.getErrMessage());
			return;
		}		
		System.out.println("증권정보/보험기간 시작일자: " + s);
		
		s = xmltodata.getData("INSU_FNSH");
		if(s.equals("")){
			System.out.println(xmltodata.getErrMessage());
			return;
		}		
		System.out.println("증권정보/보험기간 종료일자: " + s);

		// Reached only after all sixteen lookups have returned non-empty values.
		time.check();

	} 

}
