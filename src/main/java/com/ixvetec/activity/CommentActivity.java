/*
 * Displays one comment taken from a serialized intent extra, showing its author name, date, avatar
 * and content, with edit, delete and report buttons. Each button is visible only when the
 * comment's matching permission flag allows it. onCreate reads the comment and builds the image
 * listeners and the adapter before onDataChanged fills the views; onDataChanged runs again when an
 * edit returns. Delete and edit both set the shared "commentListDirty" preference so the comment
 * list can reload. Delete then closes this screen, while edit updates the shown text in place.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.listener.OnSubmitTextInputListener;
import com.ixvetec.view.CommentViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a single comment.
 */
public class CommentActivity extends BaseActivity {

  /**
   * The launching intent must carry exactly this action, or getCommentFromIntent throws, and must
   * hold the Comment under INTENT_EXTRA_COMMENT.
   */
  public static final String SHOW_COMMENT_ACTION = "SHOW_COMMENT_ACTION";
  public static final String INTENT_EXTRA_COMMENT = "INTENT_EXTRA_COMMENT";
  private static final String TAG = CommentActivity.class.getSimpleName();
  /**
   * getMenuEntryClass reports this activity's own class.
   */
  private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = CommentActivity.class;
  /**
   * Request code passed to the edit screen and matched again in onActivityResult.
   */
  public static final int CALLBACK_UPDATE_POST_CODE=1441;

  private Comment comment;

  private View contentView;

  private TextView username, dateText;
  private ImageView avatarImage;
  private ImageButton hasAttach;

  private ImageViewDownloadImageListener downloadImageListener;
  private ImageViewDownloadImageListener avatarDownloadImageListener;
  
  private CommentViewAdapter contentViewAdapter;

  @BindView(R.id.delete) Button buttonDelete;
   @BindView(R.id.edit)  Button buttonEdit;
  @BindView(R.id.report)  Button buttonReport;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(TAG, "onCreate() called");

    setContentView(R.layout.comment);
    ButterKnife.bind(this);
    Log.v("Tracking","CommentActivity");
    ((TextView) findViewById(R.id.title_text)).setText(R.string.comments_title_text);

    username = (TextView) findViewById(R.id.username_text);
    dateText = (TextView) findViewById(R.id.date_text);
    avatarImage = (ImageView) findViewById(R.id.avatar);
    hasAttach=(ImageButton) findViewById(R.id.has_attach);
    // The attachment button starts hidden regardless of the comment's content.
    hasAttach.setVisibility(View.GONE);

    contentView = findViewById(R.id.content_panel);

