package com.ixvetec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.os.Bundle;
import android.os.Debug;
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
import android.widget.TabHost;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.VBAdMobLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * The basic activity
 *
 */
public abstract class BaseTabActivity extends TabActivity {
	
	private static final String TAG = BaseTabActivity.class.getSimpleName();
	
	private static final int INDETERMINATE_PROGRESS_BAR_RESOURCER_ID =  R.id.indeterminate_progress_bar;
	/** a handler to use when posting by runnables */
	private Handler handler;
	/** the view which represents the progress bar */
	private View indeterminateProgressBar;
	/** the number of active requests which keep the progress bar shown. */
	private int progressBarCount = 0;
	/** the number of active modal dialog. */
	private int modalProgressDialogCount = 0;

	
	private VBAdMobLayout adlayout;
	
	private AdListener adListener = new AdListener() {
	
		@Override
		public void onAdFailedToLoad(int errorCode) {
		    Log.d(TAG, "failed to receive ad (" + errorCode + ")");
		}
	};
	
	protected void addFooterWhirlAds() {
		// Ads are added only when enabled and when the layout has an adscontainer view.
		if(ServicesManager.isADSEnabled()) {			
			ViewGroup adWhirlLayoutBottom = (ViewGroup) this.findViewById(R.id.adscontainer);
			if (adWhirlLayoutBottom!=null) {
				adlayout = new VBAdMobLayout(this);
				adlayout.setAdListener(adListener);
			    adWhirlLayoutBottom.addView(adlayout);
			    adlayout.loadAds();
		    }	
		}	    
	}
	
	/**
	 * Obtains the view with id =topbar_view and add it to the top layout.
	 *  
	 */
	protected void addTopBarView() {
		ViewGroup topbar_layout = (ViewGroup) findViewById(R.id.topbar_layout);
		View topbar_view = findViewById(R.id.topbar_view);
		
        // A view can have only one parent, so the top bar view is detached before being added to
        // topbar_layout.
        if (topbar_layout != null && topbar_view !=null) {
        	((ViewGroup) topbar_view.getParent()).removeView(topbar_view);
        	
        	topbar_layout.addView(topbar_view);
        	topbar_view.setVisibility(View.VISIBLE);
       	
        }
	}
	
	Map<String, View> top_buttons = new HashMap<String, View>();
	
	protected void addTopButtonFromTab(String tabkey) {
		ViewGroup topbar_layout = (ViewGroup) findViewById(R.id.title_bar);
		
        if (topbar_layout != null) {
        	// Child 0 of the title bar stays visible; every other child, including buttons moved
        	// in from other tabs, is hidden before the current tab's button is shown.
        	for (int i=0; i<topbar_layout.getChildCount(); ++i) {
        		if (i!=0)
        			topbar_layout.getChildAt(i).setVisibility(View.GONE);
        	}
        	
        	View topbar_view = top_buttons.get(tabkey);
        	
        	// On the first visit a visible topbar_button is moved from the tab content into the
        	// title bar and cached by tab key; later visits only make the cached view visible
        	// again.
        	if (topbar_view==null) {
        	
	        	topbar_view = this.getTabHost().getCurrentView().findViewById(R.id.topbar_button);
	        	
	        	if (topbar_view!=null && topbar_view.getVisibility() == View.VISIBLE) {
		        	((ViewGroup) topbar_view.getParent()).removeView(topbar_view);
		        	topbar_layout.addView(topbar_view);
		        	
		        	top_buttons.put(tabkey, topbar_view);
	        	}
        	}else{
        		topbar_view.setVisibility(View.VISIBLE);
        	}
        }	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		handler = new Handler();		
		Log.d("MEMORYLEAK", Debug.getNativeHeapAllocatedSize()+"");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// WebViews inside the ad layout are destroyed explicitly when the activity goes away.
		if (adlayout!=null) {
			for(int i=0; i<adlayout.getChildCount(); ++i) {
				View v = adlayout.getChildAt(i);
				if (v instanceof WebView)
					((WebView) v).destroy(); 
			}		
		}
	}
	
