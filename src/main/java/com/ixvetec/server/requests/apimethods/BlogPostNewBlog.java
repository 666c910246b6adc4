/*
 * Opens the form for a new blog entry by GET and returns the post hash plus the categories to
 * choose from. The static factory puts the user id in the GET list. parseOutput reads posthash and
 * walks the categories array inside response, building one BlogCategory per entry. Every error
 * code is refused.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.model.beans.BlogPostNewBlogResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a new blog entry form: response -> posthash, poststarttime, categories
 * [{blogcategoryid, title}].
 */
public class BlogPostNewBlog extends ServerRequest<BlogPostNewBlogResponse> {

    private static final String API_METHOD = "blog_post.newblog";
    private static final String USERID_PARAM = "userid";
    private static final String POSTHASH_JSON_FIELD = "posthash";
    private static final String CATEGORIES_JSON_FIELD = "categories";
    private static final String BLOGCATEGORYID_JSON_FIELD = "blogcategoryid";
    private static final String TITLE_JSON_FIELD = "title";

    public BlogPostNewBlog() {
        super(API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return false;
    }

    @Override
    protected ServerRequestResponse<BlogPostNewBlogResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        BlogPostNewBlogResponse newBlogResponse = new BlogPostNewBlogResponse();
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        // Without response, neither the hash nor a category list is set.
        if (response != null) {
            newBlogResponse.setPostHash(response.optString(POSTHASH_JSON_FIELD, null));
            // With a response the category list is always set, even as an empty list when
            // categories is missing.
            List<BlogCategory> categories = new ArrayList<BlogCategory>();
            JSONArray array = response.optJSONArray(CATEGORIES_JSON_FIELD);
            // The null check in the condition stops the loop at once when the array is absent.
            for (int i = 0; array != null && i < array.length(); i++) {
                BlogCategory category = new BlogCategory();
                // getJSONObject throws JSONException for an entry that is not an object. Each
                // field becomes null when missing.
                category.setBlogcategoryid(array.getJSONObject(i).optString(BLOGCATEGORYID_JSON_FIELD, null));
                category.setTitle(array.getJSONObject(i).optString(TITLE_JSON_FIELD, null));
                categories.add(category);
            }
            newBlogResponse.setCategories(categories);
        }
        return new ServerRequestResponse<BlogPostNewBlogResponse>(newBlogResponse, null);
    }

    public static ServerRequestParams createServerRequestParams(String userId) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // The user id is added even when null, unlike the optional user id of the category list
        // request.
        params.add(new BasicNameValuePair(USERID_PARAM, userId));
        return new ServerRequestParams(params, null, null);
    }
}
