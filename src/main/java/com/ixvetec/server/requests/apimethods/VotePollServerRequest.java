/*
 * Casts a poll vote with a POST that carries the poll id and the chosen options. Only the absence
 * of an error code counts as success, and the body is not read, so the result is always true.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Votes in a thread's poll: one option number, or several for a multiple-choice poll.
 */
public class VotePollServerRequest extends ServerRequest<Boolean> {

    private static final String API_METHOD = "poll_pollvote";
    private static final String PARAM_POLL_ID = "pollid";
    private static final String PARAM_OPTION = "optionnumber";

    public VotePollServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        return new ServerRequestResponse<Boolean>(true, null);
    }

    /**
     * A single choice goes as "optionnumber"; multiple choices as "optionnumber[N]" = 1 for each
     * chosen option N.
     */
    public static ServerRequestParams createServerRequestParams(long id, List<String> selectedIds, boolean isMultiSelect) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        // The poll id is sent as its decimal text, e.g. 42 becomes "42".
        postParameters.add(new BasicNameValuePair(PARAM_POLL_ID, String.valueOf(id)));
        if (isMultiSelect) {
            // Example: options "2" and "5" give optionnumber[2]=1 and optionnumber[5]=1. An empty
            // list sends only the poll id.
            for (String optionId : selectedIds) {
                postParameters.add(new BasicNameValuePair(PARAM_OPTION + "[" + optionId + "]", "1"));
            }
        } else if (!selectedIds.isEmpty()) {
            postParameters.add(new BasicNameValuePair(PARAM_OPTION, selectedIds.get(0)));
        }
        return new ServerRequestParams(null, postParameters, null);
    }
}
