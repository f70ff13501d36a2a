package zenvetia.sgic.xml.util;

import java.security.cert.CertificateException;
import java.util.ArrayList;
import zenvetia.crypto.util.CertUtil;
import zenvetia.crypto.util.KeyUtil;
import zenvetia.sgic.xml.reference.CreateReference;

public class XmlSignature {
	
	protected String  errorMsg = null;

	protected String           exceptionMsg = null;

	
	private  XmlSecu         XmlSecu_2     = null; 

	private  String          canonicalAlgo = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
	
	private  String          signatureAlgo = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
	private  String          xmlProfession;
	
	private  ArrayList       referenceList    = null;
	
	private  ArrayList       referenceTypeList    = null;
	
	
	private  ArrayList       digestMethodList    = null;
	
	
	private  ArrayList       transformList    = null;
	
	
	private  ArrayList       cidFileData      = null;
	private  ArrayList       manifestList      = null;
	private  ArrayList       setManifestDataList      = null;
	
	
	private  boolean      isClear      = false;
	
	public String signData(String signatureId, String xmlData, 
				   int keyOrder, int keyType, String sigPostion, int postion)
 	   {
			
			try
			{
				
				if(XmlSecu_2.getErrorlangMode().equals("1"))
				slog("zenvetia.xml.util.XmlSignature of signData() Input Data : signature Id ["+signatureId+"]\n xmlData ["+xmlData+"]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]");
				else
				slog("zenvetia.xml.util.XmlSignature of signData() Input Data : signature Id ["+signatureId+"]\n xmlData ["+xmlData+"]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]");
				
				
				
				
				chkTransformList();
				
				if(!showParamChkError() ) 
				{
					if(XmlSecu_2.getErrorlangMode().equals("1"))
					{
						errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : [잘못된 Param 값이 있습니다. 확인 해 주십시오.]";			
						log(errorMsg);		 	
						errlog(errorMsg);
						return null;
					}
					else
					{
						errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : [wrong Param value check!]";			
						log(errorMsg);		 	
						errlog(errorMsg);
						return null;
					}
				}
				
				byte[] cert = XmlSecu_2.getDerCertInfo(keyOrder, keyType);
				
				if(!isCertSignAlgo(cert))
				{
					if(XmlSecu_2.getErrorlangMode().equals("1"))
					{
						errorMsg="setSignatureAlgo() 메소드에 인증서에 키 알고리즘만 맞는 식별자를 입력하세요. 현재 입력값 : "+signatureAlgo;	
						errlog(errorMsg);
						return null;
					}
					else
					{
						errorMsg="setSignatureAlgo() method invalid identfy. input value : "+signatureAlgo;	
						errlog(errorMsg);
						return null;
					}
				}
				
				
				
				if(!chkCert(keyOrder, keyType))
				{
					if(XmlSecu_2.getErrorlangMode().equals("1"))
					{
						errorMsg="zenvetia.xml.util.XmlSignature of signData Error : [인증서가 유효하지 않습니다. 확인 해 주십시오.]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";	
						errlog(errorMsg);
						log(errorMsg);		 	
						
						return null;
					}
					else
					{
						errorMsg="zenvetia.xml.util.XmlSignature of signData Error : [cert is invalid check!]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";	
						errlog(errorMsg);
						log(errorMsg);		 	
						
						return null;	
					}
				}
				
				
				
				if(!ManifestProcessData(xmlData))
				{					
					if(XmlSecu_2.getErrorlangMode().equals("1"))				
					errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : ManifestProcessData Error\n Id ["+signatureId+"]\n xmlFile데이터 ["+xmlData+"]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";	
					else
					errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : ManifestProcessData Error\n Id ["+signatureId+"]\n xmlFile data ["+xmlData+"]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";					 	       			
					errlog(errorMsg);
					log(errorMsg);
					return null;
				}
				
				CreateReference CReference = new CreateReference(XmlSecu_2);
				
				CReference.setDigestMethod(digestMethodList);
				
				String referenceString = CReference.getReferenceDataURI(referenceList, transformList, 
								cidFileData,  referenceTypeList, manifestList, setManifestDataList, xmlData);
				               
				if(referenceString == null)
				{
					if(XmlSecu_2.getErrorlangMode().equals("1"))
					{
						errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : Reference생성 실패\n 데이터 [ "+referenceString +" ]"+" signature Id ["+signatureId+"]\n xmlFile데이터 ["+xmlData+"]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";  	
						errlog(errorMsg);
						log(errorMsg);
						return null;
					}
					else
					{
						errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : Reference create failed\n data [ "+referenceString +" ]"+" signature Id ["+signatureId+"]\n xmlFile data ["+xmlData+"]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";  	
						errlog(errorMsg);
						log(errorMsg);
						return null;
					}
				}
				
				String signString =
				getNameSignatureGrammarData(signatureId, canonicalAlgo, signatureAlgo, referenceString, setManifestDataList, keyOrder, keyType, xmlData, sigPostion);				
				
				
				if(signString == null)
				{
					if(XmlSecu_2.getErrorlangMode().equals("1"))
					{					
						errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : xml전자서명 생성 실패\n 데이터 [ "+signString +" ]"+" signature Id ["+signatureId+"]\n xmlFile데이터 ["+xmlData+"]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";  	
						errlog(errorMsg);
						log(errorMsg);
						return null;
					}
					else
					{					
						errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : xml signature create failed\n data [ "+signString +" ]"+" signature Id ["+signatureId+"]\n xmlFile data ["+xmlData+"]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";  	
						errlog(errorMsg);
						log(errorMsg);
						return null;
					}
				}
				
				
				 if(XmlSecu_2.getErrorlangMode().equals("1"))
				 log("zenvetia.xml.util.XmlSignature of signData() xmlData ["+xmlData+"] 전자서명 성공");
				 else
				 log("zenvetia.xml.util.XmlSignature of signData() xmlData ["+xmlData+"] signature success");
				 
				

				
				String tempTag = sigPostion.substring(sigPostion.indexOf("/")+1);
				
				AppString appString = new AppString(XmlSecu_2);

				String appendSign = appString.AppStringData(xmlData, signString, tempTag, postion);

				if(appendSign== null)
				{

					if(XmlSecu_2.getErrorlangMode().equals("1"))
					{
					errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : xml원문에 XML전자서명 추가 실패\n 데이터[ "+appendSign +" ]"+" signature Id ["+signatureId+"]\n xmlFile데이터 ["+xmlData+"]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";  	
					errlog(errorMsg);
					log(errorMsg);
					return null;
					}
					else
					{
					errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : XML signature add failed\n data [ "+appendSign +" ]"+" signature Id ["+signatureId+"]\n xmlFile data ["+xmlData+"]\n keyOrder ["+keyOrder+"]\n keyType ["+keyType+"]";  	
					errlog(errorMsg);
					log(errorMsg);
					return null;
					}
				}
				
				String finalSign = xmlProfession;
				finalSign = finalSign + appendSign;
 
				return finalSign;
				
			}
			catch(Exception e)
			{
				if(XmlSecu_2.getErrorlangMode().equals("1"))
				{
				errorMsg = "zenvetia.xml.util.XmlSignature of signData() Exception "+e.toString();
				errlog(errorMsg);
				log(errorMsg);
				}
				else
				{
				errorMsg = "zenvetia.xml.util.XmlSignature of signData() Exception "+e.toString();
				errlog(errorMsg);
				log(errorMsg);
				}
				 
				exceptionMsg = e.getMessage();
				return null;
			}
			finally
			{
				
				if(isClear)
					clearVariable();
			}
		}
	
