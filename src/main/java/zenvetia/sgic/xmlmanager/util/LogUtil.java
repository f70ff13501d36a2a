/*
 * Appends timestamped text to a log file named at construction, and offers a static helper for
 * today's date as eight digits. The constructor only stores the name and notes whether the file
 * exists; each filewrite call opens the file in append mode, writes one entry, flushes and closes
 * it, so no stream stays open between calls.
 */
package zenvetia.sgic.xmlmanager.util;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogUtil {

    boolean filecheck;
    String filename;
    File file;
    FileOutputStream fileoutputstream;

    public LogUtil(String filename)
    {
    	filecheck = false;
		fileoutputstream = null;
		this.filename = null;
		file = null;
    	
        try{
            this.filename = filename;

            file = new File(filename);
            // filecheck reflects the file's existence at construction only and is not updated
            // after writes.
            filecheck = file.exists();

        	file = null;
        	
        }catch(Exception e){
            System.out.println("FileWriteUtil Exception: " + e.toString());
        }
    }

    public boolean filewrite(String data)
    {
    	// The one-argument form always encodes entries as UTF-8.
    	return filewrite(data,"UTF-8");
    }
    
	// -------------------------------------------------------------
    /**
     * 로그저장기능
     * 
     * @return boolean
     * @see FileWriteUtil
     */
	// -------------------------------------------------------------
    public boolean filewrite(String data, String encode)
    {
    	//log에 현재 시간을 기록하기 위해
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MMMM.dd hh:mm aaa");
        Date currentTime = new Date();
        String dateString = formatter.format(currentTime);
        
        // No line break is added, so callers must put their own line ending in data for entries to
        // appear on separate lines.
        data = dateString + " " + data;
        
        try{
            // Both branches append, write, flush and close the same way, so the outcome does not
            // depend on filecheck; an absent file is created by the first write.
            if(!filecheck){
                fileoutputstream = new FileOutputStream(
					filename, true);    //append 모드
				fileoutputstream.write(data.getBytes(encode));
                fileoutputstream.flush();
                close();
                return true;
            }
            
			fileoutputstream = new FileOutputStream(
				filename, true);    //append 모드
			fileoutputstream.write(data.getBytes(encode));
            fileoutputstream.flush();
            close();
            return true;
            
        }catch(Exception e){
            System.out.println("FileWriteUtil Exception: " + e.toString());
            return false;
        }
    }

    public void close()
    {
        try{
            // If no stream was opened, the resulting NullPointerException is caught and printed.
            fileoutputstream.close();
        }catch(Exception e){
            System.out.println("FileWriteUtil Exception: " + e.toString());
        }
    }

	// -------------------------------------------------------------
    /**
     * 현재시간 가지고 오기(8자리) ex)20090323
     * 
     * @return String
     * @see FileWriteUtil
     */
	// -------------------------------------------------------------
	public static String getDateString()
	{
		String today = "";
		try
		{
			Calendar calendar = Calendar.getInstance();
			
			int iYear = calendar.get(calendar.YEAR);
			int iMon = calendar.get(calendar.MONTH) + 1;
			int iDay = calendar.get(calendar.DATE);
			
			// Month and day are zero-padded to two digits, so month 3 and day 7 give 03 and 07; on
			// failure the empty string is returned.
			today = Integer.toString(iYear) + (iMon<10?"0"+Integer.toString(iMon):Integer.toString(iMon)) 
						+ (iDay<10?"0"+Integer.toString(iDay):Integer.toString(iDay));
		}catch(Exception e){
		    System.out.println("FileWriteUtil Exception: " + e.toString());
		}
		
		return today;
    }
}
