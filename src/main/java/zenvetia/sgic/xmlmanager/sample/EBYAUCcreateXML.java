/*
 * Builds one XML document by filling a template's mapped keys with fixed sample values, then
 * prints it and writes it to the file the EBYAUC reader loads. DataToXml is built first from the
 * mapping and template files. Each setData fills one key and returns false on failure, which
 * prints the error and ends main before anything is written. The nineteen keys set here are the
 * same ones, in the same order, that EBYAUCinfoXML reads back.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.DataToXml;

import zenvetia.sgic.xmlmanager.sax.XMLcreateAdapter;
import zenvetia.sgic.xmlmanager.util.FileWriteUtil;
import zenvetia.sgic.xmlmanager.util.TimeUtil;

public class EBYAUCcreateXML {

	public static void main(String[] args) {

		TimeUtil time = new TimeUtil();

		 DataToXml datatoxml = new DataToXml ("./xmlmapping/set_EBYAUC.txt",
							  "./templetes/temp_EBYAUC.xml");
		 // An empty error message after construction is taken as success. Any other text means no
		 // keys are set and no file is written.
		 if(!datatoxml.getErrMessage().equals("")){
			System.out.println(datatoxml.getErrMessage());
			return;
		 } 

		new XMLcreateAdapter();

		String fname = "";

		boolean check = false;

		try{
			


// Sender and receiver get the same ID, which is also the prefix of the output file name below.
check =	datatoxml.setData("head_mesg_send","z120811300200");
if(!check){
	System.out.println(datatoxml.getErrMessage());
	return;
}

check =	datatoxml.setData("head_mesg_recv","z120811300200");
if(!check){
	System.out.println(datatoxml.getErrMessage());
	return;
}

check =	datatoxml.setData("head_func_code","53");
if(!check){
	System.out.println(datatoxml.getErrMessage());
	return;
}

check =	datatoxml.setData("head_mesg_type","A00");
if(!check){
	System.out.println(datatoxml.getErrMessage());
	return;
}

check =	datatoxml.setData("head_mesg_name","업체정보테스트");
if(!check){
	System.out.println(datatoxml.getErrMessage());
	return;
}

check =	datatoxml.setData("head_mesg_vers","1.0");
if(!check){
	System.out.println(datatoxml.getErrMessage());
	return;
}

check =	datatoxml.setData("head_docu_numb","0043338 2");
if(!check){
	System.out.println(datatoxml.getErrMessage());
	return;
}

check =	datatoxml.setData("head_mang_numb","13.20060227151000.12345.0043338' '2");
if(!check){
	System.out.println(datatoxml.getErrMessage());
	return;
}

check =	datatoxml.setData("head_refr_numb","0043338 2");
if(!check){
	System.out.println(datatoxml.getErrMessage());
	return;
}

check =	datatoxml.setData("head_titl_name","업체정보테스트");
if(!check){
	System.out.println(datatoxml.getErrMessage());
	return;
}

check =	datatoxml.setData("head_orga_code","NTB");
if(!check){
	System.out.println(datatoxml.getErrMessage());
	return;
}

check =	datatoxml.setData("AUCT_NUMB","0012");
if(!check){
	System.out.println(datatoxml.getErrMessage());
	return;
}

check =	datatoxml.setData("TRAD_DATE","20060303");
if(!check){
	System.out.println(datatoxml.getErrMessage());
	return;
}

// TOTL_AMNT is the amount key the EBYAUC reader fetches, so this value is what it prints.
check =	datatoxml.setData("TOTL_AMNT","123456789");
if(!check){
	System.out.println(datatoxml.getErrMessage());
	return;
}

check =	datatoxml.setData("CMPN_ID","1111111119");
if(!check){
	System.out.println(datatoxml.getErrMessage());
	return;
}

check =	datatoxml.setData("AUCT_TITL","경매타이틀");
if(!check){
	System.out.println(datatoxml.getErrMessage());
	return;
}

check =	datatoxml.setData("LINE_SERL","001");
if(!check){
	System.out.println(datatoxml.getErrMessage());
	return;
}

check =	datatoxml.setData("TRAD_YSNO","Y");
if(!check){
	System.out.println(datatoxml.getErrMessage());
	return;
}

check =	datatoxml.setData("SGIC_BOND","111174");
if(!check){
	System.out.println(datatoxml.getErrMessage());
	return;
}

		}catch(Exception e){System.out.println(e.toString());}

		// Reached after all nineteen keys are set, and also after an exception in the try block,
		// because the catch only prints it. A false return from setData leaves main before this
		// point.
		String xmldata = datatoxml.getxmlData();

		// Called after the XML string is taken but before it is printed and written.
		time.check();

		System.out.println(xmldata);

		fname = "./xmldata/z120811300200_EBYAUC.xml";
		// genFileCreate returns a boolean that only picks which message is printed. main ends
		// either way.
		boolean fileok = FileWriteUtil.genFileCreate(fname, xmldata);
		if(fileok) System.out.println(fname+" 저장성공");
		else System.out.println(fname+" 저장실패");


	


	}


}
