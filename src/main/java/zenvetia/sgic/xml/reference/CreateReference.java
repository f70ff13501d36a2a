/*
 * Builds and checks XML signature reference entries for each item in a reference list, working
 * either from a file read from disk or from XML text passed in. The four creation methods read the
 * input and make one ReferenceAdater per call. They hand it the current digest method list, ask it
 * for one reference fragment per entry, and join the fragments into one string, or return null as
 * soon as one fragment is null. The three verification methods ask the same adapter, with the
 * verification digest list, whether each entry matches its expected digest and stop at the first
 * mismatch. Every method counts earlier entries whose text contains "cid" and passes that count to
 * the adapter. Progress and failures go to append-mode log files whose location and on/off flags
 * come from the XmlSecu object given to the constructor.
 */
package zenvetia.sgic.xml.reference;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;

import zenvetia.sgic.xml.util.XmlSecu;
import zenvetia.sgic.xml.util.XmlUtil;

public class CreateReference {

    /**
     * Shares its name with its type; supplies log paths, log flags and encodings, and is handed
     * unchanged to every ReferenceAdater this class builds.
     */
    private XmlSecu XmlSecu=null;
    private PrintWriter outLog;
    private PrintWriter errLog;
    private boolean bOut;
    private boolean bErr;
    public static int maniflag=0;

    private String logFilePath = null;
    /**
     * The four encodings are overwritten from XmlSecu in the constructor; within this class only
     * file_encoding is read, as the charset for loading the input file in the two getReferenceURI
     * methods.
     */
    public String enc_encoding = "EUC-KR";
    public String encdeclaration_encoding = "EUC-KR";
    public String sign_encoding ="EUC-KR";
    public String file_encoding ="EUC-KR";

    /**
     * Stays null until setDigestMethod is called, and in that case the adapters built by the
     * creation methods receive null.
     */
    private ArrayList digestMethodList = null;
    /**
     * Starts as an empty list, so the verification methods always hand the adapter a non-null list
     * unless setIsDigestMethod replaces it with null.
     */
    private ArrayList isdigestMethodList = new ArrayList();

    /**
     * Copies the encodings before initLog runs; any exception, including one from initLog, is
     * caught and written to the error log and never reaches the caller, so a failed setup still
     * yields an object.
     */
    public CreateReference(XmlSecu xmlsecu) throws Exception{
        try {
            this.XmlSecu        = xmlsecu;

            this.enc_encoding           = xmlsecu.enc_encoding;
            this.encdeclaration_encoding= xmlsecu.encdeclaration_encoding;
            this.sign_encoding          = xmlsecu.sign_encoding;
            this.file_encoding          = xmlsecu.file_encoding ;
            initLog(XmlSecu.getLogNO());

        }catch(Exception e){
            errlog(e , "zenvetia.xml.reference.CreateReference Exception");
        }
    }

    /**
     * Keeps the list as given. Each creation call passes whatever list is stored at that moment to
     * its new adapter, so this must be called before getReferenceURI or getReferenceDataURI to
     * affect them.
     */
    public void setDigestMethod(ArrayList list){
       digestMethodList=list;
    }
    /**
     * Keeps the list as given; only the isReferenceDataURI methods pass it on, through
     * setIsDigestMethod on their adapter.
     */
    public void setIsDigestMethod(ArrayList list){
        isdigestMethodList=list;
    }

    /**
     * Reads the path and both flags for the given log number, makes sure the directories exist,
     * and then replaces logFilePath with the file name that log, slog and errlog extend with
     * ".out" or ".err".
     */
    private void initLog(int logNo) {
        logFilePath = XmlSecu.getLogFilePath(logNo);
        bOut        = XmlSecu.getOutFlag(logNo);
        bErr        = XmlSecu.getErrFlag(logNo);

        // make sure both the parent directory and the log directory exist
        File fileLoc = new File(logFilePath.substring(0, logFilePath.length()-9));
        // File.mkdir creates a single level only, so the parent has to exist before the full
        // directory below is created.
        if(!fileLoc.exists()) {
            fileLoc.mkdir();
        }

        fileLoc = new File(logFilePath);
        if(!fileLoc.exists()) {
            fileLoc.mkdir();
        }

        // From here on logFilePath holds a file name base, not the directory checked above.
        logFilePath = XmlSecu.getLogFileName(logNo);

    }

