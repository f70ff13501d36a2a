/*
 * Re-decodes a string's ISO-8859-1 bytes as EUC-KR; null input or an unsupported charset yields
 * null.
 */
package zenvetia.sgic.xmlmanager.upload;

import java.io.UnsupportedEncodingException;

public class CharacterSet_temp 
{
	public static String toKorean(String str)
	{
		try
		{
			return	new String(str.getBytes("ISO8859_1"), "EUC_KR");
		}
		catch( UnsupportedEncodingException e )
		{	
		}
		catch( NullPointerException e )
		{	
		}
		return null;
	}
}
