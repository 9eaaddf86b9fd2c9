// Stand-in for the Tapjoy SDK: the connect succeeds at once and is reported to the notifier; each
// call is logged under the tag "Tapjoy".
package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class TapjoyConnect {

	private static TapjoyConnect instance;

	public static synchronized void requestTapjoyConnect(Context context, String appId, String secretKey,
			Hashtable<String, Object> flags, TapjoyConnectNotifier notifier) {
		instance = new TapjoyConnect();
		Log.i("Tapjoy", "requestTapjoyConnect " + appId);
		notifier.connectSuccess();
	}

	public static synchronized TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void enableDisplayAdAutoRefresh(boolean enable) {
		Log.i("Tapjoy", "enableDisplayAdAutoRefresh " + enable);
	}

	public void appResume() {
		Log.i("Tapjoy", "appResume");
	}

	public void appPause() {
		Log.i("Tapjoy", "appPause");
	}
}