    /**
     * Does nothing unless the out flag is set. Each message opens the ".out" file in append mode,
     * writes one timestamped line and closes the file again, so no handle stays open between
     * calls.
     */
    private void log(String msg) {
        if (bOut){
            try {

                      outLog = new PrintWriter(new FileWriter(logFilePath + ".out",true),true);
                      outLog.println("[" + new Date() + "] " + msg);
           } catch (IOException e) {

                      System.err.println("Can't open the log file: " + logFilePath);
                      // If opening fails, outLog gets a writer over an in-memory buffer so that
                      // the close in finally acts on a fresh object; the message itself is
                      // dropped.
                      outLog = new PrintWriter(new StringWriter());
           } finally {
                      outLog.close();
           }
        }
      }

    /**
     * Same behaviour and target file as log; the methods below use it for their "begin" lines.
     */
    private void slog(String msg) {
        if (bOut){
            try {
                      outLog = new PrintWriter(new FileWriter(logFilePath + ".out",true),true);
                      outLog.println("[" + new Date() + "] " + msg);
           } catch (IOException e) {
                      System.err.println("Can't open the log file: " + logFilePath);
                      outLog = new PrintWriter(new StringWriter());
           } finally {
                      outLog.close();
           }
        }
      }

    /**
     * Writes a timestamped line to the ".err" file only when the err flag is set, with the same
     * open, write and close per call as log.
     */
    private void errlog(String msg) {
       if (bErr){
            try {
                      errLog = new PrintWriter(new FileWriter(logFilePath + ".err",true),true);
                      errLog.println("[" + new Date() + "] " + msg);
           } catch (IOException e) {
                      System.err.println("Can't open the log file: " + logFilePath);
                      errLog = new PrintWriter(new StringWriter());
           } finally {
                      errLog.close();
           }
       }
      }

    /**
     * Unlike errlog(String), this writes the message line whether or not the err flag is set; a
     * null Throwable gives the message line alone.
     */
    private void errlog(Throwable e, String msg) {
      try {

                errLog = new PrintWriter(new FileWriter(logFilePath + ".err",true),true);
             if(e==null){

                errLog.println("[" + new Date() + "] Error-zenvetia.xml.reference.CreateReference "+msg );

             }else{
                errLog.println("[" + new Date() + "] Error-zenvetia.xml.reference.CreateReference "+msg );
              // The stack trace is added only when the err flag is on.
              if(bErr) {
                e.printStackTrace(errLog);
              }
             }
       } catch (IOException _io) {

                errLog = new PrintWriter(new StringWriter());
                System.err.println("Can't open the log file: " + logFilePath);
       } finally {

              errLog.close();
       }
    }


    /**
     * Leaves XmlSecu null and both flags false, so log, slog and errlog(String) write nothing, and
     * each adapter built later is given a null XmlSecu.
     */
    public CreateReference() {}

