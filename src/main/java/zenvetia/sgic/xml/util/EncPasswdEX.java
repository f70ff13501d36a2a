/*
 * Same password tool as EncPasswd, but strCertAlgorithm is fixed to UNIQUE, so the password goes
 * through CipherUtil.envEncrypt twice, the second pass taking the first pass's output string. main
 * checks the password against signPri.key in the working directory, prints the result and writes
 * it over the file passwd. getEncPasswdData builds the key from the given text and calls derToPem
 * before checking the password, then returns the twice-encrypted string. It prints a message and
 * returns null when the key or password check fails, encryption yields null, or any exception
 * arises.
 */
package zenvetia.sgic.xml.util;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import zenvetia.crypto.util.Base64Util;
import zenvetia.crypto.util.CipherUtil;
import zenvetia.crypto.util.KeyUtil;

public class EncPasswdEX {
	
	public static void main(String[] args) throws Exception {
		
		BufferedReader stdin
		= new BufferedReader(new InputStreamReader(System.in));

		System.out.println("Password input is enter");
		String strOrg = stdin.readLine();
		
		System.out.println("------------------------------------");
		System.out.println("input data : ["+strOrg+"]-["+strOrg.length()+"]");
		System.out.println("------------------------------------");
		
		//암호값을 넣어서 정상적인 암호값인지 확인
		
		String strCertAlgorithm = "UNIQUE";
		String encData = null;
		
		try {
			// The password is checked before any encryption. A missing key file and a wrong
			// password are reported separately, and either ends main without writing anything.
			KeyUtil ku = new KeyUtil("signPri.key");
			ku.derToPem();
			// KeyUtil 객체에 사설키를 넣어서 비밀번호가 정상인지 검증한다.
      ku.getDecPrivateKeyPEM(strOrg);

		}
		catch (IOException io) {
			System.out.println("path is not found [ signPri.key ]");
			return;
		}
		catch (Exception e) {
			System.out.println("password is wrong. again");
			return;
		}
		
		try {

			  // Always true for UNIQUE, so the CipherUtil instance branch below runs only if the
			  // constant is changed.
			  if (strCertAlgorithm.equals("UNIQUE")) {
					encData = CipherUtil.envEncrypt(strOrg);
					encData = CipherUtil.envEncrypt(encData);
			  } else {
					//기본은 이것을 기본으로 한다.
				  CipherUtil cu = new CipherUtil();

	          cu.encryptInit();
	          encData = Base64Util.encode(cu.encryptUpdate(strOrg.getBytes()));

		      encData = Base64Util.encode(cu.encryptUpdate(encData.getBytes()));

			  cu.encryptFinal();
			  }

			  if (encData == null) {
				  System.out.println("# data encryption failed");
	        System.exit(-1);
	      }
			  System.out.println("# encData : \n[" + encData+"]-["+encData.length()+"]\n");
	    }
			catch (Exception e) {
		      System.out.println("# encData Exception");
		      e.printStackTrace();
		      return;
	    }
	

		
	  // Opened without append, so the passwd file holds only this run's output.
	  FileWriter fw = new FileWriter("passwd",false);
		try {
		  
      fw.write(encData);
      fw.flush();
			fw.close();
      System.out.println("file save success");
		}
		catch (Exception e) {
      System.out.println("file write Exception"+e);
      e.printStackTrace();
    }
		
	}
	
	
	/**
   * <pre>
   *   암호값을 넣어서 정상적인 암호값을 가져오기
   * </pre>
   * @param  signKey	인증서키
   * @param  passwd	비밀번호
   */
	public static String getEncPasswdData(String signKey, String passwd){


		String strCertAlgorithm = "UNIQUE";
		CipherUtil cipherutil = null;
		String encData = null;
		
		try {

			  // The key text becomes bytes in the platform default charset. The IOException
			  // message below names signPri.key even though the key comes from this argument.
			  KeyUtil ku = new KeyUtil(signKey.getBytes());
			  ku.derToPem();
			  // KeyUtil 객체에 사설키를 넣어서 비밀번호가 정상인지 검증한다.
			  ku.getDecPrivateKeyPEM(passwd);
	   }
		catch (IOException io) {
			System.out.println("path is not found [ signPri.key ]");
			return null;
		}
		catch (Exception e) {
			System.out.println("password is wrong. again");
			return null;
		}

		try {

			  if (strCertAlgorithm.equals("UNIQUE")) {
					encData = CipherUtil.envEncrypt(passwd);
					encData = CipherUtil.envEncrypt(encData);
			  } else {
				  //기본은 이것을 기본으로 한다.
				  cipherutil = new CipherUtil();
				  cipherutil.encryptInit();
				  encData = Base64Util.encode(cipherutil.encryptUpdate(passwd.getBytes()));
				  encData = Base64Util.encode(cipherutil.encryptUpdate(encData.getBytes()));
				  cipherutil.encryptFinal();
			  }

			  if (encData == null) {
				  System.out.println("# data encryption failed");
	        // A null result is returned to the caller.
	        return null;
	      }
			  return encData;
	   }
		catch (Exception e) {
		      System.out.println("# encData Exception");
		      e.printStackTrace();
		      return null;
		}
	
		
	}
	
}
