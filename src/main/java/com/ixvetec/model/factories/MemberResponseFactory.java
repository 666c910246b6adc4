/*
 * Builds a member profile page from a whole reply into one MemberResponse. Member basics come from
 * "prepared", the visitor-message flags from "show", and the profile sections from "blocks", where
 * each block keeps its content under "block_data" and blockData digs it out. Profile categories
 * are appended in a fixed order, about-me fields first, then statistics, then instant messaging,
 * each built by ProfileCategoryFactory; friends and visitor messages go to their own lists. Any
 * section absent from the reply is skipped.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.ProfileCategory;

import java.util.List;

import org.json.JSONObject;

/**
 * Builds a member page from the whole reply: "response.prepared" holds the member, "response.show"
 * the visitor message flags and "response.blocks" the about, statistics, contact, friends and
 * visitor messaging blocks.
 */
public class MemberResponseFactory implements ModelFactory<MemberResponse> {

	private static final String RESPONSE_JSON_FIELD = "response";
	private static final String PREPARED_JSON_FIELD = "prepared";
	private static final String SHOW_JSON_FIELD = "show";
	private static final String BLOCKS_JSON_FIELD = "blocks";
	private static final String BLOCK_DATA_JSON_FIELD = "block_data";
	private static final String ABOUTME_JSON_FIELD = "aboutme";
	private static final String FIELDS_JSON_FIELD = "fields";
	private static final String STATS_JSON_FIELD = "stats";
	private static final String CONTACTINFO_JSON_FIELD = "contactinfo";
	private static final String IMICONS_JSON_FIELD = "imicons";
	private static final String FRIENDS_JSON_FIELD = "friends";
	private static final String FRIENDBITS_JSON_FIELD = "friendbits";
	private static final String VISITOR_MESSAGING_JSON_FIELD = "visitor_messaging";
	private static final String MESSAGEBITS_JSON_FIELD = "messagebits";
	private static final String VM_BLOCK_JSON_FIELD = "vm_block";
	private static final String POST_VISITOR_MESSAGE_JSON_FIELD = "post_visitor_message";
	private static final String USERID_JSON_FIELD = "userid";
	private static final String USERNAME_JSON_FIELD = "username";
	private static final String CANBEFRIEND_JSON_FIELD = "canbefriend";

	private static MemberResponseFactory factory = new MemberResponseFactory();

	public static MemberResponseFactory getFactory() {
		return factory;
	}

	/**
	 * Returns null when the reply has no "response" object.
	 */
	@Override
	public MemberResponse create(JSONObject jsonObject) {
		MemberResponse result = null;
		JSONObject response = jsonObject == null ? null : jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
		if (response != null) {
			result = new MemberResponse();

			JSONObject prepared = response.optJSONObject(PREPARED_JSON_FIELD);
			if (prepared != null) {
				// Fills in the MemberInfo that getMemberInfo returns instead of setting a new one.
				MemberResponse.MemberInfo info = result.getMemberInfo();
				info.setUserid(prepared.optString(USERID_JSON_FIELD, null));
				info.setUsername(prepared.optString(USERNAME_JSON_FIELD, null));
				// canbefriend may arrive as 1/0 or true/false, and absent means false.
				info.setCanbefriend(JsonUtil.optBoolean(prepared, CANBEFRIEND_JSON_FIELD));
			}

			JSONObject show = response.optJSONObject(SHOW_JSON_FIELD);
			if (show != null) {
				result.setShowVisitorMessages(JsonUtil.optBoolean(show, VM_BLOCK_JSON_FIELD));
				result.setCanSendVisitorMessage(JsonUtil.optBoolean(show, POST_VISITOR_MESSAGE_JSON_FIELD));
			}

			JSONObject blocks = response.optJSONObject(BLOCKS_JSON_FIELD);
			if (blocks != null) {
				// Categories are appended to the list getCategories returns, so the order of these
				// steps is the order they are stored in.
				List<ProfileCategory> categories = result.getCategories();
				JSONObject aboutData = blockData(blocks, ABOUTME_JSON_FIELD);
				if (aboutData != null) {
					// fields may hold one category object or an array, and each becomes one
					// category.
					for (JSONObject category : JsonUtil.optJSONArray(aboutData.opt(FIELDS_JSON_FIELD))) {
						categories.add(ProfileCategoryFactory.getFactory().create(category));
					}
				}
				// Statistics are read from the stats block itself, not from its block_data.
				JSONObject stats = blocks.optJSONObject(STATS_JSON_FIELD);
				if (stats != null) {
					categories.add(ProfileCategoryFactory.getFactory().createStatisticsCategory(stats));
				}
				JSONObject contactData = blockData(blocks, CONTACTINFO_JSON_FIELD);
				// The IM category is added only when the contact block's data has an imicons
				// object; other contact data is not read.
				if (contactData != null && contactData.optJSONObject(IMICONS_JSON_FIELD) != null) {
					categories.add(ProfileCategoryFactory.getFactory().createIMCategory(
							contactData.optJSONObject(IMICONS_JSON_FIELD)));
				}

				JSONObject friendsData = blockData(blocks, FRIENDS_JSON_FIELD);
				if (friendsData != null) {
					// friendbits may be one object or an array, and each goes through
					// FriendFactory.
					result.setFriends(JsonUtil.optModelObjectList(friendsData.opt(FRIENDBITS_JSON_FIELD),
							FriendFactory.getFactory()));
				}
				JSONObject messagesData = blockData(blocks, VISITOR_MESSAGING_JSON_FIELD);
				if (messagesData != null) {
					// Set only when the visitor messaging block has data; VisitorMessageFactory
					// builds the messages.
					result.setVisitorMessages(JsonUtil.optModelObjectList(messagesData.opt(MESSAGEBITS_JSON_FIELD),
							VisitorMessageFactory.getFactory()));
				}
			}
		}
		return result;
	}

	/**
	 * Returns blocks.name.block_data, or null when either level is missing or is not an object.
	 */
	private JSONObject blockData(JSONObject blocks, String name) {
		JSONObject block = blocks.optJSONObject(name);
		return block == null ? null : block.optJSONObject(BLOCK_DATA_JSON_FIELD);
	}
}
