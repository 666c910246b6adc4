package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a new thread form in a forum: checks the right to post there and returns the hash info for the post.
 */
public class NewThreadServerRequest extends ServerRequest<HashInfo> {

    private static final String API_METHOD = "newthread";
    private static final String PARAM_ID = "forumid";
    private static final String PARAM_FORUMPWDMD5 = "forumpwdmd5";

    public NewThreadServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<HashInfo> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        return new ServerRequestResponse<HashInfo>(HashInfo.fromReply(jsonObject), null);
    }

    /**
     * The forum password is passed already hashed and left out when empty.
     */
    public static ServerRequestParams createServerRequestParams(String id, String forumPassMd5) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_ID, id));
        if (!StringUtils.isEmpty(forumPassMd5)) {
            postParameters.add(new BasicNameValuePair(PARAM_FORUMPWDMD5, forumPassMd5));
        }
        return new ServerRequestParams(null, postParameters, null);
    }
}
