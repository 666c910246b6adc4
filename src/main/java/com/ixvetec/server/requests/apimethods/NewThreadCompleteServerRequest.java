/*
 * Creates a thread through up to three requests run in sequence on the calling thread.
 * NewThreadServerRequest first returns a HashInfo. The attachment request runs only when the
 * caller's extra data reports attachments. PostThreadServerRequest then posts the thread. The time
 * and hash from the first step are passed to both later steps, and the caller receives the
 * response of the last step that ran.
 */
package com.ixvetec.server.requests.apimethods;

import android.util.Log;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.Map;

public class NewThreadCompleteServerRequest extends ServerRequest<Boolean> {
    private static final String TAG = NewThreadCompleteServerRequest.class.getName();

    public NewThreadCompleteServerRequest() {
        // No API method or HTTP method is given, because execute is overridden to run other
        // requests.
        super(null, null);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // No error code is ever accepted as success.
        return false;
    }

    @Override
    public ServerRequestResponse<Boolean> execute(ServerRequestParams serverRequestParams) throws Exception {
        ServerRequestResponse<Boolean> serverRequestResponse = null;
        NewThreadServerRequest newThreadServerRequest = new NewThreadServerRequest();
        // The incoming params go unchanged to the first step, and their extra data later supplies
        // the params of the attachment and post steps.
        ServerRequestResponse<HashInfo> newThreadServerResponse = newThreadServerRequest.execute(serverRequestParams);

        if (newThreadServerResponse.getError() == null) {
            Log.d(TAG, "Request newThread executed successfully.");
            Map<String, Object> extraData = serverRequestParams.getExtraData();
            HashInfo hashInfo = newThreadServerResponse.getContent();
            Log.d(TAG, "hashInfo = " + hashInfo);
            // Attachments are uploaded first; the thread is posted only if that succeeded
            if (NewattachmentManageattachServerRequest.hasAttachments(extraData)) {
                ServerRequestParams manageattachRequestParams = NewattachmentManageattachServerRequest.createServerRequestParams(extraData,
                        hashInfo.getTime(), hashInfo.getHash());
                NewattachmentManageattachServerRequest manageattachServerRequest = new NewattachmentManageattachServerRequest();

                serverRequestResponse = manageattachServerRequest.execute(manageattachRequestParams);
            }

            // Still null only when no attachment step ran. An attachment response carrying an
            // error is returned as it is, without posting the thread.
            if (serverRequestResponse == null || serverRequestResponse.getError() == null) {
                ServerRequestParams postThreadRequestParams = PostThreadServerRequest.createServerRequestParams(extraData,
                        hashInfo.getTime(), hashInfo.getHash());
                PostThreadServerRequest postThreadServerRequest = new PostThreadServerRequest();

                serverRequestResponse = postThreadServerRequest.execute(postThreadRequestParams);
            }
        } else {
            // If the first step fails, the result is false with that step's error, and the later
            // steps are skipped.
            serverRequestResponse = new ServerRequestResponse<Boolean>(false, newThreadServerResponse.getError());
        }

        return serverRequestResponse;
    }

}
