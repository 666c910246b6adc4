/*
 * Builds a ProfileField from an object's title and value through a shared factory instance; a null
 * object gives null.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ProfileField;

import org.json.JSONObject;

/**
 * Builds a profile field from an object with "title" and "value".
 */
public class ProfileFieldFactory implements ModelFactory<ProfileField> {

	private static final String TITLE_JSON_FIELD = "title";
	private static final String VALUE_JSON_FIELD = "value";

	private static ProfileFieldFactory factory = new ProfileFieldFactory();

	public static ProfileFieldFactory getFactory() {
		return factory;
	}

	@Override
	public ProfileField create(JSONObject jsonObject) {
		ProfileField result = null;
		if (jsonObject != null) {
			// Either field left out of the object reaches the constructor as null rather than as
			// an empty string.
			result = new ProfileField(jsonObject.optString(TITLE_JSON_FIELD, null),
					jsonObject.optString(VALUE_JSON_FIELD, null));
		}
		return result;
	}
}
