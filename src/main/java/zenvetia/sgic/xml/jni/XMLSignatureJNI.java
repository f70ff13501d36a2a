/*
 * Wraps the XmlSignature engine so a caller can sign or verify XML by giving a properties file
 * plus input, output or key-file paths, and get back a boolean or the signed XML string. Every
 * public method follows the same order. setLoad reads the properties into props, then setConfig
 * copies the algorithm names, the signature position and the per-reference settings into instance
 * fields. Only then are an XmlSecu and an XmlSignature built and given the algorithms, each
 * reference URI with its transforms, and one setTransformElementFinal call per reference. The
 * variants differ only in the final call: signFile or signData, with or without certificate, key
 * and password files, and with or without a target element and position code. Configuration lives
 * in instance fields that each call rewrites, but an unrecognised SignPostion_Type leaves
 * SignPostion_Type_int at the value the previous call set, or at the default 3, and any exception
 * is printed and turned into false or null.
 */
package zenvetia.sgic.xml.jni;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import zenvetia.crypto.util.FileUtil;
import zenvetia.sgic.xml.util.XmlSecu;
import zenvetia.sgic.xml.util.XmlSignature;

public class XMLSignatureJNI {
	
	/**
	 * Replaced by setLoad on every public call, so keys from an earlier file never carry over.
	 * setConfig and setTrans both read it, so setLoad must run before either of them.
	 */
	private Properties props = null;
	
	/**
	 * Configuration name handed to the XmlSecu constructor. When the property is absent,
	 * getProperty gives null and the no-argument constructor is used instead.
	 */
	private String xmlSecuConf = "";
	private String CanonicalAlgo = "";
	private String SignatureAlgo = "";
	/**
	 * Element name passed only to the position-aware signFile and signData overloads; the other
	 * overloads ignore it.
	 */
	private String SignPostion = "";
	/**
	 * Text form read from the SignPostion_Type property; setConfig maps it to the numeric code
	 * below.
	 */
	private String SignPostion_Type = "Last";
	/**
	 * Position code sent with SignPostion: First is 1, NextSibling is 2 and Last is 3. The default
	 * 3 matches the default text Last, and setConfig reassigns it only when the property is
	 * exactly one of those three words.
	 */
	private int SignPostion_Type_int = 3;
	
	/**
	 * Number of Ref<n> groups to read. A value of zero or below leaves the arrays below untouched
	 * and makes every reference loop run zero times.
	 */
	private int ReferenceNO = 0;
	/**
	 * Parallel arrays where index i holds reference n = i + 1; for example, ref_URI[0] holds
	 * Ref1.URI and ref_TransformNO[0] holds Ref1.TransformNO.
	 */
	private String ref_item[];
	private String ref_URI[];
	private String ref_Type[];
	private int    ref_TransformNO[];
	
	/**
	 * Transform settings of one reference at a time, refilled by setTrans; index j holds the keys
	 * Ref<n>.Tr<j+1>.item, .URI and .EXP.
	 */
	private String ref_Tr_item[];
	private String ref_Tr_URI[];
	private String ref_Tr_EXP[];
	
