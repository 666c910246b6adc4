package com.ixvetec.model.helper;

import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

/**
 * Takes the list of items (T) out of one page of a paged response (U).
 */
public interface ListExtractor<T, U>
{
	/**
	 * The implementations shown return null, not an empty list, when anything is missing.
	 */
	List<T> getList(PaginableServerResponse<U> paginableServerResponse);
}
