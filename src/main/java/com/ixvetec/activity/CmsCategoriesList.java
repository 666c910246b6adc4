/*
 * Lists CMS categories and, once one is picked, the paged articles of that category, switching a
 * single list view between the two. categoryListMode records which list is shown. onCreate starts
 * in category mode and fetches the categories once. A click in category mode builds an article
 * request and paging adapter for that category, and the back key in article mode returns to the
 * categories instead of leaving. cmsListRequestInProcess tracks a pending article request so it
 * can be cancelled before another category opens and when the activity is destroyed.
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
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.helper.CmsListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.CmsCategoryListAdapter;
import com.ixvetec.view.CmsListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

import java.util.List;

public class CmsCategoriesList extends BaseListActivity {

    private static final String TAG = CmsCategoriesList.class.getSimpleName();
    private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = CmsTab.class;

    private TextView titleText;
    private DownloadImageListener downloadImageListener;
    private CmsListAdapter cmsListAdapter;
    private CmsCategoryListAdapter cmsCategoryListAdapter;
    private String categoriesTitle;
    /**
     * True while the category adapter is on the list; item clicks, the back key and the resume
     * refresh all branch on it.
     */
    private boolean categoryListMode;
    private boolean cmsListRequestInProcess;
    /**
     * Shared by every article request and its paging adapter, so the in-process flag is updated
     * whichever request finishes.
     */
    IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>> cmsListServerRequestListener;
    private PaginableServerRequest<CmsListResponse> cmsListServerRequest;
    /**
     * Built once in onCreate. Categories are fetched only then, and their adapter keeps them when
     * the user returns from an article list.
     */
    private ServerRequest<?> cmsCategoryListServerRequest;
    private PaginableListAdapter<Article, CmsListResponse> listPaginableAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate() called");
        setContentView(R.layout.cms_list);
        ImageView topbar_button = (ImageView)findViewById(R.id.topbar_button);
        topbar_button.setVisibility(View.VISIBLE);
        this.titleText = (TextView)findViewById(R.id.title_text);
        titleText.setBackgroundResource(R.drawable.transparent_button_background);
        titleText.setPadding(10, 2, 10, 2);
        // Tapping the title opens the main menu dialog with the app name and this screen's menu
        // entry class.
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainMenuBuilder.showMainMenuDialog(CmsCategoriesList.this, getResources().getString(R.string.app_name), getMenuEntryClass());
            }
        });
        // Formatted once here and reused each time the screen returns to the category list.
        categoriesTitle = getString(R.string.cms_title_format, getString(R.string.blogs_categories_tab_text));

        downloadImageListener = new ImageViewDownloadImageListener();
        cmsListAdapter = new CmsListAdapter(this, downloadImageListener);
        cmsCategoryListAdapter = new CmsCategoryListAdapter(this);
        cmsListServerRequestListener = createCmsListServerRequestListener();
        cmsCategoryListServerRequest = ServicesManager.getServerRequestBuilder().buildCmsCategoryListServerRequest(
                createCmsCategoryListServerRequestListener());

        addFooterWhirlAds();

        changeToCategoryList();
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
        NavigationActivityHelper.startNewCmsPublishForm(this, null);
    }

    @Override
    public boolean doSearchMethod() {
        NavigationActivityHelper.startSearchCms(this);
        return true;
    }

    private void changeToCategoryList(){
        categoryListMode = true;
        ((PaginableListView)findViewById(R.id.list)).setPageNav(new PageNav());
        getListView().setAdapter(cmsCategoryListAdapter);
        // Spaces pad the title on both sides, as changeToCmsList also does.
        titleText.setText(" " + categoriesTitle + " ");
    }
    
    private void changeToCmsList(CmsCategory category){
        categoryListMode = false;
        // A new request and paging adapter are built for each chosen category, replacing the
        // previous ones.
        cmsListServerRequest = ServicesManager.getServerRequestBuilder().buildCmsListServerRequest(cmsListServerRequestListener, category);
        listPaginableAdapter = new PaginableListAdapter<Article, CmsListResponse>(this, (PaginableListView)findViewById(R.id.list),
                cmsListAdapter, cmsListServerRequest, new CmsListExtractor(), cmsListServerRequestListener);
        getListView().setAdapter(listPaginableAdapter);
        titleText.setText(" " + getString(R.string.cms_title_format, category.getTitle()) + " ");
    }


    private void refreshData() {
        showInderterminateProgressBar();
        cmsCategoryListServerRequest.asyncExecute();
    }
    
    private void refreshCmsList(CmsCategory category) {
        // Must run before changeToCmsList, which replaces listPaginableAdapter; cancelling
        // afterwards would target the new adapter and leave the old request pending.
        cancelCmsListRequestInProcess();
        changeToCmsList(category);
        listPaginableAdapter.refresh();
        // Set once refresh has started the load; the article listener clears it on success or
        // cancel.
        cmsListRequestInProcess = true;
    }

    protected void onDataChanged(List<CmsCategory> response) {
        cmsCategoryListAdapter.onDataChanged(response);
    }

    /**
     * The guard also keeps listPaginableAdapter untouched before any category has been opened,
     * while it is still null.
     */
    private void cancelCmsListRequestInProcess() {
        // refreshCmsList sets cmsListRequestInProcess and the listener clears it, so this cancels
        // only while the adapter's article request is pending.
        if (cmsListRequestInProcess) {
            listPaginableAdapter.cancel();
        }
    }

    private IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>> createCmsListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>>() {
            
            @Override
            public void onServerRequestSuccess(PaginableServerResponse<CmsListResponse> response) {
                cmsListRequestInProcess = false;
            }
            
            @Override
            public void onServerRequestError(AppError error) {
                showDialog(error);
            }
            
            @Override
            public void onServerRequestCanceled() {
                cmsListRequestInProcess = false;
            }
        };
    }

    private IServerRequest.ServerRequestListener<List<CmsCategory>> createCmsCategoryListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<List<CmsCategory>>() {

            @Override
            public void onServerRequestSuccess(List<CmsCategory> response) {
                onDataChanged(response);
                // The progress bar shown by refreshData is hidden only after the category adapter
                // has the new data.
                hideInderterminateProgressBar();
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
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() called");
        // Refreshes only in article mode, where listPaginableAdapter exists. The flag counts as
        // true when unset, and in category mode it stays set until a resume happens in article
        // mode.
        if (SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "articleCategoriesListDirty", true) && !categoryListMode) {
            listPaginableAdapter.refresh();
            SharedPreferencesHelper.setPreference(getApplicationContext(), "articleCategoriesListDirty", false);
        }
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Article rows are not handled here, so a click in article mode does nothing in this
        // method.
        if (categoryListMode) {
            CmsCategory category = (CmsCategory)l.getItemAtPosition(position);
            refreshCmsList(category);
        }
    }     
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // In article mode the back key is consumed and the list returns to the categories without
        // fetching them again; in category mode the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && !categoryListMode) {
            changeToCategoryList();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy() ---------------------------");
        // Cancels any pending article request before teardown; when no category was ever opened,
        // the flag is false and nothing is touched.
        cancelCmsListRequestInProcess();
        super.onDestroy();
    }
}
