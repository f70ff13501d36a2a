/*
 * Encrypts a string with a CipherUtil supplied by the caller and returns Base64 text;
 * EncrptDataCreate encodes the text in enc_encoding, makes one encryptUpdate call with no final
 * step and rethrows any failure.
 */
package zenvetia.sgic.xml.encryption;

import zenvetia.crypto.util.Base64Util;
import zenvetia.crypto.util.CipherUtil;

public class EncXmlData {

	public String enc_encoding = "EUC-KR";
	public String encdeclaration_encoding = "EUC-KR";
	public String sign_encoding = "EUC-KR";
	public String file_encoding = "EUC-KR";
	
	public EncXmlData(String enc_encoding){
		this.enc_encoding = enc_encoding;
	}
	protected String EncrptDataCreate(String EncData, CipherUtil cu) throws Exception{
		try{
			String resultString = "";
			resultString = Base64Util.encode(cu.encryptUpdate(EncData.getBytes(this.enc_encoding)));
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
