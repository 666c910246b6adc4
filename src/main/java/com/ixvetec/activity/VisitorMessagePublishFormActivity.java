/*
 * Sends a visitor message to one user through the shared publish form, with the content-type,
 * title, media, font and smiley controls hidden so only the body is used. The target user id comes
 * from INTENT_EXTRA_USERID; without it, a toast appears and the activity closes with
 * RESULT_CANCELED. Submitting needs more than two characters after trimming and runs the request
 * under a modal progress dialog. On success it marks the visitor-message list as dirty in shared
 * preferences, returns RESULT_OK and closes after a confirmation toast.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;

public class VisitorMessagePublishFormActivity extends PublishFormActivity {

    public static final String INTENT_EXTRA_USERID = "INTENT_EXTRA_USERID";
    
    private String userid;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        findViewById(R.id.publish_content_type_title).setVisibility(View.GONE);
        findViewById(R.id.publish_content_type).setVisibility(View.GONE);
        findViewById(R.id.insert_image).setVisibility(View.GONE);
        findViewById(R.id.insert_video).setVisibility(View.GONE);
        findViewById(R.id.publish_title).setVisibility(View.GONE);
        findViewById(R.id.font_size).setVisibility(View.GONE);
        findViewById(R.id.font_style).setVisibility(View.GONE);
        findViewById(R.id.smiley).setVisibility(View.GONE);
        findViewById(R.id.font_size).setVisibility(View.GONE);

        // getStringExtra returns null when the extra is absent, which the check below handles.
        userid = getIntent().getStringExtra(INTENT_EXTRA_USERID);
        if (userid == null) {
        	// Finishing happens inside the runnable passed to showToast rather than straight away,
        	// so the close follows the toast.
        	showToast("Invalid UserID", new Runnable() {
                    @Override
                    public void run() {
                    	VisitorMessagePublishFormActivity.this.setResult(RESULT_CANCELED);
                    	VisitorMessagePublishFormActivity.this.finish();
                    }
        	});
        }
    }

    @Override
    protected int getActivityTitle() {
        return R.string.visitor_message_new_message;
    }

    @Override
    public void onClickChange(View v) {

    }

    @Override
    public void onClickSubmit(View v) {
        IServerRequest.ServerRequestListener<Boolean> listener = new IServerRequest.ServerRequestListener<Boolean>() {
        	
            @Override
            public void onServerRequestSuccess(Boolean result) {
            	hideModalProgressDialog();
            	visitorMessageSuccessComplete();
            }

            @Override
            public void onServerRequestError(AppError error) {
            	hideModalProgressDialog();
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {

            }
        };
        
        String message = editorBody.getText().toString().trim();
        // Length is checked after trimming: "  ab " becomes "ab", length 2, and is rejected, while
        // "abc" is accepted.
        if (message.length() > 2) {
        	// request is an inherited field, so the form keeps a reference to the message request
        	// it started.
        	request = ServicesManager.getServerRequestBuilder().buildVisitorMessageMessageServerRequest(userid, message, listener);
        	request.asyncExecute();
        	// The modal dialog is shown once the request has started, and the success and error
        	// callbacks both hide it.
        	showModalProgressDialog();
        } else {
        	showDialog(R.string.visitor_message_too_short);
        }
    }

    protected void visitorMessageSuccessComplete() {
		// Records in shared preferences, under the key "visitorMessagesListDirty", that visitor
		// messages have changed.
		SharedPreferencesHelper.setPreference(getApplicationContext(), "visitorMessagesListDirty", true);
		// The starting intent is returned as the result data, so the caller gets back its own
		// extras, including the user id.
		setResult(RESULT_OK, getIntent());
		
		showToast(R.string.visitor_message_sent_success, new Runnable() {
            @Override
            public void run() {
            	finish();
            }
		});
	}
}
