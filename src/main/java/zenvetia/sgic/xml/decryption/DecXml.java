/*
 * Decrypts an XML document whose root is xenc:EncryptedData, read from a file or given as a
 * string, by running SAXPath with the caller's private key bytes, password and user DN. It returns
 * the result with a fresh XML declaration. A null return means the content handler reported
 * failure or the output still contains EncryptedData; exceptions are logged and rethrown. Logging
 * settings come from XmlSecu by log number, and the private log helpers open and close the .out or
 * .err file for every message. Encodings default to EUC-KR and are copied from XmlSecu only by the
 * two-argument constructor.
 */
package zenvetia.sgic.xml.decryption;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import zenvetia.sgic.log.LogWriter;
import zenvetia.sgic.xml.transform.xpath.SAXPath;
import zenvetia.sgic.xml.util.XmlSecu;
import zenvetia.sgic.xml.util.XmlUtil;

/**
 * 암호화된 XML 문서를 복호화하기 위한 클래스
 * DecXml 클래스는 XML 문서 복호화를 위한 메소드를 제공합니다.
 */

public class DecXml {
    //////////////// declare ///////////////

    private String KeyValue = "";
    private String DataValue = "";
    private String XMLSource = "";
    private StringBuffer sb = new StringBuffer();
    /**
     * Overwritten from the content handler on every call; false makes the decrypt methods return
     * null.
     */
    private boolean chkDecFlag = true;
    /**
     * The last key and password stay on the instance after each call.
     */
    private byte[] bytekey = null;
    private String passwd = "";
    private PrintWriter outLog;
    private PrintWriter errLog;
    /**
     * Set by initLog from XmlSecu; bOut gates log and slog, and bErr gates errlog(String) and the
     * stack trace in errlog(Throwable, String).
     */
    private boolean bOut, bErr;
    /**
     * Holds XmlSecu's directory path during initLog, then the base file name to which .out or .err
     * is appended.
     */
    private String logFilePath = null;
    private XmlSecu XmlSecu = null;
    private String userDN = "";
    /**
     * enc_encoding goes to SAXPath, encdeclaration_encoding into the declarations added to input
     * and output, and file_encoding to LogWriter; sign_encoding is only copied in this class.
     */
    public String enc_encoding = "EUC-KR";
    public String encdeclaration_encoding = "EUC-KR";
    public String sign_encoding = "EUC-KR";
    public String file_encoding = "EUC-KR";
    /**
     * Forwarded to each new SAXPath through its isIv method.
     */
    private boolean isIv = false;
    /**
     * 해당 클래스의 생성자로서 인자로 zenvetia.sgic.xml.util.XmlSecu 객체를 받아들입니다.
     *
     * @param secu zenvetia.sgic.xml.util.XmlSecu 클래스
     * @exception Exception
     */
    public DecXml(XmlSecu secu) throws Exception {
        // Exceptions, including those from initLog, are printed and not rethrown, so the object
        // can exist with its logging fields unset.
        try {
            this.XmlSecu = secu;
            initLog(secu.getLogNO());
        } catch (Exception e) {
            System.out.println("zenvetia.xml.decryption.DecXML\n");
            e.printStackTrace();
        }
    }

    /**
     * 해당 클래스의 생성자로서 인자로 zenvetia.sgic.xml.util.XmlSecu 객체와 사용자 DN 값을 받아들입니다.
     *
     * @param secu zenvetia.sgic.xml.util.XmlSecu 클래스
     * @param DN
     * @exception Exception
     */
    public DecXml(XmlSecu secu, String DN) throws Exception {
        try {
            this.XmlSecu = secu;
            this.userDN = DN;

            this.enc_encoding = secu.enc_encoding;
            this.encdeclaration_encoding = secu.encdeclaration_encoding;
            this.sign_encoding = secu.sign_encoding;
            this.file_encoding = secu.file_encoding;
            initLog(secu.getLogNO());
        } catch (Exception e) {
            System.out.println("zenvetia.xml.decryption.DecXML\n");
            e.printStackTrace();
        }
    }

    /**
     * Takes effect at the next DecXmlFile or DecXmlData call, when it is passed to that call's new
     * SAXPath.
     */
    public void isIv(boolean isIv) {
        this.isIv = isIv;
    }

