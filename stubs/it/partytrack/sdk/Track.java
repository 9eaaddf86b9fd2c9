// Stand-in for the PartyTrack SDK: each call is only logged under the tag "PartyTrack".
package it.partytrack.sdk;

import android.content.Context;
import android.util.Log;

public class Track {

	public static void setDebugMode(boolean debug) {
		Log.i("PartyTrack", "setDebugMode " + debug);
	}

	public static void start(Context context, int appId, String appKey) {
		Log.i("PartyTrack", "start " + appId);
	}
}
