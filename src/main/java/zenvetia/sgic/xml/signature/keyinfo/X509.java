/*
 * Builds an XML Signature KeyInfo fragment as indented text from a certificate parsed by CertUtil.
 * The fragment holds a KeyValue with an RSA modulus and exponent, then X509Data with the subject
 * name, the issuer name, the serial number and, optionally, the certificate itself. The
 * one-argument getKeyinfo always reads the RSA values, while the other leaves them empty when the
 * algorithm name is ECDSA. Both return null when parsing or any extraction throws.
 */
package zenvetia.sgic.xml.signature.keyinfo;

import zenvetia.crypto.util.CertUtil;

public class X509 {
	private byte[] byteCert = null;
	/**
	 * Defaults to true, so only the two-argument constructor can leave the X509Certificate element
	 * out.
	 */
	private boolean isX509Certificate = true;

	public X509(byte[] byteCert) {
		this.byteCert = byteCert;
	}

	public X509(byte[] byteCert, boolean isX509Certificate) {
		this.byteCert = byteCert;
		this.isX509Certificate = isX509Certificate;
	}

	public String getKeyinfo() {
		// Any exception from CertUtil is swallowed and null is returned, so callers must check for
		// null before inserting the fragment.
		try {

			//		RSA Public Key : Modulus, Exponent
			CertUtil cutil = new CertUtil(byteCert);

			String str_Keyinfo = "";
			str_Keyinfo += "    <ds:KeyInfo>\n";
			str_Keyinfo += "        <ds:KeyValue>\n";
			str_Keyinfo += "            <ds:RSAKeyValue>\n";
			String Modulus = cutil.getModulus();
			str_Keyinfo += "                <ds:Modulus>" + Modulus
			+ "</ds:Modulus>\n";
			String Exponent = cutil.getPublicExponent();
			str_Keyinfo += "                <ds:Exponent>" + Exponent
			+ "</ds:Exponent>\n";
			str_Keyinfo += "            </ds:RSAKeyValue>\n";
			str_Keyinfo += "        </ds:KeyValue>\n";

			str_Keyinfo += "        <ds:X509Data>\n";
			String X509subjectName = cutil.getSubjectDN();
			str_Keyinfo += "            <ds:X509SubjectName>"
				+ X509subjectName + "</ds:X509SubjectName>\n";
			str_Keyinfo += "            <ds:X509IssuerSerial>\n";
			String X509IssuerName = cutil.getIssuerDN();
			str_Keyinfo += "                <ds:X509IssuerName>"
				+ X509IssuerName + "</ds:X509IssuerName>\n";
			String X509SerialNumber = cutil.getSerialNumber();
			str_Keyinfo += "                <ds:X509SerialNumber>"
				+ X509SerialNumber + "</ds:X509SerialNumber>\n";
			str_Keyinfo += "            </ds:X509IssuerSerial>\n";

			// When false, X509Data ends after the issuer serial with no certificate element.
			if (isX509Certificate) {
				String scert = cutil.derToPemOnlyBody();
				str_Keyinfo += "            <ds:X509Certificate>" + scert
				+ "</ds:X509Certificate>\n";
			}
			str_Keyinfo += "        </ds:X509Data>\n";
			str_Keyinfo += "    </ds:KeyInfo>\n";
			return str_Keyinfo;
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * A null signalgo throws at the equals call inside the try, so it also returns null.
	 */
	public String getKeyinfo(String signalgo) {
		try {
			//		RSA Public Key : Modulus, Exponent (left empty for ECDSA)
			CertUtil cutil = new CertUtil(byteCert);
			String Modulus = "";
			String Exponent = "";
			// The match is exact and case-sensitive. For "ECDSA" the RSAKeyValue block is still
			// written, as <ds:Modulus></ds:Modulus> and <ds:Exponent></ds:Exponent>, while "ecdsa"
			// or "RSA" fills both from the certificate.
			if(!signalgo.equals("ECDSA")){
				Modulus = cutil.getModulus();
				Exponent = cutil.getPublicExponent();
			}
			String str_Keyinfo = "";
			str_Keyinfo += "    <ds:KeyInfo>\n";
			str_Keyinfo += "        <ds:KeyValue>\n";
			str_Keyinfo += "            <ds:RSAKeyValue>\n";
			str_Keyinfo += "                <ds:Modulus>" + Modulus
			+ "</ds:Modulus>\n";
			str_Keyinfo += "                <ds:Exponent>" + Exponent
			+ "</ds:Exponent>\n";
			str_Keyinfo += "            </ds:RSAKeyValue>\n";
			str_Keyinfo += "        </ds:KeyValue>\n";

			str_Keyinfo += "        <ds:X509Data>\n";
			String X509subjectName = cutil.getSubjectDN();
			str_Keyinfo += "            <ds:X509SubjectName>"
				+ X509subjectName + "</ds:X509SubjectName>\n";
			str_Keyinfo += "            <ds:X509IssuerSerial>\n";
			String X509IssuerName = cutil.getIssuerDN();
			str_Keyinfo += "                <ds:X509IssuerName>"
				+ X509IssuerName + "</ds:X509IssuerName>\n";
			String X509SerialNumber = cutil.getSerialNumber();
			str_Keyinfo += "                <ds:X509SerialNumber>"
				+ X509SerialNumber + "</ds:X509SerialNumber>\n";
			str_Keyinfo += "            </ds:X509IssuerSerial>\n";

			if (isX509Certificate) {
				String scert = cutil.derToPemOnlyBody();
				str_Keyinfo += "            <ds:X509Certificate>" + scert
				+ "</ds:X509Certificate>\n";
			}
			str_Keyinfo += "        </ds:X509Data>\n";
			str_Keyinfo += "    </ds:KeyInfo>\n";
			return str_Keyinfo;
		} catch (Exception e) {
			return null;
		}
	}
}
