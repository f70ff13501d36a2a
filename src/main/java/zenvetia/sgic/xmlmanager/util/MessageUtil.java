/*
 * Builds, sends, receives and checks multipart SOAP-with-attachment messages over HTTP. On the
 * sending side, SOAPProc fills a SOAP header template from values read out of the business XML,
 * and getXmlSignature and getXmlEncryption sign and encrypt it. httpSend then writes both parts as
 * one MIME body. On the receiving side, the calls run in order: checkMime splits the raw body into
 * saved parts, checkAuth or soapparsing reads the first part into docInfo, and checkSign or
 * checkSignDec verifies and decrypts it. revReturn, sendReturn and sendAckReturn fill a response
 * template, and the instance keeps the last MessageId and parsed part list between calls.
 */
package zenvetia.sgic.xmlmanager.util;

import exms.mime.MimeParse;
import exms.upload.JUploadDocInfo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import zenvetia.crypto.util.CertUtil;
import zenvetia.sgic.xml.util.XmlEncryption;
import zenvetia.sgic.xml.util.XmlSecu;
import zenvetia.sgic.xml.util.XmlSignature;
import zenvetia.sgic.xmlmanager.dom.XPathExpressions;

public class MessageUtil {

    /**
     * MIME and HTTP framing require CRLF line ends, so every header and boundary below is built
     * from this rather than a bare newline.
     */
    private final static String CRLF = "\r\n"; 
    /**
     * First MIME part header; its Content-Id must equal the start parameter of the Content-Type
     * set in httpSend and httpAckSend, or the receiver cannot find the SOAP root part.
     */
    private final static String _SOAPHeader = "--MIME_BoundarY" + CRLF 
                                                + "Content-Type: "
                                + "text/xml" + CRLF
            + "Content-Transfer-Encoding: 8bit" + CRLF  
            + "Content-Id: ebxmlheader@g2b.go.kr" + CRLF + CRLF; 
    /**
     * Second MIME part header, for the business XML payload; the Content-Id here is what a
     * signature reference on the attachment points at.
     */
    private final static String _XMLHeader = "--MIME_BoundarY" + CRLF 
                                    + "Content-Type: text/xml" + CRLF
            + "Content-Transfer-Encoding: 8bit" + CRLF  
            + "Content-Id: ebxmlpayload00@payload.example" + CRLF + CRLF;  
    
    /**
     * Closing delimiter: the same boundary with a trailing "--", ending the multipart body after
     * the second part.
     */
    private final static String _MimeTrailer = "--MIME_BoundarY--" + CRLF + CRLF; 
    
    /**
     * Set by SOAPProc to the document management number read from the XML, and read back through
     * getMessageId.
     */
    public String MessageId;
    
    /**
     * Holds the part list produced by the latest checkMime call; stays null until then.
     */
    public Vector mimvec;
    
    public MessageUtil() {
        MessageId = "";
        mimvec = null;
    }
    
    /**
     * Writes JVM-wide system properties, so the proxy applies to every HTTP connection the process
     * opens afterwards, not only to this instance; removeProxy clears the same three keys.
     */
    public void setProxy(String ip,int port){
        Properties systemSettings = System.getProperties();
        systemSettings.put("proxySet","true");
        systemSettings.put("http.proxyHost",ip);
        systemSettings.put("http.proxyPort",""+port);
    }
    
    public void removeProxy(){
        Properties systemSettings = System.getProperties();
        systemSettings.remove("proxySet");
        systemSettings.remove("http.proxyHost");
        systemSettings.remove("http.proxyPort");
    }
    
    
    
