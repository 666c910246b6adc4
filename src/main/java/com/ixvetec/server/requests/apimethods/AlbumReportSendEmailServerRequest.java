/*
 * Sends a picture report as a POST of album id, picture id and reason. The client reads no data
 * from the reply, so parseOutput turns any reply that isSuccessErrorCode accepts into a true
 * result.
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
 * Reports a picture to the moderators; the server answers "redirect_reportthanks", or
 * "redirect_emaildisabled" when reporting is off.
 */
public class AlbumReportSendEmailServerRequest extends ServerRequest<Boolean> {

	private static final String METHOD_NAME = "album_reportsendemail";

	private static final String PARAM_ALBUMID = "albumid";
	/**
	 * The picture id is sent as the attachmentid post field.
	 */
	private static final String PARAM_PICTUREID = "attachmentid";
	private static final String PARAM_REASON = "reason";

	public AlbumReportSendEmailServerRequest() {
		super(METHOD_NAME, HTTPMethod.POST);
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject tmpRawOutput, IHTTPRequest httpRequestResult)
			throws JSONException {
		return new ServerRequestResponse<Boolean>(true, null);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Besides no error code, the report-thanks code shared with PrivateSendEmailServerRequest
		// counts as success, since the server answers a good report with it. Any other code fails,
		// including the one for disabled reporting.
		return errorCode == null || PrivateSendEmailServerRequest.REPORT_THANKS_CODE.equals(errorCode);
	}

	public static ServerRequestParams createServerRequestParams(String albumId, String pictureId, String reason) {
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair(PARAM_ALBUMID, albumId));
		postParams.add(new BasicNameValuePair(PARAM_PICTUREID, pictureId));
		postParams.add(new BasicNameValuePair(PARAM_REASON, reason));
		// All three values go in the POST body, and the call has no URI or attachment params.
		return new ServerRequestParams(null, postParams, null);
	}
}
