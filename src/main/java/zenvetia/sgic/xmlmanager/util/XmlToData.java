package zenvetia.sgic.xmlmanager.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;

import zenvetia.crypto.util.Base64Util;
import zenvetia.crypto.util.FileUtil;
import zenvetia.sgic.xmlmanager.dom.XPathExpressions;
import zenvetia.sgic.xmlmanager.sax.XMLinfoAdapter;

/**
 * Binds one mapping file and one XML document, and reads values by short item code either from the
 * SAX result (getData, getMaxData) or from DOM XPath queries relative to maxpath (the loop
 * methods).
 */
public class XmlToData {
  String mappingfile = ""; // mapping information File
  XMLinfoAdapter xmladapter = null;
  String xml = null;
  boolean initcheck = false; // 한번 초기화 했는지 검사 여부
  HashMap hashmap = null; // key , Xpath
  HashMap hashmap1 = null; // key , xml tag
  HashMap necessaryhashmap = null;
  HashSet hashset = null; // 반복 태그 체크 변수
  String errmessage = "";
  int errcode = 0;
  XPathExpressions DOMxpath = null; // 파라미터로 받은 XML을 DOM파싱으로 바인딩된 DOM 변수체
  /**
   * Current absolute path into repeated elements, built as "/tag[n]" segments; null means no loop
   * context is open.
   */
  String maxpath = null;
  
  private boolean isSecu = false;
  private String ack_type = "";
  
  public boolean isSecu() {
    return isSecu;
  }
  
  public String getAckType() {
    return ack_type;
  }
  
  /**
   * 
   * @param config mapping Information Directory 경로
   * @param docCode 문서코드
   * @param xml XML 경로명 or XML 컨텐츠
   */
  public XmlToData(String config,String docCode,String xml) throws Exception {
    this(config,docCode,xml,"UTF-8");
  }
  
  /**
   * 
   * @param config mapping Information Directory 경로
   * @param docCode 문서코드
   * @param xml XML 경로명 or XML 컨텐츠
   * @param encode encoding (항상 UTF-8로 처리됨)
   */
  public XmlToData(String config,String docCode,String xml,String encode) throws Exception {
    // Whatever encoding is passed is replaced here, so the empty-string branch below is never
    // taken from this constructor.
    encode =  "UTF-8";
    
    config = config.trim();
    docCode = docCode.trim();
    StringBuffer temp_mapping = new StringBuffer();
    temp_mapping.append(config).append(docCode).append(".map");
    
    mappingfile = temp_mapping.toString();
    xmladapter = new XMLinfoAdapter();

    this.xml = xml;
    // Must run before parsing: setInit registers the mapping's paths and max-occurs tags on
    // xmladapter, which the SAX parse below depends on.
    setInit();

    // A string that does not name an existing regular file is treated as the XML text itself.
    File file = new File(xml);
    boolean isfile = file.isFile();
    
    if(isfile) { // is file
      DOMxpath = new XPathExpressions(this.xml);
      xmladapter.xmlParsing(this.xml);
    } else { // is Content
      
      LogUtil log = null;
      if(encode.equals("")) {
        DOMxpath = new XPathExpressions(this.xml.getBytes(),log);
        xmladapter.xmlDataParsing(this.xml);
      } else {
        
   
        DOMxpath = new XPathExpressions(this.xml.getBytes(encode),log);
        xmladapter.xmlDataParsing(this.xml,encode); // sax Parsing
      }
    }
  }

  /**
   * 
   * @param mappingfile mapping 경로
   * @param xml XML 경로명 or XML 컨텐츠
   */
  public XmlToData(String mappingfile,String xml) throws Exception {
    this(mappingfile,xml,"UTF-8",false);
  }

