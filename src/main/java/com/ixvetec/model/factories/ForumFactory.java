/*
 * Maps a forum object to a Forum and recurses through its "subforums", so one call builds a whole
 * forum tree.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Forum;

import org.json.JSONObject;

/**
 * Builds a Forum, with its nested "subforums" when present.
 */
public class ForumFactory implements ModelFactory<Forum> {

	private static final String FORUMID_JSON_FIELD = "forumid";
	private static final String TITLE_JSON_FIELD = "title";
	private static final String TITLE_CLEAN_JSON_FIELD = "title_clean";
	private static final String DESCRIPTION_JSON_FIELD = "description";
	private static final String SUBFORUMS_JSON_FIELD = "subforums";

	private static ForumFactory factory = new ForumFactory();

	public static ForumFactory getFactory() {
		return factory;
	}

	@Override
	public Forum create(JSONObject jsonObject) {
		Forum forum = new Forum();
		// jsonObject must not be null, because it is read without a check.
		forum.setForumid(jsonObject.optString(FORUMID_JSON_FIELD, null));
		forum.setTitle(jsonObject.optString(TITLE_JSON_FIELD, null));
		// Without a plain title the display title is used.
		forum.setTitle_clean(jsonObject.optString(TITLE_CLEAN_JSON_FIELD, forum.getTitle()));
		forum.setDescription(jsonObject.optString(DESCRIPTION_JSON_FIELD, null));
		// Only a present, non-null subforums value is mapped. Passing this factory back in builds
		// every nested level the same way, to whatever depth the JSON nests.
		if (!jsonObject.isNull(SUBFORUMS_JSON_FIELD))
			forum.setSubforums(JsonUtil.optModelObjectList(jsonObject.opt(SUBFORUMS_JSON_FIELD), this));
		return forum;
	}

}
