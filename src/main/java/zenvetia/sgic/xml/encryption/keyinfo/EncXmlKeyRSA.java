/*
 * Sets up the caller's CipherUtil with a session key and returns that key wrapped with RSA under a
 * PEM certificate's public key, as Base64. The key and IV come from the algorithm name and whether
 * an IV is passed. Failures return null and append detail to errorMsg; logException renders stack
 * traces for it.
 */
package zenvetia.sgic.xml.encryption.keyinfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import zenvetia.crypto.util.Base64Util;
import zenvetia.crypto.util.CertUtil;
import zenvetia.crypto.util.CipherUtil;
import zenvetia.crypto.util.RandomUtil;

public class EncXmlKeyRSA {

    /**
     * Appended to on each call and never reset; the non-ARIA branches add context even when setup
     * succeeds.
     */
    public String errorMsg = "";
    // 같은 객체로 여러 번 부르면 처음 만든 세션키를 다시 감싼다 (받는 사람이 여럿인 문서)
    private byte[] seedKey = null;

    public EncXmlKeyRSA() {
    }
    
    public String EncryptKeyCreate(String certFilePath, CipherUtil cu, byte[] tempiv, String dataencryptionAlgo) {
    	try{
    		
			// ARIA keeps any earlier key and uses the fixed IV below, ignoring tempiv; a false
			// encryptInit ends with null.
			if (dataencryptionAlgo.equals("ARIA")) {
				if (seedKey == null)
					seedKey = RandomUtil.genRand(16);
				byte iv[] = "0123456789012345".getBytes();
				if(!cu.encryptInit(seedKey, iv)){
					this.errorMsg += " certFilePath: " + certFilePath + " CipherUtil: " + cu +
						" block algoname: " + dataencryptionAlgo + 
						" seedKey base64: " + Base64Util.encode(""+seedKey) + 
						" iv base64: " + Base64Util.encode(""+iv) + 
						" CipherUtil ErrorMsg: " + cu.getErrorMsg();
					System.out.println(cu.getErrorMsg());
				    return null;
				}				
			} else if (tempiv == null) {
				// CipherUtil makes the key itself here, replacing any key kept from an earlier
				// call.
				seedKey = cu.encryptInit();
				this.errorMsg += " certFilePath: " + certFilePath + " CipherUtil: " + cu +
				" block algoname: " + dataencryptionAlgo + 
				" seedKey base64: " + Base64Util.encode(""+seedKey) + 
				" CipherUtil ErrorMsg: " + cu.getErrorMsg();
			} else {
				if (seedKey == null)
					seedKey = RandomUtil.genRand(16);
				cu.encryptInit(seedKey, tempiv);
				this.errorMsg += " certFilePath: " + certFilePath + " CipherUtil: " + cu +
				" block algoname: " + dataencryptionAlgo + 
				" seedKey base64: " + Base64Util.encode(""+seedKey) + 
				" iv base64: " + Base64Util.encode(""+tempiv) +
				" CipherUtil ErrorMsg: " + cu.getErrorMsg();
			}
		
    		// Catches a null key, such as cu.encryptInit() in the no-IV branch returning none.
    		if(seedKey == null){
    			this.errorMsg += " 대칭키 null 세션키 생성 실패 ";				
    			return null;
    		}    		
    		
    		//인증서를 읽는다.
    		byte[] byteCert = CertUtil.pemToDer(certFilePath);
    		CipherUtil cipherRsa = new CipherUtil("RSA");
			if(!cipherRsa.encryptInit(byteCert)){
				this.errorMsg += cipherRsa.getErrorMsg();
				return null;
			}    		
    		// Only encryptUpdate's output is encoded as the wrapped key.
    		byte encData[] = cipherRsa.encryptUpdate(seedKey);
    		cipherRsa.encryptFinal();
    		//base64 로 변환
    		String returnString = Base64Util.encode(encData);
			if (returnString != null) {
				return returnString;
			} else {
				this.errorMsg += " 세션키 암호화 실패 ";
				return null;

			}
    		
    	}catch(Exception e){
    		this.errorMsg += " Exception : "+e.toString() +" "+logException(e);
    	}
    	return null;
    }
    
    public String getErrorMsg() {
	    return errorMsg;
	}
    
    public static String logException(Exception e) {
    	String exceptionMsg = "";
        PrintWriter pw = null;

        try {
            // 스택 트레이스를 String으로 얻기 위한 코드 
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            pw = new PrintWriter(baos);
            e.printStackTrace(pw);
            pw.flush();
            
            // Decodes the captured bytes with the platform default charset.
            exceptionMsg = baos.toString();
        }catch (Exception ex) {
        	
        }finally {
        	pw.close();
        }

        return exceptionMsg;
    }

}
