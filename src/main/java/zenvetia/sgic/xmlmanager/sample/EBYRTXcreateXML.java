/*
 * Builds one EBYRTX XML message from fixed sample values, prints it and saves it under ./xmldata.
 * A DataToXml is built from a mapping file and a template, then filled in a fixed order. First
 * come the flat header and order fields through setData. Next come three PURC_LINE_MAX groups,
 * each holding three nested PURC_SCHE_MAX groups, filled through the init, update and final calls.
 * Last, setMaxaddData receives the string returned by the final setMaxelementFinal. Each checked
 * setter returns a boolean, and on false main prints getErrMessage and returns before anything is
 * printed or saved.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.DataToXml;

import zenvetia.sgic.xmlmanager.sax.XMLcreateAdapter;
import zenvetia.sgic.xmlmanager.util.FileWriteUtil;
import zenvetia.sgic.xmlmanager.util.TimeUtil;

/**
 * EBYRTXcreateXML 
 * EBYRTX XML message를 만들기 위해 데이터를 셋팅하는 예제
 * DataToXml를 사용하여 computing 시간을 확인해 본다. 
 * 전송 data를 화면에 표시 : system.out.println(xml data)로 표시 
 * 
 * 참고: FileWriteUtil
 * public static boolean genFileCreate(String filename, String data){
 */
public class EBYRTXcreateXML{


