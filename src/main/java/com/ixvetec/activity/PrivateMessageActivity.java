/*
 * Shows one private message loaded from the server, then lets the user reply, forward, delete,
 * move it to another folder, or report it by email. onCreate reads the message id and folder id
 * from the launching intent, builds the show request once, and refreshData runs it; its listener
 * fills the header and body through onDataChanged and enables the buttons. Delete and move are
 * started through showDialog with string resource ids as dialog ids, and a move takes two requests
 * in a row. Successful deletes and moves set dirty flags in shared preferences for the message and
 * folder lists, and then finish or navigate away.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.menu.IconContextMenu;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.PrivateEditFoldersItem;
import com.ixvetec.model.beans.PrivateEditFoldersResponse;
import com.ixvetec.model.beans.PrivateManagePMResponse;
import com.ixvetec.model.beans.PrivateShowPMResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.apimethods.PrivateManagePMServerRequest;
import com.ixvetec.server.requests.apimethods.PrivateMovePMServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.listener.OnSubmitTextInputListener;
import com.ixvetec.view.PrivateMessageViewAdapter;

import java.util.ArrayList;

public class PrivateMessageActivity extends BaseActivity {

    /**
     * The launching intent must carry this action; both intent readers throw
     * UnsupportedOperationException for any other action, so onCreate fails without it.
     */
    public static final String SHOW_PM_ACTION = "SHOW_PM_ACTION";
    /**
     * Holds the message id as a string; onCreate parses it with Integer.parseInt, so a missing or
     * non-numeric extra throws there.
     */
    public static final String INTENT_EXTRA_PM_ID = "INTENT_EXTRA_PM_ID";
    /**
     * Read with a default of 0 when absent; -1 hides the move button, and 0 changes how the move
     * menu is built in onCreateDialog.
     */
    public static final String INTENT_EXTRA_PM_FOLDERID = "INTENT_EXTRA_PM_FOLDERID";

    private static final String TAG = PrivateMessageActivity.class.getSimpleName();
    /**
     * Returned by getMenuEntryClass and passed to the main menu dialog opened from the title bar.
     */
    private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = PrivateMessagesTab.class;

    private Button replyButton;
    private Button forwardButton;
    private Button deleteButton;
    private Button moveButton;
    private Button reportButton;

    private ImageView avatarImage;
    private TextView title;
    private TextView pmUsername;
    private TextView postTitleText;

    private View contentView;

    private IServerRequest.ServerRequestListener<PrivateShowPMResponse> serverRequestListener;
    /**
     * Built once in onCreate; every refreshData call executes this same request object again.
     */
    private ServerRequest<?> serverRequest;

    /**
     * Null until the show request succeeds; the reply, forward, delete, move and report paths all
     * read it, and the buttons stay disabled until onDataChanged sets it with a non-null body.
     */
    private PrivateShowPMResponse privateShowPMResponse;

    private PrivateMessageViewAdapter pmViewAdapter;
    /**
     * Used only for the header avatar; the body adapter gets its own listener with different
     * placeholder images.
     */
    private ImageViewDownloadImageListener avatarDownloadImageListener;

    private String pmId;
    private int folderId;

    /**
     * Keeps the last move menu so onDeleteButtonClick can dismiss it if it is still open.
     */
    private Dialog moveMenu = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate() called");

        setContentView(R.layout.private_message);

        // The title bar text also works as a button that opens the main menu.
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.privatemessages_title);
        titleText.setBackgroundResource(R.drawable.transparent_button_background);
        titleText.setPadding(10, 2, 10, 2);

        titleText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainMenuBuilder.showMainMenuDialog(PrivateMessageActivity.this, getResources().getString(R.string.app_name), getMenuEntryClass());
            }
        });

        title = (TextView) findViewById(R.id.pm_title_text);
        pmUsername = (TextView) findViewById(R.id.pm_username_text);
        postTitleText = (TextView) findViewById(R.id.post_title_text);

        replyButton = (Button) findViewById(R.id.reply);
        forwardButton = (Button) findViewById(R.id.forward);
        deleteButton = (Button) findViewById(R.id.delete);
        moveButton = (Button) findViewById(R.id.move);
        reportButton = (Button) findViewById(R.id.report);

        avatarImage = (ImageView) findViewById(R.id.avatar);

        contentView = findViewById(R.id.content_panel);

        // These reads run before any request is built, so an intent with the wrong action stops
        // the activity here.
        pmId = getPMIdFromIntent();
        folderId = getFolderIdFromIntent();
        
        // Messages from folder -1 can't be moved
        if (folderId == -1) {
        	moveButton.setVisibility(View.GONE);
        }

        serverRequestListener = createShowPMServerRequestListener();
        // Integer.parseInt throws NumberFormatException when pmId is null or not numeric.
        serverRequest = ServicesManager.getServerRequestBuilder().buildPrivateShowPMServerRequest(Integer.parseInt(pmId),
                serverRequestListener);

        avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_logged_user_avatar, R.drawable.loading);
        pmViewAdapter = new PrivateMessageViewAdapter(this, new ImageViewDownloadImageListener(R.drawable.bg_avatar, R.drawable.loading));

        // The first load; the buttons stay disabled until the response arrives.
        refreshData();
    }

    private String getPMIdFromIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();

        if (!SHOW_PM_ACTION.equals(action)) {
            throw new UnsupportedOperationException("The action '" + action + "' is not supported by " + PrivateMessageActivity.class.getSimpleName());
        }

        // Null when the extra is missing, which makes the parse in onCreate fail.
        String pmId = intent.getStringExtra(INTENT_EXTRA_PM_ID);

        return pmId;
    }
    
    private int getFolderIdFromIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();

        if (!SHOW_PM_ACTION.equals(action)) {
            throw new UnsupportedOperationException("The action '" + action + "' is not supported by "
                    + PrivateMessageActivity.class.getSimpleName());
        }

        // With no extra present this yields 0, the same value the move menu treats as the folder
        // that gets no "Inbox" entry.
        int folderId = intent.getIntExtra(INTENT_EXTRA_PM_FOLDERID, 0);

        return folderId;
    }

    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return MAIN_MENU_ENTRY_CLASS;
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog;

        switch (id) {

        case R.string.pm_delete_prompt:
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            // The dialog id is itself the resource id of the prompt text.
            alert.setMessage(id);

            // "Yes" deletes the message
            alert.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    // The manage request takes a list, but only the id of the message on screen is
                    // put in it.
                    ArrayList<Integer> ids = new ArrayList<Integer>();
                    ids.add(Integer.valueOf(privateShowPMResponse.getPmid()));

                    PrivateManagePMServerRequest req = ServicesManager.getServerRequestBuilder().buildPrivateManagePMServerRequest(
                            "delete", ids, -2,
                            new IServerRequest.ServerRequestListener<PrivateManagePMResponse>() {

                                @Override
                                public void onServerRequestSuccess(PrivateManagePMResponse response) {
                                    PrivateMessageActivity.this.hideInderterminateProgressBar();
                                    // Deleting marks the inbox list, the sent list and the folder
                                    // list as dirty.
                                    SharedPreferencesHelper.setPreference(PrivateMessageActivity.this.getApplicationContext(),
                                            "pmListInboxDirty", true);
                                    SharedPreferencesHelper.setPreference(PrivateMessageActivity.this.getApplicationContext(),
                                            "pmListSentDirty", true);
                                    SharedPreferencesHelper.setPreference(PrivateMessageActivity.this.getApplicationContext(),
                                            "pmFolderListDirty", true);
                                    
                                    // The activity is finished from the Runnable passed to
                                    // showToast, not straight away.
                                    PrivateMessageActivity.this.showToast(R.string.privatemessages_delete_success, new Runnable() {

                                                @Override
                                                public void run() {
                                                    PrivateMessageActivity.this.finish();
                                                }
                                            });
                                }

                                @Override
                                public void onServerRequestError(AppError error) {
                                    PrivateMessageActivity.this.hideInderterminateProgressBar();
                                    // On failure the activity stays open and the error is shown
                                    // through showDialog(AppError).
                                    PrivateMessageActivity.this.showDialog(error);
                                }

                                @Override
                                public void onServerRequestCanceled() {
                                    PrivateMessageActivity.this.hideInderterminateProgressBar();
                                }
                            });

                    PrivateMessageActivity.this.showInderterminateProgressBar();
                    req.asyncExecute();
                }
            });

            // Make a "Cancel" button
            // that simply dismisses the alert
            alert.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {

                // Leaving this empty still closes the dialog, because AlertDialog buttons dismiss
                // it by default.
                public void onClick(DialogInterface dialog, int whichButton) {
                    // NOP
                }
            });

            dialog = alert.create();
            break;

        // The folder list is fetched each time and shown as a menu; no dialog is returned
        case R.string.pm_move_prompt:
            // The progress bar stays up until one of the listener methods below hides it.
            showInderterminateProgressBar();

            ServicesManager.getServerRequestBuilder().buildPrivateEditFoldersServerRequest(
            		
            		new IServerRequest.ServerRequestListener<PrivateEditFoldersResponse>() {

                        @Override
                        public void onServerRequestSuccess(PrivateEditFoldersResponse res) {
                        	PrivateMessageActivity.this.hideInderterminateProgressBar();

                        	Resources resources = getResources();
                        	IconContextMenu iconContextMenu = new IconContextMenu(PrivateMessageActivity.this);
                        	
                        	// A message outside folder 0 gets an "Inbox" target with id 0 first. A
                        	// message in folder 0 with an empty server list gets a toast instead,
                        	// and the early return leaves no menu.
                        	if (folderId != 0) {
                                iconContextMenu.addItem(resources, "Inbox", R.drawable.blank, 0);
                        	} else {
                        		if (res.getEditfoldersitem().isEmpty()) {
                        			
                            		String content = getApplicationContext().getString(R.string.pm_move_no_folders);
                            		
                            		Toast.makeText(PrivateMessageActivity.this, content, Toast.LENGTH_SHORT).show();
                            		
                            		return;
                            	}
                        	}

                            for (PrivateEditFoldersItem f : res.getEditfoldersitem()) {
                            	// Skips the folder the message is already in. For example, with
                            	// folderId 3 and server folders 3 and 5, the menu holds Inbox (0)
                            	// and folder 5.
                            	if (f.getFolderid() != folderId) {
                            		iconContextMenu.addItem(resources, f.getFoldername(), R.drawable.blank, f.getFolderid());
                            	}
                            }

                            iconContextMenu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {

                                @Override
                                public void onClick(int menuId) {
                                    // menuId is the folder id that addItem registered for the
                                    // chosen entry.
                                    onMoveMenuItemClick(menuId);
                                }
                            });

                            // Kept in moveMenu so a later delete press can dismiss it.
                            moveMenu = iconContextMenu.createMenu(getString(R.string.pm_move_prompt));
                            moveMenu.show();
                        }

                        @Override
                        public void onServerRequestError(AppError error) {
                            PrivateMessageActivity.this.hideInderterminateProgressBar();
                            PrivateMessageActivity.this.showDialog(error);
                        }

                        @Override
                        public void onServerRequestCanceled() {
                            PrivateMessageActivity.this.hideInderterminateProgressBar();
                        }
                    }).asyncExecute();
            // See the note above on why nothing is returned for the move prompt.
            dialog = null;

            break;

        default:
            // Any other id, such as report_email_disabled_dialog_message, is built by
            // DialogHelper.
            dialog = DialogHelper.onCreateDialog(this, id);
            break;
        }

        return dialog;
    }

    /**
     * First of two requests: a "move" manage request to the chosen folder. Its listener then sends
     * a move request with the message ids from the response. The progress bar shown here stays up
     * through both requests and is hidden only by the second success or by an error or cancel in
     * either.
     */
    protected void onMoveMenuItemClick(int menuId) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(Integer.valueOf(privateShowPMResponse.getPmid()));

        PrivateManagePMServerRequest moveRequest = ServicesManager.getServerRequestBuilder().buildPrivateManagePMServerRequest(
                "move", ids, menuId, createManagePMMoveServerRequestListener(menuId));

        showInderterminateProgressBar();
        moveRequest.asyncExecute();
    }

    private void refreshData() {
        showInderterminateProgressBar();
        
        // Disables the buttons before the reload so no action can run while privateShowPMResponse
        // is null.
        disableButtons();

        // Clear previous data
        privateShowPMResponse = null;

        serverRequest.asyncExecute();
    }

    private void disableButtons() {
        replyButton.setEnabled(false);
        forwardButton.setEnabled(false);
        deleteButton.setEnabled(false);
        moveButton.setEnabled(false);
        reportButton.setEnabled(false);
    }
    
    /**
     * Enables the move button and shows it again only when the folder is not -1; otherwise it
     * stays hidden.
     */
    private void enabledButtons() {
    	replyButton.setEnabled(true);
    	forwardButton.setEnabled(true);
    	deleteButton.setEnabled(true);
    	reportButton.setEnabled(true);
    	if (folderId != -1) {
    		moveButton.setEnabled(true);
    		moveButton.setVisibility(View.VISIBLE);
    	} else {
    		moveButton.setVisibility(View.GONE);
    	}
    }

    /**
     * The response is stored even when its body is null. In that case the views are not filled and
     * the buttons stay disabled.
     */
    private void onDataChanged(PrivateShowPMResponse response) {
        
    	this.privateShowPMResponse = response; 
    	
    	final Post post = privateShowPMResponse.getBody();
        if (post != null) {
        	// The listener captures post, so a later refresh does not change which user id an
        	// earlier tap opens.
        	View.OnClickListener listen = new View.OnClickListener() {
        		@Override
				public void onClick(View v) {
					onHeaderClicked(post.getUserid());
				}
        	};

        	pmUsername.setText(post.getUsername());
        	title.setText(getString(R.string.pm_sent_on_tag, post.getFormattedPostDate()));
            avatarImage.setOnClickListener(listen);
            postTitleText.setText(post.getTitle());
            
            // The avatar loads in the background into avatarImage, with the placeholders set on
            // avatarDownloadImageListener in onCreate.
            ServicesManager.getImageCache().asyncDownloadImage(post.getAvatarurl(), avatarDownloadImageListener, avatarImage);

            // The body is rendered into the existing content panel; the view this returns is not
            // used.
            pmViewAdapter.getView(post, contentView, null);
            
            enabledButtons();
        }
    }

    private void onHeaderClicked(String userId) {
        NavigationActivityHelper.startProfile(this, userId);
    }

    private IServerRequest.ServerRequestListener<PrivateManagePMResponse> createManagePMMoveServerRequestListener(final int menuId) {

        return new IServerRequest.ServerRequestListener<PrivateManagePMResponse>() {

            @Override
            public void onServerRequestSuccess(PrivateManagePMResponse response) {
                // The second request uses the message ids returned by the manage response, not the
                // ids that were sent, and the same target folder id.
                PrivateMovePMServerRequest req = ServicesManager.getServerRequestBuilder().buildPrivateMovePMServerRequest(response.getMessageids(), menuId,
                        createMovePMServerRequestListener(menuId)); 

                // The progress bar is not hidden here; the move listener hides it when the second
                // request ends.
                req.asyncExecute();
            }

            @Override
            public void onServerRequestError(AppError error) {
                PrivateMessageActivity.this.hideInderterminateProgressBar();
                PrivateMessageActivity.this.showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                PrivateMessageActivity.this.hideInderterminateProgressBar();
            }
        };
    }

    private IServerRequest.ServerRequestListener<Boolean> createMovePMServerRequestListener(final int menuId) {
        return new IServerRequest.ServerRequestListener<Boolean>() {

            @Override
            public void onServerRequestSuccess(Boolean response) {
                // Moving marks only the inbox list and the folder list as dirty, unlike delete,
                // which also marks the sent list.
                SharedPreferencesHelper.setPreference(PrivateMessageActivity.this.getApplicationContext(),
                        "pmListInboxDirty", true);
                SharedPreferencesHelper.setPreference(PrivateMessageActivity.this.getApplicationContext(),
                        "pmFolderListDirty", true);

                PrivateMessageActivity.this.hideInderterminateProgressBar();
                // The progress bar is hidden before the toast, and navigation waits until the
                // toast's Runnable runs.
                PrivateMessageActivity.this.onMovePMSuccess(menuId);
            }

            @Override
            public void onServerRequestError(AppError error) {
                PrivateMessageActivity.this.hideInderterminateProgressBar();
                PrivateMessageActivity.this.showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                PrivateMessageActivity.this.hideInderterminateProgressBar();
            }
        };
    }

    protected void onMovePMSuccess(final int menuId) {
        showToast(R.string.privatemessages_move_success, new Runnable() {

            @Override
            public void run() {
                afterMoveToastDone(menuId);
            }
        });
    }

    private void afterMoveToastDone(int menuId) {
        // Opens the folder that the message was moved to, using the same id the move menu entry
        // carried.
        NavigationActivityHelper.startFolderAfterMoveActivity(this, menuId);
    }

    private IServerRequest.ServerRequestListener<PrivateShowPMResponse> createShowPMServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PrivateShowPMResponse>() {

            @Override
            public void onServerRequestSuccess(PrivateShowPMResponse response) {
                // The views are filled before the progress bar is hidden.
                onDataChanged(response);
                PrivateMessageActivity.this.hideInderterminateProgressBar();
            }

            @Override
            public void onServerRequestError(AppError error) {
                PrivateMessageActivity.this.hideInderterminateProgressBar();
                PrivateMessageActivity.this.showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                PrivateMessageActivity.this.hideInderterminateProgressBar();
            }
        };
    }

    // Button listeners
    public void onReplyButtonClick(View v) {
        // Relies on the buttons being disabled until privateShowPMResponse is set.
        NavigationActivityHelper.startPMReplyMessageForm(this, privateShowPMResponse);
    }

    public void onForwardButtonClick(View v) {
        NavigationActivityHelper.startPMForwardMessageForm(this, privateShowPMResponse);
    }

    public void onDeleteButtonClick(View v) {
        // Closes an open move menu so it does not stay behind the delete confirmation.
        if (moveMenu != null && moveMenu.isShowing()) {
            moveMenu.dismiss();
        }

        // The confirmation dialog is created once and cached by Activity.showDialog, and its
        // listener reads privateShowPMResponse when Yes is pressed.
        showDialog(R.string.pm_delete_prompt);
    }
    
    public void onMoveButtonClick(View v) {
    	// Starts a fresh folder fetch each time, because onCreateDialog returns null for this id.
    	showDialog(R.string.pm_move_prompt);
    }
    
    public void onReportButtonClick(View v) {
        // Asks for text input, then sends that text together with the message id in a report email
        // request.
        DialogHelper.buildInputTextDialog(this, new OnSubmitTextInputListener() {

            @Override
            public void onSubmit(String content) {
            	
            	PrivateMessageActivity.this.showInderterminateProgressBar();
                ServicesManager.getServerRequestBuilder().buildPrivateSendemailServerRequest(
                        privateShowPMResponse.getPmid(), content, new IServerRequest.ServerRequestListener<Boolean>() {

                            @Override
                            public void onServerRequestSuccess(Boolean response) {
                                // The success message is a fixed literal, not a string resource.
                                Toast.makeText(PrivateMessageActivity.this, "Report success",	Toast.LENGTH_SHORT).show();
                                PrivateMessageActivity.this.hideInderterminateProgressBar();
                            }

                            @Override
                            public void onServerRequestError(AppError error) {
                                PrivateMessageActivity.this.hideInderterminateProgressBar();
                                // The email-disabled code is compared without regard to case and
                                // gets its own dialog through DialogHelper; any other error goes
                                // to the general error dialog.
                                if (ErrorCodes.REDIRECT_EMAILDISABLED_ERROR_CODE.equalsIgnoreCase(error.getCode())) {
                                    showDialog(R.string.report_email_disabled_dialog_message);
                                } else {
                                    showDialog(error);
                                }
                            }

                            @Override
                            public void onServerRequestCanceled() {
                                PrivateMessageActivity.this.hideInderterminateProgressBar();
                            }
                        }).asyncExecute();
            }
        });
    
    }
}
