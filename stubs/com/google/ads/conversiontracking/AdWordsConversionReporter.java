// Stand-in for Google's AdWords conversion tracking SDK: each report is only logged under the tag
// "AdWords".
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {

	public static void reportWithConversionId(Context context, String conversionId, String label,
			String value, boolean repeatable) {
		Log.i("AdWords", "reportWithConversionId " + conversionId + " " + label + " " + value);
	}
}
