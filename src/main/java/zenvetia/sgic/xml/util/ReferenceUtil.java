/*
 * Collects XML-signature reference entries through a fixed sequence of calls, builds ds:Reference
 * markup from them through CreateReference, and then returns that markup, writes it to a file, or
 * inserts it into a SOAP document under an XPath. It also checks the references found in signed
 * elements of an acknowledgment document. Callers add a URI with addReference, add any transforms
 * with addTransformElement, and close each group with setTransformElementFinal, optionally
 * registering CID paths or bytes. Out-of-order calls and unrecognised URIs or algorithms clear
 * boolean flags instead of throwing. Each build method pads the per-reference lists, refuses to
 * run if any flag was cleared, and resets all collected state in its finally block. Failures are
 * reported by returning false or null, storing text in errorMsg, and appending to .out and .err
 * log files that are reopened for every write.
 */
package zenvetia.sgic.xml.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xml.sax.SAXException;

import zenvetia.sgic.xml.reference.CreateReference;
import zenvetia.sgic.xml.signature.impl.AbstractionAck;
import zenvetia.sgic.xml.signature.impl.SearchSignature;

/**
 * Holds one pending set of references at a time. The builder lists fill through the add methods
 * and are emptied by clearVariable after every build. The log settings and encodings are set in
 * the constructor, and the verification methods read none of the builder state.
 */
public class ReferenceUtil
{
    /**
     * Recreated and closed on every log or slog call, so it is never held open between writes.
     */
    private PrintWriter outLog;
    /**
     * Follows the same open, write and close cycle for the .err file, and is used by both errlog
     * overloads.
     */
    private PrintWriter errLog;
    /**
     * Gates writes to the .out file, while bErr below gates the .err file. Both flags come from
     * XmlSecu for the log number chosen in initLog.
     */
    private boolean bOut;
	
    private boolean bErr;

    /**
     * Holds the log directory path from XmlSecu at first; initLog then replaces it with the log
     * file base name, to which .out or .err is appended on each write.
     */
    private String logFilePath = null;

    /**
     * Keeps the last failure message. Each failing check overwrites it and nothing resets it, so
     * after several failures getErrorMsg returns the last one logged, even after a later
     * successful call.
     */
    protected String errorMsg;
	
    /**
     * Set from every caught exception, including failures to open a log file.
     */
    protected String exceptionMsg;
	
	/**
	 * Configuration source passed to the constructor. It is also handed to every CreateReference
	 * and AbstractionAck instance created here.
	 */
	private XmlSecu XmlSecu = null;
    
    /**
     * XML declaration line prefixed to every signature fragment before verification, so each
     * fragment text begins with a declaration naming sign_encoding.
     */
    private String xmlProfession;
    
    /**
     * The four encodings start as EUC-KR and are overwritten from XmlSecu in the constructor.
     * sign_encoding is used for log text, XML loading and signature search; file_encoding is used
     * for reading and writing files.
     */
    public String enc_encoding;

    public String encdeclaration_encoding;
    
    public String sign_encoding;
    
	public String file_encoding;
    
    /**참조리스트 생성순서 체크 변수*/
    private boolean chkReferenceRule;
    
    /**참조리스트 시작 체크 변수*/
    private boolean chkReferenceStart;
    
    /**참조리스트 생성 체크 변수*/
    private boolean chkReferenceEnd;
    
    /** reference Algorithm 체크 */
    private boolean chkReferenceAlgo;
    
    /** transform Algorithm 체크 */
    private boolean chkTransformAlgo;
    
    /** CidFilePath 파일 존재 체크 */
    private boolean chkCidFilePath;
    
	/** <Reference />설정위한 ArrayList */
    private ArrayList referenceList;

	/**Cid Data 정보리스트 */
	private ArrayList referenceCid;
    
    /**transform 정보리스트 */
    private ArrayList transformList;
    
    /**transform Element 정보리스트 */
    private ArrayList transElementList; 
    
    /**<Reference/>의 Type */
    private ArrayList referenceTypeList;
    
    /**<Reference/>의 manifestList */
    private ArrayList manifestList;
    
    /**<Reference/>의 setManifestDataList */
    private ArrayList setManifestDataList;
    
    /** CidFilePath Element 정보리스트 */
    private ArrayList cidFilePath;
    
	/**
	 * Raw bytes for CID references. The string-based builders pass this list to CreateReference,
	 * while the file-based builders pass cidFilePath instead.
	 */
	private ArrayList cidFileData;
    
	/** Canonicalization Algorithm 체크*/
	private boolean chkCanonicalAlgo;
	
	/** Canonicalization Algorithm 설정값*/
	private String canonicalAlgo;
	
    /**
     * Sets every default before touching xmlsecu, so the fields hold usable values even if copying
     * from it fails. Any exception in the try block is caught and logged, so construction
     * completes with whatever state was reached by then.
     */
    public ReferenceUtil(XmlSecu xmlsecu) throws Exception
    {
    	xmlProfession = new StringBuffer("<?xml version=\"1.0\" encoding=\"").append(sign_encoding).append("\"?>\n").toString();

		enc_encoding = "EUC-KR";

		encdeclaration_encoding = "EUC-KR";

		sign_encoding = "EUC-KR";

		file_encoding = "EUC-KR";
		
		// The order-tracking flags start idle: the order rule is unbroken and no reference group
		// is open.
		chkReferenceRule = true;
		
		chkReferenceStart = false;
		
		chkReferenceEnd = false;
		
		// The validity flags start true. Only the add methods clear them, and clearVariable sets
		// them back to true after each build.
		chkReferenceAlgo = true; 
		
		chkTransformAlgo = true;
		
		chkCidFilePath = true;
		
		// Fresh, empty lists. referenceList, transformList and referenceTypeList are kept
		// index-aligned, with one slot per reference, by the padding loops in
		// setTransformElementFinal and chkTransformList.
		referenceList = new ArrayList();
		
		referenceCid = new ArrayList();
		
		transformList = new ArrayList();
		
		transElementList = new ArrayList();
		
		referenceTypeList = new ArrayList();

		manifestList = new ArrayList();

		setManifestDataList = new ArrayList();
		
		cidFilePath = new ArrayList();

		cidFileData = new ArrayList();
		
		chkCanonicalAlgo = true;
		
		canonicalAlgo = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
		
		try
		{
			XmlSecu = xmlsecu;
			
			// Overrides the EUC-KR defaults with the encodings configured in XmlSecu.
			enc_encoding = xmlsecu.enc_encoding;

			encdeclaration_encoding = xmlsecu.encdeclaration_encoding;

			sign_encoding = xmlsecu.sign_encoding;

			file_encoding = xmlsecu.file_encoding;
			
			// Rebuilt here because sign_encoding has just been replaced, so the declaration now
			// names the configured encoding.
			xmlProfession = new StringBuffer("<?xml version=\"1.0\" encoding=\"").append(sign_encoding).append("\"?>\n").toString();

			// The log paths depend on XmlSecu's log number, and logFilePath stays null until this
			// call completes.
			initLog(XmlSecu.getLogNO());
		}
		catch (Exception e)
		{
			// The exception is not rethrown, so a failed setup shows only in the error log and in
			// exceptionMsg.
			exceptionMsg = e.getMessage();

			errlog(e, "zenvetia.xml.util.XmlSignature Exception");
		}
    }

	/**
	 * Log 환경 설정값 중 초기화
	 * 
	 * @param logNo -로그순번
	 */
	private void initLog(int logNo)
	{
		// At this point logFilePath holds a directory path; it becomes the file base name at the
		// end of this method.
		logFilePath = XmlSecu.getLogFilePath(logNo);

		bOut = XmlSecu.getOutFlag(logNo);

		bErr = XmlSecu.getErrFlag(logNo);

		// Cuts the last nine characters off the path and creates that directory. mkdir makes only
		// one level, so its parent must already exist. For example, logs/abc/123456789 yields
		// logs/abc/. A path shorter than nine characters throws StringIndexOutOfBoundsException,
		// which the constructor catches.
		File fileLoc = new File(logFilePath.substring(0, logFilePath.length() - 9));

		if (!fileLoc.exists())
		{
			fileLoc.mkdir();
		}

		// Next, creates the full path itself as a directory, again one level only. Directories
		// that already exist are left as they are.
		fileLoc = new File(logFilePath);

		if (!fileLoc.exists())
		{
			fileLoc.mkdir();
		}

		// From here on logFilePath is a file base name, to which log and errlog add .out or .err.
		logFilePath = XmlSecu.getLogFileName(logNo);
	}

