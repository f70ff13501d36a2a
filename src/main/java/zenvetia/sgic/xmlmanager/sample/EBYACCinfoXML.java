/*
 * Sample program that reads the XML file written by the EBYACC create sample back through
 * XmlToData with a get mapping and prints each field with a Korean label. Fields are read one at a
 * time in header-then-body order; an empty value is treated as a failure, so its error message is
 * printed and main returns, skipping the rest. main declares throws Exception, so anything thrown
 * by XmlToData ends the program with a stack trace.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.XmlToData;

import zenvetia.sgic.xmlmanager.util.TimeUtil;

public class EBYACCinfoXML {

	public static void main(String[] args) throws Exception {
		TimeUtil time = new TimeUtil();
		
		String s = "";
		String[] maxdata = null;
		
		// The data path matches the file the EBYACC create sample saves, so that sample must run
		// first; unlike it, no error message is checked right after construction.
		XmlToData xmltodata = new XmlToData("./xmlmapping/get_EBYACC.txt", "./xmldata/z120811300200_EBYACC.xml");
			
		System.out.println("===HEAD===");
		
		s = xmltodata.getData("head_mesg_send");
		// A missing field stops the program here, and so does a field whose value is an empty
		// string.
		if( s.equals("") ) {
			System.out.println( xmltodata.getErrMessage() );
			return;
		}
		System.out.println("전문송신기관: " + s);
		
		s = xmltodata.getData("head_mesg_recv");
		if( s.equals("") ) {
			System.out.println( xmltodata.getErrMessage() );
			return;
		}
		System.out.println("전문수신기관: " + s);
		
		s = xmltodata.getData("head_func_code");
		if( s.equals("") ) {
			System.out.println( xmltodata.getErrMessage() );
			return;
		}
		System.out.println("문서기능: " + s);
		
		s = xmltodata.getData("head_mesg_type");
		if( s.equals("") ) {
			System.out.println( xmltodata.getErrMessage() );
			return;
		}
		System.out.println("문서코드: " + s);
		
		s = xmltodata.getData("head_mesg_name");
		if( s.equals("") ) {
			System.out.println( xmltodata.getErrMessage() );
			return;
		}
		System.out.println("문서명: " + s);
		
		// head_mesg_vers is printed without the empty check; the EBYACC create sample never sets
		// it, so an empty value here must not end the run.
		s = xmltodata.getData("head_mesg_vers");
		System.out.println("전자문서버전: " + s);
		
		s = xmltodata.getData("head_docu_numb");
		if( s.equals("") ){
			System.out.println( xmltodata.getErrMessage() );
			return;
		}
		System.out.println("문서번호: " + s );
		
		s = xmltodata.getData("head_mang_numb");
		if( s.equals("") ) {
			System.out.println( xmltodata.getErrMessage() );
			return;
		}
		System.out.println("문서관리번호: " + s);
		
		s = xmltodata.getData("head_refr_numb");
		if( s.equals("") ) {
			System.out.println( xmltodata.getErrMessage() );
			return;
		}
		System.out.println("참조번호: " + s);
		
		s = xmltodata.getData("head_titl_name");
		if( s.equals("") ) {
			System.out.println( xmltodata.getErrMessage() );
			return;
		}
		System.out.println("문서개요: " + s);
		
		s = xmltodata.getData("head_orga_code");
		if( s.equals("") ) {
			System.out.println( xmltodata.getErrMessage() );
			return;
		}
		System.out.println("연계회사 구분코드: " + s);
		
		s = xmltodata.getData("AUCT_NUMB");
		if( s.equals("") ) {
			System.out.println( xmltodata.getErrMessage() );
			return;
		}
		System.out.println("요청번호(역경매): " + s);
		
		s = xmltodata.getData("TRAD_DATE");
		if( s.equals("") ) {
			System.out.println( xmltodata.getErrMessage() );
			return;
		}
	
		System.out.println("경매취소일자: " + s);
		
		s = xmltodata.getData("TOTL_AMNT");
		if( s.equals("") ) {
			System.out.println( xmltodata.getErrMessage() );
			return;
		}
		System.out.println("요청 TOTAL 금액: " + s);
		
		s = xmltodata.getData("CMPN_ID");
		if( s.equals("") ) {
			System.out.println( xmltodata.getErrMessage() );
			return;
		}		
		System.out.println("구매사 사업자번호: " + s);
		
		s = xmltodata.getData("AUCT_TITL");
		if( s.equals("") ) {
			System.out.println( xmltodata.getErrMessage() );
			return;
		}
		System.out.println("경매타이틀: " + s);
		
		s = xmltodata.getData("LINE_SERL");
		if( s.equals("") ) {
			System.out.println( xmltodata.getErrMessage() );
			return;
		}
		System.out.println("요청번호라인: " + s);
		
		s = xmltodata.getData("TRAD_YSNO");
		if( s.equals("") ) {
			System.out.println( xmltodata.getErrMessage() );
			return;
		}
		System.out.println("심사결과: " + s);
		
		s = xmltodata.getData("SGIC_BOND");
		if( s.equals("") ) {
			System.out.println( xmltodata.getErrMessage() );
			return;
		}
		System.out.println("증권번호: " + s);
		
		// Timing is checked only when every field was read; any early return skips it.
		time.check();		
	}
}
