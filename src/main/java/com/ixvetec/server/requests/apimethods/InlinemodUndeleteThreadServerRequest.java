/*
 * Sends thread ids to inlinemod_undeletethread by POST, and no error code or the undeleted
 * redirect code means success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.List;

/**
 * Restores the given deleted threads.
 */
public class InlinemodUndeleteThreadServerRequest extends InlinemodServerRequest {

    private static final String API_METHOD = "inlinemod_undeletethread";

    public InlinemodUndeleteThreadServerRequest() {
        super(API_METHOD, ErrorCodes.REDIRECT_INLINE_UNDELETED_ERROR_CODE);
    }

    /**
     * Ids go out as tlist[i], one per id.
     */
    public static ServerRequestParams createServerRequestParams(List<String> ids) {
        return createServerRequestParams(PARAM_THREAD_IDS, ids);
    }
}
