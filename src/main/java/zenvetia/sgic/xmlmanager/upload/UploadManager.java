/*
 * Saves a multipart upload of up to 104857600 bytes into a fixed directory and keeps the stored
 * names and File objects for inputs FILE1 to FILE5. Call write first; until then both getters
 * return null.
 */
package zenvetia.sgic.xmlmanager.upload;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

import com.oreilly.servlet.MultipartRequest;

public class UploadManager
{
	 // 업로드 파일을 저장하는 디렉토리
	private static final String UPLOAD_PATH = "C:/KICASecuXML/temp";
	private String[] filename = null;
	private File[] file = null;
	public void write(HttpServletRequest req) throws Exception
	{
    // 최대 100M까지 UPLOAD_PATH 에 지정된 경로로 업로드한다.
		MultipartRequest multi = new MultipartRequest(req,UPLOAD_PATH,104857600);

		// Index i holds input FILE(i+1), and both arrays use the same order.
		filename = new String[5];
		file = new File[5];
		
       
		// An exception here is swallowed, so any slot not yet filled stays null.
		try
		{
			filename[0] = multi.getFilesystemName("FILE1");
			filename[1] = multi.getFilesystemName("FILE2");
			filename[2] = multi.getFilesystemName("FILE3");
			filename[3] = multi.getFilesystemName("FILE4");
			filename[4] = multi.getFilesystemName("FILE5");
			
			file[0] = multi.getFile("FILE1");
			file[1] = multi.getFile("FILE2");
			file[2] = multi.getFile("FILE3");
			file[3] = multi.getFile("FILE4");
			file[4] = multi.getFile("FILE5");
		}
		catch (Exception e)
		{
        
		}    
	}//write method
	
	public String[] getFilename()
	{
		return filename;
	}
	
	public File[] getFile()
	{
		return file;
	}

}
