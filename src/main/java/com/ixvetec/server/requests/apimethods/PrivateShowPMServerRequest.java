/*
 * Fetches a single private message by id through "private_showpm" as a GET request.
 * createPrivateShowPMRequestParams puts the message id and a fixed "apitextformat" value into the
 * URL. parseOutput builds the message from the full JSON reply when a "response" field is present.
 * Otherwise it returns null content with an AppError "invalidjson", so callers must check the
 * error before reading the content.
 */
package com.ixvetec.server.requests.apimethods;

import android.util.Log;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.PrivateShowPMResponse;
import com.ixvetec.model.factories.PrivateShowPMResponseFactory;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateShowPMServerRequest extends ServerRequest<PrivateShowPMResponse> {

	private static final String METHOD_NAME = "private_showpm";
	private static final String TAG = PrivateShowPMServerRequest.class.getSimpleName();
	private static final String RESPONSE_JSON_FIELD = "response";	
	private static final String PARAM_PMID = "pmid";
	private static final String PARAM_APITEXTFORMAT = "apitextformat";
	
	public PrivateShowPMServerRequest() {
		super(METHOD_NAME, HTTPMethod.GET);
	}
	
	@Override
	protected ServerRequestResponse<PrivateShowPMResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
	    
		PrivateShowPMResponse privateShowPMResponse = null;
		
		Log.d(TAG, "parseOutput");
		AppError err = null;
		// A missing key and a JSON null value both take the error branch.
		if(!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
			Log.d(TAG, "JSONObject is not null key=" + RESPONSE_JSON_FIELD);
			// The factory gets the whole reply object, not the "response" sub-object checked
			// above.
			privateShowPMResponse = PrivateShowPMResponseFactory.getFactory().create(jsonObject);
		}
		else {
			err = new AppError("invalidjson");
		}
		
		ServerRequestResponse<PrivateShowPMResponse> serverRequestResponse = new ServerRequestResponse<PrivateShowPMResponse> (privateShowPMResponse, err);		
		return serverRequestResponse;
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Only a null error code counts as success.
		return errorCode == null;
	}
	
	
	
	public static ServerRequestParams createPrivateShowPMRequestParams(int pmid) {
		List<BasicNameValuePair> urlParams = new ArrayList<BasicNameValuePair>();
		// "apitextformat" is always sent as "0" and is added before "pmid".
		urlParams.add(new BasicNameValuePair(PARAM_APITEXTFORMAT,"0"));
		urlParams.add(new BasicNameValuePair(PARAM_PMID,Integer.toString(pmid)));
		ServerRequestParams serverRequestParams = new ServerRequestParams(urlParams,null,null);
		return serverRequestParams;
	}

}
