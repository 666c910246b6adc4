/*
 * Turns a page of search results into Blog items through the shared item builder.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.factories.BlogFactory;

import java.util.List;

/**
 * A page of blog search results.
 */
public class SearchBlogShowResultsServerRequest extends SearchShowResultsServerRequest<List<Blog>> {

    @Override
    protected List<Blog> createContent(Object searchbits) {
        // Entries that the factory cannot build are dropped rather than returned as null.
        return createItems(searchbits, BlogFactory.getFactory());
    }
}