	/**
	 * Log Data 입력
	 * 
	 * @param msg -입력할 data
	 *            
	 * @see java.io.PrintWriter#PrintWriter(Writer, boolean)
	 * @see java.io.FileWriter#FileWriter(String, boolean)
	 * @see java.util.Date#Date
	 */
	private void log(String msg)
	{
		// Nothing is written when bOut is false.
		if (bOut)
		{
			try
			{
				// Opens the file in append mode with autoflush, and the finally block closes it.
				// Each message therefore costs one open and one close, but no handle stays open
				// between calls.
				outLog = new PrintWriter(
						new FileWriter(new StringBuffer(String.valueOf(logFilePath)).append(".out").toString(), true),
						true);

				// Each line has the form [Date.toString()] message. The message is encoded with
				// sign_encoding and the bytes are decoded again with the platform default charset.
				// An unsupported sign_encoding raises UnsupportedEncodingException, which is an
				// IOException and is handled below.
				outLog.println(new StringBuffer("[").append(new java.util.Date()).append("] ")
						.append(new String(msg.getBytes(sign_encoding))).toString());
			}
			catch (IOException e)
			{
				exceptionMsg = e.getMessage();

				System.err.println(new StringBuffer("Can't open the log file: ").append(logFilePath).toString());

				// A writer over a StringWriter gives the finally block a non-null object to close,
				// so a failed open does not throw out of logging.
				outLog = new PrintWriter(new StringWriter());
			}
			finally
			{
				outLog.close();
			}
		}
	}

	/**
	 * slog result Log Data 입력
	 * 
	 * @param msg -입력할 data
	 *            
	 * @see java.io.PrintWriter#PrintWriter(Writer, boolean)
	 * @see java.io.FileWriter#FileWriter(String, boolean)
	 * @see java.util.Date#Date
	 */
	private void slog(String msg)
	{
		// Has the same body as log: it writes to the same .out file under the same bOut gate. Each
		// public method uses it for its input trace line.
		if (bOut)
		{
			try
			{
				outLog = new PrintWriter(
						new FileWriter(new StringBuffer(String.valueOf(logFilePath)).append(".out").toString(), true),
						true);

				outLog.println(new StringBuffer("[").append(new java.util.Date()).append("] ")
						.append(new String(msg.getBytes(sign_encoding))).toString());
			}
			catch (IOException e)
			{
				exceptionMsg = e.getMessage();

				System.err.println(new StringBuffer("Can't open the log file: ").append(logFilePath).toString());

				outLog = new PrintWriter(new StringWriter());
			}
			finally
			{
				outLog.close();
			}
		}
	}
	
	/**
	 * Error Log Data 입력
	 * 
	 * @param msg -입력할 data
	 *            
	 * @see java.io.PrintWriter#PrintWriter(Writer, boolean)
	 * @see java.io.FileWriter#FileWriter(String, boolean)
	 * @see java.util.Date#Date
	 */
	private void errlog(String msg)
	{
		// Gated by bErr and written to the .err file, but otherwise uses the same open, write and
		// close cycle as log.
		if (bErr)
		{
			try
			{
				errLog = new PrintWriter(
						new FileWriter(new StringBuffer(String.valueOf(logFilePath)).append(".err").toString(), true),
						true);

				errLog.println(new StringBuffer("[").append(new java.util.Date()).append("] ")
						.append(new String(msg.getBytes(sign_encoding))).toString());
			}
			catch (IOException e)
			{
				exceptionMsg = e.getMessage();

				System.err.println(new StringBuffer("Can't open the log file: ").append(logFilePath).toString());

				errLog = new PrintWriter(new StringWriter());
			}
			finally
			{
				errLog.close();
			}
		}
	}

	/**
	 * Exception Error Log Data 입력
	 * 
	 * @param e -입력할 Error 정보 Data
	 *            
	 * @param msg -입력할 Error 정보 data
	 *            
	 * @see java.io.PrintWriter#PrintWriter(Writer, boolean)
	 * @see java.io.FileWriter#FileWriter(String, boolean)
	 * @see java.util.Date#Date
	 * @see java.lang.Throwable#printStackTrace(PrintWriter)
	 */
	private void errlog(Throwable e, String msg)
	{
		// Unlike errlog(String), this overload opens the .err file and writes the header line even
		// when bErr is false. Only the stack trace depends on bErr.
		try
		{
			errLog = new PrintWriter(
					new FileWriter(new StringBuffer(String.valueOf(logFilePath)).append(".err").toString(), true),
					true);

			// Both branches print the same header line; a non-null throwable also gets its stack
			// trace written when bErr is set.
			if (e == null)
			{
				errLog.println(new StringBuffer("[").append(new java.util.Date()).append("]").append(
						" Error-XmlSignature ").append(new String(msg.getBytes(sign_encoding))).toString());
			}
			else
			{
				errLog.println(new StringBuffer("[").append(new java.util.Date()).append("]").append(
						" Error-XmlSignature ").append(new String(msg.getBytes(sign_encoding))).toString());

				if (bErr)
				{
					e.printStackTrace(errLog);
				}
			}
		}
		catch (IOException _io)
		{
			exceptionMsg = _io.getMessage();

			System.err.println(new StringBuffer("Can't open the log file: ").append(logFilePath).toString());

			// Gives the finally block a writer to close after a failed open.
			errLog = new PrintWriter(new StringWriter());
		}
		finally
		{
			errLog.close();
		}
	}

    public String getErrorMsg()
    {
		// errorMsg is never cleared, so a caller should read this only right after a call that
		// returned false or null.
		return errorMsg;
    }
    
    /****************************************************************************
     * 
     * Reference 함수
     * 각 참조리스트 삽입 순서를 유지하기 위하여 정해진 순서로 함수를 호출하며 실행 하여야함. 
     * addReference(String uriString)          -> 참조 uriString값 설정(Must)			
     * addTransformElement(String urlstring, String elementName) -> Transform 값이 필요한 경우(Must)
	 * setTransformElementFinal()            -> TransformElement 항목의 set and 초기화 (Must) 
	 * addTransformElement(String urlstring, ArrayList xpathnode)     -> not support
     * 
     ****************************************************************************/

    /**참조XML 데이터의  URI를 추가 
	 * 
	 * @param uriString -설정할 reference 데이터 참조  {"", "#xxx", "http://", "cid:", "xpointer(/)"}
	 * 
	 * @see #chkReference(String)
	 * @see java.util.ArrayList#add(Object)
	 */
    public void addReference(String uriString)
    {
	    // Opening a new reference while the previous group is still open, with no
	    // setTransformElementFinal in between, marks the call order broken. chkReferenceEnd is
	    // reset before setTransformElementFinal returns, so in practice the open flag decides.
	    if(chkReferenceEnd || chkReferenceStart)
	    {
	        chkReferenceRule = false;
	    }
	    
	    // Every URI containing cid: is remembered in call order for the duplicate-CID check in
	    // showParamChkError.
	    if(uriString != null && uriString.indexOf("cid:") > -1)
	    {
	    	referenceCid.add(uriString);
	    }
	    
	    // A null or unrecognised URI clears chkReferenceAlgo, but the URI is still stored so list
	    // positions stay aligned. The next build then logs the problem and refuses to run.
	    if(uriString == null )
	    {
	        chkReferenceAlgo = false;
	    }
	    else
	    {
			if(!chkReference(uriString))
			{
		        chkReferenceAlgo = false;
	        }
	    }
	    // The URI is appended and the group marked open, so the transforms added next belong to
	    // this reference.
	    referenceList.add(uriString);
		chkReferenceStart = true;
    }
    
