/*
 * Sends a GET for api_getsessionhash and returns the top-level sessionhash field of the reply, or
 * null when that field is missing. No request parameters are built here, and isSuccessErrorCode
 * accepts no error code, not even a null one.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the current session hash of this client.
 */
public class ApiGetSessionHashRequest extends ServerRequest<String> {

	public static final String API_METHOD = "api_getsessionhash";

	private static final String SESSIONHASH_JSON_FIELD = "sessionhash";

	public ApiGetSessionHashRequest() {
		super(API_METHOD, HTTPMethod.GET);
	}

	@Override
	protected ServerRequestResponse<String> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
		return new ServerRequestResponse<String>(jsonObject.optString(SESSIONHASH_JSON_FIELD, null), null);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return false;
	}
}
