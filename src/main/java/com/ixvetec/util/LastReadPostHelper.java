package com.ixvetec.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, per thread, the page and the post the user last opened.
 */
public class LastReadPostHelper {

	private static final String PREFERENCES_NAME = "lastReadPosts";

	public static void setLastReadPost(Context context, String threadId, int page, String postId) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		// Keys are prefixed with the thread id, e.g. "123.page" and "123.postid". Another call for
		// the same thread replaces both values.
		editor.putInt(threadId + ".page", page);
		editor.putString(threadId + ".postid", postId);
		// apply() updates memory at once and writes to disk in the background.
		editor.apply();
	}
}
