/*
 * Builds a VisitorMessage from a record whose data sits inside a nested "message" object, which
 * itself holds the message text under the same "message" key. A null record gives null, and a
 * missing or non-object wrapper gives an empty bean.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.VisitorMessage;

import org.json.JSONObject;

public class VisitorMessageFactory implements ModelFactory<VisitorMessage> {

	// general fields
	private static final String AVATARURL_JSON_FIELD = "avatarurl";

	private static final String DATE_JSON_FIELD = "time";

	private static final String MESSAGE_JSON_FIELD = "message";

	private static final String USERID_JSON_FIELD = "userid";

	private static final String USERNAME_JSON_FIELD = "username";

	private static final String VMID_JSON_FIELD = "vmid";

	private static VisitorMessageFactory factory = new VisitorMessageFactory();

	public static VisitorMessageFactory getFactory() {
		return factory;
	}

	@Override
	public VisitorMessage create(JSONObject jsonObject) {
		VisitorMessage visitorMessage = null;

		if (jsonObject != null) {
			visitorMessage = new VisitorMessage();

			// The outer "message" is the wrapper object, and the inner key of the same name holds
			// the text.
			if (!jsonObject.isNull(MESSAGE_JSON_FIELD)) {
				JSONObject messageJSONObject = jsonObject.optJSONObject(MESSAGE_JSON_FIELD);

				// A "message" value that is a plain string rather than an object leaves the bean
				// empty instead of failing.
				if (messageJSONObject != null) {
					if (!messageJSONObject.isNull(AVATARURL_JSON_FIELD))
						visitorMessage.setAvatarurl(messageJSONObject.optString(AVATARURL_JSON_FIELD));

					if (!messageJSONObject.isNull(MESSAGE_JSON_FIELD))
						visitorMessage.setMessage(messageJSONObject.optString(MESSAGE_JSON_FIELD));

					// The "time" value is read as a long and converted by JsonUtil.optDate. A
					// value that is not numeric reaches optDate as 0, because optLong falls back
					// to 0.
					if (!messageJSONObject.isNull(DATE_JSON_FIELD))
						visitorMessage.setDate(JsonUtil.optDate(messageJSONObject.optLong(DATE_JSON_FIELD)));

					if (!messageJSONObject.isNull(USERID_JSON_FIELD))
						visitorMessage.setUserid(messageJSONObject.optString(USERID_JSON_FIELD));

					if (!messageJSONObject.isNull(USERNAME_JSON_FIELD))
						visitorMessage.setUsername(messageJSONObject.optString(USERNAME_JSON_FIELD));

					if (!messageJSONObject.isNull(VMID_JSON_FIELD))
						visitorMessage.setVmid(messageJSONObject.optString(VMID_JSON_FIELD));
				}
			}
		}

		// The result is non-null for any non-null input, so an empty bean does not mean the record
		// was valid.
		return visitorMessage;
	}

}
