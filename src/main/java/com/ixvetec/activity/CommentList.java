/*
 * Abstract base for paginated comment lists. onCreate reads an initial response of type T from the
 * intent and shows a no-comments message when it holds none. It then wires a PaginableListAdapter
 * that pages through comments using the subclass's server request. One shared listener handles
 * every page: each success replaces response and decides whether the new-comment button appears.
 * Subclasses supply the request and the new-comment action, and onResume reloads the list when
 * another screen has set "commentListDirty".
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.beans.ResponseWithComments;
import com.ixvetec.model.helper.CommentsListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.CommentListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

/**
 * Parent class for article and blog comment list activites.
 *
 * @param <T> the response type. It has to extend {@link ResponseWithComments}
 */
public abstract class CommentList<T extends ResponseWithComments> extends BaseListActivity implements View.OnClickListener {

  /**
   * LIST_COMMENTS_ACTION only lists; NEW_COMMENT_ACTION also opens the comment form once, after
   * the first successful load by a logged-in user who may comment.
   */
  public static final String LIST_COMMENTS_ACTION = "LIST_COMMENTS_ACTION";
  public static final String NEW_COMMENT_ACTION = "NEW_COMMENT_ACTION";
  public static final String INTENT_RESPONSE_DATA = "INTENT_RESPONSE_DATA";
  private static final String TAG = CommentList.class.getSimpleName();
  /**
   * Starts as the intent's data and is replaced by each successful page; it is what onNewComment
   * receives.
   */
  protected T response;
  private ImageView newButton;
  private PaginableListAdapter<Comment, T> paginableListAdapter;
  private PaginableServerRequest<T> serverRequest;
  private IServerRequest.ServerRequestListener<PaginableServerResponse<T>> serverRequestListener;
  private DownloadImageListener avatarDownloadImageListener;
  private CommentListAdapter listAdapter;
  private TextView noDataText;

  //----------------------------------------------------
  // Protected methods
  //----------------------------------------------------

  protected boolean canComment(){
    // Default allows commenting; a subclass returning false keeps the new button hidden even for a
    // logged-in user.
    return true;
  }

  //----------------------------------------------------
  // Override Activity methods
  //----------------------------------------------------

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(TAG, "onCreate() called");

    setContentView(R.layout.paginable_list_with_button);
    Log.v("Tracking","CommentList");

    ((TextView) findViewById(R.id.title_text)).setText(R.string.comments_title_text);
    noDataText = (TextView) findViewById(R.id.no_data_view);
    newButton = (ImageView) findViewById(R.id.topbar_button);
    newButton.setOnClickListener(this);
    // The button starts disabled and hidden; only a successful load by a logged-in user who may
    // comment turns it on.
    newButton.setEnabled(false);
    newButton.setVisibility(View.GONE);

    response = getDataFromIntent();
    // Without response data nothing below runs, so the list gets no adapter and no request is ever
    // sent.
    if (response != null) {

      onDataChanged(response);

      // The same listener goes both to the subclass request and to the adapter, so every page load
      // reaches onDataChanged.
      serverRequestListener = createServerRequestListener();
      serverRequest = getServerRequest(serverRequestListener, response);

      avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_logged_user_avatar, R.drawable.loading);
      listAdapter = new CommentListAdapter(this, avatarDownloadImageListener);
      // The adapter is typed Comment over T, with CommentsListExtractor passed to get from one to
      // the other.
      paginableListAdapter = new PaginableListAdapter<Comment, T>(this, (PaginableListView) findViewById(R.id.list_paginble),
          listAdapter, serverRequest, new CommentsListExtractor<T>(), serverRequestListener);
      addFooterWhirlAds();

      getListView().setAdapter(paginableListAdapter);
      // Rows are loaded through refresh; the intent data only decided the no-data text above.
      refreshData();
    }
  }

  private void onDataChanged(T res) {
    this.response = res;
    // A null page result still replaces response but leaves the no-data view as it was.
    if (this.response != null) {
      if (response.hasComments()) {
        noDataText.setVisibility(View.GONE);
      } else {
        noDataText.setText(R.string.blogs_no_comments_tag);
        noDataText.setVisibility(View.VISIBLE);
      }
    }
  }

  private void refreshData() {
    paginableListAdapter.refresh();
  }

  private T getDataFromIntent() {
    // Because of erasure the cast is checked only against ResponseWithComments at runtime.
    return (T) getIntent().getSerializableExtra(INTENT_RESPONSE_DATA);
  }

  private IServerRequest.ServerRequestListener<PaginableServerResponse<T>> createServerRequestListener() {
    return new IServerRequest.ServerRequestListener<PaginableServerResponse<T>>() {

      @Override
      public void onServerRequestSuccess(PaginableServerResponse<T> response) {
        onDataChanged(response.getResponseContent());
        // if the logged user can comment, show the new button
        if (canComment() && ServicesManager.getAuthenticator().isUserLogged()) {
          newButton.setVisibility(View.VISIBLE);
          newButton.setEnabled(true);

          // if a new comment was requested, open the comment form
          if (getIntent().getAction().equals(NEW_COMMENT_ACTION)) {
            // Resetting the action before opening the form makes the form open once; later page
            // loads and refreshes see the list action.
            getIntent().setAction(LIST_COMMENTS_ACTION);
            onNewComment(response.getResponseContent());
          }
        } else {
          // When commenting is not allowed the button is hidden again, for example after the user
          // logs out and the list reloads.
          newButton.setVisibility(View.GONE);
        }
      }

      @Override
      public void onServerRequestError(AppError response) {
        // Errors are shown in a dialog; the current rows and response stay as they were.
        showDialog(response);
      }

      @Override
      public void onServerRequestCanceled() {
      }
    };
  }

  @Override
  protected void onResume() {
    super.onResume();
    Log.d(TAG, "onResume() called");
    // The comment form sets this flag after a successful post, the comment screen after an edit or
    // delete, and it is cleared here once the list has been reloaded. Without intent data there is
    // no list, and the flag is left for one that has.
    boolean commentListDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "commentListDirty", false);
    if (commentListDirty && paginableListAdapter != null) {
      refreshData();
      //force to false
      SharedPreferencesHelper.setPreference(getApplicationContext(), "commentListDirty", false);
    }
  }

  //----------------------------------------------------
  // Override View.OnClickListener methods
  //----------------------------------------------------

  @Override
  public void onClick(View v) {
    // Only the new button is handled, and it passes the latest response to the subclass.
    if (v == newButton) {
      onNewComment(response);
    }
  }

  protected abstract PaginableServerRequest<T> getServerRequest(
      IServerRequest.ServerRequestListener<PaginableServerResponse<T>> serverRequestListener, T response);

  protected abstract void onNewComment(T response);
}
