/*
 * Lists blog entries by GET, one page at a time. The static factory adds each filter that is not
 * null (blog type, category id, user id, user name, tag) to the GET list through a small helper.
 * parseOutput turns the blogs value inside response into a list via JsonUtil and BlogFactory. It
 * wraps that list with the page data read by parsePageNav. Every error code is refused.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.model.factories.BlogFactory;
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
 * Lists blog entries one page at a time: response -> blogs -> [{blog: {...}, status, show}]. An
 * empty list comes back as the blog_no_entries error.
 */
public class BlogListServerRequest extends PaginableServerRequest<BlogListResponse> {

    private static final String API_METHOD = "blog.list";
    private static final String BLOGTYPE_PARAM = "blogtype";
    private static final String CATEGORYID_PARAM = "blogcategoryid";
    private static final String USERID_PARAM = "userid";
    private static final String USERNAME_PARAM = "username";
    private static final String TAG_PARAM = "tag";
    private static final String BLOGS_JSON_FIELD = "blogs";

    public BlogListServerRequest() {
        super(API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // No error code is accepted, null included.
        return false;
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<BlogListResponse>> parseOutput(JSONObject jsonObject,
            IHTTPRequest httpRequest) throws JSONException {
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        BlogListResponse blogListResponse = new BlogListResponse();
        // Without response, the blog list is never set on BlogListResponse.
        if (response != null) {
            // opt hands over the blogs value in whatever JSON form it has, leaving conversion to
            // JsonUtil.
            blogListResponse.setBlogs(JsonUtil.optModelObjectList(response.opt(BLOGS_JSON_FIELD), BlogFactory.getFactory()));
        }
        return new ServerRequestResponse<PaginableServerResponse<BlogListResponse>>(
                new PaginableServerResponse<BlogListResponse>(blogListResponse, parsePageNav(response)), null);
    }

    /**
     * blogType is ServerRequestBuilder.BLOGTYPE_BEST or BLOGTYPE_RECENT; null arguments are left out.
     */
    public static ServerRequestParams createRequestParams(String blogType, String categoryId, String userId,
            String userName, String tagList) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // The order of the add calls fixes the order of the GET pairs. With only userId "5" given,
        // the list holds the single pair userid=5.
        add(params, BLOGTYPE_PARAM, blogType);
        add(params, CATEGORYID_PARAM, categoryId);
        add(params, USERID_PARAM, userId);
        add(params, USERNAME_PARAM, userName);
        add(params, TAG_PARAM, tagList);
        return new ServerRequestParams(params, null, null);
    }

    /**
     * Skips null values, so an absent filter sends no key at all rather than an empty one.
     */
    private static void add(List<BasicNameValuePair> params, String name, String value) {
        if (value != null) {
            params.add(new BasicNameValuePair(name, value));
        }
    }
}
