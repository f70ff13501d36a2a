package zenvetia.sgic.xml.util;

import java.io.FileInputStream;
import java.util.Properties;

public class XmlSecuReadCfg {
	/**
	 * One shared instance: the first getInstance path wins, and later paths are ignored until
	 * reset.
	 */
	private static XmlSecuReadCfg instance;
	private Properties props = null;

	/**
	* 파라메타 생성자
	* @param	java.lang.String	XMLToolkit property 절대경로(ex. "C:/service/properties/xmltoolkit.properties")
	*/
	public XmlSecuReadCfg(String propsFile) {
		this.props = new Properties();
		try {
			FileInputStream is = new FileInputStream(propsFile);
			props.load(is);
		} catch (Exception e) {
			// An unreadable file leaves props empty rather than null.
			System.out.println("Can't read the properties file [" + propsFile + "]");
		}
	}

   /**
    * 동기화처리하여 singleton객체를 얻는다.
    * @param	java.lang.String	사용하고자 하는 properties 정보
    * @return	zenvetia.sgic.xml.util.XmlSecuReadCfg
    */
	public synchronized static XmlSecuReadCfg getInstance(String propsFile) {
		if (instance == null) {
			instance = new XmlSecuReadCfg(propsFile);
		}
		return instance;
	}

	/**
	* 생성된 Property객체를 얻는다.
	* @return	java.util.Properties
	*/
	public Properties getProperties() {
		return this.props;
	}

   /**
    * 기존에 생성한 singleton객체를 null로 초기화 한다.
    */
	public static void reset()
	{
		// After reset, the next getInstance reads the file again.
		if (instance != null)
			instance = null;
	}
}
