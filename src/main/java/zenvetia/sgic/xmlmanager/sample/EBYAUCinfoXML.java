/*
 * Reads back the XML document that EBYAUCcreateXML writes at the same relative path and prints
 * each mapped value after a Korean label. One XmlToData object is built from the get_EBYAUC
 * mapping and that file. The nineteen keys are then fetched in the order the writer sets them. The
 * first key that yields an empty string prints the object's error message and ends main, so later
 * keys are never read. Running the writer first gives this reader its input.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.XmlToData;

import zenvetia.sgic.xmlmanager.util.TimeUtil;

public class EBYAUCinfoXML {


	public static void main(String[] args) throws Exception { 

		TimeUtil time = new TimeUtil(); 
		String s = ""; 
		String[] maxdata = null;


		// maping file, xml file 1건.
		XmlToData xmltodata = new XmlToData("./xmlmapping/get_EBYAUC.txt",
						      "./xmldata/z120811300200_EBYAUC.xml");

     

		// Only this one banner is printed; the body values that follow it share the same section.
		System.out.println("===HEAD===");


                // An empty result is the only failure test. The error message is printed and main
                // returns, so if head_mesg_recv comes back empty, only the sender line is shown.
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
                // Body keys start here, the same eight the writer fills after the header.
                s = xmltodata.getData("AUCT_NUMB");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("요청번호(역경매): "+s);
                // TRAD_DATE is the same key the EBYART reader uses, but here its label is a
                // cancellation date rather than a result date.
                s = xmltodata.getData("TRAD_DATE");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("경매취소일자: "+s);
                // The writer sets TOTL_AMNT to 123456789, so after a fresh writer run that number
                // is printed here.
                s = xmltodata.getData("TOTL_AMNT");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("요청 TOTAL 금액: "+s);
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
                // The writer stores Y under TRAD_YSNO. This reader labels that key as a review
                // result, where the EBYART reader labels it as a bid result.
                s = xmltodata.getData("TRAD_YSNO");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("심사결과: "+s);
                // SGIC_BOND is last. An empty value still returns before the timer call below.
                s = xmltodata.getData("SGIC_BOND");
                if(s.equals("")){
                	System.out.println(xmltodata.getErrMessage());
                        return;
                }else System.out.println("증권번호: "+s);
		// Reached only when all nineteen keys gave non-empty text, as after a successful writer
		// run.
		time.check();

	}





}