    /**
     * Parses an HTTP Basic Authorization value and throws unless its id and password equal _ID and
     * _PW; any failure inside, including the mismatch itself, is rethrown as one generic
     * check-error exception.
     */
    public void checkIdPass(String _Auth, String _ID, String _PW) throws Exception {
        
        System.out.println("_Auth: ****");
        
        String _AuthMethod = "";;  	// 인증처리방법( Basic Authentication)
        String _AuthInfoE = "";		// 인증정도 encode된 정보( ID:PW값)
        String _AuthInfoD = "";		// 인증정도 Base64Decode된 정보
        String _Auth_Id = "";		// 인증 ID
        String _Auth_PW = "";		// 인증 PASSWORD
        
        try {
        
            // The scheme is everything before the first space; a header with no space makes
            // indexOf return -1, substring throws, and the catch turns that into the generic
            // error.
            _AuthMethod = _Auth.substring(0,_Auth.indexOf(" "));
            _AuthInfoE = _Auth.substring(_Auth.indexOf(" ")+1,_Auth.length());
            // Only the "basic" scheme, compared case-insensitively, is decoded; any other scheme
            // leaves the decoded text empty, so id and password stay empty and cannot match a
            // non-empty expected value.
            _AuthInfoD = "basic".equals(_AuthMethod.toLowerCase()) ? new String(Base64.decode(_AuthInfoE
                    .toCharArray())) : "";
            // Splits at the first colon and trims both sides, e.g. decoded "abc : pw1" gives id
            // "abc" and password "pw1"; text without a colon leaves both empty.
            if (_AuthInfoD.indexOf(":") != -1) {
                _Auth_Id = new String(_AuthInfoD.substring(0, _AuthInfoD.indexOf(":")).trim());
                _Auth_PW = new String(_AuthInfoD.substring(_AuthInfoD.indexOf(":") + 1).trim());
            }
            
            if (!_Auth_Id.equals(_ID) || !_Auth_PW.equals(_PW)) {
                System.out.println("Authorization과 송신자 아이디 / 패스워드가 다릅니다");
                throw new Exception("Authorization과 송신자 아이디 / 패스워드가 다릅니다");
            }
            return;
            
        }
        catch(Exception e) {
            e.printStackTrace();
            System.out.println("아이디 / 패스워드 체크시 오류가 발생하였습니다.");
            throw new Exception("아이디 / 패스워드 체크시 오류가 발생하였습니다.");
        }
    }
    
    /**
     * Parses the received SOAP part into docInfo and then requires the Authorization id to equal
     * the SOAP sender id; the password is not compared here, unlike checkIdPass.
     */
    public void checkAuth(String configpath, String _Auth, JUploadDocInfo docInfo) throws Exception {
        XmlToData xmltodata = null;
        String FromID  = null;
        
        try {
            // Part 0 is taken as the SOAP envelope; its content is turned back into raw bytes one
            // char per byte (ISO-8859-1) and decoded as UTF-8, so the text stored in docInfo.Soap
            // reads correctly as UTF-8.
            docInfo.Soap = new String(((exms.mime.DAttachInfo) docInfo.mimes.get(0)).Contents.getBytes("8859_1"),"UTF-8");
            String soappath = ((exms.mime.DAttachInfo) docInfo.mimes.get(0)).SavedPath;
            System.out.println("soappath: "+soappath);
            // Reads named values from the saved SOAP file using the field mapping in get_SOAP.txt
            // under configpath; an empty result for any of the three fields is treated as a parse
            // failure.
            xmltodata = new XmlToData(configpath+"get_SOAP.txt",soappath);
            FromID = xmltodata.getData("FromID");
            if( FromID.equals("")) {
                System.out.println(xmltodata.getErrMessage());
                throw new Exception(xmltodata.getErrMessage());
            }
            
            docInfo.ConversationId = xmltodata.getData("ConversationId");
            if( docInfo.ConversationId.equals("")) {
                System.out.println(xmltodata.getErrMessage());
                throw new Exception(xmltodata.getErrMessage());
            }
            docInfo.MessageId = xmltodata.getData("MessageId");
            if( docInfo.MessageId.equals("")) {
                System.out.println(xmltodata.getErrMessage());
                throw new Exception(xmltodata.getErrMessage());
            }
            
        }
        catch(Exception e) {
            // Every failure in this block, including a missing part 0, ends as the same generic
            // SOAP parsing exception, so the cause is only visible in the printed text.
            System.out.println(e.toString());
            throw new Exception("SOAP Parsing시 오류가 발생하였습니다.");
        }
        
        
        try{
            String _Auth_Id  = "";
            // Same header split and Basic decoding as checkIdPass; only the part before the colon
            // is kept.
            String _AuthMethod = _Auth.substring(0,_Auth.indexOf(" "));
            String _AuthInfoE = _Auth.substring(_Auth.indexOf(" ")+1,_Auth.length());
            String _AuthInfoD = "basic".equals(_AuthMethod.toLowerCase()) ? new String(Base64.decode(_AuthInfoE
                    .toCharArray())) : "";
            if (_AuthInfoD.indexOf(":") != -1) {
                _Auth_Id = new String(_AuthInfoD.substring(0, _AuthInfoD.indexOf(":")).trim());
            }
            
            // Compared against FromID from the SOAP header, so the authenticated user must be the
            // message sender.
            if (!_Auth_Id.equals(FromID)) {
                throw new Exception("Authorization과 송신자 아이디가 다릅니다");
            }
            return;  
            
        }
        catch(Exception e) {
            System.out.println(e.toString());
            throw new Exception("Authorization과 송신자 아이디가 다릅니다");
        }
    }
    
