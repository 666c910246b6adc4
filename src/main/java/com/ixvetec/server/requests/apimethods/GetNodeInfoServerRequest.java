/*
 * Requests one node's details with a GET and reduces the JSON reply to its integer textcount
 * field.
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

public class GetNodeInfoServerRequest extends ServerRequest<Integer>{

    private static final String API_METHOD = "node.getNode";
    private final static String NODE_ID = "nodeid";
    private final static String TEXT_COUNT = "textcount";

    /**
     * Assigns "533" to the inherited API_V after the base constructor has run.
     */
    public GetNodeInfoServerRequest() {
        super(API_METHOD, HTTPMethod.GET);
        API_V = String.valueOf(533);
    }

    @Override
    protected ServerRequestResponse<Integer> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // A null reply yields 0; a non-null reply without a numeric textcount makes getInt throw
        // JSONException.
        int textCount = 0;
        if (jsonObject != null)
            textCount = jsonObject.getInt(TEXT_COUNT);
        return new ServerRequestResponse<Integer>(textCount, null);
    }


    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return false;
    }

    /**
     * nodeid goes into the first slot of ServerRequestParams and the other two slots are null.
     */
    public static ServerRequestParams createParamRequest(String nodeId){
        List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        param.add(new BasicNameValuePair(NODE_ID , nodeId));
        ServerRequestParams serverRequestParams = new ServerRequestParams(param, null , null);
        return serverRequestParams;
    }

}
