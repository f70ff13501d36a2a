/*
 * 대체 구현(stand-in): 구할 수 없는 외부 암호 라이브러리 zenvetia.crypto 의 ASN.1 SEQUENCE 자리를 채운다.
 * 이 프로젝트가 부르는 멤버만 있으며 (KCDSAPrivateKey 가 상속한다), DER 해석은 BouncyCastle 에 넘긴다.
 */
package zenvetia.crypto.asn1;

import java.util.Enumeration;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;

public class Sequence {
	/** 풀어낸 원소: INTEGER 는 Integer, SEQUENCE 는 Sequence, OID 는 Oid, OCTET STRING 은 OctetString, 그 밖은 BouncyCastle 객체 그대로 */
	protected Vector components = new Vector();
	private ASN1Sequence seq;

	protected void doDecode(byte[] der) throws Asn1Exception {
		try {
			set(ASN1Sequence.getInstance(der));
		} catch (Exception e) {
			throw new Asn1Exception("ASN.1 SEQUENCE decoding failed: " + e);
		}
	}

	private void set(ASN1Sequence s) {
		seq = s;
		components = new Vector();
		for (Enumeration e = s.getObjects(); e.hasMoreElements();) {
			Object o = e.nextElement();
			if (o instanceof ASN1Sequence) {
				Sequence child = new Sequence();
				child.set((ASN1Sequence) o);
				o = child;
			} else if (o instanceof ASN1Integer)
				o = new Integer(((ASN1Integer) o).getValue());
			else if (o instanceof ASN1ObjectIdentifier)
				o = new Oid(((ASN1ObjectIdentifier) o).getId());
			else if (o instanceof ASN1OctetString)
				o = new OctetString(((ASN1OctetString) o).getOctets());
			components.addElement(o);
		}
	}

	public Vector getComponents() {
		return components;
	}

	/** 풀어낸 SEQUENCE 를 다시 DER 로 */
	public byte[] encode() throws Asn1Exception {
		try {
			return seq.getEncoded(ASN1Encoding.DER);
		} catch (Exception e) {
			throw new Asn1Exception("ASN.1 SEQUENCE encoding failed: " + e);
		}
	}
}
