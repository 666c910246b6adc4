/*
 * Dismisses one forum notice by POSTing its id to dismissnotice. The reply body is not read, and a
 * reply that reaches parsing becomes true.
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
 * Hides a forum notice for the signed-in user.
 */
public class DismissNoticeServerRequest extends ServerRequest<Boolean> {

    private static final String API_METHOD = "dismissnotice";
    private static final String PARAM_NOTICE_ID = "dismiss_noticeid";

    public DismissNoticeServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Only a null code is accepted as a success code.
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // The body is ignored; reaching this point is what yields true.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    public static ServerRequestParams createServerRequestParams(int noticeId) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        // The int goes as decimal text, e.g. notice 42 sends dismiss_noticeid=42.
        postParameters.add(new BasicNameValuePair(PARAM_NOTICE_ID, String.valueOf(noticeId)));
        return new ServerRequestParams(null, postParameters, null);
    }
}