	/**
	 * If the file cannot be opened or parsed, this prints a message and throws to the calling
	 * method's try block, which reports it as a false or null return.
	 */
	private void setLoad(String propsFile)
	{
		// properties 파일을 읽어들여 핸들에 속성값을 세팅한다.
		props = new Properties();
		try {
			// Properties.load reads the stream as ISO-8859-1 key=value text. A missing file or a
			// read error lands in the catch below.
			InputStream is = new FileInputStream(propsFile);
	        props.load(is);
		} catch(Exception e) {
			System.out.println("Can't read the file [" + propsFile + "].");
			// Wrapping keeps the cause, so the caller's printStackTrace shows the underlying I/O
			// error and not just this message.
			throw new IllegalStateException("Can't read the file [" + propsFile + "].", e);
		}
	}
	
	
	/**
	 * Every public method calls this inside its try block. A missing or non-numeric ReferenceNO,
	 * or a missing SignPostion_Type, is therefore reported as a false or null return.
	 */
	private void setConfig() {
		    // 설정파일로 부터 설정 값 읽어오기
			xmlSecuConf = props.getProperty("xmlSecuConf");
			
			// getProperty returns null for an absent key, so SignPostion, CanonicalAlgo and
			// SignatureAlgo may be null here, and they are passed on to XmlSignature unchanged.
			SignPostion = props.getProperty("SignPostion");
			
			CanonicalAlgo = props.getProperty("CanonicalAlgo");
			SignatureAlgo = props.getProperty("SignatureAlgo");
			
			// For example, ReferenceNO=2 makes the loop below read the Ref1.* and Ref2.* keys.
			ReferenceNO = Integer.parseInt(props.getProperty("ReferenceNO"));
			
			SignPostion_Type = props.getProperty("SignPostion_Type");
			
			// equals is called on the property value, so the match is case-sensitive: "last"
			// matches none of the three words and keeps the earlier code instead of mapping to 3.
			if ( SignPostion_Type.equals("First"))
				SignPostion_Type_int = 1;
			else if ( SignPostion_Type.equals("NextSibling"))
				SignPostion_Type_int = 2;
			else if ( SignPostion_Type.equals("Last"))
				SignPostion_Type_int = 3;
			
			if ( ReferenceNO > 0 )
			{
				// Allocated fresh and sized exactly to ReferenceNO, so no entries from a larger
				// earlier configuration remain.
				ref_item = new String[ReferenceNO];
				ref_URI  = new String[ReferenceNO];
				ref_Type = new String[ReferenceNO];
				ref_TransformNO = new int[ReferenceNO];
				
				for ( int i = 0 ; i < ReferenceNO; i++ )
				{
					ref_item[i] = props.getProperty("Ref" + (i+1) + ".item");
					ref_URI[i] = props.getProperty("Ref" + (i+1) + ".URI");
					ref_Type[i] = props.getProperty("Ref" + (i+1) + ".Type");
					// Every reference up to ReferenceNO needs a numeric TransformNO. A missing or
					// non-numeric value throws NumberFormatException here, and the public method
					// returns false or null.
					ref_TransformNO[i] = Integer.parseInt(props.getProperty("Ref" + (i+1) + ".TransformNO"));
				}
			}
	}
	
	/**
	 * Fills the three transform arrays for the 1-based reference refnumber with transcount
	 * entries. For refnumber 2 and transcount 3 it reads Ref2.Tr1.item, Ref2.Tr1.URI and
	 * Ref2.Tr1.EXP through to Ref2.Tr3.*, and any missing key leaves a null entry.
	 */
	private void setTrans(int refnumber, int transcount) 
	{
		ref_Tr_item = new String[transcount];
		ref_Tr_URI  = new String[transcount];
		ref_Tr_EXP  = new String[transcount];
		
		for ( int i = 0 ; i < transcount; i++ )
		{
			ref_Tr_item[i] = props.getProperty("Ref" + refnumber +".Tr" + (i+1) + ".item");
			ref_Tr_URI[i] = props.getProperty("Ref" + refnumber + ".Tr" + (i+1) + ".URI");
			ref_Tr_EXP[i] = props.getProperty("Ref" + refnumber + ".Tr" + (i+1) + ".EXP");
			
		}
	}
	
