/*
 * Extracts from an XML document, given as a string or read from a file, the element that has an
 * attribute whose value equals a given id, along with all its content, and returns it
 * re-serialized as text. Each call clears the shared result buffer and adds a declaration naming
 * sign_encoding when the input has none. It then parses the encoded bytes with a Xerces SAX parser
 * whose handler appends to the owner's _resultMani while it collects. Failures inside the parse
 * step give a null result instead of an exception. The handler also records the first collected
 * element's local name in startTag for getStartTagname.
 */
package zenvetia.sgic.xml.reference.manifest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import zenvetia.sgic.xml.util.XmlUtil;

public class ManiReference {
    //  Programer define for Sax Parser.
    protected static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
    protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";
    protected static final boolean DEFAULT_NAMESPACES = false;
    protected Locator fLocator;
    protected boolean fXML11;
    protected boolean fInCDATA;
    /**
     * Cleared at the start of each getManifest or getManifestFile call on this instance.
     */
    private StringBuffer _resultMani = new StringBuffer();
    /**
     * Attribute value the handler looks for; each call sets it before parsing.
     */
    private String xPointid = "";
    /**
     * Declaration naming sign_encoding, built in the constructors and put in front of any input
     * that has none.
     */
    private String xmlDeclaration ;
    private String startTag = "";
    

    //Default = EUC-KR
    public String sign_encoding = "EUC-KR" ;
    
    
    //xml 파일에서 가져오거나 , xml 데이터를 바꾸는 경우 encoding encoding 틀릴수 있다.
    public String file_encoding = "EUC-KR" ;
    
    
    //디폴트 생성자로서 encoding 이 EUC-KR 로 설정 된다.
    //가져오는 파일은 EUC-KR 이다.
    public ManiReference() throws Exception
    {
    	// Field initializers have already run when the constructor body starts, so sign_encoding
    	// is EUC-KR here.
    	this.xmlDeclaration = new StringBuffer().append("<?xml version=\"1.0\" encoding=\"")
						    .append(sign_encoding)
						    .append("\"?>\n")
						    .toString() ;
    	this.file_encoding = "EUC-KR";
    	
    }

    //encoding을 변환해주는 생성자 이다.
    //sign_encoding : sig file encoding
    //file_encoding : 가져오는 파일의 encoding
    public ManiReference(String sign_encoding , String file_encoding) throws Exception
    {
    	this.sign_encoding = sign_encoding ;
    	this.file_encoding = file_encoding ;
    	this.xmlDeclaration = new StringBuffer().append("<?xml version=\"1.0\" encoding=\"")
						    .append(sign_encoding)
						    .append("\"?>\n")
						    .toString() ;
    }
    
    
    //매니페스트 첫 요소의 태그명(접두어 제외)
    public String getStartTagname()
    {
    	// The get calls do not reset this value, so after a call that collects nothing it still
    	// holds a name from an earlier call, or an empty string on a new instance.
    	return this.startTag ;
    }
 
