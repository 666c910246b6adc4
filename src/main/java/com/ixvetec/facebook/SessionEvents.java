package com.ixvetec.facebook;

import android.util.Log;

/**
 * Marks the start and end of a Facebook sign-out in the log.
 */
public class SessionEvents {

	/**
	 * The log tag is the class's simple name, so renaming the class changes the tag.
	 */
	private static final String TAG = SessionEvents.class.getSimpleName();

	public static void onLogoutBegin() {
		Log.d(TAG, "Facebook logout started");
	}

	public static void onLogoutFinish() {
		Log.d(TAG, "Facebook logout finished");
	}
}
