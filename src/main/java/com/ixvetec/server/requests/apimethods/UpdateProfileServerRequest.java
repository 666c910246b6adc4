/*
 * Builds and reads the profile-update POST. createUpdateProfileRequestParams assembles the form
 * fields, and the reply is judged only by its error code, because parseOutput ignores the JSON
 * body. The "redirect_updatethanks" code that the server sends on success is accepted, and so is
 * no code at all.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.CustomProfileField;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the signed-in user's parent email and custom profile fields; the server answers
 * "redirect_updatethanks".
 */
public class UpdateProfileServerRequest extends ServerRequest<Boolean> {

    private static final String API_METHOD = "profile_updateprofile";
    public static final String UPDATE_THANKS_CODE = "redirect_updatethanks";
    private static final String PARAM_PARENTEMAIL = "parentemail";

    public UpdateProfileServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // Nothing in the body is read, so reaching this point is the whole result and the value is
        // always true.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Both a missing code and the thanks code count as success. Any other string counts as a
        // failure.
        return errorCode == null || UPDATE_THANKS_CODE.equals(errorCode);
    }

    public static ServerRequestParams createUpdateProfileRequestParams(String parentEmail, List<CustomProfileField> fields) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        // A null email is left out of the form altogether, so no parentemail field is sent. An
        // empty string is still sent as an empty value.
        if (parentEmail != null) {
            postParameters.add(new BasicNameValuePair(PARAM_PARENTEMAIL, parentEmail));
        }
        addCustomFields(postParameters, fields);
        // Everything goes in the body, so the URI parameters are null.
        return new ServerRequestParams(null, postParameters, null);
    }

    /**
     * Adds each field's value under the field's name, e.g. "userfield[field5]" = "Oslo"; fields
     * without a value are skipped.
     */
    static void addCustomFields(List<BasicNameValuePair> postParameters, List<CustomProfileField> fields) {
        // A null list adds nothing, so the form may carry the email alone, or no fields at all.
        if (fields != null) {
            for (CustomProfileField field : fields) {
                // Only null values are skipped. An empty string is still sent, which posts an
                // empty value for that field.
                if (field.getValue() != null) {
                    postParameters.add(new BasicNameValuePair("userfield[" + field.getName() + "]", field.getValue()));
                }
            }
        }
    }
}
