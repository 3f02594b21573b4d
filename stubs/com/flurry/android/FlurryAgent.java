// Stand-in for the Flurry analytics SDK's FlurryAgent (the SDK is served by no registry here):
// each call is written to android.util.Log and nothing is sent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class FlurryAgent {

	private static final String TAG = "FlurryAgent";
	private static String mPhoneId;

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession " + apiKey);
	}

	/** An id of this install, made on first use. */
	public static synchronized String getPhoneId() {
		if (mPhoneId == null)
			mPhoneId = UUID.randomUUID().toString();
		Log.i(TAG, "getPhoneId " + mPhoneId);
		return mPhoneId;
	}

	public static void logEvent(String eventId) {
		Log.i(TAG, "logEvent " + eventId);
	}

	public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
		Log.i(TAG, "logEvent " + eventId + " " + parameters + " timed=" + timed);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession");
	}
}
