package zenvetia.sgic.xml.transform.xpath;

import java.io.FileInputStream;
import java.io.StringReader;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 암호화된 XML 문서를 MyContentHandler 로 SAX 파싱하는 클래스.
 * ROOT 요소(xenc:EncryptedData) 밖의 내용은 그대로 옮겨 쓰고, ROOT 요소 자리에는 복호화한 XML 을 넣는다.
 * 결과는 contentHandler.getDecData() / getDecflag() 로 읽는다. 파싱 오류는 예외로 던진다.
 */
public class SAXPath {

    public MyContentHandler contentHandler = null;

    /**
     * Passed to every MyContentHandler. The constructor always replaces this default.
     */
    private String enc_encoding = "EUC-KR";

    // 기본 Root Element
    private String rootName = "xenc:EncryptedData";

    /**
     * It is copied into the handler at parse time, so changing it after parsing has no effect on
     * results already read.
     */
    private boolean isIv = false;

    public SAXPath(String enc_encoding) {
        this.enc_encoding = enc_encoding;
    }

    /** 암호문 앞 16바이트가 IV 인지 여부. 파싱 전에 정해야 한다. */
    public void isIv(boolean isIv) {
        this.isIv = isIv;
    }

    public void setROOT(String rootName) {
        this.rootName = rootName;
    }

    /** 파일의 문서를 복호화한다. 파일은 그 안의 XML 선언대로 읽는다. */
    public void xmlParsing(String xmlPath, byte[] bytekey, String passwd, String DN) throws Exception {
        // A byte stream lets the parser detect the encoding. The stream is closed even when
        // parsing throws.
        FileInputStream in = new FileInputStream(xmlPath);
        try {
            parse(new InputSource(in), bytekey, passwd, DN);
        } finally {
            in.close();
        }
    }

    /** 문자열의 문서를 복호화한다. 문자열은 Reader 로 읽으므로 XML 선언의 encoding 과 상관이 없다. */
    public void xmlDataParsing(String xmlData, byte[] bytekey, String passwd, String DN) throws Exception {
        parse(new InputSource(new StringReader(xmlData)), bytekey, passwd, DN);
    }

    private void parse(InputSource in, byte[] bytekey, String passwd, String DN) throws Exception {
        // A new handler is made on every parse, so results of the previous document are replaced.
        // The field stays null until the first parse.
        contentHandler = new MyContentHandler(rootName, bytekey, passwd, DN, enc_encoding);
        contentHandler.isIv(isIv);

        XMLReader parser = new SAXParser();
        // The Xerces security manager limits entity expansion during the parse.
        parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
        // 네임스페이스 처리를 끄면 접두어가 붙은 이름과 xmlns 속성이 그대로 넘어온다 (MyContentHandler 가 그대로 옮겨 씀)
        parser.setFeature(MyContentHandler.NAMESPACES_FEATURE_ID, MyContentHandler.DEFAULT_NAMESPACES);
        // With this on, xmlns attributes are reported among the element's attributes.
        parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
        // 외부 엔티티 및 외부 DTD 로딩 차단
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        parser.setContentHandler(contentHandler);
        // 주석과 CDATA 도 옮겨 쓴다
        parser.setProperty("http://xml.org/sax/properties/lexical-handler", contentHandler);
        parser.setErrorHandler(new MyErrorHandler());
        parser.parse(in);
    }
}
