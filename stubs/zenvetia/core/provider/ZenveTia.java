/*
 * 대체 구현(stand-in): 구할 수 없는 외부 암호 라이브러리의 JCA provider 등록 클래스 ZenveTia 자리를 채운다.
 * 이 프로젝트가 부르는 멤버만 있으며, BouncyCastle provider 를 한 번만 등록한다.
 */
package zenvetia.core.provider;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class ZenveTia {

	/** BouncyCastle 이 등록되어 있지 않으면 등록한다 (여러 번 불러도 한 번만 등록) */
	public static synchronized void addProvider() {
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null)
			Security.addProvider(new BouncyCastleProvider());
	}
}
