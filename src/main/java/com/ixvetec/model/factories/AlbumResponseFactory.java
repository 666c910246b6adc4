/*
 * Turns an album page reply into an AlbumResponse and also supplies the picture mapping to the
 * picture page through createPicture. create reads the album title, the upload flag and the
 * pictures, and each picture bit goes through createPicture. Bits without a "picture" object give
 * null and are dropped. A null input or a reply without "response" gives null; otherwise the
 * picture list is always set, even if empty.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.AlbumResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Builds a page of an album from the whole reply: "response.album" holds the album,
 * "response.picturebits" its pictures, each with a "picture" object.
 */
public class AlbumResponseFactory implements ModelFactory<AlbumResponse> {

	private static final String RESPONSE_JSON_FIELD = "response";
	private static final String ALBUM_JSON_FIELD = "album";
	private static final String TITLE_JSON_FIELD = "title";
	private static final String CANUPLOAD_JSON_FIELD = "canupload";
	private static final String PICTUREBITS_JSON_FIELD = "picturebits";
	private static final String PICTURE_JSON_FIELD = "picture";
	private static final String ATTACHMENTID_JSON_FIELD = "attachmentid";
	private static final String CAPTION_JSON_FIELD = "caption";
	private static final String PICTUREURL_JSON_FIELD = "pictureurl";
	private static final String THUMBURL_JSON_FIELD = "thumburl";

	private static AlbumResponseFactory factory = new AlbumResponseFactory();

	public static AlbumResponseFactory getFactory() {
		return factory;
	}

	@Override
	public AlbumResponse create(JSONObject jsonObject) {
		AlbumResponse result = null;
		JSONObject response = jsonObject == null ? null : jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
		if (response != null) {
			result = new AlbumResponse();
			JSONObject album = response.optJSONObject(ALBUM_JSON_FIELD);
			// A missing album leaves the title unset instead of failing.
			if (album != null) {
				result.setTitle(album.optString(TITLE_JSON_FIELD, null));
			}
			// The flag may arrive as 1/0 or true/false; JsonUtil.optBoolean reads both and gives
			// false when it is absent.
			result.setCanUpload(JsonUtil.optBoolean(response, CANUPLOAD_JSON_FIELD));
			List<AlbumResponse.Picture> pictures = new ArrayList<AlbumResponse.Picture>();
			// picturebits may be a single object or an array, and both are walked the same way.
			for (JSONObject bit : JsonUtil.optJSONArray(response.opt(PICTUREBITS_JSON_FIELD))) {
				AlbumResponse.Picture picture = createPicture(bit.optJSONObject(PICTURE_JSON_FIELD));
				if (picture != null) {
					pictures.add(picture);
				}
			}
			result.setPictures(pictures);
		}
		return result;
	}

	/**
	 * Also used for the single picture of the picture page; null in, null out.
	 */
	public AlbumResponse.Picture createPicture(JSONObject pictureObject) {
		AlbumResponse.Picture picture = null;
		if (pictureObject != null) {
			picture = new AlbumResponse.Picture();
			// The picture id comes from "attachmentid" and reads as 0 when absent or not numeric.
			picture.setPictureid(pictureObject.optInt(ATTACHMENTID_JSON_FIELD));
			picture.setCaption(pictureObject.optString(CAPTION_JSON_FIELD, null));
			picture.setPictureurl(pictureObject.optString(PICTUREURL_JSON_FIELD, null));
			picture.setThumburl(pictureObject.optString(THUMBURL_JSON_FIELD, null));
		}
		return picture;
	}
}
