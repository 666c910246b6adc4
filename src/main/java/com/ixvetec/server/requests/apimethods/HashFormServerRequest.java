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
 * Opens a posting form (new thread, reply, edit): checks the right to post and returns the hash
 * info for the post. Subclasses name the API method and the id parameter.
 */
public abstract class HashFormServerRequest extends ServerRequest<HashInfo> {

    private static final String PARAM_FORUMPWDMD5 = "forumpwdmd5";

    protected HashFormServerRequest(String apiMethod) {
        // Every posting form is opened with POST, whatever id parameter the subclass uses.
        super(apiMethod, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<HashInfo> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // The time and the hash are null when the reply lacks them, so callers must check them
        // before the later steps.
        return new ServerRequestResponse<HashInfo>(HashInfo.fromReply(jsonObject), null);
    }

    /**
     * The forum password is passed already hashed and left out when empty.
     */
    protected static ServerRequestParams createServerRequestParams(String idParam, String id, String forumPassMd5) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        // The id is always sent, even when null or empty; only the password is optional.
        postParameters.add(new BasicNameValuePair(idParam, id));
        if (!StringUtils.isEmpty(forumPassMd5)) {
            postParameters.add(new BasicNameValuePair(PARAM_FORUMPWDMD5, forumPassMd5));
        }
        return new ServerRequestParams(null, postParameters, null);
    }
}
