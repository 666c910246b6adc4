/*
 * Builds ProfileCategory beans for a user profile in three ways. create reads a category's title
 * and its field list, with the fields parsed by ProfileFieldFactory. createStatisticsCategory
 * picks album and picture counts out of an html block. createIMCategory turns every key of an
 * object into a field. Each returns null for null input and otherwise a category, possibly one
 * with no fields.
 */
package com.ixvetec.model.factories;

import android.util.Log;

import com.ixvetec.model.beans.ProfileCategory;
import com.ixvetec.model.beans.ProfileField;

import java.util.Iterator;

import org.json.JSONObject;

public class ProfileCategoryFactory implements ModelFactory<ProfileCategory> {

	private static final String TAG = ProfileCategoryFactory.class.getSimpleName();
	
	private static final String BLOCK_DATA_JSON_FIELD = "block_data";
	private static final String CATEGORY_JSON_FIELD = "category";
	private static final String FIELDS_JSON_FIELD = "fields";
	private static final String TITLE_JSON_FIELD = "title";
	private static final String HTML_JSON_FIELD = "html";
	private static final String ALBUMCOUNT_JSON_FIELD = "albumcount";
	private static final String PICTURECOUNT_JSON_FIELD = "picturecount";

	private static final String STATISTICS_CATEGORY_NAME = "Statistics";
	private static final String IM_CATEGORY_NAME = "IM";
	private static final String ALBUMS_PROFILE_FIELD_NAME = "Albums";
	private static final String PICTURES_PROFILE_FIELD_NAME = "Pictures";

	/**
	 * Shared instance from getFactory; none of the methods keep state.
	 */
	private static ProfileCategoryFactory factory = new ProfileCategoryFactory();

	public static ProfileCategoryFactory getFactory() {
		return factory;
	}

	@Override
	public ProfileCategory create(JSONObject sourceJsonObject) {
		ProfileCategory result = null;

		if (sourceJsonObject != null) {
			result = new ProfileCategory();

			// Fields and title sit under a category object; without one, the category comes back
			// empty.
			if (!sourceJsonObject.isNull(CATEGORY_JSON_FIELD)) {
				JSONObject objCategory = sourceJsonObject.optJSONObject(CATEGORY_JSON_FIELD);
				if (objCategory != null) {

					if (!objCategory.isNull(FIELDS_JSON_FIELD)) {
						result.setFields(JsonUtil.optModelObjectList(objCategory.opt(FIELDS_JSON_FIELD),
								ProfileFieldFactory.getFactory()));
					}

					if (!objCategory.isNull(TITLE_JSON_FIELD)) {
						result.setTitle(objCategory.optString(TITLE_JSON_FIELD));
					}
				}
			}
		}

		return result;
	}

	public ProfileCategory createStatisticsCategory(JSONObject sourceJsonObject) {
		// Logs the whole source object at debug level, so the full JSON text goes to the log on
		// every call.
		Log.d(TAG, "createStatisticsCategory category:" + sourceJsonObject);
		ProfileCategory result = null;
		if (sourceJsonObject != null) {
			result = new ProfileCategory(STATISTICS_CATEGORY_NAME);

			if (!sourceJsonObject.isNull(HTML_JSON_FIELD)) {
				JSONObject objHTML = sourceJsonObject.optJSONObject(HTML_JSON_FIELD);
				if (objHTML != null) {
					// Counts are read from html.block_data, and a missing or non-object level at
					// any depth leaves the category with no fields. Albums is added before
					// Pictures, each holding the raw string; an albumcount of 3 becomes the field
					// Albums with value "3".
					if (!objHTML.isNull(BLOCK_DATA_JSON_FIELD)) {
						JSONObject objBlockData = objHTML.optJSONObject(BLOCK_DATA_JSON_FIELD);
						if (objBlockData != null) {
							if (!objBlockData.isNull(ALBUMCOUNT_JSON_FIELD)) {
								result.addField(new ProfileField(ALBUMS_PROFILE_FIELD_NAME, objBlockData
										.optString(ALBUMCOUNT_JSON_FIELD)));
							}

							if (!objBlockData.isNull(PICTURECOUNT_JSON_FIELD)) {
								result.addField(new ProfileField(PICTURES_PROFILE_FIELD_NAME, objBlockData
										.optString(PICTURECOUNT_JSON_FIELD)));
							}
						}
					}
				}
			}

		}

		return result;
	}

	@SuppressWarnings("unchecked")
	public ProfileCategory createIMCategory(JSONObject sourceJsonObject) {
		ProfileCategory result = null;
		if (sourceJsonObject != null) {
			result = new ProfileCategory(IM_CATEGORY_NAME);
			// Every key becomes a field named after the key, with its value as text. Nested
			// objects or arrays become their JSON text through optString, and an empty object
			// gives a category with no fields.
			Iterator<String> iter = sourceJsonObject.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				result.addField(new ProfileField(key, sourceJsonObject.optString(key)));
			}
		}

		return result;
	}
}
