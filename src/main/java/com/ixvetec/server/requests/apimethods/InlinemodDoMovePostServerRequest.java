package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.List;

/**
 * Moves the given posts into a new thread with the given title in another forum.
 */
public class InlinemodDoMovePostServerRequest extends InlinemodServerRequest {

    private static final String API_METHOD = "inlinemod_domoveposts";

    public InlinemodDoMovePostServerRequest() {
        // Post moves and thread moves share this redirect code.
        super(API_METHOD, ErrorCodes.REDIRECT_INLINE_MOVED_ERROR_CODE);
    }

    public static ServerRequestParams createServerRequestParams(List<String> ids, String destForumId, String title) {
        // Unlike a thread move, a post move also sends the title of the thread the posts go to.
        return createDestinationParams(PARAM_POST_IDS, ids, destForumId, title);
    }
}
