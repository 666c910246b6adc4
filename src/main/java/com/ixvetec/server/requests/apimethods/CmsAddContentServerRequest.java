/*
 * Creates a CMS article in up to three server calls that share state through instance fields. The
 * GET to the section's addcontent method is parsed only for a new node id, a posthash and a post
 * start time. parseOutput stores these in contentId, postHash and poststarttime instead of in the
 * response. execute then links any attachments to that id with
 * NewattachmentManageattachServerRequest, posts title, text, categories and publish options with
 * CmsViewPostServerRequest, and returns that post's answer. The first step fills the fields, so
 * the later steps can only run after it within the same execute call.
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

/**
 * Adds an article to the options' section in steps, like CmsEditArticleServerRequest: get a new
 * content id with its editor data (posthash and start time), link the attachments, then post the
 * article.
 */
public class CmsAddContentServerRequest extends ServerRequest<CmsViewResponse> {

    private static final String API_METHOD = "cms.section_%s_addcontent";
    private static final String CONTENT_JSON_FIELD = "content";
    private static final String NODEID_JSON_FIELD = "nodeid";
    private static final String EDITOR_JSON_FIELD = "editor";
    private static final String POSTHASH_JSON_FIELD = "posthash";
    private static final String POST_START_TIME_JSON_FIELD = "poststarttime";
    /**
     * Node id of the new article. It stays null when the reply has no nodeid, because the fallback
     * is null, and execute then stops after the first step.
     */
    private String contentId;
    /**
     * Read with optString and no fallback, so a missing posthash becomes an empty string and also
     * stops execute after the first step.
     */
    private String postHash;
    /**
     * Zero when the editor object or its poststarttime is missing, because optInt falls back to 0.
     */
    private int poststarttime;
    private ArticlePublishOptions options;
    private List<String> attachments;

    public CmsAddContentServerRequest(ArticlePublishOptions options, List<String> attachments) {
        // Without a section the id 0 is sent, which the server refuses as an invalid section.
        super(String.format(API_METHOD, options.getSection() != null ? options.getSection().getId() : "0"), HTTPMethod.GET);
        this.options = options;
        this.attachments = attachments;
    }

    @Override
    protected boolean isSuccessErrorCode(String code) {
        // Answers false for every code, null included.
        return false;
    }

    /**
     * Reads response -> content -> content -> {nodeid, editor: {posthash, poststarttime}}.
     */
    @Override
    protected ServerRequestResponse<CmsViewResponse> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // Each level is optional. If response, content or the inner content is absent, the fields
        // keep their current values.
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        JSONObject content = response != null ? response.optJSONObject(CONTENT_JSON_FIELD) : null;
        content = content != null ? content.optJSONObject(CONTENT_JSON_FIELD) : null;
        if (content != null) {
            contentId = content.optString(NODEID_JSON_FIELD, null);
            JSONObject editor = content.optJSONObject(EDITOR_JSON_FIELD);
            if (editor != null) {
                postHash = editor.optString(POSTHASH_JSON_FIELD);
                poststarttime = editor.optInt(POST_START_TIME_JSON_FIELD);
            }
        }
        // Carries neither a result nor an error: the first step reports only through the fields,
        // which execute reads next.
        return new ServerRequestResponse<CmsViewResponse>(null, null);
    }

    @Override
    public ServerRequestResponse<CmsViewResponse> execute(ServerRequestParams genericServerRequestParams) throws Exception {
        ServerRequestResponse<CmsViewResponse> response = super.execute(genericServerRequestParams);
        AppError err = response.getError();
        // Without the id and hash the later steps cannot be addressed. The first step's response,
        // with no result and any error it had, is returned as is.
        if (err != null || StringUtils.isEmpty(contentId) || StringUtils.isEmpty(postHash)) {
            return response;
        }

        // Attachments are linked before the post, with the start time sent as text, e.g. 0 becomes
        // "0". A failure ends the chain with that error, and no article is posted.
        if (attachments != null && attachments.size() > 0) {
            NewattachmentManageattachServerRequest servAttachmentRequest = new NewattachmentManageattachServerRequest();
            ServerRequestParams servAttachmentParams = NewattachmentManageattachServerRequest
                    .createArticleServerRequestParams(contentId, attachments, Integer.toString(poststarttime), postHash);
            ServerRequestResponse<Boolean> generalAttachment = servAttachmentRequest.execute(servAttachmentParams);
            if (generalAttachment.getError() != null)
                return new ServerRequestResponse<CmsViewResponse>(null, generalAttachment.getError());
        }

        // Stays null for an empty category list, which makes CmsViewPostServerRequest leave out
        // categoryids; categories with ids 3 and 7 give ["3", "7"]. getCategories() is called
        // without a null check, so options must return a list.
        ArrayList<String> categoryIds = null;
        if (options.getCategories().size() > 0) {
            categoryIds = new ArrayList<String>();
            for (CmsCategory category : options.getCategories()) {
                categoryIds.add(category.getCmsCategoryid());
            }
        }
        CmsViewPostServerRequest serverPostRequest = new CmsViewPostServerRequest(contentId);
        // Every mode except draft counts as published, so publish now and publish on differ only
        // by the publish date sent.
        response = serverPostRequest.execute(CmsViewPostServerRequest.createRequestParams(options.getTitle(),
                options.getMessage(), contentId, postHash, categoryIds, poststarttime, options.getPublishDate(),
                options.canComment(), options.getPublishMode() != ArticlePublishOptions.PUBLISH_STATUS_DRAFT));
        // On failure only the error is kept, in a new response. On success the post's own
        // response, with the saved article, is returned.
        if (response.getError() != null)
            return new ServerRequestResponse<CmsViewResponse>(null, response.getError());
        return response;
    }

    public static ServerRequestParams createRequestParams() {
        return new ServerRequestParams(null, null, null);
    }
}