	/**
	 * Signs inputfile into outputfile using only the settings from the properties file and the
	 * fixed arguments 1 and 0, with no caller-supplied key files. Returns signFile's result, or
	 * false if any step throws.
	 */
	public boolean XMLSignCreate(String propsFile, String inputfile, String outputfile)
	{
		boolean ok;
		
		try {
			// setConfig reads props, so this order cannot be swapped.
			setLoad(propsFile);  // properties 파일을 읽어들여 핸들에 속성값을 세팅한다.
			setConfig();
			
			XmlSecu xmlSecu = null;
			// 모듈 객체 생성
			if(xmlSecuConf == null)
				xmlSecu = new XmlSecu();
			else 
				xmlSecu = new XmlSecu(xmlSecuConf);
		
			XmlSignature sign = new XmlSignature(xmlSecu);
		
			/*
			 * 1.셋팅
			 *   SignatureAlgo
			 *   CanonicalAlgo
			 *   
			 */
			sign.setCanonicalAlgo(CanonicalAlgo);
			sign.setSignatureAlgo(SignatureAlgo);
				
			// References are added in Ref1..RefN order, and each reference's transforms are added
			// right after its addReference call and before setTransformElementFinal.
			for ( int i = 0 ; i < ReferenceNO; i++ )
			{
				/*
				 * 2.Reference셋팅
				 *   addReference --> URI String
				 */
				sign.addReference(ref_URI[i]);
				
				//Transform  (2). 2Transform셋팅
				for ( int j = 0 ; j < ref_TransformNO[i]; j++ )
				{
					if ( ref_TransformNO[i] > 0 )
					{
						// Re-reads the transform keys of reference i + 1 on every pass; only entry
						// j of the refreshed arrays is used in that pass.
						setTrans(i + 1, ref_TransformNO[i]);
						
						// The literal text null in an EXP property becomes a Java null argument.
						// If the EXP key is absent entirely, the entry is a real null, equals
						// throws NullPointerException, and the whole call returns false.
						if ( ref_Tr_EXP[j].equals("null"))
							sign.addTransformElement(ref_Tr_URI[j],null);
						else
							sign.addTransformElement(ref_Tr_URI[j],ref_Tr_EXP[j]);
				
					}
				}
				// Runs once per reference, including references whose TransformNO is 0, after that
				// reference's transforms have been added.
				sign.setTransformElementFinal();

			}
			
			ok = sign.signFile(inputfile,     // fileName 
			                   outputfile,    // outfileName
			                   1,
			                   0
			                   );
			
			if ( ok ) {
				return ok;
			} else {
				return ok;
			}
			
		} catch ( Exception e ) {
		   e.printStackTrace();
		   return false;
		}
	}


	/**
	 * Same reference setup as the three-argument form, but it signs with a certificate, a private
	 * key and a password, each read from one of the three given files.
	 */
	public boolean XMLSignCreate(String propsFile, String inputfile, String outputfile, String derpath, String keypath, String passpath)
	{
		boolean ok;
		
		try {
			setLoad(propsFile);  // properties 파일을 읽어들여 핸들에 속성값을 세팅한다.
			setConfig();
			
			XmlSecu xmlSecu = null;
			// 모듈 객체 생성
			if(xmlSecuConf == null)
				xmlSecu = new XmlSecu();
			else 
				xmlSecu = new XmlSecu(xmlSecuConf);
		
			XmlSignature sign = new XmlSignature(xmlSecu);
		
			//  1.셋팅 
			//    SignatureAlgo
			//    CanonicalAlgo
			//  
			
			sign.setCanonicalAlgo(CanonicalAlgo);
			sign.setSignatureAlgo(SignatureAlgo);
				
			for ( int i = 0 ; i < ReferenceNO; i++ )
			{
				//  2.Reference셋팅
				//      addReference --> URI String
				
				 
				sign.addReference(ref_URI[i]);
					
				//  (2). Transform셋팅
				for ( int j = 0 ; j < ref_TransformNO[i]; j++ )
				{
					if ( ref_TransformNO[i] > 0 )
					{
						setTrans(i + 1, ref_TransformNO[i]);
						
						if ( ref_Tr_EXP[j].equals("null"))
							sign.addTransformElement(ref_Tr_URI[j],null);
						else
							sign.addTransformElement(ref_Tr_URI[j],ref_Tr_EXP[j]);
				
					}
				}
				
				//    transform 마무리 입니다.
				sign.setTransformElementFinal();

			}
			
			
			// 3. CERT & PRIKEY SETTING
			// 파일내용 가져오기
			byte[] byteCert = FileUtil.readBytesFromFileName(derpath);
			// The certificate and key are passed as the raw file bytes, and the password is the
			// file's text as FileUtil returns it.
			byte[] byteKey = FileUtil.readBytesFromFileName(keypath);
			// 암호 가져오기
			String passwd = FileUtil.readStringFromFileName(passpath);
			
			ok = sign.signFile(inputfile,     // filename
							   outputfile,    // outfilename
					           byteCert,      // cert
					           byteKey,       // key
					           passwd         // pass
				 		      );
			if ( ok ) {
				return ok;
			} else {
				return ok;
			}
			
		} catch ( Exception e ) {
		   e.printStackTrace();
		   return false;
		}
	}


	