    /**
     * Does the same SOAP parsing as the first half of checkAuth and fills docInfo.Soap,
     * ConversationId and MessageId, but performs no Authorization check.
     */
    public void soapparsing(String confDir, JUploadDocInfo docInfo) throws Exception {
        
        XmlToData xmltodata = null;
        String FromID  = null;
        
        try {
            docInfo.Soap = new String(((exms.mime.DAttachInfo) docInfo.mimes.get(0)).Contents.getBytes("8859_1"),"UTF-8");
            String soappath = ((exms.mime.DAttachInfo) docInfo.mimes.get(0)).SavedPath;
            System.out.println("soappath: "+soappath);
            xmltodata = new XmlToData(confDir+"get_SOAP.txt",soappath);
            FromID = xmltodata.getData("FromID");
            if( FromID.equals("")) {
                System.out.println(xmltodata.getErrMessage());
                throw new Exception(xmltodata.getErrMessage());
            }
            
            docInfo.ConversationId = xmltodata.getData("ConversationId");
            if( docInfo.ConversationId.equals("")) {
                System.out.println(xmltodata.getErrMessage());
                throw new Exception(xmltodata.getErrMessage());
            }
            docInfo.MessageId = xmltodata.getData("MessageId");
            if( docInfo.MessageId.equals("")) {
                System.out.println(xmltodata.getErrMessage());
                throw new Exception(xmltodata.getErrMessage());
            }
            return;
            
        }
        catch(Exception e) {
            System.out.println(e.toString());
            throw new Exception("SOAP Parsing시 오류가 발생하였습니다.");
        }
    }
    
    
    /**
     * Posts an already built multipart acknowledgement over the given connection and reads the
     * reply; unlike httpSend it logs and rethrows failures instead of returning null.
     */
    public void httpAckSend(String ServletName, LogUtil log,
            HttpURLConnection u, String _Authorization, String ackString) 
    throws IOException ,Exception {
        
        InputStream in = null ;
        DataOutputStream out = null;
        try {
            
            
            // The headers must be set before getOutputStream, because opening the output stream
            // starts the request.
            u.setRequestProperty("Authorization", _Authorization);
            u.setRequestProperty("SOAPACTION", "\"ackXML\"");
            // Declares the body as multipart/related with the boundary used by the part headers
            // and names the SOAP part as the root through its Content-Id.
            u.setRequestProperty("Content-Type", "multipart/related; " +
            									 "boundary=\"MIME_BoundarY\"; " +
            									 "type=\"text/xml\"; " +
            									 "start=\"ebxmlheader@g2b.go.kr\"");
            u.setRequestProperty("User-Agent", "SuyoCtrl");
            u.setRequestProperty("Cache-Control", "no-cache");
            
            u.setDoOutput(true);
            u.setDoInput(true);
        
            out = new DataOutputStream(u.getOutputStream());
            // getBytes without a charset encodes with the platform default encoding.
            out.write(ackString.getBytes() );
            out.flush();
            out.close();
            
            in = u.getInputStream();
            // The reply body is read and thrown away; HttpURLConnection.getInputStream throws an
            // IOException for error statuses such as 4xx and 5xx, so the status check below only
            // sees other non-200 codes.
            getResponse(in); 
            
            if ( u.getResponseCode() != 200 ) {
                System.out.println(ServletName+" HTTP Status-Code: " + u.getResponseCode() +" Send : 서버 연결에 실패 했습니다.");
                log.filewrite(ServletName+" HTTP Status-Code: " + u.getResponseCode() +" Send : 서버 연결에 실패 했습니다.\n");
                throw new Exception( "Send : 서버 연결에 실패 했습니다." );
                
            }
        } 
        catch(java.io.IOException ioe) {
            System.out.println(ioe.toString());
            log.filewrite(ioe.toString()+"\n");
            throw ioe;
        }
        catch(Exception e) {
            System.out.println(e.toString());
            log.filewrite(e.toString()+"\n");
            throw e;
        }
        finally {
            if( out != null)  out.close();
        }
    }
    
