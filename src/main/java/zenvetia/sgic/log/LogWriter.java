/*
 * Appends timestamped text to one log file named at construction. Each filewrite opens the file in
 * append mode, writes the text in the given charset, flushes and closes it through close(), so no
 * handle stays open between calls. Failures are printed to standard output and returned as false.
 */
package zenvetia.sgic.log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogWriter {
	
	boolean filecheck = false;
	String  filename  = null;
	File fl=null;
	FileOutputStream flout = null;
	
	public LogWriter(String path) 
	{
		try {
			this.filename = path;
			fl = new File(path);
			// Checked once here and never refreshed; both write branches below open the file
			// alike, creating it if absent.
			filecheck = fl.exists();
			fl = null;
		}catch (Exception e) {
			System.out.println("LogWirter "+"Exception: "+e.toString());
			}
	}
	
	public boolean filewrite( String data )
	{
		return filewrite(data,"UTF-8");
	}
	
	public boolean filewrite( String data ,String encode)
	{  
		// Full month name and a 12-hour clock with an AM/PM marker; no line break is added, so
		// callers end their text with one.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy.MMMM.dd hh:mm aaa");                       
		Date currentTime = new Date();                                                                         
		String dateString = formatter.format(currentTime);
		data = dateString +" "+data;
		try {			
			if( !filecheck )
			{
				flout = new FileOutputStream(filename,true);
				flout.write(data.getBytes(encode));
				flout.flush();
				close();
				return true;
			}
			else
			{
				flout = new FileOutputStream(filename,true);
				flout.write(data.getBytes(encode));
				flout.flush();
				close();
				return true;
			}
		} catch ( Exception e ) {	
			System.out.println("LogWirter "+"Exception: "+e.toString());
			return false;	
			}	
	}
	
	/**
	 * If isWirte is false nothing is written and true is still returned; otherwise the text gets a
	 * bracketed Date.toString prefix and a trailing newline.
	 */
	public boolean filewrite( String data ,String encode,boolean isWirte)
	{    
		if(isWirte){
			data ="["+new Date()+"] "+data+"\n";
		try {    
			if( !filecheck )
			{
				flout = new FileOutputStream(filename,true);
				flout.write(data.getBytes(encode));
				flout.flush();
				close();
				return true;
			}
			else
			{
				flout = new FileOutputStream(filename,true);
				flout.write(data.getBytes(encode));
				flout.flush();
				close();
				return true;
			}
		} catch ( Exception e ) {	
			System.out.println("LogWirter "+"Exception: "+e.toString());
			return false;	
			}	
		}else
			return true;
	}
	
	public void close()
	{
		try {
			if( flout != null )
				flout.close();
		}catch (Exception e) {flout=null;
			System.out.println("LogWirter "+"Exception: "+e.toString());
			}
	}
}
