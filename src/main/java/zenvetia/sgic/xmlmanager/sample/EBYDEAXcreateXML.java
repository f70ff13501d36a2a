/*
 * Builds an XML message with the same header as the EBYCRA sample but a repeated, nested body,
 * prints it and saves it under ./xmldata. The body comes from DataToXml's Maxelement and
 * Maxsubelement calls, nested as three Pur_Deal_Max elements, each with two Pur_Line_Max entries,
 * each holding four Pur_Sch_Max entries of eight fixed fields. Each init is followed by its Update
 * calls and then a Final call, so the calls must stay paired and in this order. The value returned
 * by setMaxelementFinal is passed into the next setMaxelementinit and, after the last pass, into
 * setMaxaddData.
 */
package zenvetia.sgic.xmlmanager.sample;

import kica.sgic.util.DataToXml;

import zenvetia.sgic.xmlmanager.sax.XMLcreateAdapter;
import zenvetia.sgic.xmlmanager.util.FileWriteUtil;
import zenvetia.sgic.xmlmanager.util.TimeUtil;

/******************************************************************************
 * 파        일        명 : EBYDEAXcreateXML.java
 * 프  로 그 램   개 요 : 업체정보에 대한 구조XML을 생성하는 예제임.
 ******************************************************************************/ 
