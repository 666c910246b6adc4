/*
 * Lists an article's comments and lets the reader add one, using the article's CmsViewResponse as
 * the list's data. Comments load through a CMS view request on the article's node id, and a new
 * comment opens the comment publish form for that same node id.
 */
package com.ixvetec.activity;

import android.content.Intent;

import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.ServicesManager;

/**
 * An article's comments (INTENT_RESPONSE_DATA: the CmsViewResponse).
 */
public class CmsCommentsList extends CommentList<CmsViewResponse> {

	@Override
	protected boolean canComment() {
		// A response with no content counts as comments allowed; otherwise the article's own
		// comments flag decides.
		return response.getContent() == null || response.getContent().isCommentsEnabled();
	}

	@Override
	protected PaginableServerRequest<CmsViewResponse> getServerRequest(
			IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>> serverRequestListener,
			CmsViewResponse response) {
		return ServicesManager.getServerRequestBuilder().buildCmsViewServerRequest(serverRequestListener,
				response.getContent().getNodeId(), 1);
	}

	@Override
	protected void onNewComment(CmsViewResponse response) {
		Intent intent = new Intent(this, CommentPublishFormActivity.class);
		// The form gets only the article's node id, not the whole response.
		intent.putExtra(CommentPublishFormActivity.INTENT_EXTRA_ARTICLE_DATA, response.getContent().getNodeId());
		startActivity(intent);
	}
}
