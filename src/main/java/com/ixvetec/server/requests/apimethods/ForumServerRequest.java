/*
 * Defines a GET request for the forum home that reads only the notification summary from the
 * reply's response object. parseOutput copies the total into an ApiForumResponse and builds one
 * Notification per entry of the notifications array. createForumRequestParams supplies an empty
 * GET parameter list with no POST data and no extra data.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.ApiForumResponse;
import com.ixvetec.model.beans.Notification;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the forum home, of which the app reads the notification summary: one entry per kind of
 * notification with its count and phrase.
 */
public class ForumServerRequest extends ServerRequest<ApiForumResponse> {

    private static final String API_METHOD = "forum";
    private static final String NOTIFICATIONS_JSON_FIELD = "notifications";
    private static final String NOTIFICATIONSTOTAL_JSON_FIELD = "notificationstotal";

    public ForumServerRequest() {
        super(API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<ApiForumResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        ApiForumResponse apiForumResponse = new ApiForumResponse();
        // With no response object, the result keeps its defaults and no notification list is set,
        // yet the call still succeeds.
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        if (response != null) {
            // optInt gives 0 when the total is missing or not a number.
            apiForumResponse.setNotificationsTotal(response.optInt(NOTIFICATIONSTOTAL_JSON_FIELD));
            JSONArray list = response.optJSONArray(NOTIFICATIONS_JSON_FIELD);
            List<Notification> notifications = new ArrayList<Notification>();
            // The null check in the loop condition turns a missing array into an empty list
            // instead of a NullPointerException.
            for (int i = 0; list != null && i < list.length(); i++) {
                // getJSONObject throws a JSONException when an element is not an object, which
                // fails the whole parse.
                JSONObject item = list.getJSONObject(i);
                Notification notification = new Notification();
                notification.setName(item.optString("name"));
                notification.setPhrase(item.optString("phrase"));
                // The per-kind total is kept as a string and is not parsed as a number.
                notification.setTotal(item.optString("total"));
                notifications.add(notification);
            }
            apiForumResponse.setNotifications(notifications);
        }
        return new ServerRequestResponse<ApiForumResponse>(apiForumResponse, null);
    }

    public static ServerRequestParams createForumRequestParams() {
        return new ServerRequestParams(new ArrayList<BasicNameValuePair>(), null, null);
    }
}
