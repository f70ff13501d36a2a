package zenvetia.sgic.xml.canonicalization;

/**
 * 다이제스트가 맞지 않을 때 Transformer 가 한 번 더 해 보는 정규화 (ReferenceAdater 의 재검증).
 * 예전 판의 정규화가 어떻게 달랐는지는 이 코드에 남아 있지 않으므로, 문서 전체를
 * CanonicalizationXML 과 같은 Canonical XML 1.0 으로 정규화한다.
 */
public class CanonicalizationXMLOld {

	/**
	 * All work is delegated, so the output is byte-for-byte the same as CanonicalizationXML.
	 */
	private CanonicalizationXML c14n = null;

	public CanonicalizationXMLOld(String algo) {
		c14n = new CanonicalizationXML(algo);
	}

	public boolean setDataXML(StringBuffer data, CanonicalizationXMLOld c14nOld) {
		// setDataXML does not read its second argument.
		return c14n.setDataXML(data, c14n);
	}

	public String getCanonicalizationAlgorithmImplCanonicalXML() {
		return c14n.getCanonicalizationAlgorithmImplCanonicalXML();
	}

	public String getCanonicalizationAlgorithmImplCanonicalXMLUTF() {
		return c14n.getCanonicalizationAlgorithmImplCanonicalXMLUTF();
	}
}