    //XML 데이터 String(file이 아닌)에 대한 매니폐스트 취득하는 메서드.    
    //속성값이 idCode 인 요소 부분을 잘라 매니폐스트로 리턴함.
    public String getManifest(  String xmlData,
                                String idCode)
            throws Exception {
    
    	_resultMani.setLength(0);
    	if(!XmlUtil.hasDeclaration(xmlData)) xmlData = new StringBuffer().append(this.xmlDeclaration).append(xmlData).toString() ;
		
        try {
            xPointid = idCode;
            XMLReader parser = null;
            parser = new SAXParser();
            // The security manager and the disabled external entities limit the parse to the given
            // bytes, and with namespaces off the handler compares and writes qualified names.
            parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());

            parser.setFeature(NAMESPACES_FEATURE_ID, DEFAULT_NAMESPACES);
            parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            SAXHandler hb = new SAXHandler(this);
            parser.setContentHandler(hb);

            // Recoverable errors are rethrown and warnings are ignored; a parse error or any other
            // exception then becomes a null return below.
            parser.setErrorHandler(new MyErrorHandler(this));

            ByteArrayInputStream DataString = null;  
			        
            //인코딩 정보를 바꾸는 요소.
            //Default encoding = EUC-KR;
            // The bytes are made in sign_encoding so that they agree with the declaration.
            DataString = new ByteArrayInputStream(xmlData.getBytes(sign_encoding));
        
            InputStream InputDataString = DataString;
            InputSource IpuntDataSource = new InputSource(InputDataString);
            
            parser.parse(IpuntDataSource);
        
            return _resultMani.toString();        
        
        } catch(org.xml.sax.SAXParseException sax) {
            return null;        
        } catch (Exception e) {
            return null;        
        }
    }


    //XML 파일에 대한 Manifest 을 산출하는 Method 입니다.
    //파일을 file_encoding 으로 읽은 후 속성값이 idCode 인 요소 부분을 잘라 매니폐스트로 리턴함.
    public String getManifestFile(  String xmlFile,
                                    String idCode )
            throws Exception
    {

    	// Decoded with file_encoding; re-encoded with sign_encoding only when the declaration naming
    	// sign_encoding is added, otherwise with file_encoding to match the file's own declaration.
    	_resultMani.setLength(0);
    	// The file is read before the try, so a read failure reaches the caller instead of
    	// becoming null.
    	String xmlData = XmlUtil.readStringFileName(xmlFile,file_encoding) ;
    	String byte_encoding = (!XmlUtil.hasDeclaration(xmlData)) ? sign_encoding : file_encoding ;
 		
 		if(!XmlUtil.hasDeclaration(xmlData)) xmlData = new StringBuffer().append(this.xmlDeclaration).append(xmlData).toString() ;

        try {
            xPointid = idCode;
            XMLReader parser = null;
            parser = new SAXParser();
            parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());

            parser.setFeature(NAMESPACES_FEATURE_ID, DEFAULT_NAMESPACES);
            parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            SAXHandler hb = new SAXHandler(this);
            parser.setContentHandler(hb);

            parser.setErrorHandler(new MyErrorHandler(this));

            ByteArrayInputStream DataString = null;  
			        
            //인코딩 정보를 바꾸는 요소.
            //Default encoding = EUC-KR;
            DataString = new ByteArrayInputStream(xmlData.getBytes(byte_encoding));
        
            InputStream InputDataString = DataString;
            InputSource IpuntDataSource = new InputSource(InputDataString);
            
            parser.parse(IpuntDataSource);
        
            return _resultMani.toString();
        
        } catch(org.xml.sax.SAXParseException sax) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }


    static class MyErrorHandler extends DefaultHandler {

    	final ManiReference owner ;
    	MyErrorHandler(ManiReference reference){owner = reference;}
        /**
         * Rethrowing makes a recoverable parse error end the parse, while a warning returns and
         * the parse goes on.
         */
        public void error(SAXParseException e) throws SAXParseException {
            throw (e);
        }

        public void warning(SAXParseException err) throws SAXParseException {
             return ;
        }

    }

    // Collects the element whose attribute value equals xPointid, with its content.
    protected static class SAXHandler extends DefaultHandler {
    	
    	final ManiReference owner ;
        protected SAXHandler(ManiReference reference){ 
        	owner = reference; 
        	chkXPointName = "";
            chkXPoint = false ;
            count = 0 ;
            depth = 0 ;
        }
        
        /**
         * Qualified name of the element that started collection, or empty when nothing is being
         * collected; endElement compares against it.
         */
        String chkXPointName;
        boolean chkXPoint ;
        /**
         * Becomes 1 after the first collected start tag, so only that tag sets owner.startTag.
         */
        int count ;
        /**
         * Counts open elements named chkXPointName inside the collected one, including itself;
         * collection stops when it falls back to 0.
         */
        int depth ;
        
        
        public void setDocumentLocator(Locator locator) {
            owner.fLocator = locator;
        }


        public void startDocument() throws SAXException {
            owner.fXML11 = false;
            owner.fInCDATA = false;
        }
        
        public void endDocument() throws SAXException {
            
        }

        

        public void startElement(String uri, String local, String name, Attributes attrs)
            throws SAXException {
            
            String strAttr_ ="";
            int p = attrs.getLength();
            
            //attribute 가져오기.
            if(p > 0){
                for(int i = 0 ; i< p ; i ++ )
                {
                	// An attribute of any name matches when its value equals xPointid. A match
                	// inside an element already being collected resets tracking to the inner
                	// element, so collection ends at that element's end tag.
                	if(attrs.getValue(i).equals(owner.xPointid))
                    {
                		chkXPoint = true ;
                		chkXPointName = name ;
                		depth = 0 ;
                		
                    }
                    strAttr_ += " ";
                    strAttr_ += attrs.getQName(i);
                    strAttr_ += "=\"";
                    strAttr_ += XmlUtil.attrEscape(attrs.getValue(i));
                    strAttr_ += "\"";
    
                }
            }
            
            // For <a Id="x"><a>t</a></a>: the outer start sets depth 1 and the inner start sets 2.
            // The inner end lowers it to 1 and the outer end to 0, so the result is the whole
            // fragment.
            if(chkXPoint && chkXPointName.equals(name)) depth++ ;
            
            if(chkXPoint)
            {
                if(count == 0)
                {
                    // Keeps only the text after the first colon, so "ds:Manifest" gives
                    // "Manifest".
                    if(name.indexOf(":")> -1)
                    {
                        owner.startTag = name.substring( name.indexOf(":")+1);
                    }
                    else
                    {
                        owner.startTag = name;
                    }
                    count = 1 ;
                }
                
                // After collection ends, a later element with a matching value starts it again, so
                // several matches are appended one after another.
                owner._resultMani.append(new StringBuffer().append("<").append(name).append(strAttr_).append(">").toString());
            }
        } // end startElement()


        public void characters(char[] ch, int start, int length) {
            if(chkXPoint)
            {
                String s = new String(ch, start, length);
                // Only a chunk that is exactly &, < or > is replaced; any longer text is appended
                // unchanged.
                if(s.equals("&"))
                    owner._resultMani.append("&amp;");
                else if(s.equals("<"))
                    owner._resultMani.append("&lt;");
                else if(s.equals(">"))
                    owner._resultMani.append("&gt;");
                else
                    owner._resultMani.append(s);
            }
        }

        public void endElement(String uri, String local, String name) throws SAXException {
            
            if(chkXPoint)
            {
                // The end tag is written before the depth check below, so the collected element's
                // own closing tag is included.
                owner._resultMani.append(new StringBuffer().append("</").append(name).append(">").toString());
            }
            

            // The decrement runs only when the names match. Outside collection chkXPointName is
            // empty and element names never are, so depth is left alone there.
            if(chkXPointName.equals(name) && --depth == 0)
            {
            	chkXPoint = false ;
            	chkXPointName = "";
            }

        }
    }
}
