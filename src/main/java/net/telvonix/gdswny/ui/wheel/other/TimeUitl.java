/*
 * Converts between epoch milliseconds, formatted date strings and readable time spans.
 * getRemainingTime is the one instance method, reached through the lazily created singleton, and
 * it is the only user of the unit-length fields. The other methods are static and build a new
 * SimpleDateFormat on each call, so the device's default time zone and locale apply. isTimeBefore
 * expects the pattern that getCurrentTime1 produces. Parse and network errors are caught, so
 * callers get 0, false, "0" or the local clock instead of an exception.
 */
package net.telvonix.gdswny.ui.wheel.other;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUitl {
	private static TimeUitl instance = null;
	private long justNow = 60; //一分钟
	private long second = 60*60;// 1小时
	private long hour = 60*60*24;
	private long day = 60*60*24*7;  //一周
	/**
	 * The unit fields count seconds, not milliseconds: 86400 per day, 3600 per hour and 60 per
	 * minute, matching the seconds value that getRemainingTime divides.
	 */
	private long oneday = 60*60*24;  // 1 天
	private long onehour = 60*60;  //  1 个小时
	private long oneminute = 60;  //  一 分钟
	public final String[] num_month = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二" };
	
	private TimeUitl() {
	}

	public static TimeUitl getInstance() {
		if (instance == null) {
			instance = new TimeUitl();
		}
		return instance;
	}
	
	/**
	 *时间差转换
	 * @param time
	 * @return
	 */
	public String getRemainingTime(String time) {
		String retime="0";
		try {
			// The input is an epoch time in milliseconds, as a decimal string. A non-numeric or
			// null value throws, and the catch below leaves the result "0".
			long ctime=Long.parseLong(time);
			long stime=System.currentTimeMillis();
			// Integer division truncates to whole seconds, so 1999 ms ahead counts as 1 second.
			long remaining=(ctime-stime)/1000;
            // A time already reached leaves "0". A positive span under one minute passes this
            // check but appends no unit, so 30 s ahead returns an empty string.
            if(remaining>0){
            	long day=0;
            	long hour=0;
            	long minute=0;
            	if(remaining>=oneday){
            		day=remaining/oneday;
            		remaining=remaining%oneday;
            	}
            	if(remaining>0){
            		if(remaining>=onehour){
            			hour=remaining/onehour;
            			remaining=remaining%onehour;
            		}
            		if(remaining>0){
                		if(remaining>0){
                			// Dividing by 60 gives whole minutes, and any leftover seconds are
                			// dropped. For example, 90061 s ahead gives 1 day, 1 hour and 1 here,
                			// so the output is "1天 1小时 1分钟 ".
                			minute=remaining/oneminute;
                		}
            		}
            	}
            	// Each nonzero unit is appended with a trailing space and zero units are skipped,
            	// so exactly 3600 s gives "1小时 ".
            	retime="";
            	if(day>0){
            		retime=retime+day+"天 ";
            	}
            	if(hour>0){
            		retime=retime+hour+"小时 ";
            	}
            	if(minute>0){
            		retime=retime+minute+"分钟 ";

            	}
            }
		} catch (Exception e) {
		}
		return retime;

	} 	

	/**
	 * 得到当前的系统日期
	 */
	public static String getCurrentDay() {
		// Uses the default time zone, with month and day zero-padded; getCurrentDay2 gives the
		// same date as eight digits with no separators.
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(d);
	}
	/**
	 * 得到当前的系统日期
	 */
	public static String getCurrentDay2() {
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(d);
	}
	
	    // 获取当前时间
		public static String getCurrentTime() {
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return sdf.format(d);
		}
		public static String getCurrentTime1() {
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			return sdf.format(d);
		}
			
	
	// 格式化时间，去掉毫秒
	public static String formatDate(String dateStr) {
		// Keeps everything before the first ".0", wherever it appears, so "12:30:00.0" becomes
		// "12:30:00"; dateStr must not be null.
		String s = dateStr;
		if (dateStr.contains(".0")) {
			s = dateStr.substring(0, dateStr.indexOf(".0"));
		}
		return s;
	}
	
		// 计算时间差
		public static float compare(String startTime, String endTime, String format) {
			float f = 0;
			try {
				System.out.println("startTime"+startTime+"endTime"+endTime);
				SimpleDateFormat sd = new SimpleDateFormat(format); // yyyy-MM-dd
																	// HH:mm:ss
				long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
				long nh = 1000 * 60 * 60;// 一小时的毫秒数
				long nm = 1000 * 60;// 一分钟的毫秒数
				long ns = 1000;// 一秒钟的毫秒数
				long diff;
				long day = 0;
				long hour = 0;
				long min = 0;
				long sec = 0;

				// diff is end minus start, so an end before the start gives a negative diff, and
				// because Java's remainder keeps the sign, every part is negative too.
				diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
				day = diff / nd;
				hour = diff % nd / nh;
				min = diff % nd % nh / nm;
				sec = diff % nd % nh % nm / ns;
				// The result is hours, with minutes as a fraction and seconds dropped: 1 day 2
				// hours 30 minutes 45 seconds gives 26.5. A parse failure leaves 0, the same as
				// equal times.
				f = day * 24+hour +(float)min/60; // 直接转换  
				System.out.println("时间相差：" + day + "天" + hour + "小时" + min + "分钟"
						+ sec + "秒。");
			} catch (ParseException e) {
				e.printStackTrace();

			}
			return f;
		}
		// 计算时间差
		public static long compareMin(String startTime, String endTime, String format) {
			
			long l = 0;
			try {
				System.out.println("startTime"+startTime+"endTime"+endTime);
				SimpleDateFormat sd = new SimpleDateFormat(format); // yyyy-MM-dd
																	// HH:mm:ss
				long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
				long nh = 1000 * 60 * 60;// 一小时的毫秒数
				long nm = 1000 * 60;// 一分钟的毫秒数
				long ns = 1000;// 一秒钟的毫秒数
				long diff;
				long day = 0;
				long hour = 0;
				long min = 0;
				long sec = 0;

				diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
				day = diff / nd;
				hour = diff % nd / nh;
				min = diff % nd % nh / nm;
				sec = diff % nd % nh % nm / ns;
				// Total whole minutes with seconds dropped, so the same gap gives (24+2)*60+30 =
				// 1590.
				l=(day*24+hour)*60+min; // 直接转换  
				System.out.println("时间相差：" + day + "天" + hour + "小时" + min + "分钟"
						+ sec + "秒。");
			} catch (ParseException e) {
				e.printStackTrace();

			}
			return l;
		}
		
	    /**
	     * 获取网络时间
	     */
	    @SuppressLint("SimpleDateFormat") 
		public static String getCurNetTime() {
	    	String curNetTime = "";
			try {
				// This opens a blocking connection, so on Android it must run off the main thread.
				URL url = new URL("http://www.bjtime.cn");
				URLConnection uc = url.openConnection();
				uc.connect(); // 连接
				long time = uc.getDate(); // 取得网站日期时间（时间戳）
				Date date = new Date(time); // 转换为标准时间对象
				curNetTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(date);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Either caught exception leaves the string empty, so the caller gets the local
				// clock in the same pattern instead.
				if (curNetTime == null || "".equals(curNetTime)) {
					curNetTime = getCurrentTime();
				}
			}
			return curNetTime;
		}
	    
	    /**
	     * 时间比较
	     * @param time1 ：yyyy-MM-dd HH:mm
	     * @param time2 ：yyyy-MM-dd HH:mm
	     * @return time1 之前 时间time2 返回true ，否则返回false 
	     */
	    
		public static boolean isTimeBefore(String time1,String time2) {
			boolean result=false;
			
			// Both inputs must match "yyyy-MM-dd HH:mm". A parse failure or an empty time returns
			// false, and equal times also give false.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			
			Date date1 = null;
			Date date2 = null;
			try {
				if(!TextUtils.isEmpty(time1)){
				 date1 = sdf.parse(time1);
				}
				if(!TextUtils.isEmpty(time2)){
				 date2 = sdf.parse(time2);
				}
				
				 // The null checks are needed because an empty input skips parsing. For example,
				 // 10:00 and 10:01 on the same day give true, and the reverse order gives false.
				 result=date1 != null && date2 != null && date1.before(date2);
			
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return result;
		}

	
	
	
	
}
