package com.ixvetec.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * String helpers.
 */
public class StringUtils {

	private static final String TAG = StringUtils.class.getSimpleName();

	/** True for null or "". */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** The text of an asset file, or "" if it cannot be read. */
	public static String getAssetAsString(Context context, String assetName) {
		try {
			InputStream in = context.getAssets().open(assetName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Bytes are collected whole and decoded as UTF-8 only at the end, so a character split
			// across two 4096-byte reads still decodes correctly.
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "Cannot read asset " + assetName, e);
			// Callers cannot tell an unreadable asset from an empty one.
			return "";
		}
	}
}
