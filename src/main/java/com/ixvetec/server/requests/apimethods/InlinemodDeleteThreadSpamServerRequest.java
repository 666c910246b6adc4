package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

/**
 * A composite request with no API method of its own: it runs inlinemod_spamthread, then
 * inlinemod_dodeletespam with the ids kept as extra data.
 */
public class InlinemodDeleteThreadSpamServerRequest extends ServerRequest<Boolean> {

    public InlinemodDeleteThreadSpamServerRequest() {
        // There is no API method or HTTP method, because execute is overridden and sends nothing
        // itself.
        super(null, null);
    }

    /**
     * Not used: the outcome comes from the inner requests.
     */
    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return false;
    }

    @Override
    public ServerRequestResponse<Boolean> execute(ServerRequestParams serverRequestParams) throws Exception {
        // The params must hold the thread ids for the check step and, as extra data, the ids
        // stored by InlinemodDoDeleteSpamServerRequest.addParamsAsExtraInfo.
        ServerRequestResponse<Boolean> response = new InlinemodSpamThreadServerRequest().execute(serverRequestParams);
        // The threads are deleted only when the check step passed.
        if (response.getError() == null) {
            response = new InlinemodDoDeleteSpamServerRequest().execute(
                    InlinemodDoDeleteSpamServerRequest.createServerRequestParams(serverRequestParams.getExtraData()));
        }
        // Returns the check step's error as it is, or the outcome of the delete step.
        return response;
    }
}
