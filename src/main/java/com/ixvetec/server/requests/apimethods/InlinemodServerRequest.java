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
 * Base of the inline moderation requests: a POST of thread ids ("tlist[0]", "tlist[1]", ...) or
 * post ids ("plist[...]"), answered by the server with a "redirect_inline_..." code that means
 * success.
 */
public abstract class InlinemodServerRequest extends ServerRequest<Boolean> {

    protected static final String PARAM_THREAD_IDS = "tlist";
    protected static final String PARAM_POST_IDS = "plist";
    protected static final String PARAM_DEST_FORUM_ID = "destforumid";
    protected static final String PARAM_TITLE = "title";

    /**
     * The redirect code that means success, or null when only the absence of a code does.
     */
    private final String successCode;

    /**
     * @param successCode the redirect code the server answers on success, or null when it answers
     *                    without one
     */
    public InlinemodServerRequest(String apiMethod, String successCode) {
        super(apiMethod, HTTPMethod.POST);
        this.successCode = successCode;
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // errorCode.equals(null) is false, so with a null success code only a null error code
        // passes.
        return errorCode == null || errorCode.equals(successCode);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // The reply carries nothing the app reads; success rests on the error code alone.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    protected static List<BasicNameValuePair> createIdParams(String key, List<String> ids) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        for (int i = 0; i < ids.size(); i++) {
            // The keys are indexed: ids ["12", "40"] with key "tlist" give tlist[0]=12 and
            // tlist[1]=40. An empty list sends no ids at all.
            postParameters.add(new BasicNameValuePair(key + "[" + i + "]", ids.get(i)));
        }
        return postParameters;
    }

    protected static ServerRequestParams createServerRequestParams(String key, List<String> ids) {
        return new ServerRequestParams(null, createIdParams(key, ids), null);
    }

    /**
     * Ids plus the destination forum and, for posts, the title of the thread they go to.
     */
    protected static ServerRequestParams createDestinationParams(String key, List<String> ids, String destForumId,
                                                                 String title) {
        List<BasicNameValuePair> postParameters = createIdParams(key, ids);
        // The destination is added even when null.
        postParameters.add(new BasicNameValuePair(PARAM_DEST_FORUM_ID, destForumId));
        // The title is sent only when given; thread moves pass null.
        if (title != null) {
            postParameters.add(new BasicNameValuePair(PARAM_TITLE, title));
        }
        return new ServerRequestParams(null, postParameters, null);
    }
}
