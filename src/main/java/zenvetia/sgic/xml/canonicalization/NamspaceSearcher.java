/*
 * Collects the namespace declarations that the open ancestors of one target element carry. With
 * namespace processing off, the SAX parse reports xmlns attributes as ordinary attributes. The
 * content handler records each open element's declarations in namespacehash and keylist, drops
 * them as elements close, and stops recording once the target starts, so only the open ancestors'
 * entries remain. At endDocument those entries are copied into namespacestack without exact
 * duplicates, and getNamespace returns it. No field is reset, so a second parse on the same
 * instance starts from the first one's state.
 */
package zenvetia.sgic.xml.canonicalization;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 시그네이쳐에 관련된 네임스페이스만을 찾아오기 위한 클래스입니다.
 */
public class NamspaceSearcher {

    protected final static String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";
    /**
     * Namespace processing is off, so rawName is the prefixed name such as ds:SignedInfo and xmlns
     * declarations arrive in the attribute list.
     */
    protected final static boolean DEFAULT_NAMESPACES = false;

    /**
     * These three fields hold the root, Id and Id-mode of this instance only.
     */
    protected String xpath_root = "ds:SignedInfo";
    /**
     * Maps each recorded key to that element's declaration strings, such as xmlns:ds="u"; slots
     * for non-namespace attributes stay null.
     */
    protected HashMap namespacehash = new HashMap();
    /**
     * Keys of the currently open recorded elements, outermost first; startElement and endElement
     * use it as a stack.
     */
    protected ArrayList keylist = new ArrayList();
    protected Stack namespacestack = new Stack();
    /**
     * True until the target element starts, then false for the rest of the parse.
     */
    protected boolean xpath_check = true;
    protected String xpath_Id="";
    protected boolean setId=false;

    /**
     * The one-argument form leaves setId false, so no Id filter applies.
     */
    public NamspaceSearcher(String xpath) {
        xpath_root = xpath;
    }

    public NamspaceSearcher(String xpath, String Id) {
        setId = true;
        xpath_Id = Id;
        xpath_root = xpath;
    }

    /**
     * Returns the field itself, filled only at endDocument; outer ancestors' declarations sit at
     * the bottom.
     */
    public Stack getNamespace() {
        return namespacestack;
    }

