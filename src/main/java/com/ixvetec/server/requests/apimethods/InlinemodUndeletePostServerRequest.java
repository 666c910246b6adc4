/*
 * Sends post ids to inlinemod_undeleteposts by POST, succeeding on no error code or the
 * undeleted-posts redirect code.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.List;

/**
 * Restores the given deleted posts.
 */
public class InlinemodUndeletePostServerRequest extends InlinemodServerRequest {

    private static final String API_METHOD = "inlinemod_undeleteposts";

    public InlinemodUndeletePostServerRequest() {
        super(API_METHOD, ErrorCodes.REDIRECT_INLINE_UNDELETEDPOSTS_ERROR_CODE);
    }

    /**
     * Ids go out as plist[i], in list order.
     */
    public static ServerRequestParams createServerRequestParams(List<String> ids) {
        return createServerRequestParams(PARAM_POST_IDS, ids);
    }
}
