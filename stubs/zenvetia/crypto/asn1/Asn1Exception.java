/*
 * 대체 구현(stand-in): 구할 수 없는 외부 암호 라이브러리 zenvetia.crypto 의 ASN.1 예외 자리를 채운다.
 */
package zenvetia.crypto.asn1;

public class Asn1Exception extends Exception {

	public Asn1Exception(String msg) {
		super(msg);
	}
}
