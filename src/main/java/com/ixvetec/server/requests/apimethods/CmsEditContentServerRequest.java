/*
 * Edits CMS content addressed by node id in up to three server calls. The inherited execute runs
 * the GET "cms.content_<nodeId>_edit", and parseOutput stores the editor's posthash and
 * poststarttime in fields. The overridden execute uses them: when both are present, it uploads any
 * attachments with NewattachmentManageattachServerRequest and then sends title, message,
 * categories, publish date, comment flag and non-draft flag through CmsViewPostServerRequest, tied
 * to that hash and time. The fields are never cleared, so values from an earlier run on the same
 * instance carry over.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CmsEditContentServerRequest extends ServerRequest<CmsViewResponse> {

    /**
     * %s is filled with options.getNodeId(); for example, node "17" yields "cms.content_17_edit".
     */
    private static final String API_METHOD = "cms.content_%s_edit";
    private static final String CONTENT_JSON_FIELD = "content";
    private static final String EDITOR_JSON_FIELD = "editor";
    private static final String POSTHASH_JSON_FIELD = "posthash";
    private static final String POST_START_TIME_JSON_FIELD = "poststarttime";
    /**
     * Written only by parseEditData; execute requires it to be non-empty before posting.
     */
    private String postHash;
    /**
     * Starts at 0, and execute requires a value above 0, so nothing beyond the first GET runs
     * unless the server returned a positive start time.
     */
    private int poststarttime;
    private ArticlePublishOptions options;

    /**
     * Needs to be non-null when the follow-up steps run, since execute calls size() on it.
     */
    private List<String> attachments = null;

    public CmsEditContentServerRequest(ArticlePublishOptions options, List<String> attachments) {
        super(String.format(API_METHOD, options.getNodeId()), HTTPMethod.GET);
        this.poststarttime = 0;

        this.options = options;
        this.attachments = attachments;

    }

    @Override
    protected boolean isSuccessErrorCode(String code) {
        // A null code is the only success code.
        return (code == null);
    }

    @Override
    protected ServerRequestResponse<CmsViewResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {

        parseEditData(jsonObject);
        // Returns null content; parsing here only captures the edit data, and execute produces the
        // meaningful result.
        return new ServerRequestResponse<CmsViewResponse>(null, null);

    }

    /**
     * Descends response → content → content → editor, with the "content" key nested twice. A
     * missing level leaves the fields untouched. Absent keys read as "" or 0 through optString and
     * optInt, which execute then treats as no edit data. parseOutput ignores the returned hash.
     */
    private String parseEditData(JSONObject jsonObject) {
        if (jsonObject != null && !jsonObject.isNull(RESPONSE_JSON_FIELD)) {
            JSONObject responseJSONObject = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
            if (responseJSONObject != null && !responseJSONObject.isNull(CONTENT_JSON_FIELD)) {
                JSONObject contentJSONObject = responseJSONObject.optJSONObject(CONTENT_JSON_FIELD);
                if (contentJSONObject != null && !contentJSONObject.isNull(CONTENT_JSON_FIELD)) {
                    contentJSONObject = contentJSONObject.optJSONObject(CONTENT_JSON_FIELD);
                    if (contentJSONObject != null) {
                        JSONObject editorJSONObject = contentJSONObject.optJSONObject(EDITOR_JSON_FIELD);
                        if (editorJSONObject != null) {
                            postHash = editorJSONObject.optString(POSTHASH_JSON_FIELD);
                            poststarttime = editorJSONObject.optInt(POST_START_TIME_JSON_FIELD);
                        }
                    }

                }

            }
        }
        return postHash;
    }

    @Override
    public ServerRequestResponse<CmsViewResponse> execute(ServerRequestParams genericServerRequestParams) throws Exception {

        // Performs the edit GET. The fields are read only after it, because the reply's parsing is
        // what sets them.
        ServerRequestResponse<CmsViewResponse> response = super.execute(genericServerRequestParams);
        AppError err = response.getError();

        // All three conditions must hold; otherwise the first response, which has null content,
        // goes back to the caller.
        if (err == null && !StringUtils.isEmpty(postHash) && poststarttime > 0) {

            CmsViewPostServerRequest serverPostRequest = new CmsViewPostServerRequest(options.getNodeId());
            // The follow-up post shares this request's listener.
            serverPostRequest.setServerRequestListener(getServerRequestListener());

            // Attachments are uploaded first, using the start time converted to text and the hash.
            // An upload error returns immediately and skips the post.
            if (attachments.size() > 0) {
                NewattachmentManageattachServerRequest servAttachmentRequest = new NewattachmentManageattachServerRequest();
                ServerRequestParams servAttachmentParams = NewattachmentManageattachServerRequest
                        .createArticleServerRequestParams(options.getNodeId(), attachments,
                                Integer.toString(poststarttime), postHash);

                ServerRequestResponse<Boolean> generalAttachment = servAttachmentRequest.execute(servAttachmentParams);

                if (generalAttachment.getError() != null)
                    return new ServerRequestResponse<CmsViewResponse>(null, generalAttachment.getError());

            }

            // Left null when the options hold no categories, so null, not an empty list, reaches
            // createRequestParams.
            ArrayList<String> categoryIds = null;

            int catSize = options.getCategories().size();

            if (catSize > 0) {
                categoryIds = new ArrayList<String>(catSize);
                for (CmsCategory category : options.getCategories()) {
                    categoryIds.add(category.getCmsCategoryid());
                }
            }
            String title = options.getTitle();
            String message = options.getMessage();
            String nodeId = options.getNodeId();

            // The last argument is true unless the publish mode is draft.
            response = serverPostRequest.execute(CmsViewPostServerRequest.createRequestParams(title, message,
                    nodeId, postHash, categoryIds, poststarttime, options.getPublishDate(),
                    options.canComment(), options.getPublishMode() != ArticlePublishOptions.PUBLISH_STATUS_DRAFT));

            err = response.getError();

            // On failure the error is returned with null content; on success the post's own
            // response is returned.
            if (err != null)
                return new ServerRequestResponse<CmsViewResponse>(null, err);
        }
        return response;

    }

    /**
     * No parameters are needed: the node id is already in the method name.
     */
    public static ServerRequestParams createRequestParams() {
        return new ServerRequestParams(null, null, null);
    }

}
