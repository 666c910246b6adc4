/*
 * Builds the first-step parameters for the screen-wide search. The request itself, and its parsing
 * of the returned search id, come from the parent class.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The global search of the search screen, for one content type.
 */
public class SearchHomeProcessServerRequest extends SearchProcessServerRequest {

    /**
     * @param searchFor "thread", "post", "article" or "blog"
     * @param query     words to find, or the user name whose content to find when usernameSearch
     */
    public static ServerRequestParams createSearchHomeRequestParams(String searchFor, String query, boolean keywordSearch,
                                                                    boolean usernameSearch, boolean tagSearch,
                                                                    String sortBy, String searchDate, String order,
                                                                    String beforeAfter) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_TYPE, searchFor));
        // The one query string can be sent under up to three names, one for each enabled mode.
        // With all three flags false, no query is sent. For example, usernameSearch and tagSearch
        // both true give searchuser=q and tag=q.
        if (keywordSearch) {
            postParameters.add(new BasicNameValuePair(PARAM_QUERY, query));
        }
        if (usernameSearch) {
            postParameters.add(new BasicNameValuePair("searchuser", query));
        }
        if (tagSearch) {
            postParameters.add(new BasicNameValuePair("tag", query));
        }
        // The sort and date parameters are always added, whatever values the caller passes.
        postParameters.add(new BasicNameValuePair("sortby", sortBy));
        postParameters.add(new BasicNameValuePair("searchdate", searchDate));
        postParameters.add(new BasicNameValuePair("order", order));
        postParameters.add(new BasicNameValuePair("beforeafter", beforeAfter));
        return new ServerRequestParams(null, postParameters, null);
    }
}