  /**
   * 
   * @param mappingfile mapping 경로
   * @param xml XML 경로명 or XML 컨텐츠
   * @param encode Encoding (항상 UTF-8로 처리됨)
   */
  public XmlToData(String mappingfile,String xml,String encode,boolean isencode) throws Exception {
    
    // Same override as the other constructor: content is always read as UTF-8 bytes.
    encode =  "UTF-8";
    
    this.mappingfile = mappingfile;
    xmladapter  = new XMLinfoAdapter();

    this.xml = xml;
    setInit();
    File file = new File(xml);
    boolean isfile = file.isFile();
    
    if(isfile) { // is file
      DOMxpath = new XPathExpressions(this.xml); // DOM Parsing
      xmladapter.xmlParsing(this.xml);
    } else { // is Content
      
      LogUtil log = null;
      if(encode.equals("")) {
        DOMxpath = new XPathExpressions(this.xml.getBytes(),log);
        xmladapter.xmlDataParsing(this.xml);
      } else {
        
   
        DOMxpath = new XPathExpressions(this.xml.getBytes(encode),log);
        xmladapter.xmlDataParsing(this.xml,encode); // sax Parsing
      }
    }
  }

  
  /**
   * 
   * ERROR 메시지
   */
  public String getErrorMsg() {
    return getErrMessage();
  }

  
  /**
   * 
   * ERROR 메시지
   */
  public String getErrMessage() {
    return errmessage;
  }

  
  /**
   * 
   * ERROR 코드
   */
  public int getErrorCode() {
    return errcode;
  }

  
  /**
   * 
   * 반복되는 Element의 갯수
   * @param name 반복되는 Element명 , 태그명이 아님
   * @return int 갯수 (0,1,2.....N)
   */
  public int getLoopSize(String name) {

    int ret = 0;
    // Codes are counted absolutely unless a loop is open and the code has a repeat tag in
    // hashmap1; those are counted relative to the open maxpath.
    if(hashmap.containsKey(name) && (maxpath == null || !hashmap1.containsKey(name))) {
      String path = (String)hashmap.get(name);
      ret = DOMxpath.getXPathResultlength(path);

      return ret;
    } else {

      if(hashmap1.containsKey(name)) {
        String path = (String)hashmap1.get(name);
        if(maxpath == null) {
          StringBuffer temp_sb = new StringBuffer();
          
          temp_sb.append("최상위 Element 반복항목명 ").append(name).append("에 getLoopSize('")
          .append(name).append("')부터 사용하세요.");
          
          errmessage = temp_sb.toString();
          errcode = 9000;
          return 0;
        } else {
          StringBuffer temp_sb = new StringBuffer();
          temp_sb.append(maxpath).append("/").append(path);
          
          ret = DOMxpath.getXPathResultlength(temp_sb.toString());
          
          return ret;
        }
      } else {
        StringBuffer temp_sb = new StringBuffer();
        
        temp_sb.append(name).append(" 단축항목이 매핑정보에 없습니다.\n다시 확인하시기 바랍니다.");
        
        errmessage = temp_sb.toString();
        errcode = 9000;
        return 0;
      }
    }
  }

  
  /**
   * 
   * Sub Element 
   * @param name 상위노드명 -태그명 아님.
   * @param postion Element 위치정보 (0,1,2....N)
   * @return 매핑정보에 있으면 true
   */
  public boolean initLoopDataWithChild(String name,int postion) {
    if(hashmap1.containsKey(name)) {
      String path = (String)hashmap1.get(name);
      if(maxpath == null) {
        StringBuffer temp_sb = new StringBuffer();
        // Positions are zero-based here but XPath predicates are one-based, so position 0 becomes
        // [1]; for example tag "item" at 2 gives "/item[3]".
        temp_sb.append("/").append(path).append("[").append(postion+1).append("]");
        maxpath = temp_sb.toString();
      } else {
        StringBuffer temp_sb = new StringBuffer(maxpath);
        temp_sb.append("/").append(path).append("[").append(postion+1).append("]");
        maxpath = temp_sb.toString();
      }
      return true;
    } else {
      StringBuffer temp_sb = new StringBuffer();
      
      temp_sb.append(name).append(" 단축항목이 매핑정보에 없습니다.\n다시 확인하시기 바랍니다.");
      
      errmessage = temp_sb.toString();
      errcode = 9000;
      return false;
    }
  }

  
  /**
   * 
   * 매핑내용이 추가된 함수
   * @param name 단축항목명
   */
  public String getLoopDataWithChild(String name) {
    return getMaxelementData(name);
  }

  
  /**
   * 
   * @param name 상위 엘리먼트
   * @return 경로를 닫았으면 true
   */
  public boolean closeLoopDataWithChild(String name) {
    if(maxpath == null) {
      errmessage = "initLoopDataWithChild() 호출 후 closeLoopDataWithChild()메소드를 사용하세요.";
      errcode = 9000;
      return false;
    } else {
      String path = (String)hashmap1.get(name);
      // Cuts maxpath at the last "/tag[" segment for the tag; an unknown tag leaves the path as is.
      int idx = path == null ? -1 : maxpath.lastIndexOf("/" + path + "[");
      if(idx < 0) {
        StringBuffer temp_sb = new StringBuffer();
        temp_sb.append(name).append(" 단축항목이 매핑정보에 없습니다.\n다시 확인하시기 바랍니다.");
        errmessage = temp_sb.toString();
        errcode = 9000;
        return false;
      }
      maxpath = idx == 0 ? null : maxpath.substring(0,idx);
      return true;
    }
  }

  
  /**
   * 
   * 반복항목 값의 갯수. setMaxelementInit() 함수를 호출하기전에 반드시 호출해 주어야 한다.
   * @param name 반복항목명
   * @return 반복 횟수
   */
  public int setMaxelementlength(String name) {

    int ret = 0;
    if(hashmap.containsKey(name)) {
      String path = (String)hashmap.get(name);
      ret = DOMxpath.getXPathResultlength(path);

      return ret;
    } else {
      StringBuffer temp_sb = new StringBuffer();
      
      temp_sb.append(name).append(" 단축항목이 매핑정보에 없습니다.\n다시 확인하시기 바랍니다.");
      
      errmessage = temp_sb.toString();
      errcode = 9000;
      return 0;
    }
  }

  
  /**
   * 
   * 반복항목의 하위 항목 갯수를 리턴한다. 
   * @param name 상위 반복항목명
   * @return 하위 반복항목 횟수
   */
  public int setMaxsubelementlength(String name) {

    int ret = 0;
    if(hashmap1.containsKey(name)) {
      String path = (String)hashmap1.get(name);
      if(maxpath == null) {
        errmessage = "setMaxelementlength() 메소드 호출 후 setMaxsubelementlength() 사용하세요.";
        errcode = 9000;
        return 0;
      } else {
        StringBuffer temp_sb = new StringBuffer();
        temp_sb.append(maxpath).append("/").append(path);
        ret = DOMxpath.getXPathResultlength(temp_sb.toString());
       
        return ret;
      }

    } else {
      StringBuffer temp_sb = new StringBuffer();
    
      temp_sb.append(name).append(" 단축항목이 매핑정보에 없습니다.\n다시 확인하시기 바랍니다.");
      
      errmessage = temp_sb.toString();
      errcode = 9000;
      return 0;
    }
  }

  
  /**
   * 
   * 반복항목의 트리구조 마킹하는 메소드
   * @param name : 순차적으로  Root > 자식노드 > 손자노드 로 입력한다.
   * @param postion : 반복항목 위치 (0부터 시작)
   */
  public void setMaxelementInit(String name, int postion) {

    if(hashmap1.containsKey(name)) {
      String path = (String)hashmap1.get(name);
      if(maxpath == null) {
        StringBuffer temp_sb = new StringBuffer();
        temp_sb.append("/").append(path).append("[").append(postion+1).append("]");
        
        maxpath = temp_sb.toString();

      } else {
        StringBuffer temp_sb = new StringBuffer(maxpath);
        temp_sb.append("/").append(path).append("[").append(postion+1).append("]");
        
        maxpath = temp_sb.toString();
      }
    } else {
      StringBuffer temp_sb = new StringBuffer();
      
      temp_sb.append(name).append(" 단축항목이 매핑정보에 없습니다.\n다시 확인하시기 바랍니다.");
      
      errmessage = temp_sb.toString();

      errcode = 9000;
    }
  }

  
  /**
   * 
   * Element값 리턴
   * @param name 단축항목명
   * @return String 단축항목값
   */
  public String getMaxelementData(String name) {

    String necessarycheck = (String)necessaryhashmap.get(name);

    boolean isnecessary = false;
    if(necessarycheck != null && necessarycheck.indexOf("necessary") > -1 ) {
      isnecessary = true;
    }
    String data ;
    String temp_xpath;
    if(hashmap.containsKey(name)) {
      // The relative path comes from hashmap1 even though presence was checked in hashmap; a code
      // without a repeat tag yields "null" in the XPath.
      String path = (String)hashmap1.get(name);
      StringBuffer temp_sb = new StringBuffer();
      // maxpath null (no open loop) is appended as the text "null".
      temp_sb.append(maxpath).append("/").append(path).append("/text()");
     
      temp_xpath = temp_sb.toString();
      data = DOMxpath.getXPathResult(temp_xpath);

      data = specialCharChange(data);
      if(isnecessary) {
        if(data == null || data.equals("")) {

          StringBuffer temp_sb1 = new StringBuffer();
          temp_sb1.append(name)
          .append(" 단축항목은 필수 항목입니다. xml생성시 필수데이터생성이 잘못되었습니다.\n다시 확인하시기 바랍니다.");
          

          errmessage = temp_sb1.toString();

          errcode = 9000;
          return "";
        } else {
          return data;
        }
      } else {

        return data;
      }
    } else {
      StringBuffer temp_sb = new StringBuffer();
      
      temp_sb.append(name).append(" 단축항목이 매핑정보에 없습니다.\n다시 확인하시기 바랍니다.");
      
      errmessage = temp_sb.toString();

      errcode = 9000;
      return "";
    }
  }

  
  /**
   * 
   * 
   * setMaxelementInit()로 추가한 반복항목 경로를 제거한다. setMaxelementInit() 함수를 호출한 후에 호출해 주어야 한다.
   * @param name : 반복항목명
   */
  public void setMaxelementFinal(String name) {
    if(maxpath == null) {
      errmessage = "setMaxelementInit() 호출 후 setMaxelementFinal()메소드를 사용하세요.";
      errcode = 9000;
    } else {
      // maxpath is set, so closeLoopDataWithChild goes straight to its last-segment cut.
      closeLoopDataWithChild(name);
    }
  }

  
  /**
   * 
   * Mapping Information 읽기 및 SAX Parser 설정
   */
  public void setInit() throws Exception {

    BufferedReader br = null;
    
    try {
      String mappingdata = FileUtil.readStringFromFileName(mappingfile);
      boolean isBase64 = false;
      // A mapping file with no '|' anywhere is taken as Base64 of the real mapping text; otherwise
      // the file is reread as plain text.
      if(mappingdata.indexOf("|") == -1) {
        isBase64 = true;
      }
      
      if(isBase64) {
        byte[] decode_byte = Base64Util.decode(mappingdata);
        // Decoded bytes are read with the platform default charset.
        br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(decode_byte)));
      } else {
        br = new BufferedReader(new FileReader(mappingfile));
      }

