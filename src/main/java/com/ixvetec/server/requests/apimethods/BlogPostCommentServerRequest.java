/*
 * Opens the comment form of a blog entry by GET and returns the hash info read from the reply. The
 * static factory puts the blog id in the GET list. parseOutput hands the whole reply, not only its
 * response object, to HashInfo.fromReply. No error code is accepted, null included.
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
 * Opens the comment form of a blog entry: response -> posthash, poststarttime. Fails when the entry
 * takes no comments.
 */
public class BlogPostCommentServerRequest extends ServerRequest<HashInfo> {

    private static final String API_METHOD = "blog_post.comment";
    private static final String BLOGID_PARAM = "blogid";

    public BlogPostCommentServerRequest() {
        super(API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return false;
    }

    @Override
    protected ServerRequestResponse<HashInfo> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        return new ServerRequestResponse<HashInfo>(HashInfo.fromReply(jsonObject), null);
    }

    public static ServerRequestParams createServerRequestParams(String blogId) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair(BLOGID_PARAM, blogId));
        // The blog id is the only parameter and travels in the GET list.
        return new ServerRequestParams(params, null, null);
    }
}
