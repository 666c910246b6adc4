/*
 * Sends thread ids to inlinemod_unapprovethread by POST, and no error code or the
 * unapproved-threads redirect code counts as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.List;

/**
 * Puts the given threads back into moderation.
 */
public class InlinemodUnapproveThreadServerRequest extends InlinemodServerRequest {

    private static final String API_METHOD = "inlinemod_unapprovethread";

    public InlinemodUnapproveThreadServerRequest() {
        super(API_METHOD, ErrorCodes.REDIRECT_INLINE_UNAPPROVEDTHREADS_ERROR_CODE);
    }

    /**
     * Ids go out as tlist[i], and an empty list posts no ids.
     */
    public static ServerRequestParams createServerRequestParams(List<String> ids) {
        return createServerRequestParams(PARAM_THREAD_IDS, ids);
    }
}