	public String signEncPassData(String xmlData, String signCert, String signKey,
			 String encPasswd, String sigPostion, int postion)
	{
		return signEncPassData(null, xmlData, signCert, signKey, encPasswd, sigPostion, postion);
	}
	
	public String signEncPassData(String signatureId, String xmlData, String signCert, String signKey,
			 String encPasswd, String sigPostion)
	{
		return signEncPassData(signatureId, xmlData, signCert, signKey, encPasswd, sigPostion, 3);
	}
	
	
	public String signEncPassData(String signatureId, String xmlData, String signCert, String signKey,
			 String encPasswd, String sigPostion, int postion)
	{ 
		
		byte[] signcertbyte = cert_pemToder(signCert);
		
		if(signcertbyte == null)return null;
						
		byte[] signkeybyte = key_pemToder(signKey);
				
		if(signkeybyte == null)return null;
				
		return this.signData(signatureId, xmlData, signcertbyte ,signkeybyte ,
				 encPasswd ,sigPostion, postion);	
	}

	public String signData(String xmlData, byte[] byteCert, byte[] byteKey, String passwd, String sigPostion)
	{
		return signData(null, xmlData, byteCert, byteKey, passwd, sigPostion);
	}

	public String signData(String xmlData, byte[] byteCert, byte[] byteKey, String passwd, 
			String sigPostion, int postion)
	{
		return signData(null, xmlData, byteCert, byteKey, passwd, sigPostion, postion);
	}
	
