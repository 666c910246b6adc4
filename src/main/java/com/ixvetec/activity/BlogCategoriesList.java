/*
 * Loads the blog categories once in onCreate under the progress bar and hands them to the adapter
 * on success. Tapping a category opens its entries in BlogEntriesList.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.BlogCategoryListAdapter;

import java.util.List;

/**
 * BlogsTab's categories; a category opens its entries.
 */
public class BlogCategoriesList extends BaseListActivity implements AdapterView.OnItemClickListener {

	private BlogCategoryListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_list);
		((TextView) findViewById(R.id.title_text)).setText(R.string.blogs_categories_tab_text);
		listAdapter = new BlogCategoryListAdapter(this);
		getListView().setAdapter(listAdapter);
		getListView().setOnItemClickListener(this);
		showInderterminateProgressBar();
		ServicesManager.getServerRequestBuilder().buildBlogCategoryListServerRequest(
				new ProgressListener<List<BlogCategory>>() {
					@Override
					public void onServerRequestSuccess(List<BlogCategory> categories) {
						// Success must hide the bar itself, because ProgressListener hides it only
						// on error or cancel.
						hideInderterminateProgressBar();
						listAdapter.onDataChanged(categories);
					}
				}, null).asyncExecute();
	}

	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		// For this screen, the main menu marks the Blogs tab as current rather than this class.
		return BlogsTab.class;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, BlogEntriesList.class);
		// BlogEntriesList reads the category id with getStringExtra on every refresh. This action
		// does not change the blog type, which stays recent.
		intent.setAction(BlogEntriesList.LIST_BLOG_CATEGORY_ACTION);
		intent.putExtra(BlogEntriesList.LIST_BLOG_CATEGORY_ID, listAdapter.getItem(position).getBlogcategoryid());
		startActivity(intent);
	}
}
