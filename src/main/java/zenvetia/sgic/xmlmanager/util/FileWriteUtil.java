/*
 * Writes whole strings to files, replacing existing content, and reads whole files back as
 * strings. Every method is static and self-contained: it opens a stream, finishes the I/O and
 * closes it before returning, so calls share no state. Writers report failure as false and readers
 * as null, while chkIsFile passes its exceptions on to the caller.
 */
package zenvetia.sgic.xmlmanager.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

public class FileWriteUtil {
    
    /**
     * 파일 존재여부 확인
     * 
     * @return boolean
     * @exception Exception
     * @see FileWriteUtil
     */
    public static boolean chkIsFile(String fileName) throws SecurityException, Exception 
    {
        File targetFile = null;
        boolean isFile = false;
        try {
            targetFile = new File(fileName);
            
            // File.exists() is true for directories as well as regular files, so a true result
            // does not mean the path can be opened for writing.
            isFile  = targetFile.exists(); 
        } 
        catch(SecurityException se) {
            throw se;
        } 
        catch(Exception e) {
            throw e;
        }
        finally {
            targetFile = null;
        }
        return isFile;
    }

    
	// -------------------------------------------------------------
    /**
     * 파일제작 기능
     * 
     * @return boolean
     * @see FileWriteUtil
     */
	// -------------------------------------------------------------
    public static boolean genFileCreate(String fileName, String fileData){
        FileOutputStream resultFile = null;
        try{
			
            // Opening with append false truncates an existing file; any failure here or in the
            // write makes the method return false.
            resultFile = new FileOutputStream(
				fileName, false);		//append 모드, no
			
            // The text is always encoded as UTF-8, whatever the platform default charset is.
            resultFile.write(fileData.getBytes("UTF-8"));

            resultFile.flush();
            resultFile.close();

        }catch(Exception e) {return false;
        }finally {
            // This close follows the one in the try block and has no further effect; when the
            // stream was never opened, the NullPointerException from close is caught here.
            try{ resultFile.close(); }catch(Exception e){ resultFile = null;
            }
        }
        return true;
    }

	// -------------------------------------------------------------
    /**
     * 파일+경로 제작 기능
     * 
     * @return boolean
     * @see FileWriteUtil
     */
	// -------------------------------------------------------------
    public static boolean genFilePathCreate(String fileName, String fileData){
        FileOutputStream resultFile = null;
        try{

			// Only a forward slash counts as a separator: for out/a/b.xml ind is 5 and out/a is
			// created, while a bare name (ind -1) or a name directly under the root (ind 0) skips
			// directory creation.
			int ind=fileName.lastIndexOf("/");
			// 상위 디렉토리가 있을 때만 생성
			if (ind > 0) {
				String filepath=fileName.substring(0,ind);
				File dFile = new File(filepath);
				// The result of mkdirs is not checked; if the directories could not be made, the
				// stream constructor below throws and the method returns false.
				if ( !dFile.exists() ) dFile.mkdirs();
			}
			
            resultFile = new FileOutputStream(
				fileName, false);		//append 모드, no
			
            resultFile.write(fileData.getBytes("UTF-8"));

            resultFile.flush();
            resultFile.close();

        }catch(Exception e) {return false;
        }finally {
            try{ resultFile.close(); }catch(Exception e){ resultFile = null;
            }
        }
        return true;
    }
	// -------------------------------------------------------------
    /**
     * 파일제작 기능
     * 
     * @return boolean
     * @see FileWriteUtil
     */
	// -------------------------------------------------------------
    public static boolean genFileCreate(String fileName, String fileData, String encode){
        FileOutputStream resultFile = null;
        try{
			
            resultFile = new FileOutputStream(
				fileName, false);		//append 모드, no
			
            // An unknown or null encode name throws here, which makes the method return false.
            resultFile.write(fileData.getBytes(encode));

            resultFile.flush();
            resultFile.close();

        }catch(Exception e) {return false;
        }finally {
            try{ resultFile.close(); }catch(Exception e){ resultFile = null;
            }
        }
        return true;
    }

	// -------------------------------------------------------------
    /**
     * 파일읽기 기능 
     * 
     * @return String
     * @see FileWriteUtil
     */
	// -------------------------------------------------------------
    public static String readStringFileName(String fileName){
		RandomAccessFile randomFile = null;
		
        try
		{			
			randomFile = new RandomAccessFile(new File(fileName),"r");
			int length = (int)randomFile.length();
			byte bt[] = new byte [length];			

			randomFile.read(bt, 0, length);
			
			// Bytes are decoded with the platform default charset; the overload below takes the
			// charset as a parameter.
			return new String(bt, 0, bt.length);
			
        } catch (Exception ex) {
			// Any failure, including a missing file, prints a stack trace and falls through to
			// return null.
			ex.printStackTrace();
        } finally {
            try{ randomFile.close(); }catch(Exception e){ randomFile = null;
            }
        }
        
        return null;
    }

	// -------------------------------------------------------------
    /**
     * 파일읽기 기능 (encode 적용)
     * 
     * @return String
     * @see FileWriteUtil
     */
	// -------------------------------------------------------------
    public static String readStringFileName(String fileName, String encode){
		RandomAccessFile randomFile = null;
		
        try
		{			
			randomFile = new RandomAccessFile(new File(fileName),"r");
			int length = (int)randomFile.length();
			byte bt[] = new byte [length];			

			randomFile.read(bt, 0, length);
			
			// Decoded with encode whatever the platform default charset is; a null encode throws and
			// yields null.
			return new String(bt, 0, bt.length, encode);
			
        } catch (Exception ex) {
			ex.printStackTrace();
        } finally {
            try{ randomFile.close(); }catch(Exception e){ randomFile = null;
            }
        }
        
        return null;
    }
}
