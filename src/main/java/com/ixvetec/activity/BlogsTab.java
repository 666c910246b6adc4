/*
 * Builds the blog section as a set of tabs, each hosting its own list activity. onCreate adds the
 * recent tab, then a personal-blog tab only when the authenticator reports a logged-in user, then
 * the popular tab. All three entry tabs launch BlogEntriesList and differ only by the intent
 * action. The categories tab is added last, from the callback of an asynchronous category request,
 * so it appears only after the server answers with at least one category.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.ixvetec.R;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.TabHostUtils;

import java.util.List;

/**
 * Blogs Tab. Contains "Recent entries", "Popular entries", "My blog" and "Categories" tabs
 */
public class BlogsTab extends BaseTabActivity {

    private static final String TAG = BlogsTab.class.getSimpleName();

    /**
     * Set in onCreate from getTabHost(); the same host is passed to checkToAddCagetoriesTab so its
     * callback can add a tab after onCreate has returned.
     */
    TabHost tabHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blogs_tab);

        Resources res = getResources();
        tabHost = getTabHost();
        TabHost.TabSpec tabSpec;

        // Blog entries recent

        tabSpec = tabHost.newTabSpec("recent")
                .setIndicator(TabHostUtils.createTabIndicator(this, tabHost, R.string.blogs_recent_tab_text, R.drawable.ic_tab_recententries))
                .setContent(getBlogEntriesIntent("LIST_BLOG_RECENT_ACTION"));
        tabHost.addTab(tabSpec);

        IAuthenticator authenticator = ServicesManager.getAuthenticator();
        // Without a logged-in user the tabs are recent, popular and, if categories arrive,
        // categories.
        if (authenticator.isUserLogged()) {

            // My entries
            tabSpec = tabHost.newTabSpec("myBlog")
                    .setIndicator(TabHostUtils.createTabIndicator(this, tabHost, R.string.blogs_myblog_tab_text, R.drawable.ic_tab_myblog))
                    .setContent(getBlogEntriesIntent("LIST_BLOG_MY_BLOG_ACTION"));
            tabHost.addTab(tabSpec);
        }

        // Popular
        tabSpec = tabHost.newTabSpec("popular")
                .setIndicator(TabHostUtils.createTabIndicator(this, tabHost, R.string.blogs_popular_tab_text, R.drawable.ic_tab_bestentries))
                .setContent(getBlogEntriesIntent("LIST_BLOG_POPULAR_ACTION"));
        tabHost.addTab(tabSpec);

        // check if categories tab should be added
        checkToAddCagetoriesTab(tabHost, res);
    }

    // check if categories tab should be added
    private void checkToAddCagetoriesTab(final TabHost tabHost, final Resources res) {

        // -> Categories
        // Show Categories only if the server returns any
        IAuthenticator authenticator = ServicesManager.getAuthenticator();
        // Built with the current user id and run through asyncExecute, so onCreate does not wait
        // for the answer.
        ServerRequest<List<BlogCategory>> blogCategoryListServerRequest = ServicesManager.getServerRequestBuilder().buildBlogCategoryListServerRequest(new IServerRequest.ServerRequestListener<List<BlogCategory>>() {

            @Override
            public void onServerRequestSuccess(List<BlogCategory> response) {
                // A null or empty list adds nothing, so the section then has no categories tab.
                if (response != null && (!response.isEmpty())) {
                    // show tab
                    TabHost.TabSpec tabSpec = tabHost.newTabSpec("categories")
                            .setIndicator(TabHostUtils.createTabIndicator(BlogsTab.this, tabHost, R.string.blogs_categories_tab_text, R.drawable.ic_tab_categories))
                            .setContent(getBlogCategoriesIntent());
                    tabHost.addTab(tabSpec);
                }
            }

            // Errors and cancellation are ignored, and the categories tab is then not added.
            @Override
            public void onServerRequestError(AppError error) {
            }

            @Override
            public void onServerRequestCanceled() {
            }

        }, authenticator.getUserId());
        blogCategoryListServerRequest.asyncExecute();
    }

    private Intent getBlogEntriesIntent(String action) {
        // The action set here is the only difference between the recent, my-blog and popular tabs.
        Intent intent = new Intent().setClass(this, BlogEntriesList.class);
        intent.setAction(action);
        return intent;
    }

    private Intent getBlogCategoriesIntent() {
        Intent intent = new Intent().setClass(this, BlogCategoriesList.class);
        return intent;
    }

}
