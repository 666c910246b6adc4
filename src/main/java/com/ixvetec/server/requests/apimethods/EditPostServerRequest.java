/*
 * Runs the editpost step that opens a post for editing, reusing HashFormServerRequest with the
 * post id sent as postid.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequestParams;

/**
 * Opens a post for editing.
 */
public class EditPostServerRequest extends HashFormServerRequest {

    private static final String API_METHOD = "editpost";
    private static final String PARAM_ID = "postid";

    public EditPostServerRequest() {
        super(API_METHOD);
    }

    /**
     * Passes the parameter name, the post id and the forum password hash to the inherited
     * three-argument builder.
     */
    public static ServerRequestParams createServerRequestParams(String id, String forumPassMd5) {
        return createServerRequestParams(PARAM_ID, id, forumPassMd5);
    }
}
