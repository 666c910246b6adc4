/*
 * Approves moderated threads through an inline moderation POST, where no error code or the
 * approved-threads redirect code means success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.List;

/**
 * Approves the given moderated threads.
 */
public class InlinemodApproveThreadServerRequest extends InlinemodServerRequest {

    private static final String API_METHOD = "inlinemod_approvethread";

    public InlinemodApproveThreadServerRequest() {
        super(API_METHOD, ErrorCodes.REDIRECT_INLINE_APPROVEDTHREADS_ERROR_CODE);
    }

    /**
     * Ids go out as tlist[i] thread ids, and an empty list sends no id parameters at all.
     */
    public static ServerRequestParams createServerRequestParams(List<String> ids) {
        return createServerRequestParams(PARAM_THREAD_IDS, ids);
    }
}
