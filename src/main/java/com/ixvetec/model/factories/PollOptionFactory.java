/*
 * Maps one poll option object to a PollOption through a shared factory instance, reading its
 * number, title, percent and vote count.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.PollOption;

import org.json.JSONObject;

/**
 * Builds one poll option of a showthread poll's "pollbits".
 */
public class PollOptionFactory implements ModelFactory<PollOption> {

	private static final String NUMBER_JSON_FIELD = "number";
	private static final String TITLE_JSON_FIELD = "title";
	private static final String PERCENT_JSON_FIELD = "percent";
	private static final String VOTES_JSON_FIELD = "votes";

	private static PollOptionFactory factory = new PollOptionFactory();

	public static PollOptionFactory getFactory() {
		return factory;
	}

	@Override
	public PollOption create(JSONObject jsonObject) {
		PollOption option = new PollOption();
		// The number stays null when absent, while the title falls back to an empty string and the
		// percent stays a string that defaults to "0".
		option.setNumber(jsonObject.optString(NUMBER_JSON_FIELD, null));
		option.setTitle(jsonObject.optString(TITLE_JSON_FIELD, ""));
		option.setPercent(jsonObject.optString(PERCENT_JSON_FIELD, "0"));
		// Without a default, optInt gives 0 when votes is absent or not numeric; a string such as
		// "12" parses to 12.
		option.setVotes(jsonObject.optInt(VOTES_JSON_FIELD));
		return option;
	}

}
