/*
 * Asks profile_unlinkfacebook to unlink the signed-in account, using an empty POST body. Success
 * means no code and yields true.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Removes the link between the signed-in account and its sign-in service account.
 */
public class UnlinkFacebookServerRequest extends ServerRequest<Boolean> {

    private static final String API_METHOD = "profile_unlinkfacebook";

    public UnlinkFacebookServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // Nothing in the reply body is needed, so it is ignored.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Any returned code is not counted as success.
        return errorCode == null;
    }

    public static ServerRequestParams createServerRequestParams() {
        // The call takes no inputs, so the post list is empty.
        return new ServerRequestParams(null, new ArrayList<BasicNameValuePair>(), null);
    }
}