    public void performFile(String uri) {
        ContentHandler contentHandler = new MyContentHandler(this);
        ErrorHandler errorHandler = new MyErrorHandler(this);

        try {
            XMLReader parser = new SAXParser();
            // The Xerces security manager caps entity expansion during the parse.
            parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());

            parser.setFeature(NAMESPACES_FEATURE_ID, DEFAULT_NAMESPACES);
            parser.setFeature(
                    "http://xml.org/sax/features/namespace-prefixes",
                    true);
            // 외부 엔티티 및 외부 DTD 로딩 차단
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parser.setContentHandler(contentHandler);
            parser.setErrorHandler(errorHandler);

            // IO and SAX failures end the method quietly; getNamespace then holds whatever was
            // gathered, possibly nothing.
            parser.parse(uri);
        } catch (IOException e) {
        } catch (SAXException e) {
        }
    }

    public void performData(String data) {

        // The string is passed as characters, so no byte decoding takes place.
        InputSource in = new InputSource(new StringReader(data));
        ContentHandler contentHandler = new MyContentHandler(this);
        ErrorHandler errorHandler = new MyErrorHandler(this);

        try {
            XMLReader parser = new SAXParser();
            parser.setProperty("http://apache.org/xml/properties/security-manager", new org.apache.xerces.util.SecurityManager());
            parser.setFeature(NAMESPACES_FEATURE_ID, DEFAULT_NAMESPACES);
            parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
            // 외부 엔티티 및 외부 DTD 로딩 차단
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parser.setContentHandler(contentHandler);
            parser.setErrorHandler(errorHandler);
            // Same settings and error handling as performFile; only the input source differs.
            parser.parse(in);
        } catch (IOException e) {
        } catch (SAXException e) {
        }
    }

    static class MyContentHandler extends DefaultHandler {

        private Locator locator;
        final NamspaceSearcher searcher;

        MyContentHandler(NamspaceSearcher searcher) {
            this.searcher = searcher;
        }

        public void setDocumentLocator(Locator locator) {
            this.locator = locator;
        }

        public void startDocument() throws SAXException {
        }

        /**
         * Walks the remaining keys in open order, so outer ancestors' declarations are pushed
         * first. Stack.search compares with equals, so an identical declaration on two ancestors
         * is kept once, while one prefix bound to two different URIs gives two entries.
         */
        public void endDocument() throws SAXException {

            String tmp_key;
            String[] tmp_namespace;

            for (int i = 0; i < searcher.keylist.size(); i++) {

                tmp_key = (String) searcher.keylist.get(i);
                tmp_namespace = (String[]) searcher.namespacehash.get(tmp_key);

                for (int k = 0; k < tmp_namespace.length; k++) {
                    // Null slots come from non-namespace attributes in the array that startElement
                    // sized to all attributes.
                    if (tmp_namespace[k] != null) {
                        if (tmp_namespace[k].indexOf("xmlns") > -1) {
                            if (searcher.namespacestack.search(tmp_namespace[k]) == -1) {
                                searcher.namespacestack.push(tmp_namespace[k]);
                            }
                        }
                    }
                }
            }
        }

        public void startPrefixMapping(String prefix, String uri)
                throws SAXException {
        }

        public void startElement(String namespaceURI,
                                 String localName,
                                 String rawName,
                                 Attributes atts)
                throws SAXException {

            // Example: root ds:SignedInfo with Id sig1 matches <ds:SignedInfo Id="sig1"> but not
            // Id="other", which is recorded like any other element while recording goes on; the
            // attribute name must be exactly Id.
            if (rawName.equals(searcher.xpath_root)) {
                if(searcher.setId){
                    for (int i = 0; i < atts.getLength(); i++) {
                    	if(atts.getQName(i).equals("Id")&&atts.getValue(i).equals(searcher.xpath_Id)){
                            searcher.xpath_check = false;
                    		break;
                    	}
                    }
                }else{
                    searcher.xpath_check = false;
                }
            }

            // The flag is cleared just above, so the target's own declarations are not recorded.
            // Trace: <a xmlns:x="u"><b xmlns:ds="v"><ds:SignedInfo> leaves keys a#0 and b#1, and
            // the result is xmlns:x="u" then xmlns:ds="v".
            if (searcher.xpath_check) {
                String[] tmp_namespace = new String[atts.getLength()];
                int count = 0;
                for (int i = 0; i < atts.getLength(); i++) {
                    // Matches the default xmlns and any prefixed xmlns:p name, as well as any
                    // other name containing that text.
                    if (atts.getQName(i).indexOf("xmlns") > -1) {
                        tmp_namespace[count] = atts.getQName(i) + "=\"" + atts.getValue(i) + "\"";
                        count++;
                    }
                }
                // Every open element gets its own entry, keyed by raw name and depth, so elements
                // with the same raw name do not replace each other's entry in the hash.
                String key = rawName + "#" + searcher.keylist.size();
                searcher.namespacehash.put(key, tmp_namespace);
                searcher.keylist.add(key);
            }
        }

        public void endElement(String namespaceURI,
                               String localName,
                               String rawName)
                throws SAXException {
            // After the target starts nothing is popped, so the ancestors' entries survive to
            // endDocument; if the target never appears, every entry is popped and the result is
            // empty.
            if (searcher.xpath_check) {
                int index;

                // The last key belongs to the element being closed; it and its hash entry are
                // removed together.
                if ((index = searcher.keylist.size() - 1) > -1) {
                    searcher.namespacehash.remove(searcher.keylist.remove(index));
                }
            }
        }

        public void characters(char[] ch, int start, int end)
                throws SAXException {
            String str = new String(ch, start, end);
        }
    }

    /**
     * Only characters is overridden, so warnings and errors are ignored, while fatal errors throw
     * SAXParseException from DefaultHandler and end the parse.
     */
    static class MyErrorHandler extends DefaultHandler {

        final NamspaceSearcher searcher;

        MyErrorHandler(NamspaceSearcher searcher) {
            this.searcher = searcher;
        }

        public void characters(char[] ch, int start, int end)
                throws SAXException {
            String str = new String(ch, start, end);
        }
    }
}
