/*
 * Sends the final newreply_postreply POST of a reply and returns true when the server answers with
 * no code or redirect_postthanks. The reply's fields are built once by createReplyParams.
 * addParamsAsExtraInfo stores them under EXTRA_PARAMS in the newreply request's params. The first
 * createServerRequestParams overload later joins that stored list with the time and hash through
 * HashInfo. The second overload builds the whole list directly when time and hash are already
 * known.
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
 * Last step of a reply: posts its title and text with the hash info of newreply.
 */
public class NewReplyPostReplyServerRequest extends ServerRequest<Boolean> {

    private static final String API_METHOD = "newreply_postreply";
    public static final String SUCCESS_CODE = "redirect_postthanks";
    /**
     * The method-name prefix keeps this extra-data key apart from other steps' keys, such as
     * newthread_postthread.params.
     */
    private static final String EXTRA_PARAMS = API_METHOD + ".params";

    public NewReplyPostReplyServerRequest() {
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

    /**
     * Reads back the list that addParamsAsExtraInfo stored under EXTRA_PARAMS and pairs it with
     * time and hash through HashInfo. addParamsAsExtraInfo must therefore already have run on the
     * params whose extra data is passed here.
     */
    public static ServerRequestParams createServerRequestParams(Map<String, Object> extraData, String time, String hash) {
        return HashInfo.createStepParams(extraData, EXTRA_PARAMS, time, hash);
    }

    private static List<BasicNameValuePair> createReplyParams(String threadId, String forumPassMd5, String title,
                                                             String message, String loggedInUser, String subscribed) {
        // Fields go through HashInfo.addIfSet in a fixed order: threadid, forumpwdmd5, title,
        // message, loggedinuser, subscribe.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        HashInfo.addIfSet(params, "threadid", threadId);
        HashInfo.addIfSet(params, "forumpwdmd5", forumPassMd5);
        HashInfo.addIfSet(params, "title", title);
        HashInfo.addIfSet(params, "message", message);
        HashInfo.addIfSet(params, "loggedinuser", loggedInUser);
        HashInfo.addIfSet(params, "subscribe", subscribed);
        return params;
    }

    /**
     * Keeps the reply's fields in the newreply params; subscribed is "1" to subscribe to the thread.
     */
    public static void addParamsAsExtraInfo(ServerRequestParams serverRequestParams, String threadId, String forumPassMd5,
                                            String message, String title, String loggedInUser, String subscribed) {
        // The caller passes message before title, but createReplyParams takes title before
        // message. This call swaps them back so each value lands under its own name.
        HashInfo.putStepParams(serverRequestParams, EXTRA_PARAMS,
                createReplyParams(threadId, forumPassMd5, title, message, loggedInUser, subscribed));
    }

    public static ServerRequestParams createServerRequestParams(String threadId, String forumPassMd5, String title,
                                                                String message, String loggedInUser, String subscribed,
                                                                String poststarttime, String posthash) {
        List<BasicNameValuePair> params = createReplyParams(threadId, forumPassMd5, title, message, loggedInUser, subscribed);
        // Unlike the reply fields, poststarttime and posthash use add rather than addIfSet, so
        // they are always put in the list, even when null.
        params.add(new BasicNameValuePair("poststarttime", poststarttime));
        params.add(new BasicNameValuePair("posthash", posthash));
        return new ServerRequestParams(null, params, null);
    }
}
