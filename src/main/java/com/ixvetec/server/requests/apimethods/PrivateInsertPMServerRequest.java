/*
 * Sends a private message with private_insertpm and returns true when the server answers with no
 * code or pm_messagesent. createPrivateInsertPMRequestParams builds the POST fields and adds pmid
 * only for a reply or forward. The reply body is not read.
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
 * Sends a private message to one or more recipients (user names separated by ";"); the server
 * answers "pm_messagesent".
 */
public class PrivateInsertPMServerRequest extends ServerRequest<Boolean> {

    private static final String METHOD_NAME = "private_insertpm";
    public static final String MESSAGE_SENT_CODE = "pm_messagesent";

    private static final String PARAM_MESSAGE = "message";
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_RECIPIENTS = "recipients";
    private static final String PARAM_PMID = "pmid";

    public PrivateInsertPMServerRequest() {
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
        // The sent notice arrives as an error code, so it counts as success just as no code at all
        // does.
        return errorCode == null || MESSAGE_SENT_CODE.equals(errorCode);
    }

    /**
     * pmId is the message replied to or forwarded; 0 or less sends a new message.
     */
    public static ServerRequestParams createPrivateInsertPMRequestParams(String message, String title, String recipients,
            long pmId) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_MESSAGE, message));
        postParameters.add(new BasicNameValuePair(PARAM_TITLE, title));
        // recipients is sent as one string and is not split here.
        postParameters.add(new BasicNameValuePair(PARAM_RECIPIENTS, recipients));
        // For example, pmId 57 adds pmid=57, while pmId 0 or -1 sends only message, title and
        // recipients.
        if (pmId > 0) {
            postParameters.add(new BasicNameValuePair(PARAM_PMID, Long.toString(pmId)));
        }
        return new ServerRequestParams(null, postParameters, null);
    }
}
