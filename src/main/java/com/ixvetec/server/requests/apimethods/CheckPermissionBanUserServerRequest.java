/*
 * Asks the server through a GET call to user.hasPermissions whether a permission within a
 * permission group is granted, and yields the answer as a Boolean. A caller first builds the query
 * with one of the two static factories, each of which pairs a group name with a permission name,
 * and then runs the request. parseOutput turns the reply's "result" flag into the response content
 * and attaches no error of its own.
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

public class CheckPermissionBanUserServerRequest extends ServerRequest<Boolean> {


    private static final String API_METHOD = "user.hasPermissions";
    private static final String RESULT = "result";

    public static final String ADMIN_PERMISSION = "adminpermissions";
    public static final String MODERATE_PERMISSION = "moderatorpermissions";

    private static final String GROUP = "group";
    private static final String PERMISSION = "permission";
    private static final String CAN_CONTROL_PANEL = "cancontrolpanel";
    private static final String CAN_BAN_USER = "canbanusers";


    public CheckPermissionBanUserServerRequest() {
        super(API_METHOD, HTTPMethod.GET);
        // Assigned after super(...) so that this request carries the version string "533".
        API_V = String.valueOf(533);
    }


    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest) throws JSONException {

        // Starts as false, so a null body or a body without "result" both come back as not
        // granted. A "result" value that getBoolean cannot read as a boolean throws JSONException
        // out of parseOutput.
        boolean result = false;

        if (jsonObject != null) {
            if (jsonObject.has(RESULT))
                result = jsonObject.getBoolean(RESULT);
        }

        return new ServerRequestResponse<Boolean>(result, null);
    }


    /**
     * Admin check: sends group=adminpermissions and permission=cancontrolpanel as URI (GET)
     * parameters, with the other two parameter slots left null.
     */
    public static ServerRequestParams createRequestParamCheckAdmin() {
        // Create the list of GET params
        List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        param.add(new BasicNameValuePair(GROUP, ADMIN_PERMISSION));
        param.add(new BasicNameValuePair(PERMISSION, CAN_CONTROL_PANEL));
        ServerRequestParams params = new ServerRequestParams(param, null, null);
        return params;
    }


    /**
     * Moderator check: the same shape as the admin factory, but with group=moderatorpermissions
     * and permission=canbanusers.
     */
    public static ServerRequestParams createRequestParamCheckModerate() {
        // Create the list of GET params
        List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        param.add(new BasicNameValuePair(GROUP, MODERATE_PERMISSION));
        param.add(new BasicNameValuePair(PERMISSION, CAN_BAN_USER));
        ServerRequestParams params = new ServerRequestParams(param, null, null);
        return params;
    }


    @Override
    protected boolean isSuccessErrorCode(String code) {
        // Returns false for every code, null included, so no code is accepted as a success code by
        // this request.
        return false;
    }

}
