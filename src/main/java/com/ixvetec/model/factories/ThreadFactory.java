/*
 * Builds a Thread bean from one JSON record and returns null when the record yields neither a
 * thread id nor a real thread id, so callers must handle a null result. The thread fields are read
 * either from a nested "thread" object or from the record itself, while approval comes from a
 * top-level "show" object and the replied, moved, new, hot and closed flags come from a nested
 * "status" object. Search results, marked by a top-level "keywords" field, then overwrite the id
 * and title with their top-level values. One shared instance is reached through getFactory().
 */
package com.ixvetec.model.factories;

import android.util.Log;

import com.ixvetec.model.beans.Thread;
import com.ixvetec.util.StringUtils;

import org.json.JSONObject;

public class ThreadFactory implements ModelFactory<Thread> {

	// general fields
	private static final String THREAD_JSON_FIELD = "thread";

	private static final String SHOW_JSON_FIELD = "show";

	private static final String APPROVED_JSON_FIELD = "moderated";

	private static final String DELETED_JSON_FIELD = "del_userid";

	private static final String SUBSCRIBED_JSON_FIELD = "issubscribed";

	private static final String LASTPOSTTIME_JSON_FIELD = "lastposttime";

	private static final String POSTUSERID_JSON_FIELD = "postuserid";

	private static final String POSTUSERNAME_JSON_FIELD = "postusername";

	private static final String PREVIEW_JSON_FIELD = "preview";

	private static final String RATING_JSON_FIELD = "rating";

	private static final String REALTHREADID_JSON_FIELD = "realthreadid";

	private static final String PREFIX_RICH_JSON_FIELD = "prefix_rich";

	private static final String PREFIX_JSON_FIELD = "prefix";

	private static final String REPLYCOUNT_JSON_FIELD = "replycount";

	private static final String STATUS_JSON_FIELD = "status";

	private static final String REPLIED_JSON_FIELD = "dot";

	private static final String MOVED_JSON_FIELD = "moved";

	private static final String NEW_JSON_FIELD = "new";

	private static final String HOT_JSON_FIELD = "hot";

	private static final String CLOSED_JSON_FIELD = "lock";

	private static final String STICKY_JSON_FIELD = "sticky";

	private static final String THREADID_JSON_FIELD = "threadid";

	private static final String THREADTITLE_JSON_FIELD = "threadtitle";

	private static final String TITLE_JSON_FIELD = "title";

	private static final String VIEWS_JSON_FIELD = "views";
	
	private static final String KEYWORDS_JSON_FIELD = "keywords";
	
	private static final String NEW_TRUE_PARAM = "new";

	private static final String TAG = ThreadFactory.class.getSimpleName();

	/**
	 * Created eagerly and holds no per-call state, so one instance serves every caller.
	 */
	private static ThreadFactory factory = new ThreadFactory();

	public static ThreadFactory getFactory() {
		return factory;
	}

