/*
 * Decodes a DER private key whose outer sequence holds an integer x, then a sequence of an object
 * identifier and a parameter sequence, then an octet string, and exposes the numbers through the
 * DSAPrivateKey interface. Because getParams returns null, the domain values are reachable only
 * through getG, getP and getQ.
 */
package zenvetia.sgic.xml.signature.keyinfo;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.util.Vector;

import zenvetia.crypto.asn1.Asn1Exception;
import zenvetia.crypto.asn1.OctetString;
import zenvetia.crypto.asn1.Oid;
import zenvetia.crypto.asn1.Sequence;

public class KCDSAPrivateKey extends Sequence implements DSAPrivateKey{
	private BigInteger x,g,p,q;
	private byte [] temp;

	public KCDSAPrivateKey(byte[] encoded) throws Asn1Exception {
		doDecode(encoded);
		x = ( (zenvetia.crypto.asn1.Integer)components.elementAt(0)).getBigInteger();

		Sequence seq = (Sequence)components.elementAt(1);
		Vector vec = seq.getComponents();
		Oid oid = (Oid)vec.elementAt(0);
		Sequence seq1 = (Sequence)vec.elementAt(1);

		Vector vec1 = seq1.getComponents();
		// The parameter integers are taken by position as g, p, q, so an encoding that lists them
		// in another order yields swapped values.
		g = ( (zenvetia.crypto.asn1.Integer)vec1.elementAt(0)).getBigInteger();
		p = ( (zenvetia.crypto.asn1.Integer)vec1.elementAt(1)).getBigInteger();
		q = ( (zenvetia.crypto.asn1.Integer)vec1.elementAt(2)).getBigInteger();

		OctetString ots = (OctetString)components.elementAt(2);

		// The key is encoded once, here, from the decoded components, and getEncoded hands back
		// this same array.
		temp = super.encode();

	}

	public BigInteger getX(){
		return x;
	}
	public BigInteger getG(){
		return g;
	}
	public BigInteger getP(){
		return p;
	}
	public BigInteger getQ(){
		return q;
	}
	public DSAParams getParams(){
		return null;
	}

	public String getAlgorithm(){
		return "KCDSA";
	}

	public String getFormat(){
		return "PKCS#8";
	}

	public byte[] getEncoded(){
		return temp;
	}
}
