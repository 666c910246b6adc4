/*
 * Asks the server through a GET call to user.isBanned whether the user with a given id is banned.
 * createRequestParams puts that id in the query, and parseOutput reads the reply's "result" flag
 * into a Boolean with no error attached.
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

public class CheckUserBannedServerRequest extends ServerRequest<Boolean> {


    private static final String API_METHOD = "user.isBanned";
    private static final String RESULT = "result";
    private static final String USER_ID = "userid";


    public CheckUserBannedServerRequest() {
        super(API_METHOD, HTTPMethod.GET);
        // Assigned after super(...) so that this request carries the version string "533".
        API_V = String.valueOf(533);
    }


    @Override
    protected boolean isSuccessErrorCode(String code) {
        // False for every code, null included.
        return false;
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {

        // Defaults to false: a null body or a missing "result" reads as not banned, while a
        // non-boolean "result" makes getBoolean throw JSONException.
        boolean result = false;

        if (jsonObject != null) {
            if (jsonObject.has(RESULT))
                result = jsonObject.getBoolean(RESULT);
        }

        return new ServerRequestResponse<Boolean>(result, null);
    }

    /**
     * userId goes into the URI (GET) parameters under "userid"; the POST and third slots are null.
     */
    public static ServerRequestParams createRequestParams(final String userId) {
        // Create the list of GET params
        List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        param.add(new BasicNameValuePair(USER_ID, userId));
        ServerRequestParams params = new ServerRequestParams(param, null, null);
        return params;
    }


}