    /**
     * Reads the XML file in file_encoding and concatenates one reference fragment per ref_list
     * entry. If ref_list is empty, ref stays "" and the result is an empty string rather than
     * null.
     */
    public String getReferenceURI(ArrayList ref_list, ArrayList transform_list, ArrayList cid_list, String filename) throws Exception {
        slog("zenvetia.xml.reference.CreateReference of getReferenceURI() Reference create begin Input Data\n xml filename[ "+filename+" ]");
        StringBuffer refData = new StringBuffer();
        String filedata="";
        int cid_count=0;


        try{
           // Any read failure, whatever its cause, is reported as "file not found" and rethrown as
           // a plain Exception carrying only that text.
           filedata=XmlUtil.readStringFileName(filename,file_encoding);
        }catch (Exception e) {
            String temperrorMessage="zenvetia.xml.reference.CreateReference of getReferenceURI() Error\n file not found!\n xml filename [ "+filename+" ]";

            log(temperrorMessage);
            errlog(temperrorMessage);
            throw new Exception(temperrorMessage);
        }

        // A new adapter is built on every call, so a digest list set after this point does not
        // reach this call.
        ReferenceAdater ref_Adapter = new ReferenceAdater(XmlSecu);
        ref_Adapter.setDigestMethod(digestMethodList);
        String ref="";
        for (int i =0; i<ref_list.size();i++){
           try{
                ref = ref_Adapter.getReferURIAdater(i,(String)ref_list.get(i), transform_list,cid_list,filedata,cid_count);
                // The count goes up only after the adapter call has returned, so the adapter sees
                // the number of earlier "cid" entries. For ref_list ["#a", "cid:x", "CID:y"] the
                // counts passed are 0, 0 and 1, and the match ignores case.
                if(((String)ref_list.get(i)).toLowerCase().indexOf("cid")>-1)           cid_count++;

           }catch (IllegalArgumentException ie) {
                String temperrorMessage="zenvetia.xml.reference.CreateReference of getReferenceURI() Reference create failed! Error\n "+ie.toString()+"\n xml filename[ "+filename+" ]";
                log(temperrorMessage);
                errlog(temperrorMessage);
                throw new IllegalArgumentException(temperrorMessage);

           }catch (ClassCastException ce) {
                String temperrorMessage="zenvetia.xml.reference.CreateReference of getReferenceURI() Reference create failed! Error\n "+ce.toString()+"\n xml filename[ "+filename+" ]";
                log(temperrorMessage);
                errlog(temperrorMessage);
                throw new ClassCastException(temperrorMessage);

           }catch (Exception e) {
                String temperrorMessage="zenvetia.xml.reference.CreateReference of getReferenceURI() Reference create failed! Error\n "+e.toString()+"\n xml filename[ "+filename+" ]";
                log(temperrorMessage);
                errlog(temperrorMessage);
                throw new Exception(temperrorMessage);
           }
           // A null fragment ends the loop at once; the fragments joined so far are discarded by
           // the check after the loop.
           if(ref==null) break;

           refData.append(ref);
        }
        // Only a null from the adapter gets here; null is returned instead of an exception, so
        // callers must check for it.
        if(ref==null){
            String temperrorMessage="zenvetia.xml.reference.CreateReference of getReferenceURI() Reference Tag create failed! Error\n xml filename[ "+filename+" ]";
            log(temperrorMessage);
            errlog(temperrorMessage);
            return null;
        }

        log("zenvetia.xml.reference.CreateReference of getReferenceURI() ReferenceURI create success\n xml filename[ "+filename+" ]");

        return refData.toString();
    }