	/**reference값 Algorithm chk
	 * 
	 * @param compare_list -설정할 reference 데이터
	 * 
	 * @return 참조리스트 Algorithm chk 결과
	 * 
	 * @see java.lang.String#indexOf(String)
	 * @see java.lang.String#lastIndexOf(String)
	 */
	private boolean chkReference(String compare_list)
	{
		String list = compare_list;

		if (compare_list.equals("\"\"") || compare_list.equals("xpointer(/)"))
		{
			return true;
		}
		else if (list.startsWith("#"))
		{
			return true;
		}
		else if (compare_list.indexOf("http:") > -1 && list.lastIndexOf("#") <= -1)
		{
			return true;
		}
		else if (compare_list.indexOf("http:") > -1 && list.lastIndexOf("#") > -1)
		{
			return true;
		}
		else if(compare_list.indexOf("cid:") > -1 && compare_list.length() > 4)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**Reference Transform Algorithm & 속성 추가
	 * 
	 * @param algorithmValue -Transform 설정 속성값
	 * @param elementValue -Transform 설정 값
	 * 
	 * @see #chkTransAlgo(String)
	 * @see java.util.ArrayList#add(Object)
	 */
	public void addTransformElement(String algorithmValue, String elementValue)
	{
		// A transform added before any addReference, or after setTransformElementFinal has closed
		// the group, marks the call order broken.
		if (!chkReferenceStart)
		{
			chkReferenceRule = false;
		}

		// A null or unlisted algorithm clears chkTransformAlgo. The entry is still kept, and the
		// build rejects the whole set later.
		if (algorithmValue == null)
		{
			chkTransformAlgo = false;
		}
		else
		{
			if (!chkTransAlgo(algorithmValue))
			{
				chkTransformAlgo = false;
			}
		}

		// Stored as an {algorithm, element} pair. setTransformElementFinal later moves all pairs
		// collected so far to the current reference.
		String[] s =
		{ algorithmValue, elementValue };

		transElementList.add(s);
	}
    
	/**Reference Transform Algorithm 추가
	 * 
	 * @param algorithmValue -Transform 설정 속성값
	 * 
	 * @see #chkTransAlgo(String)
	 * @see #addTransformElement(String, String)
	 */
    public void addTransformElement(String algorithmValue)
    {
		// Runs the same order and algorithm checks that the two-argument overload repeats. The
		// flags can only move to false, so checking twice changes nothing.
		if (!chkReferenceStart)
        {
	        chkReferenceRule = false;
        }
	    
	    if (algorithmValue == null)
	    {
	        chkTransformAlgo = false;
	    }
	    else
	    {
			if (!chkTransAlgo(algorithmValue))
			{
		        chkTransformAlgo = false;
	        }
	    }
		// The element value is null for a transform that has only an algorithm.
		addTransformElement(algorithmValue, null);
    }
    
	/**Reference Transform 마지막 설정 & setting
	 * 
	 * @see java.util.ArrayList#add(Object)
	 * @see java.util.ArrayList#clone()
	 * @see java.util.ArrayList#clear()
	 */
    public void setTransformElementFinal()
    {
		// Raised only while this call runs; it is reset at the end.
		chkReferenceEnd = true;

		// Closing a group with no open reference marks the call order broken.
		if (!chkReferenceStart)
        {
	        chkReferenceRule = false;
        }

		// Pads transformList with nulls up to one less than the reference count, so the clone
		// added below lands at the index of the latest reference. Example: with 3 references and 1
		// transform list, one null is added to reach size 2, and the clone becomes entry 2.
		while (referenceList.size() > transformList.size() + 1)
		{
			transformList.add(null);
		}

		// Type slots are padded with null to match the reference count; no type value is set here.
		while (referenceList.size() > referenceTypeList.size())
		{
			referenceTypeList.add(null);
		}

		// Stores a shallow clone because transElementList is cleared and reused right after;
		// storing the list itself would empty the stored transforms. The String[] pairs are shared
		// between the two lists but are not modified afterwards.
		transformList.add((ArrayList) transElementList.clone());

		transElementList.clear();

		// Closes the group so the next addReference starts without breaking the order rule.
		chkReferenceStart = false;

        chkReferenceEnd = false;
    }

	/**Reference Transform Algorithm chk
	 * 
	 * @param transAlgo -Transform 설정 속성 문자
	 * 
	 * @return Algorithm 해당 체크결과
	 */
	private boolean chkTransAlgo(String transAlgo)
	{
		// Accepts exactly these five algorithm URIs by exact, case-sensitive comparison, so any
		// extra or trailing text fails. Both callers handle null before calling this method.
		if (transAlgo.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315"))
		{
			return true;
		}
		else if (transAlgo.equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments"))
		{
			return true;
		}
		else if (transAlgo.equals("http://www.w3.org/TR/1999/REC-xpath-19991116"))
		{
			return true;
		}
		else if (transAlgo.equals("http://www.w3.org/2000/09/xmldsig#enveloped-signature"))
		{
			return true;
		}
		else if (transAlgo.equals("http://www.w3.org/2000/09/xmldsig#base64"))
		{
			return true;
		}
		else if (transAlgo == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**Reference ACK Binary Cid_file 추가
	 * 
	 * @param cidFilePathString -Transform CID 파일명
	 * 
	 * @see XmlUtil#chkIsFile(String)
	 */
	public void addCidFilePath(String cidFilePathString) throws Exception
	{
		// A null path, or one that XmlUtil.chkIsFile rejects, clears chkCidFilePath. The path is
		// still added so that showParamChkError can name it and positions stay comparable with
		// referenceCid.
		if(cidFilePathString == null)
	    {
	        chkCidFilePath = false;
	    }
	    else
	    {
			if(!XmlUtil.chkIsFile(cidFilePathString))
			{
		        chkCidFilePath = false;
	        }
	    }
	    
	    /* cidFilePath List입력 */
	    cidFilePath.add(cidFilePathString);
	}
 
	/**Reference ACK Byte[] Data 추가
	 * 
	 * @param cidFileData -Transform CID byte[] Data
	 */
	public void addCidFileData(byte cidFileData[])
	{
		// Stored without any checks. Only soapReferenceData and referenceData pass this list on.
		this.cidFileData.add(cidFileData);
	}

	/**참조리스트 수에 맞춰 transform, type 리스트를 null로 채움
	 * 
	 * @see java.util.ArrayList#add(Object)
	 */
    private void chkTransformList()
    {
		// Unlike setTransformElementFinal, this pads to the full reference count, so a reference
		// whose group was never closed still gets a null slot. Example: 2 references with 1
		// transform list get one null appended.
		while (referenceList.size() > transformList.size())
		{
			transformList.add(null);
		}

		while (referenceList.size() > referenceTypeList.size())
		{
			referenceTypeList.add(null);
		}
    }

	/** reference 속성 정보 체크 유무 체크
	 * 
	 * @return rule BOOLEAN 값 (참, 거짓)
	 * 
	 * @exception Exception 실행 과정에서 오류 발생
	 * 
	 * @see java.util.ArrayList#get(int)
	 */
	private boolean showParamChkError() throws Exception
	{
		// Every check runs even after an earlier one fails, so all problems are logged. The result
		// is false if any check failed, and errorMsg keeps the message from the last failure.
		boolean rule = true;

		// If either flag is still set, a reference was opened and never closed with
		// setTransformElementFinal.
		if (chkReferenceStart || chkReferenceEnd)
		{
			errorMsg = "addReference , setTransformElementFinal method check!";

			log(errorMsg);

			errlog(errorMsg);

			rule = false;
		}
		
		// The message reports the configured canonicalization URI together with the two accepted
		// values.
		if(!chkCanonicalAlgo)
		{
			errorMsg = new StringBuffer("not CanonicalAlgorithm check [")
			.append(canonicalAlgo).append("]\nCanonicalAlgorithm ")
			.append("[http://www.w3.org/TR/2001/REC-xml-c14n-20010315], ")
			.append("[http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments]")
			.toString();
	        
			log(errorMsg);

			errlog(errorMsg);

			rule = false;
		}

		// Cleared by any add call made out of order.
		if (!chkReferenceRule)
		{
			errorMsg = "addReference , setTransformElementFinal method check!";

			log(errorMsg);

			errlog(errorMsg);

			rule = false;
		}
        
        // Compares each pair of CID URIs; a CID used twice must map to equal paths at the same two
        // indexes in cidFilePath. Example: CIDs [cid:a, cid:b, cid:a] with paths [x, y, z] compare
        // x with z and fail. If a duplicate exists and cidFilePath lacks one of those indexes, get
        // throws IndexOutOfBoundsException, which the calling build catches.
        for (int i = 0; i < referenceCid.size() - 1; i++)
        {
	        for (int j = i + 1; j < referenceCid.size(); j++)
	        {
		        if (((String) referenceCid.get(i)).equals((String) referenceCid.get(j)))
		        {
					if(!((String) cidFilePath.get(i)).equals((String) cidFilePath.get(j)))
					{
			            errorMsg = "referenceCid is FileName check!";
		
						log(errorMsg);

						errlog(errorMsg);

			            rule = false;
					}
		        }
	        }
        }

		// Checks every stored path again only to name the bad ones in the log. The rule fails here
		// no matter how many paths are listed.
		if (!chkCidFilePath)
		{
			for (int i = 0; i < cidFilePath.size(); i++)
			{
				String cidfilepath = (String) cidFilePath.get(i);

				if (!XmlUtil.chkIsFile(cidfilepath))
				{
					errorMsg = new StringBuffer("CidFilePath file [ ").append(cidfilepath).append(
							" ] not File. check!").toString();

					log(errorMsg);

					errlog(errorMsg);
				}
			}

			rule = false;
		}
		
        // Cleared by addReference for a null or unrecognised URI.
        if(!chkReferenceAlgo)
	    {
	        errorMsg = "addReference not Algorithm check!";
		    
	        log(errorMsg);

			errlog(errorMsg);
		    
	        rule = false;
	    }
	    
        // The message lists the five transform algorithms that chkTransAlgo accepts.
        if(!chkTransformAlgo)
	    {
	        errorMsg = "addReference not Algorithm check!\naddTransformElement Algorithm [http://www.w3.org/TR/2001/REC-xml-c14n-20010315]\n[http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments]\n[http://www.w3.org/TR/1999/REC-xpath-19991116]\n[http://www.w3.org/2000/09/xmldsig#enveloped-signature]\n[http://www.w3.org/2000/09/xmldsig#base64]";
		    
	        log(errorMsg);

			errlog(errorMsg);
		    
	        rule = false;
	    }

		return rule;
	}
    
	/** Function 실행 후 Member변수 초기화 */
	private void clearVariable()
	{
		// referenceCid and the check flags are reset here too, so each build on the same instance
		// starts from a clean state.
		referenceCid.clear();
		// Reached from the finally block of every build method, so the flags are restored even
		// after a failed build.
		chkReferenceRule = true;
		chkReferenceStart = false;
		chkReferenceEnd = false;
		chkReferenceAlgo = true;
		chkTransformAlgo = true;
		chkCidFilePath = true;
		// The builders hand these lists to CreateReference. Once they are cleared, a caller must
		// add every reference, transform and CID entry again before the next build, even when the
		// last build failed.
		referenceList.clear();
		
		referenceTypeList.clear();
		
		transformList.clear();
		
		transElementList.clear();
		
		cidFilePath.clear();
		
		cidFileData.clear();
        
		manifestList.clear();
        
		setManifestDataList.clear();
	}
	
    /********************************************************************************************************
    *
    *   [Reference RefernceID 생성]
    * 
    *  public boolean soapReferenceFile(String xmlFile, String revsoapFile, String outputFile)
    *  public boolean soapReferenceFile(String xmlFile, String revsoapFile, String outputFile, String xpath_ex)
    * 
    ********************************************************************************************************/

	/**Replace String 에 있는 문자열 치환
	 * 
	 * @param data -치환할 대상 문자열
	 * @param oldChar -교체될 문자열
	 * @param newChar -교체할 문자열
	 * @return -치환한 문자열
	 * 
	 * @see java.lang.StringBuffer#replace(int, int, String)
	 */ 
	public String replace(String data, String oldChar,String newChar)
	{	    
        // A null data string throws NullPointerException here, because this line runs before the
        // try block.
        StringBuffer sf = new StringBuffer(data);
        
        try{
		    // Scans left to right, comparing the next oldChar.length() characters at each index.
		    // Near the end, substring runs past the buffer and throws
		    // StringIndexOutOfBoundsException. The empty catch absorbs it, ending the scan with
		    // the buffer as built so far.
		    for(int i = 0 ; i < sf.length() ; i++ )
		    {  
                String temp = sf.substring(i,oldChar.length()+i);
		        
		        if(temp.equals(oldChar))
		        {
			        sf.replace(i , oldChar.length()+i , newChar);
		          
		            // Moves past the inserted text; with the loop's i++, the next comparison
		            // starts one character after the end of the replacement. Example: replace("ab
		            // ab", "ab", "abX") matches at 0, then i becomes 3 and 4, matches again at 4,
		            // and returns "abX abX". Because newChar can contain oldChar, this skip stops
		            // the same text from matching again.
		            i = newChar.length()+i;
		        }     
            }
	    }catch(Exception e){}         
	 
	    return sf.toString();
	}
	
	/** <Reference /> Tag 속성(namespace 설정)
	 * 
	 * @param data -수정할 reference 문자열
	 * @param elementname -검색 값
	 * 
	 * @return reference 문자열
	 * 
	 * @see #replace(String, String, String)
	 */
	public String setxmldsignamspace(String data,String elementname)
	{
	    return replace(data,elementname , new StringBuffer(String.valueOf(elementname)).append("xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\" ").toString());
	}

	/**SOAP XML Document reference node 생성
	 * 
	 * @param xmlFile -참조할 SOAP XML 파일명
	 * @param revsoapFile -참조하는 객체의 생성할 XML 파일명
	 * @param outputFile -생성할 Reference가 설정된 XML 파일명
	 * 
	 * @return -Reference 생성유무
	 * 
	 * @see #soapReferenceFile(String, String, String, String)
	 */
	public boolean soapReferenceFile(String xmlFile, String revsoapFile, String outputFile)
	{
	    // Uses the Acknowledgment element under the SOAP header as the default insertion point.
	    return soapReferenceFile(xmlFile,revsoapFile, outputFile,"//Envelope/Header/Acknowledgment");
	}

	/**SOAP XML Document reference node 생성
	 * 
	 * @param xmlFile -참조할 SOAP XML 파일명
	 * @param revsoapFile -참조하는 객체의 생성할 XML 파일명
	 * @param outputFile -생성할 Reference가 설정된 XML 파일명
	 * @param xpath_ex -node 경로
	 * 
	 * @return -Reference 생성유무
	 * 
	 * @see CreateReference#getReferenceURI
	 * @see java.lang.String#substring(int)
	 * @see java.lang.String#indexOf(String)
	 * @see XMLNodeUtil#setEncoding(String)
	 * @see XMLNodeUtil#setValidation(boolean)
	 * @see XMLNodeUtil#load(File)
	 * @see XMLNodeUtil#appendNode(String, String)
	 * @see XMLNodeUtil#toString()
	 * @see XMLNodeUtil#close()
	 * @see XmlUtil#genFileCreate(String, String, String)
	 * @see XMLNodeUtil#XMLNodeUtil()
	 */
	public boolean soapReferenceFile(String xmlFile, String revsoapFile, String outputFile, String xpath_ex)
	{
		try
		{
			// Writes a trace line naming all three files before any check runs.
			slog(new StringBuffer("zenvetia.xml.util.").append(
					"XmlSignature of soapReferenceFile() Input Data : ").append("ack_soap filename [").append(xmlFile)
					.append("] ").append("rev soap filename [").append(revsoapFile).append("] ").append(
							"reference add filename [").append(outputFile).append("]").toString());
            
			// Pads the per-reference lists before validation so that every reference has a
			// transform slot and a type slot.
			chkTransformList();

			// Any order or algorithm problem recorded by the add methods stops the build here. The
			// finally block still clears the collected state.
			if (!showParamChkError())
			{
				errorMsg = "zenvetia.xml.util.ReferenceUtil of soapReferenceFile() Error : [wrong Param value check!]";

				log(errorMsg);

				errlog(errorMsg);

				return false;
			}

			// Both input documents must exist before anything is built.
			if (!XmlUtil.chkIsFile(xmlFile))
			{
				errorMsg = new StringBuffer(
						"zenvetia.xml.util.ReferenceUtil of soapReferenceFile() Error : xml filename [").append(xmlFile)
						.append("] not found check!").toString();

				log(errorMsg);

				errlog(errorMsg);

				return false;
			}

			if (!XmlUtil.chkIsFile(revsoapFile))
			{
				errorMsg = new StringBuffer(
						"zenvetia.xml.util.ReferenceUtil of soapReferenceFile() Error : xml filename [").append(
						revsoapFile).append("] not found check!").toString();

				log(errorMsg);

				errlog(errorMsg);

				return false;
			}

			/* Reference 생성 */
			CreateReference CReference = new CreateReference(XmlSecu);

			// The reference markup is built from revsoapFile, the document being referenced.
			// xmlFile is only the host document that receives the markup.
			String referenceString = CReference.getReferenceURI(referenceList, transformList, cidFilePath,
					referenceTypeList, manifestList, setManifestDataList, revsoapFile);

			// Adds the ds namespace declaration to each opening Reference tag, so each fragment
			// declares its prefix when it is appended on its own.
			referenceString = setxmldsignamspace(referenceString, "Reference ");

			if (referenceString == null)
			{
				errorMsg = new StringBuffer(
						"zenvetia.xml.util.ReferenceUtil of soapReferenceFile() Error : Reference create failed ")
						.append("xml filename [").append(xmlFile).append("]").toString();

				log(errorMsg);

				errlog(errorMsg);

				return false;
			}

			String addRefData = null;

			try
			{
				// Loads the host document with sign_encoding and with validation turned off.
				XMLNodeUtil mXML = new XMLNodeUtil();

				mXML.setEncoding(sign_encoding);

				mXML.setValidation(false);

				File file = new File(xmlFile);

				mXML.load(file);

				String tempreferenceString = referenceString;

				// Splits the markup after each closing </ds:Reference>, which is 15 characters
				// long, and appends each piece at xpath_ex in order. Example: <ds:Reference
				// A>..</ds:Reference><ds:Reference B>..</ds:Reference> produces two appendNode
				// calls. The second piece ends exactly at the end of the string, so it is appended
				// whole and the loop breaks. Text after the last closing tag is not appended.
				while (tempreferenceString.indexOf("</ds:Reference>") > -1)
				{
					int lastlength = tempreferenceString.length();

					if (tempreferenceString.indexOf("</ds:Reference>") + 15 == lastlength)
					{
						mXML.appendNode(xpath_ex, tempreferenceString);

						break;
					}
					else
					{
						String temp = tempreferenceString.substring(0, tempreferenceString.indexOf("</ds:Reference>") + 15);
						
						mXML.appendNode(xpath_ex, temp);
					}

					tempreferenceString = tempreferenceString.substring(tempreferenceString.indexOf("</ds:Reference>")
							+ 15);
				}

				// Serialised only after every piece has been appended; close then releases the
				// loader.
				addRefData = mXML.toString();

				mXML.close();
			}
			catch (Exception e)
			{
				// Failures while parsing the host document, resolving the XPath or appending a
				// piece all land here and end the build with false.
				errorMsg = new StringBuffer(
						"zenvetia.xml.util.ReferenceUtil of soapReferenceFile() Error : Reference create failed ")
						.append("xml filename [").append(xmlFile).append("]").toString();

				log(errorMsg);

				errlog(errorMsg);

				return false;
			}

			if (addRefData != null)
			{
				// Writes the merged document to outputFile with file_encoding. A failed write is
				// logged and falls through to the final return false.
				if (XmlUtil.genFileCreate(outputFile, addRefData, file_encoding))
				{
					return true;
				}
				else
				{
					errorMsg = new StringBuffer(
							"zenvetia.xml.util.ReferenceUtil of soapReferenceFile() Error : genFileCreate Error\n ")
							.append("zenvetia.xml.util.ReferenceUtil of soapReferenceFile() filename [").append(
									outputFile).append("] create failed").toString();

					log(errorMsg);

					errlog(errorMsg);
				}
			}
		}
		catch (SecurityException se)
		{
			// SecurityException is caught before the general handler so the log can name a
			// permission problem separately.
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of soapReferenceFile() Exception")
					.append(" : Security grant check!").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(se, "zenvetia.xml.util.ReferenceUtil of soapReferenceFile() SecurityException");

			exceptionMsg = se.getMessage();
		}
		catch (Exception e)
		{
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of soapReferenceFile() Exception ")
					.append("xml filename [").append(xmlFile).append("]").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(e, "zenvetia.xml.util.ReferenceUtil of soapReferenceFile() Exception");

			exceptionMsg = e.getMessage();
		}
		finally
		{
			// Runs on every exit, including the early returns, so the add calls must be repeated
			// before the next build on this instance.
			clearVariable();
		}

		return false;
	}
	
	 /********************************************************************************************************
     *
     *   [Reference RefernceID 생성]
     * 
     *  public boolean referenceFile(String xmlFile, String outputFile)
     * 
     ********************************************************************************************************/

	/**XML Document reference node 생성
	 * 
	 * @param xmlFile -참조할 XML 파일명
	 * @param outputFile -생성할 Reference가 설정된 XML 파일명
	 * 
	 * @return -Reference 생성유무
	 * 
	 * @see CreateReference#getReferenceURI
	 * @see java.lang.String#indexOf(String)
	 * @see XmlUtil#genFileCreate(String, String, String)
	 */
	public boolean referenceFile(String xmlFile, String outputFile)
	{
		try
		{
			slog(new StringBuffer("zenvetia.xml.util.").append(
					"XmlSignature of referenceFile() Input Data : ").append("rev soap filename [").append(xmlFile)
					.append("] ").append("outputFile [").append(outputFile).append("]").toString());

			// Pads the lists and validates the flags in the same way as soapReferenceFile.
			chkTransformList();

			if (!showParamChkError())
			{
				errorMsg = "zenvetia.xml.util.ReferenceUtil of referenceFile() Error : [wrong Param value check!]";

				log(errorMsg);

				errlog(errorMsg);

				return false;
			}

			if (!XmlUtil.chkIsFile(xmlFile))
			{
				errorMsg = new StringBuffer(
						"zenvetia.xml.util.ReferenceUtil of referenceFile() Error : xml filename [")
						.append(xmlFile).append("] not found").toString();

				log(errorMsg);

				errlog(errorMsg);

				return false;
			}

			/* Reference 생성 */
			CreateReference CReference = new CreateReference(XmlSecu);

			// Here the markup is built from xmlFile itself, and there is no host document to merge
			// it into.
			String referenceString = CReference.getReferenceURI(referenceList, transformList, cidFilePath,
					referenceTypeList, manifestList, setManifestDataList, xmlFile);

			referenceString = setxmldsignamspace(referenceString, "Reference ");

			if (referenceString == null)
			{
				errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of referenceFile() Error : ")
						.append("Reference create failed ").append("xml filename [").append(xmlFile).append("]")
						.toString();

				log(errorMsg);

				errlog(errorMsg);

				return false;
			}

			// Writes only the reference markup to outputFile, with file_encoding.
			if (XmlUtil.genFileCreate(outputFile, referenceString, file_encoding))
			{
				return true;
			}
			else
			{
				errorMsg = new StringBuffer(
						"zenvetia.xml.util.ReferenceUtil of referenceFile() Error : genFileCreate Error\n ").append(
						"zenvetia.xml.util.ReferenceUtil of referenceFile() filename [").append(outputFile).append(
						"] create failed").toString();

				log(errorMsg);

				errlog(errorMsg);
			}
		}
		catch (SecurityException se)
		{
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of referenceFile() Exception")
					.append(" : Security grant check!").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(se, "zenvetia.xml.util.ReferenceUtil of referenceFile() SecurityException");

			exceptionMsg = se.getMessage();
		}
		catch (Exception e)
		{
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of referenceFile() Exception ").append(
					"xml filename [").append(xmlFile).append("]").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(e, "zenvetia.xml.util.ReferenceUtil of referenceFile() Exception");

			exceptionMsg = e.getMessage();
		}
		finally
		{
			// State is cleared on every exit, as in soapReferenceFile.
			clearVariable();
		}

		return false;
	}
	
    /********************************************************************************************************
    *
    *   [Reference RefernceID 생성]
    * 
    * public String soapReferenceData(String xmlData, String revsoapData)
    *
    ********************************************************************************************************/    
	
	/**String XML Document reference node 생성
	 * 
	 * @param xmlData -참조할 XML 파라미터 문자열
	 * @param revsoapData -참조하는 객체의 생성할 문자열
	 * 
	 * @return -Reference문자열
	 * 
	 * @see #soapReferenceData(String, String, String)
	 */
	public String soapReferenceData(String xmlData, String revsoapData)
	{
		// Uses the same default insertion point as the file variant.
		return soapReferenceData(xmlData, revsoapData, "//Envelope/Header/Acknowledgment");
	}
	
	/**SOAP XML Document reference node 생성
	 * 
	 * @param xmlData -참조할 XML 파라미터 문자열
	 * @param revsoapData -참조하는 객체의 생성할 문자열
	 * @param xpath_ex -node 경로
	 * 
	 * @return -Reference문자열
	 * 
	 * @see CreateReference#getReferenceDataURI
	 * @see #setxmldsignamspace(String, String)
	 * @see XMLNodeUtil#setEncoding(String)
	 * @see XMLNodeUtil#setValidation(boolean)
	 * @see XMLNodeUtil#load(String)
	 * @see XMLNodeUtil#appendNode(String, String)
	 * @see XMLNodeUtil#toString()
	 * @see XMLNodeUtil#close()
	 * @see XMLNodeUtil#XMLNodeUtil()
	 * @see java.lang.String#indexOf(String)
	 * @see java.lang.String#substring(int)
	 */
	public String soapReferenceData(String xmlData, String revsoapData, String xpath_ex)
	{
		try
		{
			// Drops anything before the XML declaration. Data with no "<?xml" makes indexOf
			// return -1, and the substring exception is caught below, returning null.
			xmlData = xmlData.substring(xmlData.indexOf("<?xml"));

			slog(new StringBuffer("zenvetia.xml.util.").append(
					"XmlSignature of soapReferenceFile() Input Data : ").append("xmlData [").append(xmlData).append(
					"] ").append("revsoapData [").append(revsoapData).append("]").toString());

			chkTransformList();

			if (!showParamChkError())
			{
				errorMsg = "zenvetia.xml.util.ReferenceUtil of soapReferenceData() Error : [wrong Param value check!]";

				log(errorMsg);

				errlog(errorMsg);

				return null;
			}

			/* Reference 생성 */
			CreateReference CReference = new CreateReference(XmlSecu);

			// In this string variant, CID content comes from the cidFileData bytes rather than
			// file paths, and the markup is built from revsoapData.
			String referenceString = CReference.getReferenceDataURI(referenceList, transformList, cidFileData,
					referenceTypeList, manifestList, setManifestDataList, revsoapData);

			referenceString = setxmldsignamspace(referenceString, "Reference ");

			if (referenceString == null)
			{
				errorMsg = new StringBuffer(
						"zenvetia.xml.util.ReferenceUtil of soapReferenceData() Error : Reference create failed ")
						.append("xml filename [").append(xmlData).append("]").toString();

				log(errorMsg);

				errlog(errorMsg);

				return null;
			}

			String addRefData = null;

			try
			{
				XMLNodeUtil mXML = new XMLNodeUtil();

				mXML.setEncoding(sign_encoding);

				mXML.setValidation(false);

				// Loads xmlData as trimmed above, so parsing starts at its XML declaration.
				mXML.load(xmlData);

				String tempreferenceString = referenceString;

				// Uses the same splitting at each </ds:Reference> as soapReferenceFile, appending
				// every piece at xpath_ex.
				while (tempreferenceString.indexOf("</ds:Reference>") > -1)
				{
					int lastlength = tempreferenceString.length();

					if (tempreferenceString.indexOf("</ds:Reference>") + 15 == lastlength)
					{
						mXML.appendNode(xpath_ex, tempreferenceString);

						break;
					}
					else
					{
						String temp = tempreferenceString.substring(0, tempreferenceString.indexOf("</ds:Reference>") + 15);

						mXML.appendNode(xpath_ex, temp);
					}

					tempreferenceString = tempreferenceString.substring(tempreferenceString.indexOf("</ds:Reference>")
							+ 15);
				}

				addRefData = mXML.toString();

				mXML.close();
			}
			catch (Exception e)
			{
				errorMsg = new StringBuffer(
						"zenvetia.xml.util.ReferenceUtil of soapReferenceData() Error : Reference create failed ")
						.append("xml filename [").append(xmlData).append("]").toString();

				log(errorMsg);

				errlog(errorMsg);

				return null;
			}

			// Returns the merged document text. Throughout this method null signals failure, and
			// errorMsg holds the reason.
			if (addRefData != null)
			{
				return addRefData;
			}
		}
		catch (SecurityException se)
		{
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of soapReferenceData()").append(
					" Exception : Security grant check!").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(se, "zenvetia.xml.util.ReferenceUtil of soapReferenceData() SecurityException");

			exceptionMsg = se.getMessage();
		}
		catch (Exception e)
		{
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of soapReferenceData()").append(
					" Exception ").append("xml filename [").append(xmlData).append("]").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(e, "zenvetia.xml.util.ReferenceUtil of soapReferenceData() Exception");

			exceptionMsg = e.getMessage();
		}
		finally
		{
			// Clears the collected references on every exit, whether the result is text or null.
			clearVariable();
		}

		return null;
	} 

    /********************************************************************************************************
    *
    *   [Reference RefernceID 생성]
    * 
    * public String referenceData(String xmlData)
    *
    ********************************************************************************************************/
 
	/**XML Document reference node 생성
	 * 
	 * @param xmlData -참조할 XML 파라미터 문자열
	 * 
	 * @return -Reference문자열
	 * 
	 * @see CreateReference#getReferenceDataURI
	 * @see #setxmldsignamspace(String, String)
	 */
	public String referenceData(String xmlData)
	{
		try
		{
			// Unlike soapReferenceData, the input is not trimmed to its XML declaration before
			// use.
			slog(new StringBuffer("zenvetia.xml.util.").append(
					"XmlSignature of referenceData() Input Data : ").append("xmlData [").append(xmlData).append("]")
					.toString());

			chkTransformList();

			if (!showParamChkError())
			{
				errorMsg = "zenvetia.xml.util.ReferenceUtil of referenceData() Error : [wrong Param value check!]";

				log(errorMsg);

				errlog(errorMsg);

				return null;
			}

			/* Reference 생성 */
			CreateReference CReference = new CreateReference(XmlSecu);

			// Builds the markup directly from xmlData, using cidFileData for CID content.
			String referenceString = CReference.getReferenceDataURI(referenceList, transformList, cidFileData,
					referenceTypeList, manifestList, setManifestDataList, xmlData);

			referenceString = setxmldsignamspace(referenceString, "Reference ");

			if (referenceString == null)
			{
				errorMsg = new StringBuffer(
						"zenvetia.xml.util.ReferenceUtil of referenceData() Error : Reference create failed ").append(
						"xml filename [").append(xmlData).append("]").toString();

				log(errorMsg);

				errlog(errorMsg);

				return null;
			}
			else
			{
				// Returns the markup with namespace declarations added, not a merged document.
				return referenceString;
			}
		}
		catch (SecurityException se)
		{
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of referenceData()").append(
					" Exception : Security grant check!").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(se, "zenvetia.xml.util.ReferenceUtil of referenceData() SecurityException");

			exceptionMsg = se.getMessage();
		}
		catch (Exception e)
		{
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of referenceData() Exception ").append(
					"xml filename [").append(xmlData).append("]").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(e, "zenvetia.xml.util.ReferenceUtil of referenceData() Exception");

			exceptionMsg = e.getMessage();
		}
		finally
		{
			clearVariable();
		}

		return null;
	} 
    
