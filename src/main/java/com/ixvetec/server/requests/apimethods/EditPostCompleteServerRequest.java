/*
 * Completes a post edit by chaining three requests that share the caller's extraData.
 * EditPostServerRequest runs first and returns a HashInfo whose time and hash tie the later steps
 * to that edit. If extraData lists attachments, NewattachmentManageattachServerRequest uploads
 * them. Then, unless the upload failed, EditUpdatePostServerRequest submits the edited data. The
 * overridden execute never calls super.execute.
 */
package com.ixvetec.server.requests.apimethods;

import android.util.Log;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.Map;

public class EditPostCompleteServerRequest extends ServerRequest<Boolean> {


    private static final String TAG = EditPostCompleteServerRequest.class.getName();


    public EditPostCompleteServerRequest() {
        // Null method name and HTTP verb are passed, because this class only orchestrates other
        // requests and never sends its own call.
        super(null, null);

    }


    @Override
    public ServerRequestResponse<Boolean> execute(ServerRequestParams serverRequestParams) throws Exception {


        EditPostServerRequest editPostServerRequest = new EditPostServerRequest();

        // The caller's parameters are passed unchanged to the first step.
        ServerRequestResponse<HashInfo> editPostServerResponse =
                editPostServerRequest.execute(serverRequestParams);
        // Null here means no attachment step has run, which the check below relies on.
        ServerRequestResponse<Boolean> serverRequestResponse = null;

        if (editPostServerResponse.getError() == null) {

            Log.d(TAG, "Request EditPost executed successfully.");

            Map<String, Object> extraData = serverRequestParams.getExtraData();

            HashInfo hashInfo = editPostServerResponse.getContent();
            Log.d(TAG, "hashInfo = " + hashInfo);

            // Se hay archivos adjuntos, el siguiente paso es subirlos al servidor
            if (NewattachmentManageattachServerRequest.hasAttachments(extraData)) {

                // The time and hash from the edit step are passed along so that the upload belongs
                // to the same edit.
                ServerRequestParams manageattachRequestParams =
                        NewattachmentManageattachServerRequest.createServerRequestParams(extraData,
                                hashInfo.getTime(), hashInfo.getHash());


                NewattachmentManageattachServerRequest manageattachServerRequest =
                        new NewattachmentManageattachServerRequest();

                serverRequestResponse = manageattachServerRequest.execute(manageattachRequestParams);
            }

            // Si no hay adjuntos, o si se subieron correctamente, el último paso es revisar los
            //datos del thread
            if (serverRequestResponse == null || serverRequestResponse.getError() == null) {

                // The update reuses the same time and hash as the upload.
                ServerRequestParams editUpdatePostRequestParams =
                        EditUpdatePostServerRequest.createServerRequestParams(extraData, hashInfo.getTime(),
                                hashInfo.getHash());

                EditUpdatePostServerRequest editUpdatePostServerRequest =
                        new EditUpdatePostServerRequest();

                serverRequestResponse = editUpdatePostServerRequest.execute(editUpdatePostRequestParams);
            }
        } else {
            // An error from the first step is returned with false, and no later step runs.
            serverRequestResponse = new ServerRequestResponse<Boolean> (false, editPostServerResponse.getError());
        }

        // After an upload failure this holds the upload's response and error; otherwise it holds
        // the update's response.
        return serverRequestResponse;
    }


    @Override
    protected boolean isSuccessErrorCode(String code) {
        return false;  //This method is not used for this execute override
    }

}
