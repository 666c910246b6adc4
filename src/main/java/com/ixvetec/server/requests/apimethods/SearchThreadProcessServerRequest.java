/*
 * Builds first-step search parameters for threads, optionally limited to a list of forums, on top
 * of the parent's request.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches thread titles and posts, within the given forums when there are any.
 */
public class SearchThreadProcessServerRequest extends SearchProcessServerRequest {

    public static ServerRequestParams createSearchThreadRequestParams(List<Forum> forums, String searchQuery) {
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(PARAM_TYPE, "thread"));
        postParameters.add(new BasicNameValuePair(PARAM_QUERY, searchQuery));
        if (forums != null) {
            // Forums are indexed from 0, so two forums give forumchoice[0] and forumchoice[1]. A
            // null or empty list adds no forum parameters.
            for (int i = 0; i < forums.size(); i++) {
                postParameters.add(new BasicNameValuePair("forumchoice[" + i + "]", forums.get(i).getForumid()));
            }
        }
        return new ServerRequestParams(null, postParameters, null);
    }
}
