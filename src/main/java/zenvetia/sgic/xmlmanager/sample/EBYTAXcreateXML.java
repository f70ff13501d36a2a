/*
 * Builds one XML document from a mapping file and a template, fills it with fixed sample values,
 * prints it and saves it to disk. Header fields are set first with setData. A loop then builds
 * three entries of the repeated PURC_Tax_MAX group, and setMaxaddData adds the group once. Each
 * library call reports success as a boolean; on false the library's error message is printed and
 * main returns before anything is written.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.DataToXml;

import zenvetia.sgic.xmlmanager.sax.XMLcreateAdapter;
import zenvetia.sgic.xmlmanager.util.FileWriteUtil;
import zenvetia.sgic.xmlmanager.util.TimeUtil;

public class EBYTAXcreateXML {
	public static void main(String args[]) {
		TimeUtil time = new TimeUtil();

		// The first path is the field mapping and the second the XML template; a non-empty error
		// message after construction means loading failed, so nothing else is tried.
		DataToXml datatoxml = new DataToXml("./xmlmapping/set_EBYTAX.txt", "./templetes/temp_EBYTAX.xml");
		if (!datatoxml.getErrMessage().equals("")) {
			System.out.println(datatoxml.getErrMessage());
			return;
		}

		XMLcreateAdapter xmlcreate = new XMLcreateAdapter();
		boolean check = false;
		
		try {
			check = datatoxml.setData("head_mesg_send", "z120811300200");
			if (!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			
			check = datatoxml.setData("head_mesg_recv", "z120811300200");
			if (!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			
			check = datatoxml.setData("head_func_code", "53");
			if (!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			
			check = datatoxml.setData("head_mesg_type", "A00");
			if (!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			
			check = datatoxml.setData("head_mesg_name", "업체정보테스트");
			if (!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			
			check = datatoxml.setData("head_mesg_vers", "1.0");
			if (!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			
			check = datatoxml.setData("head_docu_numb", "0043338 2");
			if (!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			
			check = datatoxml.setData("head_mang_numb", "13.20060227151000.12345.0043338' '2");
			if (!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			
			check = datatoxml.setData("head_refr_numb", "0043338 2");
			if (!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}								
			
			check = datatoxml.setData("head_titl_name", "업체정보테스트");
			if (!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			
			check = datatoxml.setData("head_orga_code", "NTB");
			if (!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
						
			// data carries the string returned by setMaxelementFinal from one round into the next;
			// it starts null so that the first round uses the one-argument init.
			String data = null;
			// Trace: round 0 sees null and starts the group fresh, rounds 1 and 2 pass the
			// previous round's result, and the value from round 2 goes to setMaxaddData; a null
			// result from Final would send the next round back to the one-argument init.
			for(int i = 0; i < 3; i++) {
				if (data == null) {
					check = datatoxml.setMaxelementinit("PURC_Tax_MAX");
				} else {
					check = datatoxml.setMaxelementinit("PURC_Tax_MAX", data);
				}
				if (!check) {
					System.out.println(datatoxml.getErrMessage());
					return;
				}

				// Each update between init and Final fills one child of the current entry, and all
				// three rounds use the same values.
				check = datatoxml.setMaxelementUpdate("TAXS_NUMB", "17");
				if (!check) {
					System.out.println(datatoxml.getErrMessage());
					return;
				}		
				
				check = datatoxml.setMaxelementUpdate("CMPN_ID", "1111111119");
				if (!check) {
					System.out.println(datatoxml.getErrMessage());
					return;
				}			
				
				check = datatoxml.setMaxelementUpdate("SUPY_AMNT", "4500");
				if (!check) {
					System.out.println(datatoxml.getErrMessage());
					return;
				}		
				
				check = datatoxml.setMaxelementUpdate("TAXS_AMNT", "1500");
				if (!check) {
					System.out.println(datatoxml.getErrMessage());
					return;
				}		
				
				check = datatoxml.setMaxelementUpdate("ACNT_AMNT", "5500");
				if (!check) {
					System.out.println(datatoxml.getErrMessage());
					return;
				}		
				
				check = datatoxml.setMaxelementUpdate("ACNT_DATE", "20060303");
				if (!check) {
					System.out.println(datatoxml.getErrMessage());
					return;
				}
				data = datatoxml.setMaxelementFinal();
			}
			
			check = datatoxml.setMaxaddData("PURC_Tax_MAX", data); 
			if (!check) {
				System.out.println(datatoxml.getErrMessage());
				return;
			}
			
						
		} catch (Exception e) {
			// An exception is only printed here; unlike a false result it does not return, so
			// control still reaches getxmlData and the file write below.
			System.out.println(e.toString());
		}

		String xmldata = datatoxml.getxmlData();
		time.check();
		System.out.println(xmldata);
		String filename = "./xmldata/z120811300200_EBYTAX.xml";
		// The boolean from genFileCreate picks which of the two messages is printed; this path is
		// the one EBYTAXinfoXML reads.
		boolean fileok = FileWriteUtil.genFileCreate(filename, xmldata);
		if(fileok) {
			System.out.println(filename+" 저장성공");
		} else {
			System.out.println(filename+" 저장실패");			
		}
	}
}
