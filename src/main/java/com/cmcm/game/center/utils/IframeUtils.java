/*
 * Sizes an activity's window to a fraction of the screen. calculateSize reads the display metrics,
 * takes the shorter side as the width and the longer side as the height, and passes each to
 * getScaledSize. getScaledSize converts the size to dp to choose a factor between 0.85 and 1, then
 * applies that factor to the pixel size. The two results are clamped to the display's current
 * width and height and set as the window's layout.
 */
package com.cmcm.game.center.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class IframeUtils {
	private static final int MAX_PADDING_SCREEN_HEIGHT = 1280;
	private static final int MAX_PADDING_SCREEN_WIDTH = 800;
	private static final int NO_PADDING_SCREEN_WIDTH = 480;
	private static final int NO_PADDING_SCREEN_HEIGHT = 800;
	private static final double MIN_SCALE_FACTOR = 0.85;
	public static final String TAG = "IframeUtils";

	public static void calculateSize(Activity act) {
		int dialogWidth;
		int realWidth;
		int dialogHeight;
		int realHeight;
		

		WindowManager wm = (WindowManager) act
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);

		// Ordering the sides this way gives the same targets in portrait and landscape; only the
		// clamps below depend on orientation.
		realWidth = displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.widthPixels
				: displayMetrics.heightPixels;
		realHeight = displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.heightPixels
				: displayMetrics.widthPixels;

		Log.d(TAG, "当前展示屏幕宽:" + realWidth);
		Log.d(TAG, "当前展示屏幕高:" + realHeight);

		dialogWidth = getScaledSize(realWidth, displayMetrics.density,
				NO_PADDING_SCREEN_WIDTH, MAX_PADDING_SCREEN_WIDTH);
		// Keeps the window within the display's current width, which in landscape is the longer
		// side.
		dialogWidth = Math.min(dialogWidth, displayMetrics.widthPixels);
		dialogHeight = getScaledSize(realHeight, displayMetrics.density,
				NO_PADDING_SCREEN_HEIGHT, MAX_PADDING_SCREEN_HEIGHT);
		dialogHeight = Math.min(dialogHeight, displayMetrics.heightPixels);
		Log.d(TAG, "当前展示webview屏幕宽:" + dialogWidth);
		Log.d(TAG, "当前展示webview屏幕高:" + dialogHeight);

		// The activity must already have its window, since the size is applied to that window.
		act.getWindow().setLayout(dialogWidth, dialogHeight);
	}

	/**
	 * 按 DP 尺寸计算缩放后的像素大小: 不超过 fullScaleDp 或不小于 extendScaledDp 时按 0.85 的比例展示;
	 * 两者之间时比例在 0.85 到 1 之间, 越接近 fullScaleDp 比例越大
	 **/

	private static int getScaledSize(int size, float density,
			int fullScaleDp, int extendScaledDp) {
		int scaledSize =0;
		double paddingFactor = 0;
		int realSize = size;
		
		// The integer cast truncates the dp value, for example 1279 px at density 2 gives 639 dp.
		scaledSize= (int) (realSize/(density));
		LogUtils.v(TAG, "scaledSize:"+scaledSize);
		LogUtils.v(TAG, "density:"+density);
		LogUtils.v(TAG, "noPaddingSize:"+fullScaleDp);
		LogUtils.v(TAG, "maxPaddingSize:"+extendScaledDp);
		// 小于NO_PADDING_SCREEN 不需要计算
		if (scaledSize <= fullScaleDp) {
			paddingFactor = MIN_SCALE_FACTOR;
		} else if (scaledSize >= extendScaledDp) {
			paddingFactor = MIN_SCALE_FACTOR;
		} else {
			// 说明大于NO_PADDING_SCREEN， 也小雨MAX_PADDING_SCREEN
			paddingFactor = MIN_SCALE_FACTOR
					+ (double) (extendScaledDp - scaledSize)
					/ (extendScaledDp - fullScaleDp)
					* (1 - MIN_SCALE_FACTOR);
		}
		int result = (int) (realSize * (paddingFactor));
		return result;

	}

}
