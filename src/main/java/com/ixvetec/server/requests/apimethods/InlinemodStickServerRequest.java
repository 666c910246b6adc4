/*
 * Sends thread ids to inlinemod_stick by POST, and the base class counts no error code or the
 * stuck redirect code as success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.List;

/**
 * Makes the given threads sticky.
 */
public class InlinemodStickServerRequest extends InlinemodServerRequest {

    private static final String API_METHOD = "inlinemod_stick";

    public InlinemodStickServerRequest() {
        super(API_METHOD, ErrorCodes.REDIRECT_INLINE_STUCK_ERROR_CODE);
    }

    /**
     * Ids go out as tlist[i], one parameter per id.
     */
    public static ServerRequestParams createServerRequestParams(List<String> ids) {
        return createServerRequestParams(PARAM_THREAD_IDS, ids);
    }
}
