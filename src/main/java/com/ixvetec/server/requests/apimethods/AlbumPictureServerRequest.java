/*
 * Fetches one album picture through album_picture by POST, sending the album id and attachment id
 * built by createAlbumPictureRequestParams. parseOutput builds the picture model from the whole
 * reply through AlbumPictureResponseFactory. It reads the page navigation from
 * response.picturecomment_commentarea, so paging here walks that nested comment area rather than
 * the response object itself. Both results are wrapped in a PaginableServerResponse with no error.
 */
package com.ixvetec.server.requests.apimethods;

import android.util.Log;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.AlbumPictureResponse;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.factories.AlbumPictureResponseFactory;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumPictureServerRequest extends PaginableServerRequest<AlbumPictureResponse> {
	
	private static final String RESPONSE_JSON_FIELD = "response";
	private static final String PICTURECOMMENT_COMMENTAREA_JSON_FIELD = "picturecomment_commentarea";
	private static final String TAG = AlbumPictureServerRequest.class.getSimpleName();
	
	private static final String PARAM_ALBUMID = "albumid";
	private static final String PARAM_PICTUREID = "attachmentid";
	
	private static final String METHOD_NAME = "album_picture";
	

	public AlbumPictureServerRequest() {
		super(METHOD_NAME, HTTPMethod.POST);
	}

	@Override
	protected ServerRequestResponse<PaginableServerResponse<AlbumPictureResponse>> parseOutput(
			JSONObject tmpRawOutput, IHTTPRequest httpRequestResult)
			throws JSONException {
		// Both stay null when the reply has no "response" value, whether it is missing or JSON
		// null. A response object holding nulls and no error is still returned.
		AlbumPictureResponse albumPictureResponse = null;
		PageNav pageNav = null;
		
		Log.d(TAG, "parseOutput");
		
		if(!tmpRawOutput.isNull(RESPONSE_JSON_FIELD)){
			Log.d(TAG, "JSONObject is not null key="+RESPONSE_JSON_FIELD);
			JSONObject jsonResponse = tmpRawOutput.optJSONObject(RESPONSE_JSON_FIELD).optJSONObject(PICTURECOMMENT_COMMENTAREA_JSON_FIELD);			
			// The factory receives the whole output, not the nested object, so it can read
			// top-level fields as well.
			albumPictureResponse = AlbumPictureResponseFactory.getFactory().create(tmpRawOutput);
			pageNav = super.parsePageNav(jsonResponse);
		}
		
		PaginableServerResponse<AlbumPictureResponse> paginableServerResponse = new PaginableServerResponse<AlbumPictureResponse>(albumPictureResponse, pageNav);
		ServerRequestResponse<PaginableServerResponse<AlbumPictureResponse>> serverRequestResponse = new ServerRequestResponse<PaginableServerResponse<AlbumPictureResponse>>(paginableServerResponse, null);
		return serverRequestResponse;
	}

	public static ServerRequestParams createAlbumPictureRequestParams(int albumId, int pictureId) {
		List<BasicNameValuePair> urlParams = new ArrayList<BasicNameValuePair>();
		urlParams.add(new BasicNameValuePair(PARAM_ALBUMID, Integer.toString(albumId)));
		// The picture id is sent under the "attachmentid" key. For example, albumId 3 and
		// pictureId 7 give albumid=3 and attachmentid=7.
		urlParams.add(new BasicNameValuePair(PARAM_PICTUREID, Integer.toString(pictureId)));
		ServerRequestParams serverRequestParams = new ServerRequestParams(null, urlParams, null);
		return serverRequestParams;
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Only a null error code counts as success, so any non-null code, even an empty one, is
		// treated as failure.
		return (errorCode == null);
	}
}
