/*
 * Shows the paginated replies under one post and lets the user open the form to add a reply. The
 * post comes either from a "SHOW_COMMENT_ACTION" intent carrying only ids, which also dismisses
 * the related thread notification, or from a serialized Post extra. Each onResume clears the
 * accumulated list and asks the server for the node's reply count; initLoadmore turns that count
 * into a page count, and page 1 is then fetched. Scrolling to the bottom requests the next page,
 * with loadingMore blocking overlapping loads, and each page is appended to containerSubComment
 * and handed whole to the adapter.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.SubComment;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.SubCommentListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SubCommentList extends BaseActivity implements AbsListView.OnScrollListener {
    public static final String INTENT_EXTRA_POST = "INTENT_EXTRA_POST";
    @BindView(R.id.title_text) public TextView textViewTitle;
    @BindView(R.id.topbar_button) public ImageView imageViewAddComment;
    @BindView(R.id.list_paginble) public ListView listView;
    private DownloadImageListener avatarDownloadImageListener;

    private SubCommentListAdapter subCommentListAdapter;
    private Post post;
    private int totalReply = 0;
    private int currentPage = 1;
    /**
     * Used only to derive totalPage. The page request sends just currentPage, so totalPage is
     * right only when this equals the number of items the server returns per page.
     */
    private int perpage = 20;
    private int totalPage = 0;

    private boolean loadingMore = false;
    /**
     * Saved before a further page is loaded and restored once the adapter is refreshed, so the
     * list stays where the user was; on the first load it is 0, which selects the top.
     */
    private int firstVisiablePosition = 0;

    /**
     * Holds every page loaded since the last onResume, and the adapter is always given this whole
     * list.
     */
    private ArrayList<SubComment> containerSubComment = new ArrayList<SubComment>();

    private String threadId = "";
    private String commentId = "  ";

    /**
     * Ceiling division of replies by page size. With 45 replies and 20 per page, 45 / 20 = 2 and
     * the remainder of 5 adds one, giving 3 pages; 40 replies gives exactly 2, and 0 replies gives
     * 0.
     */
    public void initLoadmore() {
        totalPage = totalReply / perpage;
        totalPage = totalPage + (totalReply % perpage > 0 ? 1 : 0);

        //Here we set current page to 1, we'll increase during loading more
        currentPage = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_comment_list);
        ButterKnife.bind(this);


        imageViewAddComment.setVisibility(View.VISIBLE);
        // The null check comes first because an intent may have no action, and calling equals on a
        // null action would throw.
        if (getIntent().getAction() != null && getIntent().getAction().equals("SHOW_COMMENT_ACTION")) {

            post = new Post();
            post.setPostid(getIntent().getExtras().getString("INTENT_EXTRA_POST_ID"));
            threadId = getIntent().getExtras().getString("INTENT_EXTRA_THREAD_ID");
            commentId = getIntent().getExtras().getString("INTENT_EXTRA_COMMENT_ID");

            // Runs only when a thread id was passed. The request is built with null for its two
            // remaining arguments and executed without anything observing its result.
            if (threadId != null)
                ServicesManager.getServerRequestBuilder().buildDismissNotificationServerRequest(threadId, null, null).asyncExecute();
        } else {
            // In this branch the extras must hold a Post under INTENT_EXTRA_POST.
            post = (Post) getIntent().getExtras().get(INTENT_EXTRA_POST);
        }

        textViewTitle.setText(getString(R.string.comment_title));

        textViewTitle.setBackgroundResource(R.drawable.transparent_button_background);
        textViewTitle.setPadding(10, 2, 10, 2);

        textViewTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainMenuBuilder.showMainMenuDialog(SubCommentList.this, getResources().getString(R.string.app_name), getMenuEntryClass());
            }
        });

        // The adapter is attached here in onCreate, before onResume starts any request that fills
        // it.
        setSubCommentList();

        listView.setOnScrollListener(this);

        addFooterWhirlAds();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing here means that returning from the publish form reloads from page 1, instead of
        // appending the earlier pages a second time.
        containerSubComment.clear();
        getTotalReplyOfNode();
    }

    public void getTotalReplyOfNode() {
        showInderterminateProgressBar();
        ServicesManager.getServerRequestBuilder().buildGetNodeInfoServerRequest(post.getPostid(), new IServerRequest.ServerRequestListener<Integer>() {
            @Override
            public void onServerRequestSuccess(Integer result) {
                hideInderterminateProgressBar();

                // totalReply feeds initLoadmore, which resets currentPage to 1, so the following
                // getSubCommentList call fetches the first page.
                totalReply = result;

                initLoadmore();
                getSubCommentList();
            }

            @Override
            public void onServerRequestError(AppError error) {
                // On failure no page is requested, and the list cleared in onResume stays empty.
                hideInderterminateProgressBar();
            }

            @Override
            public void onServerRequestCanceled() {
                hideInderterminateProgressBar();
            }
        }).asyncExecute();
    }

    public void setSubCommentList() {
        avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_logged_user_avatar, R.drawable.loading);
        subCommentListAdapter = new SubCommentListAdapter(this, avatarDownloadImageListener);

        listView.setAdapter(subCommentListAdapter);
    }

    public void getSubCommentList() {
        showInderterminateProgressBar();
        ServicesManager.getServerRequestBuilder().buildListContentNodeServerRequest(post.getPostid(), String.valueOf(currentPage), new IServerRequest.ServerRequestListener<List<SubComment>>() {
            @Override
            public void onServerRequestSuccess(List<SubComment> result) {
                // Each new page is appended rather than replacing the data, so rows build up
                // across pages until the next onResume clears them.
                containerSubComment.addAll(result);
                subCommentListAdapter.onDataChanged(containerSubComment);
                listView.setSelection(firstVisiablePosition);
                hideInderterminateProgressBar();
                // loadingMore is cleared only here; an error or cancel leaves it set, and onScroll
                // then requests no further page.
                loadingMore = false;
            }

            @Override
            public void onServerRequestError(AppError error) {
                hideInderterminateProgressBar();
            }

            @Override
            public void onServerRequestCanceled() {
                hideInderterminateProgressBar();
            }
        }).asyncExecute();
    }

    @OnClick(R.id.topbar_button)
    public void onAddCommentClick () {
        // Opens the publish form for this post id; when this activity resumes, onResume reloads
        // the replies.
        NavigationActivityHelper.startSubCommentPublish(this, post.getPostid());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Here we check if we are at the end of the content and get a new page for this content
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            if (loadingMore == false) {
                loadingMore = true;

                // Bounded by initLoadmore's page count: with 3 pages, pages 2 and 3 are fetched
                // and a fourth is never requested.
                if (currentPage + 1 <= totalPage) {
                    // Here we load more data
                    currentPage = currentPage + 1;
                    // Captured before the request so that setSelection in the success callback can
                    // restore this position after the adapter changes.
                    firstVisiablePosition = listView.getFirstVisiblePosition();
                    getSubCommentList();
                }

            }
        }
    }
}
