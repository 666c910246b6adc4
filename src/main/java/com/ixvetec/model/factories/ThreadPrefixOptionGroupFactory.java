/*
 * Builds a prefix option group from JSON: it copies the label and extra strings, then has
 * ThreadPrefixOptionGroupOptionFactory convert each option entry. A group without an options field
 * is returned as null.
 */
package com.ixvetec.model.factories;

import android.util.Log;

import com.ixvetec.model.beans.ThreadPrefixOptionGroup;

import org.json.JSONObject;

public class ThreadPrefixOptionGroupFactory implements ModelFactory<ThreadPrefixOptionGroup> {

	// general fields
	private static final String OPTGROUP_LABEL_JSON_FIELD = "optgroup_label";

	private static final String OPTGROUP_EXTRA_JSON_FIELD = "optgroup_extra";

	private static final String OPTGROUP_OPTIONS_JSON_FIELD = "optgroup_options";

	private static final String TAG = ThreadPrefixOptionGroupFactory.class.getSimpleName();

	private static ThreadPrefixOptionGroupFactory factory = new ThreadPrefixOptionGroupFactory();

	public static ThreadPrefixOptionGroupFactory getFactory() {
		return factory;
	}

	@Override
	public ThreadPrefixOptionGroup create(JSONObject jsonObject) {

		Log.d(TAG, "JSONObject for threadprefixoptions = " + jsonObject.toString());

		ThreadPrefixOptionGroup threadPrefixOptions = new ThreadPrefixOptionGroup();
		if (!jsonObject.isNull(OPTGROUP_LABEL_JSON_FIELD))
			threadPrefixOptions.setLabel(jsonObject.optString(OPTGROUP_LABEL_JSON_FIELD));

		if (!jsonObject.isNull(OPTGROUP_EXTRA_JSON_FIELD))
			threadPrefixOptions.setExtra(jsonObject.optString(OPTGROUP_EXTRA_JSON_FIELD));

		if (!jsonObject.isNull(OPTGROUP_OPTIONS_JSON_FIELD)) {
			// The raw value under "optgroup_options" is passed to JsonUtil together with the
			// option factory, which yields the list of options.
			threadPrefixOptions.setOptions(JsonUtil.optModelObjectList(jsonObject.opt(OPTGROUP_OPTIONS_JSON_FIELD), ThreadPrefixOptionGroupOptionFactory.getFactory()));
		} else {
			// A group without options is discarded even when it has a label, so callers must
			// handle null.
			threadPrefixOptions = null;
		}

		return threadPrefixOptions;
	}

}
