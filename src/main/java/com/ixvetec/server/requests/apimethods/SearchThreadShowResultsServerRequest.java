/*
 * Turns a page of search results into Thread items through the shared item builder.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.Thread;
import com.ixvetec.model.factories.ThreadFactory;

import java.util.List;

/**
 * A page of thread search results.
 */
public class SearchThreadShowResultsServerRequest extends SearchShowResultsServerRequest<List<Thread>> {

    @Override
    protected List<Thread> createContent(Object searchbits) {
        // Thread here is the model bean imported above, not java.lang.Thread. Null items are
        // dropped.
        return createItems(searchbits, ThreadFactory.getFactory());
    }
}
