/*
 * Stand-in for the ad service's remarketing reporter (an ad service, not rebuilt): it logs each
 * report instead of sending it.
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AdWordsRemarketingReporter {

	public static void reportWithConversionId(Context context, String conversionId, Map<String, Object> customParameters) {
		// Only logs; the library sends the report to the ad service.
		Log.i("AdWordsRemarketing", "report " + conversionId + " " + customParameters);
	}
}
