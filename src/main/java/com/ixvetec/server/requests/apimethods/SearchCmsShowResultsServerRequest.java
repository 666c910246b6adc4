/*
 * Turns a page of search results into Article items through the shared item builder.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.Article;
import com.ixvetec.model.factories.ArticleFactory;

import java.util.List;

/**
 * A page of article search results.
 */
public class SearchCmsShowResultsServerRequest extends SearchShowResultsServerRequest<List<Article>> {

    @Override
    protected List<Article> createContent(Object searchbits) {
        // ArticleFactory converts each entry, and createItems drops any null results.
        return createItems(searchbits, ArticleFactory.getFactory());
    }
}
