/*
 * Appends a message line to a log file on external storage. The path combines the storage root,
 * DIR_LOG, the current date from format5 and the tag as the file name. The call returns silently
 * when storage is unavailable, and any failure is only logged.
 */
package com.cmcm.game.center.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Log保存文件帮助类
 * 需要外部存储读写权限
 */
class LogSaver {
	private static final String TAG = "LogSaver";

	/**
	 * 保存Log到文件 格式: (SD根目录)/.DIR_LOG/(date)/tag - msg
	 */
	public static void saveLog(String tag, String msg) {
		if(!SDHandler.isSDAvaliable()){
			return;
		}
		PrintWriter pw = null;
		try {
			String date = TimeFormatter.format5(System.currentTimeMillis());
			String dirPath = SDHandler.getSDRootDIR()+TestContantsHolder.DIR_LOG+date+"/";
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File logFile = new File(dir, tag);
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			// The true flag opens the file in append mode, so each call adds one line to that
			// day's file for the tag.
			pw = new PrintWriter(new FileOutputStream(logFile, true));
			
			pw.println(msg);
			pw.flush();
			
		} catch (Exception e) {
			LogUtils.v(TAG, e.getMessage());
		} finally{
			if(pw!=null){
				pw.close();
				pw = null;
			}
		}

	}
}