	 /********************************************************************************************************
     *
     *   [Reference 서명 유효성 확인]
     * 
     ********************************************************************************************************/
	 
	/**
	 * @param xmlFile -참조할 XML파일명
	 * @param revsoapFile -참조객체 XML파일명
	 * @param attcheList -Reference binary 파일명
	 * @param elementname -검색할 element 이름
	 * 
	 * @return -Signature의 모든 Acknowledgment 검증 성공 유무
	 * 
	 * @see SearchSignature#SearchSignature(String)
	 * @see SearchSignature#InfoSignature
	 * @see SearchSignature#getSignature()
	 * @see XmlUtil#readStringFileName(String, String)
	 * @see #isValidsoapReferenceFile(String, String, String, ArrayList)
	 */
	public boolean isValidsoapReferenceFile(String xmlFile, String revsoapFile, ArrayList attcheList,
			String elementname)
	{
	    // Verification reads none of the builder state and does not call clearVariable, so any
	    // pending add calls survive it.
	    try
	    {
			slog(new StringBuffer("zenvetia.xml.util.").append(
					"ReferenceUtil of isValidsoapReferenceFile() Input Data : ").append("ack soap doc [").append(
					xmlFile).append("] ").append("rev soap doc [").append(revsoapFile).append("]").toString());

            // Every attachment path must be an existing file; the first missing one ends
            // verification with false.
            for (int i = 0; i < attcheList.size(); i++)
            {
                String attachfilepath = (String) attcheList.get(i);
                
                if (!XmlUtil.chkIsFile(attachfilepath))
                {
					errorMsg = new StringBuffer(
							"zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile Error : attcheList input list [")
							.append(attachfilepath).append("] not found").toString();

					log(errorMsg);

					errlog(errorMsg);

					return false;
                }
            }
            
			if (!XmlUtil.chkIsFile(revsoapFile))
			{
				errorMsg = new StringBuffer(
						"zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile Error : [").append(revsoapFile)
						.append("] not found check!").toString();

				log(errorMsg);

				errlog(errorMsg);

				return false;
			}

			if (!XmlUtil.chkIsFile(xmlFile))
			{
				errorMsg = new StringBuffer(
						"zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile Error : [").append(xmlFile)
						.append("] not found check!").toString();

				log(errorMsg);

				errlog(errorMsg);

				return false;
			}
		
		    // Extracts every element named elementname from the acknowledgment file, read with
		    // file_encoding. An empty result means there is nothing to verify and counts as
		    // failure.
		    SearchSignature _SearchSig = new SearchSignature(sign_encoding);
		    
		    _SearchSig.InfoSignature(XmlUtil.readStringFileName(xmlFile, file_encoding),elementname);
	
		    ArrayList signatureArray = _SearchSig.getSignature();
		    
		    if (signatureArray.size() == 0)
			{
				errorMsg = new StringBuffer("[").append(xmlFile).append(
						"] Acknowledgment doc is not element Acknowledgment element check!").toString();
		        
				log(errorMsg);

				errlog(errorMsg);

		        return false;
			}

			for (int i = 0; i < signatureArray.size(); i++)
			{
				// Each fragment is prefixed with the declaration line from xmlProfession and then
				// checked on its own. Verification stops at the first fragment that fails.
				String _SignatureString = new StringBuffer(String.valueOf(xmlProfession)).append(
						(String) signatureArray.get(i)).toString();

				/* Acknowledgment  MD 값 검증 */
				if (!isValidsoapReferenceFile(xmlFile, revsoapFile, _SignatureString, attcheList))
				{
					errorMsg = new StringBuffer("[").append(xmlFile).append("] Acknowledgment node value[").append(
							_SignatureString).append("] MD verify Error").toString();
		            
					log(errorMsg);

					errlog(errorMsg);

		            return false;
				}
			}

			// True only when at least one element was found and every one of them passed.
			return true;
		}
		catch (SAXException sax)
		{
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile ").append(
					"SAXException : [").append(sax.toString()).append("]").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(sax, "zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile SAXException");

			exceptionMsg = sax.getMessage();
		}
		catch (RuntimeException _re)
		{
			// RuntimeException is handled apart from the general Exception only to label the log
			// entry; both paths return false.
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile ").append(
					"RuntimeException : [").append(_re.toString()).append("]").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(_re, "zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile RuntimeException");

