/*
 * Sample program that fills a DataToXml object from a mapping file and a template, sets header
 * fields and then body fields by name, and writes the resulting XML under ./xmldata. Each setData
 * result is checked in turn, and the first false prints the error message and ends main before any
 * file is written. Timing uses TimeUtil, which is checked once the XML text has been fetched.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.DataToXml;

import zenvetia.sgic.xmlmanager.sax.XMLcreateAdapter;
import zenvetia.sgic.xmlmanager.util.FileWriteUtil;
import zenvetia.sgic.xmlmanager.util.TimeUtil;

public class EBYACCcreateXML {

	public static void main(String[] args) {		
		TimeUtil time = new TimeUtil();
		DataToXml datatoxml = new DataToXml("./xmlmapping/set_EBYACC.txt", "./templetes/temp_EBYACC.xml");
		
		// The constructor reports problems through getErrMessage instead of an exception, so a
		// non-empty message here stops the run before any field is set.
		if( !datatoxml.getErrMessage().equals("") ) {
			System.out.println( datatoxml.getErrMessage() );
			return;
		}
		
		new XMLcreateAdapter();
		
		boolean check = false;
		try {			
			// check is reused for every call; the early return after each call is what stops later
			// fields and the file write after a rejected value.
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
			
			check = datatoxml.setData("head_docu_numb", "0043338 2");
			if (!check) {
				System.out.println( datatoxml.getErrMessage() );
				return;
			} 
			
			// The single quotes around the space are part of the literal value passed to setData.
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
			
			check = datatoxml.setData("TOTL_AMNT", "123456789");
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
		
			check = datatoxml.setData("LINE_SERL", "001");
			if (!check) {
				System.out.println( datatoxml.getErrMessage() );
				return;
			} 
			
			check = datatoxml.setData("TRAD_YSNO", "Y");
			if (!check) {
				System.out.println( datatoxml.getErrMessage() );
				return;
			} 
			
			check = datatoxml.setData("SGIC_BOND", "111174");
			if (!check) {
				System.out.println( datatoxml.getErrMessage() );
				return;
			}		
						
		} catch(Exception e) {
			// An exception from setData is only printed; execution then continues to getxmlData
			// and the file write with whatever fields were set.
			System.out.println( e.toString() );
		}
						
		String xmldata = datatoxml.getxmlData();
		// time.check is called once the XML text is ready, before it is printed or saved.
		time.check();	
		
		System.out.println( xmldata );
		
		String filename = "./xmldata/z120811300200_EBYACC.xml";
		// genFileCreate returns false on failure; the Korean messages report save success or save
		// failure for the file path.
		boolean fileok = FileWriteUtil.genFileCreate(filename, xmldata);
		if( fileok ) {
			System.out.println(filename + " 저장성공");
		} else {
			System.out.println(filename + " 저장실패");
		}
	}
}
