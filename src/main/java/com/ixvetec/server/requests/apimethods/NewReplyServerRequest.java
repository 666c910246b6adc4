/*
 * Opens a reply form through HashFormServerRequest's newreply call, passing the thread id under
 * the name threadid together with the forum password hash.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequestParams;

/**
 * Opens a reply form in a thread.
 */
public class NewReplyServerRequest extends HashFormServerRequest {

    private static final String API_METHOD = "newreply";
    private static final String PARAM_ID = "threadid";

    public NewReplyServerRequest() {
        super(API_METHOD);
    }

    public static ServerRequestParams createServerRequestParams(String id, String forumPassMd5) {
        return createServerRequestParams(PARAM_ID, id, forumPassMd5);
    }
}
