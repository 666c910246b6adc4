/*
 * Opens a new-thread form through HashFormServerRequest's newthread call, passing the forum id
 * under the name forumid together with the forum password hash.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequestParams;

/**
 * Opens a new thread form in a forum.
 */
public class NewThreadServerRequest extends HashFormServerRequest {

    private static final String API_METHOD = "newthread";
    private static final String PARAM_ID = "forumid";

    public NewThreadServerRequest() {
        super(API_METHOD);
    }

    public static ServerRequestParams createServerRequestParams(String id, String forumPassMd5) {
        return createServerRequestParams(PARAM_ID, id, forumPassMd5);
    }
}
