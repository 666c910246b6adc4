/*
 * Keeps the app's settings in one private SharedPreferences file. Booleans, longs and strings are
 * stored directly. Any Serializable is written with Java serialization, Base64-encoded without
 * line breaks and stored as a string, and getObjectPreference reverses those steps. Every write
 * uses commit, so the value has been written when the call returns.
 */
package com.ixvetec.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Reads and writes the app's preferences; objects are stored serialized, as Base64 text.
 */
public class SharedPreferencesHelper {

	private static final String TAG = SharedPreferencesHelper.class.getSimpleName();
	private static final String PREFS_NAME = "IXVETEC_APP_PREFERENCES";

	public static void setPreference(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void setPreference(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	public static void setPreference(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	/** Stores value serialized; null removes the key. */
	public static void setPreference(Context context, String key, Serializable value) {
		if (value == null) {
			getPreferences(context).edit().remove(key).commit();
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			// The stream is closed before toByteArray so that any buffered serialization data is
			// flushed into the bytes.
			out.close();
			// The object is stored through the String overload. A plain string saved under the
			// same key replaces it, and reading that key back as an object then falls back to
			// defaultValue.
			setPreference(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
		} catch (Exception e) {
			// A failure, e.g. a field inside value that cannot be serialized, is only logged, and
			// whatever was stored before under the key stays.
			Log.e(TAG, "Cannot store preference " + key, e);
		}
	}

	public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static long getLongPreference(Context context, String key, long defaultValue) {
		return getPreferences(context).getLong(key, defaultValue);
	}

	/** The object stored under key, or defaultValue if there is none or it cannot be read. */
	public static Object getObjectPreference(Context context, String key, Object defaultValue) {
		String text = getPreferences(context).getString(key, null);
		if (text == null) {
			return defaultValue;
		}
		try {
			// Reading mirrors the write: the Base64 text is turned back into bytes, then Java
			// deserialization rebuilds the object.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
			try {
				// The result is untyped, so callers cast it to the type they stored.
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// A stored class that has changed since it was written makes deserialization fail. The
			// default is returned here instead of an exception being thrown.
			Log.e(TAG, "Cannot read preference " + key, e);
			return defaultValue;
		}
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
