/*
 * Fetches one blog entry with a page of its comments via GET and builds a paged result. The static
 * factory puts the blog id in the GET list. parseOutput hands the whole response object to
 * BlogFactory for the entry. It copies title and userid from bloginfo into a BlogHeader and turns
 * comments into a list through JsonUtil and CommentFactory. Finally it wraps the result with the
 * page data that parsePageNav reads from the same response object.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.BlogHeader;
import com.ixvetec.model.factories.BlogFactory;
import com.ixvetec.model.factories.CommentFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one blog entry with a page of its comments: response -> blog, status, show, bloginfo
 * {title, userid, username}, comments. An entry without comments is no error.
 */
public class BlogBlogServerRequest extends PaginableServerRequest<BlogBlogResponse> {

    private static final String API_METHOD = "blog.blog";
    private static final String BLOGID_PARAM = "blogid";
    private static final String BLOGINFO_JSON_FIELD = "bloginfo";
    private static final String TITLE_JSON_FIELD = "title";
    private static final String USERID_JSON_FIELD = "userid";
    private static final String COMMENTS_JSON_FIELD = "comments";

    public BlogBlogServerRequest() {
        super(API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Only the no-comments code is accepted; any other code, and a null one, returns false.
        return ErrorCodes.BLOG_NO_COMMENTS_ERROR_CODE.equals(errorCode);
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<BlogBlogResponse>> parseOutput(JSONObject jsonObject,
            IHTTPRequest httpRequest) throws JSONException {
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        BlogBlogResponse blogBlogResponse = new BlogBlogResponse();
        // A reply without response leaves the BlogBlogResponse empty, and parsePageNav still
        // receives the null.
        if (response != null) {
            blogBlogResponse.setBlog(BlogFactory.getFactory().create(response));
            JSONObject blogInfo = response.optJSONObject(BLOGINFO_JSON_FIELD);
            // Without bloginfo, no header is set.
            if (blogInfo != null) {
                BlogHeader header = new BlogHeader();
                header.setTitle(blogInfo.optString(TITLE_JSON_FIELD, null));
                // userid is kept as a string; username is not read here.
                header.setUserid(blogInfo.optString(USERID_JSON_FIELD, null));
                blogBlogResponse.setBlogHeader(header);
            }
            // opt returns the raw comments value, whatever its JSON type, for JsonUtil to convert.
            blogBlogResponse.setComments(JsonUtil.optModelObjectList(response.opt(COMMENTS_JSON_FIELD), CommentFactory.getFactory()));
        }
        return new ServerRequestResponse<PaginableServerResponse<BlogBlogResponse>>(
                new PaginableServerResponse<BlogBlogResponse>(blogBlogResponse, parsePageNav(response)), null);
    }

    public static ServerRequestParams createRequestParams(String blogId) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair(BLOGID_PARAM, blogId));
        // The blog id travels as a GET parameter; POST and attachment slots stay null.
        return new ServerRequestParams(params, null, null);
    }
}
