/*
 * Turns the shared publish form into a comment form by hiding the title, top bar and content-type
 * bar. It reads which target was passed (a blog, album picture or article id) and on submit sends
 * the trimmed body with that target's request. onCreate and onClickSubmit check the ids in the
 * same order, blog first. All three requests share one listener: on success it sets the comment,
 * article and blog-entry dirty flags, returns RESULT_OK and finishes. On error it maps known
 * server error keys to specific dialogs.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.apimethods.HashInfo;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;

import java.util.Map;

/**
 * Comment publish form
 */
public class CommentPublishFormActivity extends PublishFormActivity {

  public static final String INTENT_EXTRA_BLOG_DATA = "INTENT_EXTRA_BLOG_DATA";
  public static final String INTENT_EXTRA_PICTURE_DATA = "INTENT_EXTRA_PICTURE_DATA";
  public static final String INTENT_EXTRA_ARTICLE_DATA = "INTENT_EXTRA_ARTICLE_DATA";
  private EditText PublishTitle;
  private RelativeLayout PublishTopBar, PublishOptionsBar;

  private String blogId, albumAndPictureId, articleId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.v("Tracking","Call");

    PublishTopBar = (RelativeLayout) findViewById(R.id.topbar_view);
    PublishTopBar.setVisibility(View.GONE);
    PublishOptionsBar = (RelativeLayout) findViewById(R.id.publish_content_type);
    PublishOptionsBar.setVisibility(View.GONE);
    PublishTitle = (EditText) findViewById(R.id.publish_title);
    PublishTitle.setVisibility(View.GONE);

    Intent intent = getIntent();
    // Each id is read as a String extra; when several are present, blog wins over picture and
    // picture over article, both here and on submit.
    blogId = (String) intent.getSerializableExtra(INTENT_EXTRA_BLOG_DATA);
    albumAndPictureId = (String) intent.getSerializableExtra(INTENT_EXTRA_PICTURE_DATA);
    articleId = (String) intent.getSerializableExtra(INTENT_EXTRA_ARTICLE_DATA);
    // For a blog, a blog-post-comment request is also started whose callbacks do nothing, so its
    // outcome never changes this screen.
    if (blogId != null) {
      
      IServerRequest.ServerRequestListener<HashInfo> serverRequestListener = new IServerRequest.ServerRequestListener<HashInfo>() {
        @Override
        public void onServerRequestSuccess(HashInfo response) {
        }

        @Override
        public void onServerRequestError(AppError response) {
        }

        @Override
        public void onServerRequestCanceled() {
        }
      };
      ServicesManager.getServerRequestBuilder().buildBlogPostCommentServerRequest(serverRequestListener, blogId).asyncExecute();
    } else if (albumAndPictureId != null || articleId != null) {
    //do nothing
    } else if (articleId == null) {
      // With no id at all, a toast says comments are disabled and its runnable finishes the
      // activity.
      showToast(R.string.comments_disabled, new Runnable() {
        @Override
        public void run() {
          finish();
        }
      });
   }else{
      showToast("Failed to get a valid id.", new Runnable() {
        @Override
        public void run() {
          finish();
        }
      });
    }

  }

  @Override
  protected int getActivityTitle() {
    return R.string.blogs_new_comment_title_text;
  }

  @Override
  public void onClickSubmit(View v) {
    String message = editorBody.getText().toString().trim();

    if (blogId != null) {
      ServicesManager.getServerRequestBuilder().buildBlogPostPostCommentsServerRequest(message, blogId,createListener()).asyncExecute();
    } else if (albumAndPictureId != null) {
      // The picture id holds both numbers as "album-picture", so "12-345" gives albumId 12 and
      // pictureId 345. Any other number of parts leaves both at 0, and a non-numeric part throws
      // NumberFormatException.
      String[] split = albumAndPictureId.split("-");
      int albumId = 0;
      int pictureId = 0;
      if (split != null && split.length == 2) {
        albumId = Integer.parseInt(split[0]);
        pictureId = Integer.parseInt(split[1]);
      }
      ServicesManager.getServerRequestBuilder().buildAlbumPictureNewCommentServerRequest(message,albumId,pictureId,createListener()).asyncExecute();
    } else if (articleId != null) {
      //comment for cms
      //perform reply complete for new comment
      ServicesManager.getServerRequestBuilder().buildNewReplyCompleteServerRequest(createListener(), articleId, null, message, "", false, null).asyncExecute();
    } else {
    // Nothing was sent, so the progress bar is not shown.
    return;
    }
    // Shown only after a request has started; the shared listener hides it on success and on
    // error.
    showInderterminateProgressBar();
  }

  private IServerRequest.ServerRequestListener<Boolean> createListener(){
    return new IServerRequest.ServerRequestListener<Boolean>() {
      @Override
      public void onServerRequestSuccess(Boolean response) {
        hideInderterminateProgressBar();
        commentSuccessComplete();
      }

      @Override
      public void onServerRequestError(AppError errors) {
        hideInderterminateProgressBar();
        // consumed records whether any key got its own dialog; only if none did is the generic
        // AppError dialog shown.
        boolean consumed = false;
        // Every error entry is checked, so several matching keys each show their own dialog.
        for(Map.Entry<String, String> error: errors.getErrors().entrySet()) {
          // A flood-check error asks the user to wait and try again.
          if(error.getKey().equals("postfloodcheck")) {
            //hide dialog
            hideModalProgressDialog();
            showDialog(R.string.pm_wait_try_again);
            consumed=true;
          }
          if(error.getKey().equals("tooshort")) {
            //hide dialog
            hideModalProgressDialog();
            if(error.getValue()!=null){
              Integer.parseInt(error.getValue());
            }
            showDialog(R.string.comment_too_short);
            consumed=true;
          }
          // Both the toolong and maxchars_exceeded_x_y keys lead to the same too-long dialog.
          if(error.getKey().equals("toolong") || error.getKey().equals(("maxchars_exceeded_x_y"))) {
            //hide dialog
            hideModalProgressDialog();
            if(error.getValue()!=null){
              try {
                Integer.parseInt(error.getValue());
              } catch (NumberFormatException e) {
                // A value with more than one number (the limit and the length) is no single int;
                // the dialog below shows neither.
              }
            }
            showDialog(R.string.comment_too_long);
            consumed=true;
          }
        }
        if(!consumed)showDialog(errors);
      }

      @Override
      public void onServerRequestCanceled() {
      }

    };

  }

  @Override
  public void onClickChange(View v) {

  }

  protected void commentSuccessComplete() {
    // CommentList checks this flag in onResume; the article and blog-entry flags are set alongside
    // it, and the original intent is returned as the result data.
    SharedPreferencesHelper.setPreference(getApplicationContext(), "commentListDirty", true);
    SharedPreferencesHelper.setPreference(getApplicationContext(), "articleListDirty", true);
    SharedPreferencesHelper.setPreference(getApplicationContext(), "blogEntryListDirty", true);
    setResult(RESULT_OK, getIntent());
    finish();
  }
}
