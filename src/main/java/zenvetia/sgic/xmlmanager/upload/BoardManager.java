package zenvetia.sgic.xmlmanager.upload;

import java.io.File;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import com.oreilly.servlet.MultipartRequest;

public class BoardManager {
	
    // 업로드 파일을 저장하는 디렉토리
     private static final String UPLOAD_PATH = "d:\\upload";
     /**
      * Always returns true. 104857600 is 100 x 1024 x 1024 bytes. If reading FILE1 fails, filename
      * and filesize fall back to "" and 0.
      */
     public boolean write(HttpServletRequest req) throws SQLException, Exception{
    // 최대 100M까지 UPLOAD_PATH 에 지정된 경로로 업로드한다.
       MultipartRequest multi = new MultipartRequest(req,UPLOAD_PATH,104857600);
       String filename="";
       long filesize =0;
       try {
         // FILE1: 첨부 input의 name
         filename = multi.getFilesystemName("FILE1");
         File f = multi.getFile("FILE1");
         multi.getContentType("FILE1");
         filesize = f.length();
       } catch (Exception e) {
         filename = "";
         filesize = 0;
       }    
      return true; 
     }//write method 
}
