/*
 * Defines a POST that links the signed-in account to the sign-in service account named in the
 * parameters. createServerRequestParams builds three POST fields: the service user id, its name
 * and the signed request. parseOutput reports true whenever the reply passes the success check and
 * ignores the reply body.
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
 * Links the signed-in account to a sign-in service account.
 */
public class LinkFacebookServerRequest extends ServerRequest<Boolean> {

    private static final String API_METHOD = "profile_linkfacebook";
    private static final String PARAM_FBUSERID = "fbuserid";
    private static final String PARAM_FBNAME = "fbname";
    private static final String PARAM_SIGNED_REQUEST = "signed_request";

    public LinkFacebookServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        return new ServerRequestResponse<Boolean>(true, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Only a reply with no error code succeeds, so unlike the login request, a redirect code
        // here counts as failure.
        return errorCode == null;
    }

    public static ServerRequestParams createServerRequestParams(String fbUserId, String fbUsername, String signedRequest) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        // All three values are added even when null, and nothing here checks them before sending.
        postParameters.add(new BasicNameValuePair(PARAM_FBUSERID, fbUserId));
        postParameters.add(new BasicNameValuePair(PARAM_FBNAME, fbUsername));
        postParameters.add(new BasicNameValuePair(PARAM_SIGNED_REQUEST, signedRequest));
        return new ServerRequestParams(null, postParameters, null);
    }
}
