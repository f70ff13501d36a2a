/*
 * Builds one EBYRED XML message from fixed sample values and saves it under ./xmldata. A DataToXml
 * is loaded from a mapping file and a template. Each setData call then fills one named field:
 * eleven head fields, then five company fields. getxmlData returns the filled document, which is
 * printed and then written by FileWriteUtil. The file it writes is the same path that
 * EBYREDinfoXML reads back.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.DataToXml;

import zenvetia.sgic.xmlmanager.sax.XMLcreateAdapter;
import zenvetia.sgic.xmlmanager.util.FileWriteUtil;
import zenvetia.sgic.xmlmanager.util.TimeUtil;

public class EBYREDcreateXML {

	public static void main(String[] args) {
		TimeUtil time = new TimeUtil();
		DataToXml datatoxml = new DataToXml("./xmlmapping/set_EBYRED.txt" , "./templetes/temp_EBYRED.xml");
		
		// An empty error message is how the constructor's success is detected. Any other text
		// means the mapping or template could not be used, so nothing is filled or written.
		if(!datatoxml.getErrMessage().equals("")){
			System.out.println(datatoxml.getErrMessage());
			return;
		}
		
		new XMLcreateAdapter();
		boolean check = false;
			
		try{
		   	// 값설정
			check = datatoxml.setData("head_mesg_send", "z120811300200");
			if(check == false) {System.out.println(datatoxml.getErrMessage());return;}
			check = datatoxml.setData("head_mesg_recv", "z120811300200");
			if(check == false) {System.out.println(datatoxml.getErrMessage());return;}
			// The function code is the digit 5 followed by one character built from a hex code
			// point, not a plain string literal.
			check = datatoxml.setData("head_func_code", "5" + (char)0x33);
			if(check == false) {System.out.println(datatoxml.getErrMessage());return;}	
			check = datatoxml.setData("head_mesg_type", "A00");
			if(check == false) {System.out.println(datatoxml.getErrMessage());return;}				
			check = datatoxml.setData("head_mesg_name", "업체정보테스트");
			if(check == false) {System.out.println(datatoxml.getErrMessage());return;}				
			check = datatoxml.setData("head_mesg_vers", "1.0");
			if(check == false) {System.out.println(datatoxml.getErrMessage());return;}				
			check = datatoxml.setData("head_docu_numb", "0043338 2");
			if(check == false) {System.out.println(datatoxml.getErrMessage());return;}				
			check = datatoxml.setData("head_mang_numb", "13.20060227151000.12345.0043338' '2");
			if(check == false) {System.out.println(datatoxml.getErrMessage());return;}		
			check = datatoxml.setData("head_refr_numb", "0043338 2");
			if(check == false) {System.out.println(datatoxml.getErrMessage());return;}		
			check = datatoxml.setData("head_titl_name", "업체정보테스트");
			if(check == false) {System.out.println(datatoxml.getErrMessage());return;}				
			check = datatoxml.setData("head_orga_code", "NTB");
			if(check == false) {System.out.println(datatoxml.getErrMessage());return;}				
						
			check = datatoxml.setData("CMPN_ID", "1111111119");
			if(check == false) {System.out.println(datatoxml.getErrMessage());return;}				
			check = datatoxml.setData("BOND_YSNO", "Y");
			if(check == false) {System.out.println(datatoxml.getErrMessage());return;}				
			check = datatoxml.setData("BANK_YSNO", "Y");
			if(check == false) {System.out.println(datatoxml.getErrMessage());return;}				
			check = datatoxml.setData("MAXA_AMNT", "5000");
			if(check == false) {System.out.println(datatoxml.getErrMessage());return;}				
			check = datatoxml.setData("MAXS_AMNT", "3000");
			if(check == false) {System.out.println(datatoxml.getErrMessage());return;}				
			
		}catch(Exception e){System.out.println(e.toString());}
		
		String  xmldata = datatoxml.getxmlData();
		
		time.check();

		System.out.println(xmldata);
		
		String filename = "./xmldata/z120811300200_EBYRED.xml";
		// genFileCreate reports success as a boolean, which here only selects which message is
		// printed.
		boolean fileok = FileWriteUtil.genFileCreate(filename, xmldata); 
		if(fileok)
			System.out.println(filename + " 저장성공");
		else
			System.out.println(filename + " 저장실패");
	}

}
