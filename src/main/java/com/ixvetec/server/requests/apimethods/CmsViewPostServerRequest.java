/*
 * Saves the text and publish settings of an article by POSTing to its content_<id>_post method,
 * and reads the answer as an article view. createRequestParams turns the article's values into
 * form parameters. parseOutput hands response to CmsViewServerRequest.parseCmsView together with
 * the content id kept by the constructor, which becomes the parsed article's content id.
 */
package com.ixvetec.server.requests.apimethods;

import android.text.TextUtils;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves an article's text and publish options (last step of adding or editing one); the answer is
 * the saved article, as CmsViewServerRequest reads it.
 */
public class CmsViewPostServerRequest extends ServerRequest<CmsViewResponse> {

    private static final String API_METHOD = "cms.content_%s_post";
    private static final String TITLE_PARAM = "title";
    private static final String MESSAGE_PARAM = "message";
    private static final String CONTENTID_PARAM = "contentid";
    private static final String POSTHASH_PARAM = "posthash";
    private static final String POSTSTARTTIME_PARAM = "poststarttime";
    private static final String CATEGORYIDS_PARAM = "categoryids";
    private static final String PUBLISHDATE_PARAM = "publishdate";
    private static final String ALLOWCOMMENTS_PARAM = "allowcomments";
    private static final String SETPUBLISH_PARAM = "setpublish";

    /**
     * Used twice: in the method name and as the content id stamped on the parsed article.
     */
    private String contentId;

    public CmsViewPostServerRequest(String contentId) {
        super(String.format(API_METHOD, contentId), HTTPMethod.POST);
        this.contentId = contentId;
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Answers false for every code, null included.
        return false;
    }

    @Override
    protected ServerRequestResponse<CmsViewResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        return new ServerRequestResponse<CmsViewResponse>(
                CmsViewServerRequest.parseCmsView(jsonObject.optJSONObject(RESPONSE_JSON_FIELD), contentId), null);
    }

    /**
     * Category ids go comma separated in one param; a null publish date means now (sent as none).
     */
    public static ServerRequestParams createRequestParams(String title, String message, String contentId,
            String postHash, List<String> categoryIds, int poststarttime, Date publishDate, boolean canComment,
            boolean published) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair(TITLE_PARAM, title));
        params.add(new BasicNameValuePair(MESSAGE_PARAM, message));
        params.add(new BasicNameValuePair(CONTENTID_PARAM, contentId));
        params.add(new BasicNameValuePair(POSTHASH_PARAM, postHash));
        // Sent as decimal text, e.g. 0 becomes "0".
        params.add(new BasicNameValuePair(POSTSTARTTIME_PARAM, String.valueOf(poststarttime)));
        if (categoryIds != null) {
            // Ids are joined in list order, e.g. ["3", "7"] becomes "3,7". An empty but non-null
            // list still sends the param, as an empty string.
            params.add(new BasicNameValuePair(CATEGORYIDS_PARAM, TextUtils.join(",", categoryIds)));
        }
        if (publishDate != null) {
            // Milliseconds are cut down to whole seconds by integer division, e.g. a getTime() of
            // 1500 sends "1".
            params.add(new BasicNameValuePair(PUBLISHDATE_PARAM, String.valueOf(publishDate.getTime() / 1000)));
        }
        // Both flags go as "1" or "0".
        params.add(new BasicNameValuePair(ALLOWCOMMENTS_PARAM, canComment ? "1" : "0"));
        params.add(new BasicNameValuePair(SETPUBLISH_PARAM, published ? "1" : "0"));
        // The list goes in the second slot of ServerRequestParams, as in the other POST requests
        // here.
        return new ServerRequestParams(null, params, null);
    }
}
