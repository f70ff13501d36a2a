/*
 * Loads a pipe-delimited field mapping file and checks user input values against it, using a
 * template XML document to learn which paths exist. The constructor first parses the template with
 * a SAX parser whose handler gathers paths. It then reads the mapping file once to collect
 * mandatory key codes, detect duplicate keys and pick up @secu and @ack_type directives.
 * istempxathcheck and isinputcheck each reread the whole file to find one key's line. On a match
 * they store that line's path and repeat code in the shared xpathcode and repeatcode fields, which
 * getXpath and isrepeat report afterwards; failures come back as false plus the single errmessage
 * text.
 */
package zenvetia.sgic.xmlmanager.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import zenvetia.crypto.util.Base64Util;
import zenvetia.crypto.util.FileUtil;
import zenvetia.sgic.xmlmanager.type.TypeInfo;

/*
 전문 태그 매핑정보 파일을 읽어와서 token별로 짤라내서 단축항목별
 keycode, xpathcode, length, type, repeat로 관리한다. 
 */
public class TokenUtil {

    //매핑정보 파일명
    String configfile = null;
    String errMessage = "";
    //키코드
    String keycode = "";
    
    //매핑정보 Path
    String xpathcode = "";
    
    //길이
    String length = "";
    
    //타입
    String type = "";

    //반복구분
    String repeatcode = "";
    
    //항목명
    String itemname = "";
    
    //xml시작 temp.xml경로
    String tempxml = "";
    
    //에러 메시지
    String errmessage = "";
    
    //페스핸들러명
    XpathlistUtil contentHandler = null;
    
    //필수코드 리스트
    ArrayList necessarylist = null;
    /**
     * Key codes already seen while the constructor reads the file, used only to detect a key
     * defined twice.
     */
    ArrayList idlist = null;
    
    //보안모드
    private boolean isSecu = false;
    
    //응답전문 종류
    private String ack_type = "";

    //보안 모드 정보 
    public boolean isSecu() {
    	// Set only by a line reading exactly "@secu=true"; no line ever resets it to false, and
    	// the two check methods can also set it while rereading the file.
    	return isSecu;
    }
    
    //응답 전문 종류
    public String getAckType() {
    	// Holds the value of the last @ack_type line read, so a later directive in the file
    	// replaces an earlier one.
    	return ack_type;
    }
    
    /**
     * Expects configfile to be a readable file name and tempxml to be a system id that the SAX
     * parser can open; read failures are printed, not thrown, so construction always completes.
     */
    public TokenUtil(String configfile, String tempxml) {
        
        this.configfile = configfile;
        this.tempxml = tempxml;

        contentHandler = new XpathlistUtil();
        necessarylist = new ArrayList();
        idlist = new ArrayList();

        try {
            XMLReader parser = new  SAXParser();
            // Both features are turned off so the parser does not load external general or
            // parameter entities while reading the template.
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setContentHandler(contentHandler);
            parser.setErrorHandler(contentHandler);        
            // Parse errors are printed and construction continues, so isXPath later consults
            // whatever paths the handler gathered before the failure.
            parser.parse(this.tempxml);
            
        } catch (IOException e) {
            System.out.println("Error reading URI: " + e.getMessage());
        } catch (SAXException e) {
            System.out.println("Error in parsing: " + e.getMessage());
        }

        BufferedReader br = null;
        
        try {
            
            String mappingdata = FileUtil.readStringFromFileName(configfile);
            boolean isBase64 = false;
            // Content with no '|' at all is taken to be Base64; a plain mapping file always
            // contains the delimiter, for example "A01|/root/a|10|String|necessary|Name".
            if( mappingdata.indexOf("|") == -1) {
            	isBase64 = true;
            }
            if( isBase64 ) {
            	byte[] decode_byte = Base64Util.decode(mappingdata);
            	// InputStreamReader and FileReader here use the platform default charset, so
            	// non-ASCII item names depend on the running system.
            	br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(decode_byte)));
            } else {
            	// The plain branch opens the file again from disk instead of reusing the text
            	// already read.
            	br = new BufferedReader(new FileReader(configfile));
            }
            
