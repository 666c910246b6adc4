/*
 * Edits a CMS article in up to three server calls. The inherited execute runs the GET
 * "cms.content_<contentId>_edit", and parseOutput saves the editor's posthash and poststarttime
 * into fields. The overridden execute then reads those fields: if they are present, it uploads any
 * attachments with NewattachmentManageattachServerRequest, then sends the title, message,
 * categories, publish date, comment flag and non-draft flag through CmsViewPostServerRequest,
 * bound to the same hash and time. The fields are not reset between runs, so a later execute on
 * the same instance starts from the values left by the earlier one.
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

public class CmsEditArticleServerRequest extends ServerRequest<CmsViewResponse> {

    /**
     * %s is filled with options.getContentId() in the constructor; for example, id "42" gives
     * "cms.content_42_edit".
     */
    private static final String API_METHOD = "cms.content_%s_edit";
    private static final String CONTENT_JSON_FIELD = "content";
    private static final String EDITOR_JSON_FIELD = "editor";
    private static final String POSTHASH_JSON_FIELD = "posthash";
    private static final String POST_START_TIME_JSON_FIELD = "poststarttime";
    /**
     * Set only by parseEditData; execute goes on to the follow-up calls only when this is
     * non-empty.
     */
    private String postHash;
    /**
     * Starts at 0, and execute requires a value above 0, so the follow-up calls are skipped unless
     * the server supplied a positive poststarttime.
     */
    private int poststarttime;
    private ArticlePublishOptions options;

    /**
     * Must be non-null whenever the follow-up calls run, because execute calls size() on it.
     */
    private List<String> attachments = null;

    public CmsEditArticleServerRequest(ArticlePublishOptions options, List<String> attachments) {
        super(String.format(API_METHOD, options.getContentId()), HTTPMethod.GET);
        this.poststarttime=0;

        this.options = options;
        this.attachments = attachments;

    }

    @Override
    protected boolean isSuccessErrorCode(String code) {
        // Only a null code counts as success.
        return (code == null);
    }

    @Override
    protected ServerRequestResponse<CmsViewResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {

        parseEditData(jsonObject);
        // The content is null on purpose; this call only harvests the edit data, and the real
        // result comes from the later steps in execute.
        return new ServerRequestResponse<CmsViewResponse>(null, null);

    }

    /**
     * Walks response → content → content → editor, where the key "content" is nested twice. If any
     * level is missing, both fields keep their previous values. optString gives "" and optInt
     * gives 0 for absent keys, so a partial editor object still fails the check in execute. The
     * return value is not used by parseOutput.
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

        // Runs the edit GET. postHash and poststarttime are only checked afterwards, since parsing
        // that reply is what fills them.
        ServerRequestResponse<CmsViewResponse> response = super.execute(genericServerRequestParams);
        AppError err = response.getError();

        // If there is an error, no hash or no positive start time, the first response, whose
        // content is null, is returned unchanged.
        if (err == null && !StringUtils.isEmpty(postHash) && poststarttime > 0) {

            CmsViewPostServerRequest serverPostRequest = new CmsViewPostServerRequest(options.getContentId());
            // The follow-up post reports to the same listener as this request.
            serverPostRequest.setServerRequestListener(getServerRequestListener());

            // The attachment upload comes before the post and uses the same start time (as text)
            // and hash. If it fails, execute returns its error and the post is never sent.
            if (attachments.size() > 0) {
                NewattachmentManageattachServerRequest servAttachmentRequest = new NewattachmentManageattachServerRequest();
                ServerRequestParams servAttachmentParams = NewattachmentManageattachServerRequest
                        .createArticleServerRequestParams(options.getContentId(), attachments,
                                Integer.toString(poststarttime), postHash);

                ServerRequestResponse<Boolean> generalAttachment = servAttachmentRequest.execute(servAttachmentParams);

                if (generalAttachment.getError() != null)
                    return new ServerRequestResponse<CmsViewResponse>(null, generalAttachment.getError());

            }

            // Stays null when there are no categories, so the post request receives null rather
            // than an empty list.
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
            String contentId = options.getContentId();

            // The last argument is true for every publish mode except draft.
            response = serverPostRequest.execute(CmsViewPostServerRequest.createRequestParams(title, message,
                    contentId, postHash, categoryIds, poststarttime, options.getPublishDate(),
                    options.canComment(), options.getPublishMode() != ArticlePublishOptions.PUBLISH_STATUS_DRAFT));

            err = response.getError();

            // A failed post is rewrapped with null content; a successful one is returned as is.
            if (err != null)
                return new ServerRequestResponse<CmsViewResponse>(null, err);
        }
        return response;

    }

    /**
     * Empty parameters, because the content id is carried in the method name set by the
     * constructor.
     */
    public static ServerRequestParams createRequestParams() {
        return new ServerRequestParams(null, null, null);
    }

}
