/*
 * Builds the album_updatealbum POST call and reads its reply. The caller gets form parameters from
 * the static factory, which puts title, description and album type in the POST list, and the
 * request object sends them under its method name. The reply body is never read: any reply that
 * reaches parseOutput becomes true. The album-added redirect code is accepted as well as a missing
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
 * Creates an album for the signed-in user; type is "public", "private" or "profile". The server
 * answers "redirect_albumadded".
 */
public class AlbumUpdateAlbumServerRequest extends ServerRequest<Boolean> {

	private static final String METHOD_NAME = "album_updatealbum";
	public static final String ALBUM_ADDED_CODE = "redirect_albumadded";

	private static final String PARAM_TITLE = "title";
	private static final String PARAM_DESCRIPTION = "description";
	private static final String PARAM_ALBUMTYPE = "albumtype";

	public AlbumUpdateAlbumServerRequest() {
		super(METHOD_NAME, HTTPMethod.POST);
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject tmpRawOutput, IHTTPRequest httpRequestResult)
			throws JSONException {
		// The reply body is ignored; reaching this point is itself the success value.
		return new ServerRequestResponse<Boolean>(true, null);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// A missing code is accepted, and so is the redirect code the server sends after adding an
		// album; any other code is refused.
		return errorCode == null || ALBUM_ADDED_CODE.equals(errorCode);
	}

	public static ServerRequestParams createAlbumUpdateAlbumRequestParams(String title, String description, String type) {
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair(PARAM_TITLE, title));
		postParams.add(new BasicNameValuePair(PARAM_DESCRIPTION, description));
		postParams.add(new BasicNameValuePair(PARAM_ALBUMTYPE, type));
		// Only the POST slot is filled; the GET and attachment slots stay null.
		return new ServerRequestParams(null, postParams, null);
	}
}
