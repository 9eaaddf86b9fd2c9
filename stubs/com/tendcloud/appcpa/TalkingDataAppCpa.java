// Stand-in for the TalkingData App CPA tracking SDK: each call is only logged under the tag
// "TalkingData".
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

public class TalkingDataAppCpa {

	public static void init(Context context, String appId, String channel) {
		Log.i("TalkingData", "init " + appId + " " + channel);
	}

	public static void onRegister(String account) {
		Log.i("TalkingData", "onRegister " + account);
	}

	public static void onLogin(String account) {
		Log.i("TalkingData", "onLogin " + account);
	}
}
