/*
 * Maps a category object to a CmsCategory with its id and title as strings, null when absent; null
 * input gives null.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.CmsCategory;

import org.json.JSONObject;

/**
 * Creates CmsCategory objects from {"categoryid", "title"} objects.
 */
public class CmsCategoryFactory implements ModelFactory<CmsCategory> {

	private static final String CATEGORYID_JSON_FIELD = "categoryid";
	private static final String TITLE_JSON_FIELD = "title";

	private static CmsCategoryFactory factory = new CmsCategoryFactory();

	public static CmsCategoryFactory getFactory() {
		return factory;
	}

	@Override
	public CmsCategory create(JSONObject jsonObject) {
		CmsCategory category = null;
		if (jsonObject != null) {
			category = new CmsCategory();
			// The id is kept as a string even when the server sends a number, because optString
			// converts it.
			category.setCmsCategoryid(jsonObject.optString(CATEGORYID_JSON_FIELD, null));
			category.setTitle(jsonObject.optString(TITLE_JSON_FIELD, null));
		}
		return category;
	}
}
