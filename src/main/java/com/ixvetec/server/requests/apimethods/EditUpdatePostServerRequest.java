/*
 * Sends the final step of a post edit as a POST to editpost_updatepost. addParamsAsExtraInfo
 * stores the edited values in a request's params under the key editpost_updatepost.params.
 * createServerRequestParams passes extra data together with the form's time and hash to
 * HashInfo.createStepParams, using that same key. A code of redirect_editthanks, or no code,
 * counts as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of a post edit: sends the new title, prefix and text with the hash info of editpost.
 */
public class EditUpdatePostServerRequest extends ServerRequest<Boolean> {

    private static final String API_METHOD = "editpost_updatepost";
    /**
     * Accepted together with a null code as success.
     */
    public static final String SUCCESS_CODE = "redirect_editthanks";
    /**
     * Key shared by both static methods, so values stored by addParamsAsExtraInfo are looked up
     * under the same name by createServerRequestParams.
     */
    private static final String EXTRA_PARAMS = API_METHOD + ".params";

    public EditUpdatePostServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null || SUCCESS_CODE.equals(errorCode);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // The body is not read; reaching this point yields true.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    public static ServerRequestParams createServerRequestParams(Map<String, Object> extraData, String time, String hash) {
        return HashInfo.createStepParams(extraData, EXTRA_PARAMS, time, hash);
    }

    public static void addParamsAsExtraInfo(ServerRequestParams serverRequestParams, String loggedInUser, String postId,
                                            String title, String prefix, String message, String forumPassMd5) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Each value goes through HashInfo.addIfSet under its server name: prefix as prefixid, the
        // user as loggedinuser and the forum password hash as forumpwdmd5.
        HashInfo.addIfSet(params, "postid", postId);
        HashInfo.addIfSet(params, "title", title);
        HashInfo.addIfSet(params, "prefixid", prefix);
        HashInfo.addIfSet(params, "message", message);
        HashInfo.addIfSet(params, "loggedinuser", loggedInUser);
        HashInfo.addIfSet(params, "forumpwdmd5", forumPassMd5);
        HashInfo.putStepParams(serverRequestParams, EXTRA_PARAMS, params);
    }
}
