/*
 * Answers a pending friend request through profile_updatelist. The builder sends the other user's
 * id and an accept flag. The request succeeds when there is no code or the code is
 * "redirect_updatelist", and it yields true without reading the reply body.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accepts or declines a friend request from a user; the server answers "redirect_updatelist".
 */
public class ProfileUpdateListServerRequest extends ServerRequest<Boolean> {

    private static final String API_METHOD = "profile_updatelist";
    public static final String UPDATE_LIST_CODE = "redirect_updatelist";

    private static final String PARAM_USERID = "userid";
    private static final String PARAM_ACCEPT = "accept";

    public ProfileUpdateListServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // A successful reply carries no data, so the body is ignored and the result is always
        // true.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Any other code is not counted as success here.
        return errorCode == null || UPDATE_LIST_CODE.equals(errorCode);
    }

    public static ServerRequestParams createRequestParams(String userId, boolean acceptFriend) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_USERID, userId));
        // The flag is sent as "1" to accept and "0" to decline; for example, false gives accept=0.
        postParameters.add(new BasicNameValuePair(PARAM_ACCEPT, acceptFriend ? "1" : "0"));
        return new ServerRequestParams(null, postParameters, null);
    }
}
