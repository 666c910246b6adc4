/*
 * Fetches the CMS categories with a GET to cms.categories and turns each entry of
 * response.categories into a CmsCategory through CmsCategoryFactory; it sends no parameters and
 * has no paging.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.factories.CmsCategoryFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the CMS categories: response -> categories -> [{categoryid, title}].
 */
public class CmsCategoryListServerRequest extends ServerRequest<List<CmsCategory>> {

    private static final String API_METHOD = "cms.categories";
    private static final String CATEGORIES_JSON_FIELD = "categories";

    public CmsCategoryListServerRequest() {
        super(API_METHOD, HTTPMethod.GET);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Answers false for every code, null included.
        return false;
    }

    @Override
    protected ServerRequestResponse<List<CmsCategory>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        // When the reply has no response object, null goes to JsonUtil.optModelObjectList, so
        // whatever list it yields for null becomes the result.
        List<CmsCategory> categories = JsonUtil.optModelObjectList(
                response != null ? response.opt(CATEGORIES_JSON_FIELD) : null, CmsCategoryFactory.getFactory());
        return new ServerRequestResponse<List<CmsCategory>>(categories, null);
    }

    /**
     * Nothing beyond the method name is needed to select this call.
     */
    public static ServerRequestParams createRequestParams() {
        return new ServerRequestParams(null, null, null);
    }
}
