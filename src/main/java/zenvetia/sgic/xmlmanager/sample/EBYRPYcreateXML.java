/*
 * Builds one EBYRPY XML message from fixed sample values and saves it for EBYRPYinfoXML to read.
 * The flow matches the EBYRED sample: DataToXml loads set_EBYRPY.txt and its template, and the
 * eleven head fields are set in order. Nine more fields follow: buyer ID, tax invoice number, bank
 * code and account, repayment date, time and amount, depositor text, and a bond number. The filled
 * XML is then printed and written to ./xmldata.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.DataToXml;

import zenvetia.sgic.xmlmanager.sax.XMLcreateAdapter;
import zenvetia.sgic.xmlmanager.util.FileWriteUtil;
import zenvetia.sgic.xmlmanager.util.TimeUtil;

public class EBYRPYcreateXML {

	public static void main(String[] args) {
		TimeUtil time = new TimeUtil();
		DataToXml datatoxml = new DataToXml("./xmlmapping/set_EBYRPY.txt" , "./templetes/temp_EBYRPY.xml");
		
		// The constructor's failure is read from a non-empty error message. Stopping here keeps
		// setData from running against an unloaded mapping.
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
			// point, not a plain literal.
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
			// The management number keeps its quote characters and space as literal text inside
			// the string passed to setData.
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
			check = datatoxml.setData("TAXS_NUMB", "2994");
			if(check == false) {System.out.println(datatoxml.getErrMessage());return;}				
			check = datatoxml.setData("BANK_CODE", "03");
			if(check == false) {System.out.println(datatoxml.getErrMessage());return;}				
			check = datatoxml.setData("BANK_ACNT", "360222333");
			if(check == false) {System.out.println(datatoxml.getErrMessage());return;}				
			// Date and time are passed as digit strings, eight digits for the date and six for the
			// time, e.g. 20070303 and 171500. No format check is made before setData.
			check = datatoxml.setData("REPY_DATE", "20070303");
			if(check == false) {System.out.println(datatoxml.getErrMessage());return;}				
			check = datatoxml.setData("REPY_TIME", "171500");
			if(check == false) {System.out.println(datatoxml.getErrMessage());return;}			
			check = datatoxml.setData("REPY_PRIC", "2400");
			if(check == false) {System.out.println(datatoxml.getErrMessage());return;}			
			check = datatoxml.setData("RECS_NAME", "입금자 구분필드");
			if(check == false) {System.out.println(datatoxml.getErrMessage());return;}			
			check = datatoxml.setData("SGIC_BOND", "11122333");
			if(check == false) {System.out.println(datatoxml.getErrMessage());return;}			
			
		}catch(Exception e){System.out.println(e.toString());}
		
		String  xmldata = datatoxml.getxmlData();
		
		time.check();

		System.out.println(xmldata);
		
		String filename = "./xmldata/z120811300200_EBYRPY.xml";
		boolean fileok = FileWriteUtil.genFileCreate(filename, xmldata); 
		if(fileok)
			System.out.println(filename + " 저장성공");
		else
			System.out.println(filename + " 저장실패");
	}

}
