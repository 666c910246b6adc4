/*
 * Dismisses one notification of a thread by POSTing the thread id and the dismiss id to
 * notification_dismiss. The reply body is not read, so a reply that reaches parsing always gives
 * true.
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
 * Dismisses one notification (its dismiss id) of a thread.
 */
public class DismissNotificationServerRequest extends ServerRequest<Boolean> {

    private static final String API_METHOD = "notification_dismiss";

    private static final String PARAM_THREADID = "threadid";
    private static final String PARAM_DISMISSID = "dismissid";

    public DismissNotificationServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String code) {
        // Only a null code is accepted as a success code.
        return code == null;
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // Reaching the parse step is taken as success, so the result is always true.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    public static ServerRequestParams createServerRequestParams(String threadId, String notificationId) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        // Both ids are passed through unchanged, thread id first, then dismiss id; no check is
        // made for null or empty values.
        postParameters.add(new BasicNameValuePair(PARAM_THREADID, threadId));
        postParameters.add(new BasicNameValuePair(PARAM_DISMISSID, notificationId));
        return new ServerRequestParams(null, postParameters, null);
    }
}
