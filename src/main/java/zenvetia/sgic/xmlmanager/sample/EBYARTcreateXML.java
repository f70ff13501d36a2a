/*
 * Sample program that builds an EBYART message: it loads the EBYART mapping and template into
 * DataToXml, sets header and body fields by name, prints the XML and saves it as
 * ./xmldata/z120811300200_EBYART.xml. Every setData call is checked, and the first false result
 * prints the error and returns without saving. Compared with the EBYACC sample it also sets
 * head_mesg_vers, AUCT_CMPN and GXML_POST, and sends AUCT_AMNT where that sample sends TOTL_AMNT.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.DataToXml;

import zenvetia.sgic.xmlmanager.sax.XMLcreateAdapter;
import zenvetia.sgic.xmlmanager.util.FileWriteUtil;
import zenvetia.sgic.xmlmanager.util.TimeUtil;

public class EBYARTcreateXML {

	public static void main(String[] args) {		
		TimeUtil time = new TimeUtil();
		DataToXml datatoxml = new DataToXml("./xmlmapping/set_EBYART.txt", "./templetes/temp_EBYART.xml");
		
		// A non-empty error message after construction is treated as a setup failure, and the run
		// stops before any data is set.
		if( !datatoxml.getErrMessage().equals("") ) {
			System.out.println( datatoxml.getErrMessage() );
			return;
		}
		
		new XMLcreateAdapter();
		
		boolean check = false;
		try {			
			check = datatoxml.setData("head_mesg_send", "z120811300200");
			if (!check) {
				System.out.println( datatoxml.getErrMessage() );
				return;
			} 
			
			check = datatoxml.setData("head_mesg_recv", "z120811300200");
			if (!check) {
				System.out.println( datatoxml.getErrMessage() );
				return;
			} 
			
			check = datatoxml.setData("head_func_code", "53");
			if (!check) {
				System.out.println( datatoxml.getErrMessage() );
				return;
			} 
			
			check = datatoxml.setData("head_mesg_type", "A00");
			if (!check) { 
				System.out.println( datatoxml.getErrMessage() );
				return;
			} 
			
			check = datatoxml.setData("head_mesg_name", "업체정보테스트");
			if (!check) {
				System.out.println( datatoxml.getErrMessage() );
				return;
			} 
			
			// The version is set here, unlike the EBYACC sample, so this header field is filled in
			// the saved file.
			check = datatoxml.setData("head_mesg_vers", "1.0");
			if (!check) {
				System.out.println( datatoxml.getErrMessage() );
				return;
			} 
			
			check = datatoxml.setData("head_docu_numb", "0043338 2");
			if (!check) {
				System.out.println( datatoxml.getErrMessage() );
				return;
			} 
			
			// Passed with its literal single quotes and space, exactly as in the EBYACC sample.
			check = datatoxml.setData("head_mang_numb", "13.20060227151000.12345.0043338' '2");
			if (!check) {
				System.out.println( datatoxml.getErrMessage() );
				return;
			} 
			
			check = datatoxml.setData("head_refr_numb", "0043338 2");
			if (!check) {
				System.out.println( datatoxml.getErrMessage() );
				return;
			} 
			
			check = datatoxml.setData("head_titl_name", "업체정보테스트");
			if (!check) {
				System.out.println( datatoxml.getErrMessage() );
				return;
			} 
			
			check = datatoxml.setData("head_orga_code", "NTB");
			if (!check) {
				System.out.println( datatoxml.getErrMessage() );
				return;
			} 
			
			check = datatoxml.setData("AUCT_NUMB", "0012");
			if (!check) {
				System.out.println( datatoxml.getErrMessage() );
				return;
			} 
			
			check = datatoxml.setData("TRAD_DATE", "20060303");
			if (!check) {
				System.out.println( datatoxml.getErrMessage() );
				return;
			} 
			
			check = datatoxml.setData("AUCT_AMNT", "2500");
			if (!check) {
				System.out.println( datatoxml.getErrMessage() );
				return;
			} 
			
			check = datatoxml.setData("CMPN_ID", "1111111119");
			if (!check) {
				System.out.println( datatoxml.getErrMessage() );
				return;
			} 
			
			check = datatoxml.setData("AUCT_TITL", "경매타이틀");
			if (!check) {
				System.out.println( datatoxml.getErrMessage() );
				return;
			}	
			
			// LINE_SERL is 002 here, against 001 in the EBYACC sample.
			check = datatoxml.setData("LINE_SERL", "002");
			if (!check) {
				System.out.println( datatoxml.getErrMessage() );
				return;
			} 
			
			check = datatoxml.setData("TRAD_YSNO", "Y");
			if (!check) {
				System.out.println( datatoxml.getErrMessage() );
				return;
			} 
			
			check = datatoxml.setData("AUCT_CMPN", "1");
			if (!check) {
				System.out.println( datatoxml.getErrMessage() );
				return;
			} 
			
			check = datatoxml.setData("GXML_POST", "11234");
			if (!check) {
				System.out.println( datatoxml.getErrMessage() );
				return;
			} 
			
			// 증권번호
			check = datatoxml.setData("SGIC_BOND", "232333");
			if (!check) {
				System.out.println( datatoxml.getErrMessage() );
				return;
			}		
						
		} catch(Exception e) {
			// An exception is only printed; the code then goes on to getxmlData, printing and
			// saving with the fields set so far.
			System.out.println( e.toString() );
		}
						
		String xmldata = datatoxml.getxmlData();
		// Timing is checked right after the XML text is built, before printing and the file write.
		time.check();	
		
		System.out.println( xmldata );
		
		String filename = "./xmldata/z120811300200_EBYART.xml";
		// The boolean from genFileCreate chooses between the Korean save-success and save-failure
		// messages; the file name reuses the same z120811300200 string set as head_mesg_send.
		boolean fileok = FileWriteUtil.genFileCreate(filename, xmldata);
		if( fileok ) {
			System.out.println(filename + " 저장성공");
		} else {
			System.out.println(filename + " 저장실패");
		}
	}
}
