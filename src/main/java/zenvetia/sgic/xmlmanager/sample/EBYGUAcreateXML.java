/*
 * Fills an EBYGUA template with fixed sample values through a mapping file, prints the resulting
 * XML and saves it under xmldata. Each setData call names a mapped field, and a false result stops
 * the run with the error message. The data is then taken with getxmlData and written with
 * FileWriteUtil to the path that EBYGUAinfoXML reads.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.DataToXml;

import zenvetia.sgic.xmlmanager.sax.XMLcreateAdapter;
import zenvetia.sgic.xmlmanager.util.FileWriteUtil;
import zenvetia.sgic.xmlmanager.util.TimeUtil;

public class EBYGUAcreateXML {

	public static void main(String args[]){
		
		TimeUtil time = new TimeUtil();
		
		// The constructor's problems surface only through getErrMessage, so a non-empty message
		// right after construction ends the run before any field is set.
		DataToXml setdata = new DataToXml("./xmlmapping/set_EBYGUA.txt","./templetes/temp_EBYGUA.xml");
		if(!setdata.getErrMessage().equals("")){
			System.out.println(setdata.getErrMessage());
			return;
		}
		
		XMLcreateAdapter xmladapter = new XMLcreateAdapter(); 

		boolean check = false;
		
		// Each of the sixteen setData calls returns false on failure, which prints the message and
		// returns from main. In that case no XML is printed and nothing is written to disk.
		try {	
				check = setdata.setData("head_mesg_send","z120811300200");		
				if(!check){
					System.out.println(setdata.getErrMessage());
					return;
				}

				check = setdata.setData("head_mesg_recv","z120811300200");		
				if(!check){
					System.out.println(setdata.getErrMessage());
					return;
				}

				check = setdata.setData("head_func_code","53");		
				if(!check){
					System.out.println(setdata.getErrMessage());
					return;
				}

				check = setdata.setData("head_mesg_type","A00");		
				if(!check){
					System.out.println(setdata.getErrMessage());
					return;
				}

				check = setdata.setData("head_mesg_name","업체정보테스트");		
				if(!check){
					System.out.println(setdata.getErrMessage());
					return;
				}

				check = setdata.setData("head_mesg_vers","1.0");		
				if(!check){
					System.out.println(setdata.getErrMessage());
					return;
				}

				check = setdata.setData("head_docu_numb","0043338 2");		
				if(!check){
					System.out.println(setdata.getErrMessage());
					return;
				}
		
				check = setdata.setData("head_mang_numb","13.20060227151000.12345.0043338' '2");		
				if(!check){
					System.out.println(setdata.getErrMessage());
					return;
				}

				check = setdata.setData("head_refr_numb","0043338 2");		
				if(!check){
					System.out.println(setdata.getErrMessage());
					return;
				}
		
				check = setdata.setData("head_titl_name","업체정보테스트");		
				if(!check){
					System.out.println(setdata.getErrMessage());
					return;
				}

				check = setdata.setData("head_orga_code","NTB");		
				if(!check){
					System.out.println(setdata.getErrMessage());
					return;
				}

				check = setdata.setData("CMPN_ID","1111111119");		
				if(!check){
					System.out.println(setdata.getErrMessage());
					return;
				}

				check = setdata.setData("SGIC_BOND","123456789012345678");		
				if(!check){
					System.out.println(setdata.getErrMessage());
					return;
				}

				check = setdata.setData("LENN_PRIC","1234567890123");		
				if(!check){
					System.out.println(setdata.getErrMessage());
					return;
				}

				check = setdata.setData("INSU_BEGN","20060228");		
				if(!check){
					System.out.println(setdata.getErrMessage());
					return;
				}
				
				check = setdata.setData("INSU_FNSH","20061128");		
				if(!check){
					System.out.println(setdata.getErrMessage());
					return;
				}

		} catch (Exception e) {
			// An exception is only printed here. Control then falls through to getxmlData and the
			// file write, using whichever fields were set before the exception.
			System.out.println(e.toString());
		}		


        String xmldata = setdata.getxmlData();
		// The check runs before the XML is printed and written, so those two steps come after it.
		time.check();
		System.out.println(xmldata);
		String filename = "./xmldata/z120811300200_EBYGUA.xml";
        // The boolean result alone decides which of the two messages is printed for this path.
        boolean fileok = FileWriteUtil.genFileCreate(filename,xmldata);
        
		if (fileok) {
           System.out.println(filename+" 저장성공");
		} else {
            System.out.println(filename+" 저장실패");
		}
	} 

}
