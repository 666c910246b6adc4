package com.ixvetec.model.factories;

import com.ixvetec.model.beans.PrivateShowPMResponse;

import org.json.JSONObject;

/**
 * Builds one private message from the whole reply: "response.HTML.pm" holds its id,
 * "response.HTML.postbit" its body in the post shape.
 */
public class PrivateShowPMResponseFactory implements ModelFactory<PrivateShowPMResponse> {

	private static final String RESPONSE_JSON_FIELD = "response";
	private static final String HTML_JSON_FIELD = "HTML";
	private static final String PM_JSON_FIELD = "pm";
	private static final String PMID_JSON_FIELD = "pmid";
	private static final String POSTBIT_JSON_FIELD = "postbit";

	private static PrivateShowPMResponseFactory factory = new PrivateShowPMResponseFactory();

	public static PrivateShowPMResponseFactory getFactory() {
		return factory;
	}

	@Override
	public PrivateShowPMResponse create(JSONObject jsonObject) {
		// Null input gives null. Without response.HTML, neither pmid nor body is set.
		PrivateShowPMResponse result = null;
		if (jsonObject != null) {
			result = new PrivateShowPMResponse();
			JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
			JSONObject html = response == null ? null : response.optJSONObject(HTML_JSON_FIELD);
			if (html != null) {
				JSONObject pm = html.optJSONObject(PM_JSON_FIELD);
				// Without a "pm" object, pmid is left unset while the body is still read.
				if (pm != null) {
					result.setPmid(pm.optInt(PMID_JSON_FIELD));
				}
				// A message without a postbit keeps a null body, which the screen shows as nothing.
				result.setBody(PostFactory.getFactory().create(html.optJSONObject(POSTBIT_JSON_FIELD)));
			}
		}
		return result;
	}
}
