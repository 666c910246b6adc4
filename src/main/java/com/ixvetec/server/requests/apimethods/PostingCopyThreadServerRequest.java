/*
 * Copies a thread into another forum with postings_docopythread and returns true when the server
 * answers with no error code. createServerRequestParams builds the two POST fields, and the reply
 * body is not read.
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
 * Copies a whole thread, with its posts, into another forum.
 */
public class PostingCopyThreadServerRequest extends ServerRequest<Boolean> {

    private static final String API_METHOD = "postings_docopythread";
    private static final String PARAM_THREAD_ID = "threadid";
    private static final String PARAM_DEST_FORUM_ID = "destforumid";

    public PostingCopyThreadServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Any code at all fails the call, even one that reads like a redirect.
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // The reply body is ignored and the result is always true.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    public static ServerRequestParams createServerRequestParams(String threadId, String destForumId) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        // Both fields are added as given, so a null id is still put in the list rather than
        // skipped.
        postParameters.add(new BasicNameValuePair(PARAM_THREAD_ID, threadId));
        postParameters.add(new BasicNameValuePair(PARAM_DEST_FORUM_ID, destForumId));
        return new ServerRequestParams(null, postParameters, null);
    }
}
