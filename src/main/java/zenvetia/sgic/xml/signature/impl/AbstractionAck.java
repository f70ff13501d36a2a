package zenvetia.sgic.xml.signature.impl;

import java.util.ArrayList;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

import zenvetia.crypto.util.FileUtil;
import zenvetia.sgic.xml.util.XmlSecu;
import zenvetia.sgic.xml.util.XmlUtil;

/**
 * <code>org.apache.xerces.parsers.SAXParser</code> Parser를 이용하여
 * 전자서명 검증을 위해 내부적으로 값을 추출한다. XML 정보를 Parsing할 때,
 * Namespace는 고려하지 않는다.
 */

public class AbstractionAck
{
	private XmlSecu XmlSecu = null;
	// Logging 관련
	private java.io.PrintWriter outLog;
	private java.io.PrintWriter errLog;
    private boolean bOut;
    private boolean bErr;
    private String logFilePath = null;
    
//	 필요한 파라미터 
	private ArrayList referenceList = new ArrayList();
	private ArrayList referenceListType = new ArrayList();
	private ArrayList referenceDigest = new ArrayList();
	private ArrayList referenceDigestMethod = new ArrayList();
	private ArrayList transformList = new ArrayList();
	private ArrayList transElementList = new ArrayList();
	private String CanonicalAlgorithm = null;
	private String SignatureAlgorithm = null;
	private String SignatureValue = "";
	private String X509CertString = "";
	private String SignedData = "";
	private String SourceXml = "";

	// Encoding 
	public String enc_encoding = "EUC-KR";
	public String encdeclaration_encoding = "EUC-KR";

	public String sign_encoding = "EUC-KR";
	public String file_encoding = "EUC-KR";

	/**
     * Default parser name.
     */
    protected static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";

    /**
     * Namespaces feature id (http://xml.org/sax/features/namespaces).
     */
    protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";

    /**
     * Default namespaces support (false).
     */
    protected static final boolean DEFAULT_NAMESPACES = false;

    protected Locator fLocator;
    protected boolean fXML11;
    protected boolean fInCDATA;
	
    /**
	 * 生成者
	 * @param xmlSecu XmlSecu 客体
	 * @exception Exception
	 */
    
    public AbstractionAck(XmlSecu xmlSecu) throws Exception
    {
        try
        {
        	// property設定 
        	XmlSecu = xmlSecu;
            // The encodings are copied once, so changes made to the XmlSecu object after
            // construction are not seen here.
            enc_encoding = xmlSecu.enc_encoding;
            encdeclaration_encoding = xmlSecu.encdeclaration_encoding;

        	sign_encoding = xmlSecu.sign_encoding;
        	file_encoding = xmlSecu.file_encoding;

        	// log FLAG설정 
        	initLog(XmlSecu.getLogNO());
        }
        catch (Exception e)
        {
            // Construction errors are logged and swallowed, so a caller can get an instance whose
            // log flags and path were never set.
            errlog(e, "zenvetia.xml.signature.impl.AbstractionSign Exception");
        }
    }

    /**
     * 
     * Callback Class  中에서 利用되는 Log file 관련 control 를 提供한다.
     * 
     * @param logNo
     *            logNo 값
     * 
     */
    private void initLog(int logNo)
    {
        // Log 위치 설정
        logFilePath = XmlSecu.getLogFilePath(logNo);
        
        //Log flag 설정
        bOut = XmlSecu.getOutFlag(logNo);
        // Drops the last 9 characters of the log path to get the parent directory, so the path
        // must be at least 9 characters long; both directories are created with mkdir, not mkdirs,
        // so a missing grandparent is not created.
        bErr = XmlSecu.getErrFlag(logNo);

        java.io.File fileLoc;
        fileLoc = new java.io.File(logFilePath.substring(0, logFilePath.length() - 9));
        if (!fileLoc.exists())
            fileLoc.mkdir();
        fileLoc = new java.io.File(logFilePath);
        if (!fileLoc.exists())
            fileLoc.mkdir();
        // The directory path is replaced by the log file name; the ".out" and ".err" suffixes are
        // appended later in log, slog and errlog.
        logFilePath = XmlSecu.getLogFileName(logNo);
    }

