package zenvetia.sgic.xml.jni;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Properties;

import zenvetia.crypto.util.CertUtil;
import zenvetia.crypto.util.FileUtil;
import zenvetia.sgic.xml.util.XmlEncryption;
import zenvetia.sgic.xml.util.XmlSecu;

/*
 * 파일명	: XMLEncryptionJNI.java
 * 설명		: XML 암/복호화 기능을 제공하는 클래스(Properties 설정을 사용한 JNI 클래스) 
 */
public class XMLEncryptionJNI {

	private Properties props = null;

	private String xmlSecuConf = "";

	private String  EncAlgo = "";					// 문서 암호화 알고리듬
	private int     EncNO = 0;						// 부분 암호화 개수 설정

	private String[] Enc_item;						// 암호화 설정 이름
	private String[] Enc_XPathType;				// Xpath Type
	private String[] Enc_XPath;					// Xpath 설정
	private String[] Enc_RecvKMCert;				// 암호화 수신용 KM 인증서 설정

	
	/**
	 * Loads a fresh Properties object on every public call, so settings from an earlier call never
	 * carry over to the next one.
	 */
	private void setLoad(String propsFile) {

		props = new Properties();
		
		try (FileInputStream is = new FileInputStream(propsFile))
		{
			props.load(is);
		}
		catch (Exception e) 
		{				
			System.out.println( "Can't read the file ["+propsFile+"].");
			// A missing or unreadable properties file is thrown to the calling method's try
			// block, which reports it as a false or null return.
			throw new IllegalStateException("Can't read the file ["+propsFile+"].", e);
		}

	}

	
	/**
	 * Copies the loaded settings into fields. It must run after setLoad, because props is null
	 * until then.
	 */
	private void setConfig() {

		xmlSecuConf = props.getProperty("xmlSecuConf");
		
		EncAlgo	= props.getProperty("EncAlgo");
		// EncNO must be present and numeric; with no EncNO key, getProperty returns null and
		// parseInt throws. A value of 0 or below leaves the four Enc_ arrays unset.
		EncNO	= Integer.parseInt(props.getProperty("EncNO"));

		if ( EncNO > 0 ) {
			
			Enc_item		= new String [EncNO];
			Enc_XPathType	= new String [EncNO];
			Enc_XPath		= new String [EncNO];
			Enc_RecvKMCert	= new String [EncNO];
			
			// Keys are numbered from 1, so with EncNO=2 the keys read are Enc1.* and Enc2.*. A
			// missing key leaves null in that slot.
			for (int i=0; i<EncNO; i++) {
				Enc_item[i]			= props.getProperty("Enc"+(i+1)+".item");
				Enc_XPathType[i]	= props.getProperty("Enc"+(i+1)+".XPathType");
				Enc_XPath[i]	    = props.getProperty("Enc"+(i+1)+".XPath");
				Enc_RecvKMCert[i]	= props.getProperty("Enc"+(i+1)+".RecvKMCert");
			}
		}	
	}

	
	/**
	 * XML 파일의 지정영역 부분 또는 전체에 대해 XML 암호화를 수행한다.<br>
	 * properties 파일에 xmlSecuConf 설정이 없으면 XmlSecu 의 기본 설정을 사용한다.<br><br>
	 * <b>[properties 설정 항목]</b><br>
	 * <pre>
	 * [EncAlgo] - 문서 암호화 알고리듬
	 * [Enc] - XML 암호화 설정을 입력하기 위한 첨자.(ex Enc1, Enc2)
	 *      [item] - 설정명
	 *      [XPathType] - XPath 유형
	 *      [XPath] - 암호화를 적용할 XML의 지정 영역 값.
	 *      [RecvKMCert] - 암호화 수신용 KM 인증서 설정.
	 * [EncNO] - [Enc] 에 설정된 암호화 설정 수
	 * </pre>
	 *
	 * @param propsFile	properties 파일의 path를 입력 (ex. "C:\\XMLE.properties")
	 * @param inputfile	원본파일 이름
	 * @param outputfile	암호화된 XML파일 이름
	 * @return 작업 성공시 true 을 반환하고, 실패시 false 을 반환한다.
	 */
	public boolean XMLEncryptionCreate(String propsFile, String inputfile, String outputfile){

		try
		{
			setLoad(propsFile);
			// setConfig runs inside the try block, so a missing or non-numeric EncNO is
			// reported as false.
			setConfig();
			XmlSecu xmlSecu = null;
			// getProperty returns null when the xmlSecuConf key is absent, and in that case the
			// XmlSecu defaults are used.
			if(xmlSecuConf == null) {
				xmlSecu = new XmlSecu();
			} else {
				xmlSecu = new XmlSecu(xmlSecuConf);
			}

			XmlEncryption XmlEnc = new XmlEncryption(xmlSecu);			
			
			// The algorithm, XPath type and XPath are all set on XmlEnc before encFile, so they
			// must be in place before the encryption call.
			XmlEnc.xmlEncAlgo(EncAlgo);
			String StringRcvCert = "";
			ArrayList RcvCerts = new ArrayList();
			
			// With EncNO of 0 or below, no XPath is set and StringRcvCert stays "", and that empty
			// string is what goes to encFile.
			if ( EncNO > 0 ) {
				for (int i=0; i<EncNO; i++) {
					XmlEnc.xmlEncXPathType(Enc_XPathType[i]);
					XmlEnc.xmlEncXPath(Enc_XPath[i]);
					
					CertUtil cert = new CertUtil(Enc_RecvKMCert[i]);
					StringRcvCert = cert.derToPem();
					if (!RcvCerts.contains(StringRcvCert)) RcvCerts.add(StringRcvCert);
				}
			}

			// With two or more different RecvKMCert certificates the document is encrypted for
			// each of them, so every recipient can open it.
			boolean chkEnc = RcvCerts.size() > 1
					? XmlEnc.multiUserEncFile(inputfile, outputfile, (String[]) RcvCerts.toArray(new String[0]))
					: XmlEnc.encFile(inputfile, outputfile, StringRcvCert);

			if(chkEnc == false) return chkEnc;
			else return chkEnc;
		}
		catch (Exception e)
		{
			// Any failure from XmlSecu, CertUtil or the encryption call is printed and reported
			// only as false.
			e.printStackTrace();
			return false;
		}
	}

	
	/**
	 * XML 파일의 지정영역 부분 또는 전체에 대해 XML 암호화를 수행한다.<br>
	 * properties 파일에 xmlSecuConf 설정이 없으면 XmlSecu 의 기본 설정을 사용한다.<br>
	 * 수신자 인증서는 properties 설정 대신 인자로 직접 지정한다.<br><br>
	 * <b>[properties 설정 항목]</b><br>
	 * <pre>
	 * [EncAlgo] - 문서 암호화 알고리듬
	 * [Enc] - XML 암호화 설정을 입력하기 위한 첨자.(ex Enc1, Enc2)
	 *      [item] - 설정명
	 *      [XPathType] - XPath 유형
	 *      [XPath] - 암호화를 적용할 XML의 지정 영역 값.
	 * [EncNO] - [Enc] 에 설정된 암호화 설정 수
	 * </pre>
	 *
	 * @param propsFile	properties 파일의 path를 입력 (ex. "C:\\XMLE.properties")
	 * @param inputfile	원본파일 이름
	 * @param outputfile	암호화된 XML파일 이름
	 * @param kmCertpath	암호화 수신용 인증서의 경로 (ex. "C:\\EE.der")
	 * @return 작업 성공시 true 을 반환하고, 실패시 false 을 반환한다.
	 */
	public boolean XMLEncryptionCreate(String propsFile, String inputfile, String outputfile, String kmCertpath){
		try
		{
			setLoad(propsFile);
			setConfig();
			XmlSecu xmlSecu = null;
			if(xmlSecuConf == null) {
				xmlSecu = new XmlSecu();
			} else {
				xmlSecu = new XmlSecu(xmlSecuConf);
			}

			XmlEncryption XmlEnc = new XmlEncryption(xmlSecu);
			
			XmlEnc.xmlEncAlgo(EncAlgo);
			String StringRcvCert = "";
			
			// With EncNO of 0 or below, kmCertpath is never read and encFile receives an empty
			// certificate string.
			if ( EncNO > 0 ) {
				for (int i=0; i<EncNO; i++) {
					XmlEnc.xmlEncXPathType(Enc_XPathType[i]);
					XmlEnc.xmlEncXPath(Enc_XPath[i]);
					
					// The same kmCertpath is read and converted on every pass. Any RecvKMCert keys
					// in the properties file are ignored by this overload.
					CertUtil cert = new CertUtil(kmCertpath);
					StringRcvCert = cert.derToPem();
				}
			}

			boolean chkEnc = XmlEnc.encFile(inputfile, outputfile, StringRcvCert);

			if(chkEnc == false) return chkEnc;
			else return chkEnc;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
	}
	
	
	/**
	 * XML 데이타의 지정영역 부분 또는 전체에 대해 XML 암호화를 수행한다.<br>
	 * properties 파일에 xmlSecuConf 설정이 없으면 XmlSecu 의 기본 설정을 사용한다.<br><br>
	 * <b>[properties 설정 항목]</b><br>
	 * <pre>
	 * [EncAlgo] - 문서 암호화 알고리듬
	 * [Enc] - XML 암호화 설정 입력하기 위한 첨자.(ex Enc1, Enc2)
	 *      [item] - 설정명
	 *      [XPathType] - XPath 유형
	 *      [XPath] - 암호화를 적용할 XML의 지정 영역 값.
	 *      [RecvKMCert] - 암호화 수신용 KM 인증서 설정.
	 * [EncNO] - [Enc] 에 설정된 암호화 설정 수
	 * </pre>
	 *
	 * @param propsFile	properties 파일의 path (ex. "C:\\XMLE.properties")
	 * @param inputData	원본 데이타
	 * @return 암호화된 XML 데이타 반환. 작업 실패시 null 값을 반환한다. 
	 */
	public String XMLEncryptionDataCreate(String propsFile, String inputData) {
		
		try
		{
			setLoad(propsFile);
			setConfig();
			XmlSecu xmlSecu = null;
			if(xmlSecuConf == null) {
				xmlSecu = new XmlSecu();
			} else {
				xmlSecu = new XmlSecu(xmlSecuConf);
			}

			XmlEncryption XmlEnc = new XmlEncryption(xmlSecu);			
			
			XmlEnc.xmlEncAlgo(EncAlgo);
			String StringRcvCert = "";
			ArrayList RcvCerts = new ArrayList();
			
			// This is the same per-entry setup as the file overload, recipients included.
			if ( EncNO > 0 ) {
				for (int i=0; i<EncNO; i++) {
					XmlEnc.xmlEncXPathType(Enc_XPathType[i]);
					XmlEnc.xmlEncXPath(Enc_XPath[i]);
					
					CertUtil cert = new CertUtil(Enc_RecvKMCert[i]);
					StringRcvCert = cert.derToPem();
					if (!RcvCerts.contains(StringRcvCert)) RcvCerts.add(StringRcvCert);
				}
			}

			String chkEnc = RcvCerts.size() > 1
					? XmlEnc.multiUserEncData(inputData, (String[]) RcvCerts.toArray(new String[0]))
					: XmlEnc.encData(inputData, StringRcvCert);

			if(chkEnc == null) return chkEnc;
			else return chkEnc;

		}
		catch (Exception e)
		{
			// Exceptions are printed and turned into null, the same value as a failed encryption,
			// so callers cannot tell the two apart.
			e.printStackTrace();
			return null;
		}
		
	}

	
	/**
	 * XML 데이타의 지정영역 부분 또는 전체에 대해 XML 암호화를 수행한다.<br>
	 * properties 파일에 xmlSecuConf 설정이 없으면 XmlSecu 의 기본 설정을 사용한다.<br>
	 * 수신자 인증서는 properties 설정 대신 인자로 직접 지정한다.<br><br>
	 * <b>[properties 설정 항목]</b><br>
	 * <pre>
	 * [EncAlgo] - 문서 암호화 알고리듬
	 * [Enc] - XML 암호화 설정 입력하기 위한 첨자.(ex Enc1, Enc2)
	 *      [item] - 설정명
	 *      [XPathType] - XPath 유형
	 *      [XPath] - 암호화를 적용할 XML의 지정 영역 값.
	 * [EncNO] - [Enc] 에 설정된 암호화 설정 수
	 * </pre>
	 *
	 * @param propsFile properties 파일의 path를 입력 (ex. "C:\\XMLE.properties")
	 * @param inputData	원본 데이타
	 * @param kmCertpath 암호화 수신용 인증서의 경로 (ex. "C:\\EE.der")
	 * @return 암호화된 XML 데이타 반환. 작업 실패시 null 값을 반환한다. 
	 */
	public String XMLEncryptionDataCreate(String propsFile, String inputData, String kmCertpath){

		try
		{
			setLoad(propsFile);
			setConfig();
			XmlSecu xmlSecu = null;
			if(xmlSecuConf == null) {
				xmlSecu = new XmlSecu();
			} else {
				xmlSecu = new XmlSecu(xmlSecuConf);
			}
			XmlEncryption XmlEnc = new XmlEncryption(xmlSecu);
			
			XmlEnc.xmlEncAlgo(EncAlgo);
			String StringRcvCert = "";
			
			if ( EncNO > 0 ) {
				for (int i=0; i<EncNO; i++) {
					XmlEnc.xmlEncXPathType(Enc_XPathType[i]);
					XmlEnc.xmlEncXPath(Enc_XPath[i]);
					
					// The argument certificate replaces the properties entries, and it is read
					// again on each pass.
					CertUtil cert = new CertUtil(kmCertpath);
					StringRcvCert = cert.derToPem();
				}
			}

			String chkEnc = XmlEnc.encData(inputData, StringRcvCert);

			if(chkEnc == null) return null;
			else return chkEnc;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		
	}
	

	/**
	 * XML 암호화된 파일의 원본복원을 수행한다.<br>
	 * properties 파일에 xmlSecuConf 설정이 없으면 XmlSecu 의 기본 설정을 사용한다.<br>
	 * 
	 * @param propsFile properties 파일의 path받음 (ex. "C:\\XMLE.properties")
	 * @param encFile 암호화된 파일
	 * @param decFile 복호화된 XML파일 이름
	 * @return 작업 성공시 true 을 반환하고, 실패시 false 을 반환한다.
	 */
	public boolean XMLEncryptionVrf(String propsFile, String encFile, String decFile){
		
		try
		{
			setLoad(propsFile);
			// EncNO must still parse here even though decryption uses no Enc settings, because
			// setConfig reads it unconditionally.
			setConfig();
			XmlSecu xmlSecu = null;
			if(xmlSecuConf == null) {
				xmlSecu = new XmlSecu();
			} else {
				xmlSecu = new XmlSecu(xmlSecuConf);
			}
			XmlEncryption XmlEnc = new XmlEncryption(xmlSecu);

			// 2, 1 : 복호화 모듈에 전달하는 고정 모드 값
			boolean chkEnc = XmlEnc.decG2BFile(encFile, decFile, 2, 1);

			if(chkEnc == false) return chkEnc;
			else return chkEnc;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return  false;
		}
		
	}


	/**
	 * XML 암호화된 파일의 원본복원을 수행한다.<br>
	 * properties 파일에 xmlSecuConf 설정이 없으면 XmlSecu 의 기본 설정을 사용한다.<br>
	 * 
	 * @param propsFile properties 파일의 path를 입력 (ex. "C:\\XMLE.properties")
	 * @param encFile 암호화된 파일
	 * @param decFile 복호화된 XML파일 이름
	 * @param certpath KM으로부터 발급된 수신용 인증서 (ex. "C:\\KM_SIGN.der")
	 * @param keypath KM으로부터 발급된 수신용 암호화키 (ex. "C:\\KM_ENC.der")
	 * @param passpath 개인키 비밀번호가 저장된 파일의 경로
	 * @return 작업 성공시 true 을 반환하고, 실패시 false 을 반환한다.
	 */
	public boolean XMLEncryptionVrf(String propsFile, String encFile, String decFile, String certpath, String keypath, String passpath){

		try
		{
			setLoad(propsFile);
			setConfig();
			XmlSecu xmlSecu = null;
			if(xmlSecuConf == null) {
				xmlSecu = new XmlSecu();
			} else {
				xmlSecu = new XmlSecu(xmlSecuConf);
			}

			XmlEncryption XmlEnc = new XmlEncryption(xmlSecu);
			
			// Certificate and key are read as raw bytes; the password is read as text from a
			// separate file.
			byte[] bytecert = FileUtil.readBytesFromFileName(certpath);
			byte[] byteKey = FileUtil.readBytesFromFileName(keypath);
			String passwd  = FileUtil.readStringFromFileName(passpath);

			// The key material is passed in directly, unlike the two-argument overload, which uses
			// fixed mode values instead.
			boolean chkEnc = XmlEnc.decFile(encFile, decFile, bytecert, byteKey, passwd);

			if(chkEnc == false) return chkEnc;
			else return chkEnc;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * XML 암호화된 데이타의 원본복원을 수행한다.<br>
	 * properties 파일에 xmlSecuConf 설정이 없으면 XmlSecu 의 기본 설정을 사용한다.<br>
	 * 
	 * @param propsFile properties 파일의 path를 입력 (ex. "C:\\XMLE.properties")
	 * @param encData 암호화된 데이타
	 * @return 복호화된 XML 데이타 반환. 작업 실패시 null 값을 반환한다. 
	 */
	public String XMLEncryptionDataVrf(String propsFile, String encData){
		
		try
		{
			setLoad(propsFile);
			// EncNO is still required, since setConfig parses it even though no Enc setting is used in
			// this method.
			setConfig();
			XmlSecu xmlSecu = null;
			if(xmlSecuConf == null) {
				xmlSecu = new XmlSecu();
			} else {
				xmlSecu = new XmlSecu(xmlSecuConf);
			}

			XmlEncryption XmlEnc = new XmlEncryption(xmlSecu);

			// 2, 1 : 복호화 모듈에 전달하는 고정 모드 값
			String chkEnc = XmlEnc.decData(encData, 2, 1);

			if(chkEnc == null) return chkEnc;
			else return chkEnc;
		}
		catch (Exception e)
		{
			// Exceptions are printed and turned into null, the same value decData gives on
			// failure.
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * XML 암호화된 데이타의 원본복원을 수행한다.<br>
	 * properties 파일에 xmlSecuConf 설정이 없으면 XmlSecu 의 기본 설정을 사용한다.<br>
	 * 
	 * @param propsFile properties 파일의 path를 입력 (ex. "C:\\XMLE.properties")
	 * @param encData 암호화된 데이타
	 * @param certpath KM으로부터 발급된 수신용 인증서 (ex. "C:\\KM_SIGN.der")
	 * @param keypath KM으로부터 발급된 수신용 암호화키 (ex. "C:\\KM_ENC.der")
	 * @param passpath 개인키 비밀번호가 저장된 파일의 경로
	 * @return 복호화된 XML 데이타 반환. 작업 실패시 null 값을 반환한다. 
	 */
	public String XMLEncryptionDataVrf(String propsFile, String encData, String certpath, String keypath, String passpath){
		
		try
		{
			setLoad(propsFile);
			setConfig();
			XmlSecu xmlSecu = null;
			if(xmlSecuConf == null) {
				xmlSecu = new XmlSecu();
			} else {
				xmlSecu = new XmlSecu(xmlSecuConf);
			}
			XmlEncryption XmlEnc = new XmlEncryption(xmlSecu);
			
			// Certificate and key bytes plus the password text are passed to decData, in place of
			// the fixed mode values used by the other overload.
			byte[] bytecert = FileUtil.readBytesFromFileName(certpath);
			byte[] byteKey = FileUtil.readBytesFromFileName(keypath);
			String passwd = FileUtil.readStringFromFileName(passpath);

			String chkEnc = XmlEnc.decData(encData, bytecert, byteKey, passwd);

			if(chkEnc == null) return  chkEnc;
			else return chkEnc;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return  null;
		}
		
	}
	
}
