/*
 * Holds the numeric error codes as public static int constants, grouped by category into
 * thousands: properties from 1000, url 2000, io 3000, mime 4000, soap 5000, security 6000, auth
 * 7000 and a single exception code 8000. Nothing here computes or checks a code; callers compare
 * or report these values directly.
 */
package zenvetia.sgic.xmlmanager.code;

public class ErrCode {		
	/**
	 * properties error code
	 */
	public final static int properties_code_1 = 1000;
	/**
	 * Within a category each code steps by 100 from its base, so the nth code is base + (n-1)*100;
	 * for properties the ninth is 1000 + 8*100 = 1800, which keeps every group shown here below
	 * the next thousand.
	 */
	public final static int properties_code_2 = 1100;
	public final static int properties_code_3 = 1200;
	public final static int properties_code_4 = 1300;
	public final static int properties_code_5 = 1400;
	public final static int properties_code_6 = 1500;
	public final static int properties_code_7 = 1600;
	public final static int properties_code_8 = 1700;
	public final static int properties_code_9 = 1800;
	/**
	 * url error code
	 */
	public final static int url_code_1 = 2000;	
	public final static int url_code_2 = 2100;
	public final static int url_code_3 = 2200;
	public final static int url_code_4 = 2300;
	public final static int url_code_5 = 2400;
	/**
	 * io error code
	 */
	public final static int io_code_1 = 3000;
	public final static int io_code_2 = 3100;
	/**
	 * mime error code
	 */
	public final static int mime_code_1 = 4000;
	public final static int mime_code_2 = 4100;
	public final static int mime_code_3 = 4200;
	/**
	 * soap error code
	 */
	public final static int soap_code_1 = 5000;
	public final static int soap_code_2 = 5100;
	public final static int soap_code_3 = 5200;
	/**
	 * security error code
	 */
	public final static int secu_code_1 = 6000;
	public final static int secu_code_2 = 6100;
	public final static int secu_code_3 = 6200;
	public final static int secu_code_4 = 6300;
	public final static int secu_code_5 = 6400;
	/**
	 * auth error code
	 */
	public final static int auth_code_1 = 7000;
	public final static int auth_code_2 = 7100;
	public final static int auth_code_3 = 7200;
	public final static int auth_code_4 = 7300;
	/**
	 * excption code
	 */
	public final static int excption_code = 8000;
	
}