public class EBYDEAXcreateXML {
  public static void main (String[] args)  {
    TimeUtil time = new TimeUtil();
    // As in the EBYCRA sample, a non-empty error message right after loading the mapping file and
    // template ends the run before any value is set.
    DataToXml  datatoxml = new DataToXml("./xmlmapping/set_EBYDEA.txt" , "./templetes/temp_EBYDEA.xml");

    if(!datatoxml.getErrMessage().equals("")) {
      System.out.println(datatoxml.getErrMessage());
      return;
    }

    XMLcreateAdapter cXML = new XMLcreateAdapter();
    boolean check = false;


    try {
      // Header values are the same fixed samples as in the EBYCRA program, apart from the two name
      // fields; each false return prints the error and ends main.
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

      check = datatoxml.setData("head_mesg_name","업체정보테스트");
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

      check = datatoxml.setData("head_titl_name","업체정보테스트");
      if(check == false) {
        System.out.println(datatoxml.getErrMessage());
        return;
      }

      check = datatoxml.setData("head_orga_code","NTB");
      if(check == false) {
        System.out.println(datatoxml.getErrMessage());
        return;
      }

      // Starts null so only the first pass uses the one-argument init; after each pass it holds
      // what setMaxelementFinal returned, so each later init receives the result of the pass
      // before it.
      String data = null;

      //maxelement 3번 실행
     for(int i = 0 ; i < 3 ; i++){

        //만약 data가 null이라면
        //인수가 안들어간 setMaxelementinit 메소드 호출
        if(data == null){
          // Taken only when i is 0.
          check = datatoxml.setMaxelementinit("Pur_Deal_Max");
        }

        //data가 null이 아니라면 data를 인수로 들어가는 setMaxelementinit 메소드 호출
        //같은 깊이의 Element 생성시
        //(2번째부터 깊이가 같다면) 넣어주어야 하는 data는
        //datatoxml 객체의 setMaxelementFinal()에서 리턴값을 받아야 한다.
        else{
          // Taken when i is 1 and 2, with the values returned at the end of passes 0 and 1.
          check = datatoxml.setMaxelementinit("Pur_Deal_Max",data);
        }

        if(check == false) {
          System.out.println(datatoxml.getErrMessage());
          return;
        }

        // GXML_POST gets the same constant in all three Pur_Deal_Max elements, so the three differ
        // only by position.
        check = datatoxml.setMaxelementUpdate("GXML_POST","KT0000173");
        if(check == false) {
          System.out.println(datatoxml.getErrMessage());
          return;
        }


        //maxsubelement 2번 실행
        for(int l = 0; l < 2; l++){
          // Two Pur_Line_Max entries per deal give six in all; LINE_SERL is set between this init
          // and the first Pur_Sch_Max init, and that order is kept by the loop structure.
          check = datatoxml.setMaxsubelementinit("Pur_Line_Max");
          if(check == false) {
            System.out.println(datatoxml.getErrMessage());
            return;
          }

          check = datatoxml.setMaxsubelementUpdate("LINE_SERL","11");
          if(check == false) {
            System.out.println(datatoxml.getErrMessage());
            return;
          }

          //maxsubelementsub 4번 실행
          for(int x = 0; x < 4; x++){
            // Four Pur_Sch_Max entries per line give 3 × 2 × 4 = 24 in all, each receiving the
            // same eight field updates, so 192 schedule updates run in a full pass.
            check = datatoxml.setMaxsubelementinit("Pur_Sch_Max");
            if(check == false) {
              System.out.println(datatoxml.getErrMessage());
              return;
            }

            check = datatoxml.setMaxsubelementUpdate("SCHE_SERL","14");
            if(check == false) {
              System.out.println(datatoxml.getErrMessage());
              return;
            }

            check = datatoxml.setMaxsubelementUpdate("TOTL_CNTS","1500");
            if(check == false) {
              System.out.println(datatoxml.getErrMessage());
              return;
            }

            check = datatoxml.setMaxsubelementUpdate("UNIT_PRIC","2200");
            if(check == false) {
              System.out.println(datatoxml.getErrMessage());
              return;
            }

            check = datatoxml.setMaxsubelementUpdate("ITEM_CODE","ABDC001");
            if(check == false) {
              System.out.println(datatoxml.getErrMessage());
              return;
            }

            check = datatoxml.setMaxsubelementUpdate("TAXS_NUMB","17");
            if(check == false) {
              System.out.println(datatoxml.getErrMessage());
              return;
            }

            check = datatoxml.setMaxsubelementUpdate("TAXS_TYPE","B01");
            if(check == false) {
              System.out.println(datatoxml.getErrMessage());
              return;
            }

            check = datatoxml.setMaxsubelementUpdate("TAXS_AMNT","4400");
            if(check == false) {
              System.out.println(datatoxml.getErrMessage());
              return;
            }

            // SGIC_BOND is the last of the eight schedule fields; any false return before the
            // Final call below leaves main with that entry still open.
            check = datatoxml.setMaxsubelementUpdate("SGIC_BOND","12001");
            if(check == false) {
              System.out.println(datatoxml.getErrMessage());
              return;
            }

            //Pur_Sch_Max maxsubelement 종료함.
            //같은 깊이이기 때문에 리턴값 받을 필요가 없다.
            datatoxml.setMaxsubelementFinal();

          }//maxsubelementsub x iteration 종료

          //Pur_Line_Max maxsubelement 종료함.
          datatoxml.setMaxsubelementFinal();
          
        }//maxsubelement l iteration 종료

        //다음 maxelement를 같은 깊이로 생성하므로
        //setMaxelementFinal()의 리턴값을 받아 둔다.
        data = datatoxml.setMaxelementFinal();


      }//maxelement i iteration 종료

      //Maxelement tag 값과 누적된 data를 넣어준다.
      check = datatoxml.setMaxaddData("Pur_Deal_Max",data);
      // After the loop, data holds the value returned by the third setMaxelementFinal, which
      // setMaxaddData adds under the Pur_Deal_Max tag; a false return here still stops the run
      // before the file is written.
      if(check == false) {
        System.out.println(datatoxml.getErrMessage());
        return;
      }

    }catch(Exception e) {
      // As in the EBYCRA sample, an exception does not leave main, so the partly built XML is
      // still fetched and written.
      System.out.println(e.toString());
    }

    // Fetched only after setMaxaddData, so on the normal path the returned document includes all
    // three Pur_Deal_Max elements.
    String xmldata = datatoxml.getxmlData();
    time.check();
    System.out.println(xmldata);

    String filename = "./xmldata/z120811300200_EBYDEA.xml";
    // The output path differs from the EBYCRA sample only by its message code, and the result is
    // reported the same way through the boolean.
    boolean fileok = FileWriteUtil.genFileCreate(filename,xmldata);
    if(fileok) {
      System.out.println(filename+" 저장성공");
    }
    else {
      System.out.println(filename+" 저장실패");
    }
  }
}
