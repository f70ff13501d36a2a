package zenvetia.sgic.xml.jni;

import java.io.File;
import java.nio.file.Files;

/*
 * 파일명	: JNIHostExample.java
 * 설명		: 네이티브 호스트가 JNI 로 하는 일만 하는 예제. 서명/암호화 properties 파일과 입력 XML 파일로
 *			  XMLSignatureJNI, XMLEncryptionJNI 의 작업을 한 번씩 부르고 결과를 찍는다.
 *			  결과 파일은 출력 폴더에 <입력 이름>_sign.xml, _pos.xml, _enc.xml, _dec.xml 로 쓴다.
 * 사용법	: java zenvetia.sgic.xml.jni.JNIHostExample xmlsignature.properties xmlencryption.properties in.xml outdir
 */
public class JNIHostExample {

	public static void main(String[] args) throws Exception {
		// Anything but exactly four arguments prints the usage line and exits without doing work.
		if (args.length != 4) {
			System.out.println("usage: JNIHostExample <xmlsignature.properties> <xmlencryption.properties> <in.xml> <outdir>");
			return;
		}
		String signProps = args[0], encProps = args[1], in = args[2];
		// Example: in "a/b.xml" with outdir "out" gives "out/b", and outputs such as
		// "out/b_sign.xml". Only a trailing ".xml" is removed.
		String base = new File(args[3], new File(in).getName().replaceAll("\\.xml$", "")).getPath();
		// 데이타 작업에 넘길 문자열 (파일 작업과 같이 JVM 기본 문자셋으로 읽는다)
		String xml = new String(Files.readAllBytes(new File(in).toPath()));

		// 서명과 검증 : 서명키는 secu.cfg 의 자리 1
		XMLSignatureJNI sign = new XMLSignatureJNI();
		// The two file outputs must exist before the XMLSignVrf calls below read them.
		System.out.println("XMLSignCreate        : " + sign.XMLSignCreate(signProps, in, base + "_sign.xml"));
		System.out.println("XMLSignPostionCreate : " + sign.XMLSignPostionCreate(signProps, in, base + "_pos.xml"));
		String signData = sign.XMLSignDataCreate(signProps, xml);
		System.out.println("XMLSignDataCreate    : " + signData);
		System.out.println("XMLSignVrf           : " + sign.XMLSignVrf(signProps, base + "_sign.xml"));
		System.out.println("XMLSignVrf (postion) : " + sign.XMLSignVrf(signProps, base + "_pos.xml"));
		// This verifies the string returned by XMLSignDataCreate above.
		System.out.println("XMLSignDataVrf       : " + sign.XMLSignDataVrf(signProps, signData));

		// 암호화와 복호화 : 받는 사람은 Enc1.RecvKMCert, 복호화 키는 secu.cfg 의 자리 2
		XMLEncryptionJNI enc = new XMLEncryptionJNI();
		System.out.println("XMLEncryptionCreate     : " + enc.XMLEncryptionCreate(encProps, in, base + "_enc.xml"));
		String encData = enc.XMLEncryptionDataCreate(encProps, xml);
		System.out.println("XMLEncryptionDataCreate : " + encData);
		// Reads the _enc.xml written by XMLEncryptionCreate above and writes _dec.xml.
		System.out.println("XMLEncryptionVrf        : " + enc.XMLEncryptionVrf(encProps, base + "_enc.xml", base + "_dec.xml"));
		System.out.println("XMLEncryptionDataVrf    : " + enc.XMLEncryptionDataVrf(encProps, encData));
	}
}