    /**
     * Sends the SOAP part and the XML part as one multipart/related POST and returns the reply
     * body; any failure, including a non-200 status or an empty reply, ends as a null return
     * rather than an exception.
     */
    public String httpSend(String ServletName, LogUtil log, HttpURLConnection u,
            SimpleDateFormat df2, String _Authorization, 
            String soapString, String xmlString) 
    throws IOException ,Exception {
        
        InputStream in = null ;
        DataOutputStream out = null;
        String respondString ="";
         
        try {
            
            
            u.setRequestProperty("Authorization", _Authorization);
            u.setRequestProperty("SOAPACTION", "\"ebXML\"");
            u.setRequestProperty("Content-Type", "multipart/related; " +
            									 "boundary=\"MIME_BoundarY\"; " +
            									 "type=\"text/xml\"; " +
            									 "start=\"ebxmlheader@g2b.go.kr\"");
            u.setRequestProperty("User-Agent", "SuyoCtrl");
            u.setRequestProperty("Cache-Control", "no-cache");
            
            u.setDoOutput(true);
            u.setDoInput(true);
        
            out = new DataOutputStream(u.getOutputStream());
            // Body layout: SOAP part header, SOAP text, CRLF, XML part header, XML text, CRLF,
            // closing delimiter; the CRLF before each boundary ends the preceding part's content.
            out.write((
                    _SOAPHeader + soapString + CRLF +
                    _XMLHeader + xmlString + CRLF + 
                    _MimeTrailer
                    ).getBytes() );
            
            out.flush();
            out.close();
            
            in = u.getInputStream();
            // Timing is logged only after the full reply has been read, so the logged time marks
            // the end of the response.
            respondString = getResponse(in); 
            System.out.println(ServletName+" respondString Time =====>"+df2.format(new java.util.Date()));
            log.filewrite(ServletName+" 응답 시간: "+df2.format(new java.util.Date())+"\n");
            if ( u.getResponseCode() != 200 ) {
                log.filewrite(ServletName+" HTTP Status-Code: " + u.getResponseCode() +" Send : 서버 연결에 실패 했습니다.\n");
                throw new Exception( "Send : 서버 연결에 실패 했습니다." );
            }
            
            // getResponse adds a newline per line, so the result is empty only when the reply body
            // had no lines at all.
            if ( "".equals(respondString) ) {
                log.filewrite(ServletName+" Send : 연결은 정상적으로 종료됐지만 응답이 없습니다.\n");
                throw new Exception( "Send : 연결은 정상적으로 종료됐지만 응답이 없습니다." );
            }
            return respondString;  
            
        }
        catch(java.io.IOException ioe) {
            // Both catch blocks swallow the exception, so the logged status and empty-reply
            // messages above are the only record of why null was returned.
            return null;
        }
        catch(Exception e) {
            return null;
        }
        finally {
            if( out != null)  out.close();
        }
    }
    
