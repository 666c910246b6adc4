/*
 * Closes threads to new replies with an inline moderation POST, and no error code or the closed
 * redirect code counts as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.List;

/**
 * Closes the given threads to replies.
 */
public class InlinemodCloseServerRequest extends InlinemodServerRequest {

    private static final String API_METHOD = "inlinemod_close";

    public InlinemodCloseServerRequest() {
        super(API_METHOD, ErrorCodes.REDIRECT_INLINE_CLOSED_ERROR_CODE);
    }

    /**
     * Ids go out as tlist[i], keeping the order of the list.
     */
    public static ServerRequestParams createServerRequestParams(List<String> ids) {
        return createServerRequestParams(PARAM_THREAD_IDS, ids);
    }
}
