/*
 * Uploads one file into an album as an attachment and returns the id the server assigns to it. The
 * static factory splits its input into two lists. Album id, post start time and post hash go in
 * the POST list. The file path goes in the third, attachment list, which the UploadServerRequest
 * base receives. parseOutput reads attachmentid from the response object, and only a missing error
 * code is accepted.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.server.requests.UploadServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a picture file into an album and returns the new picture id
 * ("response.attachmentid"); its caption is set afterwards with the update pictures request.
 */
public class AlbumUploadPictureServerRequest extends UploadServerRequest<Integer> {

	private static final String METHOD_NAME = "album_uploadpicture";

	private static final String PARAM_ALBUMID = "albumid";
	private static final String PARAM_POSTSTARTTIME = "poststarttime";
	private static final String PARAM_POSTHASH = "posthash";
	private static final String PARAM_ATTACHMENT = "attachment";
	private static final String ATTACHMENTID_JSON_FIELD = "attachmentid";

	public AlbumUploadPictureServerRequest() {
		super(METHOD_NAME);
	}

	@Override
	protected ServerRequestResponse<Integer> parseOutput(JSONObject tmpRawOutput, IHTTPRequest httpRequestResult)
			throws JSONException {
		// optJSONObject gives null when response is absent or is not an object, so a bare reply
		// does not throw.
		JSONObject response = tmpRawOutput.optJSONObject(RESPONSE_JSON_FIELD);
		// A reply without an id is read as 0, which no picture has.
		int pictureId = response == null ? 0 : response.optInt(ATTACHMENTID_JSON_FIELD);
		return new ServerRequestResponse<Integer>(pictureId, null);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Any error code at all, even a redirect, is refused.
		return errorCode == null;
	}

	public static ServerRequestParams createServerRequestParams(int albumId, String filePath, String poststarttime,
			String posthash) {
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair(PARAM_ALBUMID, Integer.toString(albumId)));
		postParams.add(new BasicNameValuePair(PARAM_POSTSTARTTIME, poststarttime));
		postParams.add(new BasicNameValuePair(PARAM_POSTHASH, posthash));
		// The attachment list holds the file path, not the file contents, paired with the name
		// attachment.
		List<BasicNameValuePair> attachParams = new ArrayList<BasicNameValuePair>();
		attachParams.add(new BasicNameValuePair(PARAM_ATTACHMENT, filePath));
		// Both the POST and attachment slots are filled; only the GET slot is null.
		return new ServerRequestParams(null, postParams, attachParams);
	}
}
