/*
 * Wraps the "private_editfolders" API method as a GET request.
 * createPrivateEditFoldersRequestParams builds parameters with an empty URL list and no body.
 * parseOutput hands the whole JSON reply to PrivateEditFoldersResponseFactory and wraps the result
 * with no error attached. The request counts as successful only when the server sends no error
 * code.
 */
package com.ixvetec.server.requests.apimethods;

import android.util.Log;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.PrivateEditFoldersResponse;
import com.ixvetec.model.factories.PrivateEditFoldersResponseFactory;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateEditFoldersServerRequest extends ServerRequest<PrivateEditFoldersResponse> {

	private static final String METHOD_NAME = "private_editfolders";
	private static final String TAG = PrivateEditFoldersServerRequest.class.getSimpleName();
	
	public PrivateEditFoldersServerRequest() {
		super(METHOD_NAME, HTTPMethod.GET);
	}

	@Override
	protected ServerRequestResponse<PrivateEditFoldersResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
	    
		PrivateEditFoldersResponse privateEditFoldersResponse = null;
		
		Log.d(TAG, "parseOutput");
		
		// The factory gets the full reply object, not a "response" sub-object, so any unwrapping
		// happens inside the factory.
		privateEditFoldersResponse = PrivateEditFoldersResponseFactory.getFactory().create(jsonObject);
		
		ServerRequestResponse<PrivateEditFoldersResponse> serverRequestResponse = new ServerRequestResponse<PrivateEditFoldersResponse> (privateEditFoldersResponse, null);
		
		return serverRequestResponse;
		
	}
	
	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// A null error code is the only success; any string the server sends, even an empty one,
		// is treated as a failure.
		return errorCode == null;
	}
	
	public static ServerRequestParams createPrivateEditFoldersRequestParams() {
		
		List<BasicNameValuePair> urlParams = new ArrayList<BasicNameValuePair>();
		
		// The URL list is empty rather than null, so the method takes no query arguments; body and
		// third slot stay null.
		ServerRequestParams serverRequestParams = new ServerRequestParams(urlParams,null,null);
		
		return serverRequestParams;
	}

}
