/*
 * Posts a visitor message with the target user id and the message text as form fields. Success is
 * reported as true without reading the body, and it means either no error code or the
 * "visitormessagethanks" code.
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
 * Posts a visitor message on a member's profile; the server answers "visitormessagethanks".
 */
public class VisitorMessageMessageServerRequest extends ServerRequest<Boolean> {

    private static final String API_METHOD = "visitormessage_message";
    public static final String THANKS_CODE = "visitormessagethanks";

    private static final String PARAM_USERID = "userid";
    private static final String PARAM_MESSAGE = "message";

    public VisitorMessageMessageServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // The body carries nothing this request needs, so only the error-code check decides the
        // outcome.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // The thanks code is how the server confirms a posted message, so it must not be counted
        // as an error.
        return errorCode == null || THANKS_CODE.equals(errorCode);
    }

    public static ServerRequestParams createRequestParams(String userid, String message) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        // Both fields are always sent, in this order, whatever their values.
        postParameters.add(new BasicNameValuePair(PARAM_USERID, userid));
        postParameters.add(new BasicNameValuePair(PARAM_MESSAGE, message));
        return new ServerRequestParams(null, postParameters, null);
    }
}
