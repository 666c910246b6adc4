/*
 * Builds first-step search parameters limited to the posts of one thread, reusing the parent's
 * request and its parsing of the search id.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the posts of one thread.
 */
public class SearchPostProcessServerRequest extends SearchProcessServerRequest {

    public static ServerRequestParams createRequestParams(String threadId, String searchQuery) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_TYPE, "post"));
        postParameters.add(new BasicNameValuePair(PARAM_QUERY, searchQuery));
        // The thread id goes last, after the type and the query.
        postParameters.add(new BasicNameValuePair("searchthreadid", threadId));
        return new ServerRequestParams(null, postParameters, null);
    }
}
