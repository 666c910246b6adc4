/*
 * Moves threads to another forum with an inline moderation POST, and no error code or the moved
 * redirect code counts as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.List;

/**
 * Moves the given threads to another forum.
 */
public class InlinemodDoMoveThreadsServerRequest extends InlinemodServerRequest {

    private static final String API_METHOD = "inlinemod_domovethreads";

    public InlinemodDoMoveThreadsServerRequest() {
        super(API_METHOD, ErrorCodes.REDIRECT_INLINE_MOVED_ERROR_CODE);
    }

    public static ServerRequestParams createServerRequestParams(List<String> ids, String destForumId) {
        // A null title leaves out the title parameter, so only the tlist ids and destforumid are
        // posted.
        return createDestinationParams(PARAM_THREAD_IDS, ids, destForumId, null);
    }
}
