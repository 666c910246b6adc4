/*
 * Signs the user out by POSTing login_logout, then turns the JSON reply into a LoginInfo. The
 * constructor fixes the HTTP method, request type, priority and retry count.
 * createServerRequestParams supplies no parameters. parseOutput reads the top-level access token
 * and the nested session hash, and leaves either unset when it is absent.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.LoginInfo;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the user out. The reply gives a new guest access token (read as the LoginInfo identifier)
 * and a guest session hash.
 */
public class LogoutServerRequest extends ServerRequest<LoginInfo> {

	public static final String API_METHOD = "login_logout";

	private static final String APIACCESSTOKEN_JSON_FIELD = "apiaccesstoken";
	private static final String SESSION_JSON_FIELD = "session";
	private static final String DBSESSIONHASH_JSON_FIELD = "dbsessionhash";

	public LogoutServerRequest() {
		// Unlike the other requests in these files, this one hands the superclass a request type,
		// two flags, an urgent priority and the default retry limit explicitly.
		super(API_METHOD, HTTPMethod.POST, REQUEST_TYPE_NORMAL, true, false, URGENT_PRIORITY, DEFAULT_MAX_NUMBER_OF_RETRIES);
	}

	public static ServerRequestParams createServerRequestParams() {
		// All three parts are null, so the call carries no parameters of its own.
		return new ServerRequestParams(null, null, null);
	}

	@Override
	protected ServerRequestResponse<LoginInfo> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
		LoginInfo info = new LoginInfo();
		// optString with a null fallback leaves the identifier null when apiaccesstoken is
		// missing, instead of throwing.
		info.setIdentifier(jsonObject.optString(APIACCESSTOKEN_JSON_FIELD, null));
		JSONObject sessionJsonObject = jsonObject.optJSONObject(SESSION_JSON_FIELD);
		// A reply without a session object leaves the LoginInfo's session unset rather than
		// failing the parse.
		if (sessionJsonObject != null) {
			info.setSession(sessionJsonObject.optString(DBSESSIONHASH_JSON_FIELD, null));
		}
		return new ServerRequestResponse<LoginInfo>(info, null);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Returns false for every code, null included, so no error code is ever accepted as
		// success here.
		return false;
	}
}