    /**
     * Same flow as the four-list version, with a type string and the mani_id and data_list lists
     * also passed to the adapter for each entry.
     */
    public String getReferenceURI(ArrayList ref_list, ArrayList transform_list, ArrayList cid_list,
                                  ArrayList  type_list,
                                  ArrayList  mani_id,ArrayList  data_list,
                                  String filename) throws Exception {

        slog("zenvetia.xml.reference.CreateReference of getReferenceURI() Reference create begin Input Data\n xml filename[ "+filename+" ]");
        StringBuffer refData = new StringBuffer();
        String filedata="";
        int cid_count=0;

        try{
           filedata=XmlUtil.readStringFileName(filename,file_encoding);
        }catch (Exception e) {

            String temperrorMessage="zenvetia.xml.reference.CreateReference of getReferenceURI() Error\n file not found! \n [ "+filename+" ]";

            log(temperrorMessage);
            errlog(temperrorMessage);
            throw new Exception(temperrorMessage);

        }

        ReferenceAdater ref_Adapter = new ReferenceAdater(XmlSecu);
        ref_Adapter.setDigestMethod(digestMethodList);
        String ref="";
        String type="";

        for (int i =0; i<ref_list.size();i++){
           // An empty type_list gives every entry the type "". Otherwise it must hold at least as
           // many entries as ref_list, because get(i) runs outside the try and an
           // IndexOutOfBoundsException would escape without the wrapping message.
           if (type_list.size()==0)     type="";
           else                                type =(String)      type_list.get(i);

           try{
                ref = ref_Adapter.getReferURIAdater(i,(String)  ref_list.get(i),
                                                               transform_list,cid_list,type,mani_id,data_list,
                                                               filedata,cid_count);
                if(((String)ref_list.get(i)).toLowerCase().indexOf("cid")>-1) cid_count++;
           }catch (IllegalArgumentException ie) {

                String temperrorMessage="zenvetia.xml.reference.CreateReference of getReferenceURI() Reference create failed! Error\n "+ie.toString()+"\n file filename[ "+filename+" ]";
                log(temperrorMessage);
                errlog(temperrorMessage);
                throw new IllegalArgumentException(temperrorMessage);

           }catch (ClassCastException ce) {
                String temperrorMessage="zenvetia.xml.reference.CreateReference of getReferenceURI() Reference create failed! Error\n "+ce.toString()+"\n file filename[ "+filename+" ]";
                log(temperrorMessage);
                errlog(temperrorMessage);

                throw new ClassCastException(temperrorMessage);

           }catch (Exception e) {
                String temperrorMessage="zenvetia.xml.reference.CreateReference of getReferenceURI() Reference create failed! Error\n "+e.toString()+"\n file filename[ "+filename+" ]";
                log(temperrorMessage);
                errlog(temperrorMessage);
                throw new Exception(temperrorMessage);
           }
           if(ref==null) break;

           refData.append(ref);
        }
        if(ref==null){

            String temperrorMessage="zenvetia.xml.reference.CreateReference of getReferenceURI() Reference create failed! Error\n xml filename[ "+filename+" ]";
            log(temperrorMessage);
            errlog(temperrorMessage);
            return null;
        }
        log("zenvetia.xml.reference.CreateReference of getReferenceURI() Reference create success\n xml filename[ "+filename+" ]");
        return refData.toString();
    }



    /**
     * Works like getReferenceURI but takes the XML text itself, so nothing is read from disk;
     * failure messages include the whole XML text instead of a file name.
     */
    public String getReferenceDataURI(ArrayList ref_list, ArrayList transform_list, ArrayList cid_list,String filedata) throws Exception {

        slog("zenvetia.xml.reference.CreateReference of getReferenceDataURI() Reference create begin");
        StringBuffer refData = new StringBuffer();
        int cid_count=0;

        ReferenceAdater ref_Adapter = new ReferenceAdater(XmlSecu);
        ref_Adapter.setDigestMethod(digestMethodList);
        String ref="";
        for (int i =0; i<ref_list.size();i++){

           try{
                  // Calls the adapter's data variant, getReferDataURIAdater, with the same index,
                  // count and list arguments as the file-based method.
                  ref = ref_Adapter.getReferDataURIAdater(i,(String)ref_list.get(i), transform_list,cid_list,filedata,cid_count);
                  if(((String)ref_list.get(i)).toLowerCase().indexOf("cid")>-1) cid_count++;
           }catch (IllegalArgumentException ie) {
                String temperrorMessage="zenvetia.xml.reference.CreateReference of getReferenceDataURI() Reference create failed! Error\n"+ie.toString()+"\n XML Data[ "+filedata+" ]";
                log(temperrorMessage);
                errlog(temperrorMessage);
                throw new IllegalArgumentException(temperrorMessage);

           }catch (ClassCastException ce) {
                 String temperrorMessage="zenvetia.xml.reference.CreateReference of getReferenceDataURI() Reference create failed! Error\n"+ce.toString()+"\n XML Data[ "+filedata+" ]";
                 log(temperrorMessage);
                 errlog(temperrorMessage);
                 throw new ClassCastException(temperrorMessage);

           }catch (Exception e) {
                  String temperrorMessage="zenvetia.xml.reference.CreateReference of getReferenceDataURI() Reference create failed! Error\n"+e.toString()+"\n XML Data[ "+filedata+" ]";
                  log(temperrorMessage);
                  errlog(temperrorMessage);
                  throw new Exception(temperrorMessage);
           }
           if(ref==null) break;

           refData.append(ref);
        }
        // Null is returned only when the adapter gave a null fragment; an empty ref_list returns
        // "".
        if(ref==null){

            String temperrorMessage="zenvetia.xml.reference.CreateReference of getReferenceDataURI() Reference create failed! Error\n XML Data[ "+filedata+" ]";
            log(temperrorMessage);
            errlog(temperrorMessage);

            return null;
        }

        log("zenvetia.xml.reference.CreateReference of getReferenceDataURI() Reference create success");
        return refData.toString();
    }


