/*
 * Posts a reply through up to three requests run in sequence on the calling thread.
 * NewReplyServerRequest first returns a HashInfo. The attachment request runs only when the
 * caller's extra data reports attachments. NewReplyPostReplyServerRequest then posts the reply.
 * The time and hash from the first step feed both later steps, and the caller receives the
 * response of the last step that ran.
 */
package com.ixvetec.server.requests.apimethods;

import android.util.Log;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.Map;

public class NewReplyCompleteServerRequest extends ServerRequest<Boolean> {
    private static final String TAG = NewReplyCompleteServerRequest.class.getName();

    public NewReplyCompleteServerRequest() {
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
        NewReplyServerRequest newReplyServerRequest = new NewReplyServerRequest();
        // The caller's params go unchanged to the first step; their extra data is then reused to
        // build the params of the later steps.
        ServerRequestResponse<HashInfo> newReplyServerResponse = newReplyServerRequest.execute(serverRequestParams);

        if (newReplyServerResponse.getError() == null) {
            Log.d(TAG, "Request newReply executed successfully.");
            Map<String, Object> extraData = serverRequestParams.getExtraData();
            HashInfo hashInfo = newReplyServerResponse.getContent();
            Log.d(TAG, "hashInfo = " + hashInfo);
            // Attachments are uploaded first; the reply is posted only if that succeeded
            if (NewattachmentManageattachServerRequest.hasAttachments(extraData)) {
                ServerRequestParams manageattachRequestParams = NewattachmentManageattachServerRequest.createServerRequestParams(extraData,
                        hashInfo.getTime(), hashInfo.getHash());
                NewattachmentManageattachServerRequest manageattachServerRequest = new NewattachmentManageattachServerRequest();

                serverRequestResponse = manageattachServerRequest.execute(manageattachRequestParams);
            }

            // A null response here means no attachment step ran. A non-null response with an error
            // skips the post, and that attachment response is returned.
            if (serverRequestResponse == null || serverRequestResponse.getError() == null) {
                ServerRequestParams newReplyPostReplyRequestParams = NewReplyPostReplyServerRequest.createServerRequestParams(extraData,
                        hashInfo.getTime(), hashInfo.getHash());
                NewReplyPostReplyServerRequest newReplyPostReplyServerRequest = new NewReplyPostReplyServerRequest();

                serverRequestResponse = newReplyPostReplyServerRequest.execute(newReplyPostReplyRequestParams);
            }
        } else {
            // On a first-step error, the result is false with that step's error, and no later step
            // runs.
            serverRequestResponse = new ServerRequestResponse<Boolean>(false, newReplyServerResponse.getError());
        }

        return serverRequestResponse;
    }

}
