/*
 * Stores and reads string values in private SharedPreferences.
 */
package com.cmcm.game.center.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePreference保存键值对数据帮助类
 */
public class SPValueHandler {
	private static final String TAG = "SPValueHandler";
	//SP文件名
	public static final String FILE_NAME = "com.cmcm.game.center.sp_file";
	//UUID
	public static final String STATE="uuid";
	
	/**
	 * Always writes to FILE_NAME, and commit saves synchronously.
	 */
	public static void putString(Context context,String key , String value){
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		LogUtils.v(TAG, "putstring:key:"+key+"value:"+value);
		editor.commit();
	}
	
	/**
	 * Reads from the file name that is passed in, so use FILE_NAME to read back what putString
	 * stored. A missing key yields the text "null".
	 */
	public static String getString(Context context,String fileName,String key){
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		LogUtils.v(TAG,"getstring:"+sp.getString(key, "null"));
		return sp.getString(key, "null");
	}
}
