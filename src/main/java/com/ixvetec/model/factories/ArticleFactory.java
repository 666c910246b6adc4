/*
 * Turns one server JSON object into an article bean, or returns null when given null. The bean is
 * an ArticlePublishOptions instance returned as an Article. create reads each known key only when
 * it is present and not JSON null, so absent keys leave the bean's own defaults. Several values
 * come from the first of two or three alternative keys, checked in a fixed order. Attachment and
 * category lists are built by passing their JSON to JsonUtil with the AttachmentFactory and
 * CmsCategoryFactory singletons. The avatar URL falls back to addExtraAvatarurl, and one shared
 * instance is reached through getFactory.
 */
package com.ixvetec.model.factories;

import android.util.Log;

import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.CmsSection;

import org.json.JSONObject;

/**
 * Creates Article objects from JSONObjects.
 */
public class ArticleFactory implements ModelFactory<Article> {
	/**
	 * Log tag for the debug output in create, taken from the simple class name.
	 */
	private static final String TAG = ArticleFactory.class.getSimpleName();
	/**
	 * Created eagerly when the class loads. The factory keeps no per-call state, only constant
	 * keys, so every caller shares this one instance.
	 */
	private static ArticleFactory factory = new ArticleFactory();
	/*
	 * Static Strings for JSON tag names
	 */
	private static final String AVATARURL_JSON_FIELD = "avatarurl";
	/**
	 * Read inside the nested "article" object, not at the top level, and only when "node" is
	 * absent.
	 */
	private static final String NODEID_JSON_FIELD = "nodeid";
	private static final String NODE_JSON_FIELD = "node";
	private static final String COMMENT_TOTAL_JSON_FIELD = "comment_count";
	private static final String REPLY_COUNT_JSON_FIELD = "replycount";
	private static final String TITLE_JSON_FIELD = "title";
	private static final String AUTHORID_JSON_FIELD = "authorid";
	private static final String USERID_JSON_FIELD = "userid";
	private static final String AUTHORNAME_JSON_FIELD = "authorname";
	private static final String CAN_EDIT_FIELD = "can_edit";
	private static final String USERNAME_JSON_FIELD = "username";
	private static final String PREVIEWIMAGE_JSON_FIELD = "previewimage";
	private static final String SHOWPUBLISHDATE_JSON_FIELD = "showpublishdate";
	private static final String PREVIEWTEXT_JSON_FIELD = "previewtext";
	private static final String PAGETEXT_JSON_FIELD = "pagetext";
	private static final String PUBLISHDATE_JSON_FIELD = "publishdate";
	private static final String PUBLISHDATELOCAL_JSON_FIELD = "publishdatelocal";
	private static final String PUBLISHTIMELOCAL_JSON_FIELD = "publishtimelocal";
	private static final String PUBLISHTIME_JSON_FIELD = "publishtime";
	private static final String SETPUBLISH_JSON_FIELD = "setpublish";
	private static final String THUMBNAILATTACHMENTS_JSON_FIELD = "thumbnailattachments";
	private static final String IMAGEATTACHMENTS_JSON_FIELD = "imageattachments";
	private static final String OTHERATTACHMENTS_JSON_FIELD = "otherattachments";
	private static final String CATEGORIES_JSON_FIELD = "categories";
	private static final String PARENT_ID_JSON_FIELD = "parentid";
	private static final String PARENT_TITLE_JSON_FIELD = "parenttitle";
	private static final String MESSAGE_BBCODE_JSON_FIELD = "message_bbcode";
	private static final String AVATAR_JSON_FIELD = "avatar";
	/**
	 * Key of the first entry inside the "avatar" object, read by addExtraAvatarurl.
	 */
	private static final String ZERO_JSON_FIELD = "0";
	private static final String ARTICLE_JSON_FIELD = "article";
	private static final String PAGE_URL_JSON_FIELD = "page_url";

	public static ArticleFactory getFactory() {
		return factory;
	}

