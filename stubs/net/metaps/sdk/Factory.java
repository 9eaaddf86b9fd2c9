// Stand-in for the Metaps SDK: initialize is only logged under the tag "Metaps".
package net.metaps.sdk;

import android.app.Activity;
import android.util.Log;

public class Factory {

	public static void initialize(Activity activity, Receiver receiver, String appId, int mode) throws Exception {
		Log.i("Metaps", "initialize " + appId + " " + mode);
	}
}
