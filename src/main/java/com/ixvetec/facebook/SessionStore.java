/*
 * Writes the session's access token and expiry time into a private preferences file named
 * "facebook-session", under the two keys below; a second save overwrites both values.
 */
package com.ixvetec.facebook;

import android.content.Context;

import com.facebook.android.Facebook;

/**
 * Keeps the Facebook session (access token and expiry) in the app's preferences.
 */
public class SessionStore {

	private static final String PREFS_NAME = "facebook-session";
	private static final String KEY_TOKEN = "access_token";
	private static final String KEY_EXPIRES = "expires_in";

	public static boolean save(Facebook session, Context context) {
		// commit() writes synchronously and returns whether the write succeeded, and save hands
		// that result straight back to its caller.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_TOKEN, session.getAccessToken())
				.putLong(KEY_EXPIRES, session.getAccessExpires())
				.commit();
	}
}
