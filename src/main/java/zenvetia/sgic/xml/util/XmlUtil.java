package zenvetia.sgic.xml.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.regex.Pattern;

/**
* XML Toolkit에서 사용하는 device에 관련된 클래스
*/
public class XmlUtil {

   /**
    * 해당 파일의 존재 여부를 가진다.
    * @param	java.lang.String	해당 파일의 위치
    * @return	boolean	true / false
    * @exception	java.lang.SecurityException 파일 존재여부 체크 오류
    * @exception	java.lang.Exception
    */
	public static boolean chkIsFile(
		String fileName)
		throws SecurityException, Exception
	{
		File orgFile = null;
		try {
			orgFile = new File(fileName);
			if (!orgFile.exists())
				return false;
			else
				return true;
		} catch (SecurityException se) {
			throw se;
		} catch (Exception e) {
			throw e;
		} finally {
			orgFile = null;
		}
	}

   /**
    * 자료를 파일로 생성한다.
    * @param	java.lang.String	생성할 파일의 이름
    * @param	java.lang.String	생성할 자료
    * @return	boolean	생성 성공여부(true/false)
    */
	public static boolean genFileCreate(
		String fileName,
		String fileData)
	{
		FileOutputStream ResultFile = null;
		try {
			// false opens in overwrite mode, so an existing file is truncated.
			ResultFile = new FileOutputStream(fileName, false);
			// Characters EUC-KR cannot encode are written as the charset's replacement bytes.
			ResultFile.write(fileData.getBytes("EUC-KR"));
			ResultFile.flush();
			ResultFile.close();
		} catch (Exception e) {
			// Any failure, including an unknown encoding, returns false.
			return false;
		} finally {
			try { ResultFile.close(); } catch (Exception e) { ResultFile = null; }
		}
    	return true;
    }

   /**
    * 자료를 파일로 생성한다.
    * @param	java.lang.String	생성할 파일의 이름
    * @param	java.lang.String	생성할 자료
    * @param	java.lang.String	인코딩 정보
    * @return	boolean	생성 성공여부(true/false)
    */
	public static boolean genFileCreate(
		String fileName,
		String fileData,
		String encode)
	{
		FileOutputStream ResultFile = null;

		try {
			ResultFile = new FileOutputStream(fileName, false);
			ResultFile.write(fileData.getBytes(encode));
			ResultFile.flush();
			ResultFile.close();
		} catch (Exception e) {
			return false;
		} finally {
			try { ResultFile.close(); } catch (Exception e) { ResultFile = null; }
		}
		return true;
	}

   /**
    * 문자 중에 원하는 문자를 삭제한다.
    * @param	java.lang.String	대상 문자
    * @param	char			대상 문자 중에 제거 하려는 문자
    * @return	java.lang.String	변환 문자
    */
	public static String Stringtrim(
		String s,
		char c)
	{
		// Removes every occurrence, not just at the ends: ("1-2-3", '-') gives "123". dest is
		// sized to the input since at most that many characters stay.
		char[] source = s.toCharArray();
		char[] dest = new char[s.length()];

		int cnt = 0;
		for (int i = 0; i < source.length; i++) {
			if (source[i] != c){
				dest[cnt] = source[i];
				cnt++;
			}
		}
		return new String(dest, 0, cnt);
	}

