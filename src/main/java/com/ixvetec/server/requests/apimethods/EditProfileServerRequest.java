/*
 * Fetches the signed-in user's editable profile with a POST to profile_editprofile. It reads the
 * custom fields with the same parser that RegisterCheckDateServerRequest provides. The request
 * carries an empty parameter list, and only a null error code is accepted as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.EditProfileResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the signed-in user's editable profile: "response.parentemail" and the
 * "response.customfields" with their current values.
 */
public class EditProfileServerRequest extends ServerRequest<EditProfileResponse> {

    private static final String API_METHOD = "profile_editprofile";
    /**
     * Declared here with the value "response" and used by parseOutput to reach the reply's main
     * object.
     */
    private static final String RESPONSE_JSON_FIELD = "response";
    private static final String CUSTOMFIELDS_JSON_FIELD = "customfields";

    public EditProfileServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected ServerRequestResponse<EditProfileResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // Returned even without a response object, with no fields set.
        EditProfileResponse result = new EditProfileResponse();
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        if (response != null) {
            // Whatever sits under customfields, object, array or null, is handed to the shared
            // parser as is.
            result.setFields(RegisterCheckDateServerRequest.parseCustomFields(response.opt(CUSTOMFIELDS_JSON_FIELD)));
        }
        return new ServerRequestResponse<EditProfileResponse>(result, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

    public static ServerRequestParams createEditProfileRequestParams() {
        // An empty list rather than null goes in the second slot.
        return new ServerRequestParams(null, new ArrayList<BasicNameValuePair>(), null);
    }
}