	 /**
     * Standard output 방향이 log에 出力する ，一回open, write, close
     * 
     * @param msg
     *            logging 할  message
     */
	private void log(String msg)
	{
		if (bOut)
		{
			try
			{
				// The file is opened in append mode for each message and closed right after, so
				// each call costs one open and one close.
				outLog = new java.io.PrintWriter(
						new java.io.FileWriter(logFilePath + ".out", true),
						true);
				// Re-decodes the bytes of sign_encoding with the platform default charset, so the
				// file text matches only when both are the same.
				outLog.println("[" + new java.util.Date() + "] " + new String(msg.getBytes(sign_encoding)));
			}
			catch (java.io.IOException e)
			{
				System.err.println("Can't open the log file: " + logFilePath);
				// Falls back to an in-memory writer so the finally block always has a writer to close;
				// closing it leaves System.err open.
				outLog = new java.io.PrintWriter(new java.io.StringWriter());
			}
			finally
			{
				outLog.close();
			}
		}
	}
	
	/**
     * Standard output 방향이 log에 出力する ，一回open, write, close
     * 
     * @param msg
     *            logging 할  message
     */
	private void slog(String msg)
	{
		if (bOut)
		{
			try
			{
				outLog = new java.io.PrintWriter(
						new java.io.FileWriter(logFilePath + ".out", true),
						true);
				outLog.println("[" + new java.util.Date() + "] " + new String(msg.getBytes(sign_encoding)));

            }
            catch (java.io.IOException e)
            {
                System.err.println("Can't open the log file: " + logFilePath);
                outLog = new java.io.PrintWriter(new java.io.StringWriter());
            }
            finally
            {
                outLog.close();
            }
        }
	}

    /**
     * Standard error 방향이 log에 出力する ，一回open, write, close
     * 
     * @param msg
     *            logging 할  message
     */
    private void errlog(String msg)
    {
        if (bErr)
        {
            try
            {
                errLog = new java.io.PrintWriter(new java.io.FileWriter(logFilePath + ".err", true), true);
                errLog.println("[" + new java.util.Date() + "] " + new String(msg.getBytes(sign_encoding)));
			}
			catch (java.io.IOException e)
			{
				System.err.println("Can't open the log file: " + logFilePath);
				errLog = new java.io.PrintWriter(new java.io.StringWriter());
			}
			finally
			{
				errLog.close();
			}
		}
	}
	
    /**
     * Standard error 방향이 log에 出力する ，一回open, write, close
     * 
     * @param e
     *            Exception class
     * 
     * @param msg
     *            logging 할  message
     * 
     */
    private void errlog(Throwable e, String msg)
    {
        // Unlike errlog(String), the message is written even when bErr is false; bErr only
        // controls the stack trace.
        try
        {
            errLog = new java.io.PrintWriter(new java.io.FileWriter(logFilePath + ".err", true), true);
            // Both branches write the same line; only the non-null branch can add a stack trace.
            if (e == null)
            {
                errLog.println("[" + new java.util.Date() + "]"
                        + " Error-AbstractionSign " + new String(msg.getBytes(sign_encoding)));
            }
            else
            {
                errLog.println("[" + new java.util.Date() + "]"
                        + " Error-AbstractionSign " + new String(msg.getBytes(sign_encoding)));
                if (bErr)
                    e.printStackTrace(errLog);
            }
        }
        catch (java.io.IOException ioe)
        {
            System.err.println("Can't open the log file: " + logFilePath);
            errLog = new java.io.PrintWriter(new java.io.StringWriter());
        }
        finally
        {
            errLog.close();
        }
    }
	
