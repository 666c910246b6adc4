package com.ixvetec.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The forum the app talks to: its URL and API key, as entered in Demo.
 */
public class NetworkConfig {

	private static final String PREFS_NAME = "IXVETEC_FORUM_CONFIG";
	private static final String KEY_FORUM_URL = "forumUrl";
	private static final String KEY_API_KEY = "apiKey";

	public static void setDemoForumInfo(Context context, String forumUrl, String apiKey) {
		// commit() writes to disk before returning, so both values are stored together before the
		// call ends.
		getPreferences(context).edit().putString(KEY_FORUM_URL, forumUrl).putString(KEY_API_KEY, apiKey).commit();
	}

	/**
	 * The forum URL without trailing slashes (the app appends "/api.php?..." and other paths), or
	 * "" when none is saved.
	 */
	public static String getSafeForumURL(Context context) {
		// Surrounding spaces and every trailing slash are removed. For example, "  host/forum//  "
		// becomes "host/forum". An empty saved value gives "".
		String url = getPreferences(context).getString(KEY_FORUM_URL, "").trim();
		while (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	/** The forum's API key, used to sign requests. */
	public static String getApiKey(Context context) {
		// Returns "" when no key has been saved.
		return getPreferences(context).getString(KEY_API_KEY, "");
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
