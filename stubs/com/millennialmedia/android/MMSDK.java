// Stand-in for the Millennial Media ad SDK: each call is only logged under the tag "MMSDK".
package com.millennialmedia.android;

import android.content.Context;
import android.util.Log;

public class MMSDK {

	public static void initialize(Context context) {
		Log.i("MMSDK", "initialize");
	}

	public static void trackConversion(Context context, String goalId) {
		Log.i("MMSDK", "trackConversion " + goalId);
	}
}