      String line = null;
      boolean check = false;
      hashmap = new HashMap();
      hashmap1 = new HashMap();
      necessaryhashmap = new HashMap();
      while((line = br.readLine()) != null) {
        line = line.trim();
        if(!line.equals("")) {
          if(!line.startsWith("#")) {
            // Lines starting with '@' are settings: "@secu=true" sets isSecu, "@ack_type=x" sets
            // the ack type; a line without a value throws out of setInit through the catch below.
            if(line.startsWith("@")) {
              StringTokenizer temp_st = new StringTokenizer(line,"=");
              String type = temp_st.nextToken().trim();
              if(type.equals("@secu")) {
                String ischeck = temp_st.nextToken().trim();
                if(ischeck.equals("true")) {
                  isSecu=true;
                }
              } else if(type.equals("@ack_type")) {
                String acktype = temp_st.nextToken().trim();
                ack_type = acktype;
              }
            } else {
              StringTokenizer st = new StringTokenizer(line,"|");
              int tokencount = st.countTokens();
              String keycode = "";
              String xpathcode = "";
              String length = "";
              String type = "";
              String repeatcode="";
              String retag = "";
              String itemname = "";
              // Seven fields: code|xpath|length|type|repeat|tag|name; five fields omit length and
              // type. Any other count records error 9000 but still stores the line with empty code
              // and path.
              if(tokencount == 7) {
                keycode = st.nextToken().trim();
                xpathcode = st.nextToken().trim();
                length = st.nextToken().trim();
                type = st.nextToken().trim();
                repeatcode = st.nextToken().trim();
                retag = st.nextToken().trim();
                itemname = st.nextToken().trim();
              } else if(tokencount == 5) {
                keycode = st.nextToken().trim();
                xpathcode = st.nextToken().trim();
                repeatcode = st.nextToken().trim();
                retag = st.nextToken().trim();
                itemname = st.nextToken().trim();
              } else {
                StringBuffer temp_sb = new StringBuffer();
                temp_sb.append(mappingfile).append(" 매핑정보 파일 [ | ] Token 구분이 초과된 항목이 있습니다.\n 확인하시기 바랍니다.");
                
                errmessage = temp_sb.toString();
                errcode = 9000;

              }

              // A duplicate code overwrites the earlier line's entries.
              hashmap.put(keycode,xpathcode); // key 단축항목 code | value Xpath
              necessaryhashmap.put(keycode,repeatcode); // key 단축항목 code | value 필수여부
              // Only lines with a repeat tag enter hashmap1, so only those codes work with the
              // loop-path methods.
              if(!retag.equals("")) {
                hashmap1.put(keycode,retag); // key 단축항목 code | value 반복 태그
              }
              if(repeatcode.equals("max") || repeatcode.equals("max/necessary")) {
                // The set is recreated on every line, so the contains check always passes and
                // setmaxOccurs is called for every max line, duplicates included.
                hashset = new HashSet();
                if(!hashset.contains(retag)) {
                  hashset.add(retag);
                  xmladapter.setmaxOccurs(retag);
                } 
              }
              xmladapter.setConfig(xpathcode);
            }
          }
        }
      }

    } catch(Exception e) {
      // A mapping file that can't be read, or a settings line without a value, ends the
      // construction with the error.
      e.printStackTrace();
      System.out.println(e.toString());
      throw e;
    } finally {
      if(br != null) {
        br.close();
      }
    }
  }

  /**
   * Restores &, < and > written in the XML as the bracketed forms [amp;], [lt;] and [gt;].
   */
  private String specialCharChange(String data) {
    TypeCheckUtil hw = new TypeCheckUtil(data);
    data = hw.replace("[amp;]","&");
    hw = new TypeCheckUtil(data);
    data = hw.replace("[lt;]","<");
    hw = new TypeCheckUtil(data);
    data = hw.replace("[gt;]",">");

    return data;
  }

  /**
   * 
   * 태그정보에 해당하는 데이터 리턴.
   * @param name: 태그 정보
   * @return 태그값
   */
  public String getData(String name) throws Exception{

    String s[] = null; // result값 String

    String necessarycheck = (String)necessaryhashmap.get(name);
    boolean isnecessary = false;
    if(necessarycheck != null && necessarycheck.indexOf("necessary") > -1 ) {
      isnecessary = true;
    }
    if(hashmap.containsKey(name)) {
      s = xmladapter.contentHandler.getMappingData((String)hashmap.get(name));
      if(isnecessary) {
        // A required value counts as missing when there is no result or the first match is blank;
        // only the first match is returned.
        if(s == null || s[0].trim().equals("")) {

          StringBuffer temp_sb = new StringBuffer();
          temp_sb.append(name)
          .append(" 단축항목은 필수 항목입니다. xml생성시 필수데이터생성이 잘못되었습니다.\n다시 확인하시기 바랍니다.");
          

          errmessage = temp_sb.toString();

          errcode = 9000;
          return "";
        } else {
          return specialCharChange(s[0].trim());
        }
      } else {
        if(s == null ) {
          return "";
        }
        return specialCharChange(s[0].trim());
      }
    } else {
      StringBuffer temp_sb = new StringBuffer();
      
      temp_sb.append(name).append(" 단축항목이 매핑정보에 없습니다.\n다시 확인하시기 바랍니다.");
      
      errmessage = temp_sb.toString();

      errcode = 9000;
      return "";
    }

  }

  /**
   * 
   * 반복항목의 하위노드 정보를 얻어오는 메소드.
   * @param name 태그 정보
   * @return [] 배열 결과
   */
  public String[] getLoopDataWithoutChild(String name) throws Exception {
    
    return getMaxData(name);
  }
  
  /**
   * 
   * 태그 정보에 의한 데이터 값들을 리턴. 
   * getData()함수에 [] 배열 결과를 추가한 함수 (하위노드정보를 포함하지 않음.)
   * @param name : 태그 정보
   * @return  [] 배열 결과
   */
  public String[] getMaxData(String name) throws Exception {

    String s[] = null; // result값 String

    String necessarycheck = (String)necessaryhashmap.get(name);
    boolean isnecessary = false;
    if(necessarycheck != null && necessarycheck.indexOf("necessary") > -1 ) {
      isnecessary = true;
    }
    if(hashmap.containsKey(name)) {
      s = xmladapter.contentHandler.getMappingData((String)hashmap.get(name));
      if(isnecessary) {
        // Unlike getData, an empty first value passes here; only a null or zero-length array
        // counts as missing.
        if(s == null || s.length == 0) {

       
          StringBuffer temp_sb = new StringBuffer();
          
          temp_sb.append(name).append(" 단축항목이 매핑정보에 없습니다.\n다시 확인하시기 바랍니다.");
          
          errmessage = temp_sb.toString();
          errcode = 9000;
          return null;
        } else {
          return s;
        }
      } else {
        return s;
      }
    } else {
      StringBuffer temp_sb = new StringBuffer();
      
      temp_sb.append(name).append(" 단축항목이 매핑정보에 없습니다.\n다시 확인하시기 바랍니다.");
      
      errmessage = temp_sb.toString();
      errcode = 9000;
      return null;
    }

  }

}
