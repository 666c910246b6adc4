/*
 * Turns one JSON option entry of a thread prefix group into a ThreadPrefixOptionGroupOption by
 * copying its class, value and title strings and deriving a selected flag. It is called per entry
 * through the group factory and never returns null.
 */
package com.ixvetec.model.factories;

import android.util.Log;

import com.ixvetec.model.beans.ThreadPrefixOptionGroupOption;

import org.json.JSONObject;

public class ThreadPrefixOptionGroupOptionFactory implements ModelFactory<ThreadPrefixOptionGroupOption> {

	// general fields
	private static final String OPTIONSELECTED_JSON_FIELD = "optionselected";

	private static final String OPTIONCLASS_JSON_FIELD = "optionclass";

	private static final String OPTIONVALUE_JSON_FIELD = "optionvalue";

	private static final String OPTIONTITLE_JSON_FIELD = "optiontitle";

	private static final String SELECTED_JSON_VALUE = "selected";

	private static final String TAG = ThreadPrefixOptionGroupOptionFactory.class.getSimpleName();

	private static ThreadPrefixOptionGroupOptionFactory factory = new ThreadPrefixOptionGroupOptionFactory();

	public static ThreadPrefixOptionGroupOptionFactory getFactory() {
		return factory;
	}

	@Override
	public ThreadPrefixOptionGroupOption create(JSONObject jsonObject) {

		Log.d(TAG, "JSONObject for threadprefixoptiongroupoption = " + jsonObject.toString());

		ThreadPrefixOptionGroupOption threadPrefixOptions = new ThreadPrefixOptionGroupOption();
		// Selected is true only for the exact string "selected", so "optionselected": "selected"
		// gives true, while "" or "yes" give false. An absent key leaves the bean's default.
		if (!jsonObject.isNull(OPTIONSELECTED_JSON_FIELD))
			threadPrefixOptions.setSelected(jsonObject.optString(OPTIONSELECTED_JSON_FIELD).equals(SELECTED_JSON_VALUE));

		if (!jsonObject.isNull(OPTIONCLASS_JSON_FIELD))
			threadPrefixOptions.setOptionclass(jsonObject.optString(OPTIONCLASS_JSON_FIELD));

		if (!jsonObject.isNull(OPTIONVALUE_JSON_FIELD))
			threadPrefixOptions.setValue(jsonObject.optString(OPTIONVALUE_JSON_FIELD));

		if (!jsonObject.isNull(OPTIONTITLE_JSON_FIELD))
			threadPrefixOptions.setTitle(jsonObject.optString(OPTIONTITLE_JSON_FIELD));

		// Unlike the group factory, this always returns a bean, even when every key is missing.
		return threadPrefixOptions;
	}

}
