/*
 * Converts between epoch milliseconds or seconds and text. All formats use the default locale and
 * time zone.
 */
package com.cmcm.game.center.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间格式化帮忙类
 */
public class TimeFormatter {
	
	
	/**
	 * 传入毫秒值，按本地格式格式化
	 */
	public static String format1(long millis){
		Date date = new Date(millis); 
		return date.toLocaleString();
	}
	
	/**
	 * 例子：传入毫秒值，格式化成 20小时,30分,20秒
	 */
	public static String format2(long millis){
		// Hours are not wrapped at 24. For example, 3725000 ms is 1 hour, 2 minutes and 5 seconds
		// and gives "1小时,2分,5秒".
		int hours=(int)(millis/1000/60/60);
		int minutes=(int)(millis/1000/60%60);
		int seconds=(int)(millis/1000%60);
		StringBuffer sb = new StringBuffer();
		// Zero parts are omitted, so a value under one second gives an empty string.
		if(hours!=0){
			sb.append(hours);
			sb.append("小时,");
		}
		if(minutes!=0){
			sb.append(minutes);
			sb.append("分,");
		}
		if(seconds!=0){
			sb.append(seconds);
			sb.append("秒");
		}
		return sb.toString();
	}
	
	/**
	 * 例子：传入毫秒值，格式化成 20130723200953
	 */
	@SuppressLint("SimpleDateFormat")
	public static String format3(long millis){
		Date date = new Date(millis); 
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");  
		return formatter.format(date);
	}
	
	/**
	 * 解析 yyMMddHHmmss 格式的时间串为毫秒值
	 */
	public static long format4(String time){
		Calendar calendar = Calendar.getInstance();
		// The input needs at least 12 digits. Shorter text throws StringIndexOutOfBoundsException,
		// and non-digits throw NumberFormatException.
		calendar.set(Calendar.YEAR, 2000+Integer.parseInt(time.substring(0,2)));
		// Calendar months start at 0, so "07" is stored as 6.
		calendar.set(Calendar.MONTH, Integer.parseInt(time.substring(2,4))-1);
		calendar.set(Calendar.DATE, Integer.parseInt(time.substring(4,6)));
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(6,8)));
		calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(8,10)));
		calendar.set(Calendar.SECOND, Integer.parseInt(time.substring(10,12)));
		// The millisecond field is not set, so it keeps the value from Calendar.getInstance().
		return calendar.getTimeInMillis();
	}
	
	/**
	 * 例子：传入毫秒值，格式化成 2013-07-23
	 */
	@SuppressLint("SimpleDateFormat")
	public static String format5(long millis){
		Date date = new Date(millis); 
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
		// LogSaver uses this output as a directory name.
		return formatter.format(date);
	}
	
	public static String getUpdateTime(long sceond){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The input is in seconds. Multiplying a long by 1000 gives milliseconds without int
		// overflow.
		Date dt = new Date(sceond*1000);
		return sdf.format(dt);  
	}
}
