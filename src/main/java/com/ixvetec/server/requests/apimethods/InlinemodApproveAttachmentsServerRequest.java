/*
 * Approves the attachments of the given posts through an inline moderation POST. The inherited
 * success check accepts no error code or the approved-attachments redirect code.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.List;

/**
 * Approves the attachments of the given posts.
 */
public class InlinemodApproveAttachmentsServerRequest extends InlinemodServerRequest {

    private static final String API_METHOD = "inlinemod_approveattachments";

    public InlinemodApproveAttachmentsServerRequest() {
        super(API_METHOD, ErrorCodes.REDIRECT_INLINE_APPROVEDATTACHMENTS_ERROR_CODE);
    }

    /**
     * Each id becomes plist[i], in list order.
     */
    public static ServerRequestParams createServerRequestParams(List<String> ids) {
        return createServerRequestParams(PARAM_POST_IDS, ids);
    }
}