	/**
	 * Like the three-argument XMLSignCreate, but it also passes the element name SignPostion and
	 * its position code to signFile.
	 */
	public boolean XMLSignPostionCreate(String propsFile, String inputfile, String outputfile)
	{
		boolean ok;
		
		try {
			setLoad(propsFile);  // properties 파일을 읽어들여 핸들에 속성값을 세팅한다.
			setConfig();
			
			XmlSecu xmlSecu = null;
			// 모듈 객체 생성
			if(xmlSecuConf == null)
				xmlSecu = new XmlSecu();
			else 
				xmlSecu = new XmlSecu(xmlSecuConf);
		
			XmlSignature sign = new XmlSignature(xmlSecu);
		
			/*
			 * 1.셋팅
			 *   SignatureAlgo
			 *   CanonicalAlgo
			 *   
			 */
			sign.setCanonicalAlgo(CanonicalAlgo);
			sign.setSignatureAlgo(SignatureAlgo);
				
			for ( int i = 0 ; i < ReferenceNO; i++ )
			{
				/*
				 * 2.Reference셋팅
				 *   addReference --> URI String
				 */
				sign.addReference(ref_URI[i]);
				
				//Transform  (2). 2Transform셋팅
				for ( int j = 0 ; j < ref_TransformNO[i]; j++ )
				{
					if ( ref_TransformNO[i] > 0 )
					{
						setTrans(i + 1, ref_TransformNO[i]);
						
						if ( ref_Tr_EXP[j].equals("null"))
							sign.addTransformElement(ref_Tr_URI[j],null);
						else
							sign.addTransformElement(ref_Tr_URI[j],ref_Tr_EXP[j]);
				
					}
				}
				
				/*
				 * transform 마무리 입니다.
				 */
				sign.setTransformElementFinal();

			}
			
			// A missing SignPostion_Type has already thrown in setConfig. A word other than First,
			// NextSibling or Last sends the code left from an earlier call, or 3.
			ok = sign.signFile(inputfile,     // fileName 
					           outputfile,    // outfileName
			                   1,
			                   0,
			                   SignPostion,           // 원하는 엘리먼트 이름
			                   SignPostion_Type_int   // First,Nextsibling,Last  Type(1,2,3)
				    );
			
			if ( ok ) {
				return ok;
			} else {
				return ok;
			}
			
		} catch ( Exception e ) {
		   e.printStackTrace();
		   return false;
		}
	}

	/**
	 * Combines the position arguments of XMLSignPostionCreate with the certificate, key and
	 * password files of the six-argument XMLSignCreate.
	 */
	public boolean XMLSignPostionCreate(String propsFile, String inputfile, String outputfile,String derpath,String keypath,String passpath)
	{
		boolean ok;
		
		try {
			setLoad(propsFile);  // properties 파일을 읽어들여 핸들에 속성값을 세팅한다.
			setConfig();
			
			XmlSecu xmlSecu = null;
			// 모듈 객체 생성
			if(xmlSecuConf == null)
				xmlSecu = new XmlSecu();
			else 
				xmlSecu = new XmlSecu(xmlSecuConf);
		
			XmlSignature sign = new XmlSignature(xmlSecu);
		
			/*
			 * 1.셋팅
			 *   SignatureAlgo
			 *   CanonicalAlgo
			 *   
			 */
			sign.setCanonicalAlgo(CanonicalAlgo);
			sign.setSignatureAlgo(SignatureAlgo);
				
			for ( int i = 0 ; i < ReferenceNO; i++ )
			{
				/*
				 * 2.Reference셋팅
				 *   addReference --> URI String
				 */
				sign.addReference(ref_URI[i]);
				
				//Transform  (2). 2Transform셋팅
				for ( int j = 0 ; j < ref_TransformNO[i]; j++ )
				{
					if ( ref_TransformNO[i] > 0 )
					{
						setTrans(i + 1, ref_TransformNO[i]);
						
						if ( ref_Tr_EXP[j].equals("null"))
							sign.addTransformElement(ref_Tr_URI[j],null);
						else
							sign.addTransformElement(ref_Tr_URI[j],ref_Tr_EXP[j]);
				
					}
				}
				
				/*
				 * transform 마무리 입니다.
				 */
				sign.setTransformElementFinal();

			}
			
			// 3. CERT & PRIKEY SETTING
			// 파일내용 가져오기
			byte[] byteCert = FileUtil.readBytesFromFileName(derpath);
			byte[] byteKey = FileUtil.readBytesFromFileName(keypath);
			// 암호 가져오기
			String passwd = FileUtil.readStringFromFileName(passpath);
			
			ok = sign.signFile(inputfile,     // filename
							   outputfile,    // outfilename
							   byteCert,      // cert
							   byteKey,       // key
							   passwd,        // pass
					           SignPostion,           // 원하는 엘리먼트 이름
					           SignPostion_Type_int   // First,Nextsibling,Last  Type(1,2,3)
				 		      );
			if ( ok ) {
				return ok;
			} else {
				return ok;
			}
			
		} catch ( Exception e ) {
		   e.printStackTrace();
		   return false;
		}
	}


