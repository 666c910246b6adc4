/*
 * Builds and parses the api_activity GET call. createServerRequestParams puts the sort order and
 * content type into the URI parameters. Once the call returns, parseOutput maps the activitybits
 * under the response object into basic content items on an ActivityResponse. Only a reply with no
 * error code counts as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.ActivityResponse;
import com.ixvetec.model.factories.BasicContentItemFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the home screen's activity stream: recent, popular or subscribed content, of all types or one.
 */
public class ActivityServerRequest extends ServerRequest<ActivityResponse> {

    private static final String API_METHOD = "api_activity";
    private static final String ITEMS_JSON_FIELD = "activitybits";
    private static final String PARAM_SORTBY = "sortby";
    private static final String PARAM_CONTENTTYPE = "contenttype";

    public ActivityServerRequest() {
        super(API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<ActivityResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        ActivityResponse activityResponse = new ActivityResponse();
        // A reply without a response object hands null to JsonUtil rather than throwing here.
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        activityResponse.setItems(JsonUtil.optModelObjectList(response == null ? null : response.opt(ITEMS_JSON_FIELD),
                BasicContentItemFactory.getFactory()));
        // The error is always null because this parser never reports a failure itself.
        return new ServerRequestResponse<ActivityResponse>(activityResponse, null);
    }

    /**
     * @param sortBy "recent", "popular" or "subscribed"
     * @param type   "all", "forum", "article", "blog" or "photo"
     */
    public static ServerRequestParams createServerRequestParams(String sortBy, String type) {
        // Both values go into the URI, not the body, since the call is a GET; for example,
        // ("popular", "blog") gives sortby=popular and contenttype=blog.
        List<BasicNameValuePair> uriParameters = new ArrayList<BasicNameValuePair>();
        uriParameters.add(new BasicNameValuePair(PARAM_SORTBY, sortBy));
        uriParameters.add(new BasicNameValuePair(PARAM_CONTENTTYPE, type));
        return new ServerRequestParams(uriParameters, null, null);
    }
}
