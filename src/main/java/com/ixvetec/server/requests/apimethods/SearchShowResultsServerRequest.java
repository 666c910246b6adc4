/*
 * Second search step: posts a search id and an optional page number to search_showresults.
 * parseOutput hands the reply's "searchbits" to the subclass's createContent and pairs that
 * content with page navigation. createItems is the shared helper that subclasses use to build
 * lists of non-null items from those entries.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.ModelFactory;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of a search: one page of the results stored under a search id. Each subclass turns
 * the page's "searchbits" into its own content.
 */
public abstract class SearchShowResultsServerRequest<T> extends PaginableServerRequest<T> {

    private static final String API_METHOD = "search_showresults";
    private static final String SEARCHBITS_JSON_FIELD = "searchbits";
    private static final String PARAM_SEARCHID = "searchid";
    private static final String PARAM_PAGENUMBER = "pagenumber";

    public SearchShowResultsServerRequest() {
        super(API_METHOD, HTTPMethod.POST);
    }

    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        return errorCode == null;
    }

    /**
     * Builds the page's content from its result entries.
     */
    protected abstract T createContent(Object searchbits);

    @Override
    protected ServerRequestResponse<PaginableServerResponse<T>> parseOutput(JSONObject jsonObject, IHTTPRequest httpRequest)
            throws JSONException {
        // RESPONSE_JSON_FIELD is inherited from the parent class.
        JSONObject response = jsonObject.optJSONObject(RESPONSE_JSON_FIELD);
        // Without a "response" object, createContent receives null and must handle it;
        // parsePageNav also receives null.
        T content = createContent(response == null ? null : response.opt(SEARCHBITS_JSON_FIELD));
        return new ServerRequestResponse<PaginableServerResponse<T>>(
                new PaginableServerResponse<T>(content, parsePageNav(response)), null);
    }

    /**
     * The entries the factory turns into items, without the invalid (null) ones.
     */
    protected static <U> List<U> createItems(Object searchbits, ModelFactory<U> factory) {
        List<U> items = new ArrayList<U>();
        for (U item : JsonUtil.optModelObjectList(searchbits, factory)) {
            // The factory returns null for entries it cannot build, and those are skipped, so the
            // list can be shorter than the entries.
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    public static ServerRequestParams createSearchShowResultsParams(String searchId, int page) {
        // Starts from the parameters without a page and appends the page number; for example,
        // ("abc", 2) gives searchid=abc, pagenumber=2.
        ServerRequestParams serverRequestParams = createSearchShowResultsParamsNoPage(searchId);
        serverRequestParams.getPostParameters().add(new BasicNameValuePair(PARAM_PAGENUMBER, String.valueOf(page)));
        return serverRequestParams;
    }

    /**
     * This form sends only the search id, with no page number.
     */
    public static ServerRequestParams createSearchShowResultsParamsNoPage(String searchId) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_SEARCHID, searchId));
        return new ServerRequestParams(null, postParameters, null);
    }
}
