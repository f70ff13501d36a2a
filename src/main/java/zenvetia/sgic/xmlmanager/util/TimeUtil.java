/*
 * Measures and prints elapsed wall-clock time and formats dates as strings. A TimeUtil starts
 * timing on construction; check prints the interval since the previous check, or since start for
 * the first one, and stop prints the total since start. The static getTime overloads format a
 * Date, the current time or a 14-digit timestamp with a SimpleDateFormat pattern.
 */
package zenvetia.sgic.xmlmanager.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    
	protected long startTime;
	protected long midTime;
	protected long stopTime;

    public TimeUtil()
    {
		start();
    }

    public void start()
    {
    	startTime = System.currentTimeMillis();
    }
    
    public void check()
    {
    	stopTime = System.currentTimeMillis();
    	
    	// A midTime of zero marks that no check has run yet, so the first interval is measured
    	// from startTime.
    	if (midTime == 0)
    	{
    		midTime = startTime;
    	}
    	
    	print(midTime, stopTime, "   Elapsed Time");

    	midTime = stopTime;
    }
    
    public void stop()
    {
    	stopTime = System.currentTimeMillis();
    	// Setting midTime here makes a later check measure from this stop rather than from the
    	// last check.
    	midTime = stopTime;
    	
    	print(startTime, stopTime, "Total Elapsed Time");
    	    	
    	System.out.println(">>>>>>>>>>>  TimeUtil Finished !  >>>>>>>>>>>>>>>");
    }
    
    public void stop(String title)
    {
    	stopTime = System.currentTimeMillis();
    	midTime = stopTime;
    	
    	print(startTime, stopTime, title);
    }
    
    protected void print(long startTime, long stopTime, String title)
    {
		long period = stopTime-startTime;
		// The period in milliseconds is split by integer division and remainder: 3723456 ms gives
		// 1 hour, 2 min, 3 sec and 456 msec.
		long hour = period/(60*60*1000);
		long minute = period%(60*60*1000)/(60*1000);
		long second = period%(60*60*1000)%(60*1000)/(1000);
		long milliSecond = period%(60*60*1000)%(60*1000)%(1000);

        StringBuffer retVal = new StringBuffer();

        retVal.append(title);
        
        retVal.append("  :  ");
        
        retVal.append(hour);
        retVal.append("hour ");
        retVal.append(minute);
        retVal.append("min ");
        retVal.append(second);
        retVal.append("sec ");
        retVal.append(milliSecond);
        retVal.append("msec ");
        
		System.out.println(retVal.toString());
    }
 
    public static String getTime()
	{
		// The default pattern uses HH, so hours are in 24-hour form.
		return getTime("yyyyMMddHHmmss");
	}

	public static String getTime(String format)
	{
		return getTime( new Date(), format );
	}
    
    public static String getTime(Date date)
	{
		return getTime(date, "yyyyMMddHHmmss");
	}
    
	public static String getTime(Date date, String format)
	{
		SimpleDateFormat formatter = new SimpleDateFormat ( format );
		return formatter.format( date ); 
	}

	public static String getTime(String ts, String format)
	{
		//포멧 (yyyyMMddHHmmss)
		if (ts.length() == 14){
			// Only a 14-character string is parsed, as yyyyMMddHHmmss; any other length returns
			// null, and non-digit characters throw NumberFormatException to the caller.
			int year = Integer.parseInt(ts.substring(0,4));
			int month = Integer.parseInt(ts.substring(4,6));
			// Calendar months are zero-based, so 12 in the string becomes 11.
			month--;
			int day = Integer.parseInt(ts.substring(6,8));
			int hour = Integer.parseInt(ts.substring(8,10));
			int min = Integer.parseInt(ts.substring(10,12));
			int sec = Integer.parseInt(ts.substring(12));
			
			Calendar cal = Calendar.getInstance();
		    cal.set(year,month,day,hour,min,sec);
			
	      	SimpleDateFormat formatter = new SimpleDateFormat ( format );
			return formatter.format( cal.getTime() );
		}
		else
			return null;		
	}
    
}
