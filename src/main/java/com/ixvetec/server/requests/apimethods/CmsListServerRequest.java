/*
 * Fetches one page of CMS articles from one of three listings chosen by the constructor: the front
 * page, a section by its id or a category by its category id. parseOutput turns response.articles
 * into Article objects with ArticleFactory. It reads the page navigation with the inherited
 * parsePageNav and wraps both in a PaginableServerResponse.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.factories.ArticleFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the articles of the front page, of a section or of a category, one page at a time:
 * response -> articles -> [article], with the page navigation beside them.
 */
public class CmsListServerRequest extends PaginableServerRequest<CmsListResponse> {

    private static final String API_METHOD = "cms.frontpage";
    private static final String SECTION_API_METHOD = "cms.section_%s_list";
    private static final String CATEGORY_API_METHOD = "cms.category_%s_list";
    private static final String ARTICLES_JSON_FIELD = "articles";

    /** The front page. */
    public CmsListServerRequest() {
        super(API_METHOD, HTTPMethod.GET);
    }

    public CmsListServerRequest(CmsSection section) {
        // The id is placed into the method name with %s, so section 5 calls cms.section_5_list.
        super(String.format(SECTION_API_METHOD, section.getId()), HTTPMethod.GET);
    }

    public CmsListServerRequest(CmsCategory category) {
        // Same pattern with the category id, so category 12 calls cms.category_12_list.
        super(String.format(CATEGORY_API_METHOD, category.getCmsCategoryid()), HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Answers false for every code, null included.
        return false;
    }

    @Override
    protected ServerRequestResponse<PaginableServerResponse<CmsListResponse>> parseOutput(JSONObject jsonObject,
            IHTTPRequest httpRequest) throws JSONException {
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        CmsListResponse cmsListResponse = new CmsListResponse();
        // Without a response object the result is still a non-null wrapper, holding a
        // CmsListResponse with no articles set and a null page navigation.
        PageNav pageNav = null;
        if (response != null) {
            List<Article> articles = JsonUtil.optModelObjectList(response.opt(ARTICLES_JSON_FIELD), ArticleFactory.getFactory());
            cmsListResponse.setArticles(articles);
            pageNav = parsePageNav(response);
        }
        return new ServerRequestResponse<PaginableServerResponse<CmsListResponse>>(
                new PaginableServerResponse<CmsListResponse>(cmsListResponse, pageNav), null);
    }

    public static ServerRequestParams createRequestParams() {
        return new ServerRequestParams(null, null, null);
    }
}
