package zenvetia.sgic.xml.util;

import java.security.cert.CertificateException;
import java.util.ArrayList;
import zenvetia.crypto.util.CertUtil;
import zenvetia.crypto.util.KeyUtil;
import zenvetia.sgic.xml.signature.util.CertInfo;

public class XmlSignature {
	protected String errorMsg;

	private XmlSecu xmlSecu = null;

	/**
	 * Defaults are used when no other value is set: Canonical XML without comments, the xmldsig
	 * schema location and RSA-SHA1. The chk flags record whether the values in use passed
	 * validation, and showParamChkError reports on them.
	 */
	private String canonicalAlgo = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
	private String schemaURL = "http://www.w3.org/TR/xmldsig-core/xmldsig-core-schema.xsd";
	private String signatureAlgo = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
	
	private boolean chkCanonicalAlgo;
	private boolean chkSignatureAlgo;
	private boolean chkReferenceType;
	private boolean chkCidFilePath;
	private boolean chkManiCidFilePath;	
	private boolean chkTransformAlgo;
	private boolean chkManiTransformAlgo;
	private boolean chkReferenceAlgo;
	private boolean chkManiReferenceAlgo;
	private boolean chkReferenceRule;
	private boolean chkDigestMethod;
	private boolean chkSchemaURL;
	
	/**
	 * These flags track an open addReference / setTransformElementFinal pair. Both must be false
	 * when the parameters are checked.
	 */
	private boolean chkReferenceStart, chkReferenceEnd;
	
	/**
	 * cidFilePath and referenceCid are parallel lists, where the same index holds one reference's
	 * file path and Cid.
	 */
	private ArrayList cidFilePath;
	private ArrayList referenceCid;
	private ArrayList maniCidFilePath;

