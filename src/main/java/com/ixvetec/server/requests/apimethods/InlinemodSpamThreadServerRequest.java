package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequestParams;

import java.util.List;

/**
 * First step of deleting threads as spam: the server checks the threads and the moderator's
 * right to delete them, and answers without a redirect code.
 */
public class InlinemodSpamThreadServerRequest extends InlinemodServerRequest {

    private static final String API_METHOD = "inlinemod_spamthread";

    public InlinemodSpamThreadServerRequest() {
        // With a null success code, the check step passes only when there is no error code at all.
        super(API_METHOD, null);
    }

    public static ServerRequestParams createServerRequestParams(List<String> ids) {
        // Sent as thread ids; the delete step reads its own copy of the ids from the extra data.
        return createServerRequestParams(PARAM_THREAD_IDS, ids);
    }
}
