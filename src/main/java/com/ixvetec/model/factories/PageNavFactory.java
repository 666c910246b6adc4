/*
 * Turns the "pagenav" JSON object into a PageNav through one shared factory instance. Missing or
 * non-numeric fields fall back to page 1 of 1 with 0 items, so {"pagenumber":3} gives 3, 1 and 0.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.PageNav;

import org.json.JSONObject;

/**
 * Creates PageNav objects from the "pagenav" JSON object.
 */
public class PageNavFactory implements ModelFactory<PageNav> {
	private static PageNavFactory factory = new PageNavFactory();

	private static final String PAGENUMBER_JSON_FIELD = "pagenumber";
	private static final String TOTALPAGES_JSON_FIELD = "totalpages";
	private static final String TOTAL_JSON_FIELD = "total";

	public static PageNavFactory getFactory() {
		return factory;
	}

	@Override
	public PageNav create(JSONObject jsonObject) {
		PageNav pageNav = new PageNav();
		// A null object skips all three setters, so the PageNav stays as its constructor leaves
		// it.
		if (jsonObject != null) {
			pageNav.setPagenumber(jsonObject.optInt(PAGENUMBER_JSON_FIELD, 1));
			pageNav.setTotalpages(jsonObject.optInt(TOTALPAGES_JSON_FIELD, 1));
			pageNav.setTotal(jsonObject.optInt(TOTAL_JSON_FIELD, 0));
		}
		return pageNav;
	}
}
