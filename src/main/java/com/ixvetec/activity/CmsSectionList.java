/*
 * Shows a list of content sections, and after a tap on a section, a paged list of that section's
 * articles in the same list view. A boolean mode flag records which list is shown: Back in article
 * mode returns to the sections instead of leaving, and item clicks act only in section mode. The
 * section list loads once from onCreate. Each section tap cancels any article request still
 * pending and builds a new paged request and adapter for that section. A shared preference flag
 * makes onResume reload the article list when it was marked dirty.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.helper.CmsListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.CmsListAdapter;
import com.ixvetec.view.CmsSectionListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

import java.util.List;

public class CmsSectionList extends BaseListActivity {
	
	/**
	 * The logger.
	 */
	private static final String TAG = CmsSectionList.class.getSimpleName();
	/**
	 * Passed to the main menu dialog opened from the title, and returned by getMenuEntryClass.
	 */
	private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = CmsTab.class;

	private ServerRequest<?> cmsSectionListServerRequest;
	private DownloadImageListener downloadImageListener;
	private CmsListAdapter cmsListAdapter;
	private PaginableListAdapter<Article, CmsListResponse> listPaginableAdapter;
	/**
	 * One listener instance, shared by every article request and adapter built in changeToCmsList;
	 * it clears cmsListRequestInProcess.
	 */
	IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>> cmsListServerRequestListener;
	private PaginableServerRequest<CmsListResponse> cmsListServerRequest;
	
	private TextView titleText;
	private String sectionsTitle;

	private boolean sectionListMode;
	/**
	 * Set by refreshCmsList and cleared by each outcome of the shared article listener, so a
	 * cancel is attempted only while a request is pending.
	 */
	private boolean cmsListRequestInProcess;

	private CmsSectionListAdapter cmsSectionListAdapter;
	/**
	 * Null in section mode; the top bar button passes it to the publish form, so a new article
	 * starts in the section being browsed.
	 */
	private CmsSection selectedSection;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate() called");
		
		setContentView(R.layout.cms_list);
		ImageView topbar_button = (ImageView)findViewById(R.id.topbar_button);
		topbar_button.setVisibility(View.VISIBLE);
		
		titleText = (TextView) findViewById(R.id.title_text);
		titleText
				.setBackgroundResource(R.drawable.transparent_button_background);
		titleText.setPadding(10, 2, 10, 2);	
		titleText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MainMenuBuilder.showMainMenuDialog(CmsSectionList.this,
						getResources().getString(R.string.app_name),
						getMenuEntryClass());
				
			}});
		
		
		// Built once; changeToSectionList reuses it each time the title returns to the section
		// view.
		sectionsTitle = getString(R.string.cms_title_format , getString(R.string.articles_sections_tab_text)); 
	
		downloadImageListener = new ImageViewDownloadImageListener();
		cmsListAdapter = new CmsListAdapter(this, downloadImageListener);
		cmsSectionListAdapter = new CmsSectionListAdapter(this);

		cmsListServerRequestListener = createCmsListServerRequestListener();
		
		cmsSectionListServerRequest = ServicesManager.getServerRequestBuilder()
				.buildCmsSectionListServerRequest(
						createCmsSectionListServerRequestListener());

		addFooterWhirlAds();
		// Section mode must be set before the first load, so the section response fills the
		// adapter already shown.
		changeToSectionList();	
		refreshData();
	}

	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		return MAIN_MENU_ENTRY_CLASS;
	}

	public void buttonSearchClick(View v) {
		doSearchMethod();
	}

	public void onClickTopBarButton(View v) {
		NavigationActivityHelper.startNewCmsPublishForm(this, selectedSection);
	}

	@Override
	public boolean doSearchMethod() {
		NavigationActivityHelper.startSearchCms(this);
		return true;
	}

	
	
	
	/**
	 * Clears the paging state of the article list view that is about to show sections again. The
	 * section data loaded earlier is kept and not requested again.
	 */
	private void changeToSectionList() {
		sectionListMode = true;
		selectedSection  = null;
		if (listPaginableAdapter != null) {
			listPaginableAdapter.getListView().setPageNav(new PageNav());
		}
		getListView().setAdapter(cmsSectionListAdapter);
		titleText.setText(" " + sectionsTitle+ " ");
	}

	private void changeToCmsList(CmsSection section) {
		sectionListMode = false;
		selectedSection = section;
		// Each section change builds a new paged request and adapter; the shared listener is
		// reused, and a pending request of an earlier section is cancelled through its adapter.
		cmsListServerRequest = ServicesManager.getServerRequestBuilder().buildCmsListServerRequest(
				cmsListServerRequestListener, section);
		listPaginableAdapter = new PaginableListAdapter<Article, CmsListResponse>(this,
				(PaginableListView) findViewById(R.id.list), cmsListAdapter,
				cmsListServerRequest, new CmsListExtractor(), cmsListServerRequestListener);
		getListView().setAdapter(listPaginableAdapter);
		
		// The title is padded with spaces on both sides, as in section mode, to match the title's
		// clickable button background.
		titleText.setText(" " + getString(R.string.cms_title_format, section.getTitle()) + " ");
	}

	private void refreshData() {
		showInderterminateProgressBar();
		cmsSectionListServerRequest.asyncExecute();
	}

	
	private void refreshCmsList(CmsSection section) {
		cancelCmsListRequestInProcess();
		changeToCmsList(section);
		// The fresh adapter has fetched nothing yet, so the first page is requested here, after
		// the old request has been cancelled.
		listPaginableAdapter.refresh();
		cmsListRequestInProcess = true;
	}

	protected void onDataChanged(List<CmsSection> response) {
		cmsSectionListAdapter.onDataChanged(response);
	}

	private void cancelCmsListRequestInProcess() {
		// refreshCmsList sets this flag and the listener clears it, so this cancels only while the
		// adapter's article request is pending.
		if (cmsListRequestInProcess) {
			listPaginableAdapter.cancel();
		}
	}

	private IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>> createCmsListServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>>() {

			
			public void onServerRequestSuccess(
					PaginableServerResponse<CmsListResponse> response) {
				cmsListRequestInProcess = false;
			}

			
			public void onServerRequestError(AppError error) {
				cmsListRequestInProcess = false;
				showDialog(error);
			}

			
			public void onServerRequestCanceled() {
				cmsListRequestInProcess = false;
			}
		};
	}
	
	private IServerRequest.ServerRequestListener<List<CmsSection>> createCmsSectionListServerRequestListener() {
		return new IServerRequest.ServerRequestListener<List<CmsSection>>() {

			
			public void onServerRequestSuccess(List<CmsSection> response) {
				onDataChanged(response);
				hideInderterminateProgressBar();
			}

			
			public void onServerRequestError(AppError error) {
				hideInderterminateProgressBar();
				showDialog(error);
			}

			
			public void onServerRequestCanceled() {
				hideInderterminateProgressBar();
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume() called");
		// The preference defaults to true, so a missing value counts as dirty. Section mode is
		// excluded because listPaginableAdapter is then null before the first section tap. The
		// flag is cleared only after an article refresh.
		if (SharedPreferencesHelper.getBooleanPreference(
			getApplicationContext(),
			"articleSectionListDirty", true)
			&& !sectionListMode) {
			listPaginableAdapter.refresh();
			SharedPreferencesHelper.setPreference(getApplicationContext(),
					"articleSectionListDirty",
					false);
		}
	}

	protected void onListItemClick(ListView listView, View v, int position, long id) {
		// In article mode, taps on articles are not handled here.
		if(sectionListMode){
			CmsSection section = (CmsSection) listView.getItemAtPosition(position);
			refreshCmsList(section);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back in article mode is consumed and returns to the section list. Back in section mode
		// falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && !sectionListMode) {
			changeToSectionList();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy() ---------------------------");
		// Stops any pending article request so its listener does not run after the activity is
		// destroyed.
		cancelCmsListRequestInProcess();
		super.onDestroy();
	}
	
	

}
