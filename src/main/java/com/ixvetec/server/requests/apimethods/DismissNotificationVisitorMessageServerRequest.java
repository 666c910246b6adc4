/*
 * Sends a POST to notification_dismissvms with an empty parameter list and reports true whenever
 * the reply is parsed. Only a null code counts as success.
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

public class DismissNotificationVisitorMessageServerRequest extends ServerRequest<Boolean> {

    private static final String API_METHOD = "notification_dismissvms";

    public DismissNotificationVisitorMessageServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String code) {
        return code == null;
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // The reply body is ignored; any reply that reaches parsing yields true with no error.
        ServerRequestResponse<Boolean> serverRequestResponse = new ServerRequestResponse<Boolean>(true, null);
        return serverRequestResponse;
    }

    public static ServerRequestParams createServerRequestParams() {

        // An empty list rather than null is passed in the POST slot, so the request still goes out
        // as a POST with no fields.
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();

        ServerRequestParams serverReqeustParams = new ServerRequestParams(null, postParameters, null);

        return serverReqeustParams;

    }

}
