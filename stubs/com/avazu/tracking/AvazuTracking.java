// Stand-in for the Avazu tracking SDK: the call is only logged under the tag "Avazu".
package com.avazu.tracking;

import android.content.Context;
import android.util.Log;

public class AvazuTracking {

	private static AvazuTracking instance;

	public static synchronized AvazuTracking getInstance(Context context) {
		if (instance == null) {
			instance = new AvazuTracking();
		}
		return instance;
	}

	public void reportAppDownloadGoal(String uniqueId, int goal) {
		Log.i("Avazu", "reportAppDownloadGoal " + uniqueId + " " + goal);
	}
}
