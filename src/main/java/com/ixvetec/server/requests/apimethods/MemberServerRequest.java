/*
 * Loads one tab of a member's page with a POST of userid, tab and, optionally, vmid. It returns
 * the member data together with its paging details. The pageType given to the constructor decides
 * where parseOutput looks for paging data: response.blocks.friends.block_data for "friends", and
 * response.blocks.visitor_messaging.block_data for any other value. If any level of that path is
 * missing or not an object, the PageNav stays null, while the member data is still parsed from the
 * whole reply. The tab sent in the params is separate from this pageType.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.MemberResponseFactory;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberServerRequest extends PaginableServerRequest<MemberResponse> {
    private static final String MEMBER_API_METHOD = "member";

    private static final String USER_ID = "userid";
    private static final String VMID = "vmid";
    private static final String PARAM_TAB = "tab";

    private static final String VISITOR_MESSAGING_JSON_FIELD = "visitor_messaging";
    private static final String BLOCKS_JSON_FIELD = "blocks";
    private static final String BLOCK_DATA_JSON_FIELD = "block_data";

    private static final String PAGE_TYPE_FRIENDS = "friends";

    /**
     * Must not be null when the reply contains a blocks object, because parseOutput calls equals
     * on it.
     */
    private String pageType;

    public MemberServerRequest(String pageType) {
        // Uses normal request type, two true flags, normal priority and the default retry count.
        super(MEMBER_API_METHOD, HTTPMethod.POST, REQUEST_TYPE_NORMAL, true, true, IServerRequestScheduler.Priority.NORMAL, DEFAULT_MAX_NUMBER_OF_RETRIES);
        this.pageType = pageType;
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Only a null error code counts as success.
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<MemberResponse>> parseOutput(JSONObject jsonObject,
            IHTTPRequest httpRequest) throws JSONException {
        PageNav pageNav = null;
        JSONObject jsonResponse = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        if (jsonResponse != null) {
            JSONObject blocksJSONObject = jsonResponse.optJSONObject(BLOCKS_JSON_FIELD);

            if (blocksJSONObject != null) {
                // For example, pageType "friends" reads blocks.friends.block_data, and any other
                // string falls through to blocks.visitor_messaging.block_data.
                if (pageType.equals(PAGE_TYPE_FRIENDS)) {
                    JSONObject obj = blocksJSONObject.optJSONObject(PAGE_TYPE_FRIENDS);
                    if (obj != null) {
                        obj = obj.optJSONObject(BLOCK_DATA_JSON_FIELD);
                        if (obj != null) {
                            pageNav = super.parsePageNav(obj);
                        }
                    }
                } else {
                    JSONObject obj = blocksJSONObject.optJSONObject(VISITOR_MESSAGING_JSON_FIELD);
                    if (obj != null) {
                        obj = obj.optJSONObject(BLOCK_DATA_JSON_FIELD);
                        if (obj != null) {
                            pageNav = super.parsePageNav(obj);
                        }
                    }
                }
            }
        }
        // Member data comes from the top-level object through JsonUtil.optModelObject, whether or
        // not paging data was found.
        PaginableServerResponse<MemberResponse> paginableServerResponse = new PaginableServerResponse<MemberResponse>(
                JsonUtil.optModelObject(jsonObject, MemberResponseFactory.getFactory()), pageNav);

        ServerRequestResponse<PaginableServerResponse<MemberResponse>> serverResponse = new ServerRequestResponse<PaginableServerResponse<MemberResponse>>(
                paginableServerResponse, null);

        return serverResponse;
    }

    /**
     * parseOutput chooses its paging block from the constructor's pageType, not from the tab sent
     * here.
     */
    public static ServerRequestParams createMemberRequestParams(String userId, String pageType) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(USER_ID, userId));
        postParameters.add(new BasicNameValuePair(PARAM_TAB, pageType));

        ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParameters, null);

        return serverRequestParams;
    }

    /**
     * Same as the two-argument overload, with vmid placed between userid and tab.
     */
    public static ServerRequestParams createMemberRequestParams(String userId, String vmId, String pageType) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(USER_ID, userId));
        postParameters.add(new BasicNameValuePair(VMID, vmId));
        postParameters.add(new BasicNameValuePair(PARAM_TAB, pageType));

        ServerRequestParams serverRequestParams = new ServerRequestParams(null, postParameters, null);

        return serverRequestParams;
    }
}
