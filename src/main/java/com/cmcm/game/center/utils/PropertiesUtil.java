/*
 * Holds one shared static Properties object that init fills from an app asset and get returns.
 */
package com.cmcm.game.center.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Properties类
 */
public class PropertiesUtil {
	private static final String TAG = "PropertiesUtil";

	private static Properties pro = new Properties();

	public static Properties get() {
		// Before init succeeds, this returns an empty Properties object, so lookups give null.
		return pro;
	}

	public static void init(Context context) {
		InputStream is = null;
		String propertyFileName = "cmcmconfig.properties";
		try {
			is = context.getAssets().open(propertyFileName);
			// Repeated calls load into the same object, so existing keys are overwritten. An
			// IOException, such as a missing asset, leaves the earlier contents as they were.
			pro.load(is);
		} catch (IOException e) {

			LogUtils.v(TAG, e.getMessage()+"初始化失败");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					LogUtils.v(TAG, e.getMessage());
				}
			}
		}
	}
}
