/*
 * Handler whose characters override builds a string from each text chunk and discards it.
 */
package zenvetia.sgic.xml.transform.xpath;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MyErrorHandler extends DefaultHandler {

    public void characters(char[] ch, int start, int end) throws SAXException {

        new String(ch, start, end);

    }
}
