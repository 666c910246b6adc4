/*
 * Maps a user object to a Friend with id, name and avatar URL as strings, null when absent; null
 * input gives null.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Friend;

import org.json.JSONObject;

/**
 * Builds a friend from a user object with "userid", "username" and "avatarurl".
 */
public class FriendFactory implements ModelFactory<Friend> {

	private static final String USERID_JSON_FIELD = "userid";
	private static final String USERNAME_JSON_FIELD = "username";
	private static final String AVATARURL_JSON_FIELD = "avatarurl";

	/**
	 * A stateless singleton shared by every caller of getFactory.
	 */
	private static FriendFactory factory = new FriendFactory();

	public static FriendFactory getFactory() {
		return factory;
	}

	@Override
	public Friend create(JSONObject jsonObject) {
		Friend result = null;
		if (jsonObject != null) {
			result = new Friend();
			// userid stays a string even when it is sent as a number.
			result.setUserid(jsonObject.optString(USERID_JSON_FIELD, null));
			result.setUsername(jsonObject.optString(USERNAME_JSON_FIELD, null));
			result.setAvatarurl(jsonObject.optString(AVATARURL_JSON_FIELD, null));
		}
		return result;
	}
}
