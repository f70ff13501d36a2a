package zenvetia.sgic.xmlmanager.sax;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ListIterator;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import zenvetia.sgic.xmlmanager.util.TypeCheckUtil;

/**
 * 이 클래스는 I/O에 대한 설정과 결과 데이터를 처리하는 클래스입니다. 
 */
public class Xmlinfomanager extends DefaultHandler {

    private Locator locator;

    /** tag 경로를 입력하기 위한 ArrayList 객체 */
    private ArrayList tagList = new ArrayList();

    /** xpath 값을 읽어내기 위한 ArrayList 객체 */
    private ArrayList list = new ArrayList(); // String value

    /** 반복을 체크하기 위한 ArrayList 객체 */
    private ArrayList repeatlist = new ArrayList();
    
    /** 반복 태그 안에서 이미 값이 등록된 xpath 목록 */
    private ArrayList comparelist = new ArrayList();

    /** 설정한 xpath 값의 개수 */
    private long list_count = 0;

    /** 해당 Element의 전체 경로명을 저장하기 위한 변수*/
    private String elementName = "";

    /**  해당 설정한 태그명을 저장하기 위한 변수 */
    private String tagname = "";

    /**  해당 characters()만 정확히 추출하기 위해 플레그 역할을 하는 변수 */
    private boolean flag = false;

    /**  설정 파일명을 저장하기 위한 변수 */
    private String configfile = "";

    /**
     * Maps a full tag path to an ArrayList of String values, one entry per occurrence, in document
     * order.
     */
    private Hashtable tagdata = new Hashtable();

    /**
     * Maps "path@attrName" to an ArrayList of attribute values, one per matching start tag.
     */
    private Hashtable attdata = new Hashtable();

    /**  공백 데이터 처리를 위한 변수 */
    private String blankchar = "";

    /**  공백 데이터 처리를 위한 변수 */
    private String blankTag = "";

    /**  xpath 값을 저장하고 있는 방식의 지시자 값 */
    public int file_type = 3; // 설정파일을 갖고 있는 방식을 지시자를 이용한다.

    /**
     * Set by characters() and cleared by every start and end tag, so text the parser splits into
     * several characters() calls is joined into one value.
     */
    boolean line = false;

    /**
     * 설정 xpath 목록을 받는 생성자
     */
    public Xmlinfomanager(ArrayList configlist) {
        // The caller's list is kept as-is, not copied; startDocument takes list_count from its
        // size at that moment.
        list = configlist;
    }

    /**
     * 설정 xpath 목록과 반복 태그 목록을 받는 생성자
     * 
     * @param configlist 설정 tag path값
     * @param maxOccurslist 반복될 수 있는 태그명 목록
     */
    public Xmlinfomanager(ArrayList configlist, ArrayList maxOccurslist) {
        list = configlist;
        repeatlist = maxOccurslist;
    }

    /**
     * With type 1 or 2, lines read in startDocument are added to the list; type 2 reads
     * ./config/config.txt, and any value other than 1 to 3 leaves list_count at 0, so nothing
     * matches.
     */
    public Xmlinfomanager(int type) {
        file_type = type;

    }

    /**
     * Each line of this file becomes one xpath entry in startDocument.
     */
    public Xmlinfomanager(String filepath) {

        configfile = filepath;
        file_type = 1;
    }

