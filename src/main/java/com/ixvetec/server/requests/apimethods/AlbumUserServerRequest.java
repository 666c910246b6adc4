/*
 * Lists a user's albums through album_user by GET, sending the user id and a page size of 10.
 * parseOutput builds the model from the whole reply through AlbumUserResponseFactory and reads the
 * page navigation from the response object. It then raises any page number below 1 to 1. Unlike
 * the POST album requests, the parameter list goes into the first slot of ServerRequestParams.
 */
package com.ixvetec.server.requests.apimethods;

import android.util.Log;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.AlbumUserResponse;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.factories.AlbumUserResponseFactory;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumUserServerRequest extends PaginableServerRequest<AlbumUserResponse> {
	
	private static final int ITEMS_PER_PAGE = 10;
	private static final String TAG = AlbumUserServerRequest.class.getSimpleName();
	
	private static final String PARAM_USERID = "userid";
	private static final String PARAM_PER_PAGE = "perpage";
	
	private static final String METHOD_NAME = "album_user";
	

	public AlbumUserServerRequest() {
		super(METHOD_NAME, HTTPMethod.GET);
	}

	@Override
	protected ServerRequestResponse<PaginableServerResponse<AlbumUserResponse>> parseOutput(
			JSONObject tmpRawOutput, IHTTPRequest httpRequestResult)
			throws JSONException {
		AlbumUserResponse albumUserResponse = null;
		PageNav pageNav = null;
		
		Log.d(TAG, "parseOutput");
		
		if(!tmpRawOutput.isNull(RESPONSE_JSON_FIELD)){
			Log.d(TAG, "JSONObject is not null key="+RESPONSE_JSON_FIELD);
			JSONObject jsonResponse = tmpRawOutput.optJSONObject(RESPONSE_JSON_FIELD);			
			albumUserResponse = AlbumUserResponseFactory.getFactory().create(tmpRawOutput);
			pageNav = super.parsePageNav(jsonResponse);
			// Keeps the page number at 1 or above. For example, a parsed page of 0 or -1 becomes
			// 1, while 3 stays 3.
			if (pageNav.getPagenumber() < 1) {
				pageNav.setPagenumber(1);
			}
		}
		
		PaginableServerResponse<AlbumUserResponse> paginableServerResponse = new PaginableServerResponse<AlbumUserResponse>(albumUserResponse, pageNav);
		ServerRequestResponse<PaginableServerResponse<AlbumUserResponse>> serverRequestResponse = new ServerRequestResponse<PaginableServerResponse<AlbumUserResponse>>(paginableServerResponse, null);
		return serverRequestResponse;
	}

	public static ServerRequestParams createAlbumUserRequestParams(int userId) {
		List<BasicNameValuePair> urlParams = new ArrayList<BasicNameValuePair>();
		// An id of 0 or below leaves out the userid parameter entirely. For example, userId 0
		// yields only perpage=10, while userId 5 yields userid=5 followed by perpage=10.
		if (userId > 0)
		{
			urlParams.add(new BasicNameValuePair(PARAM_USERID, Integer.toString(userId)));
		}
		
		urlParams.add(new BasicNameValuePair(PARAM_PER_PAGE, Integer.toString(ITEMS_PER_PAGE)));
		
		// The list goes into the first slot here, as in the GET request in
		// CalendarEventServerRequest, not the second slot used by the POST requests.
		ServerRequestParams serverRequestParams = new ServerRequestParams(urlParams, null, null);
		return serverRequestParams;
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return (errorCode == null);
	}
}
