/*
 * Fetches the registration form from the method "register" with an empty POST body. It reads the
 * reply with RegisterCheckDateServerRequest's parser, since both replies have the same shape. Only
 * a missing code counts as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.RegisterResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the registration form: the custom profile fields a new member fills in.
 */
public class RegisterServerRequest extends ServerRequest<RegisterResponse> {

    private static final String API_METHOD = "register";

    public RegisterServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected ServerRequestResponse<RegisterResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // Delegating keeps both registration steps on one parser, so a change to the reply format
        // needs only one edit.
        return new ServerRequestResponse<RegisterResponse>(RegisterCheckDateServerRequest.parseRegisterResponse(jsonObject), null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Any non-null code is not counted as success, because no success code exists for this
        // call.
        return errorCode == null;
    }

    public static ServerRequestParams createRegisterRequestParams() {
        // The form request takes no inputs, so the post list is empty.
        return new ServerRequestParams(null, new ArrayList<BasicNameValuePair>(), null);
    }
}
