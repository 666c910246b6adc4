/*
 * Defines a POST that signs in with a request signed by the sign-in service and reads the
 * resulting session. createServerRequestParams puts the signed request in the POST body. After the
 * success check, parseOutput copies the user id, user name and database session hash from the
 * reply's session object into a LoginFacebookResponse.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.LoginFacebookResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with a request signed by the sign-in service; like a password login the server answers
 * "redirect_login" with the member in "session".
 */
public class LoginFacebookServerRequest extends ServerRequest<LoginFacebookResponse> {

    private static final String API_METHOD = "login_facebook";
    private static final String PARAM_SIGNED_REQUEST = "signed_request";
    private static final String SESSION_JSON_FIELD = "session";
    private static final String USERID_JSON_FIELD = "userid";
    private static final String USERNAME_JSON_FIELD = "username";
    private static final String DBSESSIONHASH_JSON_FIELD = "dbsessionhash";

    public LoginFacebookServerRequest() {
        // Unlike the other requests here, this one uses the full constructor to give the login
        // urgent priority with the normal request type and the default retry count.
        super(API_METHOD, HTTPMethod.POST, REQUEST_TYPE_NORMAL, true, false, URGENT_PRIORITY, DEFAULT_MAX_NUMBER_OF_RETRIES);
    }

    @Override
    protected ServerRequestResponse<LoginFacebookResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        LoginFacebookResponse result = new LoginFacebookResponse();
        JSONObject session = jsonObject.optJSONObject(SESSION_JSON_FIELD);
        // Without a session object the response still succeeds but all three fields stay unset,
        // and each missing field inside it is stored as null.
        if (session != null) {
            result.setUserid(session.optString(USERID_JSON_FIELD, null));
            result.setUsername(session.optString(USERNAME_JSON_FIELD, null));
            result.setSessionhash(session.optString(DBSESSIONHASH_JSON_FIELD, null));
        }
        return new ServerRequestResponse<LoginFacebookResponse>(result, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Both no error code and the login redirect code count as success, because a completed
        // login comes back as that redirect.
        return errorCode == null || ErrorCodes.REDIRECT_LOGIN_ERROR_CODE.equals(errorCode);
    }

    public static ServerRequestParams createServerRequestParams(String signedRequest) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        // The signed request is the only parameter sent, and it is posted in the body rather than
        // the query.
        postParameters.add(new BasicNameValuePair(PARAM_SIGNED_REQUEST, signedRequest));
        return new ServerRequestParams(null, postParameters, null);
    }
}
