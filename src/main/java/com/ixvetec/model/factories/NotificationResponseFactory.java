/*
 * Turns a notifications reply into a NotificationResponse with one NotificationBit for each bit
 * under response.notificationbits.notificationbit. create only walks the nesting and collects the
 * bits, while createBit copies each field, reading ids and texts as strings, times as raw longs,
 * and flags and counts as ints. A bit's users are built as Friends. Null input gives null; a reply
 * lacking either wrapper gives a response whose bit list is never set.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.NotificationBit;
import com.ixvetec.model.beans.NotificationResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Builds a page of notification bits from the whole reply; the bits sit in
 * "response.notificationbits.notificationbit".
 */
public class NotificationResponseFactory implements ModelFactory<NotificationResponse> {

	private static final String RESPONSE_JSON_FIELD = "response";
	private static final String NOTIFICATIONBITS_JSON_FIELD = "notificationbits";
	private static final String NOTIFICATIONBIT_JSON_FIELD = "notificationbit";
	private static final String NOTIFICATIONID_JSON_FIELD = "notificationid";
	private static final String DISMISSID_JSON_FIELD = "dismissid";
	private static final String THREADID_JSON_FIELD = "threadid";
	private static final String THREADTITLE_JSON_FIELD = "threadtitle";
	private static final String FORUMID_JSON_FIELD = "forumid";
	private static final String FORUMTITLE_JSON_FIELD = "forumtitle";
	private static final String POSTID_JSON_FIELD = "postid";
	private static final String COMMENTID_JSON_FIELD = "commentid";
	private static final String REPORTNODEID_JSON_FIELD = "reportnodeid";
	private static final String REASON_JSON_FIELD = "reason";
	private static final String PREVIEW_JSON_FIELD = "preview";
	private static final String TIME_JSON_FIELD = "time";
	private static final String POSTTIME_JSON_FIELD = "posttime";
	private static final String CLOSED_JSON_FIELD = "closed";
	private static final String VMUSER_JSON_FIELD = "vm_user";
	private static final String USERS_JSON_FIELD = "users";
	private static final String OTHERUSERSCOUNT_JSON_FIELD = "otheruserscount";

	private static NotificationResponseFactory factory = new NotificationResponseFactory();

	public static NotificationResponseFactory getFactory() {
		return factory;
	}

	@Override
	public NotificationResponse create(JSONObject jsonObject) {
		NotificationResponse result = null;
		if (jsonObject != null) {
			result = new NotificationResponse();
			// Unlike the sibling factories, a reply without "response" still gives an empty
			// NotificationResponse rather than null.
			JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
			JSONObject bits = response == null ? null : response.optJSONObject(NOTIFICATIONBITS_JSON_FIELD);
			if (bits != null) {
				List<NotificationBit> list = new ArrayList<NotificationBit>();
				// notificationbit may be one object or an array; both give a list, and every
				// object entry becomes a bit.
				for (JSONObject bit : JsonUtil.optJSONArray(bits.opt(NOTIFICATIONBIT_JSON_FIELD))) {
					list.add(createBit(bit));
				}
				result.setNotificationBits(list);
			}
		}
		return result;
	}

	/**
	 * Missing ids are read as "" rather than null, because the list screen compares them with
	 * equals.
	 */
	private NotificationBit createBit(JSONObject bit) {
		NotificationBit result = new NotificationBit();
		result.setNotificationId(bit.optString(NOTIFICATIONID_JSON_FIELD));
		result.setDismissId(bit.optString(DISMISSID_JSON_FIELD));
		result.setThreadId(bit.optString(THREADID_JSON_FIELD));
		result.setThreadTitle(bit.optString(THREADTITLE_JSON_FIELD));
		result.setForumId(bit.optString(FORUMID_JSON_FIELD));
		result.setForumTitle(bit.optString(FORUMTITLE_JSON_FIELD));
		result.setPostId(bit.optString(POSTID_JSON_FIELD));
		result.setCommentId(bit.optString(COMMENTID_JSON_FIELD));
		// The report node id falls back to "0" instead of "", so an absent one reads as a zero id.
		result.setReportNodeId(bit.optString(REPORTNODEID_JSON_FIELD, "0"));
		result.setReason(bit.optString(REASON_JSON_FIELD));
		result.setPreview(bit.optString(PREVIEW_JSON_FIELD));
		// Times are kept as raw longs, 0 when absent, and are not converted to dates here.
		result.setNotitificationTime(bit.optLong(TIME_JSON_FIELD));
		result.setPostTime(bit.optLong(POSTTIME_JSON_FIELD));
		// closed and vm_user are ints and read as 0 when absent.
		result.setClosed(bit.optInt(CLOSED_JSON_FIELD));
		result.setVmUser(bit.optInt(VMUSER_JSON_FIELD));
		// users may be one object or an array, and each becomes a Friend with id, name and avatar.
		result.setUsers(JsonUtil.optModelObjectList(bit.opt(USERS_JSON_FIELD), FriendFactory.getFactory()));
		result.setOtherUsersCount(bit.optInt(OTHERUSERSCOUNT_JSON_FIELD));
		return result;
	}
}
