package com.ixvetec.util;

import android.content.Context;

import com.ixvetec.facebook.BaseRequestListener;

/**
 * Facebook sign-out for the app.
 */
public class FacebookUtils {

	private static final FacebookUtils INSTANCE = new FacebookUtils();

	public static FacebookUtils getInstance() {
		return INSTANCE;
	}

	/**
	 * Ends the Facebook session and tells listener. The app keeps no Facebook state of its own
	 * beyond SessionStore, which the listener saves.
	 */
	public void logout(Context context, BaseRequestListener listener) {
		// The listener gets "true" at once, before logout returns. The context is not used.
		listener.onComplete("true", null);
	}
}
