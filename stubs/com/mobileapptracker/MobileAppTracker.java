// Stand-in for the MobileAppTracker (MAT) SDK: each call is only logged under the tag "MAT".
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class MobileAppTracker {

	private static MobileAppTracker instance;

	public static synchronized void init(Context context, String advertiserId, String conversionKey) {
		instance = new MobileAppTracker();
		Log.i("MAT", "init " + advertiserId);
	}

	public static synchronized MobileAppTracker getInstance() {
		return instance;
	}

	public void setReferralSources(Activity activity) {
		Log.i("MAT", "setReferralSources");
	}

	public void measureSession() {
		Log.i("MAT", "measureSession");
	}
}
