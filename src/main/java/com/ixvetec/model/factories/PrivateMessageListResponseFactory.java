/*
 * Turns a whole folder reply into a PrivateMessageListResponse by walking response, HTML and its
 * messagelistbits. It keeps one Message for each bit that carries a "pm" object, with its id,
 * title, sender name and an unread flag. A null reply gives null. A reply without response or HTML
 * gives a result whose message list is never set.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.PrivateMessageListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Builds a folder page from the whole reply: "response.HTML" holds the folder and its
 * "messagelistbits", each with a "pm" object.
 */
public class PrivateMessageListResponseFactory implements ModelFactory<PrivateMessageListResponse> {

	private static final String RESPONSE_JSON_FIELD = "response";
	private static final String HTML_JSON_FIELD = "HTML";
	private static final String MESSAGELISTBITS_JSON_FIELD = "messagelistbits";
	private static final String PM_JSON_FIELD = "pm";
	private static final String PMID_JSON_FIELD = "pmid";
	private static final String TITLE_JSON_FIELD = "title";
	private static final String USERNAME_JSON_FIELD = "username";
	private static final String STATUSICON_JSON_FIELD = "statusicon";
	/**
	 * Status icon value that marks a message unread; any other value, including a missing one,
	 * means read.
	 */
	private static final String STATUS_NEW = "new";

	private static PrivateMessageListResponseFactory factory = new PrivateMessageListResponseFactory();

	public static PrivateMessageListResponseFactory getFactory() {
		return factory;
	}

	@Override
	public PrivateMessageListResponse create(JSONObject jsonObject) {
		PrivateMessageListResponse result = null;
		if (jsonObject != null) {
			result = new PrivateMessageListResponse();
			JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
			JSONObject html = response == null ? null : response.optJSONObject(HTML_JSON_FIELD);
			if (html != null) {
				List<PrivateMessageListResponse.Message> messages = new ArrayList<PrivateMessageListResponse.Message>();
				for (JSONObject bit : JsonUtil.optJSONArray(html.opt(MESSAGELISTBITS_JSON_FIELD))) {
					JSONObject pm = bit.optJSONObject(PM_JSON_FIELD);
					// Bits without a pm object are skipped, so the list can be shorter than
					// messagelistbits.
					if (pm != null) {
						PrivateMessageListResponse.Message message = new PrivateMessageListResponse.Message();
						message.setPmid(pm.optInt(PMID_JSON_FIELD));
						// Title and username stay null when absent, unlike optString without a
						// default, which would give "".
						message.setTitle(pm.optString(TITLE_JSON_FIELD, null));
						message.setUsername(pm.optString(USERNAME_JSON_FIELD, null));
						message.setUnread(STATUS_NEW.equals(pm.optString(STATUSICON_JSON_FIELD)));
						messages.add(message);
					}
				}
				result.setMessages(messages);
			}
		}
		return result;
	}
}
