package com.ixvetec.server.requests;

/**
 * Page number, page count and item count of a paged response (older form of PageNav).
 */
public class PageInfo {

	/**
	 * Fields start at 0 until set. PageNavFactory's defaults number pages from 1.
	 */
	private int pageNumber;
	private int totalPages;
	private int totalItems;

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public void setTotalItems(int totalItems) {
		this.totalItems = totalItems;
	}

	@Override
	public String toString() {
		return "PageInfo[pageNumber=" + pageNumber + ", totalPages=" + totalPages + ", totalItems=" + totalItems + "]";
	}
}