	public String signData(String signatureId, String xmlData, byte[] byteCert, byte[] byteKey, 
			String passwd, String sigPostion)
	{	
		return signData(signatureId, xmlData, byteCert, byteKey, passwd, sigPostion, 3);
	}
	

	public String signData(String signatureId, String xmlData, byte[] byteCert, byte[] byteKey, 
						String passwd, String sigPostion, int postion)
	{	 
		
		
		try
			{
				
				if(XmlSecu_2.getErrorlangMode().equals("1"))
				slog("zenvetia.xml.util.XmlSignature of signData() Input Data : signature Id ["+signatureId+"]\n xmlData ["+xmlData+"]");
				else
				slog("zenvetia.xml.util.XmlSignature of signData() Input Data : signature Id ["+signatureId+"]\n xmlData ["+xmlData+"]");
				
	
				
				
			
				
				chkTransformList();
				
				
				if(!showParamChkError()) 
				{
					if(XmlSecu_2.getErrorlangMode().equals("1"))				
					{
						errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : [잘못된 Param 값이 있습니다. 확인 해 주십시오.]";			
						log(errorMsg);		 	
						errlog(errorMsg);
						return null;
					}
					else
					{
						errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : [wrong Param value check!]";			
						log(errorMsg);		 	
						errlog(errorMsg);
						return null;	
					}
				}
				
				if(!isCertSignAlgo(byteCert))
				{
					if(XmlSecu_2.getErrorlangMode().equals("1"))				
					{
					errorMsg="setSignatureAlgo() 메소드에 인증서에 키 알고리즘만 맞는 식별자를 입력하세요. 현재 입력값 : "+signatureAlgo;	
					errlog(errorMsg);
					return null;
					}
					else
					{
					errorMsg="setSignatureAlgo() method invalid identfy. input value : "+signatureAlgo;	
					errlog(errorMsg);
					return null;	
					}
				}
				
				
				if(!chkCert(byteCert, byteKey, passwd))
				{
					if(XmlSecu_2.getErrorlangMode().equals("1"))					
					{
						errorMsg="zenvetia.xml.util.XmlSignature of signData Error : [인증서가 유효하지 않습니다. 확인 해 주십시오.]";						
						errlog(errorMsg);
						log(errorMsg);		 	
						
						return null;
					}
					else
					{
						errorMsg="zenvetia.xml.util.XmlSignature of signData Error : [cert is invalid check!]";						
						errlog(errorMsg);
						log(errorMsg);		 	
						
						return null;	
					}
				}
									
		
				if(!ManifestProcessData(xmlData))
				{
				
				if(XmlSecu_2.getErrorlangMode().equals("1"))							
				errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : ManifestProcessData Error\n Id ["+signatureId+"]\n xmlFile데이터 ["+xmlData+"]";						
				else
				errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : ManifestProcessData Error\n Id ["+signatureId+"]\n xmlFile data ["+xmlData+"]";						
					
					errlog(errorMsg);
					log(errorMsg);
					return null;
				}
				
				
				CreateReference CReference = new CreateReference(XmlSecu_2);
	
				
				CReference.setDigestMethod(digestMethodList);
				
				String referenceString = CReference.getReferenceDataURI(referenceList, transformList, 
								cidFileData,  referenceTypeList, manifestList, setManifestDataList, xmlData);
				               
				if(referenceString == null)
				{
					if(XmlSecu_2.getErrorlangMode().equals("1"))										
					{
					errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : Reference생성 실패\n 데이터 [ "+referenceString +" ]"+
					" signature Id ["+signatureId+"]\n xmlFile데이터 ["+xmlData+"]";  	
					errlog(errorMsg);
					log(errorMsg);
					return null;
					}
					else
					{
					errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : Reference create failed\n data [ "+referenceString +" ]"+
					" signature Id ["+signatureId+"]\n xmlFile data ["+xmlData+"]";  	
					errlog(errorMsg);
					log(errorMsg);
					return null;
					}
				}
				

				String signString =
				getNameSignatureGrammarData(signatureId, canonicalAlgo, signatureAlgo, referenceString, setManifestDataList, byteCert, byteKey, passwd, xmlData, sigPostion);				
				
				if(signString == null)
				{
					
					if(XmlSecu_2.getErrorlangMode().equals("1"))					
					{
					errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : xml전자서명 생성 실패\n 데이터 [ "+signString +" ]"+" signature Id ["+signatureId+"]\n xmlFile데이터 ["+xmlData+"]";  	
					errlog(errorMsg);
					log(errorMsg);
					return null;
					}
					else
					{
					errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : xml signature create failed\n data [ "+signString +" ]"+" signature Id ["+signatureId+"]\n xmlFile data ["+xmlData+"]";  	
					errlog(errorMsg);
					log(errorMsg);
					return null;	
					}
				}
				
				if(XmlSecu_2.getErrorlangMode().equals("1"))					
				 log("zenvetia.xml.util.XmlSignature of signData() xmlData ["+xmlData+"] 전자서명 성공");	
				 else
				 log("zenvetia.xml.util.XmlSignature of signData() xmlData ["+xmlData+"] signature success");
				 
				

				String tempTag = sigPostion.substring(sigPostion.indexOf("/")+1);				
				
				AppString appString = new AppString(XmlSecu_2);

				String appendSign = appString.AppStringData(xmlData, signString, tempTag, postion);

				if(appendSign== null)
				{
					if(XmlSecu_2.getErrorlangMode().equals("1"))
					{
					errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : xml원문에 XML전자서명 추가 실패\n 데이터[ "+appendSign +" ]"+" signature Id ["+signatureId+"]\n xmlFile데이터 ["+xmlData+"]";  	
					errlog(errorMsg);
					log(errorMsg);
					return null;
					}
					else
					{
					errorMsg="zenvetia.xml.util.XmlSignature of signData() Error : XML signature add failed\n data[ "+appendSign +" ]"+" signature Id ["+signatureId+"]\n xmlFile data ["+xmlData+"]";  	
					errlog(errorMsg);
					log(errorMsg);
					return null;
					}
				}
				
				String finalSign = xmlProfession;
				finalSign = finalSign + appendSign;

				return finalSign;
				
			}
			catch(Exception e)
			{
				if(XmlSecu_2.getErrorlangMode().equals("1"))
				{
				errorMsg = "zenvetia.xml.util.XmlSignature of signData() Exception "+e.toString();
				errlog(errorMsg);
				log(errorMsg);
				}
				else
				{
				errorMsg = "zenvetia.xml.util.XmlSignature of signData() Exception "+e.toString();
				errlog(errorMsg);
				log(errorMsg); 
				}
				
				exceptionMsg = e.getMessage();
				return null;
			}
			finally
			{
				
				if(isClear)
					clearVariable();
			}
		}
	
