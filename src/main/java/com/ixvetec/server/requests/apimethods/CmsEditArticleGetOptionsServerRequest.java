/*
 * Loads the stored publish options of an existing article so its edit form can be filled. The
 * request addresses the article by its content id, or by its node id when the content id is null.
 * parseOutput builds the options with ArticleFactory from response.content and copies the ids over
 * from the article given to the constructor. It then derives the comment flag and the publish mode
 * from the reply.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.factories.ArticleFactory;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets an article's current publish options (section, categories, publish state and date, comments
 * allowed) for its edit form: response -> content.
 */
public class CmsEditArticleGetOptionsServerRequest extends ServerRequest<ArticlePublishOptions> {

    private static final String API_METHOD = "cms.content_%s_options";
    private static final String CONTENT_JSON_FIELD = "content";
    private static final String ALLOWCOMMENTS_JSON_FIELD = "allowcomments";

    /**
     * Kept only so its ids can be copied onto the parsed options.
     */
    private ArticlePublishOptions article;

    public CmsEditArticleGetOptionsServerRequest(ArticlePublishOptions article) {
        super(String.format(API_METHOD, article.getContentId() != null ? article.getContentId() : article.getNodeId()),
                HTTPMethod.GET);
        this.article = article;
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Answers false for every code, null included.
        return false;
    }

    /**
     * The publish mode follows from the state: not published is a draft, a future date is
     * "publish on", anything else "now".
     */
    @Override
    protected ServerRequestResponse<ArticlePublishOptions> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        JSONObject content = response != null ? response.optJSONObject(CONTENT_JSON_FIELD) : null;
        // The cast relies on ArticleFactory building an ArticlePublishOptions for this object. A
        // null result skips all the adjustments and is returned as the result.
        ArticlePublishOptions options = (ArticlePublishOptions) ArticleFactory.getFactory().create(content);
        if (options != null) {
            // The content id always comes from the request's article, even when it is null; the
            // node id only fills in when the reply gave none.
            options.setContentId(article.getContentId());
            if (options.getNodeId() == null) {
                options.setNodeId(article.getNodeId());
            }
            // Only allowcomments equal to 1 enables comments; 0, other numbers or a missing field
            // give false.
            options.setComment(content.optInt(ALLOWCOMMENTS_JSON_FIELD) == 1);
            if (!options.isPublished()) {
                options.setPublishMode(ArticlePublishOptions.PUBLISH_STATUS_DRAFT);
            } else if (options.getPublishDate() != null && options.getPublishDate().after(new Date())) {
                options.setPublishMode(ArticlePublishOptions.PUBLISH_STATUS_PUBLISH_ON);
            } else {
                options.setPublishMode(ArticlePublishOptions.PUBLISH_STATUS_NOW);
            }
        }
        return new ServerRequestResponse<ArticlePublishOptions>(options, null);
    }

    public static ServerRequestParams createRequestParams() {
        return new ServerRequestParams(null, null, null);
    }
}
