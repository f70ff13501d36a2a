/*
 * Rebuilds an XML document from SAX events into one buffer, copying markup outside the region that
 * starts at the root tag and putting that region's decrypted text in its place. Inside the region
 * it keeps the open elements as a list of "/name" steps. It matches their joined path against
 * fixed XML Encryption paths to collect the cipher data, the certificate, the algorithm attribute
 * and the encrypted session key. The key is either the one whose EncryptedKey Id equals the user
 * DN or one of up to two candidates. When the root tag closes, DecryptXML unwraps the key with the
 * private key and password and decrypts the data. Callers read the result with getDecData and the
 * outcome with getDecflag once parsing ends.
 */
package zenvetia.sgic.xml.transform.xpath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ListIterator;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

import zenvetia.crypto.util.Base64Util;
import zenvetia.crypto.util.CertUtil;
import zenvetia.crypto.util.CipherUtil;
import zenvetia.sgic.xml.util.XmlUtil;

public class MyContentHandler extends DefaultHandler implements LexicalHandler {

    private Locator locator;

    // Default Parser name.
    protected static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";

    // useful IDs
    protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";

    // default settings
    protected static final boolean DEFAULT_NAMESPACES = false;

    // handlers
    protected Locator fLocator;

    protected boolean fXML11;
    protected boolean fInCDATA;

    /**
     * Stack of "/rawName" strings for the open elements inside the region; joined in order they
     * give the current path, e.g. "/xenc:EncryptedData" then "/xenc:CipherData" gives
     * "/xenc:EncryptedData/xenc:CipherData".
     */
    private ArrayList tagList = new ArrayList();
    private StringBuffer elementName = null;
    /**
     * True while events fall inside the region. Such events feed the collectors instead of
     * XMLSource. With an empty rootTAG it is true for the whole document.
     */
    private boolean rootset = false;
    private String rootTAG = "";

    /**
     * Base64 session key picked for this user. It stays empty when every EncryptedKey carries an
     * Id that differs from userDN.
     */
    private String KeyValue = "";
    private String x509Value = "";
    private String dataEncAlgoValue = "SEED"; // 임의 선언 매우 주의.
    private String DataValue = "";

    private StringBuffer XMLSource = null; // 복호화된 xml이 들어감
    /**
     * Collects the data CipherValue text across several characters calls; it is emptied after each
     * region is decrypted.
     */
    private StringBuffer sb = new StringBuffer();

    /**
     * Starts true and is only ever set to false, so one failed region leaves it false for the rest
     * of the parse.
     */
    private boolean chkDecFlag = true;

    private byte[] bytekey = null;
    private String passwd = "";
    private String userDN = "";

    /**
     * Both are reset at each EncryptedKey start: Idcheck says the key has an Id attribute, DNcheck
     * that the Id equals userDN.
     */
    private boolean DNcheck = false;
    private boolean Idcheck = false;

    /**
     * Set once key cipher text is seen; the next endElement moves keyvalue_count from 0 to 1, so
     * the second non-matching key fills keyvaluelist[1]. The count stays 1, so any later candidate
     * is appended to slot 1.
     */
    private boolean keyvalueendcheck = false;
    private int keyvalue_count = 0;
    private String[] keyvaluelist = { "", "" };

    String Keyerr = "";

    /**
     * The joined path always starts at the root tag (or at the document element when rootTAG is
     * empty), so these paths match only when that element is xenc:EncryptedData.
     */
    private final String encDataTag = "/xenc:EncryptedData/xenc:CipherData/xenc:CipherValue";
    private final String encKeyTag = "/xenc:EncryptedData/ds:KeyInfo/xenc:EncryptedKey/xenc:CipherData/xenc:CipherValue";
    private final String dnName = "/xenc:EncryptedData/ds:KeyInfo/xenc:EncryptedKey";
    private final String x509cert = "/xenc:EncryptedData/ds:KeyInfo/xenc:EncryptedKey/ds:KeyInfo/ds:X509Data/ds:X509Certificate";
    private final String dataEncAlgo = "/xenc:EncryptedData/xenc:EncryptionMethod";

    public String enc_encoding = "EUC-KR";

    private boolean isIv = false;

    /**
     * rootName selects the element replaced by its plaintext, and an empty name makes the whole
     * document the region. sskey and pass unwrap the session key, DN is matched against
     * EncryptedKey Id values, and enc_encoding is the charset used to decode the plaintext bytes.
     */
    public MyContentHandler(String rootName, byte[] sskey, String pass, String DN, String enc_encoding) {
        this.rootTAG = rootName;
        this.bytekey = sskey;
        this.passwd = pass;
        this.userDN = DN;
        this.enc_encoding = enc_encoding;
        XMLSource = new StringBuffer();
    }

