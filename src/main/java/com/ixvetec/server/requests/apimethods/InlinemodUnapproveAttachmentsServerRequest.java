/*
 * Sends post ids to inlinemod_unapproveattachments by POST, and success is no error code or the
 * unapproved-attachments redirect code.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.List;

/**
 * Puts the attachments of the given posts back into moderation.
 */
public class InlinemodUnapproveAttachmentsServerRequest extends InlinemodServerRequest {

    private static final String API_METHOD = "inlinemod_unapproveattachments";

    public InlinemodUnapproveAttachmentsServerRequest() {
        super(API_METHOD, ErrorCodes.REDIRECT_INLINE_UNAPPROVEDATTACHMENTS_ERROR_CODE);
    }

    /**
     * Ids go out as plist[i], so the attachments are picked by the posts that hold them.
     */
    public static ServerRequestParams createServerRequestParams(List<String> ids) {
        return createServerRequestParams(PARAM_POST_IDS, ids);
    }
}
