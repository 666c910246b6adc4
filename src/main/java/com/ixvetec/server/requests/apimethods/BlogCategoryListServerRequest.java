/*
 * Fetches blog categories by GET and returns them as a list of BlogCategory. The static factory
 * adds the user id to the GET list only when one is given. parseOutput walks the categories array
 * inside response and copies each entry's blogcategoryid and title. Every error code is refused.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the blog categories: response -> categories -> [{blogcategoryid, title}]; may be empty.
 */
public class BlogCategoryListServerRequest extends ServerRequest<List<BlogCategory>> {

    private static final String API_METHOD = "blog.categories";
    private static final String USERID_PARAM = "userid";
    private static final String CATEGORIES_JSON_FIELD = "categories";
    private static final String BLOGCATEGORYID_JSON_FIELD = "blogcategoryid";
    private static final String TITLE_JSON_FIELD = "title";

    public BlogCategoryListServerRequest() {
        super(API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return false;
    }

    @Override
    protected ServerRequestResponse<List<BlogCategory>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // The list is created first, so a missing response or categories array gives an empty
        // list, never null.
        List<BlogCategory> categories = new ArrayList<BlogCategory>();
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        JSONArray array = response != null ? response.optJSONArray(CATEGORIES_JSON_FIELD) : null;
        // The null check sits in the loop condition, so a missing array ends the loop before its
        // first pass.
        for (int i = 0; array != null && i < array.length(); i++) {
            // getJSONObject throws JSONException when an entry is not an object, which fails the
            // whole parse.
            JSONObject item = array.getJSONObject(i);
            BlogCategory category = new BlogCategory();
            // Both fields become null when missing, and the id is kept as a string.
            category.setBlogcategoryid(item.optString(BLOGCATEGORYID_JSON_FIELD, null));
            category.setTitle(item.optString(TITLE_JSON_FIELD, null));
            categories.add(category);
        }
        return new ServerRequestResponse<List<BlogCategory>>(categories, null);
    }

    /** A null user id (guest) is left out. */
    public static ServerRequestParams createRequestParams(String userId) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (userId != null) {
            params.add(new BasicNameValuePair(USERID_PARAM, userId));
        }
        // Even without a user id, an empty GET list rather than null is passed.
        return new ServerRequestParams(params, null, null);
    }
}
