/*
 * Bans one user through user.banUsers by POST, with API_V set in the constructor.
 * createParamRequest puts the user id, ban user group, a fixed PERMANENT period and a reason into
 * the body. parseOutput reads the boolean "result" from the reply.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BanUserServerRequest extends ServerRequest<Boolean> {
	
	private static final String RESULT = "result";
	
	
	public static final String API_METHOD="user.banUsers";
	
	//PARAMS
	private static final String USER_IDS="userids[]";
	private static final String BAN_USER_GROUP_ID="banusergroupid";
	private static final String PERIOD="period";
	private static final String PERMANENT="PERMANENT";
	private static final String REASON="reason";
	
	
	public BanUserServerRequest() {
		super(API_METHOD, HTTPMethod.POST);
		API_V = String.valueOf(533);
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(
			JSONObject tmpRawOutput, IHTTPRequest httpRequestResult)
			throws JSONException {
		boolean result = false;
		// Missing output or a missing "result" yields false. getBoolean throws JSONException when
		// the value is present but is neither a boolean nor a "true"/"false" string.
		if(tmpRawOutput != null && tmpRawOutput.has(RESULT)){
			result = tmpRawOutput.getBoolean(RESULT);
		}
		return new ServerRequestResponse<Boolean>(result, null);
	}

	public static ServerRequestParams createParamRequest(String useridToBan, String banUsergroupId, String reason){
		ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		// Only one id goes under the array-style "userids[]" key, so each call bans a single user.
		param.add(new BasicNameValuePair(USER_IDS,useridToBan));
		param.add(new BasicNameValuePair(BAN_USER_GROUP_ID,banUsergroupId));
		// The period is always PERMANENT, and no other length can be chosen through this method.
		param.add(new BasicNameValuePair(PERIOD,PERMANENT));
		param.add(new BasicNameValuePair(REASON,reason));
		return new ServerRequestParams(null, param, null);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return false;
	}
}
