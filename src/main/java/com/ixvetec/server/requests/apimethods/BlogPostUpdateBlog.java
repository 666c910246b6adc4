/*
 * Saves a blog entry by POST and returns its blog id, read by the same parseEditBlog that
 * BlogPostEditBlogServerRequest uses. Three factory overloads chain into one. The first takes
 * title and message alone, the second adds a blog id wrapped into fresh BlogPublishOptions, and
 * the third, the options form, builds the POST list. That last form always sends title, message,
 * status and allowcomments. It adds blogid and posthash only when the options hold them.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.BlogPostEditBlogResponse;
import com.ixvetec.model.beans.BlogPublishOptions;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves a blog entry: a new one without a blog id, else the entry of that id; a post hash links
 * the attachments uploaded under it. The answer is the saved entry's {blogid, title, message}.
 */
public class BlogPostUpdateBlog extends ServerRequest<BlogPostEditBlogResponse> {

    private static final String API_METHOD = "blog_post.updateblog";
    private static final String TITLE_PARAM = "title";
    private static final String MESSAGE_PARAM = "message";
    private static final String BLOGID_PARAM = "blogid";
    private static final String STATUS_PARAM = "status";
    private static final String ALLOWCOMMENTS_PARAM = "allowcomments";
    private static final String POSTHASH_PARAM = "posthash";
    private static final String STATUS_DRAFT = "draft";
    private static final String STATUS_PUBLISH = "publish";

    public BlogPostUpdateBlog() {
        super(API_METHOD, HTTPMethod.POST);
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
                BlogPostEditBlogServerRequest.parseEditBlog(jsonObject.optJSONObject(RESPONSE_JSON_FIELD)), null);
    }

    /** A new entry, published now. */
    public static ServerRequestParams createServerRequestParams(String title, String message) {
        // The cast picks the String overload; a bare null would match both it and the
        // BlogPublishOptions overload and would not compile.
        return createServerRequestParams(title, message, (String) null);
    }

    /** The entry of blogId (a new one when null), published now. */
    public static ServerRequestParams createServerRequestParams(String title, String message, String blogId) {
        // Only the blog id is set; draft, comment and post hash settings keep whatever a new
        // BlogPublishOptions holds.
        BlogPublishOptions options = new BlogPublishOptions();
        options.setBlogId(blogId);
        return createServerRequestParams(title, message, options);
    }

    public static ServerRequestParams createServerRequestParams(String title, String message, BlogPublishOptions options) {
        // options must not be null, since its getters are called without a check.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair(TITLE_PARAM, title));
        params.add(new BasicNameValuePair(MESSAGE_PARAM, message));
        // A null blog id sends no blogid pair at all.
        if (options.getBlogId() != null) {
            params.add(new BasicNameValuePair(BLOGID_PARAM, options.getBlogId()));
        }
        // A draft is sent as status=draft, anything else as status=publish.
        params.add(new BasicNameValuePair(STATUS_PARAM, options.isDraft() ? STATUS_DRAFT : STATUS_PUBLISH));
        // Comments travel as a flag: allowed gives allowcomments=1, otherwise 0.
        params.add(new BasicNameValuePair(ALLOWCOMMENTS_PARAM, options.isAllowComments() ? "1" : "0"));
        // The post hash is sent only when the options carry one.
        if (options.getPostHash() != null) {
            params.add(new BasicNameValuePair(POSTHASH_PARAM, options.getPostHash()));
        }
        return new ServerRequestParams(null, params, null);
    }
}
