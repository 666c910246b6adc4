/*
 * Runs an action on chosen private messages with private_managepm and returns a
 * PrivateManagePMResponse. createPrivateManagePMRequestParams sends the action, the folder and one
 * flag per message id. parseOutput reads response.HTML.messageids into the result, and
 * PrivateMovePMServerRequest takes that string as its messageids field. Success is no code or
 * pm_messagesdeleted.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.PrivateManagePMResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts on selected messages: "delete" deletes them (the server answers "pm_messagesdeleted"),
 * "move" answers "response.HTML.messageids", which the move request then takes.
 */
public class PrivateManagePMServerRequest extends ServerRequest<PrivateManagePMResponse> {

    private static final String METHOD_NAME = "private_managepm";
    public static final String MESSAGES_DELETED_CODE = "pm_messagesdeleted";

    private static final String PARAM_DOWHAT = "dowhat";
    private static final String PARAM_FOLDERID = "folderid";
    private static final String PARAM_PM = "pm";

    /**
     * A local constant holding "response", used to find the response object in parseOutput.
     */
    private static final String RESPONSE_JSON_FIELD = "response";
    private static final String HTML_JSON_FIELD = "HTML";
    private static final String MESSAGEIDS_JSON_FIELD = "messageids";

    public PrivateManagePMServerRequest() {
        super(METHOD_NAME, HTTPMethod.POST);
    }

    @Override
    protected ServerRequestResponse<PrivateManagePMResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // The result object is always created, so the caller gets a non-null value whose
        // messageids stays unset when response or HTML is missing.
        PrivateManagePMResponse result = new PrivateManagePMResponse();
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        JSONObject html = response == null ? null : response.optJSONObject(HTML_JSON_FIELD);
        if (html != null) {
            result.setMessageids(html.optString(MESSAGEIDS_JSON_FIELD, null));
        }
        return new ServerRequestResponse<PrivateManagePMResponse>(result, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // pm_messagesdeleted counts as success, and any other code fails the call.
        return errorCode == null || MESSAGES_DELETED_CODE.equals(errorCode);
    }

    /**
     * Each message id is sent as "pm[ID]" = "true".
     */
    public static ServerRequestParams createPrivateManagePMRequestParams(String dowhat, List<Integer> pmids, int folderid) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_DOWHAT, dowhat));
        postParameters.add(new BasicNameValuePair(PARAM_FOLDERID, Integer.toString(folderid)));
        // For example, pmids [4, 9] with folderid 0 send dowhat, folderid=0, pm[4]=true and
        // pm[9]=true. An empty list sends only dowhat and folderid.
        for (Integer pmid : pmids) {
            postParameters.add(new BasicNameValuePair(PARAM_PM + "[" + pmid + "]", "true"));
        }
        return new ServerRequestParams(null, postParameters, null);
    }
}
