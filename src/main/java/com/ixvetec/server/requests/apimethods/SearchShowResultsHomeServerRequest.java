/*
 * Turns a page of global search results, of any content type, into a GlobalSearchResponse.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.GlobalSearchResponse;
import com.ixvetec.model.factories.BasicContentItemFactory;

/**
 * A page of global search results, of whatever content type was searched.
 */
public class SearchShowResultsHomeServerRequest extends SearchShowResultsServerRequest<GlobalSearchResponse> {

    @Override
    protected GlobalSearchResponse createContent(Object searchbits) {
        GlobalSearchResponse globalSearchResponse = new GlobalSearchResponse();
        // One general content factory builds every searched type, and items it cannot build are
        // dropped before the list is wrapped.
        globalSearchResponse.setItems(createItems(searchbits, BasicContentItemFactory.getFactory()));
        return globalSearchResponse;
    }
}
