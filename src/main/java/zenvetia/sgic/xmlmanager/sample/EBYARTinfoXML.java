/*
 * Reads one XML document through a key mapping and prints each mapped value after a Korean label,
 * as a console check of the parsed data. A single XmlToData object is built from the mapping file
 * and the XML file, and every later getData call reads from it. Keys are fetched in a fixed order:
 * eleven header keys, then ten body keys. The first key that yields an empty string prints the
 * object's error message and ends the run. Both paths are relative, so the program has to start in
 * the directory that holds xmlmapping and xmldata.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.XmlToData;

import zenvetia.sgic.xmlmanager.util.TimeUtil;

public class EBYARTinfoXML {


	public static void main(String[] args) throws Exception { 

		TimeUtil time = new TimeUtil(); 
		// s is reused for every key, and each getData result overwrites it before the empty test,
		// so only the current value is ever held.
		String s = ""; 
		String[] maxdata = null;


		// maping file, xml file 1건.
		XmlToData xmltodata = new XmlToData("./xmlmapping/get_EBYART.txt",
						      "./xmldata/z120811300200_EBYART.xml");

     

		// Only this one banner is printed; the body keys further down appear under it with no
		// heading of their own.
		System.out.println("===HEAD===");


                // Every block has the same shape. getData looks the key up through the mapping,
                // and an empty string counts as failure: the error message is printed and main
                // returns. For example, if head_func_code comes back empty, only the sender and
                // receiver lines appear. A field that is really empty in the XML stops the run the
                // same way.
                s = xmltodata.getData("head_mesg_send");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println ("전문송신기관: "+s);
                s = xmltodata.getData("head_mesg_recv");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("전문수신기관: "+s);
                s = xmltodata.getData("head_func_code");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("문서기능: "+s);
                s = xmltodata.getData("head_mesg_type");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("문서코드: "+s);
                s = xmltodata.getData("head_mesg_name");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("문서명: "+s);
                s = xmltodata.getData("head_mesg_vers");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("전자문서버전: "+s);
                s = xmltodata.getData("head_docu_numb");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("문서번호: "+s);
                s = xmltodata.getData("head_mang_numb");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("문서관리번호: "+s);
                s = xmltodata.getData("head_refr_numb");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("참조번호: "+s);
                s = xmltodata.getData("head_titl_name");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("문서개요: "+s);
                s = xmltodata.getData("head_orga_code");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("연계회사 구분코드: "+s);
                // Body keys start here. Unlike the EBYAUC reader, this one asks for AUCT_AMNT,
                // AUCT_CMPN and GXML_POST and not TOTL_AMNT, and each of them has to give
                // non-empty text for the run to go on.
                s = xmltodata.getData("AUCT_NUMB");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("요청번호(역경매): "+s);
                s = xmltodata.getData("TRAD_DATE");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("경매결과일자: "+s);
                // This amount is read under AUCT_AMNT, so a document that holds only TOTL_AMNT
                // stops here.
                s = xmltodata.getData("AUCT_AMNT");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("낙찰금액: "+s);
                s = xmltodata.getData("CMPN_ID");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("구매사 사업자번호: "+s);
                s = xmltodata.getData("AUCT_TITL");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("경매타이틀: "+s);
                s = xmltodata.getData("LINE_SERL");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("요청번호라인: "+s);
                s = xmltodata.getData("TRAD_YSNO");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("낙찰결과: "+s);
                s = xmltodata.getData("AUCT_CMPN");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("공급사 사업자번호: "+s);
                s = xmltodata.getData("GXML_POST");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("구매사 주문번호: "+s);
                s = xmltodata.getData("SGIC_BOND");
                // SGIC_BOND is the last key. An empty value here still returns before the timer
                // call below.
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("증권번호: "+s);
		// Reached only when all twenty-one keys gave non-empty text; any early return skips this
		// call.
		time.check();
	}






}
