/*
 * Publishes a new sub-comment under a post, or edits an existing one. It reuses the
 * PublishFormActivity editor with the top bar, content-type options and title field hidden, so
 * only the body remains. The intent action chooses the mode in both onCreate and onClickSubmit:
 * ACTION_NEW_POST needs only INTENT_EXTRA_POST_ID, while ACTION_UPDATE_POST also takes CONTENT to
 * prefill the editor. Submitting shows the progress bar and sends the trimmed body asynchronously,
 * and every listener callback hides the bar again. A successful edit hands the new text back to
 * the caller under CONTENT before finishing.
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
import com.ixvetec.util.ServicesManager;

public class SubCommenPublishFormActivity extends PublishFormActivity {

    public static final String INTENT_EXTRA_POST_ID = "INTENT_EXTRA_POST_ID";
    public static final String ACTION_NEW_POST = "ACTION_NEW_POST";
    public static final String ACTION_UPDATE_POST = "ACTION_UPDATE_POST";

    /**
     * This extra key serves twice: it carries the starting text when updating, and it carries the
     * edited text back in the result intent.
     */
    public static final String CONTENT="content";
    private String content;

    private EditText PublishTitle;
    private RelativeLayout PublishTopBar;
    private RelativeLayout PublishOptionsBar;


    public interface onContentChange{
        public void onChanged(String content);
    }
    private String postId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PublishTopBar = (RelativeLayout) findViewById(R.id.topbar_view);
        PublishTopBar.setVisibility(View.GONE);

        PublishOptionsBar = (RelativeLayout) findViewById(R.id.publish_content_type);
        PublishOptionsBar.setVisibility(View.GONE);
        PublishTitle=(EditText)findViewById(R.id.publish_title);
        PublishTitle.setVisibility(View.GONE);

        // getAction() is compared directly, so the starting intent must carry an action; with any
        // action other than these two, postId stays null.
        if(getIntent().getAction().equals(ACTION_NEW_POST)){
            postId = getIntent().getExtras().getString(INTENT_EXTRA_POST_ID);
        }else if(getIntent().getAction().equals(ACTION_UPDATE_POST)){
            postId = getIntent().getExtras().getString(INTENT_EXTRA_POST_ID);
            content=getIntent().getExtras().getString(CONTENT);
            // editorBody is inherited and is already available here because super.onCreate ran
            // first.
            editorBody.setText(content);
        }

    }

    @Override
    protected int getActivityTitle() {
        return R.string.new_comment_button;
    }

    @Override
    public void onClickChange(View v) {

    }

    @Override
    public void onClickSubmit(View v) {
        showInderterminateProgressBar();
        // The same action test as in onCreate chooses which request to send, and both request
        // paths hide the progress bar shown above in their callbacks.
        if(getIntent().getAction().equals(ACTION_NEW_POST)){
            createNewPost();
        }else if(getIntent().getAction().equals(ACTION_UPDATE_POST)){
            updatePost();
        }

    }


    public void updatePost(){
        // Declared final so the success callback can put the exact text that was sent into the
        // result intent.
        final String message=editorBody.getText().toString().trim();
        // Replaces the text of the comment node; only the trimmed message carries content.
        ServicesManager.getServerRequestBuilder().buildEditSubCommentServerRequest(postId,message,new IServerRequest.ServerRequestListener<Boolean>() {
            @Override
            public void onServerRequestSuccess(Boolean result) {
                Log.v("Ressult",""+result);
                hideInderterminateProgressBar();

                Intent data=new Intent();
                // The caller receives the trimmed message; for example, "  hi " comes back as
                // "hi".
                data.putExtra(CONTENT,message);
                setResult(RESULT_OK,data);

                finish();

            }

            @Override
            public void onServerRequestError(AppError error) {
                hideInderterminateProgressBar();
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                // Cancelling only hides the bar and does not call finish, so the form stays open
                // with its text.
                hideInderterminateProgressBar();
            }
        }).asyncExecute();
    }

    public void createNewPost(){
        String message=editorBody.getText().toString().trim();
        ServicesManager.getServerRequestBuilder().buildAddSubCommentServerRequest(postId, message, new IServerRequest.ServerRequestListener<Integer>() {
            @Override
            public void onServerRequestSuccess(Integer result) {
                hideInderterminateProgressBar();
                // Unlike updatePost, this path sets no result, so the caller sees RESULT_CANCELED,
                // Android's default, when the form finishes.
                finish();
            }

            @Override
            public void onServerRequestError(AppError error) {
                hideInderterminateProgressBar();
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                hideInderterminateProgressBar();
            }
        }).asyncExecute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }
}
