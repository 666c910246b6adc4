package com.ixvetec.server.requests;

import com.ixvetec.model.beans.PageNav;

import java.io.Serializable;

/**
 * One page of a paged response: its content and where it stands among the pages.
 */
public class PaginableServerResponse<T> implements Serializable {

	/**
	 * Serialization works only if T and PageNav are serializable, because neither field is
	 * transient.
	 */
	private T responseContent;
	private PageNav pageNav;

	/**
	 * Either argument may be null; the extractors check the content for null.
	 */
	public PaginableServerResponse(T responseContent, PageNav pageNav) {
		this.responseContent = responseContent;
		this.pageNav = pageNav;
	}

	public T getResponseContent() {
		return responseContent;
	}

	public PageNav getPageNav() {
		return pageNav;
	}
}
