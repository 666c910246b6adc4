/*
 * Opens the edit form of a blog entry by GET and returns its blog id. The static factory puts the
 * blog id in the GET list. parseOutput passes the response object to parseEditBlog.
 * BlogPostUpdateBlog calls the same method to read its own reply, so both requests return the same
 * BlogPostEditBlogResponse shape.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.BlogPostEditBlogResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the edit form of one's own blog entry: response -> blogid, title, message.
 */
public class BlogPostEditBlogServerRequest extends ServerRequest<BlogPostEditBlogResponse> {

    private static final String API_METHOD = "blog_post.editblog";
    private static final String BLOGID_PARAM = "blogid";
    private static final String BLOGID_JSON_FIELD = "blogid";

    public BlogPostEditBlogServerRequest() {
        super(API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // No error code is accepted, null included.
        return false;
    }

    @Override
    protected ServerRequestResponse<BlogPostEditBlogResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        return new ServerRequestResponse<BlogPostEditBlogResponse>(
                parseEditBlog(jsonObject.optJSONObject(RESPONSE_JSON_FIELD)), null);
    }

    /** Reads the blogid; also the answer of BlogPostUpdateBlog. */
    static BlogPostEditBlogResponse parseEditBlog(JSONObject response) {
        // A null response gives a result whose blog id is never set; title and message are not
        // read here.
        BlogPostEditBlogResponse editBlogResponse = new BlogPostEditBlogResponse();
        if (response != null) {
            // blogid is kept as a string and is null when missing.
            editBlogResponse.setBlogId(response.optString(BLOGID_JSON_FIELD, null));
        }
        return editBlogResponse;
    }

    public static ServerRequestParams createServerRequestParams(String blogId) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair(BLOGID_PARAM, blogId));
        return new ServerRequestParams(params, null, null);
    }
}
