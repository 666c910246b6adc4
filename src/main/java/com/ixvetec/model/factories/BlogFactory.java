/*
 * Builds a Blog bean from a JSON object, or returns null for null input. create takes one of two
 * paths. When a "blog" key is present, it reads fields from that nested object and falls back to
 * the outer "avatar" and "blogposter" objects for the avatar URL and poster name. Otherwise, when
 * a "thread" key is present, it parses that object with a ThreadFactory and copies selected thread
 * values onto the blog. After either path, or neither, the outer "status" and "show" objects
 * supply the status and permission flags; keys that are missing or JSON null are skipped.
 */
package com.ixvetec.model.factories;

import android.util.Log;

import com.ixvetec.model.beans.Blog;
import com.ixvetec.util.StringUtils;

import org.json.JSONObject;

/**
 * Creates Blog objects from JSONObjects.
 */
public class BlogFactory implements ModelFactory<Blog> {

	/**
	 * Log tag for the debug output in create, taken from the simple class name.
	 */
	private static final String TAG = BlogFactory.class.getSimpleName();
	/**
	 * Created eagerly and holds no per-call state, so getFactory hands every caller this same
	 * instance.
	 */
	private static BlogFactory factory = new BlogFactory();
	/**
	 * Blog
	 */

	private static final String BLOG_JSON_FIELD = "blog";
	/**
	 * This key and those after it, down to the attachment keys, are looked up inside the nested
	 * "blog" object, not at the top level.
	 */
	private static final String AVATARURL_JSON_FIELD = "avatarurl";
	private static final String BLOGID_JSON_FIELD = "blogid";
	private static final String BLOGTITLE_JSON_FIELD = "blogtitle";
	private static final String COMMENTS_VISIBLE_JSON_FIELD = "comments_visible";
	private static final String COMMENTS_TOTAL_JSON_FIELD = "comments_total";
	private static final String MESSAGE_JSON_FIELD = "message";
	private static final String PREVIEWTEXT_JSON_FIELD = "previewtext";
	private static final String MESSAGE_PLAIN_JSON_FIELD = "message_plain";
	private static final String MESSAGE_BBCODE_JSON_FIELD = "message_bbcode";
	private static final String POSTEDBY_USERNAME_JSON_FIELD = "postedby_username";
	private static final String PROFILEPICURL_JSON_FIELD = "profilepicurl";
	private static final String RATINGNUM_JSON_FIELD = "ratingnum";
	private static final String TIME_JSON_FIELD = "time";
	private static final String TITLE_JSON_FIELD = "title";
	private static final String THUMBNAILATTACHMENTS_JSON_FIELD = "thumbnailattachments";
	private static final String IMAGEATTACHMENTS_JSON_FIELD = "imageattachments";
	private static final String OTHERATTACHMENTS_JSON_FIELD = "otherattachments";
	/**
	 * Top-level key, tried only when "blog" is absent or null.
	 */
	private static final String THREAD_JSON_FIELD = "thread";
	/**
	 * Read inside the top-level "blogposter" object, as the fallback for the poster name.
	 */
	private static final String USERNAME_JSON_FIELD = "username";
	/**
	 * Avatar
	 */
	private static final String AVATAR_JSON_FIELD = "avatar";
	/**
	 * Key of the first entry inside the top-level "avatar" object.
	 */
	private static final String ZERO_JSON_FIELD = "0";
	/**
	 * Status
	 */
	private static final String STATUS_JSON_FIELD = "status";
	/**
	 * Read inside the top-level "status" object.
	 */
	private static final String TYPE_JSON_FIELD = "type";
    private static final String BLOGPOSTER_JSON_FIELD = "blogposter";
    /**
     * Shows
     */
    private static final String SHOW_JSON_FIELD = "show";
	/**
	 * This key and the next are read inside the top-level "show" object.
	 */
	private static final String CANPOSTCOMMENT_JSON_FIELD = "postcomment";
	private static final String CANEDIT_JSON_FIELD = "edit";

	
	public static BlogFactory getFactory() {
		return factory;
	}

