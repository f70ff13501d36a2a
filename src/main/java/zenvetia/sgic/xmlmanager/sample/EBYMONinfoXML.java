/*
 * Reads the XML saved by EBYMONcreateXML: first the single-valued header fields, then every entry
 * of the repeated Pur_Bank_Max group. After the header, it asks XmlToData for the entry count. For
 * each index it selects the entry with setMaxelementInit, reads eight fields with
 * getMaxelementData, and closes the entry with setMaxelementFinal. Any empty string from a getter
 * prints the error message and ends main at once.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.XmlToData;

import zenvetia.sgic.xmlmanager.util.TimeUtil;

public class EBYMONinfoXML {

	
	public static void main(String args[]) throws Exception {


		TimeUtil time = new TimeUtil();
		
        String s = "";
        String[] maxdata = null;
		
		// The constructor's result is not checked. Load failures are first seen when getData
		// returns an empty string.
		XmlToData xmltodata = new XmlToData("./xmlmapping/get_EBYMON.txt","./xmldata/z120811300200_EBYMON.xml");
        
        System.out.println("===HEAD===");
        s = xmltodata.getData("head_mesg_send");
        // An empty string here is treated as an error, so a field that is really empty in the file
        // also stops the run.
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
        
		
        System.out.println("=================================================");
        // setMaxelementlength returns the number of entries in the named group, and its result
        // decides how many times the loop below runs.
        int maxcount = xmltodata.setMaxelementlength("Pur_Bank_Max");
		
        System.out.println("maxcount : "+maxcount);
        
        // A count of zero or less skips the whole loop, and the program goes straight to the final
        // timing call.
        if(maxcount > 0) {
            
            // With maxcount 3, i takes the values 0, 1 and 2, and each printed label carries that
            // index in brackets.
            for(int i = 0 ; i < maxcount ; i++) {
                
            	// Selecting entry i is required before getMaxelementData, which reads from
            	// whichever entry is currently selected.
            	xmltodata.setMaxelementInit("Pur_Bank_Max",i);
            	
            	s = xmltodata.getMaxelementData("CMPN_ID");			// 구매자 사업자번호
                // Returning here in the middle of an entry means setMaxelementFinal is never
                // called for it.
                if(s.equals("")) {
            		System.out.println(xmltodata.getErrMessage());
            		return;
                }
                System.out.println("구매자 사업자번호 ["+i+"] : "+s);
                s = xmltodata.getMaxelementData("TAXS_NUMB");		// 세금계산서번호
                if(s.equals("")) {
            		System.out.println(xmltodata.getErrMessage());
            		return;
                }
                System.out.println("세금계산서번호 ["+i+"] : "+s);
                s = xmltodata.getMaxelementData("BANK_CODE");		// 은행코드
                if(s.equals("")) {
            		System.out.println(xmltodata.getErrMessage());
            		return;
                }
                System.out.println("은행코드 ["+i+"] : "+s);
                s = xmltodata.getMaxelementData("BANK_ACNT");		// 계좌번호
                if(s.equals("")) {
            		System.out.println(xmltodata.getErrMessage());
            		return;
                }
                System.out.println("계좌번호 ["+i+"] : "+s);
                s = xmltodata.getMaxelementData("REPY_DATE");		// 송금일자
                if(s.equals("")) {
            		System.out.println(xmltodata.getErrMessage());
            		return;
                }
                System.out.println("송금일자 ["+i+"] : "+s);
                s = xmltodata.getMaxelementData("REPY_TIME");		// 송금시간
                if(s.equals("")) {
            		System.out.println(xmltodata.getErrMessage());
            		return;
                }
                System.out.println("송금시각 ["+i+"] : "+s);
                s = xmltodata.getMaxelementData("REPY_PRIC");		// 송금액
                if(s.equals("")) {
            		System.out.println(xmltodata.getErrMessage());
            		return;
                }
                System.out.println("송금액  ["+i+"] : "+s);
                s = xmltodata.getMaxelementData("SGIC_BOND");		// 증권번호
                if(s.equals("")) {
            		System.out.println(xmltodata.getErrMessage());
            		return;
                }
                System.out.println("증권번호  ["+i+"] : "+s);
                System.out.println();
                System.out.println("=================================================");

                // This closes the current entry and pairs with setMaxelementInit, so each index is
                // opened and closed before the next one is selected.
                xmltodata.setMaxelementFinal("Pur_Bank_Max");
            }
        }
        
		// check() is called once, after the header and all entries have been printed.
		time.check();
     
    }

}
