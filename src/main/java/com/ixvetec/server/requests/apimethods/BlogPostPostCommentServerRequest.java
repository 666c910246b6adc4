/*
 * Posts a comment to a blog entry and reports whether the server returned a comment id. The static
 * factory puts the message and blog id in the POST list. parseOutput looks for blogtextid inside
 * response. No error code is accepted.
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
 * Posts a comment on a blog entry; the answer carries the new comment's id (response -> blogtextid).
 */
public class BlogPostPostCommentServerRequest extends ServerRequest<Boolean> {

    private static final String API_METHOD = "blog_post.postcomment";
    private static final String MESSAGE_PARAM = "message";
    private static final String BLOGID_PARAM = "blogid";
    private static final String BLOGTEXTID_JSON_FIELD = "blogtextid";

    public BlogPostPostCommentServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Every error code, null included, is refused.
        return false;
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        // isNull is true for a missing key as well as a JSON null. The result is therefore true
        // only when response exists and holds a blogtextid value, and the id itself is not kept.
        return new ServerRequestResponse<Boolean>(response != null && !response.isNull(BLOGTEXTID_JSON_FIELD), null);
    }

    public static ServerRequestParams createServerRequestParams(String message, String blogId) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair(MESSAGE_PARAM, message));
        params.add(new BasicNameValuePair(BLOGID_PARAM, blogId));
        // Message and blog id travel as POST parameters; the GET and attachment slots stay null.
        return new ServerRequestParams(null, params, null);
    }
}
