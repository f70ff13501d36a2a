/*
 * Builds and checks the ds:Reference entries of an XML digital signature. Protected dispatchers
 * choose a private worker from the form of the reference URI: the whole document, a same-document
 * id, a Manifest id, a remote http document or fragment, or a cid attachment. Each worker reads
 * the transforms and digest method at the same index count, runs Transformer, adds inclusive C14N
 * when the transforms don't include it, and hashes the UTF-8 text with MDUtil into Base64.
 * Creation workers return Reference XML text. Verification workers compare against the expected
 * digest and retry once with the older canonicalization and SHA1.
 */
package zenvetia.sgic.xml.reference;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Stack;

import zenvetia.crypto.util.Base64Util;
import zenvetia.crypto.util.FileUtil;
import zenvetia.crypto.util.MDUtil;
import zenvetia.sgic.xml.reference.impl.ExclusionEle;
import zenvetia.sgic.xml.reference.manifest.ManiReference;
import zenvetia.sgic.xml.reference.uri.UriReference;
import zenvetia.sgic.xml.transform.Transformer;
import zenvetia.sgic.xml.transform.XPathExpressions;
import zenvetia.sgic.xml.util.XmlSecu;
import zenvetia.sgic.xml.util.XmlUtil;

/**
 * Instances carry state between calls. That state is the log settings taken from XmlSecu, the two
 * digest-method lists indexed like the transform list, and the element and id found by the last
 * same-document creation. Results read through getPartxml and getID therefore reflect whichever
 * creation call ran last on this object.
 */
public class ReferenceAdater {

    /**
     * The field has the same name as its type. Inside this class a bare call such as
     * XmlSecu.getLogNO() names this field, because Java resolves a simple name to a variable
     * before a type. Those calls therefore act on the object passed to the constructor, and this
     * field is also what every Transformer is built from.
     */
    private XmlSecu     			XmlSecu = null;

    /**
     * Both writers are reassigned on every log call. Each call opens a fresh appending FileWriter
     * and closes it in finally, so no log file stays open between calls and concurrent appends
     * from other writers are interleaved line by line.
     */
    private PrintWriter 			outLog, errLog;
    
    /**
     * These flags come from XmlSecu.getOutFlag and getErrFlag for the log number. bOut gates log
     * and slog, while bErr gates errlog(String) and the stack trace in errlog(Throwable, String).
     * Both default to false, so an object made with the no-argument constructor writes no .out
     * lines.
     */
    private boolean     			bOut, bErr;

    /**
     * Inside initLog this briefly holds the log directory path. It ends up as the base file name
     * from XmlSecu.getLogFileName, and every log method appends .out or .err to it when opening
     * its writer.
     */
    private String      			logFilePath = null;

    /**
     * Holds the element text found by the last same-document creation in getReferXPointer, read
     * back through getPartxml and cleared by setXPointerinit. The remote-fragment creation keeps
     * its own local of the same name, so it does not change this field.
     */
    private String                  part_xml = null;

    /**
     * Holds the id taken from the last same-document or Manifest reference URI during creation,
     * read back through getID. Verification methods parse into their own ref_id local and never
     * write this field.
     */
    private String                  identifier_id = null;

    /**
     * Creation writes this DigestMethod URI, and hashes with it after replAlgo, whenever
     * digestMethodList is null or has a null entry for the reference. Verification reads only
     * isdigestMethodList and has no such default.
     */
    String                			digestsha1Algo = "http://www.w3.org/2000/09/xmldsig#sha1";

    /**
     * Holds the digest-method URIs for creation, read with get(count), so entry i belongs to
     * reference i of transform_list. A null list or a null entry selects the SHA-1 default. A
     * non-null list shorter than count+1 makes get throw IndexOutOfBoundsException before any
     * hashing starts.
     */
    private ArrayList 				digestMethodList = new ArrayList();

    /**
     * Holds the digest-method URIs for verification, indexed like digestMethodList but read
     * without a null check or default. It needs an entry for every reference index the is* workers
     * are called with.
     */
    private ArrayList 				isdigestMethodList = new ArrayList();

    /**
     * Manifest creation pushes these two namespace declarations onto the namespace stack when the
     * root of the signed document does not already declare them. The Manifest is then
     * canonicalized with the ds and xsi prefixes bound.
     */
    private final String            signatureName1 = "xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\"";

    private final String            signatureName2 = "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"";

    /**
     * The four encodings default to EUC-KR, and the constructor replaces them with the XmlSecu
     * values. sign_encoding goes to ManiReference, XPathExpressions and ExclusionEle;
     * file_encoding goes to ManiReference and to the CID file reader. The text that is finally
     * hashed is always encoded as UTF-8 by getDigest and getDigestGen, whatever these fields say.
     */
    public String                   enc_encoding = "EUC-KR";
    
    public String                   encdeclaration_encoding = "EUC-KR";
    
    public String                   sign_encoding = "EUC-KR";
    
    public String                   file_encoding = "EUC-KR";
    
    /**
     * Copies the encodings and log settings from secure. Any exception raised here, including one
     * from a null secure, is caught and passed to errlog instead of being thrown. The object can
     * therefore be returned with only some of its fields set even though the constructor declares
     * throws Exception.
     */
    public ReferenceAdater( XmlSecu secure ) throws Exception
    {
    	try{
	    				
	    	XmlSecu = secure;

            enc_encoding = secure.enc_encoding;

            encdeclaration_encoding = secure.encdeclaration_encoding;

            sign_encoding = secure.sign_encoding;
		    
            file_encoding = secure.file_encoding;
            
            // initLog has to run after the XmlSecu field is assigned, because it reads the log
            // path, flags and file name from that field.
            initLog(XmlSecu.getLogNO());
            
    	}catch(Exception e){
    		errlog(e,"zenvetia.xml.reference.ReferenceAdater Exception");
    	}
    }

    /**
     * Leaves XmlSecu null, the encodings at their defaults and both log flags false. Workers still
     * build their Transformer from the null XmlSecu field.
     */
    public ReferenceAdater(){}

	/**
	 * Keeps the caller's list object itself, so later changes the caller makes to that list are
	 * seen by the next creation call. Passing null makes every creation worker fall back to the
	 * SHA-1 default.
	 */
	public void setDigestMethod( ArrayList digest_array )
    {
		digestMethodList = digest_array;
    }

	/**
	 * Keeps the caller's list for the is* verification workers. Those workers read it without a
	 * check, so a null list makes them throw NullPointerException before any transform runs.
	 */
	public void setIsDigestMethod( ArrayList digest_array )
    {
		isdigestMethodList = digest_array;
    }

	/**
	 * Resolves the log location for logNo in two steps. The path minus its last nine characters is
	 * created as a directory, then the full path itself as a directory. Finally logFilePath is
	 * replaced by XmlSecu.getLogFileName(logNo). File.mkdir makes only one level and its boolean
	 * result is ignored, so a missing grandparent just leaves both directories uncreated.
	 */
	private void initLog(int logNo){
        
        logFilePath = XmlSecu.getLogFilePath(logNo);
        
        bOut = XmlSecu.getOutFlag(logNo);
    	
    	bErr = XmlSecu.getErrFlag(logNo);
        
    	// A path shorter than nine characters makes substring throw
    	// StringIndexOutOfBoundsException. That exception reaches the constructor's catch and is
    	// logged there, not thrown.
    	File fileLoc = new File(logFilePath.substring(0,logFilePath.length()-9));
    	
		if (!fileLoc.exists()) {
			fileLoc.mkdir();
		}
		
		fileLoc = new File(logFilePath);
    	
		if (!fileLoc.exists()) {
			fileLoc.mkdir();
		}

        logFilePath = XmlSecu.getLogFileName(logNo);
    }

    /* 일반 로그 메시지 출력 */
	private void log(String msg){
    	
    	// Writes one timestamped line to the .out file, and only when bOut is set. Opening a new
    	// writer in append mode on every call means lines from successive calls accumulate in the
    	// same file.
    	if(bOut){

    		try{
    			outLog = new PrintWriter(
	                    		new FileWriter(logFilePath+".out", true), true);    			
    			outLog.println("["+new Date()+"] "+msg);
    		}catch (IOException io){
                // If the file cannot be opened, the message reaches only System.err as a short
                // notice. outLog is pointed at a writer backed by a StringWriter, so the close in
                // finally has an object to close instead of null or a writer from an earlier call.
                System.err.println("Can't open the log file: " + logFilePath);
                outLog = new PrintWriter(new StringWriter());
            }finally{
            	outLog.close();
            }
    	}
    }
    
    /**
     * Behaves exactly like log. The workers use it for their begin messages, so both kinds of line
     * share one .out file and one flag.
     */
    private void slog(String msg){
    	
    	if(bOut){
    		
    		try{
    			outLog = new PrintWriter(
    					new FileWriter(logFilePath+".out", true), true);    			
    			outLog.println("["+new Date()+"] "+msg);
    		}catch (IOException io){
                System.err.println("Can't open the log file: " + logFilePath);
                outLog = new PrintWriter(new StringWriter());
            }finally{
            	outLog.close();
            }
    	}
    }
    
    /**
     * Appends a timestamped line to the .err file, and only when bErr is set. The workers call it
     * next to log, so with both flags on every error appears in both files.
     */
    private void errlog(String msg){
    	
    	if(bErr){
    		
    		try{
                errLog = new PrintWriter(
                        new FileWriter(logFilePath+".err", true), true);
                errLog.println("["+new Date()+"] "+msg);
            }catch (IOException io){
                System.err.println("Can't open the log file: " + logFilePath);
                // Same fallback as in log: this assignment keeps the close in finally from running
                // on null when the file cannot be opened.
                errLog = new PrintWriter(new StringWriter());
            }finally{
            	errLog.close();
            }
    	}
    }

    /**
     * Unlike errlog(String), this overload always opens the .err file and writes the message line.
     * bErr only decides whether the stack trace of t follows. Both branches print the same line,
     * so a null t only leaves out the trace.
     */
    private void errlog(Throwable t, String msg){
    	
		try{
            errLog = new PrintWriter(
                    new FileWriter(logFilePath+".err", true), true);
            		if(t==null)
                        errLog.println("["+new Date()+"] Error-zenvetia.xml.reference.ReferenceAdater "+msg);
                    else{
                        errLog.println("["+new Date()+"] Error-zenvetia.xml.reference.ReferenceAdater "+msg);
                        if(bErr){
                            t.printStackTrace(errLog);
                        }
                    }
        }catch (IOException io){
            System.err.println("Can't open the log file: " + logFilePath);
            errLog = new PrintWriter(new StringWriter());
        }finally{
        	errLog.close();
        }
    }

    /**
     * follwing 혹은 following-sibling 에서 추출되어진 데이터를 얻을 수 있다.
     *
     * @return String follwing 혹은 following-sibling 에서 추출되어진 데이터
     */
    public String getPartxml(){
        // Null until a same-document creation finds its element, and null again after
        // setXPointerinit. A Manifest or remote-fragment creation does not change it.
        return part_xml;
    }

    /**
     * follwing 혹은 following-sibling 에서 식별자 ID 를 얻을 수 있다.
     *
     * @return String follwing 혹은 following-sibling 식별자 ID
     */
    public String getID(){
        // Set by same-document and Manifest creation even when the later lookup fails. It can hold
        // an id whose element was not found.
        return identifier_id;
    }

    /**
     * Clears both values, so a later getPartxml or getID does not return the element or id from an
     * earlier reference.
     */
    public void setXPointerinit(){
        part_xml = null;
        identifier_id = null;
    }

