/*
 * Pulls the article list out of one page of a CMS list response for paged list code. It returns
 * null, not an empty list, when the page or its content is missing.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

public class CmsListExtractor implements ListExtractor<Article, CmsListResponse>
{

	@Override
	public List<Article> getList(PaginableServerResponse<CmsListResponse> paginableServerResponse)
	{
		List<Article> articles = null;
		if (paginableServerResponse != null && paginableServerResponse.getResponseContent() != null)
			articles = paginableServerResponse.getResponseContent().getArticles();
		return articles;
	}
}
