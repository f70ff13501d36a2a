/*
 * Rebuilds an XML document as text in one SAX pass and splices a given signature string into it at
 * a chosen place. AppStringFile reads the bytes of a file, and AppStringData encodes a string;
 * both then set up a Xerces parser whose content and lexical callbacks go to a fresh SAXHandler.
 * The handler writes tags, attributes, text, CDATA, comments and processing instructions back into
 * the shared buffer sb, and inserts signatureString where the element path equals
 * insertElementName, in the way postion directs. The four-argument forms set insertElementName and
 * postion first, and those values stay in place for later two-argument calls. Failures are logged
 * to files named from the XmlSecu settings, and the call then returns null.
 */
package zenvetia.sgic.xml.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

import zenvetia.crypto.util.FileUtil;

/**
 * <pre>
 *SAX parser를 이용하여 전자서명 데이터의 엘리먼트와 서명위치를 처리하여
 *서명값을 넣은 문자열을 생성함.
 * </pre>
 */

public class AppString {

  // class variables
	private PrintWriter	outLog, errLog;
  /**
   * Flags read from XmlSecu for the log number: bOut gates log, and bErr gates errlog(String) and
   * the stack traces written by errlog(Throwable, String).
   */
  private boolean		bOut, bErr;
  /**
   * Holds the log directory path during initLog, which then replaces it with the log file base
   * name; log and errlog append .out or .err to that name.
   */
  private String    logFilePath = null;

	private String signatureString = "";   //생성된 서명값을 담는 변수

	private XmlSecu XmlSecu = null;
  /**
   * The buffer is cleared at the start of each generate call.
   */
  private StringBuffer sb = new StringBuffer();//결과를 담는 변수
	/**
	 * Compared exactly with the handler's path of slash-prefixed local names from the root, such
	 * as "/Doc/Body". When it is null, the signature goes before the closing tag of each element
	 * that has the first element's local name.
	 */
	private String insertElementName = null;   //사용자가 입력하는 서명위치 태그명

	protected static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
	protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";
	protected static final boolean DEFAULT_NAMESPACES = false;
	protected static final String LEXICAL_HANDLER_PROPERTY_ID = "http://xml.org/sax/properties/lexical-handler";

	protected Locator fLocator;
	protected boolean fXML11;
	protected boolean fInCDATA = false;

	protected int fileanddata = 0;     //1일때는 data로 서명문자열 생성하는 경우이다.

	/**
	 * 1 puts the signature right after the start tag, 2 right after the end tag and 3 right before
	 * the end tag. When insertElementName is set, any other value inserts nothing.
	 */
	protected int postion = 3;   //디폴트값 뒤에 붙이는 형식이다.

  //인코딩부분을 위한 변수들
  public String enc_encoding = "EUC-KR";
  public String encdeclaration_encoding = "EUC-KR";
  public String sign_encoding = "EUC-KR";
  public String file_encoding = "EUC-KR";



  /**
   * 생성자
   * @param 1 설정값을 담고 있는 객체
   * @return 없음
   */
  public AppString(XmlSecu xmlsecu) throws Exception  {

    try {
			XmlSecu = xmlsecu;

      //XmlSecu에서 값을 읽어온다.
      enc_encoding = xmlsecu.enc_encoding;
      encdeclaration_encoding = xmlsecu.encdeclaration_encoding;
      sign_encoding = xmlsecu.sign_encoding;
      file_encoding = xmlsecu.file_encoding;

      // The log number from XmlSecu selects the log paths and flags. An exception here is caught
      // below, and the object is still created.
      initLog(XmlSecu.getLogNO());
    }
    catch (Exception e) {
			errlog(e,"zenvetia.xml.util.AppString Exception");
    }
  }


  /**
   * 데이터 생성함수
   *
   * @param 1 파일에 저장된 전자서명 데이터각
   * @param 2 서명값
   * @param 3 입력된 태그명
   * @param 4 서명위치 값
   */
  public String AppStringFile(String stringFile,String signatureStrng,
                              String elementName,int postion) throws SAXParseException {
    insertElementName = elementName;
    this.postion = postion;
    return AppStringFile(stringFile,signatureStrng);
  }


