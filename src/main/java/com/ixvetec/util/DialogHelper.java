package com.ixvetec.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.UserGroup;
import com.ixvetec.presenters.ProfileTabPresenter;
import com.ixvetec.util.listener.OnSubmitBanUserListener;
import com.ixvetec.util.listener.OnSubmitTextInputListener;
import com.ixvetec.view.UserGroupAdapter;

import java.util.ArrayList;

/**
 * Helper class to create dialogs
 */
public class DialogHelper {

	public static final int CONNECTING_PROGRESS_DIALOG = 1;
	public static final int LOADING_PROGRESS_DIALOG = 2;
	public static final int OPERATION_WAS_CANCELED = 3;
	public static final int INGRESE_USERNAME_PASSWORD = 1004;
	public static final int ENTER_SEARCH_TEXT = 4;
	public static final int SEARCH_NO_MATCHES = 5;
	public static final int WORDS_VERY_COMMON = 6;

	/**
	 * Method to create application dialogs
	 * 
	 * @param activity
	 *            the activity that will show the dialog
	 * @param id
	 *            the dialog id
	 * @return the dialog
	 */
	public static Dialog onCreateDialog(Activity activity, int id) {
		// The ids passed in here must not collide with real string resource ids, because any id
		// that matches no case is used as a message resource.
		switch (id) {
			case INGRESE_USERNAME_PASSWORD:
				return createAlertDialog(activity, R.string.dialog_login_title,
						R.string.dialog_ingrese_username_password_message);
			case ENTER_SEARCH_TEXT:
				return createAlertDialog(activity, R.string.dialog_search_title,
						R.string.dialog_enter_search_text);
			case SEARCH_NO_MATCHES:
				return createAlertDialog(activity, R.string.dialog_search_title,
						R.string.dialog_no_matches_text);
			case WORDS_VERY_COMMON:
				return createAlertDialog(activity, R.string.dialog_search_title,
						R.string.words_very_common_error_message);
			case CONNECTING_PROGRESS_DIALOG:
				return createProgressDialog(activity, R.string.progress_dialog_connecting_message, false);
			case LOADING_PROGRESS_DIALOG:
				return createProgressDialog(activity, R.string.progress_dialog_loading_message, true);
			case OPERATION_WAS_CANCELED:
				return createAlertDialog(activity, R.string.dialog_login_title,
						R.string.operation_was_canceled_error_message);
			default:
				// Unknown ids are treated as a string resource id for a message-only dialog.
				return createAlertDialog(activity, id);
		}
	}

	/**
	 * Method to create and show a simple error dialog with a custom text
	 * 
	 * @param activity
	 *            the parent activity
	 * @param text
	 *            the message text
	 */
	public static void showDialog(final Activity activity, String text) {
		// No dialog is shown once the activity is finishing, since showing a window for a
		// finishing activity can fail.
		if (!activity.isFinishing()) {

			Dialog dialog = createAlertDialog(activity, activity.getString(R.string.dialog_error_title), text);
			dialog.show();
		}
	}

	public static void showDialog(final Activity activity, AppError error) {
		showDialog(activity, activity.getString(R.string.dialog_error_title), error);
	}

	public static void showDialog(final Activity activity, String title, AppError error) {
		if (!activity.isFinishing()) {
			Dialog dialog = createAlertDialog(activity, title, error.getUserMessage());
			dialog.show();
		}
	}

	/**
	 * Method to create an alert error dialog
	 * 
	 * @param activity
	 *            the parent activity
	 * @param title
	 *            the dialog title
	 * @param message
	 *            the message
	 * @return the dialog instance
	 */
	protected static Dialog createAlertDialog(Context activity, String title, String message) {
		// A null listener on the OK button means tapping it only closes the dialog.
		return new AlertDialog.Builder(activity).setTitle(title)
				.setIcon(android.R.drawable.ic_dialog_alert)

				.setMessage(message)

				.setPositiveButton(R.string.dialog_ok_button_text, null).create();
	}

	/**
	 * Method to create an alert error dialog
	 * 
	 * @param activity
	 *            the parent activity
	 * @param titleID
	 *            the dialog title id
	 * @param messageID
	 *            the dialog text id
	 * @return the dialog instance
	 */
	protected static Dialog createAlertDialog(Context activity, int titleID, int messageID) {
		return new AlertDialog.Builder(activity).setTitle(titleID)

				.setIcon(android.R.drawable.ic_dialog_alert)

				.setMessage(messageID)

				.setPositiveButton(R.string.dialog_ok_button_text, null).create();
	}

	/**
	 * Method to create an alert error dialog
	 * 
	 * @param activity
	 *            the parent activity
	 * @param messageID
	 *            the dialog text id
	 * @return the dialog instance
	 */
	protected static Dialog createAlertDialog(Context activity, int messageID) {
		// This dialog has no title, only an icon and the message.
		return new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert)

				.setMessage(messageID)

				.setPositiveButton(R.string.dialog_ok_button_text, null).create();
	}

	/**
	 * Method to create a progress dialog
	 * 
	 * @param activity
	 *            the parent activity
	 * @param messageID
	 *            the dialog message id
	 * @param cancelable
	 *            true if the dialog can be canceled
	 * @return the dialog instance
	 */
	protected static Dialog createProgressDialog(Activity activity, int messageID, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.getString(messageID));
		// The dialog is indeterminate, so it shows a spinner and no progress value.
		dialog.setIndeterminate(true);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/**
	 * Shows the ban dialog. The spinner tag holds the selected group id as a string, and the
	 * accept button checks it.
	 */
	public static void buildBanUserDialog(final Context context, ArrayList<UserGroup> userGroups, final OnSubmitBanUserListener listener) {
		final Dialog dialogBanUser = new Dialog(context);
		dialogBanUser.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogBanUser.setContentView(R.layout.ban_user_dialog);
		final EditText editTextReason = (EditText) dialogBanUser.findViewById(R.id.et_reason);
		final Spinner spinner = (Spinner) dialogBanUser.findViewById(R.id.sn_group);
		spinner.setAdapter(new UserGroupAdapter(context, userGroups));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The adapter item id is reported as the user group id, cast to int.
				listener.onUserGroupChanged((int) id);
				spinner.setTag(String.valueOf(id));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		dialogBanUser.findViewById(R.id.btn_accept)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getTag() is null until a selection event has fired, so tapping accept
						// before that throws.
						if(!spinner.getTag().equals(ProfileTabPresenter.JUST_SPINNER_TITLE) ) {
							listener.onSubmitReason(editTextReason.getText().toString());
							dialogBanUser.dismiss();
						}else{
							Toast.makeText(context,R.string.please_select_banned_usergroup,Toast.LENGTH_SHORT).show();
						}
					}
				});

		// A transparent window background lets the layout draw its own frame.
		dialogBanUser.getWindow().
				setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialogBanUser.show();

	}

	/**
	 * Shows a single text field dialog and passes the entered text to the listener on accept.
	 */
	public static void buildInputTextDialog(Context context, final OnSubmitTextInputListener listener) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.inputtext_dialog);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		final EditText editTextContent = (EditText) dialog.findViewById(R.id.et_content);

		dialog.findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The dialog is cancelled before the callback runs, so the listener sees
						// it already closed.
						dialog.cancel();
						listener.onSubmit(editTextContent.getText().toString());
					}
				});

		dialog.show();

	}

}