    /**
     * Reads the stream line by line with the platform default charset and returns the text with
     * every line ending normalised to a single newline; returns null after printing the trace if
     * reading fails.
     */
    public String getResponse(InputStream in) throws IOException {
        
        StringBuffer buff = null;
        BufferedReader read = null;
        String line = "";
        try {
            buff = new StringBuffer(4096);
            read = new BufferedReader(new InputStreamReader(in));
            while( (line = read.readLine()) != null) {
              buff.append(line+"\n");
            }            
            // The reader, and the stream under it, is closed only on the success path; the
            // exception path leaves it open.
            if ( read != null ) read.close();
            return buff.toString();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    
    public String getMessageId() {
        return MessageId;
    }
    
    /**
     * Builds a SOAP header without a doccode value by passing null to the five-argument form.
     */
    public synchronized String SOAPProc(Date now, String ServletName, String confDir, String _XML) {
        return SOAPProc(now,ServletName,confDir,_XML,null);
    }
    
    /**
     * Fills the set_SOAP.txt mapping into the temp_SOAP.xml template with values read from the
     * business XML, and returns the SOAP text or null on any failure. It is synchronized because
     * it writes the shared MessageId field.
     */
    public synchronized String SOAPProc(Date now, String ServletName,
            String confDir, String _XML, String doccode) {
        System.out.println(ServletName+" SOAPProc Start ==========");
        String SOAP = "";
        String FromID	= "";
        String ToId		= "";
        String DocNo	= "";
        String Action	= "";
        String Description	= "";
        
        SimpleDateFormat df2 = null;
        
        try {
            
            df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"); 
            
            LogUtil log = null;
            // The XML string is encoded as KSC5601 before XPath parsing; no log is passed in, so
            // the helper receives null.
            XPathExpressions xpathexp = new XPathExpressions(_XML.getBytes("KSC5601"), log);
            FromID = xpathexp.getXPathResult("//cc:Message.Sender.Identifier/Identifier.Content/text()");
            System.out.println("전문송신기관 ID: "+FromID);
            ToId = xpathexp.getXPathResult("//cc:Message.Receiver.Identifier/Identifier.Content/text()");
            System.out.println("전문수신기관 ID: "+ToId);
            DocNo = xpathexp.getXPathResult("//cc:Document.ManagementNumber.Text/Text.Content/text()");
            System.out.println("문서관리번호: "+DocNo);
            // Action is the function code and the type identifier joined with no separator, e.g.
            // "9" and "AB01" give "9AB01".
            Action = xpathexp.getXPathResult("//cc:Message.Function.Code/Code.Content/text()") +
                            xpathexp.getXPathResult("//cc:Message.Type.Identifier/Identifier.Content/text()");
            System.out.println("문서기능: "+Action);
            Description = xpathexp.getXPathResult("//cc:Message.Name/Text.Content/text()");
            System.out.println("문서명: "+Description);
            DataToXml datatoxml = new DataToXml(confDir+"set_SOAP.txt",confDir+"temp_SOAP.xml");
            
            if ( !datatoxml.getErrMessage().equals("")) {
                System.out.println(datatoxml.getErrMessage());
                return null;
            }
            // The document management number serves as both ConversationId and MessageId in the
            // header, and is kept in the field for getMessageId.
            MessageId = DocNo;
            // Each setData result is checked right away; the first field that fails stops the
            // build and returns null, with the helper's error text printed.
            boolean check = datatoxml.setData("FromID", FromID);
            if( check == false ) {
                System.out.println(datatoxml.getErrMessage());
                return null;
            }
            
            check = datatoxml.setData("ToID", ToId);
            if( check == false ) {
                System.out.println(datatoxml.getErrMessage());
                return null;
            }
            
            check = datatoxml.setData("ConversationId", MessageId);
            if( check == false ) {
                System.out.println(datatoxml.getErrMessage());
                return null;
            }
            
            check = datatoxml.setData("Action", Action);
            if( check == false ) {
                System.out.println(datatoxml.getErrMessage());
                return null;
            }
            
            check = datatoxml.setData("MessageId", MessageId);
            if( check == false ) {
                System.out.println( datatoxml.getErrMessage());
                return null;
            }
            
            check = datatoxml.setData("Timestamp", df2.format(now));
            if( check == false ) {
                System.out.println(datatoxml.getErrMessage());
                return null;
            }
            
            check = datatoxml.setData("Description", Description);
            if( check == false ) {
                System.out.println(datatoxml.getErrMessage());
                return null;
            }
            // doccode is written only when supplied, so templates used through the four-argument
            // form never get that field set.
            if (doccode != null) {
                check = datatoxml.setData("doccode", doccode);
                if( check == false ) {
                    System.out.println(datatoxml.getErrMessage());
                    return null;
                }
            }
            
            SOAP = datatoxml.getxmlData();
            System.out.println(ServletName+" SOAPProc End ==========");
            return SOAP;
            
        }
        catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Reads a whole file and decodes it as KSC5601, returning null on any IOException; the buffer
     * size comes from available() at open time.
     */
    public String readFromFile(String _FilePath){
        FileInputStream fin=null;
        byte[] buff = null;
        int _length = 0;
        int ret = 0;
        
        try{
            fin=new FileInputStream(_FilePath);
            _length = fin.available();
            buff = new byte[_length];
            ret = fin.read(buff);

            return new String(buff, "KSC5601");
        }
        catch(IOException e){
            e.printStackTrace();
            return null;
        }
        finally{
            try{if (fin != null) fin.close();}catch(IOException e){}

        }
    }
    
    
    
    /**
     * Formats the current time with the given pattern in the default time zone, e.g. "yyyyMMdd"
     * gives an eight-digit date; a new formatter is made per call, so no formatter is shared
     * between threads.
     */
    public String getDateString(String format){
        java.text.SimpleDateFormat df = null;
        df = new java.text.SimpleDateFormat(format);
        
        return df.format(new java.util.Date());
    }
    
    
    
    /**
     * Signs with the given certificate number and encodes the attachment with the platform default
     * charset.
     */
    public String getXmlSignature(String secuconfig, String ServletName, String soapdata, String xmldata, String cid,int cert_number){
        return getXmlSignature(secuconfig,ServletName,soapdata,xmldata,cid,cert_number,null);
    }
    
    /**
     * Produces the SOAP text with an XML signature that covers both the SOAP envelope and the
     * attachment, or null on failure. The signature uses exclusive-free canonical XML (C14N) and
     * RSA-SHA1.
     */
    public String getXmlSignature(String secuconfig, String ServletName, String soapdata, String xmldata, String cid,int cert_number,String encoding){
        String sign_soapdata = null;
        try{
            XmlSecu xmlsecu = new XmlSecu(secuconfig);
            XmlSignature sign = new XmlSignature(xmlsecu);
            sign.setCanonicalAlgo("http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
            sign.setSignatureAlgo("http://www.w3.org/2000/09/xmldsig#rsa-sha1");
            // The first reference, with an empty URI, covers the SOAP document itself. Its XPath
            // transform leaves out the Signature element, so the digest does not depend on the
            // signature being inserted into the same document.
            sign.addReference("\"\""); // SOAP Header
            sign.addTransformElement("http://www.w3.org/TR/1999/REC-xpath-19991116","not(ancestor-or-self::Signature)");
            sign.addTransformElement("http://www.w3.org/TR/2001/REC-xml-c14n-20010315",null);
            sign.setTransformElementFinal();
            
            // The second reference points at the attachment by its content id, and its digest is
            // computed over the bytes handed to addCidFileData below.
            sign.addReference(cid); // Attachment Header  MIME_BoundarY
            sign.addTransformElement("http://www.w3.org/TR/2001/REC-xml-c14n-20010315",null);
            // The bytes fed here must match the bytes actually sent in the XML part, so encoding
            // must agree with how the payload is written later.
            if(encoding == null){
                sign.addCidFileData(xmldata.getBytes());
            }else{
                sign.addCidFileData(xmldata.getBytes(encoding));
            }
            sign.setTransformElementFinal();
            // Signs with the certificate selected by cert_number; a null result means signing
            // failed.
            sign_soapdata=sign.soapSignData(soapdata,cert_number,0);
            if(sign_soapdata != null){
                System.out.println(ServletName+" 전자서명 생성 성공");
            }else{
                System.out.println(ServletName+" 전자서명 생성 실패");
                return null;
            }
            
        }catch(Exception e){
            // An exception is only printed; sign_soapdata is still null at that point, so the
            // caller gets null.
            e.printStackTrace();
        }
        return sign_soapdata;
    }
    
    /**
     * Convenience form using certificate number 1 and the platform default charset.
     */
    public String getXmlSignature(String secuconfig, String ServletName, String soapdata, String xmldata, String cid){
        return getXmlSignature(secuconfig, ServletName, soapdata, xmldata, cid, 1, null);
    }
    
    /**
     * Encrypts the XML for the recipient whose certificate file is kmcert, returning the encrypted
     * text or null on any failure or empty result.
     */
    public String getXmlEncryption(String secuconfig, String kmcert, String ServletName, String xmldata){
        String encxmlString = null;
        try{
            XmlSecu xmlsecu = new XmlSecu(secuconfig);
            XmlEncryption XmlEnc = new XmlEncryption(xmlsecu);
            // Key transport uses RSA PKCS#1 v1.5, and the XPath "//" with type "Element" chooses
            // which element the encryption replaces.
            XmlEnc.xmlEncAlgo("http://www.w3.org/2001/04/xmlenc#rsa-1_5");
            XmlEnc.xmlEncXPathType("Element");
            XmlEnc.xmlEncXPath("//");
            CertUtil cert = new CertUtil(kmcert);
            // The recipient certificate is converted from DER to PEM text because encData takes
            // the certificate as a string.
            String StringRcvCert = cert.derToPem();
            encxmlString = XmlEnc.encData(xmldata,StringRcvCert);
            if(encxmlString == null || encxmlString.equals("")){
                System.out.println(ServletName+" XML 암호화 실패");
                return null;
            }else{
                System.out.println(ServletName+" XML 암호화 성공");
                return encxmlString;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Verifies the SOAP signature over both parts and then decrypts the attachment, throwing one
     * generic security-error exception on any failure. docInfo.Soap and docInfo.mimes must already
     * be filled by checkMime and then checkAuth or soapparsing.
     */
    public  void checkSignDec(String secuconfig, JUploadDocInfo docInfo, int cert_number) throws Exception{
        try{
            // A SOAP part without a ds:Signature element is rejected before any file is read.
            if( docInfo.Soap.indexOf("<ds:Signature") == -1 ) {
                throw new Exception("전자서명 검증 실패");
            }
            
            // Collects the saved file path of each MIME part; part 0 is the signed SOAP file and
            // part 1 the attachment, so fewer than two parts fails at the index below and becomes
            // the generic error.
            String[] AttackInDoc = new String[docInfo.mimes.size()];
            for(int i=0; i<docInfo.mimes.size(); i++){
                AttackInDoc[i] = ((exms.mime.DAttachInfo) docInfo.mimes.get(i)).SavedPath;
            }
            
            boolean chkBoolean = false;
            XmlSecu xmlsecu = new XmlSecu(secuconfig);
            XmlSignature sign = new XmlSignature(xmlsecu);
            //첨부파일에 대한 서명검증
            ArrayList cidlist = new ArrayList();
            System.out.println("AttackInDoc[1]: "+AttackInDoc[1]);
            cidlist.add(AttackInDoc[1]);
            //전자서명데이터 포함된 파일 체크
            chkBoolean = sign.vrfSoapSignFile(AttackInDoc[0], cidlist);
            System.out.println("AttackInDoc[0]: "+AttackInDoc[0]);
            if(chkBoolean){
                System.out.println("전자서명 검증 성공");
                // The decrypted output goes next to the attachment, with "_dec.xml" in place of
                // the extension, e.g. "/box/a/p1.xml" becomes "/box/a/p1_dec.xml"; a path with no
                // dot makes substring throw.
                String decodeXml = AttackInDoc[1].substring(0,AttackInDoc[1].lastIndexOf("."))+"_dec.xml";
                XmlEncryption XmlEnc = new XmlEncryption(xmlsecu);
                // Decrypts with the key pair selected by cert_number.
                boolean truefalse = XmlEnc.decFile(AttackInDoc[1],decodeXml, cert_number, 1);
                if(!truefalse){
                    throw new Exception("XML 복호화 실패");
                }else{
                    System.out.println("XML 복호화 성공");
                    return;
                }
            }else{
                throw new Exception("전자서명 검증 실패");
            }
        }
        catch(Exception ex){
            System.out.println(ex.toString());
            throw new Exception("보안 처리 오류가 발행하였습니다.");
        }
    }
    
    /**
     * Verifies and decrypts with certificate number 1.
     */
    public  void checkSignDec(String secuconfig, JUploadDocInfo docInfo) throws Exception{
        checkSignDec(secuconfig, docInfo, 1);
    }
    
    /**
     * Splits the raw multipart body into parts saved under rootBox followed by the current time in
     * docInfo.df's format, e.g. one folder per date; the part list is stored both in docInfo.mimes
     * and in mimvec for getMimes.
     */
    public void checkMime(String resDoc, JUploadDocInfo docInfo, Date now, String unikey, String rootBox) throws Exception{
        MimeParse MP = null;
        try{
            MP = new MimeParse(resDoc, unikey, rootBox + docInfo.df.format(now));
            docInfo.mimes = MP.parseString();
            mimvec = docInfo.mimes ;
        }catch(Exception e){
            e.printStackTrace();
            System.out.println(MP.getLog());
            throw new Exception("MIME CHECK시 오류가 발생하였습니다.");
        }
    }

    public Vector getMimes(){
      return mimvec;
    }
    
    /**
     * Performs the same signature check and attachment decryption as checkSignDec, with the same
     * input order and generic failure exception.
     */
    public  void checkSign(String secuconfig, JUploadDocInfo docInfo,int cert_number) throws Exception{
        try{
            if( docInfo.Soap.indexOf("<ds:Signature") == -1 ) {
                throw new Exception("전자서명 검증 실패");
            }
            
            String[] AttackInDoc = new String[docInfo.mimes.size()];
            for(int i=0; i<docInfo.mimes.size(); i++){
                AttackInDoc[i] = ((exms.mime.DAttachInfo) docInfo.mimes.get(i)).SavedPath;
            }
            
            boolean chkBoolean = false;
            XmlSecu xmlsecu = new XmlSecu(secuconfig);
            XmlSignature sign = new XmlSignature(xmlsecu);
            //첨부파일에 대한 서명검증
            ArrayList cidlist = new ArrayList();
            System.out.println("AttackInDoc[1]: "+AttackInDoc[1]);
            cidlist.add(AttackInDoc[1]);
            //전자서명데이터 포함된 파일 체크
            chkBoolean = sign.vrfSoapSignFile(AttackInDoc[0], cidlist);
            System.out.println("AttackInDoc[0]: "+AttackInDoc[0]);
            if(chkBoolean){
                System.out.println("전자서명 검증 성공");
                String decodeXml = AttackInDoc[1].substring(0,AttackInDoc[1].lastIndexOf("."))+"_dec.xml";
                XmlEncryption XmlEnc = new XmlEncryption(xmlsecu);
                boolean truefalse = XmlEnc.decFile(AttackInDoc[1],decodeXml, cert_number, 1);
                if(!truefalse){
                    throw new Exception("XML 복호화 실패");
                }else{
                    System.out.println("XML 복호화 성공");
                    return;
                }
            }else{
                throw new Exception("전자서명 검증 실패");
            }
        }
        catch(Exception ex){
            System.out.println(ex.toString());
            throw new Exception("보안 처리 오류가 발행하였습니다.");
        }
    }
    
    /**
     * Verifies and decrypts with certificate number 1.
     */
    public  void checkSign(String secuconfig, JUploadDocInfo docInfo) throws Exception{
        checkSign(secuconfig,docInfo,1);
    }
    
    /**
     * Fills the response template with a result number, a result code, an accept or reject type
     * name and a message, and returns the XML or null if any field cannot be set.
     */
    public String revReturn(String configpath, String result, String responseResult,String message) throws Exception{
        String resultXml = "";
        try{
            DataToXml datatoxml = new DataToXml(configpath+"set_Response.txt",configpath+"temp_Response.xml");
            
            if ( !datatoxml.getErrMessage().equals("")) {
                System.out.println(datatoxml.getErrMessage());
                return null;
            }
            boolean check = datatoxml.setData("res_cont_num", result);
            if( check == false ) {
                System.out.println(datatoxml.getErrMessage());
                return null;
            }
            check = datatoxml.setData("res_info_code", responseResult );
            if( check == false ) {
                System.out.println(datatoxml.getErrMessage());
                return null;
            }
            // Only codes "SA" and "00" count as acceptance; any other code, including an empty
            // one, gets the reject type name.
            if(responseResult.equals("SA") || responseResult.equals("00")){
                check = datatoxml.setData("res_info_typename", "시스템수용" );
                if( check == false ) {
                    System.out.println(datatoxml.getErrMessage());
                    return null;
                }
            }else{
                check = datatoxml.setData("res_info_typename", "시스템거부" );
                if( check == false ) {
                    System.out.println(datatoxml.getErrMessage());
                    return null;
                }
            }
            check = datatoxml.setData("res_info_result", message );
            if( check == false ) {
                System.out.println(datatoxml.getErrMessage());
                return null;
            }
            resultXml = datatoxml.getxmlData();
            return resultXml;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * For an accept code, copies the code, text and type name out of the partner's reply into a
     * new response; for any other code it builds the reply from the given values through
     * sendAckReturn.
     */
    public  String sendReturn(String ServletName, String confDir, String result,
            String responseResult, String message, String respondString) throws Exception{
        System.out.println(ServletName+" sendReturn Start ==========");
        String resultXml = "";
        String resContent = "" ;
        String resName = "" ;
        String resText = "" ;
        try{
            if(responseResult.equals("SA") || responseResult.equals("00")){
                // The reply is read through the get_Response.txt mapping; missing fields come back
                // as whatever getData returns and are copied as-is.
                XmlToData xmltodata = new XmlToData(confDir+"get_Response.txt",respondString);
                resContent = xmltodata.getData("res_info_code");
                resText = xmltodata.getData("res_info_result");
                resName = xmltodata.getData("res_info_typename");
            }else{ //거부: 결과 코드와 메시지로 응답서를 만든다
                return sendAckReturn(confDir, result, responseResult, message);
            }
            System.out.println(ServletName+" resContent====>"+resContent);
            System.out.println(ServletName+" resName====>"+resName);
            System.out.println(ServletName+" resText====>"+resText);
            DataToXml datatoxml = new DataToXml(confDir+"set_Response.txt",confDir+"temp_Response.xml");
            
            if ( !datatoxml.getErrMessage().equals("")) {
                System.out.println(datatoxml.getErrMessage());
                return null;
            }
            
            System.out.println(ServletName+" responseResult====>"+responseResult);
            boolean check = false;
            // This test is always true when reached, because reject codes already returned above.
            // res_cont_num is not set on this path, so result is unused here.
            if(responseResult.equals("SA") || responseResult.equals("00")){ //대리수신
                check = datatoxml.setData("res_info_code", resContent );
                if( check == false ) {
                    System.out.println(datatoxml.getErrMessage());
                    return null;
                }
                check = datatoxml.setData("res_info_result", resText );
                if( check == false ) {
                    System.out.println(datatoxml.getErrMessage());
                    return null;
                }
                check = datatoxml.setData("res_info_typename", resName );
                if( check == false ) {
                    System.out.println(datatoxml.getErrMessage());
                    return null;
                }
            }
            resultXml = datatoxml.getxmlData();
            System.out.println(ServletName+" 응답서 XML====>"+resultXml);
            System.out.println(ServletName+" sendReturn End ==========");
            return resultXml;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }
    
    
    /**
     * Builds the same response as revReturn: result number, code, accept or reject type name for
     * "SA"/"00" against all other codes, and message, with null on the first field that fails.
     */
    public  String sendAckReturn(String confDir, String result,
            String responseResult, String message) throws Exception{
        String resultXml = "";
        try{
            DataToXml datatoxml = new DataToXml(confDir+"set_Response.txt",confDir+"temp_Response.xml");
            
            if ( !datatoxml.getErrMessage().equals("")) {
                System.out.println(datatoxml.getErrMessage());
                return null;
            }
            boolean check = datatoxml.setData("res_cont_num", result);
            if( check == false ) {
                System.out.println(datatoxml.getErrMessage());
                return null;
            }
            check = datatoxml.setData("res_info_code", responseResult );
            if( check == false ) {
                System.out.println(datatoxml.getErrMessage());
                return null;
            }
            if(responseResult.equals("SA") || responseResult.equals("00")){
                check = datatoxml.setData("res_info_typename", "시스템수용" );
                if( check == false ) {
                    System.out.println(datatoxml.getErrMessage());
                    return null;
                }
            }else{
                check = datatoxml.setData("res_info_typename", "시스템거부" );
                if( check == false ) {
                    System.out.println(datatoxml.getErrMessage());
                    return null;
                }
            }
            check = datatoxml.setData("res_info_result", message );
            if( check == false ) {
                System.out.println(datatoxml.getErrMessage());
                return null;
            }
            resultXml = datatoxml.getxmlData();
            return resultXml;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }
    
}
