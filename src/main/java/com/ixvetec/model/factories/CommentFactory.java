/*
 * Maps one comment object to a Comment, filling in ids, author, avatar, plain and BBCode text,
 * date and the viewer's permissions. Null input gives null, and absent text fields give null. The
 * permission keys come from Permission constants.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.beans.Permission;

import org.json.JSONObject;

/**
 * Creates Comment objects (article and blog comments) from JSONObjects; dateline is in seconds and
 * "permissions" holds canedit, canremove (1 or 0) and can_flag.
 */
public class CommentFactory implements ModelFactory<Comment> {

	private static final String COMMENTID_JSON_FIELD = "commentid";
	private static final String USERID_JSON_FIELD = "userid";
	private static final String USERNAME_JSON_FIELD = "username";
	private static final String AVATARURL_JSON_FIELD = "avatarurl";
	private static final String MESSAGE_PLAIN_JSON_FIELD = "message_plain";
	private static final String MESSAGE_BBCODE_JSON_FIELD = "message_bbcode";
	private static final String DATELINE_JSON_FIELD = "dateline";

	private static CommentFactory factory = new CommentFactory();

	public static CommentFactory getFactory() {
		return factory;
	}

	@Override
	public Comment create(JSONObject jsonObject) {
		Comment comment = null;
		if (jsonObject != null) {
			comment = new Comment();
			comment.setCommentId(jsonObject.optString(COMMENTID_JSON_FIELD, null));
			comment.setUserid(jsonObject.optString(USERID_JSON_FIELD, null));
			comment.setUsername(jsonObject.optString(USERNAME_JSON_FIELD, null));
			comment.setAvatarurl(jsonObject.optString(AVATARURL_JSON_FIELD, null));
			comment.setMessage_plain(jsonObject.optString(MESSAGE_PLAIN_JSON_FIELD, null));
			comment.setMessage_bbcode(jsonObject.optString(MESSAGE_BBCODE_JSON_FIELD, null));
			// The date is set only when dateline is present and not JSON null, so a missing one
			// does not become the Unix epoch.
			if (!jsonObject.isNull(DATELINE_JSON_FIELD)) {
				comment.setDate(JsonUtil.optDate(jsonObject.optLong(DATELINE_JSON_FIELD)));
			}
			// Without a permissions object, all three permissions stay at the Comment's defaults.
			JSONObject permissions = jsonObject.optJSONObject(Permission.PERMISSIONS);
			if (permissions != null) {
				// Edit and delete rights are passed on as ints, 0 when absent; the report right is
				// read with org.json's optBoolean and is false when absent.
				comment.setCanEdit(permissions.optInt(Permission.CAN_EDIT));
				comment.setCanDelete(permissions.optInt(Permission.CAN_DELETE));
				comment.setCanReport(permissions.optBoolean(Permission.CAN_FLAG));
			}
		}
		return comment;
	}
}
