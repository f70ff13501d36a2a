/*
 * Reads the XML file written by EBYCRAcreateXML through a second mapping file, and prints each
 * header field and the five member-company fields after a Korean label. Each value comes from
 * XmlToData.getData by key, and an empty result is treated as failure: the error message is
 * printed and main stops at that field. Fields are read in the order the creating program set
 * them. Exceptions are not caught here but leave main through its throws clause.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.XmlToData;

import zenvetia.sgic.xmlmanager.util.TimeUtil;

/******************************************************************************
 * 파        일        명 : EBYCRAinfoXML.java
 * 프  로 그 램   개 요 : 신용정보요청에 대한 응답정보 xml파일을 읽어 결과를 출력함
 ******************************************************************************/  
public class EBYCRAinfoXML {
  public static void main (String argv[]) throws Exception{
    TimeUtil time = new TimeUtil();
    String data = "";
    String[] maxdata = null;

    // Unlike the creating programs, no error check follows construction; the first getData result
    // is the first check this program makes.
    XmlToData  xmltodata = new XmlToData("./xmlmapping/get_EBYCRA.txt","./xmldata/z120811300200_EBYCRA.xml");
    System.out.println("===HEAD===");
    // A field whose value is truly empty cannot be told apart from a failure here: any empty
    // string ends the run, so later fields are never printed.
    data = xmltodata.getData("head_mesg_send");
    if(data.equals("")) {
      System.out.println(xmltodata.getErrMessage());
      return;
    }
    System.out.println("전문송신기관: "+data);

    data = xmltodata.getData("head_mesg_recv");
    if(data.equals("")) {
      System.out.println(xmltodata.getErrMessage());
      return;
    }
    System.out.println("전문수신기관: "+data);

    data = xmltodata.getData("head_func_code");
    if(data.equals("")) {
      System.out.println(xmltodata.getErrMessage());
      return;
    }
    System.out.println("문서기능: "+data);

    data = xmltodata.getData("head_mesg_type");
    if(data.equals("")) {
      System.out.println(xmltodata.getErrMessage());
      return;
    }
    System.out.println("문서코드: "+data);

    data = xmltodata.getData("head_mesg_name");
    if(data.equals("")) {
      System.out.println(xmltodata.getErrMessage());
      return;
    }
    System.out.println("문서명: "+data);

    data = xmltodata.getData("head_mesg_vers");
    if(data.equals("")) {
      System.out.println(xmltodata.getErrMessage());
      return;
    }
    System.out.println("전자문서버전: "+data);

    data = xmltodata.getData("head_docu_numb");
    if(data.equals("")) {
      System.out.println(xmltodata.getErrMessage());
      return;
    }
    System.out.println("문서번호: "+data);

    data = xmltodata.getData("head_mang_numb");
    if(data.equals("")) {
      System.out.println(xmltodata.getErrMessage());
      return;
    }
    System.out.println("문서관리번호: "+data);

    data = xmltodata.getData("head_refr_numb");
    if(data.equals("")) {
      System.out.println(xmltodata.getErrMessage());
      return;
    }
    System.out.println("참조번호: "+data);

    data = xmltodata.getData("head_titl_name");
    if(data.equals("")) {
      System.out.println(xmltodata.getErrMessage());
      return;
    }
    System.out.println("문서개요: "+data);

    data = xmltodata.getData("head_orga_code");
    if(data.equals("")) {
      System.out.println(xmltodata.getErrMessage());
      return;
    }
    System.out.println("연계회사 구분코드: "+data);

    // The heading only groups output; the keys that follow are the body fields set as CMPN_ID to
    // MAXS_AMNT by the creating program.
    System.out.println("===회원사정보===");

    data = xmltodata.getData("CMPN_ID");
    if(data.equals("")) {
      System.out.println(xmltodata.getErrMessage());
      return;
    }
    System.out.println("회원사정보/구매자 사업자번호: "+data);

    // The labels describe Y as normal and N as not allowed, but the value is printed as read, with
    // no check that it is one of those two letters.
    data = xmltodata.getData("BOND_YSNO");
    if(data.equals("")) {
      System.out.println(xmltodata.getErrMessage());
      return;
    }
    System.out.println("회원사정보/규제여부 Y:정상 N:불가: "+data);

    data = xmltodata.getData("BANK_YSNO");
    if(data.equals("")) {
      System.out.println(xmltodata.getErrMessage());
      return;
    }
    System.out.println("회원사정보/연체여부 Y:정상 N:불가: "+data);

    // Amounts are printed as the strings returned, without parsing, so a value such as 5000
    // appears exactly as stored in the file.
    data = xmltodata.getData("MAXA_AMNT");
    if(data.equals("")) {
      System.out.println(xmltodata.getErrMessage());
      return;
    }
    System.out.println("회원사정보/1회 구매한도: "+data);

    data = xmltodata.getData("MAXS_AMNT");
    if(data.equals("")) {
      System.out.println(xmltodata.getErrMessage());
      return;
    }
    System.out.println("회원사정보/역경매 구매한도: "+data);

    // Reached only when all sixteen fields came back non-empty, since every empty value returns
    // before this point.
    time.check();
  }
}
