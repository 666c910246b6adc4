/*
 * Approves moderated posts through an inline moderation POST, counting no error code or the
 * approved-posts redirect code as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.List;

/**
 * Approves the given moderated posts.
 */
public class InlinemodApprovePostServerRequest extends InlinemodServerRequest {

    private static final String API_METHOD = "inlinemod_approveposts";

    public InlinemodApprovePostServerRequest() {
        super(API_METHOD, ErrorCodes.REDIRECT_INLINE_APPROVEDPOSTS_ERROR_CODE);
    }

    /**
     * Ids go out as plist[0], plist[1] and so on, so they must be post ids.
     */
    public static ServerRequestParams createServerRequestParams(List<String> ids) {
        return createServerRequestParams(PARAM_POST_IDS, ids);
    }
}
