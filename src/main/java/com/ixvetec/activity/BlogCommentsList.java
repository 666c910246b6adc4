/*
 * Plugs blog entries into CommentList. The page request is the blog request for the entry id
 * carried by the given response, and a new comment opens the comment form with that id.
 */
package com.ixvetec.activity;

import android.content.Intent;

import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.ServicesManager;

/**
 * A blog entry's comments (INTENT_RESPONSE_DATA: the BlogBlogResponse, at least its blog id).
 */
public class BlogCommentsList extends CommentList<BlogBlogResponse> {

	@Override
	protected PaginableServerRequest<BlogBlogResponse> getServerRequest(
			IServerRequest.ServerRequestListener<PaginableServerResponse<BlogBlogResponse>> serverRequestListener,
			BlogBlogResponse response) {
		return ServicesManager.getServerRequestBuilder().buildBlogBlogServerRequest(serverRequestListener,
				response.getBlog().getBlogid());
	}

	@Override
	protected void onNewComment(BlogBlogResponse response) {
		Intent intent = new Intent(this, CommentPublishFormActivity.class);
		// The form receives the bare blog id rather than the response. It is started without a
		// result, so nothing in this class reloads the comments afterwards.
		intent.putExtra(CommentPublishFormActivity.INTENT_EXTRA_BLOG_DATA, response.getBlog().getBlogid());
		startActivity(intent);
	}
}