	@Override
	public Thread create(JSONObject jsonObject) {
		Thread thread = new Thread();

		// Approval is only set when "show" is an object. Otherwise the bean keeps its own default.
		if (jsonObject.optJSONObject(SHOW_JSON_FIELD) != null) {
			JSONObject showJSONObject = jsonObject.optJSONObject(SHOW_JSON_FIELD);

			if (!showJSONObject.isNull(APPROVED_JSON_FIELD))
				thread.setApproved(!JsonUtil.optBoolean(showJSONObject, APPROVED_JSON_FIELD));
			else
				thread.setApproved(true);
		}

		JSONObject threadJSONObject;
		// When the record carries a "thread" value, the fields are read from that nested object;
		// otherwise the record is taken to be flat.
		if (!jsonObject.isNull(THREAD_JSON_FIELD))
			threadJSONObject = jsonObject.optJSONObject(THREAD_JSON_FIELD);
		else
			threadJSONObject = jsonObject;

		Log.d(TAG, "JSONObject for thread=" + threadJSONObject.toString());

		// Deleted is set by the mere presence of a non-null "del_userid", whatever its value, and
		// is never set back to false here.
		if (!threadJSONObject.isNull(DELETED_JSON_FIELD))
			thread.setDeleted(true);

		if (!threadJSONObject.isNull(SUBSCRIBED_JSON_FIELD))
			thread.setSubscribed(JsonUtil.optBoolean(threadJSONObject, SUBSCRIBED_JSON_FIELD));

		if (!threadJSONObject.isNull(LASTPOSTTIME_JSON_FIELD))
			thread.setLastposttime(threadJSONObject.optLong(LASTPOSTTIME_JSON_FIELD));

		if (!threadJSONObject.isNull(POSTUSERID_JSON_FIELD))
			thread.setPostuserid(threadJSONObject.optString(POSTUSERID_JSON_FIELD));

		if (!threadJSONObject.isNull(POSTUSERNAME_JSON_FIELD))
			thread.setPostusername(threadJSONObject.optString(POSTUSERNAME_JSON_FIELD));

		if (!threadJSONObject.isNull(PREVIEW_JSON_FIELD))
			thread.setPreview(threadJSONObject.optString(PREVIEW_JSON_FIELD));

		if (!threadJSONObject.isNull(RATING_JSON_FIELD))
			thread.setRating(threadJSONObject.optInt(RATING_JSON_FIELD));

		if (!threadJSONObject.isNull(REALTHREADID_JSON_FIELD))
			thread.setRealthreadid(threadJSONObject.optString(REALTHREADID_JSON_FIELD));

		if (!threadJSONObject.isNull(PREFIX_RICH_JSON_FIELD))
			thread.setPrefixRich(threadJSONObject.optString(PREFIX_RICH_JSON_FIELD));

		if (!threadJSONObject.isNull(PREFIX_JSON_FIELD))
			thread.setPrefix(threadJSONObject.optString(PREFIX_JSON_FIELD));

		if (!threadJSONObject.isNull(REPLYCOUNT_JSON_FIELD))
			thread.setReplycount(threadJSONObject.optInt(REPLYCOUNT_JSON_FIELD));

		// A "status" value that is not a JSON object is skipped, which leaves all five flags at
		// the bean's defaults.
		if (!threadJSONObject.isNull(STATUS_JSON_FIELD)) {
			JSONObject statusJSONObject = threadJSONObject.optJSONObject(STATUS_JSON_FIELD);
			if (statusJSONObject != null) {
				// Replied, moved, hot and closed are set from key presence only, so "hot": false
				// still marks the thread as hot.
				if (!statusJSONObject.isNull(REPLIED_JSON_FIELD))
					thread.setReplied(true);

				if (!statusJSONObject.isNull(MOVED_JSON_FIELD))
					thread.setMoved(true);

				// The string "new" counts as true, so "new": "new" gives true. Any other value
				// goes through JsonUtil.optBoolean.
				if (!statusJSONObject.isNull(NEW_JSON_FIELD))
					thread.setNew(statusJSONObject.optString(NEW_JSON_FIELD).equals(NEW_TRUE_PARAM) ? true : JsonUtil.optBoolean(statusJSONObject, NEW_JSON_FIELD));

				if (!statusJSONObject.isNull(HOT_JSON_FIELD))
					thread.setHot(true);

				if (!statusJSONObject.isNull(CLOSED_JSON_FIELD))
					thread.setClosed(true);
			}
		}

		if (!threadJSONObject.isNull(STICKY_JSON_FIELD))
			thread.setSticky(JsonUtil.optBoolean(threadJSONObject, STICKY_JSON_FIELD));

		if (!threadJSONObject.isNull(THREADID_JSON_FIELD))
			thread.setThreadid(threadJSONObject.optString(THREADID_JSON_FIELD));

		if (!threadJSONObject.isNull(THREADTITLE_JSON_FIELD))
			thread.setThreadtitle(threadJSONObject.optString(THREADTITLE_JSON_FIELD));

		// This runs after "threadtitle", so when both keys are present "title" wins.
		if (!threadJSONObject.isNull(TITLE_JSON_FIELD))
			thread.setThreadtitle(threadJSONObject.optString(TITLE_JSON_FIELD));

		if (!threadJSONObject.isNull(VIEWS_JSON_FIELD))
			thread.setViews(threadJSONObject.optInt(VIEWS_JSON_FIELD));
		
		//if we're searching for thread and resulted thread has keywords field, then construct thread from search results
		if (!jsonObject.isNull(KEYWORDS_JSON_FIELD)) {
			
			// These keys are read from the top-level record rather than the nested thread object,
			// and they override the id and title read above.
			if (!jsonObject.isNull(THREADID_JSON_FIELD))
				thread.setThreadid(jsonObject.optString(THREADID_JSON_FIELD));

			if (!jsonObject.isNull(TITLE_JSON_FIELD))
				thread.setThreadtitle(jsonObject.optString(TITLE_JSON_FIELD));
		}
		
		//mark thread as invalid
		if(StringUtils.isEmpty(thread.getThreadid()) && StringUtils.isEmpty(thread.getRealthreadid()))
			thread = null;

		// A record with only a real thread id still counts as valid and is returned.
		return thread;
	}

}
