/*
 * 대체 구현(stand-in): 구할 수 없는 외부 암호 라이브러리 zenvetia.crypto 의 ASN.1 INTEGER 자리를 채운다.
 * Sequence.doDecode 가 만든다.
 */
package zenvetia.crypto.asn1;

import java.math.BigInteger;

public class Integer {
	private final BigInteger value;

	Integer(BigInteger value) {
		this.value = value;
	}

	public BigInteger getBigInteger() {
		return value;
	}
}