	/**
	 * 파라미터 에러 처리후 에러 메시지를 보여주는 메소드
	 * 
	 * @return boolean
	 */
	private boolean showParamChkError() throws Exception {
		// Every check below runs even after an earlier one fails, so all problems are logged in
		// one pass. errorMsg keeps only the last failure's text, while the return value is false
		// if any check failed.
		boolean returnValue = true;

		// Either flag still being true means an addReference call was left without its matching
		// setTransformElementFinal call, or the reverse.
		if (chkReferenceStart || chkReferenceEnd) {
			// An error language mode of "1" selects the Korean messages; any other value selects
			// the English ones. The same switch is used in every branch below.
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "addReference메소드 와 setTransformElementFinal메소드 의 쌍이 맞지 않습니다. 확인해 주십시오.";
				log(errorMsg);
				errlog(errorMsg);
			} else {
				errorMsg = "addReference , setTransformElementFinal method check!";
				log(errorMsg);
				errlog(errorMsg);
			}

			returnValue = false;
		}
		if (!chkCanonicalAlgo) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = new StringBuffer("지원하지 않은 CanonicalAlgorithm 입니다 확인해 주십시오. [")
						.append(canonicalAlgo)
						.append("]\n 지원하는 CanonicalAlgorithm은 [http://www.w3.org/TR/2001/REC-xml-c14n-20010315], [http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments] 입니다.")
						.toString();
				log(errorMsg);
				errlog(errorMsg);
			} else {
				errorMsg = new StringBuffer("not CanonicalAlgorithm check! [")
						.append(canonicalAlgo)
						.append("]\n CanonicalAlgorithm [http://www.w3.org/TR/2001/REC-xml-c14n-20010315], [http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments]")
						.toString();
				log(errorMsg);
				errlog(errorMsg);
			}
			returnValue = false;
		}
		if (!chkSignatureAlgo) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = new StringBuffer("지원하지 않은 CanonicalAlgorithm 입니다 확인해 주십시오. [")
						.append(signatureAlgo)
						.append("]\n 지원하는 SignatureAlgorithm은 [http://www.w3.org/2000/09/xmldsig#rsa-sha1] 입니다.")
						.toString();
				log(errorMsg);
				errlog(errorMsg);
			} else {
				errorMsg = new StringBuffer("not SignatureAlgorithm check! [")
						.append(signatureAlgo)
						.append("]\n SignatureAlgorithm [http://www.w3.org/2000/09/xmldsig#rsa-sha1]")
						.toString();
				log(errorMsg);
				errlog(errorMsg);
			}
			returnValue = false;
		}
		if (!chkSchemaURL) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = new StringBuffer("지원하지 않은 xml 스키마 schemaLocation 입니다 확인해 주십시오. [")
						.append(schemaURL)
						.append("]\n 지원하는 schemaLocation URL은 [http://www.w3.org/TR/xmldsig-core/xmldsig-core-schema.xsd], [http://www.w3.org/TR/2002/REC-xmldsig-core-20020212/xmldsig-core-schema.xsd] 입니다.")
						.toString();
				log(errorMsg);
				errlog(errorMsg);
			} else {
				errorMsg = new StringBuffer("not schemaLocation check! [")
						.append(schemaURL)
						.append("]\n schemaLocation URL [http://www.w3.org/TR/xmldsig-core/xmldsig-core-schema.xsd], [http://www.w3.org/TR/2002/REC-xmldsig-core-20020212/xmldsig-core-schema.xsd]")
						.toString();
				log(errorMsg);
				errlog(errorMsg);
			}
			returnValue = false;
		}
		if (!chkReferenceRule) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "addReference메소드와 setTransformElementFinal메소드의 쌍이 맞지 않습니다. 확인해 주십시오.";
				log(errorMsg);
				errlog(errorMsg);
			} else {
				errorMsg = "addReference , setTransformElementFinal method check!";
				log(errorMsg);
				errlog(errorMsg);
			}
			returnValue = false;
		}
		// This compares every pair of entries, O(n²). referenceCid and cidFilePath are read by the
		// same index, so cidFilePath must have at least as many entries as referenceCid. The same
		// Cid mapped to the same path is allowed; the same Cid mapped to different paths fails.
		// With zero or one entries the loop does not run.
		for (int i = 0; i < referenceCid.size() - 1; i++) {
			for (int j = i + 1; j < referenceCid.size(); j++) {
				if (((String) referenceCid.get(i)).equals((String) referenceCid.get(j)) 
						&& !((String) cidFilePath.get(i)).equals((String) cidFilePath.get(j))) {
					// This is logged once for each conflicting pair, so a Cid repeated three times
					// with three paths produces three messages.
					if (xmlSecu.getErrorlangMode().equals("1")) {
						errorMsg = "reference Cid에  동일한 Cid가 있으나 매칭되는 FileName 틀립니다. 확인해 주십시오.";
						log(errorMsg);
						errlog(errorMsg);
					} else {
						errorMsg = "referenceCid : FileName not found FileName check!";
						log(errorMsg);
						errlog(errorMsg);
					}
					returnValue = false;
				}
			}
		}

		if (!chkReferenceType) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "지원하지 않은 Reference Type 입니다 확인해 주십시오.\n 지원하는 Reference Type은 [http://www.w3.org/2000/09/xmldsig#Manifest] 입니다.";
				log(errorMsg);
				errlog(errorMsg);
			} else {
				errorMsg = "not Reference Type check!\n Reference Type [http://www.w3.org/2000/09/xmldsig#Manifest]";
				log(errorMsg);
				errlog(errorMsg);
			}
			returnValue = false;
		}
		if (!chkDigestMethod) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "지원하지 않은 DigestMethod 입니다 확인해 주십시오.\n 지원하는 DigestMethod은 [http://www.w3.org/2000/09/xmldsig#sha1 or http://www.tta.or.kr/2002/11/xmldsig#has160] 입니다.";
				log(errorMsg);
				errlog(errorMsg);
			} else {
				errorMsg = "not DigestMethod check!\n DigestMethod [http://www.w3.org/2000/09/xmldsig#sha1 or http://www.tta.or.kr/2002/11/xmldsig#has160]";
				log(errorMsg);
				errlog(errorMsg);
			}
			returnValue = false;
		}
		// When this flag is false, the result is false even if every listed file exists. The loop
		// only reports which paths are missing.
		if (!chkCidFilePath) {
			for (int i = 0; i < cidFilePath.size(); i++) {
				String cidfilepath = (String) cidFilePath.get(i);
				if (!XmlUtil.chkIsFile(cidfilepath)) {
					if (xmlSecu.getErrorlangMode().equals("1")) {
						errorMsg = new StringBuffer("CidFilePath에 들어오는 화일 [")
						.append(cidfilepath)
						.append("]는 존재하지 않은 File 입니다. 확인해 주십시오")
						.toString();
						log(errorMsg);
						errlog(errorMsg);
					} else {
						errorMsg = new StringBuffer("CidFilePath input file [")
						.append(cidfilepath)
						.append("] not found check!")					
						.toString();
						log(errorMsg);
						errlog(errorMsg);
					}
				}
			}
			returnValue = false;
		}
		// This follows the same rule as the Cid paths: the flag alone decides the result, and the
		// loop only names the missing files.
		if (!chkManiCidFilePath) {
			for (int i = 0; i < maniCidFilePath.size(); i++) {
				String manicidfilepath = (String) maniCidFilePath.get(i);
				if (!XmlUtil.chkIsFile(manicidfilepath)) {
					if (xmlSecu.getErrorlangMode().equals("1")) {
						errorMsg = new StringBuffer("maniCidFilePath 들어오는 화일 [")
						.append(manicidfilepath)
						.append("]는 존재하지 않은 File 입니다. 확인해 주십시오")
						.toString();
						log(errorMsg);
						errlog(errorMsg);
					} else {
						errorMsg = new StringBuffer("maniCidFilePath input file [")
						.append(manicidfilepath)
						.append("] not found check!")					
						.toString();
						log(errorMsg);
						errlog(errorMsg);
					}
				}
			}
			returnValue = false;
		}

		if (!chkReferenceAlgo) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "addReference 들어오는 Algorithm 중에 지원하지 않는 알고리즘이 있습니다. 확인해 주십시오";
				log(errorMsg);
				errlog(errorMsg);
			} else {
				errorMsg = "addReference : not Algorithm. check!";
				log(errorMsg);
				errlog(errorMsg);
			}
			returnValue = false;
		}
		if (!chkManiReferenceAlgo) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "addManiReference 들어오는 Algorithm 중에 지원하지 않는 알고리즘이 있습니다. 확인해 주십시오";
				log(errorMsg);
				errlog(errorMsg);
			} else {
				errorMsg = "addManiReference : not Algorithm. check!";
				log(errorMsg);
				errlog(errorMsg);
			}
			returnValue = false;
		}
		
		if (!chkTransformAlgo) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "addTransformElement 들어오는 Algorithm 중에 지원하지 않는 알고리즘이 있습니다. 확인해 주십시오.\n 지원하는 Algorithm은 [http://www.w3.org/TR/2001/REC-xml-c14n-20010315]\n[http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments]\n[http://www.w3.org/TR/1999/REC-xpath-19991116]\n[http://www.w3.org/2000/09/xmldsig#enveloped-signature]\n[http://www.w3.org/2000/09/xmldsig#base64] 입니다.";
				log(errorMsg);
				errlog(errorMsg);
			} else {
				errorMsg = "addTransformElement  : not Algorithm. check!\n Algorithm [http://www.w3.org/TR/2001/REC-xml-c14n-20010315]\n[http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments]\n[http://www.w3.org/TR/1999/REC-xpath-19991116]\n[http://www.w3.org/2000/09/xmldsig#enveloped-signature]\n[http://www.w3.org/2000/09/xmldsig#base64]";
				log(errorMsg);
				errlog(errorMsg);
			}
			returnValue = false;
		}
		if (!chkManiTransformAlgo) {
			if (xmlSecu.getErrorlangMode().equals("1")) {
				errorMsg = "addManiTransformElement 들어오는 Algorithm 중에 지원하지 않는 알고리즘이 있습니다. 확인해 주십시오.\n 지원하는 Algorithm은 [http://www.w3.org/TR/2001/REC-xml-c14n-20010315]\n[http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments]\n[http://www.w3.org/TR/1999/REC-xpath-19991116]\n[http://www.w3.org/2000/09/xmldsig#enveloped-signature]\n[http://www.w3.org/2000/09/xmldsig#base64] 입니다.";
				log(errorMsg);
				errlog(errorMsg);
			} else {
				errorMsg = "addManiTransformElement : not Algorithm. check!\n Algorithm [http://www.w3.org/TR/2001/REC-xml-c14n-20010315]\n[http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments]\n[http://www.w3.org/TR/1999/REC-xpath-19991116]\n[http://www.w3.org/2000/09/xmldsig#enveloped-signature]\n[http://www.w3.org/2000/09/xmldsig#base64]";
				log(errorMsg);
				errlog(errorMsg);
			}
			returnValue = false;
		}
		return returnValue;

	}

	/**
	 * 해당 인증서에 대한 검증
	 * 
	 * @param keyOrder
	 * @param keyType
	 * @return boolean
	 */
	private boolean chkCert(int keyOrder, int keyType) {
		// A value of 1 turns certificate validation off entirely, so every certificate passes.
		if (xmlSecu.getIsCertValid() == 1) {
			return true;
		}
		else {
			CertInfo certInfo=new CertInfo(xmlSecu);
			
			// Type 0 uses a plain validity check. Any other value uses OCSP, and the request is
			// built from the signing certificate, password and key stored in slot 1, not from
			// keyOrder or keyType.
			if (xmlSecu.getIsCertValidType() == 0) {
				return certInfo.isValid(xmlSecu.getDerCertInfo(keyOrder, keyType));
			}
			else {
				return certInfo.isValidOCSP(
					                        xmlSecu.getDerCertInfo(keyOrder, keyType), 
					                        xmlSecu.getPemSignCertInfo(1), 
					                        xmlSecu.getPasswd2(1), 
					                        xmlSecu.getPemSignPriInfo(1));
				
			}

		}
	}

	/**
	 * 해당 인증서에 대한 검증
	 * 
	 * @param strCert
	 * @return boolean 
	 */
	private boolean chkCert(String strCert) {
		// As in the overload above, a value of 1 skips validation entirely.
		if (xmlSecu.getIsCertValid() == 1) {
			return true;
		}
		else {
			CertInfo certInfo=new CertInfo(xmlSecu);
			if (xmlSecu.getIsCertValidType() == 0) {
				return certInfo.isValid(strCert);
			}
			else {
				// This OCSP request is also built with the slot 1 signing material, whatever
				// certificate is passed in.
				return certInfo.isValidOCSP(
                        strCert, 
                        xmlSecu.getPemSignCertInfo(1), 
                        xmlSecu.getPasswd2(1), 
                        xmlSecu.getPemSignPriInfo(1));
			}

		}
	}
	
	/**
	 * 해당 인증서에 대한 검증
	 * 
	 * @param byteCert
	 * @param byteKey
	 * @param passwd
	 * @return boolean
	 */
	private boolean chkCert(byte[] byteCert, byte[] byteKey,String passwd) {
		// As in the other overloads, a value of 1 skips validation, and any other value checks the
		// certificate.
		if (xmlSecu.getIsCertValid() == 1) {
			return true;
		}
		else {
			CertInfo certInfo=new CertInfo(xmlSecu);
			if (xmlSecu.getIsCertValidType() == 0) {
				return certInfo.isValid(byteCert);
			}
			else {
				// The DER to PEM conversions and the password handling can throw. Any exception
				// here is turned into a false result with errorMsg set, so callers see a failed
				// check rather than an exception.
				try {
					return certInfo.isValidOCSP(
                                    byteCert, 
                                    CertUtil.derToPem(byteCert), 
                                    getG2BCode(getG2BCode(passwd)), 
                                    KeyUtil.derToPem(byteKey));
				} catch (Exception e) {
					log("zenvetia.xml.util.XmlSignature of chkCert() Error : cert info not read");
					errlog("zenvetia.xml.util.XmlSignature of chkCert() Error : cert info not read");
					errorMsg="zenvetia.xml.util.XmlSignature of chkCert() Error : cert info not read";
					return false;
				}
			}

		}
	}

	/**
	 * 파라미터 들어오는 인증서의 Public key알고리즘이 유무 체크 (KCDSA, RSA)
	 * 
	 * @param cert
	 *            (cert byte)
	 * @return boolean 
	 */
	private boolean isCertSignAlgo(byte cert[]) {
		CertUtil certutil = null;
		try {
			// A certificate that cannot be parsed counts as a mismatch, not an error the caller
			// has to handle.
			certutil = new CertUtil(cert);
		} catch (CertificateException e) {
			e.printStackTrace();
			return false;
		}
		// The key algorithm name is compared case-insensitively as a substring, so any name
		// containing "kcdsa" takes this branch.
		if (certutil.getPublicKey().getAlgorithm().toLowerCase().indexOf("kcdsa") > -1) {
			// A KCDSA key is accepted only when the signature algorithm URI contains
			// "xmldsig#kcdsa", whatever its namespace.
			if (signatureAlgo.indexOf("xmldsig#kcdsa") < 0) {
				return false;
			}
		} else {
			// A non-KCDSA key is rejected only for these three KCDSA URIs. Any other URI passes
			// here, including the default rsa-sha1, because the supported algorithms are checked
			// separately through chkSignatureAlgo.
			if (signatureAlgo.equals("http://www.w3.org/2000/09/xmldsig#kcdsa-sha1")
				|| signatureAlgo.equals("http://www.tta.or.kr/2002/11/xmldsig#kcdsa-sha1")
				|| signatureAlgo.equals("http://www.tta.or.kr/2002/11/xmldsig#kcdsa-has160")) {
				return false;
			}
		}
		return true;
	}
}
