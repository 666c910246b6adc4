package com.ixvetec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.VBAdMobLayout;

/**
 * The basic activity: the single-screen twin of {@link BaseTabActivity} (progress bar, modal
 * progress dialog, toasts, ads footer, search key and the main menu on the options key).
 */
public abstract class BaseActivity extends Activity {

	private static final String TAG = BaseActivity.class.getSimpleName();

	private Handler handler;
	private View indeterminateProgressBar;
	/** the number of active requests which keep the progress bar shown. */
	private int progressBarCount = 0;
	/** the number of active modal dialog. */
	private int modalProgressDialogCount = 0;

	private VBAdMobLayout adlayout;

	/**
	 * Ad failures are only logged; the screen works without the ad.
	 */
	private AdListener adListener = new AdListener() {

		@Override
		public void onAdFailedToLoad(int errorCode) {
			Log.d(TAG, "failed to receive ad (" + errorCode + ")");
		}
	};

	protected void addFooterWhirlAds() {
		// Ads are added only when enabled and when the layout has an adscontainer view.
		if (ServicesManager.isADSEnabled()) {
			ViewGroup adContainer = (ViewGroup) findViewById(R.id.adscontainer);
			if (adContainer != null) {
				adlayout = new VBAdMobLayout(this);
				adlayout.setAdListener(adListener);
				adContainer.addView(adlayout);
				adlayout.loadAds();
			}
		}
	}

	/**
	 * Moves the view with id topbar_view into the topbar_layout and shows it.
	 */
	protected void addTopBarView() {
		ViewGroup topbarLayout = (ViewGroup) findViewById(R.id.topbar_layout);
		View topbarView = findViewById(R.id.topbar_view);
		// Skipped when the view is already in the top bar, so a second call does not remove and
		// re-add it; the view's parent must be a ViewGroup.
		if (topbarLayout != null && topbarView != null && topbarView.getParent() != topbarLayout) {
			((ViewGroup) topbarView.getParent()).removeView(topbarView);
			topbarLayout.addView(topbarView);
			topbarView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the brand in the title bar: the application's name.
	 */
	protected void showVBBranding() {
		TextView title = (TextView) findViewById(R.id.title_text);
		if (title != null) {
			title.setText(R.string.app_name);
			title.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, which is why subclasses call super.onCreate first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The handler is created on the UI thread, so delayed toast callbacks run there.
		handler = new Handler();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// WebViews inside the ad layout are destroyed explicitly when the activity goes away.
		if (adlayout != null) {
			for (int i = 0; i < adlayout.getChildCount(); ++i) {
				View v = adlayout.getChildAt(i);
				if (v instanceof WebView)
					((WebView) v).destroy();
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Looked up in onPostCreate, after the subclass's setContentView; bringToFront keeps the
		// bar drawn above the list.
		indeterminateProgressBar = findViewById(R.id.indeterminate_progress_bar);
		if (indeterminateProgressBar != null) {
			indeterminateProgressBar.bringToFront();
		}
		// Runs after the content view exists, because it moves views within it.
		addTopBarView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A request still running when the activity returns gets its bar shown again.
		setIndeterminateProgressBarVisibility(progressBarCount > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the view is hidden; progressBarCount is kept, so onResume can show the bar again.
		setIndeterminateProgressBarVisibility(View.INVISIBLE);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return DialogHelper.onCreateDialog(this, id);
	}

	public void showDialog(AppError applicationError) {
		DialogHelper.showDialog(this, applicationError);
	}

	/**
	 * A listener of a request run under the progress bar: an error hides the bar and is shown, a
	 * cancel hides the bar; success is the screen's.
	 */
	protected abstract class ProgressListener<T> implements IServerRequest.ServerRequestListener<T> {

		@Override
		public void onServerRequestError(AppError error) {
			hideInderterminateProgressBar();
			showDialog(error);
		}

		@Override
		public void onServerRequestCanceled() {
			hideInderterminateProgressBar();
		}
	}

	// Capture hardware search button presses
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// The search key is consumed or passed on according to doSearchMethod's result.
			return doSearchMethod();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Perform a search. Override to implement a custom search; <code>true</code> by default.
	 */
	public boolean doSearchMethod() {
		return true;
	}

	/**
	 * Determines if there is a main menu entry.
	 */
	public boolean showMainMenu() {
		return true;
	}

	/**
	 * Obtains the activity which must be selected in the options of the main menu.
	 */
	public Class<? extends Activity> getMenuEntryClass() {
		return this.getClass();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (this.showMainMenu()) {
			// The options key opens the main menu dialog, with the entry of getMenuEntryClass
			// marked.
			MainMenuBuilder.showMainMenuDialog(this, getString(R.string.app_name), this.getMenuEntryClass());
		}
		// The main menu dialog is shown instead of the standard options menu.
		return false;
	}

	/**
	 * Shows the progress bar; each call must be matched by one {@link #hideInderterminateProgressBar()}.
	 */
	public void showInderterminateProgressBar() {
		// Counting example: two requests show the bar (count 2); the first hide leaves it at 1 and
		// visible; the second brings it to 0 and hides it.
		if (progressBarCount++ == 0) {
			setIndeterminateProgressBarVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the progress bar once every request which showed it has finished.
	 */
	public void hideInderterminateProgressBar() {
		// An unmatched hide leaves the count negative; the next show then only brings it back to 0
		// and does not show the bar.
		if (--progressBarCount == 0) {
			setIndeterminateProgressBarVisibility(View.INVISIBLE);
		}
		if (progressBarCount < 0) {
			Log.w(TAG, "WARNING: The progressBarCount is less than  zero");
		}
	}

	// dialog id 1 is the modal progress dialog
	protected void showModalProgressDialog() {
		// Counted like the progress bar: only the first show opens the dialog, and only the last
		// matching hide dismisses it.
		if (modalProgressDialogCount++ == 0) {
			this.showDialog(DialogHelper.CONNECTING_PROGRESS_DIALOG);
		}
	}

	protected void hideModalProgressDialog() {
		if (--modalProgressDialogCount == 0) {
			dismissDialog(DialogHelper.CONNECTING_PROGRESS_DIALOG);
		}
		if (modalProgressDialogCount < 0) {
			Log.w(TAG, "WARNING: The modalProgressDialogCount is less than  zero");
		}
	}

	private void setIndeterminateProgressBarVisibility(int visibility) {
		if (indeterminateProgressBar != null) {
			indeterminateProgressBar.setVisibility(visibility);
		}
	}

	protected void showToast(int stringID) {
		Toast tt = Toast.makeText(this, stringID, Toast.LENGTH_SHORT);
		tt.setGravity(Gravity.CENTER, 0, 0);
		tt.show();
	}

	/** Shows the toast and runs afterToast 2500 ms later. */
	protected void showToast(int stringID, Runnable afterToast) {
		showToast(stringID);
		// Based on uptime, so time spent in deep sleep does not count toward the 2500 ms.
		handler.postAtTime(afterToast, SystemClock.uptimeMillis() + 2500L);
	}

	protected void showToast(String text) {
		Toast tt = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		tt.setGravity(Gravity.CENTER, 0, 0);
		tt.show();
	}

	protected void showToast(String text, Runnable afterToast) {
		showToast(text);
		handler.postAtTime(afterToast, SystemClock.uptimeMillis() + 2500L);
	}
}