	@Override
	public Blog create(JSONObject jsonObject) {
		// Logs the whole input at debug level on every call, including a null argument.
		Log.d(TAG, "Blog = " + jsonObject);
		Blog blog = null;
		if (jsonObject != null) {
			blog = new Blog();
			// If "blog" is present but not an object, optJSONObject returns null. No blog fields
			// are read, and the thread branch is not tried either because it is an else.
			if (!jsonObject.isNull(BLOG_JSON_FIELD)) {
				JSONObject blogJSONObject = jsonObject.optJSONObject(BLOG_JSON_FIELD);
				if (blogJSONObject != null) {
					if (!blogJSONObject.isNull(AVATARURL_JSON_FIELD)) {
						blog.setAvatarurl(blogJSONObject.optString(AVATARURL_JSON_FIELD));
					} else {
						// Passes the outer object, not the nested one, so the fallback looks for
						// "avatar" at the top level.
						addExtraAvatarurl(blog, jsonObject);
					}
					if (!blogJSONObject.isNull(BLOGID_JSON_FIELD)) {
						blog.setBlogid(blogJSONObject.optString(BLOGID_JSON_FIELD));
					}

					if (!blogJSONObject.isNull(BLOGTITLE_JSON_FIELD)) {
						blog.setBlogtitle(blogJSONObject.optString(BLOGTITLE_JSON_FIELD));
					}

					// comments_visible takes precedence; comments_total is read only when it is
					// absent or null.
					if (!blogJSONObject.isNull(COMMENTS_VISIBLE_JSON_FIELD)) {
						blog.setCommentsTotal(blogJSONObject.optInt(COMMENTS_VISIBLE_JSON_FIELD, 0));
					} else if (!blogJSONObject.isNull(COMMENTS_TOTAL_JSON_FIELD)) {
						blog.setCommentsTotal(blogJSONObject.optInt(COMMENTS_TOTAL_JSON_FIELD, 0));

					}

					// The full message is preferred, and previewtext is the fallback.
					if (!blogJSONObject.isNull(MESSAGE_JSON_FIELD)) {
						blog.setMessage(blogJSONObject.optString(MESSAGE_JSON_FIELD));
					}else if (!blogJSONObject.isNull(PREVIEWTEXT_JSON_FIELD)) {
						blog.setMessage(blogJSONObject.optString(PREVIEWTEXT_JSON_FIELD));
					}

					if (!blogJSONObject.isNull(MESSAGE_PLAIN_JSON_FIELD)) {
						blog.setMessage_plain(blogJSONObject.optString(MESSAGE_PLAIN_JSON_FIELD));
					}

					if (!blogJSONObject.isNull(MESSAGE_BBCODE_JSON_FIELD)) {
						blog.setMessage_bbcode(blogJSONObject.optString(MESSAGE_BBCODE_JSON_FIELD));
					}

					// The poster name comes from the nested blog first, otherwise from the
					// username inside the top-level "blogposter" object.
					if (!blogJSONObject.isNull(POSTEDBY_USERNAME_JSON_FIELD)) {
						blog.setPostedby_username(blogJSONObject.optString(POSTEDBY_USERNAME_JSON_FIELD));
					}else if (!jsonObject.isNull(BLOGPOSTER_JSON_FIELD)) {
			            JSONObject blogPosterJSONObject = jsonObject.optJSONObject(BLOGPOSTER_JSON_FIELD);
			            if (blogPosterJSONObject != null) {
                            if(!blogPosterJSONObject.isNull(USERNAME_JSON_FIELD)) {
                                blog.setPostedby_username(blogPosterJSONObject.optString(USERNAME_JSON_FIELD));
                            }
                        }
			        }

					if (!blogJSONObject.isNull(PROFILEPICURL_JSON_FIELD)) {
						blog.setProfilepicurl(blogJSONObject.optString(PROFILEPICURL_JSON_FIELD));
					}

					if (!blogJSONObject.isNull(RATINGNUM_JSON_FIELD)) {
						blog.setRatingnum(blogJSONObject.optString(RATINGNUM_JSON_FIELD));
					}

					// "time" is read as a long and converted by JsonUtil.optDate; a missing time
					// leaves the post date unset.
					if (!blogJSONObject.isNull(TIME_JSON_FIELD)) {
						blog.setPostDate(JsonUtil.optDate(blogJSONObject.optLong(TIME_JSON_FIELD)));
					}

					if (!blogJSONObject.isNull(TITLE_JSON_FIELD)) {
						blog.setTitle(blogJSONObject.optString(TITLE_JSON_FIELD));
					}
					if (!blogJSONObject.isNull(THUMBNAILATTACHMENTS_JSON_FIELD)) {
						blog.setThumbnailattachments(JsonUtil.optModelObjectList(blogJSONObject.opt(THUMBNAILATTACHMENTS_JSON_FIELD), AttachmentFactory.getFactory()));
					}
					if (!blogJSONObject.isNull(IMAGEATTACHMENTS_JSON_FIELD)) {
						blog.setImageattachments(JsonUtil.optModelObjectList(blogJSONObject.opt(IMAGEATTACHMENTS_JSON_FIELD), AttachmentFactory.getFactory()));
					}
					if (!blogJSONObject.isNull(OTHERATTACHMENTS_JSON_FIELD)) {
						blog.setOtherattachments(JsonUtil.optModelObjectList(blogJSONObject.opt(OTHERATTACHMENTS_JSON_FIELD), AttachmentFactory.getFactory()));
					}

				}

			} else if (!jsonObject.isNull(THREAD_JSON_FIELD)) {
				JSONObject threadJSONObject = jsonObject.optJSONObject(THREAD_JSON_FIELD);
				if (threadJSONObject != null) {
				    // A new ThreadFactory is built on each call. Its result supplies the title,
				    // preview, poster, last post time, reply count and thread id.
				    ThreadFactory threadFactory = new ThreadFactory();
					com.ixvetec.model.beans.Thread thread = threadFactory.create(threadJSONObject);
					blog.setTitle(thread.getThreadtitle());
					blog.setMessage_plain(thread.getPreview());
					blog.setPostedby_username(thread.getPostusername());
					blog.setPostDate(JsonUtil.optDate(thread.getLastposttime()));
					blog.setCommentsTotal(thread.getReplycount());
					blog.setBlogid(thread.getThreadid());
				} 
				// Runs whenever "thread" is non-null, even if it is not an object. Entry "0" is
				// read without its own isNull check. optString yields an empty string for a
				// missing key, so the avatar URL can be set to empty.
				if (StringUtils.isEmpty(blog.getAvatarurl()) && !jsonObject.isNull(AVATAR_JSON_FIELD)) {
					JSONObject avatarJSONObject = jsonObject.optJSONObject(AVATAR_JSON_FIELD);
					if (avatarJSONObject != null) {
						String avatarUrl = avatarJSONObject.optString(ZERO_JSON_FIELD);
						if (avatarUrl != null) {
							blog.setAvatarurl(avatarUrl);
						}
					}
				}
			}
			// Status and show flags are read from the top level whichever branch ran, and even
			// when neither did.
			if (!jsonObject.isNull(STATUS_JSON_FIELD)) {
				JSONObject statusJSONObject = jsonObject.optJSONObject(STATUS_JSON_FIELD);
				if (statusJSONObject != null) {
					if (!statusJSONObject.isNull(TYPE_JSON_FIELD)) {
						Log.d(TAG, "setting status");
						blog.setStatus(statusJSONObject.optString(TYPE_JSON_FIELD));
					}
				}
			}
			if (!jsonObject.isNull(SHOW_JSON_FIELD)) {
				JSONObject showJSONObject = jsonObject.optJSONObject(SHOW_JSON_FIELD);
				if (showJSONObject != null) {
					// Permission flags are converted by the two-argument JsonUtil.optBoolean, and
					// each is set only when its key is present.
					if (!showJSONObject.isNull(CANPOSTCOMMENT_JSON_FIELD)) {
						blog.setCanPostcomment(JsonUtil.optBoolean(showJSONObject, CANPOSTCOMMENT_JSON_FIELD));
					}
					if (!showJSONObject.isNull(CANEDIT_JSON_FIELD)) {
						blog.setCanEdit(JsonUtil.optBoolean(showJSONObject, CANEDIT_JSON_FIELD));
					}
				}
			}

		}
		// Null only when the argument was null; otherwise a Blog that may have few fields set.
		return blog;
	}

	/**
	 * Sets the blog's avatar URL from entry "0" of the top-level "avatar" object. It does nothing
	 * when "avatar" is missing, is not an object, or lacks a non-null "0" entry.
	 */
	public void addExtraAvatarurl(Blog blog, JSONObject jsonObject) {
		/*
		 * Falls back to the first entry of the avatar object
		 */
		if (!jsonObject.isNull(AVATAR_JSON_FIELD)) {
			JSONObject avatarJSONObject = jsonObject.optJSONObject(AVATAR_JSON_FIELD);
			if (avatarJSONObject != null) {
				if (!avatarJSONObject.isNull(ZERO_JSON_FIELD)) {
					blog.setAvatarurl(avatarJSONObject.optString(ZERO_JSON_FIELD));
				}
			}
		}
	}

}
