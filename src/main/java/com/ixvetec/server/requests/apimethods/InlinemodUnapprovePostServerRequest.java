/*
 * Sends post ids to inlinemod_unapproveposts by POST, with no error code or the unapproved-posts
 * redirect code as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.List;

/**
 * Puts the given posts back into moderation.
 */
public class InlinemodUnapprovePostServerRequest extends InlinemodServerRequest {

    private static final String API_METHOD = "inlinemod_unapproveposts";

    public InlinemodUnapprovePostServerRequest() {
        super(API_METHOD, ErrorCodes.REDIRECT_INLINE_UNAPPROVEDPOSTS_ERROR_CODE);
    }

    /**
     * Ids go out as plist[0], plist[1] and so on.
     */
    public static ServerRequestParams createServerRequestParams(List<String> ids) {
        return createServerRequestParams(PARAM_POST_IDS, ids);
    }
}
