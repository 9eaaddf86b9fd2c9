// Stand-in for InMobi's analytics SDK: the call is only logged under the tag "InMobi".
package com.inmobi.analytics;

import android.util.Log;

public class InMobiAnalytics {

	public static void startSessionManually() {
		Log.i("InMobi", "startSessionManually");
	}
}
