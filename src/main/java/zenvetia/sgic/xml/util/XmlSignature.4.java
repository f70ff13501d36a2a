package zenvetia.sgic.xml.util;
import java.util.ArrayList;
import zenvetia.sgic.xml.reference.CreateReference;

/**
 * XmlSignature : 실제 전자서명 실행<br>
 */
public class XmlSignature {

	private XmlSecu XmlSecu_2 = null;	

	protected String errorMsg;			//에러메세지
	protected String exceptionMsg;		//예외메세지
	private String canonicalAlgo = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";		//캐노니컬라이즈 알고리즘
	private String signatureAlgo = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";		//전자서명 알고리즘
	private String xmlProfession;		//전자서명 결과 xml 앞에 붙는 문자열
	private ArrayList referenceList;	//URI에대한 레퍼런스 리스트
	private ArrayList referenceTypeList;//URI타입
	private ArrayList digestMethodList;	//알고리즘종류 리스트
	private ArrayList transformList;	// Transform관련 파라메터 리스트
	private ArrayList cidFilePath;		//attach 파일의 cid 파일경로 리스트

	private ArrayList manifestList;
	private ArrayList setManifestDataList;

	private boolean isClear;

	public String file_encoding;

	/**
	 * xml파일에 전자서명을 추가하여 새 파일로 저장한다.  <br>
	 * @param signatureId 감싸고 있는 태그의 attribute이름
	 * @param org_file_name 소스 xml파일명(전자서명 문장 추가할 파일)
	 * @param sig_file_name 생성된 xml파일명(전자서명 문장이 추가된 파일)
	 * @param keyOrder 키순번
	 * @param keyType 키타입 구분 1, 서명 2, 암호화
	 * @return 성공 여부
	 */
	public boolean signFile(String signatureId, String org_file_name, String sig_file_name, int keyOrder, int keyType)
	{
		try
		{
			if (XmlSecu_2.getErrorlangMode().equals("1"))
			{
				slog("zenvetia.xml.util.XmlSignature of signFile() Input Data : signature Id [" + signatureId + "]\n xml파일명 [" + org_file_name + "]\n 전자서명 xml파일명 [" + sig_file_name + "]\n keyOrder [" + keyOrder + "]\n keyType [" + keyType + "]");
			}
			else
			{
				slog("zenvetia.xml.util.XmlSignature of signFile() Input Data : signature Id [" + signatureId + "]\n xml filename [" + org_file_name + "]\n signature xml filename [" + sig_file_name + "]\n keyOrder [" + keyOrder + "]\n keyType [" + keyType + "]");
			}

			chkTransformList();
			if (!showParamChkError())
			{
				if (XmlSecu_2.getErrorlangMode().equals("1"))
				{
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : [잘못된 파라미터값이 있습니다. 확인 해 주십시오.]";
					log(errorMsg);
					errlog(errorMsg);
				}
				else
				{
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : [wrong Param value check!]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}
			//원본 xml파일 존재 여부 체크
			if (!XmlUtil.chkIsFile(org_file_name))
			{
				if (XmlSecu_2.getErrorlangMode().equals("1"))
				{
					errorMsg ="zenvetia.xml.util.XmlSignature of signFile() Error : [" + org_file_name + "] 이 존재하지 않습니다. 확인 해 주십시오.";
					log(errorMsg);
					errlog(errorMsg);
				}
				else
				{
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : [" + org_file_name + "] not found check!";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			//인증서와 전자서명 알고리즘 일치 여부 체크
			byte[] bCert = XmlSecu_2.getDerCertInfo(keyOrder, keyType);
			if (!isCertSignAlgo(bCert))
			{
				if (XmlSecu_2.getErrorlangMode().equals("1"))
				{
					errorMsg = "setSignatureAlgo() 메소드에 인증서에 키 알고리즘만 맞는 식별자를 입력하세요. 현재 입력값 : " + signatureAlgo;
					errlog(errorMsg);
					return false;
				}
				else
				{
					errorMsg = "setSignatureAlgo() method invalid identfy. input value : " + signatureAlgo;
					errlog(errorMsg);
					return false;
				}
			}

			//인증서 유효성 체크
			if (!chkCert(keyOrder, keyType))
			{
				if (XmlSecu_2.getErrorlangMode().equals("1"))
				{
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : [인증서가 유효하지 않습니다. 확인 해 주십시오.] keyOrder [" + keyOrder + "]\n keyType [" + keyType + "]";
					errlog(errorMsg);
				}
				else
				{
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : [cert is invalid check!]\n keyOrder [" + keyOrder + "]\n keyType [" + keyType + "]";
					errlog(errorMsg);
				}
				return false;
			}

			//Manifest 처리
			if (!ManifestProcessFile(org_file_name))
			{
				if (XmlSecu_2.getErrorlangMode().equals("1"))
				{
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : ManifestProcessFile Error\n xml파일명 [" + org_file_name + "]";
					log(errorMsg);
					errlog(errorMsg);
				}
				else
				{
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : ManifestProcessFile Error\n filename [" + org_file_name + "]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}
			//레퍼런스 문자열을 생성한다.
			CreateReference createReference = new CreateReference(XmlSecu_2);
			createReference.setDigestMethod(digestMethodList);//digest method 등록

			String referenceString = createReference.getReferenceURI(referenceList, transformList, cidFilePath, referenceTypeList, manifestList, setManifestDataList, org_file_name);
			
			if (referenceString == null)
			{
				if (XmlSecu_2.getErrorlangMode().equals("1"))
				{
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : Reference 생성 Error";
					log(errorMsg);
					errlog(errorMsg);
				}
				else
				{
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : Reference create Error";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			//전자서명 문자열을 생성한다. 캐노니칼라이즈방식(알고리즘), 전자서명 방식, 레퍼런스 문자열
			String signString = getNameSignatureGrammarFile(signatureId, canonicalAlgo, signatureAlgo, referenceString, setManifestDataList, keyOrder, keyType, org_file_name, null);
			if (signString == null)
			{
				if (XmlSecu_2.getErrorlangMode().equals("1"))
				{
					errorMsg = "xml전자서명에 실패하였습니다. 아파치 파서 2.6.0이상인지 확인하세요. zenvetia.xml.util.XmlSignature of signFile() xml전자서명 Error";
					log(errorMsg);
					errlog(errorMsg);
				}
				else
				{
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() xml signature Error";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}

			if (XmlSecu_2.getErrorlangMode().equals("1"))
			{
				log("zenvetia.xml.util.XmlSignature of signFile() xmlFile [" + org_file_name + "] 전자서명 성공");
			}
			else
			{
				log("zenvetia.xml.util.XmlSignature of signFile() xmlFile [" + org_file_name + "] signature success");
			}

			//원본 xml에 전자서명 추가
			AppString appString = new AppString(XmlSecu_2);
			String resultXml = appString.AppStringFile(org_file_name, signString);
			if (resultXml == null)
			{
				if (XmlSecu_2.getErrorlangMode().equals("1"))
				{
					errorMsg = "추가 xml전자서명에 실패하였습니다. 아파치 파서 2.6.0이상인지 확인하세요. zenvetia.xml.util.XmlSignature of signFile() Error : xml원문에 xml전자서명 추가 Error\n [" + org_file_name + "]에 xml전자서명 추가 처리 중 에러 발생";
					log(errorMsg);
					errlog(errorMsg);
				}
				else
				{
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Error : xml signature add Error\n [" + org_file_name + "] xml signature add Error";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			}


			resultXml = xmlProfession + resultXml;
			boolean createResult = XmlUtil.genFileCreate(sig_file_name, resultXml, file_encoding);
			
			if (createResult)
			{
				return true;
			}
			else
			{
				if (XmlSecu_2.getErrorlangMode().equals("1"))
				{
					errorMsg = "해당경로에 파일 저장을 할 수 없습니다. 폴더 존재 여부와 쓰기권한설정을 확인해주세요."+"zenvetia.xml.util.XmlSignature of signFile() output [" + sig_file_name + "]를 생성시 에러 발생 xml전자서명이 추가된 원문xml[ " + resultXml + " ]";
					log(errorMsg);
					errlog(errorMsg);
				}
				else
				{
					errorMsg = "zenvetia.xml.util.XmlSignature of signFile() output [" + sig_file_name + "]create Error\n xml signature add Error[ " + resultXml + " ]";
					log(errorMsg);
					errlog(errorMsg);
				}
				return false;
			} 
		}
		catch (SecurityException se)
		{
			if (XmlSecu_2.getErrorlangMode().equals("1"))
			{
				errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Exception : 권한 설정 확인하세요. [" + org_file_name + "] 을 읽을 수 없습니다.";
				log(errorMsg);
				errlog(errorMsg);
				errlog(se, "zenvetia.xml.util.XmlSignature of SecurityException 발생");
				exceptionMsg = se.getMessage();
			}
			else
			{
				errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Exception : Security grant check[" + org_file_name + "] no read";
				log(errorMsg);
				errlog(errorMsg);
				errlog(se, "zenvetia.xml.util.XmlSignature of SecurityException");
			}
			exceptionMsg = se.getMessage();
			return false;
		}
		catch (Exception e)
		{
			if (XmlSecu_2.getErrorlangMode().equals("1"))
			{
				errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Exception 메시지 : " + e.toString() + " signature Id [" + signatureId + "]\n xml파일명 [" + org_file_name + "]\n 전자서명 xml파일명 [" + sig_file_name + "]\n keyOrder [" + keyOrder + "]\n keyType [" + keyType + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of Exception 발생");
			}
			else
			{
				errorMsg = "zenvetia.xml.util.XmlSignature of signFile() Exception message : " + e.toString() + " signature Id [" + signatureId + "]\n xml filename [" + org_file_name + "]\n signature xml filename [" + sig_file_name + "]\n keyOrder [" + keyOrder + "]\n keyType [" + keyType + "]";
				log(errorMsg);
				errlog(errorMsg);
				errlog(e, "zenvetia.xml.util.XmlSignature of Exception");
			}
			exceptionMsg = e.getMessage();
			return false;
		}
		finally
		{
			if (isClear)
			{
				clearVariable();
			}
		}
	}

	/**
	 * 전자서명을 하고자 하는 xml파일의 삽입위치 검색문자열을 받는다.  <br>
	 * @param signatureId 감싸고 있는 태그의 attribute이름
	 * @param org_file_name 소스 xml파일명(전자서명 문장 추가할 파일)
	 * @param sig_file_name 생성된 xml파일명(전자서명 문장이 추가된 파일)
	 * @param keyOrder 키순번
	 * @param keyType 키타입 구분 1, 서명 2, 암호화
	 * @param sigPosition xml전자서명 삽입위치 검색 문자열
	 * @return 성공 여부
	 */
	public boolean signFile(String signatureId, String org_file_name, String sig_file_name, int keyOrder, int keyType, String sigPosition) {
		return signFile(signatureId, org_file_name, sig_file_name, keyOrder, keyType, sigPosition, 3);
	}

}