  /**
   * 문자열 생성함수
   *
   * @param 1 문자열에 저장된 전자서명 데이터객
   * @param 2 서명값
   * @param 3 입력된 태그명
   * @param 4 서명위치 값
   */
  public String AppStringData(String stringData,String signatureString,
                              String elementName,int postion) throws SAXParseException {

		fileanddata = 1;

    insertElementName = elementName;
    this.postion = postion;
    return AppStringData(stringData,signatureString);
  }


  /**
   * 파일을 이용한 문자열 생성함수
   *
   * @param 1 파일에 저장된 전자서명 데이터
   * @param 2 서명값
   */
  public String AppStringFile(String stringFile,String signatureString)
      throws SAXParseException {

    try {
      this.signatureString = signatureString;
      sb.setLength(0);
      // instantiate parser
			XMLReader parser = null;
			parser = new SAXParser();
			// The Xerces security manager limits entity expansion, and the two feature switches
			// below stop external general and parameter entities from being resolved.
			parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
			// Namespace processing is off, so the name argument is the qualified name, such as
			// ds:Body. Declarations such as xmlns therefore arrive as ordinary attributes, and
			// attributeString writes them back out.
			parser.setFeature(NAMESPACES_FEATURE_ID, DEFAULT_NAMESPACES);
			parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
			// 외부 엔티티는 읽지 않는다.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

      // setup handlers
			SAXHandler hb = new SAXHandler(this);
			parser.setContentHandler(hb);
			// Turns recoverable errors and warnings into thrown exceptions, so any parse problem
			// ends in the catch blocks below.
			parser.setErrorHandler(new MyErrorHandler());
			// The same handler also receives lexical events, so comments and CDATA sections are
			// reproduced, and text inside CDATA is not escaped.
			parser.setProperty(LEXICAL_HANDLER_PROPERTY_ID, hb);
      // The whole file is read into memory. No encoding is set on the InputSource, so the parser
      // works out the encoding from the bytes and the XML declaration.
      ByteArrayInputStream DataString = new ByteArrayInputStream(FileUtil.readBytesFromFileName(stringFile));
			InputStream InputDataString = (InputStream)DataString;

      // parse document
      InputSource IpuntDataSource = new InputSource(InputDataString);
      parser.parse(IpuntDataSource);

      // return values
			return sb.toString();
    }
		catch (SAXParseException sax) {
		    // On any failure the partial buffer is discarded, and null is returned after the
		    // message is written to both logs.
		    log("zenvetia.xml.util.AppString of AppStringFile Exception(Sax) ["+sax.toString()+"]");
			errlog(sax,"zenvetia.xml.util.AppString of AppStringFile Exception(Sax)");
      return null;
    } catch ( Exception e ) {
		    log("zenvetia.xml.util.AppString of AppStringFile Exception(Sax Process) ["+e.toString()+"]");
			errlog(e,"zenvetia.xml.util.AppString of AppStringFile Exception(Sax Process)");
      return null;
    }
  }

  /**
   * 데이터를 이용한 문자열 생성함수
   *
   * @param 1 문자열에 저장된 전자서명 데이터
   * @param 2 서명값
   */
  public String AppStringData(String stringData,String signatureString)
      throws SAXParseException {
      fileanddata = 1;

    try {
      this.signatureString = signatureString;
      sb.setLength(0);
      // instantiate parser
			XMLReader parser = null;
			parser = new SAXParser();
			parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
			parser.setFeature(NAMESPACES_FEATURE_ID, DEFAULT_NAMESPACES);
			parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
			// 외부 엔티티는 읽지 않는다.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

      // setup handlers
			SAXHandler hb = new SAXHandler(this);
			parser.setContentHandler(hb);
			parser.setErrorHandler(new MyErrorHandler());
			parser.setProperty(LEXICAL_HANDLER_PROPERTY_ID, hb);
      ByteArrayInputStream DataString = null;

      // The bytes are always produced in the signing encoding.
      DataString = new ByteArrayInputStream(stringData.getBytes(sign_encoding));

			InputStream InputDataString = (InputStream)DataString;

      // parse document
      InputSource IpuntDataSource = new InputSource(InputDataString);
      parser.parse(IpuntDataSource);

      // return
			return sb.toString();
    }
		catch (SAXException sax) {
		    // Catches any SAXException, not only parse errors. The result is logged and null is
		    // returned, as in the file variant.
		    log("AppSign of AppSignData Exception(Sax) ["+sax.toString()+"]");
			errlog(sax,"AppSign of AppSignData Exception(Sax)");
      return null;
    } catch ( Exception e ) {
		    log("AppSign of AppSignData Exception(Sax Process) ["+e.toString()+"]");
			errlog(e,"AppSign of AppSignData Exception(Sax Process)");
      return null;
    }
  }


