/*
 * Writes verbose and info logs to Logcat and to LogSaver, each level only when its
 * APPConfig.LogConfig switch is on.
 */
package com.cmcm.game.center.utils;

import android.util.Log;

/**
 * 日志工具类，按APPConfig.LogConfig的开关输出并保存日志
 */
public class LogUtils {

	public static void v(String tag, String msg) {
		if (APPConfig.LogConfig.isVVisible) {
			Log.v(tag, msg);
			LogSaver.saveLog(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (APPConfig.LogConfig.isIVisible) {
			Log.i(tag, msg);
			LogSaver.saveLog(tag, msg);
		}
	}
}