	public String signEncPassData(String xmlData, String signCert, String signKey
			, String encPasswd)
	{	  
		return signEncPassData(null, xmlData, signCert, signKey, encPasswd);
	}
	
	
	public String signEncPassData(String signatureId, String xmlData, String signCert, String signKey
							, String encPasswd)
	{	  
 
                
		byte[] signcertbyte = cert_pemToder(signCert);
		
		if(signcertbyte == null)return null;
						
		byte[] signkeybyte = key_pemToder(signKey);
				
		if(signkeybyte == null)return null;
				
		return this.signData(signatureId, xmlData, signcertbyte ,signkeybyte , encPasswd);					
						
	}
	 

	
	private byte[] cert_pemToder(String signCert)
	{
		 
		CertUtil certutil = null;
		
		byte[] signcertbyte = null;
		
		try
		{
			certutil = new CertUtil(signCert.getBytes());
			
			signcertbyte = certutil.getCertBytes();
				
		}
		catch(CertificateException e)
		{
			errorMsg = "Please PEM Type x509Certificate check. \n"+certutil.getErrorMsg();
			return null;
		}

		return signcertbyte;		
	}
	
	private byte[] key_pemToder(String signKey)
	{
		 
		KeyUtil keyutil = null;
		byte[] signkeybyte = null;

		keyutil = new KeyUtil(signKey.getBytes());

		signkeybyte = keyutil.getKeyBytes();
		
		if(signkeybyte == null)
		{
			errorMsg = "Please PEM Type Key check. \n"+signKey;
			return null;
		}

		return signkeybyte;
	}

	public String signData(String xmlData, byte[] byteCert, byte[] byteKey, String passwd)
	{
		return signData(null, xmlData, byteCert, byteKey, passwd);
	}

}