    /**
     * Data-text counterpart of the seven-argument getReferenceURI; the type choice and the cid
     * counting follow the same rules.
     */
    public String getReferenceDataURI(ArrayList ref_list, ArrayList transform_list, ArrayList cid_list,
                                      ArrayList  type_list,
                                      ArrayList  mani_list, ArrayList  data_list,
                                      String filedata) throws Exception {

        slog("zenvetia.xml.reference.CreateReference of getReferenceDataURI() Reference create begin");
        StringBuffer refData = new StringBuffer();
        int cid_count=0;

        ReferenceAdater ref_Adapter = new ReferenceAdater(XmlSecu);
        ref_Adapter.setDigestMethod(digestMethodList);
        String ref="";
        String type="";

        for (int i =0; i<ref_list.size();i++){

           // As in the file version, type_list has to be either empty or at least as long as
           // ref_list, because the lookup sits outside the try.
           if (type_list.size()==0){
                type="";
           }else{
                type =(String)      type_list.get(i);
           }

           try{
                  ref = ref_Adapter.getReferDataURIAdater(i,(String)  ref_list.get(i),
                                                                    transform_list,cid_list,
                                                                    type,
                                                                    mani_list,data_list,
                                                                    filedata,cid_count);
                 if(((String)ref_list.get(i)).toLowerCase().indexOf("cid")>-1) cid_count++;
           }catch (IllegalArgumentException ie) {
                 String temperrorMessage="zenvetia.xml.reference.CreateReference of getReferenceDataURI() Reference create failed! Error\n"+ie.toString()+"\n XML Data[ "+filedata+" ]";
                 log(temperrorMessage);
                 errlog(temperrorMessage);
                 throw new IllegalArgumentException(temperrorMessage);

            }catch (ClassCastException ce) {
                   String temperrorMessage="zenvetia.xml.reference.CreateReference of getReferenceDataURI() Reference create failed! Error\n"+ce.toString()+"\n XML Data[ "+filedata+" ]";
                   log(temperrorMessage);
                   errlog(temperrorMessage);
                   throw new ClassCastException(temperrorMessage);

            }catch (Exception e) {
                   String temperrorMessage="zenvetia.xml.reference.CreateReference of getReferenceDataURI() Reference create failed! Error\n"+e.toString()+"\n XML Data[ "+filedata+" ]";
                   log(temperrorMessage);
                   errlog(temperrorMessage);
                   throw new Exception(temperrorMessage);
            }
           if(ref==null) break;

           refData.append(ref);
        }
        if(ref==null){
           String temperrorMessage="zenvetia.xml.reference.CreateReference of getReferenceDataURI() Reference create failed! Error\n XML Data[ "+filedata+" ]";
           log(temperrorMessage);
           errlog(temperrorMessage);
           return null;
        }

        log("zenvetia.xml.reference.CreateReference of getReferenceDataURI() Reference create success");
        return refData.toString();
    }