    /* XML 문서의 위치 정보를 가진 Locator에 대한 참조값을 저장하는 메소드 */
    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
    }

    /**
     * list_count bounds every match loop in startElement, so entries added after this call are
     * never matched. Read errors are swallowed, keeping the lines read so far; if the file cannot
     * be opened, br stays null and the close failure prints the message.
     */
    public void startDocument() throws SAXException {

        BufferedReader br = null;
        try {
            switch (file_type) // file형식을 가져와서 어떤 형식으로 설정을 가져올 것인가?
            {
                case 1 : // 파일 방식으로 설정 경로를 갖는 경우
                    br = new BufferedReader(new FileReader(new File(configfile)));
                    String s = "";

                    // Lines are not trimmed, so an entry with trailing spaces never matches a
                    // path.
                    while ((s = br.readLine()) != null) {
                        list.add(s);
                        list_count++;
                    }
                    break;
                case 2 :
                    br = new BufferedReader(new FileReader(new File(
                            "./config/config.txt")));
                    String t = "";

                    while ((t = br.readLine()) != null) {
                        list.add(t);
                        list_count++;
                    }
                    break;
                case 3 : // 이미 문자열 값으로 설정 리스트를 만들어 줬으므로, 아무것도 할 필요 없음.
                    list_count = list.size();
                    break;
            }
        } catch (IOException e) {

        } catch (Exception e) {

        } finally {
            try {
                if (file_type != 3)
                    br.close();
            } catch (Exception e) {
                System.out.println("BufferedReader 객체 소멸 실패!");
            }
        }
    }

    /**
     * 해당 XML 문서에 대한 파싱이 끝났을 경우에 호출되는 이벤트 메소드.
     */
    public void endDocument() throws SAXException {
    }

    /**
     * XML 문서안의 여는 태그를 만나면 
     * namespaceURI : namespace의 URI
     * localName  : namespace를 제거한 로컬 태그명
     * rawName   : namespace를 포함한 태그명
     * atts  : 현재의 tag와 관련된 속성에 대한 정보들을 가진 리스트
     */
    public void startElement(String namespaceURI, String localName,
            String rawName, Attributes atts) throws SAXException {
        // A new tag ends the text run, so the next characters() call starts a new value.
        line = false;
        // tagList에 해당 Element명을 지속적으로 가지고 있다. 
        StringBuffer tagName = new StringBuffer();
        tagName.append("/");
        tagName.append(rawName);
        // tagList holds "/name" segments, and the path is their concatenation: <a><b> gives
        // "/a/b". The qualified name is used, so prefixes must appear in config entries.
        tagList.add(tagName.toString());

        ListIterator iter = tagList.listIterator();

        elementName = "";

        // 해당 Element의 전체 경로명을 받아내는 부분
        while (iter.hasNext()) {
            elementName += iter.next();
        }

        // Matching is exact string equality, with no wildcards or position predicates.
        for (int j = 0; j < list_count; j++) {
            // 설정한 list와 입력된 서류의 xpath가 동일한지 체크한다.
            if (elementName.equals((String) list.get(j))) {
                tagname = rawName;
                // 플레그 설정: 해당 Element는 Characters 이벤트 설정한 XPATH value를 갖는다.
                flag = true;
                // "s" marks a matched element as open; endElement turns it into "se" if the
                // element closes before any text.
                blankchar = "s";
            }
        }

        // atts.getLength() : 현재의 <Tag> 속성의 NUMBER
        if (atts.getLength() > 0) {
            for (int i = 0; i < atts.getLength(); i++) {

                for (int j = 0; j < list_count; j++) {
                    // Attribute entries are written as element path + "@" + qualified name, e.g.
                    // "/a/b@id".
                    if ((elementName + "@" + atts.getQName(i)).equals((String) list
                            .get(j))) {
                        // 속성값을 등록
                        setMappingAttData((String) list.get(j), atts
                                .getValue(i));

                    }

                }
            }
        } else {
            // 이부분이 실제 속성값이 없는 애들 처리부하는 부분
            for (int i = 0; i < list_count; i++) {

                // Only an element with no attributes at all gets " " for its configured attribute
                // entries; one that has other attributes but not the configured one gets nothing.
                if (((String) list.get(i)).indexOf("@") > -1) {
                    String tempatt = ((String) list.get(i)).substring(0,
                            ((String) list.get(i)).indexOf("@"));

                    if (elementName.equals(tempatt)) {
                        setMappingAttData((String) list.get(i), " ");
                    }

                }

            }

        }

    }

    /**
     * 닫는 태그를 만나면 반복 태그의 빈 값을 채우고 tag path를 갱신한다.
     */
    public void endElement(String namespaceURI, String localName, String rawName)
            throws SAXException {
        line = false;
        // Repeat names are matched by substring, so a name also matches config entries whose tags
        // merely contain it.
        for (int j = 0; j < repeatlist.size(); j++) {
            String templist = (String) repeatlist.get(j);
            if (rawName.equals(templist)) {
                for (int i = 0; i < list.size(); i++) {
                    if (((String) list.get(i)).indexOf(templist) > -1) {
                        String temp = (String) list.get(i);

                        for (int k = 0; k < comparelist.size(); k++) {
                            if (!comparelist.contains(temp)) {
                                setBlankData(temp, " ");
                            }
                        }
                    }
                }
            }
        }
        for (int j = 0; j < repeatlist.size(); j++) {
            String templist = (String) repeatlist.get(j);
            if (rawName.equals(templist)) {
                // Cleared only after padding, so the next occurrence starts with no recorded
                // entries.
                comparelist.clear();
            }
        }
        if (blankchar.equals("s")) {
            blankchar += "e";
        }

        StringBuffer tagName = new StringBuffer();
        tagName.append("/");
        tagName.append(rawName);

        // After the pop below, elementName is the parent path; characters() then stores " " under
        // parent + blankTag. Closing an empty /a/b gives "/a" + "/b" = "/a/b". This needs a
        // characters() call to follow.
        if (blankchar.equals("se")) {
            blankTag = tagName.toString();
        }

        // 해당 Element가 종료된 경우, tag리스트에서 삭제한다.
        int index = tagList.lastIndexOf(tagName.toString());

        if (index != -1)
            tagList.remove(index);

        // tag path 구하기: 해당 Element의 삭제 처리 후 새로 tag path를 구한다.
        ListIterator iter = tagList.listIterator();

        elementName = "";

        while (iter.hasNext()) {
            elementName += iter.next();
        }

        // flag stays set inside child elements of a matched element, so their text is stored under
        // the child's path.
        if (tagname.equals(rawName)) {
            tagname = "";
            flag = false;
        }

    }

    /**
     * 플래그(flag)가 설정된 XML 문서의 Tag안의 text값(element값)을 읽는다.
     * @param ch: 해당 text(문자열)를 가지는 문자 배열
     * @param start: text가 표시되는 시작 위치
     * @param end: text의 길이
     */
    public void characters(char[] ch, int start, int end) throws SAXException {

        // The third argument is a length, not an end index.
        String s = new String(ch, start, end); // String 객체 복사

        if (flag) {
            setMappingData(elementName, s);
        }
        if (blankchar.equals("se")) {
            setMappingData(elementName + blankTag, " ");
        }
        // The "se" marker lasts only until the next text event, matched or not.
        blankchar = "";
        blankTag = "";
        line = true;

    }

    /** 빈 값을 tagdata에 등록하는 메소드 */
    public void setBlankData(String xpath, String data) {

        if (tagdata.containsKey(xpath)) {
            ArrayList repeattemplist = (ArrayList) tagdata.get(xpath);
            repeattemplist.add(data);
            tagdata.put(xpath, repeattemplist);
        } else {
            ArrayList pre_data = new ArrayList();
            pre_data.add(data);
            tagdata.put(xpath, pre_data);
        }

        for (int j = 0; j < repeatlist.size(); j++) {
            String templist = (String) repeatlist.get(j);

            if (xpath.indexOf(templist) > -1) {
                comparelist.add(xpath);
            }

        }
    }

    /**
     * 값을 tagdata에 등록하기 위한 메소드
     * @param xpath: XML 문서의 태그명
     * @param data: char형식의 문자열 중 tag명을 제외한 데이터.
     */
    public void setMappingData(String xpath, String data) {

        if (tagdata.containsKey(xpath)) {

            // Continues a split text run: chunks "ab" then "cd" before the next tag give "abcd" in
            // the last entry.
            if (line) {
                String pre_data = "";
                ArrayList repeattemplist = (ArrayList) tagdata.get(xpath);

                int last = repeattemplist.size() - 1;
                pre_data = (String) repeattemplist.get(last) + data;
                repeattemplist.set(last, pre_data);

                tagdata.put(xpath, repeattemplist);

            } else {
                ArrayList repeattemplist = (ArrayList) tagdata.get(xpath);
                repeattemplist.add(data);
                tagdata.put(xpath, repeattemplist);
            }

        } else {
            ArrayList pre_data = new ArrayList();
            pre_data.add(data);
            tagdata.put(xpath, pre_data);
        }

        // comparelist may hold duplicates; it is only queried with contains().
        for (int j = 0; j < repeatlist.size(); j++) {
            String templist = (String) repeatlist.get(j);

            if (xpath.indexOf(templist) > -1) {
                comparelist.add(xpath);
            }

        }

    }

    /** [amp;], [lt;], [gt;] 표기를 원래 문자로 되돌린다. */
    private String specialCharChange(String data) {

        TypeCheckUtil hw = new TypeCheckUtil(data);
        // [amp;] is replaced first; "[lt;]b[gt;]" becomes "<b>".
        data = hw.replace("[amp;]", "&");
        hw = new TypeCheckUtil(data);
        data = hw.replace("[lt;]", "<");
        hw = new TypeCheckUtil(data);
        data = hw.replace("[gt;]", ">");

        return data;
    }

    /**
     * 태그명이 해당 값을 갖고 있는 배열을 생성한다.
     * @param xpath : 태그명
     * @return 해당 태그의 값들(String[])
     */
    public String[] getMappingData(String xpath) {

        // Returns null, not an empty array, for a path never recorded. Stored values are left
        // unchanged; only the copy is converted.
        String[] data = null;

        if (tagdata.containsKey(xpath)) {
            ArrayList list = (ArrayList) tagdata.get(xpath);
            data = new String[list.size()];

            for (int i = 0; i < list.size(); i++) {
                data[i] = specialCharChange((String) list.get(i));
            }
        }
        return data;

    }

    /** 속성값을 설정하는 메소드 */
    public void setMappingAttData(String xpath, String data) {

        if (attdata.containsKey(xpath)) {
            ArrayList repeatattlist = (ArrayList) attdata.get(xpath);
            repeatattlist.add(data);
            tagdata.put(xpath, repeatattlist);
        } else {
            ArrayList pre_Attdata = new ArrayList();
            pre_Attdata.add(data);
            attdata.put(xpath, pre_Attdata);

        }

    }

    /**
     * 해당 태그명이 속성을 갖고 있는 경우 해당 속성값을 반환한다.
     * @param xpath: 태그명
     * @return 해당 태그의 속성값들
     */
    public String[] getMappingAttData(String xpath) {
        // Returns null for an unrecorded path; values are returned without specialCharChange.
        String[] Attdata = null;

        if (attdata.containsKey(xpath)) {

            ArrayList list = (ArrayList) attdata.get(xpath);
            Attdata = new String[list.size()];

            for (int i = 0; i < list.size(); i++) {
                Attdata[i] = (String) list.get(i);
            }
        }

        return Attdata;

    }

}
