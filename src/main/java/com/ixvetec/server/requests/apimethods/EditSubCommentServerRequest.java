/*
 * Updates the raw text of a node through a POST to content_text.update and returns the server's
 * "result" flag as a Boolean. createRequestParams puts the node id and the new text in the POST
 * body, and parseOutput reads the flag with no error attached.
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

public class EditSubCommentServerRequest extends ServerRequest<Boolean> {

    private static final String RESULT = "result";

    private static String API_METHOD = "content_text.update";

    // Parámetros de entrada
    private static String NODE_ID = "nodeid[]";
    private static String DATA_RAWTEXT = "data[rawtext]";

    public EditSubCommentServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
        // Assigned after super(...) so that this request carries the version string "533".
        API_V = String.valueOf(533);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {

        // optBoolean gives false when "result" is missing or not boolean-like, so a null or
        // unexpected body reports the update as not done.
        boolean resultUpdate = false;
        if (jsonObject != null) {
            resultUpdate = jsonObject.optBoolean(RESULT);
        }

        return new ServerRequestResponse<Boolean>(resultUpdate, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String code) {
        // False for every code, null included.
        return false;
    }


    public static ServerRequestParams createRequestParams(String nodeid, String rawtext) {

        // Se crea la lista de BasicNameValuePairs
        List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();


        // Both pairs go into the POST slot (second argument) under the literal names "nodeid[]"
        // and "data[rawtext]".
        param.add(new BasicNameValuePair(NODE_ID, nodeid));
        param.add(new BasicNameValuePair(DATA_RAWTEXT, rawtext));

        // Y se crean los ServerRequestParams
        ServerRequestParams serverRequestParams = new ServerRequestParams(null, param, null);
        return serverRequestParams;
    }

}
