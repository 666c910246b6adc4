/*
 * Turns a whole picture-page reply into an AlbumPictureResponse.
 * AlbumResponseFactory.createPicture builds the picture, JsonUtil.optBoolean reads the comment
 * flag, and each comment is built inline from its "message" object. The singleton keeps no state,
 * so one instance serves every caller. A null input or a reply without "response" gives null, and
 * comments stay unset when there is no comment area.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.AlbumPictureResponse;
import com.ixvetec.model.beans.Comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Builds a picture page from the whole reply: "response.picture" and the comments in
 * "response.picturecomment_commentarea.messagebits", each with a "message" object.
 */
public class AlbumPictureResponseFactory implements ModelFactory<AlbumPictureResponse> {

	private static final String RESPONSE_JSON_FIELD = "response";
	private static final String PICTURE_JSON_FIELD = "picture";
	private static final String USERID_JSON_FIELD = "userid";
	private static final String USERNAME_JSON_FIELD = "username";
	private static final String CANCOMMENT_JSON_FIELD = "cancomment";
	private static final String COMMENTAREA_JSON_FIELD = "picturecomment_commentarea";
	private static final String MESSAGEBITS_JSON_FIELD = "messagebits";
	private static final String MESSAGE_JSON_FIELD = "message";
	private static final String COMMENTID_JSON_FIELD = "commentid";
	private static final String AVATARURL_JSON_FIELD = "avatarurl";
	private static final String TIME_JSON_FIELD = "time";

	private static AlbumPictureResponseFactory factory = new AlbumPictureResponseFactory();

	public static AlbumPictureResponseFactory getFactory() {
		return factory;
	}

	@Override
	public AlbumPictureResponse create(JSONObject jsonObject) {
		AlbumPictureResponse result = null;
		// Null input stops here, so optJSONObject is never called on null.
		JSONObject response = jsonObject == null ? null : jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
		if (response != null) {
			result = new AlbumPictureResponse();
			JSONObject picture = response.optJSONObject(PICTURE_JSON_FIELD);
			// A missing "picture" object passes null, which createPicture turns into a null
			// picture.
			result.setPicture(AlbumResponseFactory.getFactory().createPicture(picture));
			result.setCanComment(JsonUtil.optBoolean(response, CANCOMMENT_JSON_FIELD));
			JSONObject commentArea = response.optJSONObject(COMMENTAREA_JSON_FIELD);
			// Comments are set only when the comment area exists; an area with no messagebits
			// gives an empty list, not null.
			if (commentArea != null) {
				List<Comment> comments = new ArrayList<Comment>();
				// messagebits may be one object or an array; JsonUtil.optJSONArray turns both into
				// a list and skips entries that are not objects.
				for (JSONObject bit : JsonUtil.optJSONArray(commentArea.opt(MESSAGEBITS_JSON_FIELD))) {
					JSONObject message = bit.optJSONObject(MESSAGE_JSON_FIELD);
					if (message != null) {
						Comment comment = new Comment();
						comment.setCommentId(message.optString(COMMENTID_JSON_FIELD, null));
						comment.setUserid(message.optString(USERID_JSON_FIELD, null));
						comment.setUsername(message.optString(USERNAME_JSON_FIELD, null));
						comment.setAvatarurl(message.optString(AVATARURL_JSON_FIELD, null));
						// The text is a "message" field inside the "message" object, and it is
						// stored as the plain message.
						comment.setMessage_plain(message.optString(MESSAGE_JSON_FIELD, null));
						// A missing time reads as 0 and becomes the Unix epoch.
						comment.setDate(JsonUtil.optDate(message.optLong(TIME_JSON_FIELD)));
						comments.add(comment);
					}
				}
				result.setComments(comments);
			}
		}
		return result;
	}
}