    /**
	 * xmlFile 에서 驗證하는 경우
	 * @param xmlFile path, filename
     * @return 값이 正常적으로 input 되었으면 true를 返還する, 그렇지 않은 경우 Exception發生
     * @exception SAXException 
     */
    public boolean VrfInfoSignFile(String xmlFile) throws SAXException
    {
        try
        {
        	XMLReader parser = null;

        	parser  = new SAXParser();
            // Namespaces stay off, so qualified names reach the handler with their prefixes and
            // SAXHandler strips them itself.
            parser.setFeature("http://xml.org/sax/features/namespaces", false);
            parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
            // 외부 entity / 외부 DTD 는 읽지 않는다
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());

            SAXHandler hb = new SAXHandler(this);
            parser.setContentHandler(hb);
            // The error handler turns recoverable errors and warnings into failures, so any such
            // problem aborts the parse.
            parser.setErrorHandler(new MyErrorHandler());

            // The whole file is read into memory before parsing, and the parser detects the
            // encoding from the bytes and declaration.
            java.io.ByteArrayInputStream DataString = new java.io.ByteArrayInputStream(FileUtil.readBytesFromFileName(xmlFile));     
            java.io.InputStream InputDataString = DataString;
            org.xml.sax.InputSource IpuntDataSource = new org.xml.sax.InputSource(InputDataString);

            parser.parse(IpuntDataSource);
            
            showParamValue();

            return true;

        }
        catch (SAXException sax)
        {
        	String temperrorMessage = "zenvetia.xml.signature.impl.AbstractionSign of VrfInfoSignFile SAXException ["
                    + sax.toString() + "] xmlFile [" + xmlFile + "]";
            log(temperrorMessage);
            errlog(sax, temperrorMessage);
            // Parse failures are rethrown wrapped in a new SAXException; other failures become a
            // RuntimeException with only the message.
            throw new SAXException(sax);
        }
        catch (Exception e)
        {
        	String temperrorMessage = "zenvetia.xml.signature.impl.AbstractionSign of VrfInfoSignFile Exception ["
                    + e.toString() + "] xmlFile [" + xmlFile + "]";
            log(temperrorMessage);
            errlog(e, temperrorMessage);
            // The original exception is not kept as the cause, so its stack trace is only in the
            // .err log.
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
	 * xmlData 에서 驗證하는 경우
	 * @param xmlData XML Data
     * @return 값이 正常적으로 input 되었으면 true를 返還する, 그렇지 않은 경우 Exception發生
     * @exception SAXException 
     */
    public boolean VrfInfoSignData(String xmlData) throws SAXException
    {
        try
        {
        	XMLReader parser = null;

        	parser  = new SAXParser();
        	parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
            parser.setFeature("http://xml.org/sax/features/namespaces", false);
            parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
            // 외부 entity / 외부 DTD 는 읽지 않는다
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            SAXHandler hb = new SAXHandler(this);
			parser.setContentHandler(hb);
			parser.setErrorHandler(new MyErrorHandler());

			java.io.ByteArrayInputStream DataString = null;
			// The bytes are made in sign_encoding, the encoding the declaration names.
			DataString = new java.io.ByteArrayInputStream(xmlData.getBytes(sign_encoding));
			java.io.InputStream InputDataString = DataString;
			org.xml.sax.InputSource IpuntDataSource = new org.xml.sax.InputSource(InputDataString);

			parser.parse(IpuntDataSource);
            
            showParamValue();

            return true;

        }
        catch (SAXException sax)
        {
        	String temperrorMessage = "zenvetia.xml.signature.impl.AbstractionSign of VrfInfoSignData SAXException ["
                    + sax.toString() + "] xmlData [" + xmlData + "]";
            log(temperrorMessage);
            // This path uses errlog(String), which writes only when bErr is set and never writes a
            // stack trace.
            errlog(temperrorMessage);
            throw new SAXException(sax);
        }
        catch (Exception e)
        {
        	String temperrorMessage = "zenvetia.xml.signature.impl.AbstractionSign of VrfInfoSignData Exception ["
                    + e.toString() + "] xmlData [" + xmlData + "]";
            log(temperrorMessage);
            errlog(temperrorMessage);
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Called after every successful parse; it does nothing, so the parse results are the object's
     * state.
     */
    private void showParamValue()
    {
    }
    
    // * ↓ get method

    public java.util.ArrayList getReferenceList()
    {
        return referenceList;
    }

    public java.util.ArrayList getReferenceListType()
    {
        return referenceListType;
    }
    
    public java.util.ArrayList getTramsformList()
    {
        return transformList;
    }

    public java.util.ArrayList getreferenceDigest()
    {
        return referenceDigest;
    }

    public java.util.ArrayList getreferenceDigestMethod()
    {
        return referenceDigestMethod;
    }

    public String getCanonicalAlgorithm()
    {
    	return CanonicalAlgorithm;
    }

    public String getSignatureAlgorithm()
    {
    	return SignatureAlgorithm;
    }

    public String getSignatureValue()
    {
    	return SignatureValue;
    }
    
	/**
	 * X.509 인증서를 Base64 Self-Defined로 返還する
	 * 
	 * @return X.509 인증서를 Base64 Self-Defined format
	 */
    public String getX509CertString()
    {
        // Wraps the collected Base64 text in PEM markers; with no X509Certificate element the
        // result is the markers around an empty line.
        return "-----BEGIN CERTIFICATE-----\n" + X509CertString + "\n-----END CERTIFICATE-----\n";
    }

    public String getSignedData()
    {
    	return SignedData;
    }

    public String getSourceXml()
    {
    	return SourceXml;
    }

    /**
     * Only fatalError keeps DefaultHandler's behavior; error and warning are rethrown here as
     * well, so the parser never recovers.
     */
    static class MyErrorHandler extends org.xml.sax.helpers.DefaultHandler
    {
        public void error(SAXParseException e) throws SAXParseException
        {
            throw e;
        }
        
        public void warning(SAXParseException err) throws SAXParseException
        {
            throw err;
        }
    }

    /**
     * <code>SAXParser</code> 이벤트를 受け取る
     *                                  <b>< 보기 ></b> 
     *                                  <ul>
     *                                  <li>Document <i>
     *                                          (시작/종료 event를 順次 呼び出す)</i></li>
     *                                  <li>Element <i>(성분의始作/종료의 event를 順次 呼び出す)</i></li>
     *                                  <li>Character data <i>
     *                                          (Document 성분의 알파벳 資料를 呼び出す)</i></li>
     *                                  </ul>
     */
	protected static class SAXHandler extends org.xml.sax.helpers.DefaultHandler
	{
		private String startEle;
		private String _transformAlgorithm;
		private String _xPathValue;
		
		private boolean chkReference;
		private boolean chkSigned;
		private boolean chkSignature;
		// set when the first X509Certificate closes; the later certificates of a chain are not read
		private boolean certRead;
		
		final AbstractionAck outer;

		protected SAXHandler(AbstractionAck ack)
		{
			outer = ack;
			startEle = "";
		
			_transformAlgorithm = null;
			_xPathValue = null;
			
			chkReference = false;
			
			// Both flags are set here and never changed, so SignedData collects the whole document
			// and SourceXml stays empty.
			chkSigned = true;
			chkSignature = true;
		}

        //
        // ContentHandler の methods
        //

        /** Document Locator */
        public void setDocumentLocator(org.xml.sax.Locator locator)
        {
            outer.fLocator = locator;
        }

        /** Start document. */
        public void startDocument() throws SAXException
        {
            outer.fXML11 = false;
            outer.fInCDATA = false;
        }
        
        /** End document. */
        public void endDocument() throws SAXException
        {
        }
			
					
		/**
		 * NODE의 始作部分에서 署名 관련 attribute 값을 取得한다
		 * 
		 * @param String - uri Namespace。 Namespace處理がされない場合、 (" ")を返還する
		 * @param String - local Namespace地域の问题。 Namespace處理がされない場合、 (" ")を返還する
		 * @param String - qName FQN（Fully Qualified Name）  T.C 자체qualified name
		 * @param Attributes - 現在, NODE에set された attribute 遺産
		 */
		public void startElement(
			String uri,
			String local,
			String name,
			org.xml.sax.Attributes attrs)
			throws SAXException
		{
			// startEle keeps the last opened element and is not reset at end tags, so text after a
			// closing tag is credited to the last element opened.
			startEle = exceptString(name);
			
			if (startEle.equals("Reference"))
			{
				chkReference = true;
			}
			
			String strAttr_ = null;

			// 메인부分
			int attrCount = attrs.getLength();

			if (attrCount > 0)
			{	
				for (int i = 0; i < attrCount; i++)
				{
					if (chkSigned)
					{
						if (startEle.equals("CanonicalizationMethod"))
						{
							if (attrs.getQName(i).equals("Algorithm"))
							{
								outer.CanonicalAlgorithm = attrs.getValue(i);
							}
						}
						else if (startEle.equals("SignatureMethod"))
						{
							if (attrs.getQName(i).equals("Algorithm"))
							{
								outer.SignatureAlgorithm = attrs.getValue(i);
							}
						}
						else if (startEle.equals("Reference"))
						{
							if (attrs.getQName(i).equals("URI"))
							{
								// An empty URI is stored as two quote characters so it is not an
								// empty string in the list.
								outer.referenceList.add(attrs.getValue(i).equals("") ? "\"\"" : attrs.getValue(i));
							}
							else if (attrs.getQName(i).equals("Type"))
							{
								outer.referenceListType.add(attrs.getValue(i));
							}
						}
						else if (startEle.equals("Transform"))
						{
							if (attrs.getQName(i).equals("Algorithm"))
								_transformAlgorithm = attrs.getValue(i);
						}
						else if (startEle.equals("DigestMethod"))
						{
							if (attrs.getQName(i).equals("Algorithm"))
								outer.referenceDigestMethod.add(attrs.getValue(i));
						}
						else { /* No processing */	}
					}
				}
			}

			if (chkSigned)
			{
				// The element is rebuilt from qualified names and raw attribute values, so entity
				// escaping and attribute quoting can differ from the source bytes.
				outer.SignedData += "<" + name + attributeString(attrs) + ">";
			}
			if (!chkSignature)
			{
				outer.SourceXml += "<" + name + attributeString(attrs) + ">";
			}
		}

		private String attributeString(org.xml.sax.Attributes atts)
		{
			String strAttr_ = "";
			int attrCount = atts.getLength();
			if (attrCount > 0)
			{	
				for (int i = 0; i < attrCount; i++)
				{
					// Attribute values are put in double quotes; a double quote, & or < in a
					// value is written as an entity reference.
					strAttr_ += " "+atts.getQName(i);
					strAttr_ += "=\""+XmlUtil.attrEscape(atts.getValue(i))+"\"";
				}
				return strAttr_;
			}
			else
				return strAttr_;
		}

		/**
		 * SAXParser에서 Node의 value 取得 method
		 * 
		 * @param ch set된 값
		 * @param start 値始作NODE
		 * @param length 取得是valueのlength
		 */
		public void characters(char[] ch, int start, int length)
		{
			// SAX may split one text node into several calls, so values are appended across calls;
			// each DigestValue piece, however, is added as its own list entry.
			String strChar = String.valueOf(ch, start, length);
			if (startEle.equals("SignatureValue"))
			{
				if (strChar.trim().length() != 0)
					outer.SignatureValue += strChar;
			}
			else if (startEle.equals("X509Certificate") && !certRead)
			{
				if (strChar.trim().length() != 0)
					outer.X509CertString += strChar;
			}
			else if (startEle.equals("XPath"))
			{
				if (strChar.trim().length() != 0)
				{
					if (_xPathValue == null)
						_xPathValue = "";
					_xPathValue += strChar;
				}
			}
			else if (startEle.equals("DigestValue"))
			{
				if (strChar.trim().length() != 0)
					outer.referenceDigest.add(strChar);
			}
			else {/* No Processing */}
			
			if (chkSigned)
			{
				// Text is escaped only when the whole piece is exactly "&", "<" or ">"; mixed text
				// such as "a&b" is written unescaped.
				outer.SignedData += replChar(strChar);
			}
			if (!chkSignature)
			{
				outer.SourceXml += replChar(strChar);
			}
		}

		private String replChar(String reChar)
		{
			if (reChar.equals("&"))
				return "&amp;";
			if (reChar.equals("<"))
				return "&lt;";
			if (reChar.equals(">"))
				return "&gt;";

			return reChar;
		}

		/**
		 * Node의 종료時에 修行されるmethod。
		 * @param uri Namespace
		 * @param local Namespace地域の问题
		 * @param name FQN（Fully Qualified Name）  T.C 자체qualified name。
		 */
		public void endElement(String uri, String local, String name) throws SAXException
		{
			String endString = exceptString(name);			
			if (endString.equals("X509Certificate"))
				certRead = true;
			if (endString.equals("Transform"))
			{
				// Each Transform becomes a pair of algorithm and XPath text; either may be null if
				// the element did not supply it.
				String[] s = {_transformAlgorithm , _xPathValue};
				outer.transElementList.add(s);

				_transformAlgorithm = null;
				_xPathValue = null;
			}
			
			else if (endString.equals("Transforms"))
			{
				// A shallow copy is stored before the shared working list is cleared, so each
				// Transforms block keeps its own entries.
				outer.transformList.add(outer.transElementList.clone());
				outer.transElementList.clear();
			}
			else
			{	
				// reference tag의 종료の時 transform를 参照하였는지 freference前に参照した場合 empty ArrayList를 set 
				if (chkSigned)
				{
					if (endString.equals("Reference"))
					{
						// Pads transformList and referenceListType with empty lists or nulls so
						// index i of every list matches Reference i, even without Transforms or a
						// Type attribute.
						while (outer.referenceList.size() > outer.transformList.size())
							outer.transformList.add(new ArrayList());

						// resource type set！
						while (outer.referenceList.size() > outer.referenceListType.size())
							outer.referenceListType.add(null);
					}
				}
				else if (endString.equals("Header") && chkSignature)
				{
					while (outer.referenceList.size() > outer.transformList.size())
					{
						outer.transformList.add(new ArrayList());
					}
				}
			}

			if (chkSigned)
			{
				outer.SignedData += "</"+name+">";
			}
			if (!chkSignature)
			{
				outer.SourceXml += "</"+name+">";
			}
		}

		private String exceptString(String name)
		{
			String returnString = null;
			try
			{
				try
				{
					int indexCount = name.indexOf(":");
					// Keeps only the text after the first colon, so "ds:Reference" becomes
					// "Reference"; with no colon indexOf gives -1 and the whole name is kept.
					returnString = name.substring(indexCount + 1, name.length());
				}
				catch(Exception e)
				{
					outer.errlog(e.toString());
				}
			}
			catch(Throwable e )
			{
			}
			return returnString;
		}
	}

}
