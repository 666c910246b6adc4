/*
 * Fetches the signed-in user's friends with a GET to misc_buddylist and returns them as a list of
 * Friend objects. parseOutput takes the buddies value from the response object and hands it to
 * JsonUtil with the Friend factory. No parameters are built, and only a missing error code counts
 * as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.factories.FriendFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the signed-in user's friends ("response.buddies"), e.g. to pick message recipients. Takes
 * no parameters.
 */
public class MiscBuddylistServerRequest extends ServerRequest<List<Friend>> {

    private static final String API_METHOD = "misc_buddylist";
    private static final String BUDDIES_JSON_FIELD = "buddies";

    public MiscBuddylistServerRequest() {
        super(API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected ServerRequestResponse<List<Friend>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        // When the response object is missing, null is passed on, so the result is whatever
        // JsonUtil.optModelObjectList returns for null.
        List<Friend> friends = JsonUtil.optModelObjectList(response == null ? null : response.opt(BUDDIES_JSON_FIELD),
                FriendFactory.getFactory());
        return new ServerRequestResponse<List<Friend>>(friends, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Any error code the server sends, whatever its text, marks the call as failed.
        return errorCode == null;
    }
}
