package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of a search: sends the query and gets back the id of the stored results, which
 * search_showresults then pages through. Subclasses build the params of each kind of search.
 */
public class SearchProcessServerRequest extends ServerRequest<String> {

    private static final String API_METHOD = "search_process";
    private static final String SEARCHID_JSON_FIELD = "searchid";

    /**
     * The brackets mark an array parameter, and each subclass sends one value.
     */
    protected static final String PARAM_TYPE = "type[]";
    protected static final String PARAM_QUERY = "query";

    public SearchProcessServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<String> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        // The search id is null when "response" or its "searchid" is missing. Otherwise it is the
        // id that search_showresults pages through.
        return new ServerRequestResponse<String>(response == null ? null : response.optString(SEARCHID_JSON_FIELD, null), null);
    }
}
