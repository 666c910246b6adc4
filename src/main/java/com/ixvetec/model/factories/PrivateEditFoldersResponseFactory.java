/*
 * Builds the edit-folders list from a whole server reply by walking response, then HTML, then the
 * editfolderbits items. Each item becomes a PrivateEditFoldersItem holding its folder id and
 * title. A null reply gives null. A reply missing either response or HTML gives an empty result
 * whose folder list is never set.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.PrivateEditFoldersItem;
import com.ixvetec.model.beans.PrivateEditFoldersResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Builds the folder list from the whole reply; folders sit in "response.HTML.editfolderbits" as
 * objects with "folderid" and "title".
 */
public class PrivateEditFoldersResponseFactory implements ModelFactory<PrivateEditFoldersResponse> {

	private static final String RESPONSE_JSON_FIELD = "response";
	private static final String HTML_JSON_FIELD = "HTML";
	private static final String EDITFOLDERBITS_JSON_FIELD = "editfolderbits";
	private static final String FOLDERID_JSON_FIELD = "folderid";
	private static final String TITLE_JSON_FIELD = "title";

	private static PrivateEditFoldersResponseFactory factory = new PrivateEditFoldersResponseFactory();

	public static PrivateEditFoldersResponseFactory getFactory() {
		return factory;
	}

	@Override
	public PrivateEditFoldersResponse create(JSONObject jsonObject) {
		PrivateEditFoldersResponse result = null;
		if (jsonObject != null) {
			result = new PrivateEditFoldersResponse();
			JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
			// Checking response first lets a reply without it fall through to html == null instead
			// of throwing.
			JSONObject html = response == null ? null : response.optJSONObject(HTML_JSON_FIELD);
			if (html != null) {
				List<PrivateEditFoldersItem> folders = new ArrayList<PrivateEditFoldersItem>();
				for (JSONObject folder : JsonUtil.optJSONArray(html.opt(EDITFOLDERBITS_JSON_FIELD))) {
					PrivateEditFoldersItem item = new PrivateEditFoldersItem();
					// A missing or non-numeric folderid becomes 0, and a missing title becomes an
					// empty string.
					item.setFolderid(folder.optInt(FOLDERID_JSON_FIELD));
					item.setFoldername(folder.optString(TITLE_JSON_FIELD));
					folders.add(item);
				}
				result.setEditfoldersitem(folders);
			}
		}
		return result;
	}
}
