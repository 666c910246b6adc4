/*
 * Sends thread ids to inlinemod_unstick by POST as the counterpart of stick, and success is no
 * error code or the unstuck redirect code.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.List;

/**
 * Removes the sticky flag of the given threads.
 */
public class InlinemodUnstickServerRequest extends InlinemodServerRequest {

    private static final String API_METHOD = "inlinemod_unstick";

    public InlinemodUnstickServerRequest() {
        super(API_METHOD, ErrorCodes.REDIRECT_INLINE_UNSTUCK_ERROR_CODE);
    }

    /**
     * Ids go out as tlist[i].
     */
    public static ServerRequestParams createServerRequestParams(List<String> ids) {
        return createServerRequestParams(PARAM_THREAD_IDS, ids);
    }
}