    /**
     * When true, the decoded cipher data is taken to begin with a 16-byte IV.
     */
    public void isIv(boolean isIv) {
        this.isIv = isIv;
    }

    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
    }

    public void startDocument() throws SAXException {
        fXML11 = false;
        fInCDATA = false;
    } // startDocument()

    public void endDocument() throws SAXException {

    } // endDocument()

    /**
     * Written to the output whatever rootset is, unlike element markup; comments and CDATA markers
     * below behave the same way.
     */
    public void processingInstruction(String target, String data) throws SAXException {

        XMLSource.append("<?");
        XMLSource.append(target);
        XMLSource.append(' ');
        XMLSource.append(data);
        XMLSource.append("?>");

    } // processingInstruction(String,String)

    public void startDTD(String name, String publicId, String systemId) throws SAXException {

    } // startDTD(String,String,String)

    public void endDTD() throws SAXException {

    } // endDTD()

    public void startEntity(String name) throws SAXException {

    } // startEntity(String)

    public void endEntity(String name) throws SAXException {

    } // endEntity(String)

    public void startCDATA() throws SAXException {

        // Makes characters copy text unescaped until endCDATA.
        fInCDATA = true;
        XMLSource.append("<![CDATA[");

    } // startCDATA()

    public void endCDATA() throws SAXException {

        fInCDATA = false;
        XMLSource.append("]]>");

    } // endCDATA()

    public void comment(char[] ch, int start, int length) throws SAXException {

        XMLSource.append("<!--");
        for (int i = 0; i < length; i++) {

            XMLSource.append(ch[start + i]);

        }
        XMLSource.append("-->");

    }

    public void startElement(String namespaceURI, String localName, String rawName, Attributes atts)
            throws SAXException {

        // The region begins at the first element whose qualified name equals rootTAG.
        if (rawName.equals(this.rootTAG)) {
            rootset = true;
        }

        if (this.rootTAG.equals(""))
            rootset = true;

        // Attributes are rebuilt as name="value" pairs with values escaped by XmlUtil.attrEscape;
        // the string is used only outside the region.
        String strAttr_ = "";
        int attrCount = atts.getLength();
        if (attrCount > 0) {

            for (int i = 0; i < attrCount; i++) {

                strAttr_ += " " + atts.getQName(i);
                strAttr_ += "=\"" + XmlUtil.attrEscape(atts.getValue(i)) + "\"";
            }

        }

        // The root tag's own start tag is not echoed, because rootset was set just above, so the
        // whole encrypted element is replaced by plaintext.
        if (!rootset) {
            XMLSource.append("<");

            XMLSource.append(rawName);

            XMLSource.append(strAttr_);

            XMLSource.append(">");
        }

        if (rootset) {

            StringBuffer tagName = new StringBuffer();
            tagName.append("/");
            tagName.append(rawName);
            tagList.add(tagName.toString());

            ListIterator iter = tagList.listIterator();
            elementName = new StringBuffer();
            while (iter.hasNext()) {

                elementName.append(iter.next());

            }

            // Flags are reset for each EncryptedKey. x509Value is cleared only while no DN-matched
            // key is held, so the certificate stays paired with that key.
            if (elementName.toString().equals(this.dnName)) {
                this.DNcheck = false;
                this.Idcheck = false;
                if (this.KeyValue.equals(""))
                    this.x509Value = "";
                if (atts.getLength() > 0) {
                    for (int i = 0; i < atts.getLength(); i++) {

                        // The attribute name is compared ignoring case, but the value must equal
                        // userDN exactly for DNcheck.
                        if (atts.getQName(i).equalsIgnoreCase("Id")) {
                            this.Idcheck = true;
                            if (atts.getValue(i).equals(this.userDN)) {
                                this.DNcheck = true;
                            }
                        }
                    }
                }

            }
            // The Algorithm value overwrites dataEncAlgoValue and is never reset, so it carries
            // over into later regions. DecryptXML compares it to "ARIA" exactly.
            if (elementName.toString().equals(this.dataEncAlgo) && atts.getLength() > 0) {
                for (int i = 0; i < atts.getLength(); i++) {

                    if (atts.getQName(i).equalsIgnoreCase("Algorithm")) {
                        this.dataEncAlgoValue = atts.getValue(i);
                    }
                }
                return;
            }
            return;
        }

    } // startElement(String,String,String)

    public void endElement(String namespaceURI, String localName, String rawName) throws SAXException {

        // After an element that held key cipher text closes, later candidate key text goes to slot
        // 1.
        if (this.keyvalueendcheck) {
            this.keyvalue_count = 1;
            this.keyvalueendcheck = false;
        }

        // The root end tag is not echoed, since rootset is still true at this point.
        if (!rootset) {
            XMLSource.append("</");

            XMLSource.append(rawName);

            XMLSource.append(">");
        }

        if (rootset) {

            StringBuffer tagName = new StringBuffer();
            tagName.append("/");
            tagName.append(rawName);

            // lastIndexOf removes the most recent step with this name, so nested same-named
            // elements pop in the right order; an unknown name leaves the list unchanged.
            int index = this.tagList.lastIndexOf(tagName.toString());
            if (index != -1) {
                this.tagList.remove(index);
            }
            ListIterator iter = this.tagList.listIterator();
            elementName = new StringBuffer();
            while (iter.hasNext()) {

                elementName.append(iter.next());

            }

            if (rawName.equals(this.rootTAG)) {

                this.DataValue = sb.toString();

                String decString = null;
                // no key matched the user DN: try the collected keys one after the other
                if (this.KeyValue.equals("")) {
                    // Candidate keys are tried in order: slot 0, then slot 1 when the first yields
                    // null or an empty string.
                    decString = DecryptXML(this.x509Value, this.keyvaluelist[0].trim(), this.DataValue, bytekey,
                            passwd);
                    if (decString == null || decString.equals("")) {
                        decString = DecryptXML(this.x509Value, this.keyvaluelist[1].trim(), this.DataValue, bytekey,
                                passwd);
                    }
                } else {
                    decString = DecryptXML(this.x509Value, this.KeyValue, this.DataValue, bytekey, passwd);
                }

                // On failure nothing is appended, so the region is left out of the output and the
                // flag records the error.
                if (decString == null || decString.equals("")) {
                    chkDecFlag = false;
                } else {
                    XMLSource.append(decString);
                }

                // Per-region key state is cleared so a later region starts fresh; x509Value and
                // dataEncAlgoValue are not cleared here.
                this.KeyValue = "";
                this.keyvaluelist[0] = "";
                this.keyvaluelist[1] = "";
                this.keyvalue_count = 0;
                int sblength = sb.length();
                sb.delete(0, sblength);

            }

        }

        // rootset is cleared only after the region is handled above; an empty rootTAG sets it back
        // to true.
        if (rawName.equals(this.rootTAG)) {
            rootset = false;
        }

        if (this.rootTAG.equals("")) {
            rootset = true;
        }

    }

    /**
     * The third argument is used as a length by the String constructor.
     */
    public void characters(char[] ch, int start, int end) throws SAXException {

        String s = new String(ch, start, end);

        if (!rootset) {

            // A chunk is escaped only when it is exactly one of &, < or >; any other chunk is
            // appended as given.
            if (fInCDATA) {
                XMLSource.append(s);
            } else if (s.equals("&")) {

                XMLSource.append("&amp;");
            } else if (s.equals("<")) {
                XMLSource.append("&lt;");
            } else if (s.equals(">")) {
                XMLSource.append("&gt;");
            } else
                XMLSource.append(s);
        }
        if (rootset) {

            // Text inside the region is routed by the current path; text at other paths is
            // dropped.
            if (elementName.toString().equals(encDataTag)) {
                sb.append(s);
            } else if (elementName.toString().equals(encKeyTag)) {
                if (!this.keyvalueendcheck)
                    this.keyvalueendcheck = true;
                // Key text goes to KeyValue when its Id matches the DN or it has no Id, and to the
                // current candidate slot when it has an Id that does not match.
                if (this.DNcheck || !this.Idcheck) {
                    this.KeyValue += s;
                }
                if (this.Idcheck && !this.DNcheck) {
                    this.keyvaluelist[this.keyvalue_count] += s;
                }

            } else if (elementName.toString().equals(x509cert) && this.KeyValue.equals("")) {
                // Certificate text is gathered only while no DN-matched key is held.
                this.x509Value += s;
            }
        }

    }

    /**
     * Returns the plaintext, or null after printing a message. It first unwraps the session key
     * with the private key bytes and password, then decrypts the Base64 data with it.
     */
    private String DecryptXML(String certpem, String encKey, String encData, byte[] bytekey, String passwd) {
        boolean gpki_check = false;
        CipherUtil cu = null;

        byte[] seedKey = null;

        try {
            try {
                // 개인키+비밀번호를 이용해 세션키 복호화

                encKey = encKey.trim();

                // A bare Base64 certificate is wrapped in PEM armor so CertUtil.pemToDer accepts
                // it.
                if (certpem.indexOf("-----BEGIN CERTIFICATE-----") <= -1) {
                    StringBuffer certbuf = new StringBuffer();
                    certbuf.append("-----BEGIN CERTIFICATE-----\n");
                    certbuf.append(certpem);
                    certbuf.append("\n-----END CERTIFICATE-----");
                    certpem = certbuf.toString();
                }

                // A certificate that fails to parse throws into the catch below, returning null
                // before any key unwrap.
                byte[] byteCert = zenvetia.crypto.util.CertUtil.pemToDer(certpem);
                CertUtil certutil = new CertUtil(byteCert);

                if (certutil.getPublicKey().getAlgorithm().toLowerCase().indexOf("kcdsa") > -1) {
                    gpki_check = true;
                }

                // A null key is recorded in Keyerr along with the encrypted key text.
                byte[] secretKey = CipherUtil.decryptRSA(bytekey, passwd, encKey);

                if (secretKey == null) {
                    System.out.println("## " + encKey + "의 세션키 복호화 실패");
                    this.Keyerr = "## " + encKey + "의 세션키 복호화 실패";

                    return null;
                } else
                    seedKey = secretKey;

            } catch (Exception se) {
                System.out.println("## 세션키 복호화 Exception" + "\n" + se.toString());
                return null;
            }

            try {
                if (dataEncAlgoValue.equals("ARIA")) {

                    cu = new CipherUtil("ARIA");

                    byte[] iv = "0123456789012345".getBytes();

                    // 복호화 초기화
                    if (!cu.decryptInit(seedKey, iv)) {
                        System.out.println("세션키 값이 맞지 않습니다.");
                        return null;
                    }

                    // 복호화 (isIv 면 앞 16바이트의 IV 는 건너뛴다: ARIA 는 고정 IV 를 쓴다)
                    byte[] tempbyte = Base64Util.decode(encData);
                    if (isIv)
                        tempbyte = Arrays.copyOfRange(tempbyte, 16, tempbyte.length);
                    byte[] byteOrg = cu.decryptUpdate(tempbyte);
                    if (byteOrg == null) {
                        return null;
                    } else {
                        return new String(byteOrg, this.enc_encoding);
                    }
                } else {

                    cu = new CipherUtil();
                    // Base64 디코딩

                    byte[] tempbyte = Base64Util.decode(encData);
                    byte[] tempencxml = null;
                    byte[] tempiv = null;

                    if (isIv) {
                        // the first 16 bytes carry the IV
                        tempiv = new byte[16];
                        // Decoded data shorter than 16 bytes gives a negative array size; the
                        // exception is caught below and null is returned.
                        tempencxml = new byte[tempbyte.length - 16];
                        System.arraycopy(tempbyte, 0, tempiv, 0, tempiv.length);
                        System.arraycopy(tempbyte, 16, tempencxml, 0, tempbyte.length - 16);

                        // 복호화 초기화
                        if (!cu.decryptInit(seedKey, tempiv)) {
                            System.out.println("세션키 값이 맞지 않습니다.");
                            return null;
                        }

                        // 복호화
                        byte[] byteOrg = cu.decryptUpdate(tempencxml);
                        if (byteOrg == null) {
                            System.out.println(cu.getErrorMsg());
                            System.out.println(cu.getStackTraceMsg());
                            return null;
                        } else {
                            return new String(byteOrg, this.enc_encoding);
                        }

                    } else {
                        // 복호화 초기화
                        if (!cu.decryptInit(seedKey)) {
                            System.out.println("세션키 값이 맞지 않습니다.");
                            return null;
                        }

                        // 복호화
                        byte[] byteOrg = cu.decryptUpdate(tempbyte);
                        if (byteOrg == null) {
                            System.out.println(cu.getErrorMsg());
                            System.out.println(cu.getStackTraceMsg());
                            return null;
                        } else {
                            return new String(byteOrg, this.enc_encoding);
                        }
                    }
                }

            } catch (Exception sd) {
                System.out.println("## 데이터 복호화 Exception" + "\n" + sd.toString());
                return null;
            }

        } catch (Exception e) {
            System.out.println("## DecXML of DecryptXML Error : 데이터 복호화 Exception");
            return null;
        } finally {
            cu = null;
        }
    }

    /**
     * The rebuilt document with each decrypted region in place; read it after parsing ends.
     */
    public String getDecData() {
        return this.XMLSource.toString();
    }

    /**
     * False if any region failed to decrypt during the parse.
     */
    public boolean getDecflag() {

        return this.chkDecFlag;
    }

}
