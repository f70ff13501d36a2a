/*
 * 대체 구현(stand-in): 구할 수 없는 외부 암호 라이브러리 zenvetia.crypto 의 ASN.1 OBJECT IDENTIFIER 자리를 채운다.
 * Sequence.doDecode 가 만든다.
 */
package zenvetia.crypto.asn1;

public class Oid {
	final String id;

	Oid(String id) {
		this.id = id;
	}
}
