/*
 * Builds first-step search parameters for blog entries only, reusing the parent's type and query
 * names and its parsing of the search id.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches blog entries.
 */
public class SearchBlogProcessServerRequest extends SearchProcessServerRequest {

    public static ServerRequestParams createRequestParams(String searchQuery) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        // The type is fixed to "blog" for this search; the caller passes only the query.
        postParameters.add(new BasicNameValuePair(PARAM_TYPE, "blog"));
        postParameters.add(new BasicNameValuePair(PARAM_QUERY, searchQuery));
        return new ServerRequestParams(null, postParameters, null);
    }
}
