/*
 * Fills a fixed set of header, company and contact fields into an XML template and writes the
 * resulting document to disk. DataToXml is built from a mapping file and a template file, and each
 * field is then pushed in turn with setData. The first call that returns false prints DataToXml's
 * error message and ends main with nothing written. When every call succeeds, getxmlData produces
 * the document string, which is printed and handed to FileWriteUtil at a fixed path, and the save
 * result is reported. That path is the same file EBYCOMinfoXML reads back.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.DataToXml;

import zenvetia.sgic.xmlmanager.sax.XMLcreateAdapter;
import zenvetia.sgic.xmlmanager.util.FileWriteUtil;
import zenvetia.sgic.xmlmanager.util.TimeUtil;

/**
 * @(#)EBYCOMcreateXML.java
 *
 * 등록 및 변경 Sample
 * DataToXml 이용.
 *
 * 1.xmlmapping 의 txt 와 templetes 의 XML양식 파일을 사용함.
 * 2.Data 입력후 xml생성 및 파일저장함.
 *
 */
public class EBYCOMcreateXML {
  
  /**
   * XML 전자문서 생성
   */
  public static void main(String[] args) throws Exception
  {
    // TimeUtil is created before anything else, so its check() call comes after the template load
    // and every setData call.
    TimeUtil time = new TimeUtil();
    //DataToXml 생성.
    //맵핑파일과 XML양식 파일 지정.
    DataToXml datatoxml = 
              new DataToXml("./xmlmapping/set_EBYCOM.txt",
                            "./templetes/temp_EBYCOM.xml");
    // An empty error message after construction is the only signal that the mapping and template
    // files loaded. Any other text is printed, and main returns before any data is set.
    if( !datatoxml.getErrMessage().equals("") )
    {
      System.out.println(datatoxml.getErrMessage());
      return;
    }
    //Data 입력.
    new XMLcreateAdapter();
    // check is reused for every setData result. Each result is tested right after its call, so a
    // later success can never hide an earlier failure.
    boolean check = false;
    // xmldata starts as null and is only assigned after the try block, whether or not that block
    // ended with an exception.
    String xmldata = null;
    try{
      // 메시지 송신자 (대표전자문서번호)
      check = datatoxml.setData("head_mesg_send", "z120811300200");
      // Returning here leaves main entirely. Unlike the catch block below, a rejected field means
      // no XML string is built and no file is written.
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 메시지 수신자 (대표전자문서번호)
      check = datatoxml.setData("head_mesg_recv", "z120811300200");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 전자문서 기능
      check = datatoxml.setData("head_func_code", "53");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 전자문서 종류 코드
      check = datatoxml.setData("head_mesg_type", "A00");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 전자문서명
      check = datatoxml.setData("head_mesg_name", "업체정보테스트");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 전자문서 버전
      check = datatoxml.setData("head_mesg_vers", "1.0");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 문서발송번호
      check = datatoxml.setData("head_docu_numb", "0043338 2");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 전문관리번호
      check = datatoxml.setData("head_mang_numb", "13.20060227151000.12345.0043338\' \'2");
      // In a Java string literal, \' is just an apostrophe, so the value passed contains an
      // apostrophe, a space and another apostrophe before the final 2.
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 참조번호
      check = datatoxml.setData("head_refr_numb", "0043338 2");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 문서개요
      check = datatoxml.setData("head_titl_name", "업체정보테스트");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 연계회사 구분코드
      check = datatoxml.setData("head_orga_code", "NTB");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 회원사정보.사업자 구분     0:법인사업자    1:개인사업자
      check = datatoxml.setData("CUST_DIVS", "0");
      // From here on the keys switch to upper-case company and contact names. They go through the
      // same setData call and the same failure check as the lower-case header keys.
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 회원사정보.구매자 사업자번호(본사)
      check = datatoxml.setData("CMPN_ID", "1111111111");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 회원사정보.구매자 법인번호    
      check = datatoxml.setData("CTRR_ID", "1111111111119");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 회원사정보.구매자 상호    
      check = datatoxml.setData("FIRM_NAME", "테스트주식회사");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 회원사정보.구매사 임시ID    
      check = datatoxml.setData("USER_ID", "testID");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 회원사정보.구매자 임시PW    
      check = datatoxml.setData("PASS_WORD", "1234");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 회원사정보.상장여부     0:상장    1:비상장
      check = datatoxml.setData("CMPN_DIVS", "1");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 회원사정보.업종(종목)
      check = datatoxml.setData("INDU_TYPE_NAME", "테스트업종");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 회원사정보.업태     
      check = datatoxml.setData("MAIN_ITEM", "테스트업태");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 회원사정보.설립일
      check = datatoxml.setData("ESTB_DATE", "20000331");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 회원사정보.우편번호
      check = datatoxml.setData("OFFC_POST", "100-791");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 회원사정보.주소1
      check = datatoxml.setData("OFFC_ADDR_1", "서울시 중구 중림동");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 회원사정보.종업원 
      check = datatoxml.setData("OTHR_NUMB", "30명");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 회원사정보.회사전화
      check = datatoxml.setData("MAIN_OFFC_TEL", "02-111-1111");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 회원사정보.회사FAX 
      check = datatoxml.setData("FAX_TEL", "02-111-1112");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 회원사정보.법인대표자주민번호     
      check = datatoxml.setData("OWNR_ID", "7511112222222");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 회원사정보.법인대표자
      check = datatoxml.setData("OWNR_NAME", "테스트회장");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 담당자정보.담당자주민번호  
      check = datatoxml.setData("GRTE_ID", "5811002222333");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 담당자정보.담당자명
      check = datatoxml.setData("GRTE_NAME", "테스트회사원");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 담당자정보.담당자성별 M:남자 F:여자  
      check = datatoxml.setData("GEND_TYPE", "M");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 담당자정보.담당자메일
      check = datatoxml.setData("SEND_MAIL", "test@co.kr");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 담당자정보.담당자핸드폰     
      check = datatoxml.setData("HAND_PHON", "017-111-2222");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 담당자정보.담당자전화
      check = datatoxml.setData("OFFC_TELL", "02-222-3333");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 담당자정보.담당자팩스번호 
      check = datatoxml.setData("OFFC_FAX", "02-222-4444");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
      // 담당자정보.담당자팩스번호 
      check = datatoxml.setData("OFFC_FAX", "02-222-4444");
      if(!check)
      {
        System.out.println(datatoxml.getErrMessage());
        return;
      }
    }catch(Exception e)
    {
       // Only an exception lands here. It is printed, and execution then falls through to
       // getxmlData and the file write, so a document is still produced from whatever fields were
       // set before the exception.
       System.out.println(e.toString());
    }
        //xml문자열 생성.
        xmldata = datatoxml.getxmlData();

        // check() runs after getxmlData, so building the string is included before the XML is
        // printed.
        time.check();
        System.out.println(xmldata);

        //파일처리.
        String filename = "./xmldata/z120811300200_EBYCOM.xml";
        // FileWriteUtil receives the full path and the XML string, and its boolean result alone
        // decides which message is printed below.
        boolean fileok = FileWriteUtil.genFilePathCreate(filename, xmldata);

        // A false result only prints a failure message; main still ends normally either way.
        if( fileok )
          System.out.println(filename + " 저장성공");
        else 
          System.out.println(filename + " 저장실패");
    }
}