	@Override
	public Article create(JSONObject jsonObject) {
		// Logs the whole input at debug level on every call; a null argument logs the text "null".
		Log.d(TAG, "Content = " + jsonObject);
		ArticlePublishOptions content = null;
		// A null argument skips all parsing and returns null, so callers must handle a null
		// result.
		if (jsonObject != null) {
			content = new ArticlePublishOptions();
			// isNull is true both for a missing key and for an explicit JSON null, so either case
			// moves on to the avatar-object fallback.
			if (!jsonObject.isNull(AVATARURL_JSON_FIELD)) {
				content.setAvatarurl(jsonObject.optString(AVATARURL_JSON_FIELD));
			} else {
				addExtraAvatarurl(content, jsonObject);
			}
			if (!jsonObject.isNull(NODE_JSON_FIELD)) {
				content.setNodeId(jsonObject.optString(NODE_JSON_FIELD));
			} else if (!jsonObject.isNull(ARTICLE_JSON_FIELD)) {
				JSONObject article_json = jsonObject.optJSONObject(ARTICLE_JSON_FIELD);
				if (article_json != null) {
					if (!article_json.isNull(NODEID_JSON_FIELD)) {
						content.setNodeId(article_json.optString(NODEID_JSON_FIELD));
					}
				}
			}
			// Example: {"comment_count": null, "replycount": 5} fails this check because isNull is
			// true, so the total becomes 5. A non-numeric comment_count still passes the check,
			// and optInt then gives 0 without trying replycount.
			if(!jsonObject.isNull(COMMENT_TOTAL_JSON_FIELD)) {
			    content.setCommentsTotal(jsonObject.optInt(COMMENT_TOTAL_JSON_FIELD, 0));
			} else if(!jsonObject.isNull(REPLY_COUNT_JSON_FIELD)) {
			    content.setCommentsTotal(jsonObject.optInt(REPLY_COUNT_JSON_FIELD, 0)); 
			}
			if (!jsonObject.isNull(TITLE_JSON_FIELD)) {
				content.setTitle(jsonObject.optString(TITLE_JSON_FIELD));
			}

			// Author id and author name each take the first present key, authorid before userid
			// and authorname before username. The two choices are independent, so id and name can
			// come from different keys.
			if (!jsonObject.isNull(AUTHORID_JSON_FIELD)) {
				content.setAuthorid(jsonObject.optString(AUTHORID_JSON_FIELD));
			} else if (!jsonObject.isNull(USERID_JSON_FIELD)) {
				content.setAuthorid(jsonObject.optString(USERID_JSON_FIELD));
			}

			if (!jsonObject.isNull(AUTHORNAME_JSON_FIELD)) {
				content.setAuthorname(jsonObject.optString(AUTHORNAME_JSON_FIELD));
			} else if (!jsonObject.isNull(USERNAME_JSON_FIELD)) {
				content.setAuthorname(jsonObject.optString(USERNAME_JSON_FIELD));
			}

			if (!jsonObject.isNull(CAN_EDIT_FIELD)) {
				content.setCanEdit(JsonUtil.optBoolean(jsonObject, CAN_EDIT_FIELD, false));
			}

			if (!jsonObject.isNull(PREVIEWIMAGE_JSON_FIELD)) {
				content.setPreviewimage(jsonObject.optString(PREVIEWIMAGE_JSON_FIELD));
			}

			if (!jsonObject.isNull(MESSAGE_BBCODE_JSON_FIELD)) {
				content.setMessage_bbcode(jsonObject.optString(MESSAGE_BBCODE_JSON_FIELD));
			}
			if (!jsonObject.isNull(SHOWPUBLISHDATE_JSON_FIELD)) {
				content.setShowPublishDate(jsonObject.optBoolean(SHOWPUBLISHDATE_JSON_FIELD, true));
			}

			// The message is the preview text when present, otherwise the full page text.
			if (!jsonObject.isNull(PREVIEWTEXT_JSON_FIELD)) {
				content.setMessage(jsonObject.optString(PREVIEWTEXT_JSON_FIELD));
			} else if (!jsonObject.isNull(PAGETEXT_JSON_FIELD)) {
				content.setMessage(jsonObject.optString(PAGETEXT_JSON_FIELD));
			}

			// Precedence is publishdate, then publishtime, each read as a long. The local date and
			// time pair is used only when both keys are present. If none qualify, the date is left
			// unset.
			if (!jsonObject.isNull(PUBLISHDATE_JSON_FIELD)) {
				content.setPublishDate(JsonUtil.optDate(jsonObject.optLong(PUBLISHDATE_JSON_FIELD)));
			} else if (!jsonObject.isNull(PUBLISHTIME_JSON_FIELD)) {
				content.setPublishDate(JsonUtil.optDate(jsonObject.optLong(PUBLISHTIME_JSON_FIELD)));
			} else if (!jsonObject.isNull(PUBLISHDATELOCAL_JSON_FIELD) && !jsonObject.isNull(PUBLISHTIMELOCAL_JSON_FIELD)) {
				content.setPublishDate(JsonUtil.optDate(jsonObject, PUBLISHDATELOCAL_JSON_FIELD, PUBLISHTIMELOCAL_JSON_FIELD));
			}
			if (!jsonObject.isNull(SETPUBLISH_JSON_FIELD)) {
				content.setPublished(JsonUtil.optBoolean(jsonObject, SETPUBLISH_JSON_FIELD, true));
			}

			// Each attachment list is converted by JsonUtil with the shared AttachmentFactory, and
			// the raw value is passed whatever its JSON type.
			if (!jsonObject.isNull(THUMBNAILATTACHMENTS_JSON_FIELD)) {
				content.setThumbnailattachments(JsonUtil.optModelObjectList(jsonObject.opt(THUMBNAILATTACHMENTS_JSON_FIELD), AttachmentFactory.getFactory()));
			}
			if (!jsonObject.isNull(IMAGEATTACHMENTS_JSON_FIELD)) {
				content.setImageattachments(JsonUtil.optModelObjectList(jsonObject.opt(IMAGEATTACHMENTS_JSON_FIELD), AttachmentFactory.getFactory()));
			}
			if (!jsonObject.isNull(OTHERATTACHMENTS_JSON_FIELD)) {
				content.setOtherattachments(JsonUtil.optModelObjectList(jsonObject.opt(OTHERATTACHMENTS_JSON_FIELD), AttachmentFactory.getFactory()));
			}

			// optJSONObject returns null when "categories" is not a JSON object, and that null is
			// what reaches JsonUtil.
			if (!jsonObject.isNull(CATEGORIES_JSON_FIELD)) {
				JSONObject categories_json = jsonObject.optJSONObject(CATEGORIES_JSON_FIELD);	
				content.setCategories(JsonUtil.optModelObjectListFromChildren(categories_json, CmsCategoryFactory.getFactory()));
			}

			// A section is attached only when both parentid and parenttitle are present; with just
			// one of them, no section is set.
			if (!jsonObject.isNull(PARENT_ID_JSON_FIELD) && !jsonObject.isNull(PARENT_TITLE_JSON_FIELD)) {
				CmsSection section = new CmsSection();
				section.setId(jsonObject.optString(PARENT_ID_JSON_FIELD));
				section.setTitle(jsonObject.optString(PARENT_TITLE_JSON_FIELD));
				content.setSection(section);
			}
			
			if (!jsonObject.isNull(PAGE_URL_JSON_FIELD)) {
			       content.setPageUrl(jsonObject.optString(PAGE_URL_JSON_FIELD));
			}

		}
		return content;
	}

	/**
	 * Sets the avatar URL from entry "0" of the "avatar" object. It does nothing if "avatar" is
	 * missing, is not an object, or has no non-null "0" entry. Because it takes an Article, it
	 * accepts any subtype.
	 */
	public void addExtraAvatarurl(Article content, JSONObject jsonObject) {
		/*
		 * Falls back to the first entry of the avatar object
		 */
		if (!jsonObject.isNull(AVATAR_JSON_FIELD)) {
			JSONObject avatarJSONObject = jsonObject.optJSONObject(AVATAR_JSON_FIELD);
			if (avatarJSONObject != null) {
				if (!avatarJSONObject.isNull(ZERO_JSON_FIELD)) {
					content.setAvatarurl(avatarJSONObject.optString(ZERO_JSON_FIELD));
				}
			}
		}
	}

}
