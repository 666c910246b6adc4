/*
 * Defines a GET request for the forum list whose reply body is a JSON array rather than an object.
 * It therefore overrides the array form of parseOutput and turns each element into a Forum through
 * the forum factory.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.factories.ForumFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads the forum tree: the server answers a JSON array of top-level forums, each with its
 * "subforums".
 */
public class ForumListServerRequest extends ServerRequest<List<Forum>> {

    private static final String API_METHOD = "api_forumlist";

    public ForumListServerRequest() {
        super(API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Any error code at all fails the request, including a redirect code.
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<List<Forum>> parseOutput(JSONArray jsonArray, IHTTPRequest httpRequest)
            throws JSONException {
        return new ServerRequestResponse<List<Forum>>(JsonUtil.optModelObjectList(jsonArray, ForumFactory.getFactory()), null);
    }
}
