/*
 * Fetches a page of notifications with a POST and wraps the result as a PaginableServerResponse of
 * content plus page navigation. The caller builds params with
 * createGetNotificationsServerRequestParams, which puts notificationid, perpage and pagenumber in
 * the second parameter slot. parseOutput builds the NotificationResponse from the whole reply and
 * reads paging data from response.notificationbits through the inherited parsePageNav. When the
 * response key is missing, both parts stay null, but a response object is still returned.
 */
package com.ixvetec.server.requests.apimethods;

import android.util.Log;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.NotificationResponse;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.factories.NotificationResponseFactory;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNotificationsServerRequest extends PaginableServerRequest<NotificationResponse> {
    private static final String TAG = GetNotificationsServerRequest.class.getSimpleName();
    private static final String METHOD_NAME = "notification_get";
    private static final String PARAM_PERPAGE = "perpage";
    private static final String PARAM_PAGENUMBER = "pagenumber";
    private static final String PARAM_NOTIFICATIONID = "notificationid";
    private static final String RESPONSE_JSON_FIELD = "response"; 
    private static final String NOTIFICATIONBITS_JSON_FIELD = "notificationbits";

    public GetNotificationsServerRequest() {
        super(METHOD_NAME, HTTPMethod.POST);
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<NotificationResponse>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        NotificationResponse notificationResponse = null;
        PageNav pageNav = null;
        Log.d(TAG,"parseOutput");

        // isNull is true both for an absent key and for a JSON null, so either case skips parsing
        // and leaves both results null.
        if (!jsonObject.isNull(RESPONSE_JSON_FIELD)) {
            Log.d(TAG,"JSONObject is not null key=response");
            JSONObject jsonResponse = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
                JSONObject pageNavJSONObject = jsonResponse.optJSONObject(NOTIFICATIONBITS_JSON_FIELD);
                // The factory receives the top-level reply object rather than the nested response
                // object.
                notificationResponse = NotificationResponseFactory.getFactory().create(jsonObject);
                // pageNavJSONObject is null when notificationbits is absent or not an object, and
                // it is handed to parsePageNav as it is.
                pageNav = super.parsePageNav(pageNavJSONObject);
        }
        PaginableServerResponse<NotificationResponse> paginableServerResponse = new PaginableServerResponse<NotificationResponse>(notificationResponse, pageNav);
        ServerRequestResponse<PaginableServerResponse<NotificationResponse>> serverRequestResponse = new ServerRequestResponse<PaginableServerResponse<NotificationResponse>>(paginableServerResponse,
                null);

        return serverRequestResponse;
    }

    /**
     * The numbers are sent as decimal strings; for example, perPage 20 and pageNumber 2 become
     * "20" and "2".
     */
    public static ServerRequestParams createGetNotificationsServerRequestParams(String notificationID, int perPage, int pageNumber) {
        List<BasicNameValuePair> urlParams = new ArrayList<BasicNameValuePair>();
        urlParams.add(new BasicNameValuePair(PARAM_NOTIFICATIONID, notificationID));
        urlParams.add(new BasicNameValuePair(PARAM_PERPAGE, Integer.toString(perPage)));
        urlParams.add(new BasicNameValuePair(PARAM_PAGENUMBER, Integer.toString(pageNumber)));

        ServerRequestParams serverRequestParams = new ServerRequestParams(null, urlParams, null);
        return serverRequestParams;
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }
}
