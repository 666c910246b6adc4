package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ForumDisplayResponse;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.model.beans.ThreadPrefixOptionGroup;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps a whole forumdisplay reply: "response" holds the forum, its sub-forums, threads and
 * prefix groups, the outer "show" the moderation flag.
 */
public class ForumDisplayResponseFactory implements ModelFactory<ForumDisplayResponse> {

	private static final String RESPONSE_JSON_FIELD = "response";
	private static final String FORUMINFO_JSON_FIELD = "foruminfo";
	private static final String FORUMBITS_JSON_FIELD = "forumbits";
	private static final String THREADBITS_JSON_FIELD = "threadbits";
	private static final String PREFIX_OPTIONS_JSON_FIELD = "prefix_options";
	private static final String SHOW_JSON_FIELD = "show";
	private static final String INLINEMOD_JSON_FIELD = "inlinemod";

	private static ForumDisplayResponseFactory factory = new ForumDisplayResponseFactory();

	public static ForumDisplayResponseFactory getFactory() {
		return factory;
	}

	@Override
	public ForumDisplayResponse create(JSONObject jsonObject) {
		// Never returns null, but jsonObject itself must not be null.
		ForumDisplayResponse forumDisplayResponse = new ForumDisplayResponse();
		JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
		// Without "response", only the moderation flag is set; forum, subforums, threads and
		// prefix groups are not.
		if (response != null) {
			// A missing foruminfo gives a null forum, since optModelObject passes null through.
			forumDisplayResponse.setForum(JsonUtil.optModelObject(response.optJSONObject(FORUMINFO_JSON_FIELD),
					ForumFactory.getFactory()));
			// forumbits may be one object or an array; when it is missing, the subforum list is
			// empty.
			forumDisplayResponse.setSubforums(JsonUtil.optModelObjectList(response.opt(FORUMBITS_JSON_FIELD),
					ForumFactory.getFactory()));

			// The thread factory gives null for entries without an id; those are left out.
			List<Thread> threads = new ArrayList<Thread>();
			for (Thread thread : JsonUtil.optModelObjectList(response.opt(THREADBITS_JSON_FIELD), ThreadFactory.getFactory())) {
				if (thread != null)
					threads.add(thread);
			}
			forumDisplayResponse.setThreads(threads);

			// Groups without options come back null from their factory and are dropped too.
			List<ThreadPrefixOptionGroup> groups = new ArrayList<ThreadPrefixOptionGroup>();
			for (ThreadPrefixOptionGroup group : JsonUtil.optModelObjectList(response.opt(PREFIX_OPTIONS_JSON_FIELD),
					ThreadPrefixOptionGroupFactory.getFactory())) {
				if (group != null)
					groups.add(group);
			}
			forumDisplayResponse.setPrefixOptionGroups(groups);
		}
		// "show" sits beside "response", not inside it; a missing show object or inlinemod gives
		// false.
		forumDisplayResponse.setCanModerate(JsonUtil.optBoolean(jsonObject.optJSONObject(SHOW_JSON_FIELD), INLINEMOD_JSON_FIELD));
		return forumDisplayResponse;
	}

}
