/*
 * Reads a fixed list of header, company and contact fields out of an XML document and prints each
 * one with a Korean label. XmlToData is given a mapping file and the document path, which is the
 * same path EBYCOMcreateXML writes to. Each field is fetched by key with getData. An empty string
 * from getData is taken as failure: XmlToData's error message is printed and main returns. Fields
 * after the first empty one are therefore never printed, and the final timing call is skipped.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.XmlToData;

import zenvetia.sgic.xmlmanager.util.TimeUtil;

/**
 * @(#)EBYCOMinfoXML.java
 *
 * 등록 및 변경 Sample
 * XmlToData class를 이용하여 단 건의 정보의 세팅된 파일로 정보 추출 예제.
 *
 * 파일명 :  z120811300200_EBYCOM.xml
 *
 */

public class EBYCOMinfoXML {
    /**
     * main declares throws Exception, so an exception from the constructor or from any getData
     * call is not caught here and ends the program.
     */
    public static void main(String[] args) throws Exception
    {
        // TimeUtil is created before XmlToData, so the single check() at the end follows loading
        // and every lookup.
        TimeUtil time = new TimeUtil();
        // s is reused for each lookup. Its initial empty value is always overwritten by the first
        // getData before any test.
        String s = "";
        String[] maxdata = null;

        //XmlToData 생성.
        //맵핑파일과 XML 전자문서 파일 지정.
        XmlToData xmltodata =
                new XmlToData("./xmlmapping/get_EBYCOM.txt",
                              "./xmldata/z120811300200_EBYCOM.xml");

        //HEADER INFO     
        System.out.println("===HEAD===");
        // No error text is tested right after construction. The first check of any kind happens
        // here, on the value returned for head_mesg_send.
        s = xmltodata.getData("head_mesg_send");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        // Each value is printed as a label, then ": ", then the raw string returned by getData,
        // with no trimming or conversion.
        System.out.println("전문송신기관: "+s);
        
        s = xmltodata.getData("head_mesg_recv");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("전문수신기관: "+s);
        
        s = xmltodata.getData("head_func_code");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("문서기능: "+s);
        
        s = xmltodata.getData("head_mesg_type");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("문서코드: "+s);
        
        s = xmltodata.getData("head_mesg_name");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("문서명: "+s);
        
        s = xmltodata.getData("head_mesg_vers");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("전자문서버전: "+s);
        
        s = xmltodata.getData("head_docu_numb");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("문서번호: "+s);
        
        // The writer sample set head_mang_numb with an apostrophe, a space and an apostrophe in
        // it. It is printed here as getData returns it.
        s = xmltodata.getData("head_mang_numb");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("문서관리번호: "+s);
        
        s = xmltodata.getData("head_refr_numb");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("참조번호: "+s);
        
        s = xmltodata.getData("head_titl_name");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("문서개요: "+s);
        
        s = xmltodata.getData("head_orga_code");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("연계회사 구분코드: "+s);
          
        //회원사 정보
        System.out.println("===회원사정보===");
        // A field whose stored value is empty cannot be told apart from a failed lookup, because
        // the same equals("") test ends main. For example, if CUST_DIVS came back empty, neither
        // it nor any field from CMPN_ID through OFFC_FAX would be printed.
        s = xmltodata.getData("CUST_DIVS");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        // The label spells out what the codes 0 and 1 mean, but s is printed as returned; no check
        // limits it to those two values.
        System.out.println("회원사정보/사업자 구분 0:법인사업자 1:개인사업자: "+s);
        
        s = xmltodata.getData("CMPN_ID");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("회원사정보/구매자 사업자번호 (본사): "+s);
        
        s = xmltodata.getData("CTRR_ID");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("회원사정보/구매자 법인번호: "+s);
        
        s = xmltodata.getData("FIRM_NAME");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("회원사정보/구매자 상호: "+s);
        
        s = xmltodata.getData("USER_ID");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("회원사정보/구매사 임시ID: "+s);
        
        s = xmltodata.getData("PASS_WORD");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("회원사정보/구매자 임시PW: "+s);
        
        s = xmltodata.getData("CMPN_DIVS");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("회원사정보/상장여부  0:상장 1:비상장: "+s);
        
        s = xmltodata.getData("INDU_TYPE_NAME");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("회원사정보/업종(종목): "+s);
        
        s = xmltodata.getData("MAIN_ITEM");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("회원사정보/업태: "+s);
        
        s = xmltodata.getData("ESTB_DATE");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("회원사정보/설립일: "+s);
        
        s = xmltodata.getData("OFFC_POST");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("회원사정보/우편번호: "+s);
        
        s = xmltodata.getData("OFFC_ADDR_1");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("회원사정보/주소1: "+s);
        
        // The writer sample sets no OFFC_ADDR_2 value, so whether this lookup is non-empty depends
        // only on what the template and mapping file supply. If it is empty, output stops after
        // the 주소1 line.
        s = xmltodata.getData("OFFC_ADDR_2");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("회원사정보/주소2: "+s);
        
        s = xmltodata.getData("OTHR_NUMB");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("회원사정보/종업원수: "+s);

        s = xmltodata.getData("MAIN_OFFC_TEL");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("회원사정보/회사전화: "+s);
        
        s = xmltodata.getData("FAX_TEL");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("회원사정보/회사FAX: "+s);
        
        s = xmltodata.getData("OWNR_ID");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("회원사정보/법인대표자주민번호: "+s);
        
        s = xmltodata.getData("OWNR_NAME");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("회원사정보/법인대표자명: "+s);

        //담당자 정보
        System.out.println("===담당자정보===");
        // The contact section follows the same pattern as the header and company sections: one
        // key, one empty test and one labelled line, in the order fixed by the code.
        s = xmltodata.getData("GRTE_ID");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("담당자정보/담당자주민번호: "+s);
        
        s = xmltodata.getData("GRTE_NAME");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("담당자정보/담당자명: "+s);
        
        s = xmltodata.getData("GEND_TYPE");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("담당자정보/담당자성별 M:남자 F:여자: "+s);
        
        s = xmltodata.getData("SEND_MAIL");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("담당자정보/담당자메일: "+s);
        
        s = xmltodata.getData("HAND_PHON");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("담당자정보/담당자핸드폰: "+s);
        
        s = xmltodata.getData("OFFC_TELL");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("담당자정보/담당자전화: "+s);
        
        s = xmltodata.getData("OFFC_FAX");
        if( s.equals("") ) {
            System.out.println(xmltodata.getErrMessage());
            return;
        }
        System.out.println("담당자정보/담당자팩스번호: "+s);

        // check() runs only when every lookup above returned a non-empty string, because each
        // empty result returns from main before this point.
        time.check();
    }
}
