/*
 * Logs a user in with a POST of username, MD5 password, device token and a cookieuser flag. It
 * reads the user id and session hash from the reply's session object into a LoginInfo. The request
 * is built with urgent priority and the default retry limit. A caller may attach explicit
 * AuthenticationInfo through addExtraAuthenticationInfo; getAuthenticationInfo then prefers it
 * over the inherited lookup. The redirect-login error code is accepted as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.LoginInfo;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginServerRequest extends ServerRequest<LoginInfo> {

    private static final String DBSESSIONHASH_JSON_FIELD = "dbsessionhash";
    private static final String KEY_DEVICE_TOKEN="devicetoken";

    public static String LOGIN_API_METHOD = "login_login";

    public static String USER_NAME_PARAMETER = "vb_login_username";

    public static String MD5_PASSWORD_PARAMETER = "vb_login_md5password";

    public static String MD5_PASSWORD_UTF_PARAMETER = "vb_login_md5password_utf";


    public static String COOKIE_USER_PARAMETER = "cookieuser";

    public static String COOKIE_USER_VALUE = "true";

    public static String SESSION_JSON_FIELD = "session";

    public static String USER_ID_JSON_FIELD = "userid";

    public static String AUTHENTICATION_INFO_EXTRA = "AuthenticationInfo";

    public LoginServerRequest() {
        super(LoginServerRequest.LOGIN_API_METHOD, HTTPMethod.POST, REQUEST_TYPE_NORMAL , true , false , URGENT_PRIORITY , DEFAULT_MAX_NUMBER_OF_RETRIES);
    }

    public static ServerRequestParams createServerRequestParams(String userName, String md5Password) {
        // The device token is read from Firebase each time params are built, then sent under
        // devicetoken.
        String deviceToken= FirebaseInstanceId.getInstance().getToken();
        ArrayList<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(USER_NAME_PARAMETER, userName));
        postParameters.add(new BasicNameValuePair(MD5_PASSWORD_PARAMETER, md5Password));
        postParameters.add(new BasicNameValuePair(KEY_DEVICE_TOKEN,deviceToken));
        // cookieuser is always sent as the string "true".
        postParameters.add(new BasicNameValuePair(COOKIE_USER_PARAMETER, COOKIE_USER_VALUE));

        // The credentials go into the second parameter slot; the first and third are null.
        return new ServerRequestParams(null, postParameters, null);
    }

    /**
     * Builds a new map that holds only the AuthenticationInfo, under the key "AuthenticationInfo",
     * and passes it to setExtraData.
     */
    public static void addExtraAuthenticationInfo(ServerRequestParams requestParams, AuthenticationInfo authenticationInfo) {
        Map<String, Object> extraData = new HashMap<String, Object>();
        extraData.put(AUTHENTICATION_INFO_EXTRA, authenticationInfo);
        requestParams.setExtraData(extraData);
    }


    @Override
    protected ServerRequestResponse<LoginInfo> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {
        LoginInfo info = new LoginInfo();
        AppError error = null;

        // A missing or non-object session leaves the LoginInfo with neither identifier nor session
        // set.
        JSONObject sessionJsonObject = jsonObject.optJSONObject(LoginServerRequest.SESSION_JSON_FIELD);
        if (sessionJsonObject != null) {
            // The null fallback makes an absent userid or dbsessionhash come back as null rather
            // than an empty string.
            info.setIdentifier(sessionJsonObject.optString(LoginServerRequest.USER_ID_JSON_FIELD, null));
            info.setSession(sessionJsonObject.optString(DBSESSIONHASH_JSON_FIELD, null));
        }

        // error stays null, so parseOutput itself never reports a failure.
        ServerRequestResponse<LoginInfo> serverRequestResponse = new ServerRequestResponse<LoginInfo>(info, error);

        return serverRequestResponse;
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // The constant is the receiver, so a null code returns false instead of throwing.
        return ErrorCodes.REDIRECT_LOGIN_ERROR_CODE.equals(errorCode);
    }

    @Override
    protected AuthenticationInfo getAuthenticationInfo(ServerRequestParams serverRequestParams) {
        AuthenticationInfo authenticationInfo = null;
        Map<String, Object> extraData = serverRequestParams.getExtraData();
        if (extraData != null) {
            authenticationInfo = (AuthenticationInfo) extraData.get(AUTHENTICATION_INFO_EXTRA);
        }
        if (authenticationInfo == null) {
            authenticationInfo = super.getAuthenticationInfo(serverRequestParams);
        }
        return authenticationInfo;
    }


}
