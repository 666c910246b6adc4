/*
 * Collects a forum URL and an API key for demo mode, with a welcome alert shown each time the
 * screen is created. On save the pair is checked. Valid input is stored through NetworkConfig and
 * the user is sent to Login, while invalid input shows an alert and keeps the form. The back key
 * is consumed, so pressing back does not leave this screen.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixvetec.BrandConstants;
import com.ixvetec.R;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.NetworkConfig;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Demo form.
 */
public class Demo extends BaseActivity implements View.OnClickListener {

  private Button saveButton;
  private EditText forumUrlEditText;
  private EditText forumKeyEditText;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.demo);

    saveButton = (Button)findViewById(R.id.save_button);
    saveButton.setOnClickListener(this);

    // The layout's username and password fields are used for the forum URL and the key, with the
    // brand URL as the URL hint.
    forumUrlEditText = (EditText) findViewById(R.id.username_edittext);
    forumUrlEditText.setHint(BrandConstants.BRAND_URL);
    forumKeyEditText = (EditText) findViewById(R.id.password_edittext);

    AlertDialog.Builder welcomeAlert = new AlertDialog.Builder(this);
    welcomeAlert.setTitle(getText(R.string.app_name));
    welcomeAlert.setIcon(android.R.drawable.ic_dialog_alert);
    welcomeAlert.setMessage(getText(R.string.demo_alert_message));
    welcomeAlert.setPositiveButton(R.string.dialog_ok_button_text, null);
    welcomeAlert.show();

    showVBBranding();
    
  }

  @Override
  public boolean showMainMenu() {
    return false;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch(keyCode) {
      // Returning true consumes back, so it neither finishes this activity nor reaches the
      // superclass.
      case KeyEvent.KEYCODE_BACK:
        return true;
      default:
        return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  public void onClick(View v) {
    if (v == saveButton) {
      String forumUrl = forumUrlEditText.getText().toString();
      String apiKey = forumKeyEditText.getText().toString();
      if (verifyForumInfo(forumUrl, apiKey)) {
        // Demo info is stored before navigating, so Login starts with it already saved.
        NetworkConfig.setDemoForumInfo(getApplicationContext(), forumUrl, apiKey);
        goToLogin();
      } else {
        AlertDialog.Builder welcomeAlert = new AlertDialog.Builder(this);
        welcomeAlert.setTitle(getText(R.string.app_name));
        welcomeAlert.setIcon(android.R.drawable.ic_dialog_alert);
        welcomeAlert.setMessage(getText(R.string.demo_invalid_foruminfo));
        welcomeAlert.setPositiveButton(R.string.dialog_ok_button_text, null);
        welcomeAlert.show();
      }
    }
  }

  /**
   * Verifies that the forum URL and API key are valid
   * @param forumUrl the forum URL
   * @param apiKey the API key
   * @return true if the inputs are valid
   */
  private boolean verifyForumInfo(String forumUrl, String apiKey) {
    boolean result = false;

    try {
      new URL(forumUrl);
    } catch (MalformedURLException e) {
      // result is still false here, so a bad URL fails before the key is checked.
      return result;
    }

    // Requires exactly 8 letters or digits.
    result = apiKey.matches("[a-zA-Z0-9]{8}");

    // matches tests the whole string, so "abc12345" passes while "abc123456" (nine characters) and
    // "abc-1234" fail.
    return result;
  }

  private void goToLogin() {
    NavigationActivityHelper.startActivityWithClearTop(this, Login.class);
  }


}
