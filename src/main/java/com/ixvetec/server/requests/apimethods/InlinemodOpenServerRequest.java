/*
 * Sends thread ids to the inlinemod_open method by POST, and no error code or the opened redirect
 * code means success.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.List;

/**
 * Opens the given threads.
 */
public class InlinemodOpenServerRequest extends InlinemodServerRequest {

    private static final String API_METHOD = "inlinemod_open";

    public InlinemodOpenServerRequest() {
        super(API_METHOD, ErrorCodes.REDIRECT_INLINE_OPENED_ERROR_CODE);
    }

    /**
     * Ids go out as tlist[i], in list order.
     */
    public static ServerRequestParams createServerRequestParams(List<String> ids) {
        return createServerRequestParams(PARAM_THREAD_IDS, ids);
    }
}