	/**
	 * Signs the XML text inputData in memory and returns the signed XML string from signData. A
	 * null result means either signData returned null or a step threw, and the caller cannot tell
	 * which.
	 */
	public String XMLSignDataCreate(String propsFile, String inputData)
	{
		try {
			setLoad(propsFile);  // properties 파일을 읽어들여 핸들에 속성값을 세팅한다.
			setConfig();
			
			XmlSecu xmlSecu = null;
			// 모듈 객체 생성
			if(xmlSecuConf == null)
				xmlSecu = new XmlSecu();
			else 
				xmlSecu = new XmlSecu(xmlSecuConf);
		
			XmlSignature sign = new XmlSignature(xmlSecu);
		
			/*
			 * 1.셋팅
			 *   SignatureAlgo
			 *   CanonicalAlgo
			 *   
			 */
			sign.setCanonicalAlgo(CanonicalAlgo);
			sign.setSignatureAlgo(SignatureAlgo);
				
			for ( int i = 0 ; i < ReferenceNO; i++ )
			{
				/*
				 * 2.Reference셋팅
				 *   addReference --> URI String
				 */
				sign.addReference(ref_URI[i]);
				
				//Transform  (2). 2Transform셋팅
				for ( int j = 0 ; j < ref_TransformNO[i]; j++ )
				{
					if ( ref_TransformNO[i] > 0 )
					{
						setTrans(i + 1, ref_TransformNO[i]);
						
						if ( ref_Tr_EXP[j].equals("null"))
							sign.addTransformElement(ref_Tr_URI[j],null);
						else
							sign.addTransformElement(ref_Tr_URI[j],ref_Tr_EXP[j]);
				
					}
				}
				
				/*
				 * transform 마무리 입니다.
				 */
				sign.setTransformElementFinal();

			}
			
			String signXml = sign.signData(inputData,        // data 
					                       1,
					                       0
					               );
			
			if ( signXml != null ) {
				return signXml;
			} else {
				return signXml;
			}
			
		} catch ( Exception e ) {
		   e.printStackTrace();
		   return null;
		}
	}

