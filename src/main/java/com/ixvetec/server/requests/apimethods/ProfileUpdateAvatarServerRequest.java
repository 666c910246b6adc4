/*
 * Uploads a picture file through profile_updateavatar and reports plain success. The builder puts
 * the file path in the attachment list and sends no post parameters. parseOutput ignores the reply
 * body, and only a missing code or the update-thanks code counts as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.server.requests.UploadServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a picture file as the signed-in user's avatar; the server answers
 * "redirect_updatethanks".
 */
public class ProfileUpdateAvatarServerRequest extends UploadServerRequest<Boolean> {

    private static final String API_METHOD = "profile_updateavatar";
    private static final String PARAM_UPLOAD = "upload";

    public ProfileUpdateAvatarServerRequest() {
        super(API_METHOD);
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // The reply body holds nothing that is needed, so any reply that gets this far yields
        // true.
        return new ServerRequestResponse<Boolean>(true, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // The thanks code is the constant that UpdateProfileServerRequest defines, shared here
        // rather than declared again.
        return errorCode == null || UpdateProfileServerRequest.UPDATE_THANKS_CODE.equals(errorCode);
    }

    public static ServerRequestParams createServerRequestParams(String filePath) {
        List<BasicNameValuePair> attachParameters = new ArrayList<BasicNameValuePair>();
        attachParameters.add(new BasicNameValuePair(PARAM_UPLOAD, filePath));
        // The post parameters stay an empty list, and the path goes under "upload" in the third
        // list.
        return new ServerRequestParams(null, new ArrayList<BasicNameValuePair>(), attachParameters);
    }
}
