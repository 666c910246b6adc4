/*
 * Builds and parses the account-creation call. createRegisterAddMemberRequestParams adds the
 * required fields first, then any optional fields that are set, then the custom profile fields.
 * parseOutput takes the new member's user id out of the reply. A missing code or
 * "registration_complete" counts as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.CustomProfileField;
import com.ixvetec.model.beans.RegisterAddMemberResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates an account. The server answers "registration_complete" with the new member in
 * "session".
 */
public class RegisterAddMemberServerRequest extends ServerRequest<RegisterAddMemberResponse> {

    private static final String API_METHOD = "register_addmember";
    public static final String REGISTRATION_COMPLETE_CODE = "registration_complete";

    private static final String PARAM_USERNAME = "username";
    private static final String PARAM_EMAIL = "email";
    private static final String PARAM_EMAILCONFIRM = "emailconfirm";
    private static final String PARAM_PASSWORD = "password";
    private static final String PARAM_PASSWORDCONFIRM = "passwordconfirm";
    private static final String PARAM_MONTH = "month";
    private static final String PARAM_DAY = "day";
    private static final String PARAM_YEAR = "year";
    private static final String PARAM_PARENTEMAIL = "parentemail";
    private static final String PARAM_FBUSERID = "fbuserid";
    private static final String PARAM_FBNAME = "fbname";
    private static final String PARAM_SIGNED_REQUEST = "signed_request";
    private static final String PARAM_AGREE = "agree";

    private static final String SESSION_JSON_FIELD = "session";
    private static final String USERID_JSON_FIELD = "userid";

    public RegisterAddMemberServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected ServerRequestResponse<RegisterAddMemberResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        RegisterAddMemberResponse result = new RegisterAddMemberResponse();
        // The session object is optional: without it, the result comes back with no user id set
        // instead of failing.
        JSONObject session = jsonObject.optJSONObject(SESSION_JSON_FIELD);
        if (session != null) {
            // The null default keeps an absent "userid" as null rather than an empty string; for
            // example, {"session":{"userid":"42"}} gives "42".
            result.setUserid(session.optString(USERID_JSON_FIELD, null));
        }
        return new ServerRequestResponse<RegisterAddMemberResponse>(result, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null || REGISTRATION_COMPLETE_CODE.equals(errorCode);
    }

    /**
     * Null values (no parent email, no sign-in service account) are left out; each custom field is
     * sent under its own name.
     */
    public static ServerRequestParams createRegisterAddMemberRequestParams(String username, String email, String password,
            int birthMonth, int birthDay, int birthYear, String parentEmail, String facebookUserId, String facebookUsername,
            String signedRequest, List<CustomProfileField> fields) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_USERNAME, username));
        postParameters.add(new BasicNameValuePair(PARAM_EMAIL, email));
        // The same email is sent as both the email and its confirmation, so the two always match.
        // The password is handled the same way below.
        postParameters.add(new BasicNameValuePair(PARAM_EMAILCONFIRM, email));
        postParameters.add(new BasicNameValuePair(PARAM_PASSWORD, password));
        postParameters.add(new BasicNameValuePair(PARAM_PASSWORDCONFIRM, password));
        // The birth date parts are sent as unpadded decimal strings; for example, month 7 becomes
        // "7".
        postParameters.add(new BasicNameValuePair(PARAM_MONTH, Integer.toString(birthMonth)));
        postParameters.add(new BasicNameValuePair(PARAM_DAY, Integer.toString(birthDay)));
        postParameters.add(new BasicNameValuePair(PARAM_YEAR, Integer.toString(birthYear)));
        // Agreement is always sent as "1"; callers have no parameter to send anything else.
        postParameters.add(new BasicNameValuePair(PARAM_AGREE, "1"));
        addIfSet(postParameters, PARAM_PARENTEMAIL, parentEmail);
        addIfSet(postParameters, PARAM_FBUSERID, facebookUserId);
        addIfSet(postParameters, PARAM_FBNAME, facebookUsername);
        addIfSet(postParameters, PARAM_SIGNED_REQUEST, signedRequest);
        // The custom fields come after all the fixed and optional parameters, so they are the last
        // entries in the list.
        UpdateProfileServerRequest.addCustomFields(postParameters, fields);
        return new ServerRequestParams(null, postParameters, null);
    }

    private static void addIfSet(List<BasicNameValuePair> params, String name, String value) {
        // Only null is skipped; an empty string is still sent as an empty value.
        if (value != null) {
            params.add(new BasicNameValuePair(name, value));
        }
    }
}