   /**
    * 서명알고리즘의 표준을 변환해준다.
    * @param	java.lang.String	변환할 알고리즘 이름 또는 URI
    * @return	java.lang.String	변환된 알고리즘
    */
	public static String replAlgo(
		String algo)
	{
		// Matching ignores case. Algorithm names map to xmldsig URIs and known URIs map back to
		// names; conditions are tried in order and the first match returns. Unknown input gives
		// null, and null input throws NullPointerException.
		if (algo.toUpperCase().equals("RSAWITHSHA1") || algo.toUpperCase().equals("SHA1WITHRSA")) {
			return "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
		} else if (algo.toUpperCase().equals("SHA256WITHRSA")) {
			return "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
		} else if (algo.toUpperCase().equals("SHA384WITHRSA")) {
			return "http://www.w3.org/2001/04/xmldsig-more#rsa-sha384";
		} else if (algo.toUpperCase().equals("SHA512WITHRSA")) {
			return "http://www.w3.org/2001/04/xmldsig-more#rsa-sha512";

		} else if (algo.toUpperCase().equals("SHA1")) {
			return "http://www.w3.org/2000/09/xmldsig#sha1";

		} else if (algo.toUpperCase().equals("HTTP://WWW.W3.ORG/2000/09/XMLDSIG#SHA1")) {
			return "SHA1";
		} else if (algo.toUpperCase().equals("HTTP://WWW.TTA.OR.KR/2002/11/XMLDSIG#HAS160")) {
			return "HAS160";

		} else if (algo.toUpperCase().equals("HTTP://WWW.W3.ORG/2000/09/XMLDSIG#RSA-SHA1")) {
			return "RSAWITHSHA1";
		} else if (algo.toUpperCase().equals("HTTP://WWW.W3.ORG/2001/04/XMLDSIG-MORE#RSA-SHA256")) {
			return "SHA256withRSA";
		} else if (algo.toUpperCase().equals("HTTP://WWW.W3.ORG/2001/04/XMLDSIG-MORE#RSA-SHA384")) {
			return "SHA384withRSA";
		} else if (algo.toUpperCase().equals("HTTP://WWW.W3.ORG/2001/04/XMLDSIG-MORE#RSA-SHA512")) {
			return "SHA512withRSA";

		} else if (algo.toUpperCase().equals("HTTP://WWW.W3.ORG/2000/09/XMLDSIG#SHA1")) {
			return "SHA1";
		} else if (algo.toUpperCase().equals("HTTP://WWW.W3.ORG/2001/04/XMLENC#SHA256")) {
			return "SHA-256";
		} else if (algo.toUpperCase().equals("HTTP://WWW.W3.ORG/2001/04/XMLDSIG-MORE#SHA384")) {
			return "SHA-384";
		} else if (algo.toUpperCase().equals("HTTP://WWW.W3.ORG/2001/04/XMLENC#SHA512")) {
			return "SHA-512";
		} else if (algo.toUpperCase().equals("HTTP://WWW.TTA.OR.KR/2002/11/XMLDSIG#HAS160")) {
			return "HAS160";

		} else if (algo.toUpperCase().equals("HTTP://WWW.W3.ORG/TR/2001/REC-XML-C14N-20010315")) {
			return "C14N";
		} else if (algo.toUpperCase().equals("HTTP://WWW.W3.ORG/TR/2001/REC-XML-C14N-20010315#WITHCOMMENTS")) {
			return "C14NwithComments";

		} else if (algo.toUpperCase().equals("ECDSA")) {
			return "ECDSA";

		} else if (algo.toUpperCase().equals("HTTP://WWW.W3.ORG/2000/09/XMLDSIG#KCDSA-SHA1")) {
			return "SHA1WithKCDSA";
		} else if (algo.toUpperCase().equals("HTTP://WWW.TTA.OR.KR/2002/11/XMLDSIG#KCDSA-SHA1")) {
			return "SHA1WithKCDSA";
		} else if (algo.toUpperCase().equals("HTTP://WWW.TTA.OR.KR/2002/11/XMLDSIG#KCDSA-HAS160")) {
			return "HAS160WithKCDSA";
		} else {
			return null;
		}
	}

   /**
    * 해당 파일의 자료를 String으로 변환한다.
    * @param	java.lang.String	사용하고자 하는 파일의 위치
    * @return	java.lang.String	파일의 자료
    */
	public static String readStringFileName(
		String fileName)
	{
		RandomAccessFile chkin = null;
		int currentbyte;
		try
		{
			chkin = new RandomAccessFile(new File(fileName),"r");
			// The whole file is held in one byte array, so its length must fit in an int.
			currentbyte = (int)chkin.length();
			byte[] buf = new byte[currentbyte];
			chkin.read(buf,0,currentbyte);
			// Decoded with the platform default charset; the two-argument form takes a fixed
			// encoding.
			return(new String(buf, 0, currentbyte));
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure prints the trace and returns null.
			return null;
		} finally {
			try{ chkin.close(); } catch(Exception e){ chkin = null;}
		}
	}

   /**
    * 해당 파일의 자료를 String으로 변환한다.
    * @param	java.lang.String	사용하고자 하는 파일의 위치
    * @param	java.lang.String	인코딩 정보
    * @return	java.lang.String	파일의 자료
    */
	public static String readStringFileName(
		String fileName,
		String encode)
	{
		RandomAccessFile chkin = null;
		int currentbyte;
		try{
			chkin = new RandomAccessFile(new File(fileName),"r");
			currentbyte = (int)chkin.length();
			byte[] buf = new byte[currentbyte];
			chkin.read(buf,0,currentbyte);
			return(new String(buf, 0, currentbyte, encode));
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			try { chkin.close(); } catch(Exception e){ chkin = null; }
		}
	}

   /**
    * SAX 가 풀어 준 속성값을 다시 "..." 안에 쓸 수 있게 되돌린다 (&amp;, &lt;, &quot;, 탭, 줄바꿈).
    * @param	java.lang.String	속성값
    * @return	java.lang.String	escape 된 속성값
    */
	public static String attrEscape(
		String value)
	{
		// & is replaced first so the entities added by later replacements are not escaped again:
		// a<"b becomes a&lt;&quot;b. Tab, newline and carriage return become character references
		// because a parser turns literal ones in attribute values into spaces. > and ' may stay as
		// they are inside double quotes.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")
				.replace("\t", "&#9;").replace("\n", "&#10;").replace("\r", "&#13;");
	}

	/** 문서 앞머리의 XML 선언 (BOM, 공백 뒤의 "<?xml" 과 공백) */
	private static final Pattern DECLARATION = Pattern.compile("\\uFEFF?\\s*<\\?xml\\s");

   /**
    * 문서가 XML 선언으로 시작하는지 (BOM 과 앞의 공백은 건너뛴다). &lt;?xml-stylesheet 같은 처리명령은 선언이 아니다.
    * @param	java.lang.String	XML 문자열
    * @return	boolean	선언이 있으면 true
    */
	public static boolean hasDeclaration(
		String data)
	{
		return DECLARATION.matcher(data).lookingAt();
	}
}
