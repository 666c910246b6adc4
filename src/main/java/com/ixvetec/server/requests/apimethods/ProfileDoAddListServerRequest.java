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
 * Adds a user to one of the signed-in user's lists ("friend" or "buddy"), optionally asking them
 * to be friends. The server answers "redirect_friendrequested" for a request sent,
 * "redirect_friendadded" when it completes a friendship, and "redirect_friendspending" (an error)
 * when a request is already waiting.
 */
public class ProfileDoAddListServerRequest extends ServerRequest<Boolean> {

    private static final String API_METHOD = "profile_doaddlist";
    public static final String FRIEND_REQUESTED_CODE = "redirect_friendrequested";
    public static final String FRIEND_ADDED_CODE = "redirect_friendadded";

    private static final String PARAM_USERID = "userid";
    private static final String PARAM_USERLIST = "userlist";
    private static final String PARAM_FRIEND = "friend";

    public ProfileDoAddListServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // The reply carries no data that is read here, so the result is always true.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Either redirect means the server acted. "redirect_friendspending" is not listed, so it
        // is not counted as success.
        return errorCode == null || FRIEND_REQUESTED_CODE.equals(errorCode) || FRIEND_ADDED_CODE.equals(errorCode);
    }

    /**
     * userlist names the target list, "friend" or "buddy". sendFriendrequest true sends friend=1
     * and false sends friend=0.
     */
    public static ServerRequestParams createRequestParams(String userid, String userlist, boolean sendFriendrequest) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_USERID, userid));
        postParameters.add(new BasicNameValuePair(PARAM_USERLIST, userlist));
        postParameters.add(new BasicNameValuePair(PARAM_FRIEND, sendFriendrequest ? "1" : "0"));
        return new ServerRequestParams(null, postParameters, null);
    }
}
