/*
 * Loads one page of an article together with one page of its comments. The constructor fixes the
 * content id and the article page. execute adds that page as a parameter before the inherited
 * paged execution. parseOutput delegates to the static parseCmsView, which
 * CmsViewPostServerRequest also uses, and pairs its result with the page navigation read by
 * parsePageNav.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.ArticlePageInfo;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.model.factories.ArticleFactory;
import com.ixvetec.model.factories.CommentFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one page of an article (the "page" param) with one page of its comments (the paged
 * "pagenumber" param): response -> content, pages [{number, title, selected}], comments.
 */
public class CmsViewServerRequest extends PaginableServerRequest<CmsViewResponse> {

    private static final String API_METHOD = "cms.content_%s_view";
    private static final String PAGE_PARAM = "page";
    private static final String CONTENT_JSON_FIELD = "content";
    private static final String ALLOWCOMMENTS_JSON_FIELD = "allowcomments";
    private static final String PAGES_JSON_FIELD = "pages";
    private static final String COMMENTS_JSON_FIELD = "comments";
    private static final String NUMBER_JSON_FIELD = "number";
    private static final String TITLE_JSON_FIELD = "title";
    private static final String SELECTED_JSON_FIELD = "selected";

    private String contentId;
    /**
     * Article page, fixed for the instance and separate from the comment page that paging changes.
     */
    private int page;

    public CmsViewServerRequest(String contentId, int page) {
        super(String.format(API_METHOD, contentId), HTTPMethod.GET);
        this.contentId = contentId;
        this.page = page;
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Answers false for every code, null included.
        return false;
    }

    /**
     * Adds the article page to whatever params are given (a copy of them), so paged calls keep it.
     */
    @Override
    public ServerRequestResponse<PaginableServerResponse<CmsViewResponse>> execute(ServerRequestParams serverRequestParams)
            throws Exception {
        // Works on safeClone's result, or on new params when none were given, so a null argument
        // still gets the page param.
        ServerRequestParams params = serverRequestParams != null ? serverRequestParams.safeClone()
                : new ServerRequestParams(null, null, null);
        // Goes through replaceInsideGetParameters with this instance's page, e.g. page 2 sends
        // page=2 on every paged call.
        params.replaceInsideGetParameters(new BasicNameValuePair(PAGE_PARAM, String.valueOf(page)));
        return super.execute(params);
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<CmsViewResponse>> parseOutput(JSONObject jsonObject,
            IHTTPRequest httpRequest) throws JSONException {
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        // The parsed view gets the content id this request was built with.
        CmsViewResponse cmsViewResponse = parseCmsView(response, contentId);
        return new ServerRequestResponse<PaginableServerResponse<CmsViewResponse>>(
                new PaginableServerResponse<CmsViewResponse>(cmsViewResponse, parsePageNav(response)), null);
    }

    /**
     * Reads an article view; the article's content id is the one it was asked by.
     */
    static CmsViewResponse parseCmsView(JSONObject response, String contentId) throws JSONException {
        // With a null response an empty CmsViewResponse comes back, with no content, pages or
        // comments set.
        CmsViewResponse cmsViewResponse = new CmsViewResponse();
        if (response != null) {
            JSONObject contentJSONObject = response.optJSONObject(CONTENT_JSON_FIELD);
            Article content = ArticleFactory.getFactory().create(contentJSONObject);
            if (content != null) {
                // The content id is forced to the requested one, whatever the reply holds.
                content.setContentId(contentId);
                // Only allowcomments equal to 1 enables comments; a missing field gives false.
                content.setCommentsEnabled(contentJSONObject.optInt(ALLOWCOMMENTS_JSON_FIELD) == 1);
            }
            cmsViewResponse.setContent(content);
            // Set even when there is no pages array, so a present response always yields a list,
            // possibly empty.
            List<ArticlePageInfo> pages = new ArrayList<ArticlePageInfo>();
            JSONArray pagesArray = response.optJSONArray(PAGES_JSON_FIELD);
            for (int i = 0; pagesArray != null && i < pagesArray.length(); i++) {
                // getJSONObject throws JSONException on an entry that is not an object, which
                // aborts the whole parse.
                JSONObject pageJSONObject = pagesArray.getJSONObject(i);
                ArticlePageInfo pageInfo = new ArticlePageInfo();
                // Missing fields fall back to 0 for the number, an empty string for the title and
                // false for selected.
                pageInfo.setNumber(pageJSONObject.optInt(NUMBER_JSON_FIELD));
                pageInfo.setTitle(pageJSONObject.optString(TITLE_JSON_FIELD));
                pageInfo.setSelected(pageJSONObject.optBoolean(SELECTED_JSON_FIELD));
                pages.add(pageInfo);
            }
            cmsViewResponse.setArticlePages(pages);
            // Comments are built by CommentFactory through the same JsonUtil helper the list
            // requests use.
            cmsViewResponse.setComments(JsonUtil.optModelObjectList(response.opt(COMMENTS_JSON_FIELD), CommentFactory.getFactory()));
        }
        return cmsViewResponse;
    }

    public static ServerRequestParams createRequestParams() {
        return new ServerRequestParams(null, null, null);
    }
}
