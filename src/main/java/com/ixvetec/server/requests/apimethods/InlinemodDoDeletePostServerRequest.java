/*
 * Soft-deletes posts through an inline moderation POST, and the inherited check accepts no error
 * code or the deleted-posts redirect code.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.List;

/**
 * Soft-deletes the given posts.
 */
public class InlinemodDoDeletePostServerRequest extends InlinemodServerRequest {

    private static final String API_METHOD = "inlinemod_dodeleteposts";

    public InlinemodDoDeletePostServerRequest() {
        super(API_METHOD, ErrorCodes.REDIRECT_INLINE_DELETEDPOSTS_ERROR_CODE);
    }

    /**
     * Ids go out as plist[i] post ids, one parameter per id.
     */
    public static ServerRequestParams createServerRequestParams(List<String> ids) {
        return createServerRequestParams(PARAM_POST_IDS, ids);
    }
}
