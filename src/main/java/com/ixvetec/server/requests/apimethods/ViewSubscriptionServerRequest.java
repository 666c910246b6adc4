/*
 * Fetches the user's subscribed threads with a GET whose only query parameter is the search type.
 * The "threadbits" entry inside the response object becomes the thread list of a
 * ViewSubscriptionResponse, and only a null error code counts as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.ViewSubscriptionResponse;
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
 * Lists the threads the user is subscribed to.
 */
public class ViewSubscriptionServerRequest extends ServerRequest<ViewSubscriptionResponse> {

    private static final String API_METHOD = "subscription_viewsubscription";
    private static final String ITEMS_JSON_FIELD = "threadbits";
    private static final String PARAM_SEARCHTYPE = "searchtype";

    public ViewSubscriptionServerRequest() {
        super(API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // No thanks code is accepted here, so any code at all is treated as a failure.
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<ViewSubscriptionResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        ViewSubscriptionResponse viewSubscriptionResponse = new ViewSubscriptionResponse();
        // optJSONObject gives null instead of throwing when the response entry is missing or is
        // not an object.
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        // When there is no response object, null is passed on, so how a missing list ends up is
        // decided by JsonUtil. Each item is built by BasicContentItemFactory.
        viewSubscriptionResponse.setThreadbits(JsonUtil.optModelObjectList(response == null ? null : response.opt(ITEMS_JSON_FIELD),
                BasicContentItemFactory.getFactory()));
        return new ServerRequestResponse<ViewSubscriptionResponse>(viewSubscriptionResponse, null);
    }

    public static ServerRequestParams createRequestParams(String searchType) {
        List<BasicNameValuePair> uriParameters = new ArrayList<BasicNameValuePair>();
        // searchType goes into the query string unchanged, whatever value the caller passes.
        uriParameters.add(new BasicNameValuePair(PARAM_SEARCHTYPE, searchType));
        return new ServerRequestParams(uriParameters, null, null);
    }
}
