/*
 * Fetches the content at a URL into memory. The raw bytes are kept in binarybyte and returned as a
 * string decoded with the platform default charset.
 */
package zenvetia.sgic.xml.reference.uri;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class UriReference {
	public byte[] binarybyte = null;

	public UriReference() {
	}

	/**
	 * A malformed URL is rethrown as a new MalformedURLException carrying the original's text. Any
	 * other failure while parsing, opening or reading prints a stack trace and returns null.
	 */
	public String getURI(String urlString) throws MalformedURLException {
		String sourceURI = urlString;
		URL url = null;
		byte[] uriData = null;
		InputStream is = null;
		
		try{
			url = new URL(sourceURI);
		}catch(MalformedURLException ma){
			throw new MalformedURLException(ma.toString());
		}catch(Exception xp){
			xp.printStackTrace();
			return null;
		}
				
		try{
			is = url.openStream();
			ArrayList inputData = new ArrayList();

			
			try{
				int incomingByte;
				// read() yields 0–255 or -1 at end, so casting to byte keeps the bit pattern; for
				// example 200 is stored as -56.
				while ((incomingByte = is.read()) != -1) {
					Byte temp = new Byte((byte) incomingByte);
					inputData.add(temp);
				}
			}catch(Exception xp){
				xp.printStackTrace();
				return null;
			}

			Object[] byteArray = null;
			byteArray = inputData.toArray();
			uriData = new byte[byteArray.length];
			
			for (int i = 0; i < byteArray.length; i++) {
				uriData[i] = ((Byte) byteArray[i]).byteValue();
			}

			// binarybyte is assigned only after the whole stream has been read, so a failed call
			// leaves the previous value in place.
			binarybyte = uriData;
			
			return new String(uriData);
		
		}catch(Exception xp){
			xp.printStackTrace();
			return null;
		}finally{
			if (is != null) {
				try{
					is.close();
				}catch(Exception xp){
				}
			}
		}
	}
	
	/**
	 * Formats each byte as "0x" plus two uppercase hex digits, separated by spaces, with a line
	 * separator after every tenth byte; null gives "". For example -1 becomes 255, then "0xFF".
	 */
	private String byteArrayToString(byte bytes[])
	{
	    if(bytes == null)
	        return "";
	    StringBuffer stringbuffer = new StringBuffer();
	    for(int i = 0; i < bytes.length; i++)
	    {
	        int j = bytes[i];
	        if(j < 0)
	            j += 256;
	        stringbuffer.append("0x");
	        stringbuffer.append("0123456789ABCDEF".charAt(j / 16));
	        stringbuffer.append("0123456789ABCDEF".charAt(j % 16));
	        if(i < bytes.length - 1)
	            stringbuffer.append((i + 1) % 10 != 0 ? " " : System.getProperty("line.separator"));
	    }
	    return stringbuffer.toString();
	}
	
}
