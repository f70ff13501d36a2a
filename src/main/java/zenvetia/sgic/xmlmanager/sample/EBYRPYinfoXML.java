/*
 * Reads the EBYRPY XML produced by EBYRPYcreateXML and prints each field with a Korean label.
 * XmlToData is built from get_EBYRPY.txt and that saved file, and getData is then called once per
 * field name. It reads the eleven head fields, then the buyer ID, tax invoice number, bank code,
 * account, repayment date, time and amount, depositor text and bond number. The create sample must
 * run first, because this path is where it writes.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.XmlToData;

import zenvetia.sgic.xmlmanager.util.TimeUtil;

public class EBYRPYinfoXML {

	public static void main(String[] args) throws Exception {
		TimeUtil time = new TimeUtil();
		String s = "";
		String[] maxdata = null;
		// Both paths are relative, so the sample must run from the directory that holds xmlmapping
		// and xmldata.
		XmlToData xmltodata = new XmlToData("./xmlmapping/get_EBYRPY.txt" , "./xmldata/z120811300200_EBYRPY.xml");

		System.out.println("===HEAD===");
		
		s= xmltodata.getData("head_mesg_send");
		// getData returning an empty string is treated as failure: the stored error text is
		// printed and the remaining fields are skipped.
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

		
		
		// Each name passed to getData must exist in get_EBYRPY.txt and match the key used by the
		// create sample, e.g. REPY_PRIC, which the create sample sets to 2400.
		s = xmltodata.getData("CMPN_ID");
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		System.out.println("구매자 사업자번호 : "+ s);

		s = xmltodata.getData("TAXS_NUMB");
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		System.out.println("세금계산서번호: " + s);
	
		s = xmltodata.getData("BANK_CODE");
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		System.out.println("은행코드: " + s);

		s = xmltodata.getData("BANK_ACNT");
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		System.out.println("계좌번호: " + s);

		s = xmltodata.getData("REPY_DATE");
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		// Values are printed as stored strings, so a date such as 20070303 is not parsed or
		// reformatted here.
		System.out.println("상환일자: " + s);

		s = xmltodata.getData("REPY_TIME");
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		System.out.println("상환시각: " + s);


		s = xmltodata.getData("REPY_PRIC");
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		System.out.println("상환금액 : "+ s);

		s = xmltodata.getData("RECS_NAME");
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		System.out.println("입금자 구분필드 : "+ s);


		s = xmltodata.getData("SGIC_BOND");
		if(s.equals("")){System.out.println(xmltodata.getErrMessage());return;}
		System.out.println("증권번호: " + s);

		
		// This check() is reached only when every getData call returned a non-empty value.
		time.check();
	}

}
