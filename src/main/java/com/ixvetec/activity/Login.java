/*
 * Signs in through the authenticator, either with the entered user name and password or
 * anonymously as a guest. On success it opens the home screen with the back stack cleared. The
 * activity is its own AuthenticatorListener, so both paths end in onSuccess, onError or
 * onCanceled. Each of these first hides the modal progress dialog that the click handler showed.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixvetec.ForumApplication;
import com.ixvetec.R;
import com.ixvetec.authentication.AuthenticatorListener;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.error.AppError;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

/**
 * Sign in with user name and password, or browse as a guest (anonymous api init).
 */
public class Login extends BaseActivity implements AuthenticatorListener {

	private EditText usernameEditText;
	private EditText passwordEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The forum may just have been entered in Demo, so the services are wired for it again.
		ForumApplication.start(this);
		setContentView(R.layout.login);
		usernameEditText = (EditText) findViewById(R.id.username_edittext);
		passwordEditText = (EditText) findViewById(R.id.password_edittext);
	}

	@Override
	public boolean showMainMenu() {
		// The main menu is left off on the sign-in screen.
		return false;
	}

	public void onClickLogin(View v) {
		String username = usernameEditText.getText().toString().trim();
		// Only the user name is trimmed; spaces in the password are sent as typed.
		String password = passwordEditText.getText().toString();
		if (username.length() == 0 || password.length() == 0) {
			showDialog(DialogHelper.INGRESE_USERNAME_PASSWORD);
			return;
		}
		showModalProgressDialog();
		ServicesManager.getAuthenticator().login(this, username, password);
	}

	public void onClickGuest(View v) {
		IAuthenticator authenticator = ServicesManager.getAuthenticator();
		// An existing access token skips the anonymous request and goes straight to home.
		if (authenticator.hasAccessToken()) {
			onSuccess();
		} else {
			showModalProgressDialog();
			authenticator.loginAnonymous(this);
		}
	}

	@Override
	public void onSuccess() {
		hideModalProgressDialog();
		NavigationActivityHelper.startActivityWithClearTop(this, NavigationActivityHelper.getHomeClass());
		// Finishing keeps back from returning to the sign-in form.
		finish();
	}

	@Override
	public void onError(AppError error) {
		hideModalProgressDialog();
		showDialog(error);
	}

	@Override
	public void onCanceled() {
		hideModalProgressDialog();
		showDialog(DialogHelper.OPERATION_WAS_CANCELED);
	}
}
