/*
 * Builds an XML message from a mapping file and a template, fills its header fields and five body
 * fields with fixed sample values, prints it and saves it under ./xmldata. Each value goes through
 * DataToXml.setData, whose false return makes the program print DataToXml's error message and end
 * main before anything is written. An exception thrown while setting values is printed instead,
 * and control then still goes on to fetch the XML and write the file. The path written here is the
 * same one EBYCRAinfoXML reads back.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.DataToXml;

import zenvetia.sgic.xmlmanager.sax.XMLcreateAdapter;
import zenvetia.sgic.xmlmanager.util.FileWriteUtil;
import zenvetia.sgic.xmlmanager.util.TimeUtil;

/******************************************************************************
 * 파        일        명 : EBYCRAcreateXML.java
 * 프  로 그 램   개 요 : XML 데이터 생성하여 파일로 저장함.
 ******************************************************************************/  	
public class EBYCRAcreateXML {
  public static void main (String[] args)  {
    TimeUtil time = new TimeUtil();
    // The mapping file and template are both given at construction; a non-empty error message at
    // this point is the only load check, so it must stay ahead of the first setData call.
    DataToXml  datatoxml = new DataToXml("./xmlmapping/set_EBYCRA.txt","./templetes/temp_EBYCRA.xml");

    if(!datatoxml.getErrMessage().equals("")) {
      System.out.println(datatoxml.getErrMessage());
      return;
    }

    XMLcreateAdapter cXML = new XMLcreateAdapter();
    boolean check = false;
    try {
      // Every setData call below follows one pattern: on false, print the error message and
      // return, so the first rejected key or value stops the run with no file written.
      check = datatoxml.setData("head_mesg_send","z120811300200");
      if(check == false) {
        System.out.println(datatoxml.getErrMessage());
        return;
      }

      check = datatoxml.setData("head_mesg_recv","z120811300200");
      if(check == false) {
        System.out.println(datatoxml.getErrMessage());
        return;
      }

      check = datatoxml.setData("head_func_code","53");
      if(check == false) {
        System.out.println(datatoxml.getErrMessage());
        return;
      }

      check = datatoxml.setData("head_mesg_type","A00");
      if(check == false) {
        System.out.println(datatoxml.getErrMessage());
        return;
      }

      check = datatoxml.setData("head_mesg_name","신용정보요청테스트");
      if(check == false) {
        System.out.println(datatoxml.getErrMessage());
        return;
      }

      check = datatoxml.setData("head_mesg_vers","1.0");
      if(check == false) {
        System.out.println(datatoxml.getErrMessage());
        return;
      }

      check = datatoxml.setData("head_docu_numb","0043338 2");
      if(check == false) {
        System.out.println(datatoxml.getErrMessage());
        return;
      }

      check = datatoxml.setData("head_mang_numb","13.20060227151000.12345.0043338' '2");
      if(check == false) {
        System.out.println(datatoxml.getErrMessage());
        return;
      }

      check = datatoxml.setData("head_refr_numb","0043338 2");
      if(check == false) {
        System.out.println(datatoxml.getErrMessage());
        return;
      }

      check = datatoxml.setData("head_titl_name","신용정보요청테스트");
      if(check == false) {
        System.out.println(datatoxml.getErrMessage());
        return;
      }

      check = datatoxml.setData("head_orga_code","NTB");
      if(check == false) {
        System.out.println(datatoxml.getErrMessage());
        return;
      }

      // CMPN_ID through MAXS_AMNT are the body fields that EBYCRAinfoXML reads and prints under
      // its member-company heading, in this same order.
      check = datatoxml.setData("CMPN_ID","1111111119");
      if(check == false) {
        System.out.println(datatoxml.getErrMessage());
        return;
      }

      check = datatoxml.setData("BOND_YSNO","Y");
      if(check == false) {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      
      check = datatoxml.setData("BANK_YSNO","Y");
      if(check == false) {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      
      // The two amounts are passed as strings, like every other value here, so no numeric
      // conversion happens in this program.
      check = datatoxml.setData("MAXA_AMNT","5000");
      if(check == false) {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      
      check = datatoxml.setData("MAXS_AMNT","3000");
      if(check == false) {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      
    }catch(Exception e) {
      // Unlike a false return, this path does not leave main, so whatever XML was built before the
      // exception is still fetched, printed and written.
      System.out.println(e.toString());
    }

    String xmldata = datatoxml.getxmlData();
    time.check();
    System.out.println(xmldata);

    String filename = "./xmldata/z120811300200_EBYCRA.xml";
    // genFileCreate reports success as a boolean; the path is printed with a success or failure
    // message.
    boolean fileok = FileWriteUtil.genFileCreate(filename,xmldata);
    if(fileok) {
      System.out.println(filename+" 저장성공");
    }
    else {
      System.out.println(filename+" 저장실패");
    }
  }
}
