/*
 * Builds parameters that select either a thread or a forum target. When a forum password is given,
 * it adds that password hashed together with the signed-in user's id. The reply body is ignored,
 * and success means no code. Subclasses can reuse the same parameters and parsing under another
 * method name through the protected constructor.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.client.httprequest.Util;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ends the user's subscription to a thread, or to a forum when no thread id is given.
 */
public class RemoveSubscriptionServerRequest extends ServerRequest<Boolean> {

    private static final String API_METHOD = "subscription_removesubscription";
    private static final String PARAM_FORUM_ID = "forumid";
    private static final String PARAM_THREAD_ID = "threadid";
    private static final String PARAM_FORUMPWDMD5 = "forumpwdmd5";

    public RemoveSubscriptionServerRequest() {
        // The public constructor fixes the method name; subclasses pass their own through the
        // protected one.
        this(API_METHOD);
    }

    /** DoAddSubscriptionServerRequest sends the same params to its own method. */
    protected RemoveSubscriptionServerRequest(String apiMethod) {
        super(apiMethod, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

    @Override
    protected ServerRequestResponse<Boolean> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        return new ServerRequestResponse<Boolean>(true, null);
    }

    public static ServerRequestParams createServerRequestParams(String forumId, String threadId, String pass) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        // A non-empty thread id wins: the forum id is then not sent at all, even if one was given.
        if (!StringUtils.isEmpty(threadId)) {
            postParameters.add(new BasicNameValuePair(PARAM_THREAD_ID, threadId));
        } else {
            // This branch runs when the thread id is null or empty, and forumId is sent as given.
            postParameters.add(new BasicNameValuePair(PARAM_FORUM_ID, forumId));
        }
        // The forum password goes hashed with the user id, as for showthread.
        if (!StringUtils.isEmpty(pass)) {
            // The hash input is the user id followed directly by the password; for example, id
            // "12" and password "abc" hash the string "12abc".
            postParameters.add(new BasicNameValuePair(PARAM_FORUMPWDMD5,
                    Util.md5(ServicesManager.getAuthenticator().getUserId() + pass)));
        }
        return new ServerRequestParams(null, postParameters, null);
    }
}