  /**
   * 에러처리처리 핸들러 함수
   */
  static class MyErrorHandler extends DefaultHandler {
   /**
    * Rethrowing here makes errors and warnings stop the parse just as fatal errors do.
    */
   public void error(SAXParseException e)
    throws SAXParseException
  {
    throw e;
  } // error(SAXParseException)

  public void warning(SAXParseException err)
    throws SAXParseException
  {
    throw err;
  } // warning(SAXParseException)
  };


  /**
   * 내부클래스 핸들러 처리함수
   */
  protected static class SAXHandler extends DefaultHandler
                                    implements LexicalHandler {

    /**
     * Local name of the first element, recorded only when no insert name is set. firstCheck makes
     * sure it is recorded once per handler, and a new handler is created for every parse.
     */
    String firstStartEle;
		String StartEle;
		boolean firstCheck;

    /**
     * Stack of "/local" entries for the open elements. It is joined into elementName after every
     * start and end tag.
     */
    private ArrayList tagList;
    private StringBuffer elementName;
    final AppString appString;

		protected SAXHandler(AppString string) {
      appString = string;
			firstStartEle = null;
			StartEle = null;
			firstCheck = true;

      tagList = new ArrayList();
      elementName = null;
    }

    
    public void setDocumentLocator(Locator locator) {
			appString.fLocator = locator;
    }

    public void startDocument() throws SAXException {
			appString.fXML11 = false;
			appString.fInCDATA = false;
    }

    /**
     * Pushes "/local" and rebuilds the path. For <ds:Doc><Body>, the path is "/Doc/Body" once Body
     * starts. The tag is written with its qualified name. With postion 1 and a matching path, the
     * signature follows the start tag immediately.
     */
    public void startElement(String uri, String local, String name, Attributes attrs)
        throws SAXException {

      String tempname = "";
      if(name.indexOf(":")>-1) {
        tempname = name.substring(name.indexOf(":")+1);
      }
      else tempname = name;

      String tagName = "/"+tempname;
      tagList.add(tagName);    //태그를 넣어준다.

      ListIterator iter = tagList.listIterator();
      elementName = new StringBuffer(); //이전 정보를 없애고 새로운 태그명를 입력

      while (iter.hasNext()) {
        elementName.append(iter.next());
      }

      //서명위치 태그가 없으면 첫번째 시작 태그를 기억한다.
			StartEle = exceptString(name);
			if (appString.insertElementName==null && firstCheck) {
			    firstStartEle = StartEle;
				firstCheck = false;
      }

      if (attrs.getLength() > 0) {
				appString.sb.append("<").append(name).append(attributeString(attrs)).append(">");
			} else {
				appString.sb.append("<").append(name).append(">");
      }

      if (appString.postion == 1 && elementName.toString().equals(appString.insertElementName)) { //단 태그가 같을때만 동작
		    appString.sb.append(appString.signatureString);
      }

    }

    /**
     * Writes each attribute as space, qualified name, ="value", in the order the parser reports
     * them, with the value passed through XmlUtil.attrEscape.
     */
    private String attributeString(Attributes atts) {
      StringBuffer strAttr_ = new StringBuffer();
      int p = atts.getLength();
	if (p > 0) {
	 for (int i = 0;i < p;i++) {
	   strAttr_.append(" ").append(atts.getQName(i));
         strAttr_.append("=\"").append(XmlUtil.attrEscape(atts.getValue(i))).append("\"");
	 }
	}
      return strAttr_.toString();
    }


    public void characters(char ch[], int start, int length) {
      String s = new String(ch,start,length);
      // Text is copied as it is, except that a chunk consisting only of &, < or > is escaped, and
      // only outside CDATA.
      appString.sb.append(replChar(s));
    }

    /**
     * The insertion check runs before this element's entry is popped, and child entries are
     * already gone, so elementName holds this element's own path. For <Doc><Body>x</Body></Doc>
     * with "/Doc/Body", postion 3 gives <Body>xSIG</Body> and postion 2 gives </Body>SIG. An empty
     * element <a/> is written as <a></a>.
     */
    public void endElement(String uri, String local, String name)
        throws SAXException {


      String endString = exceptString(name);

			// Compares local names only, so every element sharing the first element's local name
			// gets the signature before its end tag. With a unique root name, that is just before
			// the final closing tag.
			if (appString.insertElementName==null) {
      //네임스페이스 처리해서 태그명이 끝마쳤을때 서명을 넣어야하는 상황 처리
			  if (endString.equals(firstStartEle)) {
				  appString.sb.append(appString.signatureString).append("</").append(name).append(">");
			  }
			 else {
         appString.sb.append("</").append(name).append(">");
			 }
			} else {
        if (elementName.toString().equals(appString.insertElementName)) { //단 태그가 같을때만 동작

				//닫는 태그 앞에 서명을 붙인다.
				if (appString.postion == 3) {
	             appString.sb.append(appString.signatureString).append("</").append(name).append(">");
				} //닫는 태그 뒤에 서명을 붙인다.
				if (appString.postion ==2) {
	             appString.sb.append("</").append(name).append(">").append(appString.signatureString);
				}
				if (appString.postion ==1) {
				   //서명은 시작 태그 뒤에 이미 붙였으므로 닫기만 한다.
	             appString.sb.append("</").append(name).append(">");
				}

				} else {
                   appString.sb.append("</").append(name).append(">");
				}
			}

      String tempname = "";
      if(name.indexOf(":")>-1) {
        tempname = name.substring(name.indexOf(":")+1);
      }
      else tempname = name;

      String tagName = "/"+tempname;
      // The last entry with this name is the element being closed, so it is the one removed.
      tagList.remove(tagList.lastIndexOf(tagName));    //태그를 제거시킨다.

      // Rebuilds the path without the closed element, so the parent's endElement sees the parent's
      // own path.
      ListIterator iter = tagList.listIterator();
      elementName = new StringBuffer(); //이전 정보를 없애고 새로운 태그명를 입력

      while (iter.hasNext()) {
        elementName.append(iter.next());
      }

    }

    /**
     * DTD and entity events are ignored, so any DOCTYPE is not copied into the output.
     */
    public void startDTD(String name, String publicId, String systemId)
        throws SAXException {
			
    }

    public void endDTD() throws SAXException {
			
    }

    public void startEntity(String name) throws SAXException {
			
    }

    public void endEntity(String name) throws SAXException {
			
    }

    /**
     * fInCDATA switches off escaping in replChar until endCDATA.
     */
    public void startCDATA() throws SAXException {
				appString.sb.append("<![CDATA[");
				appString.fInCDATA = true;
    }

    public void endCDATA() throws SAXException {
				appString.sb.append("]]>");
				appString.fInCDATA = false;
    }

    /**
     * A line break is added after each processing instruction. SAX does not report the XML
     * declaration this way, so the output has no declaration.
     */
    public void processingInstruction(String target, String data)
        throws SAXException {
				appString.sb.append("<?");
				appString.sb.append(target);
            if (data != null && data.length() > 0) {
   				appString.sb.append(' ');
   				appString.sb.append(data);
            }
				appString.sb.append("?>\n");
    }

    /**
     * Copies exactly length characters starting at start, inside comment markers.
     */
    public void comment(char[] ch, int start, int length)
        throws SAXException {
				appString.sb.append("<!--");

            for (int i = 0; i < length; i++) {
   				appString.sb.append(ch[start + i]);
            }

				appString.sb.append("-->");
    }

    private String replChar(String reChar) {
			if (!appString.fInCDATA) {
				if (reChar.equals("&"))
		       return "&amp;";
				else if (reChar.equals("<"))
					 return "&lt;";
				else if (reChar.equals(">"))
					 return "&gt;";
				else
				   return reChar;

			}
			else
			    return reChar;
    }

    /**
     * Returns the part after the first colon: "ds:Sig" gives "Sig". With no colon, indexOf returns
     * -1, so the whole name comes back.
     */
    private String exceptString(String name) {
        String returnString = null;
        try {
            try {
                int indexCount = name.indexOf(":");
	        returnString = name.substring(indexCount+1 , name.length());
	    } catch (Exception e) {
                    appString.errlog(e.toString());
	    }
	} catch (Throwable t) {
	}
		
	return returnString;
    }
  }


