/*
 * Loads one page of a forum's thread listing through a GET call to forumdisplay.
 * createForumDisplayRequestParams builds the query from the forum id, a page size of 10 and, when
 * a forum password is given, a hash of the user id joined with that password. parseOutput builds a
 * ForumDisplayResponse from the whole reply through ForumDisplayResponseFactory, parses paging
 * from the "response" object with the inherited parsePageNav, and returns both in a
 * PaginableServerResponse.
 */
package com.ixvetec.server.requests.apimethods;

import android.util.Log;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.client.httprequest.Util;
import com.ixvetec.model.beans.ForumDisplayResponse;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.factories.ForumDisplayResponseFactory;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumDisplayServerRequest extends PaginableServerRequest<ForumDisplayResponse> {

    private static final String TAG = ForumDisplayServerRequest.class.getSimpleName();

    private static final String METHOD_NAME = "forumdisplay";
    private static final String RESPONSE_JSON_FIELD = "response";

    private static final String PARAM_FORUM_ID = "forumid";
    private static final String PARAM_FORUMPWDMD5 = "forumpwdmd5";
    private static final String PARAM_PER_PAGE = "perpage";

    /**
     * Sent as "perpage", so each page holds at most 10 items.
     */
    private static final int ITEMS_PER_PAGE = 10;

    public ForumDisplayServerRequest() {
        super(METHOD_NAME, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String code) {
        // Only a null code is accepted as success.
        return (code == null);
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<ForumDisplayResponse>> parseOutput(JSONObject jsonObject,
            IHTTPRequest httpRequest) throws JSONException {

        PageNav pageNav = null;
        ForumDisplayResponse forumDisplayResponse = null;

        Log.d(TAG, "parseOutput");
        // jsonObject is used without a null check, so it must be non-null. If "response" is absent
        // or null, both the content and pageNav stay null, and a wrapper with no error is still
        // returned.
        if (!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
            Log.d(TAG, "JSONObject is not null key=" + RESPONSE_JSON_FIELD);


            JSONObject jsonResponse = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
            // The factory receives the whole reply, while paging is read from the inner "response"
            // object.
            forumDisplayResponse = ForumDisplayResponseFactory.getFactory().create(jsonObject);
            pageNav = super.parsePageNav(jsonResponse);
        }
        PaginableServerResponse<ForumDisplayResponse> paginableServerResponse =
                new PaginableServerResponse<ForumDisplayResponse>(forumDisplayResponse, pageNav);

        ServerRequestResponse<PaginableServerResponse<ForumDisplayResponse>> serverRequestResponse =
                new ServerRequestResponse<PaginableServerResponse<ForumDisplayResponse>>(paginableServerResponse, null);

        return serverRequestResponse;
    }

    public static ServerRequestParams createForumDisplayRequestParams(String forumId, String forumPass) {
        List<BasicNameValuePair> uriParams = new ArrayList<BasicNameValuePair>();
        uriParams.add(new BasicNameValuePair(PARAM_FORUM_ID, forumId));
        // The password is added only when non-empty. The value is Util.md5 of the user id
        // concatenated with the password; for example, user id "7" and password "abc" give
        // Util.md5("7abc").
        if (!StringUtils.isEmpty(forumPass))
            uriParams.add(new BasicNameValuePair(PARAM_FORUMPWDMD5,
                    Util.md5(ServicesManager.getAuthenticator().getUserId() + forumPass)));
        uriParams.add(new BasicNameValuePair(PARAM_PER_PAGE, String.valueOf(ITEMS_PER_PAGE)));
        // All three pairs are URI (GET) parameters; the POST and third slots are null.
        ServerRequestParams serverRequestParams = new ServerRequestParams(uriParams, null, null);
        return serverRequestParams;
    }

}