            String line = null;
            while ((line = br.readLine()) != null) {
                String trimedLine = line.trim();
               
                if (trimedLine.equals("") || trimedLine.startsWith("#"))
                    continue;
                
                if( trimedLine.startsWith("@") ) {
                	// A directive with nothing after '=' makes nextToken throw
                	// NoSuchElementException, which the outer catch prints and which stops the
                	// reading of the rest of the file.
                	StringTokenizer temp_st = new StringTokenizer(trimedLine, "=");
                	String type = temp_st.nextToken().trim();
                	if( type.equals("@secu")) {
                		String ischeck = temp_st.nextToken().trim();
                		if( ischeck.equals("true") ) isSecu = true;
                	} else if( type.equals("@ack_type"))  {
                		String acktype = temp_st.nextToken().trim();
                		ack_type = acktype;
                	}
                	continue;
                }
                
                // StringTokenizer merges consecutive delimiters, so an empty field such as
                // "A01||10|..." lowers the token count and the line falls into the wrong-count
                // branch.
                StringTokenizer st = new StringTokenizer(trimedLine, "|");
                int tokencount = st.countTokens();

                String keycode = "";
                String xpathcode = "";
                String length = "";
                String type = "";
                String repeatcode = "";
                String retag = "";
                String itemname = "";

                // The seven-field form has one extra field between the repeat code and the item
                // name; the six-field form omits it.
                if(tokencount == 7) {
                    keycode = st.nextToken().trim();
                    xpathcode = st.nextToken().trim();
                    length = st.nextToken().trim();
                    type = st.nextToken().trim();
                    repeatcode = st.nextToken().trim();
                    retag = st.nextToken().trim();
                    itemname = st.nextToken().trim();
                }
                else if(tokencount == 6) {
                    keycode = st.nextToken().trim();
                    xpathcode = st.nextToken().trim();
                    length = st.nextToken().trim();
                    type = st.nextToken().trim();
                    repeatcode = st.nextToken().trim();
                    itemname = st.nextToken().trim();
                }
                else
                    errmessage = this.configfile+" 매핑정보 파일 [ | ] Token 구분이 초과된 항목이 있습니다.\n 확인하시기 바랍니다.";
                
                // errmessage keeps only the last message, so a later problem overwrites an earlier
                // one; a duplicate line is still checked for the mandatory list.
                if(!idlist.contains(keycode)) 
                    idlist.add(keycode);
                else
                    errmessage = this.configfile+" 매핑정보 파일에서 "+keycode+" 단축항목명 중복 정의되어있습니다.\n 유일한 단축항목명으로 정의하세요.";

                // These three repeat codes mark a key as mandatory; the contains check keeps each
                // key in the list at most once.
                if(repeatcode.equals("necessary") || repeatcode.equals("max/necessary") || repeatcode.equals("maxele/necessary")) {
                    if(!necessarylist.contains(keycode))
                        necessarylist.add(keycode);
                }
            }
        } catch (IOException ioe) {
            System.out.println("TokenUtil IOException: " + ioe.toString());
        } catch (Exception e) {
            System.out.println("TokenUtil Exception: " + e.toString());
        } finally {
            try {
                br.close();
            } catch (Exception e) {
                System.out.println("TokenUtil finally Exception: "
                        + e.toString());
            }
        }
    }
    
    
    // 에러 메시지
    public String getErrMessage() {
        // Returns the last message set by the constructor or a check method; nothing clears it, so
        // a message can outlive the call that produced it.
        return errmessage;
    }
    
    //타입체크
    private boolean isType(String type) {

        boolean tempcheck = false;
        
        // Linear, case-sensitive scan over TypeInfo.typelist that stops at the first exact match.
        for (int i=0; i<TypeInfo.typelist.length; i++) {
            if(type.equals(TypeInfo.typelist[i])) {
                tempcheck = true;
                break;
            } else
                tempcheck = false;
        }
        
        if(tempcheck) return true;
        else return false;
    }
    
    //xpath체크
    private boolean isXPath(String xpath) {
        // Exact string match against the paths the handler gathered from the template in the
        // constructor.
        if(contentHandler.getXpathlist().contains(xpath))
            return true;
        else
            return false;
    }
    
    //단축항목명 유무체크
    public boolean istempxathcheck(String s) throws Exception {
    	// Returns true only when the first line whose key equals s has repeat code maxele or
    	// maxele/necessary, and false when the key is missing or found with another code. Only an
    	// exception from closing the reader can escape.
    	BufferedReader br = null;
        try {

        	String mappingdata = FileUtil.readStringFromFileName(configfile);
            boolean isBase64 = false;
            if( mappingdata.indexOf("|") == -1) {
            	isBase64 = true;
            }
            if( isBase64 ) {
            	byte[] decode_byte = Base64Util.decode(mappingdata);
            	br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(decode_byte)));
            } else {        	
            	br = new BufferedReader(new FileReader(configfile));
            }
            

            String line = null;
            boolean check = false;
            while ((line = br.readLine()) != null) {
            	
                String trimedLine = line.trim();

                if (trimedLine.equals("") || trimedLine.startsWith("#"))
                    continue;
                
                if( trimedLine.startsWith("@") ) {
                	StringTokenizer temp_st = new StringTokenizer(trimedLine, "=");
                	String type = temp_st.nextToken().trim();
                	if( type.equals("@secu")) {
                		String ischeck = temp_st.nextToken().trim();
                		if( ischeck.equals("true") ) isSecu = true;
                	} else if( type.equals("@ack_type"))  {
                		String acktype = temp_st.nextToken().trim();
                		ack_type = acktype;
                	}
                	continue;
                }

                StringTokenizer st = new StringTokenizer(trimedLine, "|");
                int tokencount = st.countTokens();

                String keycode = "";
                String xpathcode = "";
                String length = "";
                String type = "";
                String repeatcode = "";
                String retag = "";
                String itemname = "";

                if(tokencount == 7) {
                    keycode = st.nextToken().trim();
                    xpathcode = st.nextToken().trim();
                    length = st.nextToken().trim();
                    type = st.nextToken().trim();
                    repeatcode = st.nextToken().trim();
                    retag = st.nextToken().trim();
                    itemname = st.nextToken().trim();
                }
                else if(tokencount == 6) {
                    keycode = st.nextToken().trim();
                    xpathcode = st.nextToken().trim();
                    length = st.nextToken().trim();
                    type = st.nextToken().trim();
                    repeatcode = st.nextToken().trim();
                    itemname = st.nextToken().trim();
                }
                else
                    errmessage = this.configfile+" 매핑정보 파일 [ | ] Token 구분이 초과된 항목이 있습니다.\n 확인하시기 바랍니다.";

                if (s.equals(keycode)) {
                	// The path and repeat code are stored even when the result is false, so
                	// getXpath and isrepeat reflect this key either way.
                	this.xpathcode = xpathcode;
                	this.repeatcode = repeatcode;
                	// Both "maxele" and "maxele/necessary" mark a repeating element.
                	if(this.repeatcode.equals("maxele") || repeatcode.equals("maxele/necessary")) {
                		check = true;
                		break;
                	}
                	else {
                		errmessage = this.configfile + " 매핑정보 파일에서 "+ s+ "[ " +itemname+" ] 단축 항목은 반복엘리먼트 정의로 되어 있지 않습니다. \n현재매핑값: " + this.repeatcode+" 예) maxele";
                	}
                	// Reached only for a matched key that is not a repeating element; the message
                	// was set just above.
                	return false;
                }
            }
            // Still false when no line matched s; in that case errmessage is left as it was.
            return check;
               
        } catch (Exception e) {
        	// Any failure, such as an unreadable file or a bad directive, becomes false with the
        	// exception text as the message.
        	errmessage = e.toString();
        	return false;
        } finally {
            if (br != null)
                br.close();
            
        }
    }
    
    //사용자 입력정보 체크
    public boolean isinputcheck(String s, String data) throws Exception{

    	// Finds the line for key s and validates data against it in a fixed order: path present in
    	// the template, numeric length, data not longer than the length, mandatory value not
    	// empty, digits for Decimal, and a type from TypeInfo.typelist. The first failing check
    	// returns false with its message.
    	BufferedReader br = null;
        try {
            
            
            String mappingdata = FileUtil.readStringFromFileName(configfile);
            boolean isBase64 = false;
            if( mappingdata.indexOf("|") == -1) {
            	isBase64 = true;
            }
            if( isBase64 ) {
            	byte[] decode_byte = Base64Util.decode(mappingdata);
            	br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(decode_byte)));
            } else {
            	br = new BufferedReader(new FileReader(configfile));
            }
        	
            String line = null;
            boolean check = false;
            while ((line = br.readLine()) != null) {
                
                String trimedLine = line.trim();

                if (trimedLine.equals("") || trimedLine.startsWith("#"))
                    continue;
                
                if( trimedLine.startsWith("@") ) {
                	StringTokenizer temp_st = new StringTokenizer(trimedLine, "=");
                	String type = temp_st.nextToken().trim();
                	if( type.equals("@secu")) {
                		String ischeck = temp_st.nextToken().trim();
                		if( ischeck.equals("true") ) isSecu = true;
                	} else if( type.equals("@ack_type"))  {
                		String acktype = temp_st.nextToken().trim();
                		ack_type = acktype;
                	}
                	continue;
                }

                
                StringTokenizer st = new StringTokenizer(trimedLine, "|");
                int tokencount = st.countTokens();

                String keycode = "";
                String xpathcode = "";
                String length = "";
                String type = "";
                String repeatcode = "";
                String retag = "";
                String itemname = "";

                if(tokencount == 7) {
                    keycode = st.nextToken().trim();
                    xpathcode = st.nextToken().trim();
                    length = st.nextToken().trim();
                    type = st.nextToken().trim();
                    repeatcode = st.nextToken().trim();
                    retag = st.nextToken().trim();
                    itemname = st.nextToken().trim();
                }
                else if(tokencount == 6) {
                    keycode = st.nextToken().trim();
                    xpathcode = st.nextToken().trim();
                    length = st.nextToken().trim();
                    type = st.nextToken().trim();
                    repeatcode = st.nextToken().trim();
                    itemname = st.nextToken().trim();
                }
                else
                    errmessage = this.configfile+" 매핑정보 파일 [ | ] Token 구분이 초과된 항목이 있습니다.\n 확인하시기 바랍니다.";

                // The key is taken off the mandatory list as soon as the first mapping line is
                // read, before any validation, so a key whose check later fails is no longer
                // reported by getnecessarylist.
                if(necessarylist.contains(s))
                    necessarylist.remove(necessarylist.indexOf(s));
                
                if (s.equals(keycode)) {
                    this.xpathcode = xpathcode;
                    this.repeatcode = repeatcode;
                    check = true;
                    //xpath가 xpathlist(template.xml에서 추출된)에 들어있지 않으면 false 반환
                    if(!isXPath(xpathcode)) {
                        // Because errmessage is never reset, an earlier message is kept here
                        // instead of the path message, while false is still returned.
                        if(errmessage.equals(""))
                        	errmessage = this.configfile+" 매핑정보 파일에서 "+ s+ "[ " +itemname+" ] 단축 항목에 XPath 매핑정보에 맞는 Path를 입력하세요. \n현재매핑값: " + xpathcode;
                        return false;
                    }
                    //length가 숫자가 아닐때
                    if(!TypeCheckUtil.isDigit(length)) {
                        errmessage = this.configfile + " 매핑정보 파일에서 "+ s+ "[ " +itemname+" ] 단축 항목에 길이 매핑정보에 숫자를 입력하세요. \n현재매핑값: " + length;
                        return false;
                    }
                    //사용자 입력 정보 길이가 길때
                    if(data.length() > Integer.parseInt(length)) {
                        errmessage = this.configfile + " 매핑정보 파일에서 "+ s+ "[ " +itemname+" ] 단축 항목에 길이가 큽니다. \n현재최대길이: " + length;
                        return false;
                    }
                    // The length check has already passed by now, so an empty value reaches this
                    // test only for a mandatory key; a non-mandatory empty value is allowed.
                    if((repeatcode.equals("necessary") || repeatcode.equals("max/necessary") || repeatcode.equals("maxele/necessary")) && data.length() == 0) {
                        errmessage = this.configfile + " 매핑정보 파일에서 "+ s+ " 필수 [ " +itemname+" ] 단축 항목에 길이가 0입니다. \n현재최대길이: " + length;
                        return false;
                    }
                    
                    //타입이 Decimal일때만 숫자로 체크함
                    if(type.equals("Decimal")) {
                        // An empty value passes this test, since isDigit("") is true; any sign or
                        // decimal point such as "12.5" fails.
                        if(!TypeCheckUtil.isDigit(data)) {
                            errmessage = this.configfile + " 매핑정보 파일에서 "+ s+ "[ " +itemname+" ] 단축 항목에  숫자를 입력하세요. \n현재매핑값: " + data;
                            return false;
                        }
                    }
                    
                    //타입체크 리스트중에 하나와 맞는지 ?
                    if(!isType(type)) {
                        // Joins all allowed type names with ", " for the message, for example
                        // "String, Decimal" when the list holds those two.
                        String templist = "";
                        for(int i=0; i<TypeInfo.typelist.length; i++) {
                            if(templist.equals(""))
                                templist = TypeInfo.typelist[i];
                            else {
                                templist = templist+", "+TypeInfo.typelist[i];
                            }
                        }
                        errmessage = this.configfile + " 매핑정보 파일에서 "+ s+ "[ " +itemname+" ] 단축 항목에 타입 매핑정보에 맞는 타입을 입력하세요. \n현재매핑값: " + type+" 예)"+templist+" 중 선택하세요.";
                        return false;
                    }
                    
                    // All checks passed for the matched key, so the scan stops and true is
                    // returned; an unknown key returns false and leaves the message unchanged.
                    break;
                }
            }
            return check;
               
        } catch (Exception e) {
        	errmessage = e.toString();
            return false;
            
        } finally {
            if (br != null)
                br.close();
        }
        
    }
    
    //1개이상 필수인 단축항목명 값 
    public ArrayList getnecessarylist() {
        // Returns the class's own list rather than a copy; after the input checks it holds
        // mandatory keys that were never passed to isinputcheck.
        return necessarylist;
    }
    
    //결과반환  XPath코드 반환  
    public String getXpath() {
        // Path from the last key matched by istempxathcheck or isinputcheck, or "" if no key has
        // matched yet.
        return xpathcode;
    }
    //결과반환  반복여부 반환
    public boolean isrepeat() {
        // Only max and max/necessary count here; the maxele codes are recognised by
        // istempxathcheck instead.
        if(repeatcode.equals("max") || repeatcode.equals("max/necessary") )
            return true;
        else
            return false;
    }
    
  }
