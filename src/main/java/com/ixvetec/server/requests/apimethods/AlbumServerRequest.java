/*
 * Fetches one album page by page through album_album, sending the album id and a fixed page size
 * of 10 in a POST body. parseOutput checks the inherited RESPONSE_JSON_FIELD key. It builds the
 * album model from the whole reply through AlbumResponseFactory and reads the page navigation from
 * the response object itself, one level shallower than the picture request.
 */
package com.ixvetec.server.requests.apimethods;

import android.util.Log;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.AlbumResponse;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.factories.AlbumResponseFactory;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumServerRequest extends PaginableServerRequest<AlbumResponse> {
	
	/**
	 * This page size is sent as "perpage", and createAlbumRequestParams offers no way to change
	 * it.
	 */
	private static final int ITEMS_PER_PAGE = 10;
	private static final String TAG = AlbumServerRequest.class.getSimpleName();
	
	private static final String PARAM_ALBUMID = "albumid";
	private static final String PARAM_PER_PAGE = "perpage";
	
	private static final String METHOD_NAME = "album_album";
	

	public AlbumServerRequest() {
		super(METHOD_NAME, HTTPMethod.POST);
	}

	@Override
	protected ServerRequestResponse<PaginableServerResponse<AlbumResponse>> parseOutput(
			JSONObject tmpRawOutput, IHTTPRequest httpRequestResult)
			throws JSONException {
		AlbumResponse albumResponse = null;
		PageNav pageNav = null;
		
		Log.d(TAG, "parseOutput");
		
		// When the response key holds no value, both the album and the page navigation stay null,
		// yet a response with no error is still returned.
		if(!tmpRawOutput.isNull(RESPONSE_JSON_FIELD)){
			Log.d(TAG, "JSONObject is not null key="+RESPONSE_JSON_FIELD);
			JSONObject jsonResponse = tmpRawOutput.optJSONObject(RESPONSE_JSON_FIELD);			
			albumResponse = AlbumResponseFactory.getFactory().create(tmpRawOutput);
			pageNav = super.parsePageNav(jsonResponse);
		}
		
		PaginableServerResponse<AlbumResponse> paginableServerResponse = new PaginableServerResponse<AlbumResponse>(albumResponse, pageNav);
		ServerRequestResponse<PaginableServerResponse<AlbumResponse>> serverRequestResponse = new ServerRequestResponse<PaginableServerResponse<AlbumResponse>>(paginableServerResponse, null);
		return serverRequestResponse;
	}

	public static ServerRequestParams createAlbumRequestParams(int albumId) {
		List<BasicNameValuePair> urlParams = new ArrayList<BasicNameValuePair>();
		urlParams.add(new BasicNameValuePair(PARAM_ALBUMID, Integer.toString(albumId)));
		// For example, albumId 12 gives albumid=12 followed by perpage=10, placed in the second
		// slot of ServerRequestParams.
		urlParams.add(new BasicNameValuePair(PARAM_PER_PAGE, Integer.toString(ITEMS_PER_PAGE)));
		
		ServerRequestParams serverRequestParams = new ServerRequestParams(null, urlParams, null);
		return serverRequestParams;
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Only a null error code counts as success.
		return (errorCode == null);
	}
}