	/**
	 * In-memory counterpart of the key-file signing variant; derpath, keypath and passpath are
	 * read the same way.
	 */
	public String XMLSignDataCreate(String propsFile, String inputData, String derpath,String keypath,String passpath)
	{
		try {
			setLoad(propsFile);  // properties 파일을 읽어들여 핸들에 속성값을 세팅한다.
			setConfig();
			
			XmlSecu xmlSecu = null;
			// 모듈 객체 생성
			if(xmlSecuConf == null)
				xmlSecu = new XmlSecu();
			else 
				xmlSecu = new XmlSecu(xmlSecuConf);
		
			XmlSignature sign = new XmlSignature(xmlSecu);
		
			/*
			 * 1.셋팅
			 *   SignatureAlgo
			 *   CanonicalAlgo
			 */
			sign.setCanonicalAlgo(CanonicalAlgo);
			sign.setSignatureAlgo(SignatureAlgo);
				
			for ( int i = 0 ; i < ReferenceNO; i++ )
			{
				/* 
				 * 2.Reference셋팅
				 *   addReference --> URI String
				 */
				sign.addReference(ref_URI[i]);
				
				//Transform  (2). 2Transform셋팅
				for ( int j = 0 ; j < ref_TransformNO[i]; j++ )
				{
					if ( ref_TransformNO[i] > 0 )
					{
						setTrans(i + 1, ref_TransformNO[i]);
						
						if ( ref_Tr_EXP[j].equals("null"))
							sign.addTransformElement(ref_Tr_URI[j],null);
						else
							sign.addTransformElement(ref_Tr_URI[j],ref_Tr_EXP[j]);
				
					}
				}
				
				// transform 마무리 입니다.
				sign.setTransformElementFinal();

			}
			
			
			// 3. CERT & PRIKEY SETTING
			// 파일내용 가져오기
			byte[] byteCert = FileUtil.readBytesFromFileName(derpath);
			byte[] byteKey = FileUtil.readBytesFromFileName(keypath);
			// 암호 가져오기
			String passwd = FileUtil.readStringFromFileName(passpath);
			
			// The string-returning signData overload takes the certificate, key and password in
			// place of the fixed 1 and 0 arguments.
			String signXml = sign.signData(inputData, // data
							               byteCert,  // cert
							               byteKey,   // key
							               passwd     // pass
				   );
			
			if ( signXml != null ) {
				return signXml;
			} else {
				return signXml;
			}
			
		} catch (Exception e ) {
		
		   e.printStackTrace();
		   return null;
		}
	}
	
	
/**
 * In-memory variant that also hands SignPostion and its position code to signData.
 */
public String XMLSignPostionDataCreate(String propsFile, String inputData)
{
	try {
		setLoad(propsFile);  // properties 파일을 읽어들여 핸들에 속성값을 세팅한다.
		setConfig();
		
		XmlSecu xmlSecu = null;
		// 모듈 객체 생성
		if(xmlSecuConf == null)
			xmlSecu = new XmlSecu();
		else 
			xmlSecu = new XmlSecu(xmlSecuConf);
	
		XmlSignature sign = new XmlSignature(xmlSecu);
	
		/*
		 * 1.셋팅
		 *   SignatureAlgo
		 *   CanonicalAlgo
		 *   
		 */
		sign.setCanonicalAlgo(CanonicalAlgo);
		sign.setSignatureAlgo(SignatureAlgo);
			
		for ( int i = 0 ; i < ReferenceNO; i++ )
		{
			/*
			 * 2.Reference셋팅
			 *   addReference --> URI String
			 */
			sign.addReference(ref_URI[i]);
			
			//Transform  (2). 2Transform셋팅
			for ( int j = 0 ; j < ref_TransformNO[i]; j++ )
			{
				if ( ref_TransformNO[i] > 0 )
				{
					setTrans(i + 1, ref_TransformNO[i]);
					
					if ( ref_Tr_EXP[j].equals("null"))
						sign.addTransformElement(ref_Tr_URI[j],null);
					else
						sign.addTransformElement(ref_Tr_URI[j],ref_Tr_EXP[j]);
			
				}
			}
			
			/*
			 * transform 마무리 입니다.
			 */
			sign.setTransformElementFinal();

		}
		
		String signXml = sign.signData(inputData,              // data 
				                       1,
				                       0,
		                               SignPostion,           // 원하는 엘리먼트 이름
		                               SignPostion_Type_int   // First,Nextsibling,Last  Type(1,2,3)
				);
		
		if ( signXml != null ) {
			return signXml;
		} else {
			return signXml;
		}
		
	} catch ( Exception e ) {
	   e.printStackTrace();
	   return null;
	}
}

/**
 * In-memory variant that combines the key files with the position arguments.
 */
public String XMLSignPostionDataCreate(String propsFile, String inputData, String derpath,String keypath,String passpath)
{
	try {
		setLoad(propsFile);  // properties 파일을 읽어들여 핸들에 속성값을 세팅한다.
		setConfig();
		
		XmlSecu xmlSecu = null;
		// 모듈 객체 생성
		if(xmlSecuConf == null)
			xmlSecu = new XmlSecu();
		else 
			xmlSecu = new XmlSecu(xmlSecuConf);
	
		XmlSignature sign = new XmlSignature(xmlSecu);
	
		/*
		 * 1.셋팅
		 *   SignatureAlgo
		 *   CanonicalAlgo
		 *
		 */
		sign.setCanonicalAlgo(CanonicalAlgo);
		sign.setSignatureAlgo(SignatureAlgo);
			
		for ( int i = 0 ; i < ReferenceNO; i++ )
		{
			/*
			 * 2.Reference셋팅
			 *   addReference --> URI String
			 */
			sign.addReference(ref_URI[i]);
			
			//Transform  (2). 2Transform셋팅
			for ( int j = 0 ; j < ref_TransformNO[i]; j++ )
			{
				if ( ref_TransformNO[i] > 0 )
				{
					setTrans(i + 1, ref_TransformNO[i]);
					
					if ( ref_Tr_EXP[j].equals("null"))
						sign.addTransformElement(ref_Tr_URI[j],null);
					else
						sign.addTransformElement(ref_Tr_URI[j],ref_Tr_EXP[j]);
			
				}
			}
			
			/*
			 * transform 마무리 입니다.
			 */
			sign.setTransformElementFinal();

		}
		
		// 3. CERT & PRIKEY SETTING
		// 파일내용 가져오기
		byte[] byteCert = FileUtil.readBytesFromFileName(derpath);
		byte[] byteKey = FileUtil.readBytesFromFileName(keypath);
		// 암호 가져오기
		String passwd = FileUtil.readStringFromFileName(passpath);
		
		String signXml = sign.signData(inputData,            // data
           					           byteCert,             // cert 
				                       byteKey,              // key
				                       passwd,               // pass
				                       SignPostion,          // 원하는 엘리먼트 이름
				                       SignPostion_Type_int  // First,Nextsibling,Last  Type(1,2,3)
		   );
		
		if ( signXml != null ) {
			return signXml;
		} else {
			return signXml;
		}
		
	} catch ( Exception e ) {
	   e.printStackTrace();
	   return null;
	}
}





  	
  	
  	
  	/**
  	 * Verifies the signed file with vrfG2BSoapSignFile, and from the properties it uses only
  	 * xmlSecuConf. setConfig still runs, though, so the file must carry a numeric ReferenceNO, a
  	 * SignPostion_Type and, when ReferenceNO is positive, a numeric TransformNO for each
  	 * reference. Otherwise the method returns false without attempting verification.
  	 */
  	public boolean XMLSignVrf(String propsFile, String signFile)
  	{
  		boolean ok;
  		
  		try {
  			setLoad(propsFile);  // properties 파일을 읽어들여 핸들에 속성값을 세팅한다.
  			setConfig();
  			
  			XmlSecu xmlSecu = null;
  			// 모듈 객체 생성
  			if(xmlSecuConf == null)
  				xmlSecu = new XmlSecu();
  			else 
  				xmlSecu = new XmlSecu(xmlSecuConf);
  		
  			XmlSignature sign = new XmlSignature(xmlSecu);
  			
  			// 검사 옵션 배열
  			ArrayList list = new ArrayList();
  			
  			ok = sign.vrfG2BSoapSignFile(signFile, list);
  			
  			if ( ok ) {
  				return ok;
  			} else {
  				return ok;
  			}
  	
  		} catch ( Exception e ) {
  	 	   e.printStackTrace();
 	       return false;
  		}
  	}

  	
  	
  	/**
  	 * Verifies signed XML held in the string signData with vrfSoapSignData; the same properties
  	 * requirements as XMLSignVrf apply.
  	 */
  	public boolean XMLSignDataVrf(String propsFile, String signData)
  	{
  		boolean ok;
  		
  		try {
  			setLoad(propsFile);  // properties 파일을 읽어들여 핸들에 속성값을 세팅한다.
  			setConfig();
  			
  			XmlSecu xmlSecu = null;
  			// 모듈 객체 생성
  			if(xmlSecuConf == null)
  				xmlSecu = new XmlSecu();
  			else 
  				xmlSecu = new XmlSecu(xmlSecuConf);
  		
  			XmlSignature sign = new XmlSignature(xmlSecu);
  			
  			// 검사 옵션 배열
  			ArrayList list = new ArrayList();
  			// Returns the verifier's own result; false also comes back from the catch when reading
  			// the configuration or building the objects throws.
  			ok = sign.vrfSoapSignData(signData, list );
  			
  			if ( ok ) {
  				return ok;
  			} else {
  				return ok;
  			}
  	
  		} catch ( Exception e ) {
  	 	   e.printStackTrace();
 	       return false;
  		}
  	}
	
}
