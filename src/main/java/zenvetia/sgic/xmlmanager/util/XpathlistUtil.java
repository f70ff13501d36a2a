/*
 * Builds, during a SAX parse, the absolute path of each leaf element, such as "/root/item/name",
 * adding one entry per occurrence in document order. startElement pushes "/tag" onto tagList and
 * sets the marker to "s", characters may append "c", and endElement records the joined stack when
 * the marker matches and then pops the tag.
 */
package zenvetia.sgic.xmlmanager.util;

import java.util.ArrayList;
import java.util.ListIterator;

import org.xml.sax.helpers.DefaultHandler;

public class XpathlistUtil extends DefaultHandler {
  private org.xml.sax.Locator locator;

  private ArrayList tagList = new ArrayList();

  private String elementName = "";
  
  private ArrayList xpathlist = new ArrayList();
  
  String textnodepath = "";
  
  boolean char_YN = false;
  
  public void setCharacters(boolean check) {
    this.char_YN = check;
  }

  public void setDocumentLocator(org.xml.sax.Locator locator) {
    this.locator = locator;
  }

  public void startDocument() throws org.xml.sax.SAXException {

  }

  public void endDocument() throws org.xml.sax.SAXException {
    
  }

  public void startElement(String namespaceURI, String localName,
      String rawName, org.xml.sax.Attributes atts)
      throws org.xml.sax.SAXException {
    String tagName  = "/" + rawName;
    
    tagList.add(tagName);
    
    textnodepath = "";
    textnodepath = "s";
    

  }

  public void endElement(String namespaceURI, String localName, String rawName)
      throws org.xml.sax.SAXException {

    String tagName  = "/" + rawName;
    
    String tempflag = "s";
    // With setCharacters(true), only a leaf that gets exactly one characters callback reads "sc";
    // an empty leaf stays "s" and is skipped.
    if(char_YN) {
      tempflag = "sc";
    }
    
    if(textnodepath.equals(tempflag)) {
      ListIterator temp_iter = tagList.listIterator();
      String tempname = "";
      while(temp_iter.hasNext()) {
        tempname = tempname + temp_iter.next();
      }
      xpathlist.add(tempname);
    }
    
    // Clearing the marker keeps the enclosing element, which closes next, from being recorded as a
    // leaf.
    textnodepath = "";
    
    
    // lastIndexOf removes the innermost entry when an ancestor has the same tag name.
    int index = tagList.lastIndexOf(tagName.toString());
    if(index != -1) {
      tagList.remove(index);
    }
  }
  
  public ArrayList getXpathlist() {
    return xpathlist;
  }

  public void characters(char[] ch, int start, int end)
      throws org.xml.sax.SAXException {
    
    if(char_YN) {
      textnodepath = textnodepath + "c";
    } 

  }



}
