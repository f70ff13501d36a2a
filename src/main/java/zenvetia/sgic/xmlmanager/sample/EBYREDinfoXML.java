/*
 * Reads the EBYRED XML written by EBYREDcreateXML back into its fields and prints each one with a
 * Korean label. An XmlToData built from the get mapping file and that XML path serves getData
 * lookups by field name. The lookups run through the eleven head fields and then the five company
 * fields, in the same order they were set. The create sample must have run first, since this XML
 * path is the one it writes.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.XmlToData;

import zenvetia.sgic.xmlmanager.util.TimeUtil;

public class EBYREDinfoXML {

	public static void main(String[] args) throws Exception {
		TimeUtil time = new TimeUtil();
		String s = "";
		String[] maxdata = null;
		// The constructor's error message is not checked here, so the first getData result is the
		// first check made.
		XmlToData xmltodata = new XmlToData("./xmlmapping/get_EBYRED.txt" , "./xmldata/z120811300200_EBYRED.xml");

				
		System.out.println("===HEAD===");
		
		s= xmltodata.getData("head_mesg_send");
		// An empty result is read as a failure: the error text is printed and main stops. A field
		// whose stored value is empty also ends the run, and later fields are never shown.
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		System.out.println("전문송신기관: "+ s);		
		
		s = xmltodata.getData("head_mesg_recv");
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		System.out.println("전문수신기관: "+ s);
		
		s = xmltodata.getData("head_func_code");
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		System.out.println("문서기능: "+ s);
		
		s = xmltodata.getData("head_mesg_type");
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		System.out.println("문서코드: "+ s);
		                                
		s = xmltodata.getData("head_mesg_name");
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		System.out.println("문서명: "+ s);
		                                
		s = xmltodata.getData("head_mesg_vers");
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		System.out.println("전자문서버전: "+ s);
		                                
		s = xmltodata.getData("head_docu_numb");
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		System.out.println("문서번호: "+ s);
		                                
		s = xmltodata.getData("head_mang_numb");
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		System.out.println("문서관리번호: "+ s);
		                                
		s = xmltodata.getData("head_refr_numb");
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		System.out.println("참조번호: "+ s);
		                                
		s = xmltodata.getData("head_titl_name");
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		System.out.println("문서개요: "+ s);
		
		s = xmltodata.getData("head_orga_code");
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		System.out.println("연계회사 구분코드: "+ s);


		System.out.println("===회원사정보===");

		s = xmltodata.getData("CMPN_ID");
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		System.out.println("회원사정보/구매자 사업자번호: "+ s);
	
		s = xmltodata.getData("BOND_YSNO");
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		// BOND_YSNO and BANK_YSNO are printed as read. The Y/N meaning in the label is not checked
		// against the value.
		System.out.println("회원사정보/규제여부 Y:정상 N:불가: "+ s);

		s = xmltodata.getData("BANK_YSNO");
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		System.out.println("회원사정보/연체여부 Y:정상 N:불가: "+ s);

		s = xmltodata.getData("MAXA_AMNT");
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		System.out.println("회원사정보/1회 구매한도: "+ s);


		s = xmltodata.getData("MAXS_AMNT");
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		System.out.println("회원사정보/역경매 구매한도: "+ s);

		// check() is called once, after the last field prints, and any early return skips it.
		time.check();
	}
}
