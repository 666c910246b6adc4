package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequestParams;

import java.util.List;

/**
 * Copies the given posts into a new thread with the given title in another forum; the server answers without a redirect code.
 */
public class InlinemodDoCopyPostServerRequest extends InlinemodServerRequest {

    private static final String API_METHOD = "inlinemod_docopyposts";

    public InlinemodDoCopyPostServerRequest() {
        // With a null success code, only a null error code counts as success.
        super(API_METHOD, null);
    }

    public static ServerRequestParams createServerRequestParams(List<String> ids, String destForumId, String title) {
        // The posts are sent as "plist[...]", followed by the destination forum and the title of
        // the new thread.
        return createDestinationParams(PARAM_POST_IDS, ids, destForumId, title);
    }
}
