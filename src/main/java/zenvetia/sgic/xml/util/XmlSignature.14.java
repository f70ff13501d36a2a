package zenvetia.sgic.xml.util;
import java.util.ArrayList;

import org.xml.sax.SAXException;
import zenvetia.crypto.util.StringUtil;
import zenvetia.sgic.xml.reference.CreateReference;
import zenvetia.sgic.xml.signature.VrfSignXml;
import zenvetia.sgic.xml.signature.impl.AbstractionSign;
import zenvetia.sgic.xml.signature.impl.SearchBinarySecurityToken;
import zenvetia.sgic.xml.signature.impl.SearchSignature;

/** XmlSignature	클래스
 * 
 *  용도 : xml 서명 및 검증 기능을 수행
 */
public class XmlSignature {
    protected String errorMsg;
    protected String exceptionMsg;
    private XmlSecu XmlSecu_2 = null;
    private String xmlProfession;
    private ArrayList X509CertPEMList;
    public String sign_encoding;
    public String file_encoding;

    /**
     * Verifies one detached signature against a file: checks attachments and the file exist,
     * parses the signature, picks a certificate, checks references, then the signature value.
     * Returns false on any failure, with errorMsg set, and never throws out of here.
     */
    private boolean vrfSoapSignFile(String xmlFile, String signatureString, ArrayList attcheList, int count)  {
        try {
            boolean chkBoolean = false;

            // Both language branches log the same text; only errorMsg wording differs by mode
            // elsewhere.
            if ( XmlSecu_2.getErrorlangMode().equals("1") ) {
                slog("zenvetia.xml.util.XmlSignature of vrfSoapSignFile() Input Data : xmlFile ["+xmlFile+"]\n"+
                     " signatureString ["+signatureString+"]");
            }
            else {
                slog("zenvetia.xml.util.XmlSignature of vrfSoapSignFile() Input Data : xmlFile ["+xmlFile+"]\n"+
                     " signatureString ["+signatureString+"]");
            }

            /****************************************************
            // Step00: 첨부 파일 검증
            *****************************************************/
            for ( int i = 0 ; i < attcheList.size() ; i++ ) {
                String attachfilepath = (String) attcheList.get(i);
                if ( ! XmlUtil.chkIsFile(attachfilepath) ) {
                    if ( XmlSecu_2.getErrorlangMode().equals("1") ) {
                        errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : attcheList에 들어있는 ["+attachfilepath+"] 이 존재하지 않습니다. 확인 해 주십시오.";
                        log(errorMsg);
                        errlog(errorMsg);
                    }
                    else {
                        errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : attcheList input list ["+attachfilepath+"] not found check!";
                        log(errorMsg);
                        errlog(errorMsg);
                    }

                    return false;
                }
            }

            /****************************************************
            // Step01: xmlFile 존재 확인
            *****************************************************/
            if ( ! XmlUtil.chkIsFile(xmlFile) ) {
                if ( XmlSecu_2.getErrorlangMode().equals("1") ) {
                    errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : ["+xmlFile+"] 이 존재하지 않습니다. 확인 해 주십시오.";
                    log(errorMsg);
                    errlog(errorMsg);
                }
                else {
                    errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : ["+xmlFile+"] not found check!";
                    log(errorMsg);
                    errlog(errorMsg);
                }

                return false;
            }

            /****************************************************
            // Step02: 전자서명 기본 정보 추출
            *****************************************************/
            AbstractionSign AbstractionSign1 = new AbstractionSign(XmlSecu_2); // 전자서명 기본 정보 추출
            chkBoolean = AbstractionSign1.VrfInfoSignData(signatureString);

            if ( ! chkBoolean ) {
                if ( XmlSecu_2.getErrorlangMode().equals("1") ) {
                    errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : ["+signatureString+"] 에서 전자서명 검증 모듈 추출 실패";
                    log(errorMsg);
                    errlog(errorMsg);
                }
                else {
                    errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : ["+signatureString+"] sign verify failed!";
                    log(errorMsg);
                    errlog(errorMsg);
                }

                return false;
            }

            /****************************************************
            // += Step 02-1: BinarySecurityToken XML에서 추출
            // 인증서를 파일로부터 추출하여 사용하고, 없으면 서명 정보의 인증서를 사용
            *****************************************************/
            SearchBinarySecurityToken searchX509 = new SearchBinarySecurityToken(sign_encoding);
            // A certificate embedded in the file's BinarySecurityToken element takes priority; the
            // one carried in the signature info is only the fallback when that search yields blank
            // text.
            String tempX509 = searchX509.InfoX509File(xmlFile,"BinarySecurityToken");

            // Only whitespace counts as absent here; a null return would throw and land in the
            // RuntimeException handler, which reports false.
            if ( ! tempX509.trim().equals("") ) {
                // The token holds bare Base64, so it is wrapped in PEM armor with line breaks
                // inserted before use.
                tempX509 = "-----BEGIN CERTIFICATE-----\n" + StringUtil.insertCRLF(tempX509) + "-----END CERTIFICATE-----\n";
                X509CertPEMList.add(tempX509);
            }
            else {
                tempX509 = AbstractionSign1.getX509CertString();
                X509CertPEMList.add(AbstractionSign1.getX509CertString());
            }

            // The certificate is checked before any reference or signature work, so an invalid
            // certificate fails fast without reading the file content.
            if ( ! chkCert(tempX509) ) {
                if ( XmlSecu_2.getErrorlangMode().equals("1") ) {
                    // Note that the message prints the certificate from the signature info even
                    // when the checked one came from the file.
                    errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : 인증서가 유효하지 않습니다. 확인 해 주십시오.\n인증서 ["+AbstractionSign1.getX509CertString()+"]";
                    log(errorMsg);
                    errlog(errorMsg);
                }
                else {
                    errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : cert is invalid check!\ncert ["+AbstractionSign1.getX509CertString()+"]";
                    log(errorMsg);
                    errlog(errorMsg);
                }

                return false;
            }

            /****************************************************
            // Step03: attcheList 첨부된 파일 검증 + 문서 reference 검증
            *****************************************************/
            CreateReference CreateReference1 = new CreateReference(XmlSecu_2);
            CreateReference1.setIsDigestMethod(AbstractionSign1.getreferenceDigestMethod()); // 다이제스트 방식 설정
            // The whole file is read with file_encoding and passed as the document content, so
            // that encoding must match the bytes the digests were computed over.
            chkBoolean = CreateReference1.isReferenceDataURI(AbstractionSign1.getReferenceList() , AbstractionSign1.getTramsformList() , AbstractionSign1.getreferenceDigest() , attcheList , AbstractionSign1.getReferenceListType() , XmlUtil.readStringFileName(xmlFile, file_encoding) );

            if ( ! chkBoolean ) {
                if ( XmlSecu_2.getErrorlangMode().equals("1") ) {
                    errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : isReferenceDataURI Error\n ["+xmlFile+"] Reference 검증 실패";
                    log(errorMsg);
                    errlog(errorMsg);
                }
                else {
                    errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : isReferenceDataURI Error\n ["+xmlFile+"] Reference verify failed";
                    log(errorMsg);
                    errlog(errorMsg);
                }

                return false;
            }

            /****************************************************
            // 전자서명 검증
            *****************************************************/
            VrfSignXml vsx = new VrfSignXml(XmlSecu_2);
            // The count argument passes the position of this signature among those found in the
            // document, starting at 1.
            chkBoolean = vsx.VrfSigXmlFile(AbstractionSign1.getCanonicalAlgorithm() , AbstractionSign1.getSignatureAlgorithm() , AbstractionSign1.getSignedData() , AbstractionSign1.getSignatureValue() , tempX509 , xmlFile, count );
            if ( ! chkBoolean ) {
                if ( XmlSecu_2.getErrorlangMode().equals("1") ) {
                    errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : VrfSigXmlFile Error\n ["+xmlFile+"] 전자서명 검증 실패";
                    log(errorMsg);
                    errlog(errorMsg);
                }
                else {
                    errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Error : VrfSigXmlFile Error\n ["+xmlFile+"] signature verify failed";
                    log(errorMsg);
                    errlog(errorMsg);
                }

                return false;
            }

            if ( XmlSecu_2.getErrorlangMode().equals("1") ) {
                log("zenvetia.xml.util.XmlSignature of vrfSoapSignFile() xmlFile ["+xmlFile+"] 전자서명 검증 성공");
                return true;
            }
            else {
                log("zenvetia.xml.util.XmlSignature of vrfSoapSignFile() xmlFile ["+xmlFile+"] signature verify success");
                return true;
            }
         }
         catch (SAXException sax) {
            // SAXException is caught before RuntimeException and Exception so parse errors get
            // their own message; the order of these handlers must stay specific to general.
            if ( XmlSecu_2.getErrorlangMode().equals("1") ) {
                errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile SAXException : ["+sax.toString()+"]";
                log(errorMsg);
                errlog(errorMsg);
                errlog(sax,"zenvetia.xml.util.XmlSignature of vrfSoapSignFile SAXException 발생");
            }
            else {
                errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile SAXException : ["+sax.toString()+"]";
                log(errorMsg);
                errlog(errorMsg);
                errlog(sax,"zenvetia.xml.util.XmlSignature of vrfSoapSignFile SAXException");
            }

            // exceptionMsg keeps only the bare message while errorMsg holds the formatted text, so
            // callers reading either see the last failure.
            exceptionMsg = sax.getMessage();
            return false;
        }
        catch (RuntimeException _re) {
            if ( XmlSecu_2.getErrorlangMode().equals("1") ) {
                errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile RuntimeException : ["+_re.toString()+"]";
                log(errorMsg);
                errlog(errorMsg);
                errlog(_re,"zenvetia.xml.util.XmlSignature of vrfSoapSignFile RuntimeException 발생");
            }
            else {
                errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile RuntimeException : ["+_re.toString()+"]";
                log(errorMsg);
                errlog(errorMsg);
                errlog(_re,"zenvetia.xml.util.XmlSignature of vrfSoapSignFile RuntimeException");
            }

            exceptionMsg = _re.getMessage();
            return false;
        }
        catch(Exception e) {
            if ( XmlSecu_2.getErrorlangMode().equals("1") ) {
                errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Exception : ["+e.toString()+"]";
                log(errorMsg);
                errlog(errorMsg);
                errlog(e,"zenvetia.xml.util.XmlSignature of vrfSoapSignFile Exception 발생");
            }
            else {
                errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignFile Exception : ["+e.toString()+"]";
                log(errorMsg);
                errlog(errorMsg);
                errlog(e,"zenvetia.xml.util.XmlSignature of vrfSoapSignFile Exception");
            }

            exceptionMsg = e.getMessage();
            return false;
        }
        finally {
            // Runs on every exit path, including early returns and caught exceptions, so
            // certificates added by this call do not carry over into the next verification.
            X509CertPEMListClear();
        }
    }