    /**
     * Test
     */
    public static void main(String[] args) {

        // The TimeUtil is created before the template is loaded and time.check() is called right
        // after getxmlData, so that span covers loading, filling and reading the XML text but
        // leaves out printing and saving.
        TimeUtil time = new TimeUtil();

        // Both paths are relative, so the program must be started from the directory that holds
        // xmlmapping, templetes and xmldata.
        String templetexml = "./xmlmapping/set_EBYRTX.txt";
        String templete = "./templetes/temp_EBYRTX.xml";

        DataToXml datatoxml = new DataToXml(templetexml, templete);

        // The constructor reports failure through getErrMessage instead of throwing. Any non-empty
        // message means the mapping or template could not be used, and the sample stops before
        // setting any field.
        if(!datatoxml.getErrMessage().equals("")) {
            System.out.println(datatoxml.getErrMessage());
            return;
        }

	// Holds the string returned by setMaxelementFinal. Its null start on the first outer pass
	// selects the one-argument setMaxelementinit, and each later pass hands the previous result
	// back in. After the loop it holds what setMaxaddData receives.
	String data = null ;		// max element info

	XMLcreateAdapter createadp =new XMLcreateAdapter() ;

	// Each checked setter reports success here, and every false result ends main at once, so no
	// partial message is printed or saved.
	boolean check = false ;

	try{

            // Each key must be one the mapping file knows; when setData returns false, the reason
            // is in getErrMessage. The values are fixed sample data.
            check = datatoxml.setData("head_mesg_send","z120811300200");
            if(!check) {
                System.out.println(datatoxml.getErrMessage());
                return;
            }
            check = datatoxml.setData("head_mesg_recv","z120811300200");
            if(!check) {
                System.out.println(datatoxml.getErrMessage());
                return;
            }
            check = datatoxml.setData("head_func_code","53");
            if(!check) {
                System.out.println(datatoxml.getErrMessage());
                return;
            }
            check = datatoxml.setData("head_mesg_type","A00");
            if(!check) {
                System.out.println(datatoxml.getErrMessage());
                return;
            }
            check = datatoxml.setData("head_mesg_name","업체정보테스트");
            if(!check) {
                System.out.println(datatoxml.getErrMessage());
                return;
            }
            check = datatoxml.setData("head_mesg_vers","1.0");
            if(!check) {
                System.out.println(datatoxml.getErrMessage());
                return;
            }
            check = datatoxml.setData("head_docu_numb","0043338 2");
            if(!check) {
                System.out.println(datatoxml.getErrMessage());
                return;
            }
            check = datatoxml.setData("head_mang_numb","13.20060227151000.12345.0043338' '2");
            if(!check) {
                System.out.println(datatoxml.getErrMessage());
                return;
            }
	    check = datatoxml.setData("head_refr_numb","0043338 2");
            if(!check) {
                System.out.println(datatoxml.getErrMessage());
                return;
            }
	    check = datatoxml.setData("head_titl_name","업체정보테스트");
            if(!check) {
                System.out.println(datatoxml.getErrMessage());
                return;
            }
            check = datatoxml.setData("head_orga_code","NTB");
            if(!check) {
                System.out.println(datatoxml.getErrMessage());
                return;
            }
            // Order-level fields are set once, unlike the line and schedule fields below, which
            // are set on every loop pass.
            check = datatoxml.setData("GXML_POST","KT0000173");
            if(!check) {
                System.out.println(datatoxml.getErrMessage());
                return;
            }
            check = datatoxml.setData("TARD_DATE","20060228");
            if(!check) {
                System.out.println(datatoxml.getErrMessage());
                return;
            }
            check = datatoxml.setData("TRAD_TIME","150010");
            if(!check) {
                System.out.println(datatoxml.getErrMessage());
                return;
            }
            check = datatoxml.setData("TOTL_AMNT","50000");
            if(!check) {
                System.out.println(datatoxml.getErrMessage());
                return;
            }
            check = datatoxml.setData("CMPN_ID","1111111119");
            if(!check) {
                System.out.println(datatoxml.getErrMessage());
                return;
            }
            check = datatoxml.setData("BOND_YSNO","Y");
            if(!check) {
                System.out.println(datatoxml.getErrMessage());
                return;
            }

            check = datatoxml.setData("BANK_YSNO","Y");
            if(!check) {
                System.out.println(datatoxml.getErrMessage());
                return;
            }

	    /* PURC_LINE_MAX	-	max outer */

	    for(int k =0;k<3;k++){

		// On pass k=0 data is null, so the group is opened with the name only. On k=1 and k=2 the
		// call also gets the string that the previous pass's setMaxelementFinal returned.
		if(data==null) check = datatoxml.setMaxelementinit("PURC_LINE_MAX");
		else check = datatoxml.setMaxelementinit("PURC_LINE_MAX",data);
              	if(!check) {
        	    System.out.println(datatoxml.getErrMessage());
                    return;
        	}

               	// setMaxelementUpdate fills fields of the PURC_LINE_MAX group opened just above.
               	// These calls sit after setMaxelementinit and before setMaxelementFinal on the
               	// same pass, and the loop keeps that order for every line.
               	check = datatoxml.setMaxelementUpdate("LINE_SERL", "11");	
              	if(!check) {
        	    System.out.println(datatoxml.getErrMessage());
                    return;
        	}
               	check = datatoxml.setMaxelementUpdate("GOOD_CODE", "A01");	
              	if(!check) {
        	    System.out.println(datatoxml.getErrMessage());
                    return;
        	}
               	check = datatoxml.setMaxelementUpdate("GOOD_NAME", "서울보증보험 카테고리");	
              	if(!check) {
        	    System.out.println(datatoxml.getErrMessage());
                    return;
        	}
               	check = datatoxml.setMaxelementUpdate("LINE_AMNT", "10000");	
              	if(!check) {
        	    System.out.println(datatoxml.getErrMessage());
                    return;
        	}

		/* PURC_SCHE_MAX	-	max of max */	
	
		for(int m=0;m<3;m++){

		    // Each inner pass opens a PURC_SCHE_MAX group inside the current line, fills its
		    // thirteen fields with setMaxsubelementUpdate and closes it with
		    // setMaxsubelementFinal. Each line thus gets three schedules with identical values,
		    // nine in all.
		    check = datatoxml.setMaxsubelementinit("PURC_SCHE_MAX");
		    if(!check) {
                	System.out.println(datatoxml.getErrMessage());
                	return;
		    }
		    check= datatoxml.setMaxsubelementUpdate("ITEM_CODE","90305341");
		    if(!check) {
                	System.out.println(datatoxml.getErrMessage());
                	return;
		    }
		    check= datatoxml.setMaxsubelementUpdate("ITEM_NAME","내역");
		    if(!check) {
                        System.out.println(datatoxml.getErrMessage());
                        return;
                    }
		    check= datatoxml.setMaxsubelementUpdate("SCHE_SERL","14");
		    if(!check) {
                        System.out.println(datatoxml.getErrMessage());
                        return;
                    }
		    check= datatoxml.setMaxsubelementUpdate("TOTL_CNTS","500");
		    if(!check) {
                        System.out.println(datatoxml.getErrMessage());
                        return;
                    }
		    check= datatoxml.setMaxsubelementUpdate("TRAD_CNTS","300");
		    if(!check) {
                        System.out.println(datatoxml.getErrMessage());
                        return;
                    }
			
		    check= datatoxml.setMaxsubelementUpdate("UNIT_PRIC","200");
		    if(!check) {
                        System.out.println(datatoxml.getErrMessage());
                        return;
                    }
		    check= datatoxml.setMaxsubelementUpdate("ITEM_UNIT","10");
		    if(!check) {
                        System.out.println(datatoxml.getErrMessage());
                        return;
                    }
		    check= datatoxml.setMaxsubelementUpdate("TAXS_TYPE","code");
		    if(!check) {
                        System.out.println(datatoxml.getErrMessage());
                        return;
                    }
		    check= datatoxml.setMaxsubelementUpdate("TAXS_AMNT","30");
		    if(!check) {
                        System.out.println(datatoxml.getErrMessage());
                        return;
                    }
		    check= datatoxml.setMaxsubelementUpdate("SCHE_AMNT","50000");
		    if(!check) {
                        System.out.println(datatoxml.getErrMessage());
                        return;
                    }
		    check= datatoxml.setMaxsubelementUpdate("TRAD_YSNO","Y");
		    if(!check) {
                        System.out.println(datatoxml.getErrMessage());
                        return;
                    }
		    check= datatoxml.setMaxsubelementUpdate("TAXS_NUMB","83892032");
		    if(!check) {
                        System.out.println(datatoxml.getErrMessage());
                        return;
                    }
		    check= datatoxml.setMaxsubelementUpdate("SGIC_BOND","123456");
		    if(!check) {
                        System.out.println(datatoxml.getErrMessage());
                        return;
                    }
		    // Its return value is not checked or kept. Unlike the outer setMaxelementFinal,
		    // nothing from it is carried into the next inner pass.
		    datatoxml.setMaxsubelementFinal();

		}

	    	/* 최종 */
	    	data = datatoxml.setMaxelementFinal();
	    }

	    // Runs once, after all three lines. setMaxaddData receives the string from the third
	    // pass's setMaxelementFinal under the PURC_LINE_MAX name, and a false result stops main
	    // before printing or saving.
	    check = datatoxml.setMaxaddData("PURC_LINE_MAX",data);
	    if(!check) {
                System.out.println(datatoxml.getErrMessage());
                return;
            }

        }catch(Exception e){
            // An exception only prints its text. Control then falls through to getxmlData, so
            // whatever was set before the failure is still printed and saved.
            System.out.println(e.toString());
        }

	// Read after the try block, so this runs on the normal path and after an exception. It does
	// not run after a false setter result, because main has already returned.
	String xmldata = datatoxml.getxmlData();
	time.check();

	//화면 출력 
	System.out.println(xmldata);

	//파일 저장 
	String filename = "./xmldata/z120811300200_EBYRTX.xml";
	// genFileCreate reports success as a boolean. The result is only printed, and main ends
	// normally either way.
	boolean fileok = FileWriteUtil.genFileCreate(filename,xmldata);
	if(fileok) System.out.println(filename+" 저장성공");
	else System.out.println(filename+" 저장실패");

    }
}
