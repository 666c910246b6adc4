/*
 * Loads one page of the signed-in user's buddy list with profile_buddylist and returns it wrapped
 * with its page navigation. parseOutput reads response.HTML and turns buddylist and
 * incomingrequests into Friend lists through JsonUtil and the Friend factory. It then asks the
 * paginable superclass to parse page navigation from the same HTML object. Only a missing error
 * code counts as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.beans.ProfileBuddylistResponse;
import com.ixvetec.model.factories.FriendFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages through the signed-in user's own buddy list: "response.HTML.buddylist" holds the friends,
 * "response.HTML.incomingrequests" the friend requests to answer. Takes no parameters but the
 * page.
 */
public class ProfileBuddylistServerRequest extends PaginableServerRequest<ProfileBuddylistResponse> {

    private static final String API_METHOD = "profile_buddylist";
    private static final String HTML_JSON_FIELD = "HTML";
    private static final String BUDDYLIST_JSON_FIELD = "buddylist";
    private static final String INCOMINGREQUESTS_JSON_FIELD = "incomingrequests";

    public ProfileBuddylistServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<ProfileBuddylistResponse>> parseOutput(JSONObject jsonObject,
            IHTTPRequest httpRequest) throws JSONException {
        // Both stay null when response or HTML is missing, so the wrapper then carries a null
        // result and null page navigation rather than empty lists.
        ProfileBuddylistResponse result = null;
        PageNav pageNav = null;
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        JSONObject html = response == null ? null : response.optJSONObject(HTML_JSON_FIELD);
        if (html != null) {
            result = new ProfileBuddylistResponse();
            // Friends and incoming requests are parsed with the same Friend factory.
            result.setFriends(JsonUtil.optModelObjectList(html.opt(BUDDYLIST_JSON_FIELD), FriendFactory.getFactory()));
            result.setIncomingRequests(JsonUtil.optModelObjectList(html.opt(INCOMINGREQUESTS_JSON_FIELD),
                    FriendFactory.getFactory()));
            // Page navigation is read from the HTML object, not from the top-level reply.
            pageNav = super.parsePageNav(html);
        }
        return new ServerRequestResponse<PaginableServerResponse<ProfileBuddylistResponse>>(
                new PaginableServerResponse<ProfileBuddylistResponse>(result, pageNav), null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Any error code the server sends fails the call.
        return errorCode == null;
    }
}
