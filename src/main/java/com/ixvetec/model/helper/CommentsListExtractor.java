/*
 * Takes the comments from one page of any response type that has comments, so one extractor serves
 * every such type. It gives null when the page or its content is missing.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.beans.ResponseWithComments;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

public class CommentsListExtractor<T extends ResponseWithComments> implements ListExtractor<Comment, T>
{

	@Override
	public List<Comment> getList(PaginableServerResponse<T> paginableServerResponse)
	{
		List<Comment> comments = null;
		if (paginableServerResponse != null && paginableServerResponse.getResponseContent() != null)
			comments = paginableServerResponse.getResponseContent().getComments();
		return comments;
	}
}
