/*
 * Sends a birth date to register_checkdate and parses the reply into a RegisterResponse.
 * parseRegisterResponse and parseCustomFields are package-level, so RegisterServerRequest reads
 * its reply, which has the same shape, with the same code. Only a missing code counts as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.CustomProfileField;
import com.ixvetec.model.beans.RegisterResponse;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the birth date; the reply is the registration form again, now saying whether a parent
 * email is required.
 */
public class RegisterCheckDateServerRequest extends ServerRequest<RegisterResponse> {

    private static final String API_METHOD = "register_checkdate";

    private static final String PARAM_MONTH = "month";
    private static final String PARAM_DAY = "day";
    private static final String PARAM_YEAR = "year";

    private static final String RESPONSE_JSON_FIELD = "response";
    private static final String PARENTEMAIL_JSON_FIELD = "parentemail";
    private static final String CUSTOMFIELDS_JSON_FIELD = "customfields";

    public RegisterCheckDateServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected ServerRequestResponse<RegisterResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        return new ServerRequestResponse<RegisterResponse>(parseRegisterResponse(jsonObject), null);
    }

    /**
     * Reads "response.parentemail" and the "response.customfields" list; shared with the form
     * request, whose reply has the same shape.
     */
    static RegisterResponse parseRegisterResponse(JSONObject jsonObject) {
        RegisterResponse result = new RegisterResponse();
        // With no "response" object, neither setter is called and the result keeps the values it
        // was built with.
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        if (response != null) {
            // JsonUtil.optBoolean decides how the flag's JSON value becomes a boolean.
            result.setParentEmailRequired(JsonUtil.optBoolean(response, PARENTEMAIL_JSON_FIELD));
            result.setFields(parseCustomFields(response.opt(CUSTOMFIELDS_JSON_FIELD)));
        }
        return result;
    }

    /**
     * Each field object has "name", "title", "value" and "required".
     */
    static List<CustomProfileField> parseCustomFields(Object fieldsObject) {
        // A new list is always returned, so when there are no entries callers get an empty list
        // rather than null.
        List<CustomProfileField> fields = new ArrayList<CustomProfileField>();
        for (JSONObject f : JsonUtil.optJSONArray(fieldsObject)) {
            CustomProfileField field = new CustomProfileField();
            // Each of these three reads gives null when its key is absent.
            field.setName(f.optString("name", null));
            field.setTitle(f.optString("title", null));
            field.setValue(f.optString("value", null));
            fields.add(field);
        }
        return fields;
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // No success code is listed, so any non-null code is not counted as success.
        return errorCode == null;
    }

    public static ServerRequestParams createRegisterCheckDateRequestParams(int birthMonth, int birthDay, int birthYear) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        // The date parts are sent as unpadded decimal strings; for example, 3, 14, 2001 give "3",
        // "14", "2001".
        postParameters.add(new BasicNameValuePair(PARAM_MONTH, Integer.toString(birthMonth)));
        postParameters.add(new BasicNameValuePair(PARAM_DAY, Integer.toString(birthDay)));
        postParameters.add(new BasicNameValuePair(PARAM_YEAR, Integer.toString(birthYear)));
        return new ServerRequestParams(null, postParameters, null);
    }
}