    // The comment is dereferenced by the button checks right below, so the intent extra is
    // required even though onDataChanged itself skips null.
    comment = getCommentFromIntent();
    // Avatar images get their own listener built with the bg_avatar and loading drawables; content
    // images use a default listener shared through the adapter.
    avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.bg_avatar, R.drawable.loading);
    downloadImageListener = new ImageViewDownloadImageListener();
    contentViewAdapter = new CommentViewAdapter(this, downloadImageListener);

    buttonDelete.setVisibility(comment.canDelete()?View.VISIBLE:View.GONE);

    buttonEdit.setVisibility(comment.canEdit()?View.VISIBLE:View.GONE);

    buttonReport.setVisibility(comment.canReport()?View.VISIBLE:View.GONE);

    onDataChanged(comment);

  }

  private Comment getCommentFromIntent() {
    Intent intent = getIntent();
    String action = intent.getAction();
    // equals is called on the constant, so a missing action reaches the throw as "null" instead of
    // failing on the comparison.
    if (!(SHOW_COMMENT_ACTION.equals(action))) {
      throw new UnsupportedOperationException("The action '" + action + "' is not supported by " + CommentActivity.class.getSimpleName());
    }
    return (Comment) intent.getSerializableExtra(INTENT_EXTRA_COMMENT);
  }
  @Override
  public Class<? extends Activity> getMenuEntryClass() {
    return MAIN_MENU_ENTRY_CLASS;
  }

  private void onDataChanged(final Comment comment) {
    if (comment != null) {
      Log.d(TAG, "Comment =" + comment);

      final String username = comment.getUsername();
      this.username.setText(username);
      dateText.setText(comment.getFormattedDate());
      // The avatar is fetched asynchronously into avatarImage, while the name and date above are
      // set at once.
      ServicesManager.getImageCache().asyncDownloadImage(comment.getAvatarurl(), avatarDownloadImageListener, avatarImage);

      // Passes the existing content panel as the view to fill; the value getView returns is not
      // used.
      contentViewAdapter.getView(comment, contentView, null);

      // Avatar and username share one listener that opens the author's profile by user id.
      View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
          onHeaderClicked(comment.getUserid());
        }
      };

      avatarImage.setOnClickListener(listener);
      this.username.setOnClickListener(listener);
    }
  }

  public void onHeaderClicked(String userId) {
    NavigationActivityHelper.startProfile(this, userId);
  }

  @Override
  protected void onResume() {
    super.onResume();
    Log.d(TAG, "onResume() called");
  }

  public void onClickAttach(View v) {
    // Asks the adapter to swap what the existing content panel shows; no new view is created.
    contentViewAdapter.swapContent(contentView);
  }

  public void buttonEditClick(View v){
    // onActivityResult only handles a result whose request code is CALLBACK_UPDATE_POST_CODE.
    NavigationActivityHelper.startSubCommentPublish(this,comment.getCommentId(),comment.getMessage_plain(),CALLBACK_UPDATE_POST_CODE);
  };

  public void buttonDeleteClick(View v){
    // Progress is shown before the async delete and hidden in each of the three callbacks.
    showInderterminateProgressBar();
    // The delete request takes a list of ids, so the single comment id is wrapped in a one-element
    // list.
    List<String> ids=new ArrayList<>();
    ids.add(comment.getCommentId());
    ServicesManager.getServerRequestBuilder().buildInlinemodDoDeletePostServerRequest(ids,new IServerRequest.ServerRequestListener<Boolean>() {
      @Override
      public void onServerRequestSuccess(Boolean response) {
        hideInderterminateProgressBar();
        // Marks the list dirty so CommentList reloads in onResume, then closes this screen because
        // the comment is gone.
        SharedPreferencesHelper.setPreference(getApplicationContext(), "commentListDirty", true);
        finish();
      }

      @Override
      public void onServerRequestError(AppError error) {
        // On error or cancel the screen stays open and no message is shown.
        hideInderterminateProgressBar();
      }

      @Override
      public void onServerRequestCanceled() {
        hideInderterminateProgressBar();
      }
    }).asyncExecute();
  };

  public void buttonReportClick(View v){
    // Reports the comment id, or the blog text id when the comment id is null.
    final String id=comment.getCommentId()==null?comment.getBlogtextid():comment.getCommentId();
    Log.v("Report","Called");
    // The report request is sent only from the dialog's submit callback, with the typed text as
    // the report content.
    DialogHelper.buildInputTextDialog(this, new OnSubmitTextInputListener() {
      @Override
      public void onSubmit(String content) {
        showInderterminateProgressBar();
        ServicesManager.getServerRequestBuilder().buildReportSendemailServerRequest(id, content, new IServerRequest.ServerRequestListener<Boolean>() {

          @Override
          public void onServerRequestSuccess(Boolean response) {
            Toast.makeText(CommentActivity.this, "Report success", Toast.LENGTH_SHORT).show();
            hideInderterminateProgressBar();
          }
          @Override
          public void onServerRequestError(AppError response) {
            hideInderterminateProgressBar();
            // Unlike delete, a failed report shows the server error in a dialog.
            showDialog(response);
          }

          @Override
          public void onServerRequestCanceled() {
            hideInderterminateProgressBar();
          }
        }).asyncExecute();
      }
    });

  };

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // data is null when the edit screen is left without saving
    if(requestCode == CALLBACK_UPDATE_POST_CODE && data != null && data.getExtras() != null){
      // The edit screen returns the new text under "content"; it is BBCode, so both messages are
      // updated locally.
      String updated_message=data.getExtras().getString("content");
      comment.setMessage_plain(updated_message);
      comment.setMessage_bbcode(updated_message);
      // Flags the list so it shows the edited text on return, then redraws this screen with the
      // updated comment.
      SharedPreferencesHelper.setPreference(getApplicationContext(), "commentListDirty", true);
      onDataChanged(comment);
    }

  }

}
