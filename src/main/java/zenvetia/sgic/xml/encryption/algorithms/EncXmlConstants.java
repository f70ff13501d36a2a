/*
 * Holds namespace URIs, prefixes, type URIs and algorithm names used when building and reading
 * XML-encryption documents.
 */
package zenvetia.sgic.xml.encryption.algorithms;

public class EncXmlConstants {
	
	public static final String TYPE_ELEMENT = 
		"http://www.w3.org/2001/04/xmlenc#Element";
    public static final String TYPE_CONTENT = 
    	"http://www.w3.org/2001/04/xmlenc#Content";
	
	public static final String xsi = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String xenc = "http://www.w3.org/2001/04/xmlenc#";
	
	public static final String xenc_prefix = "xenc";

	/**
	 * Namespace URI and schema location separated by one space, the pair form that
	 * xsi:schemaLocation takes.
	 */
	public static final String xsi_schemaLocation = "http://www.w3.org/2001/04/xmlenc# http://www.w3.org/TR/2002/REC-xmlenc-core-20021210/xenc-schema.xsd";
	
	/**
	 * XmlDataEncrypt and EncXmlKeyRSA compare against the literal ARIA, which equals this value.
	 */
	public static final String EncryptionMethod_Algorithm = "SEED";
	public static final String EncryptionMethod_Algorithm_ARIA = "ARIA";

	public static final String xmldsig = "http://www.w3.org/2000/09/xmldsig#";
		
	public static final String xmldsig_prefix = "ds";

	public static final String rsaAlgo = "http://www.w3.org/2001/04/xmlenc#rsa-1_5";

}
