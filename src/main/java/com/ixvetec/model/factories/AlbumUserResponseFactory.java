/*
 * Turns a user's album list reply into an AlbumUserResponse holding one Album per album bit, each
 * with its id, title and picture count. A null input or a reply without "response" gives null;
 * otherwise the album list is set, and it is empty when there are no bits.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.AlbumUserResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Builds a page of a user's albums from the whole reply: "response.albumbits", each with an
 * "album" object.
 */
public class AlbumUserResponseFactory implements ModelFactory<AlbumUserResponse> {

	private static final String RESPONSE_JSON_FIELD = "response";
	private static final String ALBUMBITS_JSON_FIELD = "albumbits";
	private static final String ALBUM_JSON_FIELD = "album";
	private static final String ALBUMID_JSON_FIELD = "albumid";
	private static final String TITLE_JSON_FIELD = "title";
	private static final String PICTURECOUNT_JSON_FIELD = "picturecount";

	private static AlbumUserResponseFactory factory = new AlbumUserResponseFactory();

	public static AlbumUserResponseFactory getFactory() {
		return factory;
	}

	@Override
	public AlbumUserResponse create(JSONObject jsonObject) {
		AlbumUserResponse result = null;
		JSONObject response = jsonObject == null ? null : jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
		if (response != null) {
			result = new AlbumUserResponse();
			List<AlbumUserResponse.Album> albums = new ArrayList<AlbumUserResponse.Album>();
			// albumbits may be one object or an array of them; entries that are not objects are
			// skipped.
			for (JSONObject bit : JsonUtil.optJSONArray(response.opt(ALBUMBITS_JSON_FIELD))) {
				JSONObject albumObject = bit.optJSONObject(ALBUM_JSON_FIELD);
				// Bits without an "album" object are skipped, so the list can be shorter than
				// albumbits.
				if (albumObject != null) {
					AlbumUserResponse.Album album = new AlbumUserResponse.Album();
					album.setAlbumid(albumObject.optInt(ALBUMID_JSON_FIELD));
					album.setTitle(albumObject.optString(TITLE_JSON_FIELD, null));
					// An absent count reads as 0.
					album.setPicturecount(albumObject.optInt(PICTURECOUNT_JSON_FIELD));
					albums.add(album);
				}
			}
			result.setAlbums(albums);
		}
		return result;
	}
}
