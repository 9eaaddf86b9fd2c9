/*
 * Reports whether external storage is mounted and gives the absolute path of its root directory.
 */
package com.cmcm.game.center.utils;

import android.os.Environment;

/**
 * SD卡帮助类
 */
public class SDHandler {

	public static boolean isSDAvaliable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSDRootDIR() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