			exceptionMsg = _re.getMessage();
		}
		catch (Exception e)
		{
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile ").append(
					"Exception : [").append(e.toString()).append("]").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(e, "zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile Exception");

			exceptionMsg = e.getMessage();
		}

		return false;
	}
	
	 /********************************************************************************************************
     *
     *   [Reference 서명 유효성 확인]
     * 
     ********************************************************************************************************/
	 
	/**
	 * @param xmlFile -참조할 XML파일명
	 * @param revsoapFile -참조객체 XML파일명
	 * @param attcheList -Reference binary 파일명
	 * 
	 * @return -Signature의 모든 Acknowledgment 검증 성공 유무
	 * 
	 * @see SearchSignature#SearchSignature(String)
	 * @see SearchSignature#InfoSignature
	 * @see SearchSignature#getSignature()
	 * @see XmlUtil#readStringFileName(String, String)
	 * @see #isValidsoapReferenceFile(String, String, String, ArrayList)
	 */
	public boolean isValidsoapReferenceFile(String xmlFile, String revsoapFile, ArrayList attcheList)
	{
	    // Works like the four-argument overload with elementname fixed to Acknowledgment.
	    try
	    {
			slog(new StringBuffer("zenvetia.xml.util.").append(
					"ReferenceUtil of isValidsoapReferenceFile() Input Data : ").append("ack soap doc [").append(
					xmlFile).append("] ").append("rev soap doc [").append(revsoapFile).append("]").toString());

            for (int i = 0; i < attcheList.size(); i++)
            {
                String attachfilepath = (String) attcheList.get(i);
                
                if (!XmlUtil.chkIsFile(attachfilepath))
                {
					errorMsg = new StringBuffer(
							"zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile Error : attcheList input list [")
							.append(attachfilepath).append("] not found check!").toString();

					log(errorMsg);

					errlog(errorMsg);

					return false;
                }
            }
            
			if (!XmlUtil.chkIsFile(revsoapFile))
			{
				errorMsg = new StringBuffer(
						"zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile Error : [").append(revsoapFile)
						.append("] not found check!").toString();

				log(errorMsg);

				errlog(errorMsg);

				return false;
			}

			if (!XmlUtil.chkIsFile(xmlFile))
			{
				errorMsg = new StringBuffer(
						"zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile Error : [").append(xmlFile)
						.append("] not found check!").toString();

				log(errorMsg);

				errlog(errorMsg);

				return false;
			}
		
		    SearchSignature _SearchSig = new SearchSignature(sign_encoding);
		    
		    // Searches only for elements named Acknowledgment.
		    _SearchSig.InfoSignature(XmlUtil.readStringFileName(xmlFile, file_encoding),"Acknowledgment");
	
		    ArrayList signatureArray = _SearchSig.getSignature();
		    
		    if (signatureArray.size() == 0)
			{
				errorMsg = new StringBuffer("[").append(xmlFile).append(
						"] Acknowledgment doc is not element. Acknowledgment element doc is check!").toString();
		        
				log(errorMsg);

				errlog(errorMsg);

		        return false;
			}

			for (int i = 0; i < signatureArray.size(); i++)
			{
				String _SignatureString = new StringBuffer(String.valueOf(xmlProfession)).append(
						(String) signatureArray.get(i)).toString();

				/* Acknowledgment  MD 값 검증 */
				if (!isValidsoapReferenceFile(xmlFile, revsoapFile, _SignatureString, attcheList))
				{
					errorMsg = new StringBuffer("[").append(xmlFile).append("] Acknowledgment node value[").append(
							_SignatureString).append("] MD verify Error").toString();
		            
					log(errorMsg);

					errlog(errorMsg);

		            return false;
				}
			}

			// True only when every Acknowledgment element found passed its reference check.
			return true;
		}
		catch (SAXException sax)
		{
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile ").append(
					"SAXException : [").append(sax.toString()).append("]").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(sax, "zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile SAXException");

			exceptionMsg = sax.getMessage();
		}
		catch (RuntimeException _re)
		{
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile ").append(
					"RuntimeException : [").append(_re.toString()).append("]").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(_re, "zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile RuntimeException");

			exceptionMsg = _re.getMessage();
		}
		catch (Exception e)
		{
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile ").append(
					"Exception : [").append(e.toString()).append("]").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(e, "zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile Exception");

			exceptionMsg = e.getMessage();
		}

		return false;
	}
	
	 /********************************************************************************************************
     *
     *   [Reference 서명 유효성 확인]
     * 
	 * @see #isValidsoapReferenceFile(String, String, ArrayList)
     ********************************************************************************************************/
	
	/**
	 * @param xmlFile -참조할 XML파일명
	 * @param revsoapFile -참조객체 XML파일명
	 * @param node -Signature 문자열 
	 * @param attcheList -Reference binary 파일명
	 * 
	 * @return -Reference 서명 유효성 확인 유무
	 * 
	 * @see AbstractionAck#AbstractionAck(XmlSecu)
	 * @see AbstractionAck#VrfInfoSignData(String)
	 * @see XmlUtil#readStringFileName(String, String)
	 * @see AbstractionAck#getReferenceList()
	 * @see AbstractionAck#getTramsformList()
	 * @see AbstractionAck#getreferenceDigest()
	 * @see AbstractionAck#getReferenceListType()
	 * @see CreateReference#isReferenceDataURI
	 */
	private boolean isValidsoapReferenceFile(String xmlFile, String revsoapFile, String node, ArrayList attcheList)
	{
	    try
	    {
			slog(new StringBuffer("zenvetia.xml.util.").append(
					"ReferenceUtil of isValidsoapReferenceFile() Input Data : ").append("xmlFile [").append(xmlFile)
					.append("]\n").append(" nodeString [").append(node).append("]").toString());
	        
            // The public overloads already checked these paths once; they are checked again for
            // each fragment.
            for (int i = 0; i < attcheList.size(); i++)
            {
                String attachfilepath = (String) attcheList.get(i);
                
                if (!XmlUtil.chkIsFile(attachfilepath))
                {
					errorMsg = new StringBuffer(
							"zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile Error : attcheList input list [")
							.append(attachfilepath).append("] not found check!").toString();

					log(errorMsg);

					errlog(errorMsg);

					return false;
                }
            }	
	        
			// AbstractionAck parses the signature fragment. If parsing succeeds, its getters
			// supply the reference URIs, transforms, digest values, types and digest method used
			// below.
			AbstractionAck ack = new AbstractionAck(XmlSecu);

			boolean chkBoolean = ack.VrfInfoSignData(node);

			if (!chkBoolean)
			{
				errorMsg = new StringBuffer("zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : [")
						.append(node).append("] Acknowledgment node value search failed").toString();

				log(errorMsg);

				errlog(errorMsg);

				return false;
			}
			
			/* Reference 검증 */
			CreateReference CreateReference = new CreateReference(XmlSecu);
			// Sets the digest method taken from the parsed fragment on CreateReference before
			// isReferenceDataURI runs.
			CreateReference.setIsDigestMethod(ack.getreferenceDigestMethod());

			// Passes the fragment's references, transforms, digests and types, together with the
			// attachment paths and the text of the referenced document read from revsoapFile with
			// file_encoding.
			chkBoolean = CreateReference.isReferenceDataURI(ack.getReferenceList(), ack.getTramsformList(), ack
					.getreferenceDigest(), attcheList, ack.getReferenceListType(), XmlUtil.readStringFileName(revsoapFile, file_encoding));

			if (!chkBoolean)
			{
				errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile").append(
						" Error : isReferenceDataURI Error\n").append("[").append(xmlFile).append(
						"] Reference verify failed").toString();
		        
				log(errorMsg);

				errlog(errorMsg);

				return false;
			}

			// Succeeds only when the fragment parsed and every reference matched.
			return true;
		}
		catch (SAXException sax)
		{
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile ").append(
					"SAXException : [").append(sax.toString()).append("]").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(sax, "zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile SAXException");

			exceptionMsg = sax.getMessage();
		}
		catch (RuntimeException _re)
		{
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile ").append(
					"RuntimeException : [").append(_re.toString()).append("]").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(_re, "zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile RuntimeException");

			exceptionMsg = _re.getMessage();
		}
		catch (Exception e)
		{
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile ").append(
					"Exception : [").append(e.toString()).append("]").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(e, "zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceFile Exception");

			exceptionMsg = e.getMessage();
		}

		return false;
	} 
			
	/********************************************************************************************************
    *
    *   [Reference 서명 유효성 확인]
    * 
	* @see #isValidsoapReferenceData(String, String, String, ArrayList)
    ********************************************************************************************************/
	
	/**
	 * @param xmlData -참조할 XML파라미터 문자열
	 * @param revsoapData -참조하는 객체 문자열
	 * @param attcheList -Reference binary 파일명
	 * @param elementname -검색할 element 이름
	 * 
	 * @return -Signature의 모든 Acknowledgment 검증 성공 유무
	 * 
	 * @see SearchSignature#SearchSignature(String)
	 * @see SearchSignature#InfoSignature
	 * @see SearchSignature#getSignature()
	 * @see #isValidsoapReferenceData(String, String, String, ArrayList)
	 */
	public boolean isValidsoapReferenceData(String xmlData, String revsoapData, ArrayList attcheList, String elementname)
	{
	    // This string counterpart of isValidsoapReferenceFile does no file-existence checks,
	    // passes attachments on unchecked, and writes no input trace line at this level.
	    try
	    {
		    SearchSignature _SearchSig = new SearchSignature(sign_encoding);
		    
		    // xmlData is searched as given, without trimming to its XML declaration.
		    _SearchSig.InfoSignature(xmlData, elementname);
	
		    ArrayList signatureArray = _SearchSig.getSignature();
		    
		    if (signatureArray.size() == 0)
			{
				errorMsg = new StringBuffer("[").append(xmlData).append(
						"] Acknowledgment doc is not element. Acknowledgment element doc is check!").toString();
		        
				log(errorMsg);

				errlog(errorMsg);

		        return false;
			}

			for (int i = 0; i < signatureArray.size(); i++)
			{
				String node = new StringBuffer(String.valueOf(xmlProfession)).append(
						(String) signatureArray.get(i)).toString();

				/* Acknowledgment MD 값 검증 */
				if (!isValidsoapReferenceData(xmlData, revsoapData, node, attcheList))
				{
					return false;
				}
			}

			return true;
		}
		catch (SAXException sax)
		{
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceData ").append(
					"SAXException : [").append(sax.toString()).append("]").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(sax, "zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceData SAXException");

			exceptionMsg = sax.getMessage();
		}
		catch (RuntimeException _re)
		{
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceData ").append(
					"RuntimeException : [").append(_re.toString()).append("]").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(_re, "zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceData RuntimeException");

			exceptionMsg = _re.getMessage();
		}
		catch (Exception e)
		{
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceData ").append(
					"Exception : [").append(e.toString()).append("]").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(e, "zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceData Exception");

			exceptionMsg = e.getMessage();
		}

		return false;
	} 
	 
	/**
	 * @param xmlData -참조할 XML파라미터 문자열
	 * @param revsoapData -참조하는 객체 문자열
	 * @param attcheList -Reference binary 파일명
	 * 
	 * @return -Signature의 모든 Acknowledgment 검증 성공 유무
	 * 
	 * @see SearchSignature#SearchSignature(String)
	 * @see SearchSignature#InfoSignature
	 * @see SearchSignature#getSignature()
	 * @see #isValidsoapReferenceData(String, String, String, ArrayList)
	 */
	public boolean isValidsoapReferenceData(String xmlData, String revsoapData, ArrayList attcheList)
	{
	    try
	    {
		    // Works like the four-argument overload with elementname fixed to Acknowledgment.
		    SearchSignature _SearchSig = new SearchSignature(sign_encoding);
		    
		    _SearchSig.InfoSignature(xmlData,"Acknowledgment");
	
		    ArrayList signatureArray = _SearchSig.getSignature();
		    
		    if (signatureArray.size() == 0)
			{
				errorMsg = new StringBuffer("[").append(xmlData).append(
						"] Acknowledgment doc is not element. Acknowledgment element doc check!").toString();
		        
				log(errorMsg);

				errlog(errorMsg);

		        return false;
			}

			for (int i = 0; i < signatureArray.size(); i++)
			{
				// Each fragment is prefixed with the declaration line before the per-fragment
				// check, as in the file variants.
				String node = new StringBuffer(String.valueOf(xmlProfession)).append(
						(String) signatureArray.get(i)).toString();

				/* Acknowledgment  MD 값 검증 */
				if (!isValidsoapReferenceData(xmlData, revsoapData, node, attcheList))
				{
					return false;
				}
			}

			return true;
		}
		catch (SAXException sax)
		{
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceData ").append(
					"SAXException : [").append(sax.toString()).append("]").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(sax, "zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceData SAXException");

			exceptionMsg = sax.getMessage();
		}
		catch (RuntimeException _re)
		{
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceData ").append(
					"RuntimeException : [").append(_re.toString()).append("]").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(_re, "zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceData RuntimeException");

			exceptionMsg = _re.getMessage();
		}
		catch (Exception e)
		{
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceData ").append(
					"Exception : [").append(e.toString()).append("]").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(e, "zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceData Exception");

			exceptionMsg = e.getMessage();
		}

		return false;
	} 

	 /********************************************************************************************************
     *
     *   [Reference 서명 유효성 확인]
     * 
     ********************************************************************************************************/
	
	/**
	 * @param xmlData -참조할 XML파라미터 문자열
	 * @param revsoapData -참조하는 객체 문자열
	 * @param node -Signature 문자열 
	 * @param attcheList -Reference binary 파일명
	 * 
	 * @return -Reference 확인 true , else false
	 * 
	 * @see AbstractionAck#AbstractionAck(XmlSecu)
	 * @see AbstractionAck#VrfInfoSignData(String)
	 * @see AbstractionAck#getReferenceList()
	 * @see AbstractionAck#getTramsformList()
	 * @see AbstractionAck#getreferenceDigest()
	 * @see CreateReference#isReferenceDataURI
	 */
	private boolean isValidsoapReferenceData(String xmlData, String revsoapData, String node, ArrayList attcheList)
	{
	    try
	    {
			slog(new StringBuffer("zenvetia.xml.util.").append(
					"ReferenceUtil of isValidsoapReferenceData() Input Data : ").append("xmlData [").append(xmlData)
					.append("]\n").append(" nodeString [").append(node).append("]").toString());
	       

			// Parses the fragment in the same way as the file variant, using AbstractionAck.
			AbstractionAck ack = new AbstractionAck(XmlSecu);

			boolean chkBoolean = ack.VrfInfoSignData(node);

			if (!chkBoolean)
			{
				errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceData Error : ")
						.append(node).append(" element not found").toString();

				log(errorMsg);

				errlog(errorMsg);

				return false;
			}
			/* Reference 검증 */
			CreateReference CreateReference = new CreateReference(XmlSecu);
			// Takes the digest method from the parsed fragment before the reference comparison.
			CreateReference.setIsDigestMethod(ack.getreferenceDigestMethod());

			// Passes revsoapData directly as the referenced content, with a trailing argument of 1
			// that the file variant does not pass.
			chkBoolean = CreateReference.isReferenceDataURI(ack.getReferenceList(), ack.getTramsformList(), ack
					.getreferenceDigest(), attcheList, ack.getReferenceListType(), revsoapData, 1);

			// Succeeds only when isReferenceDataURI accepts every reference in the fragment.
			if (chkBoolean)
			{
				return true;
			}
			else
			{
				errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceData").append(
						" Error : isReferenceDataURI Error\n ").append("[").append(xmlData).append(
						"] Reference verify failed").toString();
		        
				log(errorMsg);

				errlog(errorMsg);

				return false;
			}
		}
		catch (SAXException sax)
		{
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceData ").append(
					"SAXException : [").append(sax.toString()).append("]").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(sax, "zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceData SAXException");

			exceptionMsg = sax.getMessage();
		}
		catch (RuntimeException _re)
		{
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceData ").append(
					"RuntimeException : [").append(_re.toString()).append("]").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(_re, "zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceData RuntimeException");

			exceptionMsg = _re.getMessage();
		}
		catch (Exception e)
		{
			errorMsg = new StringBuffer("zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceData ").append(
					"Exception : [").append(e.toString()).append("]").toString();

			log(errorMsg);

			errlog(errorMsg);

			errlog(e, "zenvetia.xml.util.ReferenceUtil of isValidsoapReferenceData Exception");

			exceptionMsg = e.getMessage();
		}

		return false;
	} 
}