  /**
   * 로그 초기화 함수
   */
  private void initLog(int logNo) {
    // The returned path, its flags and the later file name all come from XmlSecu for the same log
    // number.
    logFilePath = XmlSecu.getLogFilePath(logNo);
    bOut = XmlSecu.getOutFlag(logNo);
    bErr = XmlSecu.getErrFlag(logNo);

    //로그 디렉토리가 없으면 생성한다.
    File fileLoc = new File(logFilePath.substring(0,logFilePath.length()-9));
    // The shorter path is created first because mkdir makes only the last directory level, so the
    // full path's creation depends on its parent existing.
    if (!fileLoc.exists()) {
       fileLoc.mkdir();
    }
    fileLoc = new File(logFilePath);
    if (!fileLoc.exists()) {
        fileLoc.mkdir();
    }
    logFilePath = XmlSecu.getLogFileName(logNo);
  }

  /**
   * 로그(out) 출력 함수
   */
  private void log(String msg) {
    // Opens the .out file in append mode for each message and closes it in finally, so no file
    // handle stays open between calls.
    if (bOut) {
      try {		
        outLog = new PrintWriter(new FileWriter(logFilePath+".out", true), true);
        outLog.println("["+ new Date() + "] "+ msg);
      } catch (IOException e) {
        System.err.println("Can't open the log file: " + logFilePath);
        // Swaps in a writer backed by memory, so the close in finally acts on a harmless object.
        outLog = new PrintWriter(new StringWriter());
      } finally {
        outLog.close();
      }
    }
  }

