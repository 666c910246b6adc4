/*
 * Assembles a ShowThreadResponse for one page of a thread from the nested response object. It
 * reads the list of posts through PostFactory, the thread through ThreadFactory, page position and
 * navigation, and an optional poll whose options go through PollOptionFactory. The thread is held
 * in a local variable while the response is parsed, so that subscription and moderation flags from
 * the top-level show object can be applied before it is stored. Keys that are absent or JSON null
 * leave the matching property at its default.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Poll;
import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.model.beans.Thread;

import org.json.JSONObject;

public class ShowThreadResponseFactory implements ModelFactory<ShowThreadResponse> {

	private static final String INLINEMOD_JSON_FIELD = "inlinemod";
	private static final String SUBSCRIBED_JSON_FIELD = "subscribed";
	private static final String SHOW_JSON_FIELD = "show";
	private static final String POLLBITS_JSON_FIELD = "pollbits";
	private static final String POLL_JSON_FIELD = "poll";
	private static final String HAS_VOTED_JSON_FIELD = "has_voted";
	private static final String TIMEOUT_JSON_FIELD = "timeout";
	private static final String ACTIVE_JSON_FIELD = "active";
	private static final String MULTIPLE_JSON_FIELD = "multiple";
	private static final String NUMBERVOTES_JSON_FIELD = "numbervotes";
	private static final String QUESTION_JSON_FIELD = "question";
	private static final String POLLINFO_JSON_FIELD = "pollinfo";
	private static final String POLLID_JSON_FIELD = "pollid";
	private static final String TOTAL_PAGES_JSON_FIELD = "totalpages";
	private static final String PAGENAV_JSON_FIELD = "pagenav";
	private static final String POSITION_JSON_FIELD = "position";
	private static final String PAGE_NUMBER_JSON_FIELD = "pagenumber";
	private static final String LASTPOSTID_JSON_FIELD = "LASTPOSTID";
	private static final String FIRSTUNREADID_JSON_FIELD = "firstunreadid";
	private static final String THREAD_JSON_FIELD = "thread";
	private static final String POSTBITS_JSON_FIELD = "postbits";
	private static final String RESPONSE_JSON_FIELD = "response";
	private static final String PUBLIC_JSON_FIELD = "public";

	/**
	 * Shared instance from getFactory; create keeps no state between calls.
	 */
	private static ShowThreadResponseFactory factory = new ShowThreadResponseFactory();

	public static ShowThreadResponseFactory getFactory() {
		return factory;
	}

	@Override
	public ShowThreadResponse create(JSONObject showThreadObject) {
		// A response object is always returned. When the response key is missing, only the thread
		// is set, and it is set to null.
		ShowThreadResponse showThreadResponse = new ShowThreadResponse();

		Thread th = null;
		if (!showThreadObject.isNull(RESPONSE_JSON_FIELD)) {
			JSONObject response = showThreadObject.optJSONObject(RESPONSE_JSON_FIELD);

			// Each post entry is handed through JsonUtil.optModelObjectList to the shared
			// PostFactory instance.
			if (!response.isNull(POSTBITS_JSON_FIELD)) {
				showThreadResponse.setPostbits(JsonUtil.optModelObjectList(response.opt(POSTBITS_JSON_FIELD),
						PostFactory.getFactory()));
			}

			if (!response.isNull(THREAD_JSON_FIELD)) {
				th = ThreadFactory.getFactory().create(response.optJSONObject(THREAD_JSON_FIELD));
			}

			if (!response.isNull(FIRSTUNREADID_JSON_FIELD)) {
				showThreadResponse.setFirstUnreadPostId(response.optString(FIRSTUNREADID_JSON_FIELD));
			}

			if (!response.isNull(LASTPOSTID_JSON_FIELD)) {
				showThreadResponse.setLastPostId(response.optString(LASTPOSTID_JSON_FIELD));
			}

			if (!response.isNull(PAGE_NUMBER_JSON_FIELD)) {
				showThreadResponse.setPagenumber(response.optInt(PAGE_NUMBER_JSON_FIELD));
			}

			if (!response.isNull(POSITION_JSON_FIELD)) {
				showThreadResponse.setPosition(response.optInt(POSITION_JSON_FIELD));
			}

			// totalpages is read only when pagenav is a JSON object; otherwise the total page
			// count keeps its default.
			if (response.optJSONObject(PAGENAV_JSON_FIELD) != null) {
				JSONObject pagenav = response.optJSONObject(PAGENAV_JSON_FIELD);
				if (!pagenav.isNull(TOTAL_PAGES_JSON_FIELD)) {
					showThreadResponse.setTotalPages(pagenav.optInt(TOTAL_PAGES_JSON_FIELD));
				}
			}

			if (!response.isNull(POLL_JSON_FIELD)) {
				JSONObject pollObject = response.optJSONObject(POLL_JSON_FIELD);
				if (pollObject != null) {
					// The Poll is attached as soon as a poll object exists, so an empty poll
					// object still yields a Poll with default values.
					Poll poll = new Poll();
					showThreadResponse.setPoll(poll);

					if (!pollObject.isNull(POLLINFO_JSON_FIELD)) {
						JSONObject pollInfo = pollObject.optJSONObject(POLLINFO_JSON_FIELD);
						if (pollInfo != null) {
							if (!pollInfo.isNull(POLLID_JSON_FIELD)) {
								poll.setId(pollInfo.optLong(POLLID_JSON_FIELD));
							}

							if (!pollInfo.isNull(QUESTION_JSON_FIELD)) {
								poll.setQuestion(pollInfo.optString(QUESTION_JSON_FIELD));
							}

							if (!pollInfo.isNull(NUMBERVOTES_JSON_FIELD)) {
								poll.setNumberVotes(pollInfo.optInt(NUMBERVOTES_JSON_FIELD));
							}

							if (!pollInfo.isNull(MULTIPLE_JSON_FIELD)) {
								poll.setMultipleSelect(JsonUtil.optBoolean(pollInfo, MULTIPLE_JSON_FIELD));
							}

							if (!pollInfo.isNull(ACTIVE_JSON_FIELD)) {
								poll.setActive(JsonUtil.optBoolean(pollInfo, ACTIVE_JSON_FIELD));
							}

							if (!pollInfo.isNull(TIMEOUT_JSON_FIELD)) {
								// timeout is passed to setClosingDate as the raw number; optLong
								// yields 0 for a non-numeric value.
								poll.setClosingDate(pollInfo.optLong(TIMEOUT_JSON_FIELD));
							}

							if (!pollInfo.isNull(HAS_VOTED_JSON_FIELD)) {
								poll.setHasVoted(JsonUtil.optBoolean(pollInfo, HAS_VOTED_JSON_FIELD));
							}
							
							if (!pollInfo.isNull(PUBLIC_JSON_FIELD)) {
								// Unlike the other poll flags, this uses org.json's own
								// optBoolean, which accepts a boolean or the string "true" or
								// "false"; any other value, such as the number 1, reads as false.
								poll.setPublic(pollInfo.optBoolean(PUBLIC_JSON_FIELD));
							}
						}
					}

					if (!pollObject.isNull(POLLBITS_JSON_FIELD)) {
						poll.setPollOptions(JsonUtil.optModelObjectList(pollObject.opt(POLLBITS_JSON_FIELD),
								PollOptionFactory.getFactory()));
					}

				}
			}
		}

		// Flags in the show object are applied only when a thread was parsed, and they are read
		// from showThreadObject itself rather than from response.
		if (th != null) {
			if (showThreadObject.optJSONObject(SHOW_JSON_FIELD) != null) {
				JSONObject showObj = showThreadObject.optJSONObject(SHOW_JSON_FIELD);
				if (!showObj.isNull(SUBSCRIBED_JSON_FIELD)) {
					// Only a value equal to 1 marks the thread subscribed: 1 or "1" gives true,
					// while 0 or 2 gives false.
					th.setSubscribed(showObj.optInt(SUBSCRIBED_JSON_FIELD) == 1 ? true : false);
				}

				if (!showObj.isNull(INLINEMOD_JSON_FIELD)) {
					// The inlinemod value is passed on as an int; a non-numeric value reads as 0.
					th.setCanModerate(showObj.optInt(INLINEMOD_JSON_FIELD));
				}
			}
		}
		// Stored even when null, so callers must expect a response without a thread.
		showThreadResponse.setThread(th);

		return showThreadResponse;
	}

}