	/**
	 * Search the {@link #INDETERMINATE_PROGRESS_BAR_RESOURCER_ID} to put at the firt
	 * level of the element hierarchy
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
        // Brought to the front so the progress bar draws above the tab content that is laid out
        // after it.
        indeterminateProgressBar = findViewById(INDETERMINATE_PROGRESS_BAR_RESOURCER_ID);
	    if (indeterminateProgressBar != null) {
	      	this.indeterminateProgressBar.bringToFront();
	    }
	    
	    addTopBarView();
	    // Every tab indicator already present is made 7 pixels shorter; tabs added later get the
	    // same cut in the hierarchy listener below, so all tabs share one height.
	    for (int i=0; i<this.getTabWidget().getChildCount(); ++i) {
	    	this.getTabWidget().getChildAt(i).getLayoutParams().height -= 7;
	    }
	    
	    this.getTabWidget().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
	    	
	    	public void onChildViewAdded(View parent, View child) {
	    		child.getLayoutParams().height -= 7;
	    	}
	    	
	    	public void onChildViewRemoved(View parent, View child) {
	    		
	    	}
			
		});
	    
	    this.getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {
	    	
	    	public void onTabChanged(String tabId) {
	    		// The current view can be null while tabs are being set up, and
	    		// addTopButtonFromTab dereferences it.
	    		if(BaseTabActivity.this.getTabHost().getCurrentView()!=null) {
		    		addTopButtonFromTab(tabId);
	    		}
			}
		});
	}
	
	@Override
	protected void onResume() {
		Log.d("MEMORYLEAK", Debug.getNativeHeapAllocatedSize()+"");
		super.onResume();
		// The count survives pause, so a request still running when the activity returns gets its
		// bar shown again.
		if (progressBarCount > 0) {
			setIndeterminateProgressBarVisibility(View.VISIBLE);
		} else {
			setIndeterminateProgressBarVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPause() {
		Log.d("MEMORYLEAK", Debug.getNativeHeapAllocatedSize()+"");
		super.onPause();
		// The bar is hidden while paused but progressBarCount is left alone so onResume can
		// restore it.
		setIndeterminateProgressBarVisibility(View.INVISIBLE);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return DialogHelper.onCreateDialog(this, id);
	}
	
	protected void showDialog(AppError applicationError) {
	    DialogHelper.showDialog(this, applicationError);
	}

	// Capture hardware search button presses
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return doSearchMethod();
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Perform a search.
	 * Override to implement a custom search.
	 * <p/>
	 * <code>true</code> by default
	 *
	 */
	public boolean doSearchMethod() {
		return true;
	}

	/**
	 * Determines if there is a main menu entry.
	 *
	 */
	public boolean showMainMenu() {
		return true;
	}


	/**
	 * Obtains the activity which must be selected in the options of the main menu.
	 * Pre: showMainMenu() must be true.
	 *
	 */
	public Class<? extends Activity> getMenuEntryClass() {
		return this.getClass();
	}

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (this.showMainMenu()) {
            MainMenuBuilder.showMainMenuDialog(this, getString(R.string.app_name), this.getMenuEntryClass());
        }
        // Returning false keeps the standard options menu from showing; the main menu dialog is
        // shown instead.
        return false;
    }
	
	/**
	 * Sets the Inderterminate progress bar visible.
	 *
	 */
	protected void showInderterminateProgressBar() {
		// Only the transition from zero to one outstanding request shows the bar, so nested
		// callers share one indicator and each must later call hideInderterminateProgressBar
		// exactly once.
		if (progressBarCount++ == 0) {
			setIndeterminateProgressBarVisibility(View.VISIBLE);
		}
	}

	/**
	 * Progress bar control
	 * <p/>
	 * Hides the progress bar once every request which showed it has finished.
	 *
	 */
	protected void hideInderterminateProgressBar() {
		// Hides only when the last outstanding request ends; an extra hide drives the count below
		// zero, which is logged, and the bar then stays hidden until enough shows bring it back
		// above zero.
		if (--progressBarCount == 0) {
			setIndeterminateProgressBarVisibility(View.INVISIBLE);
		}
		if (progressBarCount < 0) {
			Log.w(TAG, "WARNING: The progressBarCount is less than  zero");
		}
	}

	// dialog id 1 is the modal progress dialog
	protected void showModalProgressDialog() {
		// Counted like the progress bar: only the first caller opens the dialog and only the
		// matching last hide dismisses it.
		if (modalProgressDialogCount++ == 0 ) {
			this.showDialog(DialogHelper.CONNECTING_PROGRESS_DIALOG);
		}
	}

	protected void hideModalProgressDialog() {
		// dismissDialog runs only when the count returns exactly to zero, so unbalanced hides log
		// a warning instead of dismissing twice.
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

	protected void showToast(int stringID)
	{
		Toast tt = Toast.makeText(BaseTabActivity.this, stringID, Toast.LENGTH_SHORT);
		tt.setGravity(Gravity.CENTER, 0, 0); // Sets the layout in the center of the phone window
		tt.show();
	}

	protected void showToast(int stringID, Runnable afterToast) {
		showToast(stringID);
		// The runnable is posted 2500 ms after the toast is shown, using uptime, so time spent in
		// deep sleep does not count toward the delay.
		handler.postAtTime(afterToast, SystemClock.uptimeMillis() + 2500L);
	}


	protected void showToast(String stringID)
	{
		Toast tt = Toast.makeText(BaseTabActivity.this, stringID, Toast.LENGTH_SHORT);
		tt.setGravity(Gravity.CENTER, 0, 0); // Sets the layout in the center of the phone window
		tt.show();
	}

	protected void showToast(String stringID, Runnable afterToast) {
		showToast(stringID);
		handler.postAtTime(afterToast, SystemClock.uptimeMillis() + 2500L);
	}
}
