/*
 * Fetches one page of a private message folder through "private_messagelist" as a GET request,
 * with paging handled by PaginableServerRequest. createPrivateMessageListRequestParams fixes the
 * page size, sort field and order, and varies only the folder id. parseOutput builds the message
 * list from the whole JSON reply and the page navigation from the "HTML" object inside "response".
 * It then wraps both in a PaginableServerResponse with no error attached.
 */
package com.ixvetec.server.requests.apimethods;

import android.util.Log;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.model.factories.PrivateMessageListResponseFactory;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateMessageListServerRequest extends PaginableServerRequest<PrivateMessageListResponse> {

	private static final String METHOD_NAME = "private_messagelist";
	private static final String TAG = PrivateMessageListServerRequest.class.getSimpleName();
	private static final String RESPONSE_JSON_FIELD = "response";	
	private static final String HTML_JSON_FIELD = "HTML";
	private static final String PARAM_FOLDERID = "folderid";
	private static final String PARAM_PER_PAGE = "perpage";
	private static final String PARAM_SORT = "sort";
	private static final String PARAM_ORDER = "order";
	private static final String SORT_TYPE = "date";
	private static final String ORDER_TYPE = "desc";
	  
	/**
	 * Sent as the "perpage" value, so each page returned for a folder holds at most this many
	 * messages.
	 */
	private static final int ITEMS_PER_PAGE = 10;
	
	public PrivateMessageListServerRequest() {
		super(METHOD_NAME, ServerRequest.HTTPMethod.GET);
	}
	
	@Override
	protected ServerRequestResponse<PaginableServerResponse<PrivateMessageListResponse>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
	
		PrivateMessageListResponse privateMessageListResponse = null;
		PageNav pageNav = null;
		
		Log.d(TAG, "parseOutput");
				
		// isNull is true both when "response" is missing and when it holds JSON null. In either
		// case the list and pageNav stay null, yet a response with two null parts and no error is
		// still returned.
		if(!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
			Log.d(TAG, "JSONObject is not null key=" + RESPONSE_JSON_FIELD);
			JSONObject jsonResponse = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
			// The factory receives the full reply, not jsonResponse; jsonResponse is used only to
			// find the paging data.
			privateMessageListResponse = PrivateMessageListResponseFactory.getFactory().create(jsonObject);
			// Page navigation comes from the "HTML" object nested in "response", not from
			// "response" itself.
			pageNav = super.parsePageNav(jsonResponse.optJSONObject(HTML_JSON_FIELD));
		}
		
		PaginableServerResponse<PrivateMessageListResponse> paginableServerResponse = new PaginableServerResponse<PrivateMessageListResponse>(privateMessageListResponse,pageNav);
		ServerRequestResponse<PaginableServerResponse<PrivateMessageListResponse>> serverRequestResponse = new ServerRequestResponse<PaginableServerResponse<PrivateMessageListResponse>>(paginableServerResponse,null);
		return serverRequestResponse;
	}

	public static ServerRequestParams createPrivateMessageListRequestParams(int folderid) {
		List<BasicNameValuePair> urlParams = new ArrayList<BasicNameValuePair>();
		// For folderid 5 the URL pairs are, in this order: folderid=5, perpage=10, sort=date,
		// order=desc, so the newest messages come first.
		urlParams.add(new BasicNameValuePair(PARAM_FOLDERID,Integer.toString(folderid)));
		urlParams.add(new BasicNameValuePair(PARAM_PER_PAGE,Integer.toString(ITEMS_PER_PAGE)));
		urlParams.add(new BasicNameValuePair(PARAM_SORT,SORT_TYPE));
		urlParams.add(new BasicNameValuePair(PARAM_ORDER,ORDER_TYPE));
		
		ServerRequestParams serverRequestParams = new ServerRequestParams(urlParams,null,null);
		
		return serverRequestParams;
	}
	
	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Only a missing (null) error code counts as success.
		return errorCode == null;
	}

}