    /**
     * Builds the Reference for the whole document. The list text is written as given: two
     * double-quote characters yield URI="", and #xpointer(/) has quotes added. The document is
     * transformed with getTransformfiledataCreate, inclusive C14N is added when none is listed,
     * and the UTF-8 bytes of the result are hashed. Every failing step is logged and rethrown as a
     * new Exception carrying the data.
     */
    private String getReferURI( int count , String list , ArrayList transform_list , String filedata , boolean xpointer_ ) throws Exception
    {
    	slog("zenvetia.xml.reference.ReferenceAdater of getReferURI() URI=\"\" create begin");
        StringBuffer data = new StringBuffer();
        ArrayList Transform = new ArrayList();
        String[] value = null;
        String errorMessage;

        // Each element of transform_list is a list of String[2] pairs. The first string is the
        // Algorithm URI, and the second is XPath text or null. The pair at position j becomes the
        // j-th Transform element below.
        Transform = (ArrayList)transform_list.get(count);
        String tempDigestMethod = null;
        // tempDigestMethod is the URI written into DigestMethod, while digestAlgo is the same
        // value after XmlUtil.replAlgo, in the form MDUtil accepts. Example: a null entry gives
        // the default SHA-1 URI for both, and only digestAlgo is then converted.
        if( digestMethodList != null )
        	tempDigestMethod = (String)digestMethodList.get(count);
        String digestAlgo = "";

        if( tempDigestMethod == null )
        {
        	digestAlgo = digestsha1Algo;
        	tempDigestMethod = digestAlgo;
        }
        else
        	digestAlgo = tempDigestMethod;

        // filevalue starts as the untransformed input, so the transform error message can still
        // show the document if the first transform throws.
        String filevalue , digestvalue = "";
        filevalue = filedata;

        try
        {
        	new XmlUtil();
			// A URI that replAlgo rejects fails here, before any transform runs, and the error is
			// written to both log files.
			digestAlgo = XmlUtil.replAlgo(digestAlgo);
        }
        catch(Exception e)
        {
        	errorMessage = "zenvetia.xml.reference.ReferenceAdater of getReferURI() digest identfier wrong Error";
        	log(errorMessage);
			errlog(errorMessage);
        	throw new Exception(errorMessage);
        }

        // One Transformer per call. getNodeSetCheck below reads the state left by this instance's
        // transform calls, so the same instance has to do both the transforming and the check.
        Transformer trans = new Transformer(XmlSecu);
        try
        {
            // isReferURI calls getTransformfiledata with the same flag instead of this Create
            // variant. For a reference made here to verify on the first attempt, the two calls
            // have to produce the same text.
            filevalue = trans.getTransformfiledataCreate(Transform, filedata, xpointer_);
        }catch(Exception e)
		{
			// The message carries e.toString() and the whole input text. With bOut or bErr set,
			// the full document is therefore copied into the log files.
			errorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferURI() Transform info create failed Error\n ").append(e.toString()).append("\n xmlFile data[ ").append(filevalue).append(" ]").toString();
			log(errorMessage);
			errlog(errorMessage);
			throw new Exception(errorMessage);
		}

        // Only the two inclusive C14N URIs count. When neither appears, a second pass applies
        // inclusive C14N without comments to the transform output, so the hashed text has always
        // been through inclusive canonicalization.
        boolean c14n_check = isC14N(Transform);

        if( !c14n_check )
		{
			ArrayList tmp_c14n = new ArrayList();
			String[] tmp_data = {"http://www.w3.org/TR/2001/REC-xml-c14n-20010315",null};
			tmp_c14n.add(tmp_data);

			try{
				// The added pass uses the two-argument getTransformfiledata on the output of the
				// first pass, not on filedata.
				filevalue = trans.getTransformfiledata(tmp_c14n, filevalue);
			}catch(Exception e){
				errorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferURI() http://www.w3.org/TR/2001/REC-xml-c14n-20010315 canonical failed Error\n ").append(e.toString()).append("\n xmlFile data[ ").append(filevalue).append(" ]").toString();
				log(errorMessage);
				errlog(errorMessage);
				throw new Exception(errorMessage);
			}
		}

        try
        {
			MDUtil mu = new MDUtil(digestAlgo);
			// getNodeSetCheck reports what the Transformer's last run produced. getDigestGen and
			// getDigest hash the same UTF-8 bytes and return the same Base64 value; they differ
			// only in that getDigest also logs the input text and the result.
			if( trans.getNodeSetCheck() )
			{
				digestvalue = getDigestGen(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferURI() of getDigestGen() digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else
			{
				digestvalue = getDigest(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferURI() of getDigest() digest value[ ").append(digestvalue).append(" ]").toString());
			}
        }catch(Exception e)
		{
			errorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferURI() digest value create failed Error\n digest value[ ").append(digestvalue).append("]\n xmlFile data[ ").append(filevalue).append(" ]").toString();
			log(errorMessage);
			errlog(errorMessage);
			throw new Exception(errorMessage);
		}

        // With xpointer_ false, the list is the two-character text of two double quotes and is
        // written bare, giving URI="". With xpointer_ true, quotes are added around #xpointer(/).
        // The value is trimmed in both cases.
        if( xpointer_ )
			data.append(new StringBuffer("\t\t<ds:Reference URI=\"").append(list.trim()).append("\">\n").toString());
        else
	        data.append(new StringBuffer("\t\t<ds:Reference URI=").append(list.trim()).append(">\n").toString());

        // The Transforms wrapper is written only when at least one transform is listed. An empty
        // list yields a Reference holding just DigestMethod and DigestValue.
        if( Transform.size() > 0 )
	        data.append("\t\t\t<ds:Transforms>\n");

        for(int j=0; j < Transform.size(); j++){
            value = (String[])Transform.get(j);

            if( value[1] == null )
            	data.append(new StringBuffer("\t\t\t\t<ds:Transform Algorithm=\"").append(value[0].trim()).append("\"/>\n").toString());
            else
			{
			data.append(new StringBuffer("\t\t\t\t<ds:Transform Algorithm=\"").append(value[0].trim()).append("\">\n").toString());
			data.append(new StringBuffer("\t\t\t\t\t<ds:XPath>").append(value[1].trim()).append("</ds:XPath>\n").toString());
			data.append("\t\t\t\t</ds:Transform>\n");
			}
        }

        if( Transform.size() > 0 )
	        data.append("\t\t\t</ds:Transforms>\n");

        data.append(new StringBuffer("\t\t\t<ds:DigestMethod Algorithm=\"").append(tempDigestMethod.trim()).append("\"/>\n").toString());
        data.append(new StringBuffer("\t\t\t<ds:DigestValue>").append(digestvalue.trim()).append("</ds:DigestValue>\n").toString());
        data.append("\t\t</ds:Reference>\n");

        // The text is returned only after every step has succeeded. Each failure before this point
        // throws, so the caller never receives a partial Reference.
        log("zenvetia.xml.reference.ReferenceAdater of getReferURI() URI=\"\" create success");

        return data.toString();
    }

    /**
     * Builds the Reference for a same-document fragment, given as #id or #xpointer(id('id')).
     * ManiReference confirms the id, three XPath forms locate the element, and the element goes
     * into part_xml and its id into identifier_id. The element is transformed with its tag name
     * and inherited namespaces, inclusive C14N is ensured, and the text is hashed. Returns null
     * when the xpointer form has no quoted id or ManiReference does not know the id.
     */
    private String getReferXPointer( int count , String list , ArrayList transform_list , String filedata )
    throws Exception
    {
    	slog(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferXPointer() URI=\"#ID\" create begin Xpointer[ ").append(list).append(" ]").toString());
        StringBuffer data = new StringBuffer();
        ArrayList Transform = new ArrayList();
        String[] value = null;
        String temperrorMessage;

        Transform = (ArrayList)transform_list.get(count);
        String tempDigestMethod = null;
        if( digestMethodList != null )
        	tempDigestMethod = (String)digestMethodList.get(count);
        String digestAlgo = "";

        if( tempDigestMethod == null )
        {
        	digestAlgo = digestsha1Algo;
        	tempDigestMethod = digestAlgo;
        }
        else
        	digestAlgo = tempDigestMethod;

        String filevalue , digestvalue = "";

        try
        {
        	new XmlUtil();
       		digestAlgo = XmlUtil.replAlgo(digestAlgo);
        }
        catch(Exception e)
        {
           	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferXPointer() digest indentfier wrong Error\n Xpointer[ ").append(list).append(" ]").toString();
        	log(temperrorMessage);
			errlog(temperrorMessage);
           	throw new Exception(temperrorMessage);
        }

        boolean xpointer_id = false;

        // Example: for #xpointer(id('obj1')), indexOf("id(") is 10, adding 4 skips past id(' to
        // 14, and lastIndexOf of the single quote is 18, so substring gives obj1. A plain #obj1
        // takes everything after the first #. The xpointer flag travels on to the Transformer.
        if( list.indexOf("#xpointer(id(") > -1 )
        {
        	xpointer_id = true;

        	if( list.indexOf("#xpointer(id('") > -1 )
				identifier_id = list.substring(list.indexOf("id(")+4,list.lastIndexOf("'"));
			else if( list.indexOf("#xpointer(id(\"") > -1 )
				identifier_id = list.substring(list.indexOf("id(")+4,list.lastIndexOf("\""));
			else
			{
				temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferXPointer() id indentfier XML search failed Error\n Id[ ").append(identifier_id).append("]\n XML Data[ ").append(filedata).append(" ]\n Xpointer[ ").append(list).append(" ]").toString();
				log(temperrorMessage);
				errlog(temperrorMessage);
				// Returns null instead of throwing, and the dispatchers pass that null on to their
				// caller as the Reference text.
				return null;
			}
        }
        else
            identifier_id = list.substring(list.indexOf("#")+1);

        String startname = "";
        Stack namespacestack = null;

        try
        {
	        // getManifest has to recognise the id before any XPath runs. A null result ends the
	        // method with null and no log entry, and it leaves part_xml from an earlier call
	        // untouched while identifier_id already holds the new id.
	        ManiReference maniref = new ManiReference(sign_encoding,file_encoding);
	        String temp = maniref.getManifest(filedata,identifier_id);

	        if (temp==null)
	        	return null;

	        // getStartTagname gives the name of the element carrying the id. That name is used
	        // both in the XPath expressions and by the Transformer.
	        startname = maniref.getStartTagname();

	        // One XPathExpressions serves all three searches. getNamespace reads what its last
	        // getXPathResult left, so the searches and the namespace read have to use this same
	        // instance.
	        XPathExpressions xpathset = new XPathExpressions(sign_encoding);

	        // The three searches are //following::name[@Id='id'], then //name[@Id='id'], then
	        // /name[@Id='id']. Example: with tag Object and id obj1 the first query is
	        // //following::Object[@Id='obj1']. Only an attribute named exactly Id is matched.
	        part_xml =  xpathset.getXPathResult(filedata,new StringBuffer("//following::").append(startname).append("[@Id=\'").append(identifier_id).append("\']").toString());

	        // Each fallback runs only while the result is still null, so the first form that
	        // matches decides which element is used.
	        if( part_xml == null )
	        	part_xml = xpathset.getXPathResult(filedata,new StringBuffer("//").append(startname).append("[@Id=\'").append(identifier_id).append("\']").toString());
	        if( part_xml == null )
	        	part_xml = xpathset.getXPathResult(filedata,new StringBuffer("/").append(startname).append("[@Id=\'").append(identifier_id).append("\']").toString());

	        // The namespace declarations gathered by the XPath run are handed to the Transformer,
	        // so the extracted element is canonicalized with the prefixes it had in the document.
	        namespacestack = xpathset.getNamespace();

			if( part_xml == null )
			{
				temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferXPointer() id indentfier XML search failed Error\n Id[ ").append(identifier_id).append("]\n XML Data[ ").append(filedata).append(" ]\n Xpointer[ ").append(list).append(" ]").toString();
				log(temperrorMessage);
				errlog(temperrorMessage);
				// This exception is thrown inside the try and caught just below, which logs a
				// second message with the tag name and throws that one instead.
				throw new Exception(temperrorMessage);
			}
        }
        catch(Exception e)
        {
        	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferXPointer() id indentfier XML search failed Error\n[ ").append(e.toString()).append(" ]\n Tagname[ ").append(startname).append("]\n Id[ ").append(identifier_id).append(" ]\n XML Data[ ").append(filedata).append(" ]\n Xpointer[ ").append(list).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
        	throw new Exception(temperrorMessage);
        }

        // The Transformer is created only after part_xml is found, so transforms run only on an
        // element that exists.
        Transformer trans = new Transformer(XmlSecu);

        try
        {
            // The five-argument transform works on the extracted element alone, not on the whole
            // document.
            filevalue = trans.getTransformfiledata( Transform , part_xml , startname , namespacestack , xpointer_id );
            log(new StringBuffer("canonical data: ").append(filevalue).toString());
        }catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferXPointer()Transform info create failed Error\n XML Data[ ").append(filedata).append(" ]\n Xpointer[ ").append(list).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

        boolean c14n_check = isC14N(Transform);

        if( !c14n_check )
		{
			ArrayList tmp_c14n = new ArrayList();
			String[] tmp_data = {"http://www.w3.org/TR/2001/REC-xml-c14n-20010315",null};
			tmp_c14n.add(tmp_data);
			// Unlike the other steps, a failure in this added C14N pass propagates as thrown,
			// without the logged wrapper message.
			filevalue = trans.getTransformfiledata( tmp_c14n , filevalue , startname , namespacestack , xpointer_id);
		}

        // The same two-way choice as the whole-document path. Either branch hashes the UTF-8 bytes
        // of the canonical element text.
        try
        {
	        MDUtil mu = new MDUtil(digestAlgo);
            if( trans.getNodeSetCheck() )
            {
	        	digestvalue = getDigestGen(mu,filevalue);
	        	log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferXPointer() of getDigestGen() digest value[ ").append(digestvalue).append(" ]").toString());
            }
	        else
            {
	        	digestvalue = getDigest(mu,filevalue);
	        	log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferXPointer() of getDigest() digest value[ ").append(digestvalue).append(" ]").toString());
            }
        }catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferXPointer() digest value create failed Error\n digest value[ ").append(digestvalue).append(" ]\n XML Data[ ").append(filedata).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

        // The URI is always quoted here, because a same-document reference starts with # and never
        // carries its own quotes.
        data.append(new StringBuffer("\t\t<ds:Reference URI=\"").append(list.trim()).append("\">\n").toString());

        if( Transform.size() > 0 )
	        data.append("\t\t\t<ds:Transforms>\n");

        for(int j=0; j < Transform.size(); j++){
            value = (String[])Transform.get(j);

            if( value[1] == null )
            	data.append(new StringBuffer("\t\t\t\t<ds:Transform Algorithm=\"").append(value[0].trim()).append("\"/>\n").toString());
            else
			{
			data.append(new StringBuffer("\t\t\t\t<ds:Transform Algorithm=\"").append(value[0].trim()).append("\">\n").toString());
			data.append(new StringBuffer("\t\t\t\t\t<ds:XPath>").append(value[1].trim()).append("</ds:XPath>\n").toString());
			data.append("\t\t\t\t</ds:Transform>\n");
			}
        }

        if( Transform.size() > 0 )
	        data.append("\t\t\t</ds:Transforms>\n");

        data.append(new StringBuffer("\t\t\t<ds:DigestMethod Algorithm=\"").append(tempDigestMethod.trim()).append("\"/>\n").toString());
        data.append(new StringBuffer("\t\t\t<ds:DigestValue>").append(digestvalue.trim()).append("</ds:DigestValue>\n").toString());
        data.append("\t\t</ds:Reference>\n");

        log("zenvetia.xml.reference.ReferenceAdater of getReferXPointer() URI=\"#ID\" create success");

        // The result has the same layout as the whole-document Reference, with the fragment URI in
        // place of the empty one.
        return data.toString();
    }

    /**
     * Builds a Reference of Type Manifest for a #id URI. The Manifest text comes from data_list at
     * the position where mani_id holds the id. Namespaces come from the root of filedata, with the
     * ds and xsi declarations added when missing. The Manifest is then transformed, canonicalized
     * and hashed after trimming. identifier_id is set, but part_xml is not.
     */
    private String getReferXPointer( int count , String list , ArrayList transform_list , String type , ArrayList mani_id ,
    ArrayList data_list , String filedata ) throws Exception
    {
    	slog(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferXPointer() Manifest URI=\"*ID\" create begin Xpointer[ ").append(list).append(" ]").toString());
        StringBuffer data = new StringBuffer();
        ArrayList Transform = new ArrayList();
        String[] value = null;
        String temperrorMessage;

        Transform = (ArrayList)transform_list.get(count);
        String tempDigestMethod = null;
        if( digestMethodList != null )
     	 	tempDigestMethod = (String)digestMethodList.get(count);
        String digestAlgo = "";

        if( tempDigestMethod == null )
        {
        	digestAlgo = digestsha1Algo;
        	tempDigestMethod = digestAlgo;
        }
        else
        	digestAlgo = tempDigestMethod;

        String filevalue = "", digestvalue = "";
        boolean xpointer_id = false;

        if( list.indexOf("#xpointer(id(") > -1 )
        {
        	xpointer_id = true;

        	if( list.indexOf("#xpointer(id('") > -1 )
				identifier_id = list.substring(list.indexOf("id(")+4,list.lastIndexOf("'"));
			else if( list.indexOf("#xpointer(id(\"") > -1 )
				identifier_id = list.substring(list.indexOf("id(")+4,list.lastIndexOf("\""));
			else
			{
				temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferXPointer() id identfier XML failed Error\n Id[ ").append(identifier_id).append("]\n XML Data[ ").append(filedata).append(" ]\n Xpointer[ ").append(list).append(" ]").toString();
				log(temperrorMessage);
				errlog(temperrorMessage);
				return null;
			}
        }
        else
            identifier_id = list.substring(list.indexOf("#")+1);

        // The tag name is fixed to Manifest here instead of coming from ManiReference, and it is
        // passed to the Transformer as the element name.
        String startname = "Manifest";
        Stack namespacestack = null;
        XPathExpressions manifestlist;

        // mani_id and data_list are parallel lists: entry i of data_list is the XML holding the
        // Manifest whose Id is entry i of mani_id. The loop stops at the first match. Example:
        // mani_id [m1, m2] with id m2 selects data_list entry 1.
        for( int i = 0; i < mani_id.size(); i++ )
        {
        	// Both lists are read at i, so a data_list shorter than mani_id throws
        	// IndexOutOfBoundsException once the loop reaches the missing entry.
        	String tmp_mani_id = (String)mani_id.get(i);
        	String tmp_data = (String)data_list.get(i);
        	manifestlist = new XPathExpressions(sign_encoding);

        	if( identifier_id.equals(tmp_mani_id) )
			{
				// The plain // search is tried before //following::, which is the reverse of the
				// same-document order.
				filevalue = manifestlist.getXPathResult(tmp_data,new StringBuffer("//Manifest[@Id='").append(identifier_id).append("']").toString());
				if (filevalue == null)
			        	filevalue = manifestlist.getXPathResult(tmp_data,new StringBuffer("//following::Manifest[@Id='").append(identifier_id).append("']").toString());

				// A separate XPathExpressions is used for filedata, so its namespace result does
				// not mix with the one from the Manifest search.
				XPathExpressions s_data = new XPathExpressions(sign_encoding);
				// The result is discarded. Evaluating /node() is what lets getSignNamespace report
				// the declarations in scope at the root of filedata.
				s_data.getXPathResult(filedata,"/node()");

				namespacestack = s_data.getSignNamespace();

				// Stack.search returns -1 when the string is absent, so each of the two
				// declarations is pushed at most once.
				if( namespacestack.search(signatureName1) ==  -1 )
					namespacestack.push(signatureName1);
				if( namespacestack.search(signatureName2) ==  -1 )
					namespacestack.push(signatureName2);

				break;
			}
        }

		// An id with no matching entry in mani_id leaves filevalue as the empty string, and this
		// test then raises the not-found exception with the id and the document.
		if( (filevalue.equals("")) || (filevalue == null) )
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferXPointer() Manifest info not found Error\n tagname Manifest Id[ ").append(identifier_id).append("]\n XML Data[ ").append(filedata).append(" ]\n Xpointer[ ").append(list).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

        // The digest URI is checked only after the Manifest has been found, so an unknown id is
        // reported before an unknown algorithm.
        try
        {
			new XmlUtil();
        	digestAlgo = XmlUtil.replAlgo(digestAlgo);
        }
        catch(Exception e)
        {
           	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferXPointer() digest identfier wrong Error\n XML Data[ ").append(filedata).append(" ]\n Xpointer[ ").append(list).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
           	throw new Exception(temperrorMessage);
        }

        Transformer trans = new Transformer(XmlSecu);

        try
        {
            // filevalue is trimmed before transforming and again before hashing, so whitespace
            // around the extracted Manifest does not reach the digest.
            filevalue = trans.getTransformfiledata( Transform , filevalue.trim() , startname , namespacestack , xpointer_id );
        }catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferXPointer() Xpointer Transform create failed Error\n XML Data[ ").append(filedata).append(" ]\n Xpointer[ ").append(list).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

        // As in the other XML paths, inclusive C14N is applied when the transform list lacks it. A
        // failure here propagates without a logged message.
        boolean c14n_check = isC14N(Transform);

        if( !c14n_check )
		{
			ArrayList tmp_c14n = new ArrayList();
			String[] tmp_data = {"http://www.w3.org/TR/2001/REC-xml-c14n-20010315",null};
			tmp_c14n.add(tmp_data);
			filevalue = trans.getTransformfiledata( tmp_c14n , filevalue , startname , namespacestack , xpointer_id);
		}

        try
        {
			MDUtil mu = new MDUtil(digestAlgo);
			if( trans.getNodeSetCheck() )
			{
				digestvalue = getDigestGen(mu,filevalue.trim());
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferXPointer() of getDigestGen() digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else
			{
				digestvalue = getDigest(mu,filevalue.trim());
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferXPointer() of getDigest() digest value[ ").append(digestvalue).append(" ]").toString());
			}
        }catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferXPointer() digestvalue create failed! Error\n digest value[ ").append(digestvalue).append("]\n XML Data[ ").append(filedata).append(" ]\n Xpointer[ ").append(list).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

		// A null type leaves the Type attribute out. The dispatchers call this method only when
		// type equals the Manifest URI, so from them the attribute is always written.
		if( type == null )
			data.append(new StringBuffer("\t\t<ds:Reference URI=\"").append(list.trim()).append("\">\n").toString());
		else
			data.append(new StringBuffer("\t\t<ds:Reference URI=\"").append(list.trim()).append("\" Type=\"").append(type.trim()).append("\">\n").toString());

        if( Transform.size() > 0 )
	        data.append("\t\t\t<ds:Transforms>\n");

        for(int j=0; j < Transform.size(); j++){
            value = (String[])Transform.get(j);

            if( value[1] == null )
            	data.append(new StringBuffer("\t\t\t\t<ds:Transform Algorithm=\"").append(value[0].trim()).append("\"/>\n").toString());
			else
			{
			data.append(new StringBuffer("\t\t\t\t<ds:Transform Algorithm=\"").append(value[0].trim()).append("\">\n").toString());
			data.append(new StringBuffer("\t\t\t\t\t<ds:XPath>").append(value[1].trim()).append("</ds:XPath>\n").toString());
			data.append("\t\t\t\t</ds:Transform>\n");
			}
        }

        if( Transform.size() > 0 )
	        data.append("\t\t\t</ds:Transforms>\n");

        // The DigestMethod keeps the supplied URI, or the SHA-1 default chosen at the top.
        data.append(new StringBuffer("\t\t\t<ds:DigestMethod Algorithm=\"").append(tempDigestMethod.trim()).append("\"/>\n").toString());
			data.append(new StringBuffer("\t\t\t<ds:DigestValue>").append(digestvalue.trim()).append("</ds:DigestValue>\n").toString());
        data.append("\t\t</ds:Reference>\n");

        log("zenvetia.xml.reference.ReferenceAdater of getReferXPointer() Manifest URI=\"*ID\" create success");

        return data.toString();
    }

    /**
     * Builds a Reference for a remote document. When the URI contains http:, the text is fetched
     * with UriReference.getURI and then transformed. No C14N is added on this path. The digest
     * branch depends on whether a C14N transform is listed and on the Transformer's node-set
     * result.
     */
    private String getReferHTTP( int count , String list , ArrayList transform_list )
    throws Exception
    {
    	slog(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferHTTP() URI=\"http:~\" create begin\n URL[ ").append(list).append(" ]").toString());
        StringBuffer data = new StringBuffer();
        ArrayList Transform = new ArrayList();
        String[] value = null;
        String temperrorMessage;

        Transform = (ArrayList)transform_list.get(count);
        String tempDigestMethod = null;
        if( digestMethodList != null )
     		tempDigestMethod = (String)digestMethodList.get(count);
        String digestAlgo = "";

        if( tempDigestMethod == null )
        {
        	digestAlgo = digestsha1Algo;
        	tempDigestMethod = digestAlgo;
        }
        else
        	digestAlgo = tempDigestMethod;

        // filevalue starts empty and is replaced by the fetched document, so the transform step
        // always works on the remote text.
        String filevalue = "", digestvalue = "";

        try
        {
        	new XmlUtil();
			digestAlgo = XmlUtil.replAlgo(digestAlgo);
        }
        catch(Exception e)
        {
           	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferHTTP() digest indentfier wrong Error\n URL[ ").append(list).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
           	throw new Exception(temperrorMessage);
        }

        // uri_ref is assigned only inside the http: block. The byte branch below reads binarybyte
        // from this object.
        UriReference uri_ref = null;

		if( list.trim().indexOf("http:") > -1 )
		{
			try
			{
				uri_ref = new UriReference();
				filevalue = uri_ref.getURI(list.trim());
			}catch(Exception e)
			{
				// The message includes the URL and e.toString(). filevalue is still empty at this
				// point, because the fetch itself failed.
				temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferHTTP() HTTP URI [ ").append(list.trim()).append(" ] location is xml doc not found\n Error[ ").append(e.toString()).append("]\n URI doc[ ").append(filevalue).append("]\n URL[ ").append(list).append(" ]").toString();
				log(temperrorMessage);
				errlog(temperrorMessage);
				throw new Exception(temperrorMessage);
			}
		}

        Transformer trans = new Transformer(XmlSecu);

        try
        {
            // The two-argument transform runs on the whole fetched document.
            filevalue = trans.getTransformfiledata(Transform, filevalue);
        }catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferHTTP() Transform info create failed! Error\n URI doc[ ").append(filevalue).append("]\n URL[ ").append(list).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

		// Computed before hashing to pick the digest branch. Unlike the same-document paths, a
		// missing C14N is not supplied here.
		boolean c14n_check = isC14N(Transform);

		try
        {
			MDUtil mu = new MDUtil(digestAlgo);
            // There are three cases. A listed C14N with a non-node-set result hashes the
            // transformed text. A node-set result also hashes the transformed text. Otherwise the
            // raw bytes kept in uri_ref.binarybyte are hashed and the transform output is ignored.
            // Example: a transform list without C14N and a non-node-set result selects the byte
            // branch.
            if( c14n_check && !trans.getNodeSetCheck() )
			{
				digestvalue = getDigest(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferHTTP() of getDigest() digest value[ ").append(digestvalue).append(" ]").toString());
			}
            else if( trans.getNodeSetCheck() )
			{
				digestvalue = getDigestGen(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferHTTP() of getDigestGen() digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else
			{
				digestvalue = getDigestGenByte(mu,uri_ref.binarybyte);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferHTTP() of getDigestGenByte() digest value[ ").append(digestvalue).append(" ]").toString());
			}
        }catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferHTTP() digest value create failed! Error\n digest value[ ").append(digestvalue).append(" ]\n URI doc[ ").append(filevalue).append("]\n URL[ ").append(list).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

        // The trimmed URL is written as the URI, including any query text it contains.
        data.append(new StringBuffer("\t\t<ds:Reference URI=\"").append(list.trim()).append("\">\n").toString());

        if( Transform.size() > 0 )
	        data.append("\t\t\t<ds:Transforms>\n");

        for(int j=0; j < Transform.size(); j++){
            value = (String[])Transform.get(j);
			if( value[1] == null )
            	data.append(new StringBuffer("\t\t\t\t<ds:Transform Algorithm=\"").append(value[0].trim()).append("\"/>\n").toString());
			else
			{
			data.append(new StringBuffer("\t\t\t\t<ds:Transform Algorithm=\"").append(value[0].trim()).append("\">\n").toString());
			data.append(new StringBuffer("\t\t\t\t\t<ds:XPath>").append(value[1].trim()).append("</ds:XPath>\n").toString());
			data.append("\t\t\t\t</ds:Transform>\n");
			}
        }

        if( Transform.size() > 0 )
	        data.append("\t\t\t</ds:Transforms>\n");

        data.append(new StringBuffer("\t\t\t<ds:DigestMethod Algorithm=\"").append(tempDigestMethod.trim()).append("\"/>\n").toString());
        data.append(new StringBuffer("\t\t\t<ds:DigestValue>").append(digestvalue.trim()).append("</ds:DigestValue>\n").toString());
        data.append("\t\t</ds:Reference>\n");

        log("zenvetia.xml.reference.ReferenceAdater of getReferHTTP() URI=\"http:~\" create success");

        return data.toString();
    }

    /**
     * Builds a Reference for a fragment of a remote document, written http:...#id. The method
     * fetches the document, takes the id after #, and finds the element as the same-document path
     * does. The element is kept in a local named part_xml, so neither part_xml nor identifier_id
     * of the object changes. The element is then transformed, C14N is ensured and the text is
     * hashed.
     */
    private String getReferHTTPXPointer( int count , String list , ArrayList transform_list )
    throws Exception
    {
    	slog(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferHTTPXPointer() URI=\"http:~\"#ID create begin\n URL[ ").append(list).append(" ]").toString());
        StringBuffer data = new StringBuffer();
        ArrayList Transform = new ArrayList();
        String[] value = null;
        String temperrorMessage;

        Transform = (ArrayList)transform_list.get(count);
        String tempDigestMethod = null;
        if( digestMethodList != null )
     	 	tempDigestMethod = (String)digestMethodList.get(count);
        String digestAlgo = "";

        if( tempDigestMethod == null )
        {
        	digestAlgo = digestsha1Algo;
        	tempDigestMethod = digestAlgo;
        }
		else
			digestAlgo = tempDigestMethod;

        String filevalue = "", digestvalue = "";
        // This local has the field's name and hides it inside this method, so getPartxml is not
        // affected by a remote-fragment creation.
        String part_xml = "";

        try
        {
        	new XmlUtil();
			digestAlgo = XmlUtil.replAlgo(digestAlgo);
        }
        catch(Exception e)
        {
           	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferHTTPXPointer() digest identfier wrong Error\n URL[ ").append(list).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
           	throw new Exception(temperrorMessage);
        }

        UriReference uri_ref = null;

        if( list.trim().indexOf("http:") > -1 )
		{
			try
			{
				uri_ref = new UriReference();
				filevalue = uri_ref.getURI(list.trim());
			}catch(Exception e)
			{
				temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferHTTPXPointer() HTTP URI [ ").append(list.trim()).append(" ] location xml doc not found Error\n HTTP URI doc[ ").append(filevalue).append(" ]\n URL[ ").append(list).append(" ]").toString();
				log(temperrorMessage);
				errlog(temperrorMessage);
				throw new Exception(temperrorMessage);
			}
		}

        String id = "";
        boolean xpointer_id = false;

        if( list.indexOf("#xpointer(id(") > -1 )
        {
        	// The flag stays false in this branch as well, so the Transformer receives false for
        	// both the xpointer(id) form and the plain #id form.
        	xpointer_id = false;

        	if( list.indexOf("#xpointer(id('") > -1 )
				id = list.substring(list.indexOf("id(")+4,list.lastIndexOf("'"));
			else if( list.indexOf("#xpointer(id(\"") > -1 )
				id = list.substring(list.indexOf("id(")+4,list.lastIndexOf("\""));
			else
			{
	            	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferHTTPXPointer() id identfier not found Error\n Id[ ").append(id).append("]\n XML Data[ ").append(filevalue).append(" ]\n Xpointer[ ").append(list).append(" ]").toString();
	        	log(temperrorMessage);
				errlog(temperrorMessage);
	            		return null;
			}
        }
        else
            id = list.substring(list.indexOf("#")+1);

        String startname = "";
        Stack namespacestack = null;

        try
        {
	        // getManifest runs on the fetched text, so the element is found in the remote
	        // document, not in any local data.
	        ManiReference maniref = new ManiReference(sign_encoding,file_encoding);
	        String temp = maniref.getManifest(filevalue,id);

	        // Unlike the same-document path, an unknown id throws here instead of returning null.
	        // The throw is caught below and rethrown with the tag name added.
	        if (temp==null)
	        {
				temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferHTTPXPointer() id identfier not found Error\n ID identfier[ ").append(list).append(" ]\n URL[ ").append(list).append(" ]").toString();
        		log(temperrorMessage);
				errlog(temperrorMessage);
	        	throw new Exception(temperrorMessage);
			}

	        startname = maniref.getStartTagname();

	        XPathExpressions xpathset = new XPathExpressions(sign_encoding);
	        // The same three XPath forms and order as the same-document search, applied to the
	        // fetched document.
	        part_xml =  xpathset.getXPathResult(filevalue,new StringBuffer("//following::").append(startname).append("[@Id=\'").append(id).append("\']").toString());

	        if( part_xml == null )
	        	part_xml = xpathset.getXPathResult(filevalue,new StringBuffer("//").append(startname).append("[@Id=\'").append(id).append("\']").toString());
	        if( part_xml == null )
	        	part_xml = xpathset.getXPathResult(filevalue,new StringBuffer("/").append(startname).append("[@Id=\'").append(id).append("\']").toString());

	        namespacestack = xpathset.getNamespace();
        }
        catch(Exception e)
        {
        	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferHTTPXPointer() id identfier not found Error\n ID identfier[ ").append(list).append(" ]\n URL[ ").append(list).append(" ]\n XPath Tagname[ ").append(startname).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
	        throw new Exception(temperrorMessage);
        }

        // One Transformer for the transform, the added C14N and the node-set check, so the check
        // reflects the last pass.
        Transformer trans = new Transformer(XmlSecu);

        try
        {
            filevalue = trans.getTransformfiledata(Transform,part_xml,startname,namespacestack,xpointer_id);
        }catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferHTTPXPointer() Transform info create failed! Error\n Xpath Node[ ").append(part_xml).append(" ]\n ID identfier[ ").append(xpointer_id).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

        boolean c14n_check = isC14N(Transform);

        if( !c14n_check )
		{
			ArrayList tmp_c14n = new ArrayList();
			String[] tmp_data = {"http://www.w3.org/TR/2001/REC-xml-c14n-20010315",null};
			tmp_c14n.add(tmp_data);

			try
			{
				// The C14N pass runs on the transformed element with the same tag name, namespaces
				// and false flag as the first pass.
				filevalue = trans.getTransformfiledata(tmp_c14n,filevalue,startname,namespacestack,xpointer_id);
			}catch(Exception e)
			{
				temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferHTTPXPointer() canonical failed Error\n Xpath Node[ ").append(filevalue).append(" ]\n ID identfier[ ").append(xpointer_id).append(" ] XPath Tagname[ ").append(startname).append(" ]").toString();
				log(temperrorMessage);
				errlog(temperrorMessage);
				throw new Exception(temperrorMessage);
			}
		}

        try
        {
			MDUtil mu = new MDUtil(digestAlgo);
			if( trans.getNodeSetCheck() )
			{
				digestvalue = getDigestGen(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferHTTPXPointer() of getDigestGen() digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else
			{
				digestvalue = getDigest(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferHTTPXPointer() of getDigest() digest value[ ").append(digestvalue).append(" ]").toString());
			}
        }catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferHTTPXPointer() digest value create failed! \n Error[ ").append(e.toString()).append("]\n Xpath Node[ ").append(filevalue).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

		// The URI is written quoted and trimmed, with the fragment kept as given.
		data.append(new StringBuffer("\t\t<ds:Reference URI=\"").append(list.trim()).append("\">\n").toString());

        if( Transform.size() > 0 )
	        data.append("\t\t\t<ds:Transforms>\n");

        for(int j=0; j < Transform.size(); j++){
            value = (String[])Transform.get(j);

            if( value[1] == null )
            	data.append(new StringBuffer("\t\t\t\t<ds:Transform Algorithm=\"").append(value[0].trim()).append("\"/>\n").toString());
			else
			{
			data.append(new StringBuffer("\t\t\t\t<ds:Transform Algorithm=\"").append(value[0].trim()).append("\">\n").toString());
			data.append(new StringBuffer("\t\t\t\t\t<ds:XPath>").append(value[1].trim()).append("</ds:XPath>\n").toString());
			data.append("\t\t\t\t</ds:Transform>\n");
			}
        }

        if( Transform.size() > 0 )
	        data.append("\t\t\t</ds:Transforms>\n");

        data.append(new StringBuffer("\t\t\t<ds:DigestMethod Algorithm=\"").append(tempDigestMethod.trim()).append("\"/>\n").toString());
        data.append(new StringBuffer("\t\t\t<ds:DigestValue>").append(digestvalue.trim()).append("</ds:DigestValue>\n").toString());
        data.append("\t\t</ds:Reference>\n");

        log("zenvetia.xml.reference.ReferenceAdater of getReferHTTPXPointer() URI=\"http:~\"#ID create success");

        return data.toString();
    }

    /**
     * Builds a Reference for an attachment held in a file. cid_list holds file paths, and
     * cid_count picks one independently of count. The file is read as text in file_encoding and
     * transformed. No C14N is added here, and when neither a C14N transform nor a node-set result
     * applies, the file's raw bytes are read again and hashed.
     */
    private String getReferCID( int count , String list , ArrayList transform_list , ArrayList cid_list , int cid_count )
    throws Exception
    {
    	slog("zenvetia.xml.reference.ReferenceAdater of getReferCID() URI=\"cid:~\" create begin");
        StringBuffer data = new StringBuffer();
        ArrayList Transform = new ArrayList();
        String cidpath = "";
        String[] value = null;
        String temperrorMessage;

        // A count or cid_count out of range surfaces here as a logged exception that names the CID
        // path.
        try
		{
			Transform = (ArrayList)transform_list.get(count);
			cidpath = (String)cid_list.get(cid_count);
		}catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferCID() Transforms info or CID Path wrong \n Error[ ").append(e.toString()).append(" ]\n CID Path[ ").append(cidpath).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

        String tempDigestMethod = null;
        if( digestMethodList != null )
	     	tempDigestMethod = (String)digestMethodList.get(count);
        String digestAlgo = "";

        if( tempDigestMethod == null )
        {
        	digestAlgo = digestsha1Algo;
        	tempDigestMethod = digestAlgo;
        }
        else
        	digestAlgo = tempDigestMethod;

        String cidvalue = "", filevalue, digestvalue = "";

        try
		{
			// readStringFileName decodes the file with file_encoding. Only the text branches
			// depend on that decoding; the byte branch rereads the file.
			cidvalue = XmlUtil.readStringFileName(cidpath,file_encoding);
			filevalue = cidvalue;
		}catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferCID() file read failed! \n Error[ ").append(e.toString()).append(" ]\n CID Path[ ").append(cidpath).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

        try
		{
        	new XmlUtil();
        	digestAlgo = XmlUtil.replAlgo(digestAlgo);
        }catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferCID() digest indentfier wrong! \n Error[ ").append(e.toString()).append(" ]\n CID Path[ ").append(cidpath).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

        Transformer trans = new Transformer(XmlSecu);

        try
		{
            // The transforms run on the decoded file text, not on the path or the raw bytes.
            filevalue = trans.getTransformfiledata(Transform,cidvalue);
        }catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferCID() TransForm info create failed! \n Error[ ").append(e.toString()).append(" ]\n CID Path[ ").append(cidpath).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

        try
		{
        	MDUtil mu = new MDUtil(digestAlgo);

        	// Computed after the transforms, inside the same try, so an exception from the check
        	// is reported as a digest failure.
        	boolean tmp_c14n_check = isC14N(Transform);

			if( tmp_c14n_check && !trans.getNodeSetCheck() )
			{
				digestvalue = getDigest(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferCID() of getDigest() node digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else if( trans.getNodeSetCheck() )
			{
				digestvalue = getDigestGen(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferCID() of getDigestGen() text digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else
			{
				// The file is read a second time as raw bytes. cidvalue and the transform output
				// are not used in this branch.
				digestvalue = getDigestGenByte(mu,FileUtil.readBytesFromFileName(cidpath));
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferCID() of getDigestGenByte() binary digest value[ ").append(digestvalue).append(" ]").toString());
			}
        }catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferCID() digest value create failed! Error\n ").append(e.toString()).append(" ]\n digest value[ ").append(digestvalue).append(" ]\n data[ ").append(filevalue).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

        // The URI is written untrimmed here, unlike the http and same-document workers.
        data.append(new StringBuffer("\t\t<ds:Reference URI=\"").append(list).append("\">\n").toString());

        if( Transform.size() > 0 )
	        data.append("\t\t\t<ds:Transforms>\n");

        for(int j=0; j < Transform.size(); j++)
		{
            value = (String[])Transform.get(j);
			if( value[1] == null )
            	data.append(new StringBuffer("\t\t\t\t<ds:Transform Algorithm=\"").append(value[0].trim()).append("\"/>\n").toString());
			else
			{
				data.append(new StringBuffer("\t\t\t\t<ds:Transform Algorithm=\"").append(value[0].trim()).append("\">\n").toString());
				data.append(new StringBuffer("\t\t\t\t\t<ds:XPath>").append(value[1].trim()).append("</ds:XPath>\n").toString());
				data.append("\t\t\t\t</ds:Transform>\n");
			}
        }

        if( Transform.size() > 0 )
	        data.append("\t\t\t</ds:Transforms>\n");

        data.append(new StringBuffer("\t\t\t<ds:DigestMethod Algorithm=\"").append(tempDigestMethod.trim()).append("\"/>\n").toString());
        data.append(new StringBuffer("\t\t\t<ds:DigestValue>").append(digestvalue.trim()).append("</ds:DigestValue>\n").toString());
        data.append("\t\t</ds:Reference>\n");

        log("zenvetia.xml.reference.ReferenceAdater of getReferCID() URI=\"cid:~\" create success");

        return data.toString();
    }

/**
 * Works like getReferCID, but cid_list holds the attachment bytes. Entry cid_count is decoded with
 * the platform default charset for the transforms. The original array is hashed when neither C14N
 * nor a node-set result applies.
 */
private String getReferDataCID( int count , String list , ArrayList transform_list , ArrayList cid_list , int cid_count )
    throws Exception
    {
    	slog("zenvetia.xml.reference.ReferenceAdater of getReferDataCID() URI=\"cid:~\" create begin");
        StringBuffer data = new StringBuffer();
        ArrayList Transform = new ArrayList();
        String ciddata = "";
        byte[] cidbyte = null;
        String[] value = null;
        String temperrorMessage;

        try
		{
			Transform = (ArrayList)transform_list.get(count);
			cidbyte = (byte[])cid_list.get(cid_count);
			// new String(byte[]) uses the platform default charset, not file_encoding, so the
			// decoded text can differ between machines. The byte branch hashes the stored array
			// unchanged.
			ciddata = new String(cidbyte);
		}catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferDataCID() Transforms info or CID Path info wrong! \n Error[ ").append(e.toString()).append(" ]\n CID Data[ ").append(ciddata).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

        String tempDigestMethod = null;
        if( digestMethodList != null )
	     	tempDigestMethod = (String)digestMethodList.get(count);
        String digestAlgo = "";

        if( tempDigestMethod == null )
        {
        	digestAlgo = digestsha1Algo;
        	tempDigestMethod = digestAlgo;
        }
        else
        	digestAlgo = tempDigestMethod;

        // cidvalue and filevalue both start as the decoded attachment text. filevalue is replaced
        // by the transform output below.
        String cidvalue = "", filevalue, digestvalue = "";
        cidvalue = ciddata;
        filevalue = cidvalue;

        try
		{
        	new XmlUtil();
            digestAlgo = XmlUtil.replAlgo(digestAlgo);
        }catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferDataCID() digest indentfier wrong! Error\n CID Data[ ").append(ciddata).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

        Transformer trans = new Transformer(XmlSecu);

        try
		{
            // The transforms run on the decoded text, never on cidbyte directly.
            filevalue = trans.getTransformfiledata(Transform,cidvalue);
        }catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferDataCID() Transform info create failed! \n Error[ ").append(e.toString()).append(" ]\n CID Data[ ").append(ciddata).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

        try
		{
        	MDUtil mu = new MDUtil(digestAlgo);
			boolean tmp_c14n_check = isC14N(Transform);
			if( tmp_c14n_check && !trans.getNodeSetCheck() )
			{
				digestvalue = getDigest(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferDataCID() of getDigest() node digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else if( trans.getNodeSetCheck() )
			{
				digestvalue = getDigestGen(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferDataCID() of getDigestGen() node digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else
			{
				// cidbyte is the array taken from cid_list, so this digest does not depend on any
				// charset.
				digestvalue = getDigestGenByte(mu,cidbyte);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferDataCID() of getDigestGenByte() node digest value[ ").append(digestvalue).append(" ]").toString());
			}
        }catch(Exception e)
		{
			// Appending a byte[] to a StringBuffer writes the array's identity string, not its
			// contents.
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferDataCID() Digest value create failed! \n Error[ ").append(e.toString()).append(" ]\n create Data[ ").append(filevalue).append(" ]\n create byte[ ").append(cidbyte).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

        // The URI is trimmed here, while getReferCID writes it as given.
        data.append(new StringBuffer("\t\t<ds:Reference URI=\"").append(list.trim()).append("\">\n").toString());

        if( Transform.size() > 0 )
	        data.append("\t\t\t<ds:Transforms>\n");

        for(int j=0; j < Transform.size(); j++)
		{
            value = (String[])Transform.get(j);
			if( value[1] == null )
            	data.append(new StringBuffer("\t\t\t\t<ds:Transform Algorithm=\"").append(value[0].trim()).append("\"/>\n").toString());
			else
			{
				data.append(new StringBuffer("\t\t\t\t<ds:Transform Algorithm=\"").append(value[0].trim()).append("\">\n").toString());
				data.append(new StringBuffer("\t\t\t\t\t<ds:XPath>").append(value[1].trim()).append("</ds:XPath>\n").toString());
				data.append("\t\t\t\t</ds:Transform>\n");
			}
        }

        if( Transform.size() > 0 )
	        data.append("\t\t\t</ds:Transforms>\n");

        data.append(new StringBuffer("\t\t\t<ds:DigestMethod Algorithm=\"").append(tempDigestMethod.trim()).append("\"/>\n").toString());
        data.append(new StringBuffer("\t\t\t<ds:DigestValue>").append(digestvalue.trim()).append("</ds:DigestValue>\n").toString());
        data.append("\t\t</ds:Reference>\n");

        log("zenvetia.xml.reference.ReferenceAdater of getReferDataCID() URI=\"cid:~\" create success");

        return data.toString();
    }

	/**
	 * Builds a Reference for attachment text already held in memory as cidvalue. This variant has
	 * no byte branch: when the C14N and non-node-set test fails, the transformed text goes through
	 * getDigestGen, which gives the same value getDigest would.
	 */
	private String getReferCID( int count , String list , ArrayList transform_list , String cidvalue )
    throws Exception
    {
    	slog("zenvetia.xml.reference.ReferenceAdater of getReferCID() URI=\"cid:~\" create begin");
        StringBuffer data = new StringBuffer();
        ArrayList Transform = new ArrayList();
        String[] value = null;
        String temperrorMessage;

        Transform = (ArrayList)transform_list.get(count);
        String tempDigestMethod = null;
        if( digestMethodList != null )
        	tempDigestMethod = (String)digestMethodList.get(count);
        String digestAlgo = "";

        if( tempDigestMethod == null )
        {
        	digestAlgo = digestsha1Algo;
        	tempDigestMethod = digestAlgo;
        }
        else
        	digestAlgo = tempDigestMethod;

        String filevalue = cidvalue, digestvalue = "";

        try
        {
        	new XmlUtil();
           	digestAlgo = XmlUtil.replAlgo(digestAlgo);
        }
        catch(Exception e)
        {
           	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferCID() digest identfier wrong! Error\n CID Data[ ").append(cidvalue).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
           	throw new Exception(temperrorMessage);
        }

        Transformer trans = new Transformer(XmlSecu);

        try
        {
            // Transforms cidvalue directly; nothing is read from disk in this variant.
            filevalue = trans.getTransformfiledata(Transform, cidvalue );
        }
        catch(Exception e)
        {
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferCID() Transform info create failed! \n Error[ ").append(e.toString()).append(" ]\n CID Data[ ").append(cidvalue).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
        }

        try
        {
			MDUtil mu = new MDUtil(digestAlgo);
			boolean tmp_c14n_check = isC14N(Transform);
			if( tmp_c14n_check && !trans.getNodeSetCheck() )
			{
				digestvalue = getDigest(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferCID() of getDigest() node digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else
			{
				digestvalue = getDigestGen(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferCID() of getDigestGen() digest value[ ").append(digestvalue).append(" ]").toString());
			}
        }catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferCID() Digest value create failed! \n Error[ ").append(e.toString()).append(" ]\n digest value[ ").append(digestvalue).append(" ]\n create Data[ ").append(filevalue).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

        // list is written without trimming, as in the file-based cid worker.
        data.append(new StringBuffer("\t\t<ds:Reference URI=\"").append(list).append("\">\n").toString());

        if( Transform.size() > 0 )
	        data.append("\t\t\t<ds:Transforms>\n");

        for(int j=0; j < Transform.size(); j++)
		{
            value = (String[])Transform.get(j);
			if( value[1] == null )
            	data.append(new StringBuffer("\t\t\t\t<ds:Transform Algorithm=\"").append(value[0].trim()).append("\"/>\n").toString());
			else
			{
				data.append(new StringBuffer("\t\t\t\t<ds:Transform Algorithm=\"").append(value[0].trim()).append("\">\n").toString());
				data.append(new StringBuffer("\t\t\t\t\t<ds:XPath>").append(value[1].trim()).append("</ds:XPath>\n").toString());
				data.append("\t\t\t\t</ds:Transform>\n");
			}
        }

        if( Transform.size() > 0 )
	        data.append("\t\t\t</ds:Transforms>\n");

        data.append(new StringBuffer("\t\t\t<ds:DigestMethod Algorithm=\"").append(tempDigestMethod.trim()).append("\"/>\n").toString());
        data.append(new StringBuffer("\t\t\t<ds:DigestValue>").append(digestvalue.trim()).append("</ds:DigestValue>\n").toString());
        data.append("\t\t</ds:Reference>\n");

        log("zenvetia.xml.reference.ReferenceAdater of getReferCID() URI=\"cid:~\" create success");

        return data.toString();
    }

	/**
	 * Checks a whole-document Reference. The method applies the transforms with the xpointer flag,
	 * adds inclusive C14N when none is listed, hashes with the method from isdigestMethodList and
	 * compares the Base64 string with digest. On a mismatch it runs the older canonicalization
	 * once and retries with SHA1. Returns true if either attempt matches, and false otherwise.
	 */
	private boolean isReferURI( int count , String list , ArrayList transform_list , String digest , String filedata,
	 boolean xpointer_ ) throws Exception
    {
    	slog("zenvetia.xml.reference.ReferenceAdater of isReferURI() URI=\"\" verify begin");
        ArrayList Transform = new ArrayList();
        String digestvalue = null, temperrorMessage;

        Transform = (ArrayList)transform_list.get(count);
        // There is no default here: a null entry goes straight to replAlgo, and its failure is
        // logged and rethrown.
        String digestAlgo = (String)isdigestMethodList.get(count);
        String filevalue = filedata;

		try{
			new XmlUtil();
        	digestAlgo = XmlUtil.replAlgo(digestAlgo);
        }catch(Exception e){
        	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferURI() digest indentfier wrong! Error\n xml data[ ").append(filedata).append(" ]\n doc digest value[ ").append(digest).append(" ]").toString();
        	log(temperrorMessage);
			errlog(temperrorMessage);
        	throw new Exception(temperrorMessage);
        }

        // The same instance serves the node-set check in both attempts and the older
        // canonicalization in the retry.
        Transformer tranform = new Transformer(XmlSecu);
        try{
            // getReferURI uses getTransformfiledataCreate where this uses getTransformfiledata.
            // For a reference made there to verify on the first attempt, the two calls have to
            // produce the same text.
            filevalue = tranform.getTransformfiledata(Transform,filevalue,xpointer_);
        }catch(Exception e){
        	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferURI() Transform info verify failed! \n Error[ ").append(e.toString()).append(" ]\n xml data[ ").append(filevalue).append(" ]\n doc value[ ").append(digest).append(" ]").toString();
        	log(temperrorMessage);
			errlog(temperrorMessage);
        	throw new Exception(temperrorMessage);
        }

        // Same rule as creation: inclusive C14N without comments is added only when neither
        // inclusive C14N URI is listed.
        boolean c14n_check = isC14N(Transform);

        if( !c14n_check )
		{
			ArrayList tmp_c14n = new ArrayList();
			String[] tmp_data = {"http://www.w3.org/TR/2001/REC-xml-c14n-20010315",null};
			tmp_c14n.add(tmp_data);

			try{
				filevalue = tranform.getTransformfiledata(tmp_c14n, filevalue );
			}catch(Exception e){
				temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferURI() Transform info verify failed! \n Error[ ").append(e.toString()).append(" ]\n xml data[ ").append(filevalue).append(" ]\n digest value[ ").append(digest).append(" ]").toString();
	        	log(temperrorMessage);
				errlog(temperrorMessage);
	        	throw new Exception(temperrorMessage);
			}
		}

        try
        {
			MDUtil mu = new MDUtil(digestAlgo);
			if( tranform.getNodeSetCheck() )
			{
				digestvalue = getDigestGen(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferURI() of getDigestGen() digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else
			{
				digestvalue = getDigest(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferURI() of getDigest() digest value[ ").append(digestvalue).append(" ]").toString());
			}
        }catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferURI() digest value get failed! \n Error[ ").append(e.toString()).append(" ]\n xml data[ ").append(filevalue).append(" ]\n doc value[ ").append(digest).append(" ]\n digest value[ ").append(digestvalue).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

        // String.equals compares the Base64 text exactly, so a digest with surrounding whitespace
        // or line breaks never matches here.
        if( digestvalue.equals(digest) )
        {
	        log("zenvetia.xml.reference.ReferenceAdater of isReferURI() URI=\"\" verify success");
	        return true;
	    }

        // The retry starts from the already transformed and canonicalized text, not from filedata,
        // and rewrites it with the older C14N routine.
        filevalue = getCanonicalizationXMLOld(tranform,Transform,filevalue);

        try
        {
			// A fresh MDUtil is built from the fixed name SHA1, whatever method the reference
			// declares, so no state from the first digest carries over.
			MDUtil mu = new MDUtil("SHA1");
			if( tranform.getNodeSetCheck() )
			{
				digestvalue = getDigestGen(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferURI() of getDigestGen() digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else
			{
				digestvalue = getDigest(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferURI() of getDigest() digest value[ ").append(digestvalue).append(" ]").toString());
			}
        }catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferURI() digest value get failed! \n Error[ ").append(e.toString()).append(" ]\n xml data[ ").append(filevalue).append(" ]\n doc digest value[ ").append(digest).append(" ]\n digest value[ ").append(digestvalue).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

        if( digestvalue.equals(digest) )
        {
	        log("zenvetia.xml.reference.ReferenceAdater of isReferURI() URI=\"\" verify success");
	        return true;
	    }

        // Reached only when both attempts differ. The logged digest value is the SHA1 one from the
        // retry.
        temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferURI() URI=\"\" verify failed! Error\n xml data[ ").append(filevalue).append(" ]\n doc digest value[ ").append(digest).append(" ]\n digest value[ ").append(digestvalue).append(" ]").toString();
        log(temperrorMessage);
		errlog(temperrorMessage);
		return false;
   	}

    /**
     * Checks a same-document #id Reference using only locals, so getPartxml and getID are
     * unchanged. Returns false for an xpointer(id(...)) form without a quoted id. Throws when
     * ManiReference does not know the id, a transform fails or hashing fails. Then it applies the
     * same SHA1 retry as isReferURI.
     */
    private boolean isReferXPointer( int count , String list , ArrayList transform_list , String digest , String filedata )
    	throws Exception
	{
		slog("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() URI=\"#ID\" verify begin");
		ArrayList Transform = new ArrayList();
		String temperrorMessage;

		Transform = (ArrayList)transform_list.get(count);

		String digestAlgo = (String)isdigestMethodList.get(count);
		String filevalue = filedata;
		String digestvalue = null;

		try
        {
			new XmlUtil();
        	digestAlgo = XmlUtil.replAlgo(digestAlgo);
        }catch(Exception e){
        	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() digest indentfier wrong! Error\n xml data[ ").append(filevalue).append(" ]\n doc digest value[ ").append(digest).append(" ]").toString();
        	log(temperrorMessage);
			errlog(temperrorMessage);
        	throw new Exception(temperrorMessage);
        }

		// Same parsing as creation. Example: for #xpointer(id("a1")), indexOf("id(") is 10, adding
		// 4 gives 14, and the last double quote is at 16, so ref_id is a1.
		boolean xpointer_id = false;
		String ref_id = "";

		if( list.indexOf("#xpointer(id(") > -1 )
		{
			xpointer_id = true;

			if( list.indexOf("#xpointer(id('") > -1 )
				ref_id = list.substring(list.indexOf("id(")+4,list.lastIndexOf("'"));
			else if( list.indexOf("#xpointer(id(\"") > -1 )
				ref_id = list.substring(list.indexOf("id(")+4,list.lastIndexOf("\""));
			else
			{
				temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() id indentfier XML not found! Error\n Id[ ").append(ref_id).append("]\n XML Data[ ").append(filedata).append(" ]\n Xpointer[ ").append(list).append(" ]").toString();
				log(temperrorMessage);
				errlog(temperrorMessage);
				return false;
			}
		}
		else
			ref_id = list.substring(list.indexOf("#")+1);

		String xpointer_xml = null;
		String startname = "";
		Stack namespacestack = null;

		try
        {
			ManiReference maniref = new ManiReference(sign_encoding,file_encoding);
			String temp = maniref.getManifest(filedata,ref_id);

			// A null from getManifest throws inside the try. The catch below logs again and
			// rethrows with the same kind of message.
			if ( temp == null )
			{
				temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() id indentfier XML not found! Error\n id indentfier[ ").append(ref_id).append(" ]\n xml data[ ").append(filedata).append(" ]\n doc digest value[ ").append(digest).append(" ]").toString();
				log(temperrorMessage);
				errlog(temperrorMessage);
				throw new Exception(temperrorMessage);
			}

			startname = maniref.getStartTagname();

			// Searches the whole filedata. The matched element text is kept in the local
			// xpointer_xml, and the three forms are tried in the same order as in creation.
			XPathExpressions xpathset = new XPathExpressions(sign_encoding);
			xpointer_xml =  xpathset.getXPathResult(filedata,new StringBuffer("//following::").append(startname).append("[@Id=\'").append(ref_id).append("\']").toString());

			if( xpointer_xml == null )
				xpointer_xml = xpathset.getXPathResult(filedata,new StringBuffer("//").append(startname).append("[@Id=\'").append(ref_id).append("\']").toString());
			if( xpointer_xml == null )
				xpointer_xml = xpathset.getXPathResult(filedata,new StringBuffer("/").append(startname).append("[@Id=\'").append(ref_id).append("\']").toString());

			namespacestack = xpathset.getNamespace();
        }catch(Exception e){
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() id indentfier XML not found! Error\n id indentfier[ ").append(ref_id).append(" ]\n xml data[ ").append(filedata).append(" ]\n doc digest value[ ").append(digest).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
        }

		Transformer trans = new Transformer(XmlSecu);

		try
        {
            // Transforms the element alone, with its tag name, inherited namespaces and xpointer
            // flag, mirroring getReferXPointer.
            filevalue = trans.getTransformfiledata(Transform,xpointer_xml,startname,namespacestack,xpointer_id);
        }catch(Exception e){
        	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() Xpointer Transform info verify failed! \n Error[ ").append(e.toString()).append(" ]\n Tagname[ ").append(startname).append(" ]\n id indentfier[ ").append(xpointer_id).append(" ]\n XPath data[ ").append(xpointer_xml).append(" ]\n doc digest value[ ").append(digest).append(" ]").toString();
        	log(temperrorMessage);
			errlog(temperrorMessage);
        	throw new Exception(temperrorMessage);
        }

		// Unlike the creation counterpart, this added C14N pass is wrapped, so its failure is
		// logged before being rethrown.
		boolean c14n_check = isC14N(Transform);

        if( !c14n_check )
		{
			ArrayList tmp_c14n = new ArrayList();
			String[] tmp_data = {"http://www.w3.org/TR/2001/REC-xml-c14n-20010315",null};
			tmp_c14n.add(tmp_data);

			try{
				filevalue = trans.getTransformfiledata( tmp_c14n , filevalue , startname , namespacestack , xpointer_id);
			}catch(Exception e){
				temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() canonical failed! \n Error[ ").append(e.toString()).append("\n Tagname[ ").append(startname).append(" ]\n id identfier[ ").append(xpointer_id).append(" ]\n xml data[ ").append(filevalue).append(" ]\n doc digest value[ ").append(digest).append(" ]").toString();
				log(temperrorMessage);
				errlog(temperrorMessage);
				throw new Exception(temperrorMessage);
			}
		}

		try
        {
            MDUtil mu = new MDUtil(digestAlgo);
			if( trans.getNodeSetCheck() )
			{
				digestvalue = getDigestGen(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() of getDigestGen() digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else
			{
				digestvalue = getDigest(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() of getDigest() digest value[ ").append(digestvalue).append(" ]").toString());
			}
        }catch(Exception e){
        	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() Digest value get failed! \n Error[ ").append(e.toString()).append(" ]\n doc digest value[ ").append(digest).append(" ]\n digest value[ ").append(digestvalue).append(" ]\n xml data[ ").append(filevalue).append(" ]").toString();
        	log(temperrorMessage);
			errlog(temperrorMessage);
        	throw new Exception(temperrorMessage);
        }

        // A match on the first attempt returns before the older canonicalization runs.
        if( digestvalue.equals(digest) )
        {
	        log("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() URI=\"#ID\" verify success");
	        return true;
	    }

        // The retry applies the older C14N to the element text produced by the first attempt.
        filevalue = getCanonicalizationXMLOld(trans,Transform,filevalue);

		try
        {
            MDUtil mu = new MDUtil("SHA1");
			if( trans.getNodeSetCheck() )
			{
				digestvalue = getDigestGen(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() of getDigestGen() digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else
			{
				digestvalue = getDigest(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() of getDigest() digest value[ ").append(digestvalue).append(" ]").toString());
			}
        }catch(Exception e){
        	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() Digest value get failed! \n Error[ ").append(e.toString()).append(" ]\n doc digest value[ ").append(digest).append(" ]\n digest value[ ").append(digestvalue).append(" ]\n xml data[ ").append(filevalue).append(" ]").toString();
        	log(temperrorMessage);
			errlog(temperrorMessage);
        	throw new Exception(temperrorMessage);
        }

        if( digestvalue.equals(digest) )
        {
	        log("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() URI=\"#ID\" verify success");
	        return true;
	    }

        temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() URI=\"#ID\" verify failed! Error\n doc digest value[ ").append(digest).append(" ]\n digest value[ ").append(digestvalue).append(" ]\n xml data[ ").append(filevalue).append(" ]").toString();
        log(temperrorMessage);
		errlog(temperrorMessage);
		return false;
    }

    /**
     * Checks a Reference whose Type is passed in. For the Manifest type, the element is looked up
     * in signdata, which the dispatchers fill with the original document, while filedata holds the
     * ExclusionEle result. For other types, the element is looked up in filedata through
     * ManiReference. Transforms run only when listed, inclusive C14N is added when missing,
     * trimmed text is hashed, and the SHA1 retry follows.
     */
    private boolean isReferXPointer( int count , String list , ArrayList transform_list , String digest , String type ,
    	String filedata , String signdata ) throws Exception
	{
		slog("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() URI=\"#ID\" verify begin");
		ArrayList Transform = new ArrayList();

		Transform = (ArrayList)transform_list.get(count);

		String digestAlgo = (String)isdigestMethodList.get(count);
		String filevalue = filedata;
		String digestvalue = null;

		String temperrorMessage;

		try
        {
			new XmlUtil();
        	digestAlgo = XmlUtil.replAlgo(digestAlgo);
        }catch(Exception e){
        	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() digest indentfier wrong! Error\n xml data[ ").append(filevalue).append(" ]\n doc digest value[ ").append(digest).append(" ]").toString();
        	log(temperrorMessage);
			errlog(temperrorMessage);
        	throw new Exception(temperrorMessage);
        }

		boolean xpointer_id = false;
		String ref_id = "";

		if( list.indexOf("#xpointer(id(") > -1 )
		{
			xpointer_id = true;

			if( list.indexOf("#xpointer(id('") > -1 )
				ref_id = list.substring(list.indexOf("id(")+4,list.lastIndexOf("'"));
			else if( list.indexOf("#xpointer(id(\"") > -1 )
				ref_id = list.substring(list.indexOf("id(")+4,list.lastIndexOf("\""));
			else
			{
				temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() id indentfier of XML failed! Error\n Id[ ").append(ref_id).append("]\n XML Data[ ").append(filedata).append(" ]\n Xpointer[ ").append(list).append(" ]").toString();
				log(temperrorMessage);
				errlog(temperrorMessage);
				return false;
			}
		}
		else
			ref_id = list.substring(list.indexOf("#")+1);

		String xpointer_xml = null;
		String startname = "";
		Stack namespacestack = null;

		try
        {
			// ManiReference is created in both branches but used only in the non-Manifest one.
			ManiReference maniref = new ManiReference(sign_encoding,file_encoding);
			XPathExpressions manifestlist = new XPathExpressions(sign_encoding);

			// equals on type requires a non-null value. The dispatchers call this method only
			// after checking that type is the Manifest URI.
			if( type.equals("http://www.w3.org/2000/09/xmldsig#Manifest") )
			{
				startname = "Manifest";
				// //Manifest is searched first and //following::Manifest second. The namespace
				// stack is the one gathered by this XPath run.
				xpointer_xml =  manifestlist.getXPathResult(signdata,new StringBuffer("//Manifest[@Id=\'").append(ref_id).append("\']").toString());
				if( xpointer_xml == null )
					xpointer_xml =  manifestlist.getXPathResult(signdata,new StringBuffer("//following::Manifest[@Id=\'").append(ref_id).append("\']").toString());

				namespacestack = manifestlist.getNamespace();
			}
			else
			{
				// getManifest runs on filedata here, which is the ExclusionEle result when the
				// call comes from the dispatchers.
				String temp = maniref.getManifest(filedata,ref_id);

				if ( temp == null )
				{
					temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() id indentfier of XML failed! Error\n  signed xml data[ ").append(signdata).append(" ]\n doc digest value[ ").append(digest).append(" ]\n Xpath sytax[ //Manifest[@Id=\'").append(ref_id).append("\'] ]").toString();
					log(temperrorMessage);
					errlog(temperrorMessage);
					throw new Exception(temperrorMessage);
				}

				startname = maniref.getStartTagname();

				// Only the //following:: and // forms are tried in this branch; the rooted / form
				// is not.
				xpointer_xml =  manifestlist.getXPathResult(filedata,new StringBuffer("//following::").append(startname).append("[@Id=\'").append(ref_id).append("\']").toString());

				if( xpointer_xml == null )
					xpointer_xml = manifestlist.getXPathResult(filedata,new StringBuffer("//").append(startname).append("[@Id=\'").append(ref_id).append("\']").toString());

				namespacestack = manifestlist.getNamespace();
			}
        }catch(Exception e){
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() id indentfier of XML failed! \n Error[ ").append(e.toString()).append(" ]\n signed xml data[ ").append(signdata).append(" ]\n doc digest value[ ").append(digest).append(" ]\n Xpath sytax[ //Manifest[@Id=\'").append(ref_id).append("\'] ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
        }

		Transformer trans = new Transformer(XmlSecu);

		// With an empty transform list, the element text goes on to the C14N step unchanged.
		if ( Transform.size() > 0 )
		{
			try
	        {
	            // The transform output replaces xpointer_xml directly, so the C14N pass and the
	            // null check below see the transformed text.
	            xpointer_xml = trans.getTransformfiledata( Transform , xpointer_xml , startname , namespacestack , xpointer_id );
	        }catch(Exception e){
	        	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() Tranform info verify failed! \n Error[ ").append(e.toString()).append(" ]\n xml data[ ").append(xpointer_xml).append(" ]\n doc digest value[ ").append(digest).append(" ]\n id identfier[ ").append(xpointer_id).append(" ]\n Tagname[ ").append(startname).append(" ]").toString();
	        	log(temperrorMessage);
				errlog(temperrorMessage);
	        	throw new Exception(temperrorMessage);
	        }
	    }

        boolean c14n_check = isC14N(Transform);

        if( !c14n_check )
		{
			ArrayList tmp_c14n = new ArrayList();
			String[] tmp_data = {"http://www.w3.org/TR/2001/REC-xml-c14n-20010315",null};
			tmp_c14n.add(tmp_data);

			try{
				xpointer_xml = trans.getTransformfiledata( tmp_c14n , xpointer_xml , startname , namespacestack , xpointer_id );
			}catch(Exception e)
			{
				temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() canonical verify faile! \n Error[ ").append(e.toString()).append(" ]\n xml data[ ").append(xpointer_xml).append(" ]\n doc digest value[ ").append(digest).append(" ]\n id identfier[ ").append(xpointer_id).append(" ]\n Tagname[ ").append(startname).append(" ]").toString();
				log(temperrorMessage);
				errlog(temperrorMessage);
				throw new Exception(temperrorMessage);
			}
		}

		// Checked before hashing, so a missing element stops here with a short exception instead
		// of failing inside the digest.
		if( xpointer_xml == null ){
			throw new Exception("doc not get failed!");
		}

		try
        {
            MDUtil mu = new MDUtil(digestAlgo);
			if( trans.getNodeSetCheck() )
			{
				// The text is trimmed before hashing, as in Manifest creation, so both sides
				// digest the same string.
				digestvalue = getDigestGen(mu,xpointer_xml.trim());
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() of getDigestGen() digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else
			{
				digestvalue = getDigest(mu,xpointer_xml.trim());
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() of getDigest() digest value[ ").append(digestvalue).append(" ]").toString());
			}
        }catch(Exception e){
        	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() Digest value get failed! \n Error[ ").append(e.toString()).append(" ]\n doc digest value[ ").append(digest).append(" ]\n digest value[ ").append(digestvalue).append(" ]").toString();
        	log(temperrorMessage);
			errlog(temperrorMessage);
        	throw new Exception(temperrorMessage);
        }

		if( digestvalue.equals(digest) )
		{
			log("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() URI=\"#ID\" verify success");
	        return true;
	    }

		// The retry canonicalizes the trimmed, already transformed text with the older routine and
		// hashes it trimmed again.
		xpointer_xml = getCanonicalizationXMLOld(trans,Transform,xpointer_xml.trim());

		try
        {
            MDUtil mu = new MDUtil("SHA1");
			if( trans.getNodeSetCheck() )
			{
				digestvalue = getDigestGen(mu,xpointer_xml.trim());
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() of getDigestGen() digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else
			{
				digestvalue = getDigest(mu,xpointer_xml.trim());
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() of getDigest() digest value[ ").append(digestvalue).append(" ]").toString());
			}
        }catch(Exception e){
        	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() Digest value get failed! \n Error[ ").append(e.toString()).append(" ]\n doc value[ ").append(digest).append(" ]\n digest value[ ").append(digestvalue).append(" ]").toString();
        	log(temperrorMessage);
			errlog(temperrorMessage);
        	throw new Exception(temperrorMessage);
        }

        if( digestvalue.equals(digest) )
        {
	        log("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() URI=\"#ID\" verify success");
	        return true;
	    }

        temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() URI=\"#ID\" verify failed! Error\n doc digest value[ ").append(digest).append(" ]\n digest value[ ").append(digestvalue).append(" ]").toString();
        log(temperrorMessage);
		errlog(temperrorMessage);
		return false;
    }

    /**
     * Checks a remote Reference. The URI is fetched when it contains http:, and otherwise filedata
     * is used. The digest branch and the SHA1 retry follow getReferHTTP's three-way choice, so a
     * binary reference compares the raw fetched bytes.
     */
    private boolean isReferHTTP( int count , String list , ArrayList transform_list , String digest , String filedata )
    throws Exception
    {
    	slog("zenvetia.xml.reference.ReferenceAdater of isReferHTTP() URI=\"http://~\" verify begin");
        ArrayList Transform = new ArrayList();

        Transform = (ArrayList)transform_list.get(count);

        String digestAlgo = (String)isdigestMethodList.get(count);
        String filevalue = filedata, temperrorMessage;
        String digestvalue = null;

		try{
			new XmlUtil();
        	digestAlgo = XmlUtil.replAlgo(digestAlgo);
        }catch(Exception e){
        	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferHTTP() digest indentfier wrong! Error\n doc digest value[ ").append(digest).append(" ]").toString();
        	log(temperrorMessage);
			errlog(temperrorMessage);
        	throw new Exception(temperrorMessage);
        }

        UriReference uri_ref = null;
		// filevalue starts as filedata and is replaced by the fetched text only inside this block.
		if( list.trim().indexOf("http:") > -1 )
		{
			try
			{
				uri_ref = new UriReference();
				filevalue = uri_ref.getURI(list.trim());
			}catch(Exception e)
			{
				temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferHTTP() HTTP URI [ ").append(list.trim()).append(" ] location xml not found! \n Error[ ").append(e.toString()).append(" ]\n xml Data[ ").append(filevalue).append(" ]\n doc digest value[ ").append(digest).append(" ]").toString();
				log(temperrorMessage);
				errlog(temperrorMessage);
				throw new Exception(temperrorMessage);
			}
		}

        Transformer trans = new Transformer(XmlSecu);

        try{
            filevalue = trans.getTransformfiledata(Transform, filevalue );
        }catch(Exception e){
        	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferHTTP() HTTP Transform info verify failed! \n Error[ ").append(e.toString()).append(" ]\n xml Data[ ").append(filevalue).append(" ]\n doc digest value[ ").append(digest).append(" ]").toString();
        	log(temperrorMessage);
			errlog(temperrorMessage);
        	throw new Exception(temperrorMessage);
        }

        // Kept for the retry, so both attempts take the same branch for a given reference.
        boolean c14n_check = isC14N(Transform);

        try
        {
			MDUtil mu = new MDUtil(digestAlgo);
			if( c14n_check && !trans.getNodeSetCheck() )
			{
				digestvalue = getDigest(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferHTTP() of getDigest() digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else if( trans.getNodeSetCheck() )
			{
				digestvalue = getDigestGen(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferHTTP() of getDigestGen() digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else
			{
				// The byte branch ignores the transform output and does not log its value.
				digestvalue = getDigestGenByte(mu,uri_ref.binarybyte);
			}
        }catch(Exception e){
        	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferHTTP() Digest value get failed! \n Error[ ").append(e.toString()).append(" ]\n digest value[ ").append(digestvalue).append("]\n doc digest value[ ").append(digest).append(" ]").toString();
        	log(temperrorMessage);
			errlog(temperrorMessage);
        	throw new Exception(temperrorMessage);
        }

        if( digestvalue.equals(digest) )
        {
	        log("zenvetia.xml.reference.ReferenceAdater of isReferHTTP() URI=\"http://~\" verify success");
	        return true;
	    }

        // In the retry, the byte branch hashes the same raw bytes again with SHA1, so the older
        // canonicalization has no effect on binary references.
        filevalue = getCanonicalizationXMLOld(trans,Transform,filevalue);

        try
        {
			MDUtil mu = new MDUtil("SHA1");
			if( c14n_check && !trans.getNodeSetCheck() )
			{
				digestvalue = getDigest(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferHTTP() of getDigest() digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else if( trans.getNodeSetCheck() )
			{
				digestvalue = getDigestGen(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferHTTP() of getDigestGen() digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else
			{
				digestvalue = getDigestGenByte(mu,uri_ref.binarybyte);
			}
        }catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferHTTP() Digest value get failed! \n Error[ ").append(e.toString()).append(" ]\n digest value[ ").append(digestvalue).append("]\n doc digest value[ ").append(digest).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

        if( digestvalue.equals(digest) )
        {
	        log("zenvetia.xml.reference.ReferenceAdater of isReferHTTP() URI=\"http://~\" verify success");
	        return true;
	    }

        // The message carries both Base64 strings, the computed one first.
        temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferHTTP() URI=\"http://~\" verify failed! \n digest value[ ").append(digestvalue).append("]\n doc digest value[ ").append(digest).append(" ]").toString();
        log(temperrorMessage);
		errlog(temperrorMessage);
		return false;
    }

    /**
     * Checks a fragment of a remote document. The method fetches it, takes the id after #,
     * searches for the element as isReferXPointer does, and transforms with a false xpointer flag.
     * It then adds C14N when absent, hashes, and falls back to the SHA1 retry.
     */
    private boolean isReferHTTPXPointer( int count , String list , ArrayList transform_list , String digest , String filedata )
    throws Exception
    {
    	slog("zenvetia.xml.reference.ReferenceAdater of isReferHTTPXPointer() URI=\"http://~#ID\" verify begin");
        ArrayList Transform = new ArrayList();

        Transform = (ArrayList)transform_list.get(count);

        String digestAlgo = (String)isdigestMethodList.get(count);
        String filevalue = filedata, temperrorMessage;
        String digestvalue = null;

        try{
			new XmlUtil();
	       	digestAlgo = XmlUtil.replAlgo(digestAlgo);
        }catch(Exception e){
        	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferHTTPXPointer() digest identfier wrong! Error\n doc digest value[ ").append(digest).append(" ]").toString();
        	log(temperrorMessage);
			errlog(temperrorMessage);
        	throw new Exception(temperrorMessage);
        }

        UriReference uri_ref = null;
		if( list.trim().indexOf("http:") > -1 )
		{
			try
			{
				uri_ref = new UriReference();
				filevalue = uri_ref.getURI(list.trim());
			}catch(Exception e)
			{
				temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferHTTPXPointer() HTTP URI [ ").append(list.trim()).append(" ] location xml not found! \n Error[ ").append(e.toString()).append(" ]\n xml Data[ ").append(filevalue).append(" ]\n URL[ ").append(list.trim()).append(" ]\n doc digest value[ ").append(digest).append(" ]").toString();
				log(temperrorMessage);
				errlog(temperrorMessage);
				throw new Exception(temperrorMessage);
			}
		}

		boolean xpointer_id = false;
		String ref_id = "";

		if( list.indexOf("#xpointer(id(") > -1 )
		{
			// The flag is false in both id forms, as in getReferHTTPXPointer, so creation and
			// verification pass the Transformer the same value.
			xpointer_id = false;

			if( list.indexOf("#xpointer(id('") > -1 )
				ref_id = list.substring(list.indexOf("id(")+4,list.lastIndexOf("'"));
			else if( list.indexOf("#xpointer(id(\"") > -1 )
				ref_id = list.substring(list.indexOf("id(")+4,list.lastIndexOf("\""));
			else
			{
				temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferXPointer() id indentfier of XML not found Error\n Id[ ").append(ref_id).append("]\n XML Data[ ").append(filedata).append(" ]\n Xpointer[ ").append(list).append(" ]").toString();
				log(temperrorMessage);
				errlog(temperrorMessage);
				return false;
			}
		}
		else
			ref_id = list.substring(list.indexOf("#")+1);

		String xpointer_xml = null;
		String startname = "";
		Stack namespacestack = null;

		try
        {
			// The element is searched in the fetched text when the URI contains http:, and in
			// filedata otherwise.
			ManiReference maniref = new ManiReference(sign_encoding,file_encoding);
	        String temp = maniref.getManifest(filevalue,ref_id);

	        if (temp==null)
	        {
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferHTTPXPointer() HTTP URI XML not found Error\n xml Data[ ").append(filevalue).append(" ]\n ID identfier[ ").append(ref_id).append(" ]\n doc digest value[ ").append(digest).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
	        }

			startname = maniref.getStartTagname();

			XPathExpressions xpathset = new XPathExpressions(sign_encoding);
			xpointer_xml =  xpathset.getXPathResult(filevalue,new StringBuffer("//following::").append(startname).append("[@Id=\'").append(ref_id).append("\']").toString());

			if( xpointer_xml == null )
				xpointer_xml = xpathset.getXPathResult(filevalue,new StringBuffer("//").append(startname).append("[@Id=\'").append(ref_id).append("\']").toString());
			if( xpointer_xml == null )
				xpointer_xml = xpathset.getXPathResult(filevalue,new StringBuffer("/").append(startname).append("[@Id=\'").append(ref_id).append("\']").toString());

			namespacestack = xpathset.getNamespace();
        }catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferHTTPXPointer() id identfier of XML not found \n Error[ ").append(e.toString()).append(" ]\n xml Data[ ").append(filevalue).append(" ]\n Id identfier[ ").append(ref_id).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
        }

		Transformer trans = new Transformer(XmlSecu);

		try
        {
            // Transforms the element with its tag name and namespaces; the whole fetched document
            // is not transformed.
            filevalue = trans.getTransformfiledata( Transform , xpointer_xml , startname , namespacestack , xpointer_id );
        }catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferHTTPXPointer() Transform info verify failed! \n Error[ ").append(e.toString()).append(" ]\n xml Data[ ").append(filevalue).append(" ]\n Id identfier[ ").append(xpointer_id).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
        }

        boolean c14n_check = isC14N(Transform);

        if( !c14n_check )
		{
			ArrayList tmp_c14n = new ArrayList();
			String[] tmp_data = {"http://www.w3.org/TR/2001/REC-xml-c14n-20010315",null};
			tmp_c14n.add(tmp_data);

			try
			{
				filevalue = trans.getTransformfiledata(tmp_c14n,filevalue,startname,namespacestack,xpointer_id);
			}catch(Exception e)
			{
				temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferHTTPXPointer() canonical failed! \n Error[ ").append(e.toString()).append(" ]\n xml Data[ ").append(filevalue).append(" ]\n Id identfier[ ").append(xpointer_id).append(" ]").toString();
				log(temperrorMessage);
				errlog(temperrorMessage);
				throw new Exception(temperrorMessage);
			}
        }

        try{
            MDUtil mu = new MDUtil(digestAlgo);
			if( trans.getNodeSetCheck() )
			{
				digestvalue = getDigestGen(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferHTTPXPointer() of getDigestGen() digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else
			{
				digestvalue = getDigest(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferHTTPXPointer() of getDigest() digest value[ ").append(digestvalue).append(" ]").toString());
			}
        }catch(Exception e){
        	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferHTTPXPointer() Digest value get failed! \n Error[ ").append(e.toString()).append(" ]\n digest value[ ").append(digestvalue).append(" ]\n doc digest value[ ").append(digest).append(" ]\n xml Data[ ").append(filevalue).append(" ]").toString();
        	log(temperrorMessage);
			errlog(temperrorMessage);
        	throw new Exception(temperrorMessage);
        }

        if( digestvalue.equals(digest) )
        {
	        log("zenvetia.xml.reference.ReferenceAdater of isReferHTTPXPointer() URI=\"http://~#ID\" verify success");
	        return true;
	    }

        // The retry works on the canonical element text produced by the first attempt.
        filevalue = getCanonicalizationXMLOld(trans,Transform,filevalue);

        try
        {
			MDUtil mu = new MDUtil("SHA1");
			if( trans.getNodeSetCheck() )
			{
				digestvalue = getDigestGen(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferHTTPXPointer() of getDigestGen() digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else
			{
				digestvalue = getDigest(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferHTTPXPointer() of getDigest() digest value[ ").append(digestvalue).append(" ]").toString());
			}
        }catch(Exception e){
        	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferHTTPXPointer() Digest value get failed! \n Error[ ").append(e.toString()).append(" ]\n digest value[ ").append(digestvalue).append(" ]\n doc digest value[ ").append(digest).append(" ]\n xml Data[ ").append(filevalue).append(" ]").toString();
        	log(temperrorMessage);
			errlog(temperrorMessage);
        	throw new Exception(temperrorMessage);
        }

        if( digestvalue.equals(digest) )
        {
	        log("zenvetia.xml.reference.ReferenceAdater of isReferHTTPXPointer() URI=\"http://~#ID\" verify success");
	        return true;
	    }

        temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferHTTPXPointer() URI=\"http://~#ID\" verify failed! Error\n digest value[ ").append(digestvalue).append(" ]\n doc digest value[ ").append(digest).append(" ]\n xml Data[ ").append(filevalue).append(" ]").toString();
        log(temperrorMessage);
		errlog(temperrorMessage);
		return false;
    }

    /**
     * Checks an attachment held in a file. Entry cid_count of cid_list is a path, and a null path
     * returns false before anything is read. The file is read as text in file_encoding and
     * transformed. The three-way digest choice and the SHA1 retry mirror isReferHTTP, and the file
     * is read again as bytes for the binary case.
     */
    private boolean isReferCID( int count , String list , ArrayList transform_list , String digest , ArrayList cid_list
    , int cid_count )
    throws Exception
    {
    	slog("zenvetia.xml.reference.ReferenceAdater of isReferCID() URI=\"http://~#ID\" verify begin");
        String cidpath = "";
        ArrayList Transform = new ArrayList();
        boolean tmp_c14n_check;

        String temperrorMessage;
        try
		{
			Transform = (ArrayList)transform_list.get(count);
			cidpath = (String)cid_list.get(cid_count);
		}catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferCID() Transform info or CID Path is wrong Error\n cid file path[ ").append(cidpath).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

		// A null path stored in cid_list returns false without any log entry.
		if(cidpath == null)
			return false;

        String digestAlgo = (String)isdigestMethodList.get(count);
        String cidvalue = null, filevalue;
        String digestvalue = null;

        try
		{
			// The file is read as text once for the transforms. The byte branches read it again
			// from the same path.
			cidvalue = XmlUtil.readStringFileName(cidpath,file_encoding);
			filevalue = cidvalue;
		}catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferCID() Error\n cid file path[ ").append(cidpath).append(" ] file not found ").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

        try
		{
        	new XmlUtil();
			digestAlgo = XmlUtil.replAlgo(digestAlgo);
        }catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferCID() digest identfier wrong! Error\n cid file path[ ").append(cidpath).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

        Transformer trans = new Transformer(XmlSecu);

        try{
            filevalue = trans.getTransformfiledata( Transform , cidvalue );
        }catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferCID() Transform info verify failed! \n Errror[ ").append(e.toString()).append(" ]\n xml Data[ ").append(filevalue).append(" ]\n cid file path[ ").append(cidpath).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

		try
		{
            MDUtil mu = new MDUtil(digestAlgo);
            // Assigned inside this try and reused in the retry. If this try fails, the catch
            // rethrows, so the retry never runs.
            tmp_c14n_check = isC14N(Transform);
			if( tmp_c14n_check && !trans.getNodeSetCheck() )
			{
				digestvalue = getDigest(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferCID() of getDigest() node digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else if( trans.getNodeSetCheck() )
			{
				digestvalue = getDigestGen(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferCID() of getDigestGen() text digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else
			{
				// Raw file bytes, untouched by file_encoding or the transforms.
				digestvalue = getDigestGenByte(mu,FileUtil.readBytesFromFileName(cidpath));
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferCID() of getDigestGenByte() binary digest value[ ").append(digestvalue).append(" ]").toString());
			}
		}catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferCID() Digest value get failed! Error\n digest value[ ").append(digestvalue).append(" ]\n doc digest value[ ").append(digest).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

        if( digestvalue.equals(digest) )
        {
	        log("zenvetia.xml.reference.ReferenceAdater of isReferCID() URI=\"http://~#ID\" verify success");
	        return true;
	    }

        // The older canonicalization runs on the transform output even when the byte branch will
        // ignore it.
        filevalue = getCanonicalizationXMLOld(trans,Transform,filevalue);

		try{
            MDUtil mu = new MDUtil("SHA1");
			if( tmp_c14n_check && !trans.getNodeSetCheck() )
			{
				digestvalue = getDigest(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferCID() of getDigest() node digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else if( trans.getNodeSetCheck() )
			{
				digestvalue = getDigestGen(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferCID() of getDigestGen() text digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else
			{
				digestvalue = getDigestGenByte(mu,FileUtil.readBytesFromFileName(cidpath));
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferCID() of getDigestGenByte() binary digest value[ ").append(digestvalue).append(" ]").toString());
			}
		}catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferCID() Digest value get failed! Error\n digest value[ ").append(digestvalue).append(" ]\n doc digest value[ ").append(digest).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

        if( digestvalue.equals(digest) )
        {
	        log("zenvetia.xml.reference.ReferenceAdater of isReferCID() URI=\"http://~#ID\" verify success");
	        return true;
	    }

        temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferCID() URI=\"http://~#ID\" verify failed! Error\n digest value[ ").append(digestvalue).append(" ]\n doc digest value[ ").append(digest).append(" ]").toString();
        log(temperrorMessage);
		errlog(temperrorMessage);
		return false;
    }

    /**
     * Checks an attachment held in memory. Entry cid_count of cid_list is a byte array, decoded
     * with the platform default charset for the transforms and hashed directly in the binary case.
     * The SHA1 retry follows the same branch choice.
     */
    private boolean isReferDataCID( int count , String list , ArrayList transform_list , String digest , ArrayList cid_list
    , int cid_count )
    throws Exception
    {
    	slog("zenvetia.xml.reference.ReferenceAdater of isReferDataCID() URI=\"http://~#ID\" verify begin");
        String cidData = "";
        byte[] cidbyte = null;
        ArrayList Transform = new ArrayList();
        boolean tmp_c14n_check;
        String temperrorMessage;

        try
		{
			Transform = (ArrayList)transform_list.get(count);
			cidbyte = (byte[])cid_list.get(cid_count);
			// A null entry in cid_list makes new String throw NullPointerException inside this
			// try, which is reported as a wrong CID entry.
			cidData = new String(cidbyte);
		}catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferDataCID() Transform info or CID Path is wrong! Error\n cid Data[ ").append(cidData).append(" ]\n doc digest value[ ").append(digest).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

		if(cidData == null)
			return false;

        String digestAlgo = (String)isdigestMethodList.get(count);
        String cidvalue = "", filevalue;
        String digestvalue = null;
        cidvalue = cidData;
        filevalue = cidvalue;

        try{
        	new XmlUtil();
            digestAlgo = XmlUtil.replAlgo(digestAlgo);
        }catch(Exception e){
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferDataCID() digest identfier wrong! Error\n cid Data[ ").append(cidData).append(" ]\n doc digest value[ ").append(digest).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
        	throw new Exception(temperrorMessage);
        }

        Transformer trans = new Transformer(XmlSecu);

		try{
            // The transforms work on the decoded text; cidbyte itself is left as it is for the
            // byte branch.
            filevalue = trans.getTransformfiledata( Transform , cidvalue );
        }catch(Exception e){
        	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferDataCID() Transform info verify failed! \n Error[ ").append(e.toString()).append(" ]\n xml Data[ ").append(filevalue).append(" ]\n cid Data[ ").append(cidData).append(" ]\n doc digest value[ ").append(digest).append(" ]").toString();
        	log(temperrorMessage);
			errlog(temperrorMessage);
        	throw new Exception(temperrorMessage);
        }

		try{
            MDUtil mu = new MDUtil(digestAlgo);
            tmp_c14n_check = isC14N(Transform);
			if( tmp_c14n_check && !trans.getNodeSetCheck() )
			{
				digestvalue = getDigest(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferDataCID() of getDigest() node digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else if( trans.getNodeSetCheck() )
			{
				digestvalue = getDigestGen(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferDataCID() of getDigestGen() text digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else
			{
				// Hashes the stored array, so the result does not depend on the default charset.
				digestvalue = getDigestGenByte(mu,cidbyte);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferDataCID() of getDigestGen() binary digest value[ ").append(digestvalue).append(" ]").toString());
			}
        }catch(Exception e){
        	temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferDataCID() Digest value get failed! Error\n digest value[ ").append(digestvalue).append(" ]\n doc digest value[ ").append(digest).append(" ]\n xml Data[ ").append(filevalue).append(" ]\n cid Data[ ").append(cidData).append(" ]").toString();
        	log(temperrorMessage);
			errlog(temperrorMessage);
        	throw new Exception(temperrorMessage);
        }

        if( digestvalue.equals(digest) )
        {
	        log("zenvetia.xml.reference.ReferenceAdater of isReferDataCID() URI=\"http://~#ID\" verify success");
	        return true;
	    }

        // The retry uses the transformed text for the text branches and the same stored bytes for
        // the binary branch.
        filevalue = getCanonicalizationXMLOld(trans,Transform,filevalue);

        try
        {
            MDUtil mu = new MDUtil("SHA1");
            tmp_c14n_check = isC14N(Transform);
			if( tmp_c14n_check && !trans.getNodeSetCheck() )
			{
				digestvalue = getDigest(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferDataCID() of getDigest() node digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else if( trans.getNodeSetCheck() )
			{
				digestvalue = getDigestGen(mu,filevalue);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferDataCID() of getDigestGen() text digest value[ ").append(digestvalue).append(" ]").toString());
			}
			else
			{
				digestvalue = getDigestGenByte(mu,cidbyte);
				log(new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferDataCID() of getDigestGen() binary digest value[ ").append(digestvalue).append(" ]").toString());
			}
		}catch(Exception e)
		{
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferDataCID() Digest value get failed! Error\n digest value[ ").append(digestvalue).append(" ]\n doc digest value[ ").append(digest).append(" ]\n xml Data[ ").append(filevalue).append(" ]\n cid Data[ ").append(cidData).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			throw new Exception(temperrorMessage);
		}

        if( digestvalue.equals(digest) )
        {
	        log("zenvetia.xml.reference.ReferenceAdater of isReferDataCID() URI=\"http://~#ID\" verify success");
	        return true;
	    }

        temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferDataCID() URI=\"http://~#ID\" verify failed! Error\n digest value[ ").append(digestvalue).append(" ]\n doc digest value[ ").append(digest).append(" ]\n xml Data[ ").append(filevalue).append(" ]\n cid Data[ ").append(cidData).append(" ]").toString();
        log(temperrorMessage);
		errlog(temperrorMessage);
		return false;
    }

    /**
     * Picks the creation worker from the URI text. The tests run in this order: two double quotes
     * or #xpointer(/) for the whole document; a leading # for a same-document id; http: without
     * any # for a remote document; http: with a # for a remote fragment; and cid anywhere for a
     * file-backed attachment. Anything else returns null with an error logged.
     */
    protected String getReferURIAdater( int count , String list , ArrayList transform_list , ArrayList cid_list ,
     String filedata , int cid_count ) throws Exception
    {
    	slog("zenvetia.xml.reference.ReferenceAdater of getReferURIAdater() URI begin");
        String data = "";
		// The URI is lowercased only for the tests. The workers receive list unchanged, so its
		// case is kept in the written URI. Example: #XPOINTER(/) still selects the whole-document
		// branch.
		String compare_list = list.toLowerCase();

        // The empty URI arrives with its quotes, as the two-character text of two double quotes. A
        // truly empty list matches no branch and returns null.
        if( compare_list.equals("\"\"") || compare_list.equals("#xpointer(/)") ){
            String tmp_data = "";

            boolean xpointer_ = false;

            if( compare_list.equals("#xpointer(/)") )
				xpointer_ = true;

            data = getReferURI(count,list,transform_list,filedata,xpointer_);
        }else if( list.startsWith("#") ){
            // Tested after the whole-document case, because #xpointer(/) also starts with #.
            data = getReferXPointer(count,list,transform_list,filedata);
        }else if( compare_list.indexOf("http:") > -1 && list.lastIndexOf("#") <= -1 ){
            data = getReferHTTP(count,list,transform_list);
        }else if( compare_list.indexOf("http:") > -1 && list.lastIndexOf("#") > -1 ){
            data = getReferHTTPXPointer(count,list,transform_list);
        }else if( compare_list.indexOf("cid") > -1 ){
            data = getReferCID(count,list,transform_list,cid_list,cid_count);
        }else{
			String temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferURIAdater() Error Reference not create URI[").append(compare_list).append("] is identfier").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
        	return null;
        }

        return data;
    }

    /**
     * Same dispatch as getReferURIAdater, except that cid URIs go to getReferDataCID, so cid_list
     * has to hold byte arrays instead of file paths.
     */
    protected String getReferDataURIAdater( int count , String list , ArrayList transform_list , ArrayList cid_list ,
     String filedata , int cid_count ) throws Exception
    {
    	slog("zenvetia.xml.reference.ReferenceAdater of getReferDataURIAdater() URI begin");
        String data = "";
		String compare_list = list.toLowerCase();

        if( compare_list.equals("\"\"") || compare_list.equals("#xpointer(/)") ){
            String tmp_data = "";

            boolean xpointer_ = false;
            if( compare_list.equals("#xpointer(/)") ){
            	xpointer_ = true;
            }

            data = getReferURI(count,list,transform_list,filedata,xpointer_);
        }else if( list.startsWith("#") ){
            data = getReferXPointer(count,list,transform_list,filedata);
        }else if( compare_list.indexOf("http:") > -1 && list.lastIndexOf("#") <= -1 ){
            data = getReferHTTP(count,list,transform_list);
        }else if( compare_list.indexOf("http:") > -1 && list.lastIndexOf("#") > -1 ){
            data = getReferHTTPXPointer(count,list,transform_list);
        }else if( compare_list.indexOf("cid") > -1 ){
            data = getReferDataCID(count,list,transform_list,cid_list,cid_count);
        }else{
        	String temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferDataURIAdater() Error Reference not create URI[").append(compare_list).append("] is identfier").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
            return null;
        }

        return data;
    }

    /**
     * Adds a Manifest branch ahead of the plain # branch. A # URI whose type equals the xmldsig
     * Manifest URI goes to the Manifest worker with mani_id and data_list. Any other type,
     * including null turned into the empty string, takes the same-document path.
     */
    protected String getReferURIAdater( int count , String list , ArrayList transform_list ,
	ArrayList cid_list , String type , ArrayList mani_id , ArrayList data_list , String filedata ,
    int cid_count ) throws Exception
    {
        slog("zenvetia.xml.reference.ReferenceAdater of getReferURIAdater() URI begin");
		String data = "";
		String compare_list = list.toLowerCase();

		// A null type becomes the empty string, so the equals tests below cannot throw.
		if( type == null )
			type = "";

        if( compare_list.equals("\"\"") || compare_list.equals("#xpointer(/)") ){
            String tmp_data = "";

            boolean xpointer_ = false;
            if( compare_list.equals("#xpointer(/)") ){
            	xpointer_ = true;
            }

            data = getReferURI(count,list,transform_list,filedata,xpointer_);
        }else if( list.startsWith("#") && type.equals("http://www.w3.org/2000/09/xmldsig#Manifest") ){
            data = getReferXPointer(count,list,transform_list,type,mani_id,data_list,filedata);
        }else if( list.startsWith("#") ){
            data = getReferXPointer(count,list,transform_list,filedata);
        }else if( compare_list.indexOf("http:") > -1 && list.lastIndexOf("#") <= -1 ){
            data = getReferHTTP(count,list,transform_list);
        }else if( compare_list.indexOf("http:") > -1 && list.lastIndexOf("#") > -1 ){
            data = getReferHTTPXPointer(count,list,transform_list);
        }else if( compare_list.indexOf("cid") > -1 ){
            data = getReferCID(count,list,transform_list,cid_list,cid_count);
        }else{
			String temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferURIAdater() Error Reference not create URI[").append(compare_list).append("] is identfier").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
        	return null;
        }

        return data;
    }

	/**
	 * Manifest-aware dispatch like the overload above, with byte-array attachments handled by
	 * getReferDataCID.
	 */
	protected String getReferDataURIAdater( int count , String list , ArrayList transform_list ,
	ArrayList cid_list , String type , ArrayList mani_id , ArrayList data_list , String filedata ,
    int cid_count ) throws Exception
    {
        slog("zenvetia.xml.reference.ReferenceAdater of getReferDataURIAdater() URI begin");
		String data = "";
		String compare_list = list.toLowerCase();

		if( type == null )
			type = "";

        if( compare_list.equals("\"\"") || compare_list.equals("#xpointer(/)") ){
            String tmp_data = "";

            boolean xpointer_ = false;
            if( compare_list.equals("#xpointer(/)") ){
            	xpointer_ = true;
            }

            data = getReferURI(count,list,transform_list,filedata,xpointer_);
        }else if( list.startsWith("#") && type.equals("http://www.w3.org/2000/09/xmldsig#Manifest") ){
            data = getReferXPointer(count,list,transform_list,type,mani_id,data_list,filedata);
        }else if( list.startsWith("#") ){
            data = getReferXPointer(count,list,transform_list,filedata);
        }else if( compare_list.indexOf("http:") > -1 && list.lastIndexOf("#") <= -1 ){
            data = getReferHTTP(count,list,transform_list);
        }else if( compare_list.indexOf("http:") > -1 && list.lastIndexOf("#") > -1 ){
            data = getReferHTTPXPointer(count,list,transform_list);
        }else if( compare_list.indexOf("cid") > -1 ){
            data = getReferDataCID(count,list,transform_list,cid_list,cid_count);
        }else{
        	String temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getReferDataURIAdater() Error Reference not create URI[").append(compare_list).append("] is identfier").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
            return null;
        }

        return data;
    }

    /**
     * Verification dispatch using the same URI tests as creation. Returns the worker's result, or
     * false with an error logged for an unrecognised URI. For a Manifest-typed # reference,
     * ExclusionEle.InfoSignData with the name Signature is applied to filedata first.
     */
    protected boolean isReferURIAdater( int count , String list , ArrayList transform_list , String digest ,
     ArrayList cid_list , String type , String filedata , int cid_count ) throws Exception
    {
    	slog("zenvetia.xml.reference.ReferenceAdater of isReferURIAdater() URI begin");
		if ( type == null )
			type = "";

		String compare_list = list.toLowerCase();

        if( compare_list.equals("\"\"") || compare_list.equals("#xpointer(/)") ){
            String tmp_data = "";

            boolean xpointer_ = false;

            if( compare_list.equals("#xpointer(/)") )
				xpointer_ = true;

            return isReferURI(count,list,transform_list,digest,filedata,xpointer_);
        }else if( list.startsWith("#") && type.equals("http://www.w3.org/2000/09/xmldsig#Manifest") ){
            String tmp_data = "";
            try{
            	ExclusionEle exEle = new ExclusionEle(sign_encoding);
                // A failure is rethrown with the original data and the partial result in the
                // message.
                tmp_data = exEle.InfoSignData(filedata,"Signature");
			}catch(Exception e)
			{
				String temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferURIAdater() Error URI=\"#id\" veriy not xml data \n org_data[ ").append(filedata).append(" ]\n data[ ").append(tmp_data).append(" ]").toString();
				log(temperrorMessage);
				errlog(temperrorMessage);
				throw new Exception(temperrorMessage);
			}

            // The ExclusionEle result goes in as the worker's filedata, and the original filedata
            // goes in as signdata, where the Manifest is searched.
            return isReferXPointer(count,list,transform_list,digest,type,tmp_data,filedata);
        }else if( list.startsWith("#") ){
            return isReferXPointer(count,list,transform_list,digest,filedata);
        }else if( compare_list.indexOf("http:") > -1 && list.lastIndexOf("#") <= -1 ){
            return isReferHTTP(count,list,transform_list,digest,filedata);
        }else if( compare_list.indexOf("http:") > -1 && list.lastIndexOf("#") > -1 ){
            return isReferHTTPXPointer(count,list,transform_list,digest,filedata);
        }else if( compare_list.indexOf("cid") > -1 ){
            // This overload reads cid_list as file paths.
            return isReferCID(count,list,transform_list,digest,cid_list,cid_count);
        }else{
        	String temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferURIAdater() Error Reference verify not algo URI[").append(compare_list).append("] is identfier").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
            return false;
        }
    }

    /**
     * Adds cid_type: 0 reads cid_list as file paths through isReferCID, and any other value reads
     * it as byte arrays through isReferDataCID.
     */
    protected boolean isReferURIAdater( int count , String list , ArrayList transform_list , String digest , ArrayList cid_list
    , String type , String filedata , int cid_count , int cid_type ) throws Exception
    {
    	slog("zenvetia.xml.reference.ReferenceAdater of isReferURIAdater() URI begin");
		if ( type == null )
			type = "";

		String compare_list = list.toLowerCase();

        if( compare_list.equals("\"\"") || compare_list.equals("#xpointer(/)") ){
            String tmp_data = "";

            boolean xpointer_ = false;
            if( compare_list.equals("#xpointer(/)") ){
            	xpointer_ = true;
            }

            return isReferURI(count,list,transform_list,digest,filedata,xpointer_);
        }else if( list.startsWith("#") && type.equals("http://www.w3.org/2000/09/xmldsig#Manifest") ){
            String tmp_data = "";
            try{
            	ExclusionEle exEle = new ExclusionEle(sign_encoding);
                tmp_data = exEle.InfoSignData(filedata,"Signature");
			}catch(Exception e)
			{
				String temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferURIAdater() Error URI=\"#id\" verify not xml data\n org_data[ ").append(filedata).append(" ]\n data[ ").append(tmp_data).append(" ]").toString();
				log(temperrorMessage);
				errlog(temperrorMessage);
				throw new Exception(temperrorMessage);
			}

            return isReferXPointer(count,list,transform_list,digest,type,tmp_data,filedata);
        }else if( list.startsWith("#") ){
            return isReferXPointer(count,list,transform_list,digest,filedata);
        }else if( compare_list.indexOf("http:") > -1 && list.lastIndexOf("#") <= -1 ){
            return isReferHTTP(count,list,transform_list,digest,filedata);
        }else if( compare_list.indexOf("http:") > -1 && list.lastIndexOf("#") > -1 ){
            return isReferHTTPXPointer(count,list,transform_list,digest,filedata);
        }else if( compare_list.indexOf("cid") > -1 ){
        	if(cid_type==0)
            return isReferCID(count,list,transform_list,digest,cid_list,cid_count);
        	else
            return isReferDataCID(count,list,transform_list,digest,cid_list,cid_count);
        }else{
        	String temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferURIAdater() Error Reference verify not algo URI[").append(compare_list).append("] is identfier").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
            return false;
        }
    }

    /**
     * Has no cid branch, so a cid URI falls through to the unrecognised case and returns false
     * with an error logged.
     */
    protected boolean isReferURIAdater( int count , String list , ArrayList transform_list , String digest ,
     String type , String filedata , int cid_count ) throws Exception
    {
    	slog("zenvetia.xml.reference.ReferenceAdater of isReferURIAdater() URI begin");
		if ( type == null )
			type = "";

    	String compare_list = list.toLowerCase();

        if( compare_list.equals("\"\"") || compare_list.equals("#xpointer(/)") ){
            String tmp_data = "";

            boolean xpointer_ = false;
            if( compare_list.equals("#xpointer(/)") ){
            	xpointer_ = true;
            }

            return isReferURI(count,list,transform_list,digest,filedata,xpointer_);
        }else if( list.startsWith("#") && type.equals("http://www.w3.org/2000/09/xmldsig#Manifest") ){
            String tmp_data = "";
            try{
            	ExclusionEle exEle = new ExclusionEle(sign_encoding);
                tmp_data = exEle.InfoSignData(filedata,"Signature");
			}catch(Exception e)
			{
				String temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferURIAdater() Error URI=\"#id\" verify not xml data\n org_data[ ").append(filedata).append(" ]\n data[ ").append(tmp_data).append(" ]").toString();
				log(temperrorMessage);
				errlog(temperrorMessage);
				throw new Exception(temperrorMessage);
			}

            return isReferXPointer(count,list,transform_list,digest,type,tmp_data,filedata);
        }else if( list.startsWith("#") ){
            return isReferXPointer(count,list,transform_list,digest,filedata);
        }else if( compare_list.indexOf("http:") > -1 && list.lastIndexOf("#") <= -1 ){
            return isReferHTTP(count,list,transform_list,digest,filedata);
        }else if( compare_list.indexOf("http:") > -1 && list.lastIndexOf("#") > -1 ){
            return isReferHTTPXPointer(count,list,transform_list,digest,filedata);
        }else{
        	String temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isReferURIAdater() Error Reference verify not algo URI[").append(compare_list).append("] is identfier").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
            return false;
        }
    }

    /**
     * Hashes the UTF-8 bytes of xString with the given MDUtil and Base64-encodes the result. Every
     * caller builds a new MDUtil for each hash, so one update is followed by one digest. The input
     * text and the result are logged, so the .out file holds the full digested text when bOut is
     * set.
     */
    private String getDigest( MDUtil mu , String xString ) throws Exception{
    	slog("zenvetia.xml.reference.ReferenceAdater of getDigest() XML doc MD create begin");
    	String mdValue = null;

    	try{
    		log(new StringBuffer("MDDATA : [").append(xString).append("]").toString());
    		mu.update(xString.getBytes("UTF-8"));
    		mdValue = Base64Util.encode(mu.digest());
    		log(new StringBuffer("MDVALUE : ").append(mdValue).toString());
		    // A null from Base64Util.encode becomes an exception. The catch below handles it too,
		    // logging again with the stack trace and throwing a new Exception, so callers always
		    // see the wrapped message.
		    if(mdValue == null){
		    	String temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getDigest() MD value get failed! Error\n data[ ").append(xString).append(" ]").toString();
    			log(temperrorMessage);
    			errlog(temperrorMessage);
		    	throw new Exception(temperrorMessage);
		    }
		    return mdValue;
    	}catch (Exception e){
    		String temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getDigest() Error Exception[ ").append(e.toString()).append(" ]\n data[ ").append(xString).append(" ]\n create MD value[ ").append(mdValue).append(" ]").toString();
    		log(temperrorMessage);
			errlog(e,temperrorMessage);
			throw new Exception(temperrorMessage);
    	}
    }

    /**
     * Produces the same value as getDigest for the same string; it only leaves out logging of the
     * input and the result.
     */
    private String getDigestGen( MDUtil mu , String xString ) throws Exception{
    	slog("zenvetia.xml.reference.ReferenceAdater of getDigestGen() binary data MD create begin");
    	String mdValue = null;
    	try{
    		mu.update(xString.getBytes("UTF-8"));
    		mdValue = Base64Util.encode(mu.digest());

		    if(mdValue == null){
		    	String temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getDigestGen() Error MD value get failed! \n data[ ").append(xString).append(" ]").toString();
    			log(temperrorMessage);
    			errlog(temperrorMessage);
		    	throw new Exception(temperrorMessage);
		    }
		    return mdValue;
    	}catch (Exception e)
		{
    		String temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getDigestGen() Error Exception[ ").append(e.toString()).append(" ]\n data[ ").append(xString).append(" ]\n create MD value[ ").append(mdValue).append(" ]").toString();
    		log(temperrorMessage);
			errlog(e,temperrorMessage);
			throw new Exception(temperrorMessage);
    	}
    }

    /**
     * Hashes the bytes as given, with no charset step. The binary branches of the http and cid
     * workers use it for raw fetched or stored content.
     */
    private String getDigestGenByte( MDUtil mu , byte[] tempbyte ) throws Exception{
    	slog("zenvetia.xml.reference.ReferenceAdater of getDigestGenByte() text data MD create begin");
    	String mdValue = null;
    	try{
    		mu.update(tempbyte);
    		mdValue = Base64Util.encode(mu.digest());

		    if(mdValue == null){
		    	// Appending a byte[] to a StringBuffer writes the array's identity string, not its
		    	// contents.
		    	String temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getDigestGenByte() Error MD value get failed! \n text data byte[ ").append(tempbyte).append(" ]").toString();
    			log(temperrorMessage);
    			errlog(temperrorMessage);
		    	throw new Exception(temperrorMessage);
		    }
		    return mdValue;
    	}catch (Exception e)
		{
    		String temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of getDigestGenByte() Error Exception[ ").append(e.toString()).append(" ]\n text data byte[ ").append(tempbyte).append(" ]\n create MD value[ ").append(mdValue).append(" ]").toString();
    		log(temperrorMessage);
			errlog(e,temperrorMessage);
			throw new Exception(temperrorMessage);
    	}
    }

    // Transform 리스트의 값들을 읽어서 구성된 알고리즘을 분석하여 canonical 알고리즘이 구성 되었는지 체크하다.
	private boolean isC14N( ArrayList Transform )
	{
		String[] algo = null;
		String temperrorMessage;

		try
		{
            // Only the two inclusive C14N URIs count; any other algorithm, including exclusive
            // C14N, does not. Example: the enveloped-signature pair followed by the
            // REC-xml-c14n-20010315 pair returns true at the second entry.
            for(int j=0; j < Transform.size(); j++)
			{
            	algo = (String[])Transform.get(j);
            	if( algo[0].equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315") || algo[0].equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments") )
            		return true;

            	algo = null;
			}

			// An empty list returns false, and the callers then add inclusive C14N themselves or
			// choose a non-C14N digest branch.
			return false;
		}catch(Exception e)
		{
			// An element that is not a String[] throws ClassCastException, which is logged here
			// and reported as false.
			temperrorMessage = new StringBuffer("zenvetia.xml.reference.ReferenceAdater of isC14N()\n Error[ ").append(e.toString()).append(" ]").toString();
			log(temperrorMessage);
			errlog(temperrorMessage);
			return false;
		}
	}

	/**
	 * The older canonicalization, used only for the SHA1 retry during verification. Each C14N
	 * entry recomputes data from the unchanged xmlvalue, so when both C14N URIs are listed the
	 * later one decides. With neither listed, C14N without comments is applied.
	 */
	private String getCanonicalizationXMLOld( Transformer trans , ArrayList Transform , String xmlvalue )
	{
		String[] value = null;
		String data = "";
		boolean isc14n = false;

		for(int j=0; j < Transform.size(); j++)
		{
			value = (String[])Transform.get(j);
			// Entries other than the two C14N URIs are skipped, so the retry does not run the
			// other transforms again. Example: WithComments followed by plain C14N leaves the
			// result of getCanonicalizationC14NOld.
			if( value[0].equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315") )
			{
				data = trans.getCanonicalizationC14NOld(xmlvalue);
				isc14n = true;
			}
			else if( value[0].equals("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments") )
			{
				data = trans.getCanonicalizationC14NwithCommentsOld(xmlvalue);
				isc14n = true;
			}
		}

		if( !isc14n )
			data = trans.getCanonicalizationC14NOld(xmlvalue);

		return data;
	}
}
