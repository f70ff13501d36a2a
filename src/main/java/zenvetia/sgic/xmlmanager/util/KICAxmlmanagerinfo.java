/*
 * Returns fixed identification strings; each getter yields a constant.
 */
package zenvetia.sgic.xmlmanager.util;

public class KICAxmlmanagerinfo {
	public static String getVersion(){
		return "2.0.0";
	}
	public static String getUpdateDate(){
		return "2010/08/31";
	}
}
