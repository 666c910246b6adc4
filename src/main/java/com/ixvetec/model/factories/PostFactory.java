/*
 * Converts one post entry of a forum response into a Post bean. The post's own fields come from a
 * nested "post" object, while permission flags, the avatar fallback and the postbit type come from
 * the enclosing object. The shared instance from getFactory is what ShowThreadResponseFactory
 * passes to JsonUtil.optModelObjectList for its list of posts. Attachment lists go to
 * AttachmentFactory and events to PostEvent.newEvent. Most keys are optional: one that is absent
 * or JSON null leaves the matching property at its default. Keys are read in a fixed order, so
 * later keys can overwrite earlier ones.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.LinkAttachment;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.PostEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class PostFactory implements ModelFactory<Post> {
	/**
	 * Key names looked up in the JSON. The title key is read both in the post object and in
	 * link_attachment, while show, avatar and postbit_type are read from the enclosing object
	 * rather than the post object.
	 */
	private static final String TYPE_JSON_FIELD = "type";
	private static final String TITLE_JSON_FIELD = "title";
	private static final String META_JSON_FIELD = "meta";
	private static final String URL_JSON_FIELD = "url";
	private static final String THUMBURL_JSON_FIELD = "thumburl";
	private static final String EVENT_JSON_FIELD = "event";
	private static final String AVATARURL_JSON_FIELD = "avatarurl";
	private static final String AVATAR_JSON_FIELD = "avatar";
	private static final String JOINDATE_JSON_FIELD = "joindate";
	private static final String MESSAGE_BBCODE_JSON_FIELD = "message_bbcode";
	private static final String MESSAGE_PLAIN_JSON_FIELD = "message_plain";
	private static final String MESSAGE_JSON_FIELD = "message";
	private static final String GALLERY_JSON_FIELD = "gallery";
	private static final String IMAGEATTACHMENTS_JSON_FIELD = "imageattachments";
	private static final String SIGNATURE_JSON_FIELD = "signature";
	private static final String OTHERATTACHMENTS_JSON_FIELD = "otherattachments";
	private static final String POSTID_JSON_FIELD = "postid";
	private static final String POSTTIME_JSON_FIELD = "posttime";
	private static final String POST_JSON_FIELD = "post";
	private static final String USERID_JSON_FIELD = "userid";
	private static final String USERNAME_JSON_FIELD = "username";
	private static final String USERTITLE_JSON_FIELD = "usertitle";
	private static final String WARNINGS_JSON_FIELD = "warnings";
	private static final String EDITLINK_JSON_FIELD = "editlink";
	private static final String POSTBIT_TYPE_JSON_FIELD = "postbit_type";
	private static final String REPLYLINK_JSON_FIELD = "replylink";
	private static final String FORWARDLINK_JSON_FIELD = "forwardlink";
	private static final String DELETEDPOST_JSON_FIELD = "deletedpost";
	private static final String MODERATED_JSON_FIELD = "moderated";
	private static final String MODERATEDATTACHMENT_JSON_FIELD = "moderatedattachment";
	/**
	 * Key of the entry inside the top-level avatar object that addExtraAvatarurl reads.
	 */
	private static final String ZERO_JSON_FIELD = "0";
	private static final String SHOW_JSON_FIELD = "show";
	private static final String THREADTITLE_JSON_FIELD = "threadtitle";
	private static final String IMAGEATTACHMENTLINKS_JSON_FIELD = "imageattachmentlinks";
	private static final String PAGETEXT_JSON_FIELD = "pagetext";
	private static final String THUMBNAILATTACHMENTS_JSON_FIELD = "thumbnailattachments";
	private static final String MODERATEDATTACHMENTS_JSON_FIELD = "moderatedattachments";
	private static final String LINK_ATTACHMENT_JSON_FIELD = "link_attachment";
	private static final String DEL_USERNAME_JSON_FIELD = "del_username";
	
	private static final String COMMENT_COUNT = "commentcount";
	
	/**
	 * Single shared instance; create keeps no state between calls, so one instance serves every
	 * caller.
	 */
	private static PostFactory factory = new PostFactory();

	public static PostFactory getFactory() {
		return factory;
	}

	@Override
	public Post create(JSONObject jsonObject) {
		// Stays null only when jsonObject is null; any other input yields a Post, even one without
		// a post object.
		Post result = null;

		if (jsonObject != null) {
			result = new Post();

			// Nearly all fields live under post. When post is missing, JSON null or not an object,
			// only postbit_type can be filled.
			if (!jsonObject.isNull(POST_JSON_FIELD)) {
				JSONObject postObject = jsonObject.optJSONObject(POST_JSON_FIELD);
				if (postObject != null) {

					// has is true even for a JSON null value. getJSONObject then throws
					// JSONException, as it does for any non-object value, and the catch leaves the
					// events unset so the remaining fields are still parsed.
					if (postObject.has(EVENT_JSON_FIELD)) {
						try {
							result.setPostEvents(PostEvent.newEvent(postObject.getJSONObject(EVENT_JSON_FIELD)));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// When the post carries no avatarurl, the avatar is looked up in the enclosing
					// object instead, through addExtraAvatarurl.
					if (!postObject.isNull(AVATARURL_JSON_FIELD)) {
						result.setAvatarurl(postObject.optString(AVATARURL_JSON_FIELD));
					} else {
						addExtraAvatarurl(result, jsonObject);
					}

					if (!postObject.isNull(IMAGEATTACHMENTS_JSON_FIELD)) {
						result.setImageattachments(JsonUtil.optModelObjectList(postObject
								.opt(IMAGEATTACHMENTS_JSON_FIELD), AttachmentFactory.getFactory()));
					}

					// Writes the same property as imageattachments, so when both keys are present
					// the imageattachmentlinks list replaces the earlier one.
					if (!postObject.isNull(IMAGEATTACHMENTLINKS_JSON_FIELD)) {
						result.setImageattachments(JsonUtil.optModelObjectList(postObject
								.opt(IMAGEATTACHMENTLINKS_JSON_FIELD), AttachmentFactory.getFactory()));
					}
					
					if (!postObject.isNull(GALLERY_JSON_FIELD)) {
						result.setGallery(JsonUtil.optModelObjectList(postObject.opt(GALLERY_JSON_FIELD),
								AttachmentFactory.getFactory()));
					}

					if (!postObject.isNull(JOINDATE_JSON_FIELD)) {
						// optLong yields 0 when the value is neither a number nor a numeric
						// string, and that value goes to JsonUtil.optDate as given.
						result.setJoindate(JsonUtil.optDate(postObject.optLong(JOINDATE_JSON_FIELD)));
					}

					if (!postObject.isNull(MESSAGE_BBCODE_JSON_FIELD)) {
						result.setMessage_bbcode(postObject.optString(MESSAGE_BBCODE_JSON_FIELD));
					} else if (!postObject.isNull(PAGETEXT_JSON_FIELD)) {
						result.setMessage_bbcode(postObject.optString(PAGETEXT_JSON_FIELD));
					}

					if (!postObject.isNull(MESSAGE_PLAIN_JSON_FIELD)) {
						result.setMessage_plain(postObject.optString(MESSAGE_PLAIN_JSON_FIELD));
					}

					// Fall back to the plain text, then the BB code, when no rendered message is given
					if (!postObject.isNull(MESSAGE_JSON_FIELD)) {
						result.setMessage(postObject.optString(MESSAGE_JSON_FIELD));
					} else if (!postObject.isNull(MESSAGE_PLAIN_JSON_FIELD)) {
						result.setMessage(result.getMessage_plain());
					} else if (result.getMessage_bbcode() != null) {
						result.setMessage(result.getMessage_bbcode());
					}

					if (!postObject.isNull(SIGNATURE_JSON_FIELD)) {
						result.setSignature(postObject.optString(SIGNATURE_JSON_FIELD));
					}

					if (!postObject.isNull(OTHERATTACHMENTS_JSON_FIELD)) {
						result.setOtherattachments(JsonUtil.optModelObjectList(postObject
								.opt(OTHERATTACHMENTS_JSON_FIELD), AttachmentFactory.getFactory()));
					}

					if (!postObject.isNull(POSTID_JSON_FIELD)) {
						result.setPostid(postObject.optString(POSTID_JSON_FIELD));
					}

					if (!postObject.isNull(POSTTIME_JSON_FIELD)) {
						result.setPostdate(JsonUtil.optDate(postObject.optLong(POSTTIME_JSON_FIELD)));
					}

					if (!postObject.isNull(THREADTITLE_JSON_FIELD)) {
						result.setTitle(postObject.optString(THREADTITLE_JSON_FIELD));
					}

					// Runs after threadtitle, so a post-level title overrides the thread title
					// when both are present.
					if (!postObject.isNull(TITLE_JSON_FIELD)) {
						result.setTitle(postObject.optString(TITLE_JSON_FIELD));
					}

					if (!postObject.isNull(USERID_JSON_FIELD)) {
						result.setUserid(postObject.optString(USERID_JSON_FIELD));
					}

					if (!postObject.isNull(USERNAME_JSON_FIELD)) {
						result.setUsername(postObject.optString(USERNAME_JSON_FIELD));
					}

					if (!postObject.isNull(USERTITLE_JSON_FIELD)) {
						result.setUsertitle(postObject.optString(USERTITLE_JSON_FIELD));
					}

					if (!postObject.isNull(WARNINGS_JSON_FIELD)) {
						result.setWarnings(postObject.optString(WARNINGS_JSON_FIELD));
					}
					
					if (!postObject.isNull(DEL_USERNAME_JSON_FIELD)) {
						result.setDel_username(postObject.optString(DEL_USERNAME_JSON_FIELD));
					}
					
					if (!postObject.isNull(COMMENT_COUNT)) {
						result.setCommentCount(postObject.optInt(COMMENT_COUNT));
					}
					
					// The flags come from the enclosing object's show block, yet this check sits
					// inside the post branch, so they are set only when a post object was found.
					if (!jsonObject.isNull(SHOW_JSON_FIELD)) {
						JSONObject showOptions = jsonObject.optJSONObject(SHOW_JSON_FIELD);
						if (showOptions != null) {

							if (!showOptions.isNull(EDITLINK_JSON_FIELD)) {
								result.setCanEdit(JsonUtil.optBoolean(showOptions, EDITLINK_JSON_FIELD));
							}
							if (!showOptions.isNull(REPLYLINK_JSON_FIELD)) {
								result.setCanReply(JsonUtil.optBoolean(showOptions, REPLYLINK_JSON_FIELD));
							}
							if (!showOptions.isNull(FORWARDLINK_JSON_FIELD)) {
								result.setCanForward(JsonUtil.optBoolean(showOptions, FORWARDLINK_JSON_FIELD));
							}
							if (!showOptions.isNull(DELETEDPOST_JSON_FIELD)) {
								result.setDeleted(JsonUtil.optBoolean(showOptions, DELETEDPOST_JSON_FIELD));
							}
							if (!showOptions.isNull(MODERATED_JSON_FIELD)) {
								result.setModerated(JsonUtil.optBoolean(showOptions, MODERATED_JSON_FIELD));
							}
							if (!showOptions.isNull(MODERATEDATTACHMENT_JSON_FIELD)) {
								result.setModeratedattachment(JsonUtil.optBoolean(showOptions,
										MODERATEDATTACHMENT_JSON_FIELD));
							}
						}
					}

					if (!postObject.isNull(THUMBNAILATTACHMENTS_JSON_FIELD)) {
						result.setThumbnailattachments(JsonUtil.optModelObjectList(postObject
								.opt(THUMBNAILATTACHMENTS_JSON_FIELD), AttachmentFactory.getFactory()));
					}
					
					if (!postObject.isNull(MODERATEDATTACHMENTS_JSON_FIELD)) {
						result.setModeratedattachments(JsonUtil.optModelObjectList(postObject
								.opt(MODERATEDATTACHMENTS_JSON_FIELD), AttachmentFactory.getFactory()));
					}
					
					if (!postObject.isNull(LINK_ATTACHMENT_JSON_FIELD)) {
						// A link_attachment that is not a JSON object is skipped; an object, even
						// an empty one, still attaches a LinkAttachment.
						JSONObject objLinkAttach = postObject.optJSONObject(LINK_ATTACHMENT_JSON_FIELD);
						if (objLinkAttach != null)
						{
							LinkAttachment linkAttach = new LinkAttachment();
							// Attached before its fields are filled. Each sub-key below is
							// optional, so missing ones stay unset on the attachment.
							result.setLinkAttachment(linkAttach);
							
							if (!objLinkAttach.isNull(THUMBURL_JSON_FIELD)) {
								linkAttach.setThumbUrl(objLinkAttach.optString(THUMBURL_JSON_FIELD));
							}
							if (!objLinkAttach.isNull(TITLE_JSON_FIELD)) {
								linkAttach.setTitle(objLinkAttach.optString(TITLE_JSON_FIELD));
							}
							if (!objLinkAttach.isNull(TYPE_JSON_FIELD)) {
								linkAttach.setType(objLinkAttach.optString(TYPE_JSON_FIELD));
							}
							if (!objLinkAttach.isNull(META_JSON_FIELD)) {
								linkAttach.setMeta(objLinkAttach.optString(META_JSON_FIELD));
							}															
							if (!objLinkAttach.isNull(URL_JSON_FIELD)) {
								linkAttach.setUrl(objLinkAttach.optString(URL_JSON_FIELD));
							}								
						}						
					}													
				}
			}

			// Read from the enclosing object outside the post branch, so it is set even when post
			// is missing.
			if (!jsonObject.isNull(POSTBIT_TYPE_JSON_FIELD)) {
				result.setPostbit_type(jsonObject.optString(POSTBIT_TYPE_JSON_FIELD));
			}
		}

		return result;
	}

	/**
	 * Fallback avatar lookup on the enclosing object: takes the string under key 0 of an avatar
	 * object. It does nothing when avatar is absent, is not an object or lacks that key.
	 * jsonObject must not be null, which create ensures before calling it.
	 */
	public void addExtraAvatarurl(Post result, JSONObject jsonObject) {
		if (!jsonObject.isNull(AVATAR_JSON_FIELD)) {
			JSONObject objAvatar = jsonObject.optJSONObject(AVATAR_JSON_FIELD);
			if (objAvatar != null) {
				if (!objAvatar.isNull(ZERO_JSON_FIELD)) {
					result.setAvatarurl(objAvatar.optString(ZERO_JSON_FIELD));
				}
			}
		}
	}
}
