/*
 * Runs a background thread that raises a local notification when the clock matches one of a list
 * of scheduled messages. run fills the shared static notifyList with four fixed entries, then
 * loops every 50 seconds, asking getPushMsg for the message due this minute and posting it through
 * the notification manager and pending intent held by ZwwxNotifyService. The icon comes from the
 * constructor and is kept in a static field. Static helpers start and stop that service, parse a
 * JSON schedule with Gson and log its entries, and print a text file line by line to standard
 * output.
 */
package com.ixtetra.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class MsgPusher  extends Thread
{
	private static SgzsNotifyMsg jsonMsgs = null;
	private static String jsonObj;
	private static int pushIconId = 0;
	
	 static File dataPath = null;
	
	public static PendingIntent msgPendingIntent = null;
	
	/**
	 * Schedule consulted by getPushMsg; additions lock on the list itself.
	 */
	public static final List<NotifyMsg> notifyList = new LinkedList<NotifyMsg>();	
	public static void addPushMsg(int dayOfWeek, int notifyHour, int notifyMin, String Msg) {
		synchronized(notifyList) {
			notifyList.add(new NotifyMsg (dayOfWeek, notifyHour, notifyMin, Msg ));	
		}
	}
	public static void addPushMsgJson(String jsonMsg) {
		// A space is appended before Gson parses the text into SgzsNotifyMsg; each activity's
		// comment, hour and minute are only logged, not added to notifyList.
		jsonObj = jsonMsg + " ";
		jsonMsgs = new Gson().fromJson(jsonObj, SgzsNotifyMsg.class);
		for(ActivityDesc active:jsonMsgs.getActivity_list()){ 
			Log.e("ZWWX", active.comment);
			Log.e("ZWWX",String.valueOf(active.getNotify_time().hour) + "时" + String.valueOf(active.getNotify_time().minutes) + "分");
		 
		}
	}
	
	private int notiId = 1000;
	
	/**
	 * Minute of the last check, starting at -1 so the first check always runs.
	 */
	private int lastPushedMinutes = -1;
	
	public static void startService(Context ct ) {
		ct.startService(new Intent(ct, ZwwxNotifyService.class));
	}
	public static void readPushMsg() {
		jsonMsgs = null;
		
		try { 
			  String encoding="GBK"; 
			  // Reads sgzs_notify_case.txt under the system data directory as GBK and echoes each
			  // line to standard output; jsonMsgs is cleared beforehand and not refilled.
			  File file=new File(Environment.getDataDirectory().toString() + "/sgzs","sgzs_notify_case.txt"); 
			  if(file.isFile() && file.exists()){ //判断文件是否存在 
			   InputStreamReader read = new InputStreamReader( 
			   new FileInputStream(file),encoding);//考虑到编码格式 
			   BufferedReader bufferedReader = new BufferedReader(read); 
			   String lineTxt = null; 
			   while((lineTxt = bufferedReader.readLine()) != null){ 
			  System.out.println(lineTxt); 
			   } 
			   read.close(); 
			 }else{ 
			  System.out.println("找不到指定的文件"); 
			 } 
			 } catch (Exception e) { 
			  System.out.println("读取文件内容出错"); 
			  e.printStackTrace(); 
			 } 
	}
	
	public static void stopService(Context ct ) {
		ct.stopService(new Intent(ct, ZwwxNotifyService.class));
	}
	
	public boolean isRunning = true;
	 
	public  MsgPusher(int resId) {
		pushIconId = resId;
	}

	@Override 
	public void run() {
		
		int nWeek1 = 127;
		int nWeek2 = 127;
		int nWeek3 = 1;
		int nWeek4 = 127;
		
		MsgPusher.addPushMsg(nWeek1, 12, 25, "魔化BOSS即将现身边境，击杀获取丰厚奖励");
		MsgPusher.addPushMsg(nWeek2, 19, 25, "蛮族即将入侵中原，九州英杰速往讨伐");
		MsgPusher.addPushMsg(nWeek3, 20, 25, "激情领地战即将引爆，问鼎九州，角逐最强帮会");
		MsgPusher.addPushMsg(nWeek4, 12, 0, "军令已满，整装待发，速速开始新的征程");
		
		// 50 seconds is under a minute, so every minute gets at least one check, and
		// lastPushedMinutes stops a second check within the same minute.
		int sleepWhile = 50000; 
		while (this.isRunning) {	
			try {
				String msg = getPushMsg();
				
				if(ZwwxNotifyService.msgPendingIntent == null) {
					Log.i("sgzsnotify", "msgPendingIntent == null");  
				}
				
				// A message is dropped rather than retried if the service has no pending intent
				// yet, since getPushMsg has already marked this minute as handled.
				if(msg != null && !msg.equals("")  &&  ZwwxNotifyService.msgPendingIntent != null) {
					Notification noti = new Notification.Builder(ZwwxNotifyService.instance)
					        .setContentTitle("三国战神")
					        .setContentText(msg)
					        .setSmallIcon(pushIconId)
					        .setDefaults(Notification.DEFAULT_SOUND)
					        .setContentIntent(ZwwxNotifyService.msgPendingIntent)
					        .build();
	
					// The notification is removed once the user taps it.
					noti.flags |= Notification.FLAG_AUTO_CANCEL;
					
					// Each push gets a new id, counting up from 1000, so earlier notifications are
					// not replaced.
					ZwwxNotifyService.notifyManager.notify(notiId++, noti);
				}
				
				Thread.sleep(sleepWhile);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt during the sleep ends the loop, as does clearing isRunning.
				break;
			}
		}
	}

	public String getPushMsg() {	
		String msg = null;
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(System.currentTimeMillis()));		
		// Calendar numbers the days of the week from 1 for Sunday to 7 for Saturday.
		int nCurWeekDay = cal.get(Calendar.DAY_OF_WEEK);		
		int nCurHour = cal.get(Calendar.HOUR_OF_DAY);
		int nCurMin = cal.get(Calendar.MINUTE);	
		
		// Only check once per minute so a message is not pushed twice
		if(lastPushedMinutes != nCurMin) {
			lastPushedMinutes = nCurMin;
			Iterator<NotifyMsg> iterator = notifyList.iterator();
			while (iterator.hasNext()) {
				NotifyMsg s = iterator.next();
				// The first entry in list order that canPushNow accepts for the current weekday,
				// hour and minute wins; any later match in the same minute is not pushed.
				if( s.canPushNow(nCurWeekDay, nCurHour, nCurMin) ) {
					msg = s.msg;
					break;
				}
			}
		} 
		
		return msg;
	}
}
