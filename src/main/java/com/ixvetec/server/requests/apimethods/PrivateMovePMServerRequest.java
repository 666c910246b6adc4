/*
 * Moves private messages with private_movepm and returns true when the server answers with no code
 * or pm_messagesmoved. createPrivateMovePMRequestParams sends the messageids string and the target
 * folder, and the reply body is not read.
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
 * Moves the messages a "move" manage call named into a folder (0 is the inbox); the server
 * answers "pm_messagesmoved".
 */
public class PrivateMovePMServerRequest extends ServerRequest<Boolean> {

    private static final String METHOD_NAME = "private_movepm";
    public static final String MESSAGES_MOVED_CODE = "pm_messagesmoved";

    private static final String PARAM_MESSAGEIDS = "messageids";
    private static final String PARAM_FOLDERID = "folderid";

    public PrivateMovePMServerRequest() {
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
        // The moved notice arrives as an error code and counts as success.
        return errorCode == null || MESSAGES_MOVED_CODE.equals(errorCode);
    }

    public static ServerRequestParams createPrivateMovePMRequestParams(String messageids, int folderid) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        // messageids is sent unchanged as one field, rather than one field per message.
        postParameters.add(new BasicNameValuePair(PARAM_MESSAGEIDS, messageids));
        // The folder is sent as decimal text, so folderid 3 gives folderid=3.
        postParameters.add(new BasicNameValuePair(PARAM_FOLDERID, Integer.toString(folderid)));
        return new ServerRequestParams(null, postParameters, null);
    }
}
