package com.ixvetec.server.requests.apimethods;

import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Second step of deleting threads as spam: deletes the threads checked by the first step. Its ids
 * travel in the first step's params as extra data.
 */
public class InlinemodDoDeleteSpamServerRequest extends InlinemodServerRequest {

    private static final String API_METHOD = "inlinemod_dodeletespam";
    /**
     * The key under which the ids wait in the first step's extra data.
     */
    private static final String EXTRA_IDS = "inlinemod_dodeletespam.ids";

    public InlinemodDoDeleteSpamServerRequest() {
        super(API_METHOD, ErrorCodes.REDIRECT_INLINE_DELETED_ERROR_CODE);
    }

    /**
     * Called on the first step's params, so the ids reach this step through the composite
     * request's execute.
     */
    public static void addParamsAsExtraInfo(ServerRequestParams serverRequestParams, List<String> ids) {
        Map<String, Object> extraData = serverRequestParams.getExtraData();
        if (extraData == null) {
            extraData = new HashMap<String, Object>();
            serverRequestParams.setExtraData(extraData);
        }
        extraData.put(EXTRA_IDS, ids);
    }

    @SuppressWarnings("unchecked")
    public static ServerRequestParams createServerRequestParams(Map<String, Object> extraData) {
        // Expects the list stored by addParamsAsExtraInfo. Without it, createIdParams throws
        // NullPointerException on ids.size().
        return createServerRequestParams(PARAM_THREAD_IDS, (List<String>) extraData.get(EXTRA_IDS));
    }
}
