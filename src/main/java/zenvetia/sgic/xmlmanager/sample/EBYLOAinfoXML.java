/*
 * Reads the XML file saved by EBYLOAcreateXML through XmlToData and a get-side mapping file, and
 * prints each header and content field under a Korean label. Fields are fetched by the same keys
 * the create sample set, one at a time and in a fixed order. An empty string from getData counts
 * as failure: the error message is printed and main returns, so every field after it goes
 * unprinted.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.XmlToData;

import zenvetia.sgic.xmlmanager.util.TimeUtil;

public class EBYLOAinfoXML {

	
	/**
	 * Nothing here catches exceptions, so any exception from XmlToData ends the program with a
	 * stack trace.
	 */
	public static void main(String args[]) throws Exception {


		TimeUtil time = new TimeUtil();
		
        // The variable s is reused for every field, so it holds only the value fetched most
        // recently.
        String s = "";
        String[] maxdata = null;
		
		// The constructor's error message is not checked here. The first getData test is therefore
		// the first place where a load problem can show up.
		XmlToData xmltodata = new XmlToData("./xmlmapping/get_EBYLOA.txt","./xmldata/z120811300200_EBYLOA.xml");
        
        System.out.println("===HEAD===");
        s = xmltodata.getData("head_mesg_send");
        // This code cannot tell an empty value in the file from a failed lookup. Both end the run
        // at this point.
        if(s.equals("")) {
    		System.out.println(xmltodata.getErrMessage());
    		return;
        }
        System.out.println("전문송신기관: "+s);
        
        s = xmltodata.getData("head_mesg_recv");
        if(s.equals("")) {
    		System.out.println(xmltodata.getErrMessage());
    		return;
        }
        System.out.println("전문수신기관: "+s);
        
        s = xmltodata.getData("head_func_code");
        if(s.equals("")) {
    		System.out.println(xmltodata.getErrMessage());
    		return;
        }
        System.out.println("문서기능: "+s);
        
        s = xmltodata.getData("head_mesg_type");
        if(s.equals("")) {
    		System.out.println(xmltodata.getErrMessage());
    		return;
        }
        System.out.println("문서코드: "+s);
        
        s = xmltodata.getData("head_mesg_name");
        if(s.equals("")) {
    		System.out.println(xmltodata.getErrMessage());
    		return;
        }
        System.out.println("문서명: "+s);
        
        s = xmltodata.getData("head_mesg_vers");
        if(s.equals("")) {
    		System.out.println(xmltodata.getErrMessage());
    		return;
        }
        System.out.println("전자문서버전: "+s);
        
        s = xmltodata.getData("head_docu_numb");
        if(s.equals("")) {
    		System.out.println(xmltodata.getErrMessage());
    		return;
        }
        System.out.println("문서번호: "+s);
        
        s = xmltodata.getData("head_mang_numb");
        if(s.equals("")) {
    		System.out.println(xmltodata.getErrMessage());
    		return;
        }
        System.out.println("문서관리번호: "+s);
        
        s = xmltodata.getData("head_refr_numb");
        if(s.equals("")) {
    		System.out.println(xmltodata.getErrMessage());
    		return;
        }
        System.out.println("참조번호: "+s);
        
        s = xmltodata.getData("head_titl_name");
        if(s.equals("")) {
    		System.out.println(xmltodata.getErrMessage());
    		return;
        }
        System.out.println("문서개요: "+s);
        
        s = xmltodata.getData("head_orga_code");
        if(s.equals("")) {
    		System.out.println(xmltodata.getErrMessage());
    		return;
        }
        System.out.println("연계회사 구분코드: "+s);
        
		
        
        // The content keys after the header match the names passed to setData in EBYLOAcreateXML.
        // A key missing from the mapping stops the run at that field.
        s = xmltodata.getData("CMPN_ID");
        if(s.equals("")) {
    		System.out.println(xmltodata.getErrMessage());
    		return;
        }
        System.out.println("구매자 사업자번호: "+s);
        
        s = xmltodata.getData("SGIC_BOND");
        if(s.equals("")) {
    		System.out.println(xmltodata.getErrMessage());
    		return;
        }
        System.out.println("증권번호: "+s);
        
        s = xmltodata.getData("LENN_PRIC");
        if(s.equals("")) {
    		System.out.println(xmltodata.getErrMessage());
    		return;
        }
        System.out.println("대출금액: "+s);
        
        s = xmltodata.getData("LENN_BEGN");
        if(s.equals("")) {
    		System.out.println(xmltodata.getErrMessage());
    		return;
        }
        System.out.println("대출시작일: "+s);
        
        s = xmltodata.getData("LENN_FNSH");
        if(s.equals("")) {
    		System.out.println(xmltodata.getErrMessage());
    		return;
        }
        System.out.println("대출종료일: "+s);
        
        s = xmltodata.getData("BANK_CODE");
        if(s.equals("")) {
    		System.out.println(xmltodata.getErrMessage());
    		return;
        }
        System.out.println("은행코드: "+s);
        
        s = xmltodata.getData("BANK_NAME");
        if(s.equals("")) {
    		System.out.println(xmltodata.getErrMessage());
    		return;
        }
        System.out.println("은행명: "+s);
        
        s = xmltodata.getData("BANK_ACNT");
        if(s.equals("")) {
    		System.out.println(xmltodata.getErrMessage());
    		return;
        }
        System.out.println("계좌번호: "+s);
        
		// check() comes after the last field is printed, so it follows all the reads.
		time.check();
     
    }

}