    /**
     * Checks each entry with the adapter and returns true only if every entry passes. An empty
     * ref_list leaves ref at its initial false, so the result is false.
     */
    public boolean isReferenceDataURI(ArrayList ref_list, ArrayList transform_list, ArrayList digest_list,
                                      ArrayList cid_list,ArrayList type_list,String filedata) throws Exception {

        slog("zenvetia.xml.reference.CreateReference of isReferenceDataURI2() Reference verfiy begin");
        boolean ref=false;
        int cid_count=0;

        ReferenceAdater ref_Adapter = new ReferenceAdater(XmlSecu);
        ref_Adapter.setIsDigestMethod(isdigestMethodList);

        for (int i =0; i<ref_list.size();i++){

           try{
                // digest_list and type_list are indexed inside the try, so each needs at least
                // ref_list.size() entries; a shorter list causes an IndexOutOfBoundsException,
                // which is rethrown as a plain Exception.
                ref = ref_Adapter.isReferURIAdater(i, (String)ref_list.get(i), transform_list,
                                               (String)digest_list.get(i),
                                               cid_list,
                                               (String)type_list.get(i),
                                               filedata,cid_count);
                if(((String)ref_list.get(i)).toLowerCase().indexOf("cid")>-1) cid_count++;

           }catch (IllegalArgumentException ie) {
                  String temperrorMessage="zenvetia.xml.reference.CreateReference of isReferenceDataURI() Reference verfiy failed Error\n "+ie.toString()+"\n file data[ "+filedata+" ]";
                  log(temperrorMessage);
                  errlog(temperrorMessage);
                  throw new IllegalArgumentException(temperrorMessage);

           }catch (ClassCastException ce) {
                  String temperrorMessage="zenvetia.xml.reference.CreateReference of isReferenceDataURI() Reference verfiy failed Error\n "+ce.toString()+"\n file data[ "+filedata+" ]";
                  log(temperrorMessage);
                  errlog(temperrorMessage);
                  throw new ClassCastException(temperrorMessage);
           }catch (Exception e) {
                  String temperrorMessage="zenvetia.xml.reference.CreateReference of isReferenceDataURI() Reference verfiy failed Error\n "+e.toString()+"\n file data[ "+filedata+" ]";
                  log(temperrorMessage);
                  errlog(temperrorMessage);
                  throw new Exception(temperrorMessage);
           }

           // The first false result stops the loop and is what the method returns; the later
           // entries are never checked.
           if(!ref){
                String temperrorMessage="zenvetia.xml.reference.CreateReference of isReferenceDataURI() Reference verfiy failed Error\n XML Data[ "+filedata +" ]";
                log(temperrorMessage);
                errlog(temperrorMessage);
                break;
            }
        }
        log("zenvetia.xml.reference.CreateReference of isReferenceDataURI() Reference verfiy success");
        // The "verfiy success" line is logged before returning, whether ref is true or false.
        return ref;
    }


    /**
    *
    * 레퍼런스검증
    *
    **/
    public boolean isReferenceDataURI(ArrayList ref_list,
                                      ArrayList transform_list,
                                      ArrayList digest_list,
                                      ArrayList cid_list,
                                      ArrayList  type_list,
                                      String filedata, int cid_type) throws Exception {
        // A cid_type of 0 hands the work to the six-argument version. Any other value runs the
        // same loop but passes cid_type on to the adapter with each entry.
        slog("zenvetia.xml.reference.CreateReference of isReferenceDataURI1() Reference verfiy begin");

        if (cid_type==0)        return isReferenceDataURI( ref_list,  transform_list,  digest_list,
                                                                    cid_list, type_list,  filedata);

        boolean ref=false;
        int cid_count=0;
        ReferenceAdater ref_Adapter = new ReferenceAdater(XmlSecu);
        ref_Adapter.setIsDigestMethod(isdigestMethodList);
        for (int i =0; i<ref_list.size();i++){
           try{
                    ref = ref_Adapter.isReferURIAdater(i, (String)ref_list.get(i), transform_list,
                                               (String)digest_list.get(i), cid_list,(String)type_list.get(i), filedata,
                                               cid_count, cid_type);
                    if(((String)ref_list.get(i)).toLowerCase().indexOf("cid")>-1) cid_count++;

           }catch (IllegalArgumentException ie) {
                  String temperrorMessage="zenvetia.xml.reference.CreateReference of isReferenceDataURI() Reference verfiy failed Error\n "+ie.toString()+"\n file data[ "+filedata+" ]";
                  log(temperrorMessage);
                  errlog(temperrorMessage);
                  throw new IllegalArgumentException(temperrorMessage);

           }catch (ClassCastException ce) {
                  String temperrorMessage="zenvetia.xml.reference.CreateReference of isReferenceDataURI() Reference verfiy failed Error\n "+ce.toString()+"\n file data[ "+filedata+" ]";
                  log(temperrorMessage);
                  errlog(temperrorMessage);
                  throw new ClassCastException(temperrorMessage);
           }catch (Exception e) {
                  String temperrorMessage="zenvetia.xml.reference.CreateReference of isReferenceDataURI() Reference verfiy failed Error\n "+e.toString()+"\n file data[ "+filedata+" ]";
                  log(temperrorMessage);
                  errlog(temperrorMessage);
                  throw new Exception(temperrorMessage);
            }

            // As in the other verification loops, the first false result ends the loop and becomes
            // the return value.
            if(!ref){
                String temperrorMessage="zenvetia.xml.reference.CreateReference of isReferenceDataURI() Reference verfiy failed Error\n XML Data[ "+filedata +" ]";
                log(temperrorMessage);
                errlog(temperrorMessage);
                break;
            }

        }
        log("zenvetia.xml.reference.CreateReference of isReferenceDataURI() Reference verfiy success");

        return ref;
    }