    /**
     * Strips the last nine characters of the path to get its parent and creates that with mkdir,
     * then the full path, one level each; for example /logs/abcdefghi gives /logs/. A path shorter
     * than nine characters throws, which the constructors catch.
     */
    private void initLog(int logNo) {
        logFilePath = XmlSecu.getLogFilePath(logNo);
        bOut = XmlSecu.getOutFlag(logNo);
        bErr = XmlSecu.getErrFlag(logNo);
        File fileLoc = new File(logFilePath.substring(0, logFilePath.length() - 9));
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
     * Opens the .out file in append mode for each message and closes it in finally; nothing
     * happens when bOut is false.
     */
    private void log(String msg) {
        if (bOut) {
            try {
                outLog = new PrintWriter(
                        new FileWriter(logFilePath + ".out", true),
                        true);
                outLog.println("[" + new Date() + "] " + msg);
            } catch (IOException ioe) {
                System.err.println("Can't open the log file: " + logFilePath);
                outLog = new PrintWriter(new StringWriter());
            } finally {
                // When opening fails, the fallback writer is an in-memory one, so closing it here
                // leaves System.err open.
                outLog.close();
            }
        }
    }

    /**
     * Identical to log: same .out file and same bOut gate.
     */
    private void slog(String msg) {
        if (bOut) {
            try {
                outLog = new PrintWriter(
                        new FileWriter(logFilePath + ".out", true),
                        true);
                outLog.println("[" + new Date() + "] " + msg);
            } catch (IOException ioe) {
                System.err.println("Can't open the log file: " + logFilePath);
                outLog = new PrintWriter(new StringWriter());
            } finally {
                outLog.close();
            }
        }
    }

    /**
     * Same pattern for the .err file, gated by bErr.
     */
    private void errlog(String msg) {
        if (bErr) {
            try {
                errLog = new PrintWriter(
                        new FileWriter(logFilePath + ".err", true),
                        true);
                errLog.println("[" + new Date() + "] " + msg);
            } catch (IOException ioe) {
                System.err.println("Can't open the log file: " + logFilePath);
                errLog = new PrintWriter(new StringWriter());
            } finally {
                errLog.close();
            }
        }
    }

    /**
     * Opens the .err file and writes the message line even when bErr is false; only the stack
     * trace depends on bErr, and a null Throwable writes the line alone.
     */
    private void errlog(Throwable e, String msg) {
        try {
            errLog = new PrintWriter(
                    new FileWriter(logFilePath + ".err", true),
                    true);
            if (e == null) {
                errLog.println("[" + new Date() + "] Error-zenvetia.xml.decryption.DecXML " + msg);
            } else {
                errLog.println("[" + new Date() + "] Error-zenvetia.xml.decryption.DecXML " + msg);
                if (bErr)
                    e.printStackTrace(errLog);
            }
        } catch (IOException ioe) {
            System.err.println("Can't open the log file: " + logFilePath);
            errLog = new PrintWriter(new StringWriter());
        } finally {
            errLog.close();
        }
    }

    /**
     * DecXML Class의 DecXmlFile(String, byte[], String) 함수는 암호화된 XML 문서 파일을
     * 복호화하여 XML 선언을 붙인 문자열로 반환합니다.
     *
     * @param xmlPath 암호화된 XML 문서 파일
     * @param bytekey 개인키 값
     * @param passwd 개인키 비밀번호
     * @return 복호화된 XML 문자열, 복호화에 실패하면 null
     * @exception Exception
     */
    public String DecXmlFile(String xmlPath, byte[] bytekey, String passwd) throws Exception {
        // This trace goes through LogWriter to the .out file whatever bOut is, each entry getting
        // a date prefix from filewrite; the key is masked.
        LogWriter outlogwriter = new LogWriter(logFilePath + ".out");
        LogWriter errlogwriter = null;

        try {
            outlogwriter.filewrite("zenvetia.xml.decryption.DecXML Class\n", file_encoding);
            outlogwriter.filewrite("DecXmlFile() function\n", file_encoding);
            outlogwriter.filewrite("Input parameter\n", file_encoding);
            outlogwriter.filewrite("xmlPath: [" + xmlPath + "]\n", file_encoding);
            outlogwriter.filewrite("prikey PEM Type: [********]\n", file_encoding);

            this.bytekey = bytekey;
            this.passwd = passwd;

            // A new SAXPath per call, decoding with enc_encoding, so no parse state carries over
            // between calls.
            SAXPath saxpath = new SAXPath(enc_encoding);
            saxpath.isIv(isIv);
            // 기본 Root Element인 xenc:EncryptedData
            try {
                saxpath.setROOT("xenc:EncryptedData");
                // Results are read back from saxpath.contentHandler after the parse.
                saxpath.xmlParsing(xmlPath, bytekey, passwd, userDN);
                XMLSource = saxpath.contentHandler.getDecData();
                chkDecFlag = saxpath.contentHandler.getDecflag();
            } catch (Exception e) {
                String temperrorMessage = "zenvetia.xml.decryption.DecXML of " +
                        "DecXmlFile() of SearchGubun Exception(FileBase) " +
                        "input : (xmlPath [" + xmlPath + "])" ;
                log(temperrorMessage); errlog(temperrorMessage);
                errlog(e.getMessage()); errlog(e, "zenvetia.xml.decryption.DecXML of " +
                        "DecXmlFile() of SearchGubun Exception(FileBase)");
                // Rethrown into the outer catch below, which logs the same failure again before
                // rethrowing it.
                throw e;
            }

            // A failure reported by the handler ends in null and is logged only to the .err file.
            if (chkDecFlag == false) {
                errlog("DecXML of SearchGubun Error(FileBase) : decryption failed!");
                return null;
            }

            // Output that still contains the text EncryptedData anywhere, even inside content,
            // counts as failed decryption and yields null.
            if (XMLSource.indexOf("EncryptedData") > -1) {
                String temperrorMessage = "zenvetia.xml.decryption.DecXML of " +
                        "DecXmlFile() of SearchGubun Error(MemoryBase) : decryption failed! " +
                        "input : (xmlPath [" + xmlPath + "])";
                log(temperrorMessage);
                errlog(temperrorMessage);
                return null;
            }

            // Prepends a declaration naming encdeclaration_encoding; the text itself is not
            // re-encoded here.
            XMLSource = "<?xml version=\"1.0\" encoding=\""+encdeclaration_encoding+"\"?>\n" + XMLSource;

            return XMLSource;
        } catch (Exception e) {
            // Every exception ends here: it is logged with a masked summary of the input and
            // rethrown; if logging itself throws, that exception is rethrown instead.
            String temperrorMessage = "zenvetia.xml.decryption.DecXML of " +
                    "DecXmlFile() of SearchGubun Error(FileBase)-->" + e.toString();
            log(temperrorMessage); errlog(temperrorMessage);
            try {
                temperrorMessage = "zenvetia.xml.decryption.DecXML of " +
                        "DecXmlFile() of SearchGubun(FileBase)input parameter\n" +
                        "------------------------------------------------------------------------------\n" +
                        " xmlPath : [" + xmlPath + "]\n " +
                        "key PEM : \n[********" +
                        "]\n -----------------------------------------------------------------------------";
                // With a null Throwable, errlog writes only the message line.
                log(temperrorMessage); errlog(null, temperrorMessage);
            } catch(Exception se) {
                temperrorMessage = "zenvetia.xml.decryption.DecXML of DecXmlFile() of SearchGubun Error(FileBase)" +
                        "input parameter\n" +
                        "------------------------------------------------------------------------------\n" +
                        " xmlPath : [" + xmlPath + "]\n" +
                        " key PEM : \n[********" +
                        "]\n -----------------------------------------------------------------------------";
                log(temperrorMessage); errlog(se, temperrorMessage);
                throw se;
            }
            temperrorMessage = "zenvetia.xml.decryption.DecXML of DecXmlFile() of SearchGubun Error(FileBase)" +
                    "input parameter\n" +
                    "------------------------------------------------------------------------------\n" +
                    " xmlPath : [" + xmlPath + "]\n" +
                    " key PEM : \n[********" +
                    "]\n -----------------------------------------------------------------------------";
            log(temperrorMessage); errlog(e, temperrorMessage);
            throw e;
        } finally {
            // Closes the LogWriter's stream; each filewrite has already closed the one it opened.
            outlogwriter.close();
            if (errlogwriter != null) errlogwriter.close();
        }
    }

    /**
     * DecXML Class의 DecXmlData(String, byte[], String) 함수는 암호화된 XML 데이터를
     * 복호화하여 XML 선언을 붙인 문자열로 반환합니다.
     *
     * @param xmlData 암호화된 XML 데이터(String)
     * @param bytekey 개인키 값
     * @param passwd 개인키 비밀번호
     * @return 복호화된 XML 문자열, 복호화에 실패하면 null
     * @exception Exception
     */
    public String DecXmlData(String xmlData, byte[] bytekey, String passwd) throws Exception {
        try {
            // Logs the whole encrypted input to .out when bOut is set; only the key is masked.
            log("zenvetia.xml.decryption.DecXML of DecXmlData() of SearchGubun(MemoryBase)" +
                    "input parameter\n" +
                    "------------------------------------------------------------------------------\n" +
                    " xmlData : [" + xmlData + "]\n " +
                    "key PEM : \n[********" +
                    "]\n------------------------------------------------------------------------------");

            this.bytekey = bytekey;
            this.passwd = passwd;
            
            // XML 선언이 없으면 추가
            if (!XmlUtil.hasDeclaration(xmlData))
                xmlData = "<?xml version=\"1.0\" encoding=\""+encdeclaration_encoding+"\"?>\n" + xmlData;

            SAXPath saxpath = new SAXPath(enc_encoding);
            saxpath.isIv(isIv);
            // 기본 Root Element인 xenc:EncryptedData
            try {
                saxpath.setROOT("xenc:EncryptedData");
                // The string counterpart of the file parse in DecXmlFile.
                saxpath.xmlDataParsing(xmlData, bytekey, passwd, userDN);
                XMLSource = saxpath.contentHandler.getDecData();
                chkDecFlag = saxpath.contentHandler.getDecflag();
            } catch (Exception e) {
                String temperrorMessage = "zenvetia.xml.decryption.DecXML of " +
                        "DecXmlData() of SearchGubun Exception(FileBase) " +
                        "input : (xmlPath [" + xmlData + "])";
                log(temperrorMessage); errlog(temperrorMessage);
                errlog(e.getMessage()); errlog(e, "zenvetia.xml.decryption.DecXML of " +
                        "DecXmlData() of SearchGubun Exception(FileBase)");
                throw e;
            }

            // Unlike the file method, this failure is logged to both .out and .err.
            if (chkDecFlag == false) {
                String temperrorMessage = "zenvetia.xml.decryption.DecXML of " +
                        "DecXmlData() of SearchGubun Error(MemoryBase) : decryption failed! " +
                        "input : (xmlPath [" + xmlData + "])";
                log(temperrorMessage); errlog(temperrorMessage);
                return null;
                }

            if (XMLSource.indexOf("EncryptedData") > -1) {
                String temperrorMessage = "zenvetia.xml.decryption.DecXML of " +
                        "DecXmlData() of SearchGubun Error(MemoryBase) : decryption failed! " +
                        "input : (xmlPath [" + xmlData + "])";
                log(temperrorMessage); errlog(temperrorMessage);
                return null;
            }

            // Same declaration as in DecXmlFile except for a space before ?>.
            XMLSource = "<?xml version=\"1.0\" encoding=\""+encdeclaration_encoding+"\" ?>\n" + XMLSource;

            return XMLSource;
        } catch (Exception e) {
            // Handles every exception as DecXmlFile does but logs the full input data; there is no
            // finally, as this method opens no LogWriter.
            String temperrorMessage = "zenvetia.xml.decryption.DecXML of " +
                    "DecXmlData() of SearchGubun(MemoryBase) : decryption failed! " +
                    "input : (xmlPath [" + xmlData + "]) Error[ " + e.toString() + " ]";
            log(temperrorMessage);  errlog(temperrorMessage);
            try {
                temperrorMessage = "zenvetia.xml.decryption.DecXML of " +
                        "DecXmlData() SearchGubun(MemoryBase)input parameter\n" +
                        "------------------------------------------------------------------------------\n" +
                        " xmlData : [" + xmlData + "]\n " +
                        "key PEM : \n[********" +
                        "]\n------------------------------------------------------------------------------";
                log(temperrorMessage); errlog(null, temperrorMessage);
            } catch(Exception se) {
                temperrorMessage = "zenvetia.xml.decryption.DecXML of " +
                        "DecXmlData() of SearchGubun(MemoryBase) : decryption failed! " +
                        "input : (xmlPath [" + xmlData + "]) Error[ " + se.toString() + " ]";
                log(temperrorMessage); errlog(temperrorMessage);
                // If logging the input fails, this logging exception is rethrown in place of the
                // original one.
                throw se;
            }
            temperrorMessage = "zenvetia.xml.decryption.DecXML of DecXmlData() of SearchGubun(MemoryBase) Error : " +
                    "XMLData[ " + xmlData + " ]";
            log(temperrorMessage); errlog(e, temperrorMessage);
            throw e;
        }
    }
}
