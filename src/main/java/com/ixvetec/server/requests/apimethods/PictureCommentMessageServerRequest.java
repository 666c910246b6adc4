/*
 * Posts a comment on an album picture with picturecomment_message and returns true when the server
 * answers with no code or the thanks redirect. createServerRequestParams builds the three POST
 * fields, and the reply body is not read.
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
 * Comments on a picture of an album; the server answers "redirect_picturecommentthanks".
 */
public class PictureCommentMessageServerRequest extends ServerRequest<Boolean> {

	private static final String METHOD_NAME = "picturecomment_message";
	public static final String THANKS_CODE = "redirect_picturecommentthanks";

	private static final String PARAM_MESSAGE = "message";
	private static final String PARAM_ALBUMID = "albumid";
	/**
	 * The picture id is sent under the name attachmentid.
	 */
	private static final String PARAM_PICTUREID = "attachmentid";

	public PictureCommentMessageServerRequest() {
		super(METHOD_NAME, HTTPMethod.POST);
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject tmpRawOutput, IHTTPRequest httpRequestResult)
			throws JSONException {
		// The reply body is ignored and the result is always true.
		return new ServerRequestResponse<Boolean>(true, null);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// The thanks redirect arrives as an error code, so it counts as success just as no code at
		// all does.
		return errorCode == null || THANKS_CODE.equals(errorCode);
	}

	public static ServerRequestParams createServerRequestParams(String message, int albumId, int pictureId) {
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair(PARAM_MESSAGE, message));
		// Ids are sent as decimal text: albumId 12 and pictureId 345 give albumid=12 and
		// attachmentid=345.
		postParams.add(new BasicNameValuePair(PARAM_ALBUMID, Integer.toString(albumId)));
		postParams.add(new BasicNameValuePair(PARAM_PICTUREID, Integer.toString(pictureId)));
		return new ServerRequestParams(null, postParams, null);
	}
}