  /**
  * 레퍼런스검증
  **/
    public boolean isReferenceDataURI(ArrayList ref_list, ArrayList transform_list,
                                    ArrayList digest_list, ArrayList type_list, String filedata) throws Exception {
        // Verification without a cid list: the adapter receives the index, reference, transforms,
        // expected digest, type, XML text and running cid count.
        slog("zenvetia.xml.reference.CreateReference of isReferenceDataURI3() Reference verfiy begin");
        boolean ref=false;

        int cid_count=0;
        ReferenceAdater ref_Adapter = new ReferenceAdater(XmlSecu);
        ref_Adapter.setIsDigestMethod(isdigestMethodList);
        for (int i =0; i<ref_list.size();i++){
           try{
                // digest_list.get(i) and type_list.get(i) need at least ref_list.size() entries; a
                // shorter list is rethrown as a plain Exception by the last catch.
                ref = ref_Adapter.isReferURIAdater(i, (String)ref_list.get(i), transform_list,
                                           (String)digest_list.get(i),(String)type_list.get(i), filedata,cid_count);
           }catch (IllegalArgumentException ie) {
                String temperrorMessage="zenvetia.xml.reference.CreateReference of isReferenceDataURI() Reference verfiy failed Error\n "+ie.toString()+"\n file data[ "+filedata+" ]";
                log(temperrorMessage);
                errlog(temperrorMessage);
                throw new IllegalArgumentException(temperrorMessage);

           }catch (ClassCastException ce) {
               String temperrorMessage="zenvetia.xml.reference.CreateReference of isReferenceDataURI() Reference verfiy failed Error\n "+ce.toString()+"\n file data[ "+filedata+" ]";
               log(temperrorMessage);
               errlog(temperrorMessage);
               throw new ClassCastException(temperrorMessage);

           }catch (Exception e) {
                String temperrorMessage="zenvetia.xml.reference.CreateReference of isReferenceDataURI() Reference verfiy failed Error\n "+e.toString()+"\n file data[ "+filedata+" ]";
                log(temperrorMessage);
                errlog(temperrorMessage);
                throw new Exception(temperrorMessage);
           }
           // Placed after the try rather than inside it, but still reached only when the adapter
           // returned normally, so the count passed to the next entry is the same as in the other
           // methods.
           if(((String)ref_list.get(i)).toLowerCase().indexOf("cid")>-1) cid_count++;
            // A false result for any entry stops the loop and is returned; an empty ref_list
            // returns false.
            if(!ref){
                String temperrorMessage="zenvetia.xml.reference.CreateReference of isReferenceDataURI() Reference verfiy failed Error\n XML Data[ "+filedata +" ]";
                log(temperrorMessage);
                errlog(temperrorMessage);
                break;
           }


        }
        log("zenvetia.xml.reference.CreateReference of isReferenceDataURI() Reference verfiy success");

        return ref;
    }



}