    /**
     * XmlString을 입력을 받아서 스트링형태의 문서를 검증
     * @param xmlData
     * @return 검증 성공 여부
     */
    public boolean vrfSoapSignData(String xmlData) {
        // Delegates with an empty list, meaning no attachment references are checked.
        ArrayList attcheList = new ArrayList();
        return vrfSoapSignData(xmlData,attcheList);
    }

    /**
     * Enveloped XML 형태를 검증
     * @param xmlData
     * @param attcheList
     * @return 검증 성공 여부
     */
    public boolean vrfSoapSignData(String xmlData,ArrayList attcheList) {
        try{
            SearchSignature _SearchSig = new SearchSignature(sign_encoding);      	// Signature 노드 추출
            _SearchSig.InfoSignature(xmlData,"Signature");

            ArrayList signatureArray = _SearchSig.getSignature();
            // A document with no Signature elements is reported as unsigned and fails rather than
            // passing vacuously.
            if(signatureArray.size()== 0){
                if ( XmlSecu_2.getErrorlangMode().equals("1") ){
                    errorMsg = "["+xmlData+"] 전자서명되지 않은 문서입니다.";
                    log(errorMsg);
                    errlog(errorMsg);
                }
                else {
                    errorMsg = "["+xmlData+"] not signed xml";
                    log(errorMsg);
                    errlog(errorMsg);
                }

                return false;
            }

            for(int i=0; i < signatureArray.size(); i++){
                // Each extracted Signature fragment is prefixed with xmlProfession before parsing,
                // so that field must be set before this method is called.
                String _SignatureString = xmlProfession + ((String)signatureArray.get(i));
                // The index passed is i+1, so the first signature is numbered 1, the second 2, and
                // so on.
                boolean isValidatedValue = vrfSoapSignData(xmlData,_SignatureString,attcheList,i+1);

                if (!isValidatedValue) {
                    return false;
                }
            }
            return true;
        }
        catch (SAXException sax) {
            if ( XmlSecu_2.getErrorlangMode().equals("1") ) {
                errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData SAXException : ["+sax.toString()+"]";
                log(errorMsg);
                errlog(errorMsg);
                errlog(sax,"zenvetia.xml.util.XmlSignature of vrfSoapSignData SAXException 발생");
            }
            else {
                errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData SAXException : ["+sax.toString()+"]";
                log(errorMsg);
                errlog(errorMsg);
                errlog(sax,"zenvetia.xml.util.XmlSignature of vrfSoapSignData SAXException");
            }
            exceptionMsg = sax.getMessage();
            return false;
        }
        catch (RuntimeException _re) {
            if ( XmlSecu_2.getErrorlangMode().equals("1") ) {
                errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData RuntimeException : ["+_re.toString()+"]";
                log(errorMsg);
                errlog(errorMsg);
                errlog(_re,"zenvetia.xml.util.XmlSignature of vrfSoapSignData RuntimeException 발생");
            }
            else {
                errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData RuntimeException : ["+_re.toString()+"]";
                log(errorMsg);
                errlog(errorMsg);
                errlog(_re,"zenvetia.xml.util.XmlSignature of vrfSoapSignData RuntimeException");
            }
            exceptionMsg = _re.getMessage();
            return false;
        }
        catch (Exception e) {
            if ( XmlSecu_2.getErrorlangMode().equals("1") ) {
                errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData Exception : ["+e.toString()+"]";
                log(errorMsg);
                errlog(errorMsg);
                errlog(e,"zenvetia.xml.util.XmlSignature of vrfSoapSignData Exception 발생");
            }
            else {
                errorMsg = "zenvetia.xml.util.XmlSignature of vrfSoapSignData Exception : ["+e.toString()+"]";
                log(errorMsg);
                errlog(errorMsg);
                errlog(e,"zenvetia.xml.util.XmlSignature of vrfSoapSignData Exception");
            }
            exceptionMsg = e.getMessage();
            return false;
        }
    }
}
