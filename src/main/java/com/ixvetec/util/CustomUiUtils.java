package com.ixvetec.util;

import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies the app's fonts to text views. A font is read once from the assets; when the asset is
 * missing the system font is used with the same style.
 */
public class CustomUiUtils {

	private static final String TAG = CustomUiUtils.class.getSimpleName();
	private static final String HELVETICA_NEUE_FONT = "HelveticaNeue.ttf";

	/**
	 * This is one cache for the whole process, guarded by locking on the map itself. A null value
	 * records an asset that failed to load.
	 */
	private static final Map<String, Typeface> fonts = new HashMap<String, Typeface>();

	public static void setFont(TextView view, String fontAssetName, int style) {
		Typeface typeface;
		synchronized (fonts) {
			// This uses containsKey rather than a null check, so a font that failed once (stored
			// as null) is not read from the assets again.
			if (!fonts.containsKey(fontAssetName)) {
				Typeface loaded = null;
				try {
					loaded = Typeface.createFromAsset(view.getContext().getAssets(), fontAssetName);
				} catch (RuntimeException e) {
					Log.d(TAG, "font " + fontAssetName + " not in the assets, using the system font");
				}
				fonts.put(fontAssetName, loaded);
			}
			typeface = fonts.get(fontAssetName);
		}
		// A null typeface here makes the view use the system font with the given style.
		view.setTypeface(typeface, style);
	}

	public static void setHelveticaNeueFont(TextView view) {
		setFont(view, HELVETICA_NEUE_FONT, Typeface.NORMAL);
	}
}
