/*
 * Sends a post report to report_sendemail with the post id and the reason. A missing code or
 * "redirect_reportthanks" counts as success and yields true, and the reply body is not read.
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
 * Reports a post to the moderators; the server answers "redirect_reportthanks", or
 * "redirect_emaildisabled" when reporting is off.
 */
public class ReportSendEmailServerRequest extends ServerRequest<Boolean> {

    private static final String API_METHOD = "report_sendemail";
    public static final String REPORT_THANKS_CODE = "redirect_reportthanks";

    private static final String PARAM_POST_ID = "postid";
    private static final String PARAM_REASON = "reason";

    public ReportSendEmailServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // The email-disabled code is not listed, so a report sent while reporting is off is not
        // counted as success.
        return errorCode == null || REPORT_THANKS_CODE.equals(errorCode);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // Success carries no data, so the result is a constant true.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    public static ServerRequestParams createServerRequestParams(String postId, String reason) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_POST_ID, postId));
        // The reason is sent as given, with no trimming or length check here.
        postParameters.add(new BasicNameValuePair(PARAM_REASON, reason));
        return new ServerRequestParams(null, postParameters, null);
    }
}
