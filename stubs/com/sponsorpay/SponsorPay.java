// Stand-in for the SponsorPay SDK: the call is only logged under the tag "SponsorPay".
package com.sponsorpay;

import android.app.Activity;
import android.util.Log;

public class SponsorPay {

	public static String start(String appId, String userId, String securityToken, Activity activity) {
		Log.i("SponsorPay", "start " + appId + " " + userId);
		return appId;
	}
}