  /**
   * 로그(sign) 출력 함수
   */
  private void slog(String msg) {
    // Writes to the same .out file, with the same open, write and close cycle as log.
    if (bOut) {
      try {
        outLog = new PrintWriter(new FileWriter(logFilePath+".out", true), true);
        outLog.println("["+ new Date() + "] "+ msg);
      } catch (IOException e) {
        System.err.println("Can't open the log file: " + logFilePath);
        outLog = new PrintWriter(new StringWriter());
      } finally {
        outLog.close();
      }
    }
  }

  /**
   * 로그(err) 출력 함수
   */
  private void errlog(String msg) {
    // Same append-and-close cycle as log, but to the .err file and gated by bErr.
    if (bErr) {
      try {
        errLog = new PrintWriter(new FileWriter(logFilePath+".err", true), true);
        errLog.println("["+ new Date() + "] "+ msg);
      } catch (IOException e) {
        System.err.println("Can't open the log file: " + logFilePath);
        errLog = new PrintWriter(new StringWriter());
      } finally {
        errLog.close();
      }
    }
  }



   /**
   * 로그(err) 출력 함수
   */
  private void errlog(Throwable e, String msg) {
    // The header line is written whether or not bErr is set; only the stack trace depends on bErr.
    try {
        errLog = new PrintWriter(new FileWriter(logFilePath+".err", true), true);

        if (e == null)
           errLog.println("["+ new Date() + "]" + " Error-AppString "+ msg);
        else {

           errLog.println("["+ new Date() + "]" + " Error-AppString "+ msg);
           if (bErr) e.printStackTrace(errLog);
       }
      } catch (IOException io) {
        System.err.println("Can't open the log file: " + logFilePath);
        errLog = new PrintWriter(new StringWriter());
      } finally {
        errLog.close();
      }
  }

}
