/*
 * Command-line tool and helper that check a password against a private key and produce a doubly
 * encrypted Base64 form of it. main reads the password from standard input and confirms that it
 * decrypts signPri.key in the working directory. It then encrypts the password bytes with
 * CipherUtil, Base64-encodes them, encrypts that text again, Base64-encodes the result and writes
 * it over a file named passwd. getEncPasswdData does the same check and encoding for key text
 * passed in, and returns the string, or null on any failure.
 */
package zenvetia.sgic.xml.util;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import zenvetia.crypto.util.Base64Util;
import zenvetia.crypto.util.CipherUtil;
import zenvetia.crypto.util.KeyUtil;

public class EncPasswd {
	
	public static void main(String[] args) throws Exception {
		
		BufferedReader stdin
		= new BufferedReader(new InputStreamReader(System.in));

		System.out.println("Password input is enter");
		String strOrg = stdin.readLine();
		
		System.out.println("------------------------------------");
		System.out.println("input data : ["+strOrg+"]-["+strOrg.length()+"]");
		System.out.println("------------------------------------");
		
		//암호값을 넣어서 정상적인 암호값인지 확인
		
		String strCertAlgorithm = "";
		String encData = null;
		
		try {
			// An IOException is reported as a missing key file. Any other failure, including
			// decryption with the typed password, is reported as a wrong password and ends the
			// run.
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

			  CipherUtil cu;
			  //비밀번호를 두 번 봉투화 시켜서 사용
			  if (strCertAlgorithm.equals("SHA1withRSA")) {
				  cu = new CipherUtil("SHA1withRSA");
				} else
				  cu = new CipherUtil();

        cu.encryptInit();
        // getBytes uses the platform default charset, so the bytes encrypted depend on that
        // setting for non-ASCII passwords.
        encData = Base64Util.encode(cu.encryptUpdate(strOrg.getBytes()));

      encData = Base64Util.encode(cu.encryptUpdate(encData.getBytes()));

	  if (encData == null) {
		  System.out.println("# data encryption failed");
        System.exit(-1);
    }
	  System.out.println("# encData : \n[" + encData+"]-["+encData.length()+"]\n");

		cu.encryptFinal();

    }
		catch (Exception e) {
	      System.out.println("# encData Exception");
	      e.printStackTrace();
	      return;
    }
		

		
	  // false means any existing passwd file is overwritten, not appended to.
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

		KeyUtil keyutil = null;
		
		byte[] signkeybyte = null;

		keyutil = new KeyUtil(signKey.getBytes());
		try{
			keyutil.getDecPrivateKeyPEM(passwd);
		}catch (Exception e1){
			return null;
		}
		// Reached only after the password decrypted the key; a null key result also gives null.
		signkeybyte = keyutil.getKeyBytes();
		
		if( signkeybyte == null){
			return  null;
		}

				//암호화 함수 호출
		CipherUtil cipherutil = null;
		String encData = "";
		
				try{
				cipherutil = new CipherUtil();
				cipherutil.encryptInit();
				encData = Base64Util.encode(cipherutil.encryptUpdate(passwd.getBytes()));
   		        encData = Base64Util.encode(cipherutil.encryptUpdate(encData.getBytes()));
					if (encData == null) {
							return null;
					}
					cipherutil.encryptFinal();
				}catch (Exception e2) {
					return null;
				}
			return encData;
	}
	
}
