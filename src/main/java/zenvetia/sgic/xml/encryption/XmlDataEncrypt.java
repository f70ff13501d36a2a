/*
 * Encrypts a string with a CipherUtil supplied by the caller, after encoding it in enc_encoding,
 * and returns Base64 text, with the IV in front when one is given.
 */
package zenvetia.sgic.xml.encryption;

import zenvetia.crypto.util.Base64Util;
import zenvetia.crypto.util.CipherUtil;

public class XmlDataEncrypt {
	
	public String enc_encoding = "EUC-KR";
	
	public XmlDataEncrypt(String enc_encoding){
		this.enc_encoding = enc_encoding;
	}
	protected String EncrptDataCreate(byte[] iv, String EncData, CipherUtil cu, String dataencryptionAlgo) throws Exception{
		try{
			String resultString = null;
			byte xmldatabyte[] = EncData.getBytes(this.enc_encoding);
			
			if(iv != null){			
				// A 16-byte IV and 32 ciphertext bytes give a 48-byte buffer, IV first, before
				// Base64.
				byte encxmlbyte[] = cu.encryptUpdate(xmldatabyte);
				byte temp[] = new byte[iv.length + encxmlbyte.length];
				System.arraycopy(iv, 0, temp, 0, iv.length);
				System.arraycopy(encxmlbyte, 0, temp, iv.length, encxmlbyte.length);
				resultString = Base64Util.encode(temp);
			}else{	
				resultString = Base64Util.encode(cu.encryptUpdate(xmldatabyte));
			}
			// For ARIA the cipher is closed with encryptFinal after the update; what it returns is
			// not added to the result.
			if (dataencryptionAlgo.equals("ARIA")) {
				cu.encryptFinal();
			}
			if (resultString != null){
				return resultString;
			}else{
				return null;

			}
		}catch(Exception e){
			throw e;
		}
	}

}
