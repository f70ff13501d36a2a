/*
 * Exposes a shared constant listing two value type names: String and Decimal.
 */
package zenvetia.sgic.xmlmanager.type;

/**
 * 타입 정보
 * 
 */
public class TypeInfo
{

	public final static String[] typelist = new String[] { "String", "Decimal" };
	

}
