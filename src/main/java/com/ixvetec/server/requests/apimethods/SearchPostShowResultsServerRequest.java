/*
 * Turns a page of search results into Post items through the shared item builder.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.Post;
import com.ixvetec.model.factories.PostFactory;

import java.util.List;

/**
 * A page of post search results.
 */
public class SearchPostShowResultsServerRequest extends SearchShowResultsServerRequest<List<Post>> {

    @Override
    protected List<Post> createContent(Object searchbits) {
        // createItems drops any null items that PostFactory returns.
        return createItems(searchbits, PostFactory.getFactory());
    }
}
