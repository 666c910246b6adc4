/*
 * Builds the album_updatepictures POST call, which sets the caption of one picture, and reads its
 * reply. The static factory puts four pairs in the POST list: the album id, the caption under a
 * key built from the picture id, the post start time and the post hash. parseOutput ignores the
 * reply body and returns true. The pictures-updated redirect code is accepted as well as a missing
 * error code.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the caption of an uploaded picture of an album; the server answers
 * "redirect_album_pictures_updated".
 */
public class AlbumUpdatePicturesServerRequest extends ServerRequest<Boolean> {

	private static final String METHOD_NAME = "album_updatepictures";
	public static final String PICTURES_UPDATED_CODE = "redirect_album_pictures_updated";

	private static final String PARAM_ALBUMID = "albumid";
	private static final String PARAM_POSTSTARTTIME = "poststarttime";
	private static final String PARAM_POSTHASH = "posthash";

	public AlbumUpdatePicturesServerRequest() {
		super(METHOD_NAME, HTTPMethod.POST);
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject tmpRawOutput, IHTTPRequest httpRequestResult)
			throws JSONException {
		// Nothing is read from the reply; getting here yields true.
		return new ServerRequestResponse<Boolean>(true, null);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Besides a null code, only the pictures-updated redirect is accepted.
		return errorCode == null || PICTURES_UPDATED_CODE.equals(errorCode);
	}

	/**
	 * The caption goes in as "pictures[ID][caption]".
	 */
	public static ServerRequestParams createNewPictureServerRequestParams(int albumId, int pictureId, String caption,
			String poststarttime, String posthash) {
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair(PARAM_ALBUMID, Integer.toString(albumId)));
		// The key embeds the picture id, so pictureId 42 produces the name pictures[42][caption].
		postParams.add(new BasicNameValuePair("pictures[" + pictureId + "][caption]", caption));
		postParams.add(new BasicNameValuePair(PARAM_POSTSTARTTIME, poststarttime));
		postParams.add(new BasicNameValuePair(PARAM_POSTHASH, posthash));
		// Only POST parameters are set; the GET and attachment slots stay null.
		return new ServerRequestParams(null, postParams, null);
	}
}
