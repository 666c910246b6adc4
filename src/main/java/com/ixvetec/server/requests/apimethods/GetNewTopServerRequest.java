/*
 * Defines a GET request for the newest threads. These are read from the threadbits value inside
 * the reply's response object and turned into Thread beans by the thread factory through JsonUtil.
 * Null entries are dropped before the list is stored in a NewTopResponse, which is returned with
 * no error.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.NewTopResponse;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.ThreadFactory;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the newest threads of the whole forum.
 */
public class GetNewTopServerRequest extends ServerRequest<NewTopResponse> {

    private static final String API_METHOD = "api_getnewtop";
    private static final String THREADBITS_JSON_FIELD = "threadbits";

    public GetNewTopServerRequest() {
        super(API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<NewTopResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        NewTopResponse newTopResponse = new NewTopResponse();
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        List<Thread> threads = new ArrayList<Thread>();
        // When the response object is missing, null is handed to optModelObjectList, and the loop
        // relies on getting back a list it can iterate.
        for (Thread thread : JsonUtil.optModelObjectList(response == null ? null : response.opt(THREADBITS_JSON_FIELD),
                ThreadFactory.getFactory())) {
            // Skipping null entries keeps the stored thread list free of nulls for its readers.
            if (thread != null) {
                threads.add(thread);
            }
        }
        newTopResponse.setThreads(threads);
        return new ServerRequestResponse<NewTopResponse>(newTopResponse, null);
    }
}
