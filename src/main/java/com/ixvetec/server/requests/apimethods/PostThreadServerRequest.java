/*
 * Sends the final newthread_postthread POST of a new thread and returns true when the server
 * answers with no code or redirect_postthanks. addParamsAsExtraInfo stores the thread's fields
 * under EXTRA_PARAMS in the newthread request's params. createServerRequestParams later reads them
 * back from that extra data and adds the time and hash through HashInfo, so both must be called,
 * in that order, on the same data.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of a new thread: posts its title, text, prefix and tags with the hash info of newthread.
 */
public class PostThreadServerRequest extends ServerRequest<Boolean> {

    private static final String API_METHOD = "newthread_postthread";
    public static final String SUCCESS_CODE = "redirect_postthanks";
    /**
     * Prefixed with this method's name, so it stays apart from the newreply_postreply.params key
     * of the reply flow.
     */
    private static final String EXTRA_PARAMS = API_METHOD + ".params";

    public PostThreadServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null || SUCCESS_CODE.equals(errorCode);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // The reply body is ignored and the result is always true.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    public static ServerRequestParams createServerRequestParams(Map<String, Object> extraData, String time, String hash) {
        return HashInfo.createStepParams(extraData, EXTRA_PARAMS, time, hash);
    }

    /**
     * Keeps the thread's fields in the newthread params, for the step after newthread (and any
     * attachment upload).
     */
    public static void addParamsAsExtraInfo(ServerRequestParams serverRequestParams, String forumId, String forumPassMd5,
                                            String message, String subject, String prefix, String taglist,
                                            String loggedInUser) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Each field goes through HashInfo.addIfSet in a fixed order: forumid, forumpwdmd5,
        // subject, message, prefixid, taglist, loggedinuser. The prefix is sent as prefixid, and
        // the tag list as a single string.
        HashInfo.addIfSet(params, "forumid", forumId);
        HashInfo.addIfSet(params, "forumpwdmd5", forumPassMd5);
        HashInfo.addIfSet(params, "subject", subject);
        HashInfo.addIfSet(params, "message", message);
        HashInfo.addIfSet(params, "prefixid", prefix);
        HashInfo.addIfSet(params, "taglist", taglist);
        HashInfo.addIfSet(params, "loggedinuser", loggedInUser);
        HashInfo.putStepParams(serverRequestParams, EXTRA_PARAMS, params);
    }
}
