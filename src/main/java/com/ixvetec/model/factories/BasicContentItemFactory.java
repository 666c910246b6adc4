/*
 * Maps one content item object to a BasicContentItem, filling in id, numeric type, title, new
 * flag, reply count, author and date. An absent title or username becomes an empty string, while
 * absent ids and avatar URLs become null.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.BasicContentItem;

import org.json.JSONObject;

/**
 * Builds one entry of the activity stream, subscriptions or global search results.
 */
public class BasicContentItemFactory implements ModelFactory<BasicContentItem> {

	private static final String ID_JSON_FIELD = "id";
	private static final String TYPE_JSON_FIELD = "type";
	private static final String TITLE_JSON_FIELD = "title";
	private static final String ISNEW_JSON_FIELD = "isnew";
	private static final String REPLYCOUNT_JSON_FIELD = "replycount";
	private static final String USERID_JSON_FIELD = "userid";
	private static final String USERNAME_JSON_FIELD = "username";
	private static final String AVATARURL_JSON_FIELD = "avatarurl";
	private static final String DATELINE_JSON_FIELD = "dateline";

	private static BasicContentItemFactory factory = new BasicContentItemFactory();

	public static BasicContentItemFactory getFactory() {
		return factory;
	}

	@Override
	public BasicContentItem create(JSONObject jsonObject) {
		// jsonObject must not be null, because it is read without a check.
		BasicContentItem item = new BasicContentItem();
		item.setId(jsonObject.optString(ID_JSON_FIELD, null));
		// type and replycount read as 0 when absent.
		item.setType(jsonObject.optInt(TYPE_JSON_FIELD));
		item.setTitle(jsonObject.optString(TITLE_JSON_FIELD, ""));
		// isnew may arrive as 1/0 or true/false; it reads as false when absent.
		item.setNew(JsonUtil.optBoolean(jsonObject, ISNEW_JSON_FIELD));
		item.setReplycount(jsonObject.optInt(REPLYCOUNT_JSON_FIELD));
		item.setUserid(jsonObject.optString(USERID_JSON_FIELD, null));
		item.setUsername(jsonObject.optString(USERNAME_JSON_FIELD, ""));
		item.setAvatarurl(jsonObject.optString(AVATARURL_JSON_FIELD, null));
		// The date is set only when dateline is present and not JSON null, so an item without one
		// is left untouched instead of getting the Unix epoch.
		if (!jsonObject.isNull(DATELINE_JSON_FIELD))
			item.setDate(JsonUtil.optDate(jsonObject.optLong(DATELINE_JSON_FIELD)));
		return item;
	}

}
