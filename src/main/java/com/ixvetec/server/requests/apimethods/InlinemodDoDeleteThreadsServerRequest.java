/*
 * Soft-deletes threads through an inline moderation POST. Success is no error code or the generic
 * deleted redirect code, the same code the spam deletion step expects.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.List;

/**
 * Soft-deletes the given threads.
 */
public class InlinemodDoDeleteThreadsServerRequest extends InlinemodServerRequest {

    private static final String API_METHOD = "inlinemod_dodeletethreads";

    public InlinemodDoDeleteThreadsServerRequest() {
        super(API_METHOD, ErrorCodes.REDIRECT_INLINE_DELETED_ERROR_CODE);
    }

    /**
     * Ids go out as tlist[i].
     */
    public static ServerRequestParams createServerRequestParams(List<String> ids) {
        return createServerRequestParams(PARAM_THREAD_IDS, ids);
    }
}
