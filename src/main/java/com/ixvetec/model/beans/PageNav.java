package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * Where a page stands in a paged response: its number, the page count and the item count.
 */
public class PageNav implements Serializable {

	/**
	 * All three are 0 until set, so an unset PageNav cannot be told apart from one with zero
	 * pages.
	 */
	private int pagenumber;
	private int totalpages;
	private int total;

	public int getPagenumber() {
		return pagenumber;
	}

	public void setPagenumber(int pagenumber) {
		this.pagenumber = pagenumber;
	}

	public int getTotalpages() {
		return totalpages;
	}

	public void setTotalpages(int totalpages) {
		this.totalpages = totalpages;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
