/*
 * Reports a private message with private_sendemail and returns true when the server answers with
 * no code or redirect_reportthanks. createServerRequestParams sends the message id and the reason,
 * and the reply body is not read.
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
 * Reports a private message to the moderators; the server answers "redirect_reportthanks", or
 * "redirect_emaildisabled" when reporting is off.
 */
public class PrivateSendEmailServerRequest extends ServerRequest<Boolean> {

    private static final String METHOD_NAME = "private_sendemail";
    public static final String REPORT_THANKS_CODE = "redirect_reportthanks";

    private static final String PARAM_PMID = "pmid";
    private static final String PARAM_REASON = "reason";

    public PrivateSendEmailServerRequest() {
        super(METHOD_NAME, HTTPMethod.POST);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // The reply body is ignored and the result is always true.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Only no code or redirect_reportthanks succeed. redirect_emaildisabled is not matched, so
        // it fails the call.
        return errorCode == null || REPORT_THANKS_CODE.equals(errorCode);
    }

    public static ServerRequestParams createServerRequestParams(int id, String reason) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        // The id is sent as decimal text, so 42 gives pmid=42.
        postParameters.add(new BasicNameValuePair(PARAM_PMID, Integer.toString(id)));
        postParameters.add(new BasicNameValuePair(PARAM_REASON, reason));
        return new ServerRequestParams(null, postParameters, null);
    }
}
