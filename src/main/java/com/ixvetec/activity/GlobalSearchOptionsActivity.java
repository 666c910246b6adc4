/*
 * Collects a search query and what to search for, and sends them to the server with
 * buildSearchHomeProcessServerRequest. The server returns a search id, and onClickSearch opens
 * GlobalSearchResultsList with it. GlobalSearchOptions carries the request settings: the spinner
 * sets searchFor, the check box picks user name or keyword search, and the other fields keep their
 * defaults. WORDS_VERY_COMMON_ERROR_CODE gets its own dialog, and any other error is shown as it
 * is.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;

import java.io.Serializable;

/**
 * The search form: words (or a user name) and what to search for; the results open in
 * GlobalSearchResultsList.
 */
public class GlobalSearchOptionsActivity extends BaseActivity {

	/** Values of GlobalSearchOptions.searchFor, in the order of the spinner. */
	private static final String[] SEARCH_FOR = {"thread", "post", "article", "blog"};

	private EditText queryEditText;
	private Spinner searchForSpinner;
	private CheckBox usernameCheckBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.global_search_options);
		queryEditText = (EditText) findViewById(R.id.search_query_edittext);
		usernameCheckBox = (CheckBox) findViewById(R.id.search_username_checkbox);
		searchForSpinner = (Spinner) findViewById(R.id.search_for_spinner);
		// Position i of this spinner is read as SEARCH_FOR[i], so the resource must list its
		// entries in that array's order; a fifth entry would index past the end of SEARCH_FOR.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.search_for_array,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		searchForSpinner.setAdapter(adapter);
	}

	public void onClickSearch(View v) {
		String query = queryEditText.getText().toString().trim();
		// A query of only spaces is empty after trim, so it shows the prompt and sends nothing.
		if (query.length() == 0) {
			showDialog(DialogHelper.ENTER_SEARCH_TEXT);
			return;
		}
		GlobalSearchOptions options = new GlobalSearchOptions();
		options.setSearchFor(SEARCH_FOR[searchForSpinner.getSelectedItemPosition()]);
		// The two flags are always opposite: checked means a user name search with keyword search
		// off, unchecked the reverse.
		options.setUsernameSearch(usernameCheckBox.isChecked());
		options.setKeywordSearch(!usernameCheckBox.isChecked());
		showInderterminateProgressBar();
		ServicesManager.getServerRequestBuilder().buildSearchHomeProcessServerRequest(query, options,
				new ProgressListener<String>() {
					@Override
					public void onServerRequestSuccess(String searchId) {
						hideInderterminateProgressBar();
						Intent intent = new Intent(GlobalSearchOptionsActivity.this, GlobalSearchResultsList.class);
						intent.putExtra(GlobalSearchResultsList.INTENT_EXTRA_SEARCH_ID, searchId);
						startActivity(intent);
					}

					@Override
					public void onServerRequestError(AppError error) {
						hideInderterminateProgressBar();
						// This code gets its own dialog instead of the server's error text.
						if (ErrorCodes.WORDS_VERY_COMMON_ERROR_CODE.equals(error.getCode())) {
							showDialog(DialogHelper.WORDS_VERY_COMMON);
						} else {
							showDialog(error);
						}
					}
				}).asyncExecute();
	}

	/**
	 * What the search form asks the server for (see SearchHomeProcessServerRequest).
	 */
	public static class GlobalSearchOptions implements Serializable {
		/**
		 * Field defaults apply to every setting a caller does not set: thread, keyword search, no
		 * user name search.
		 */
		private String searchFor = "thread";
		private boolean keywordSearch = true;
		private boolean usernameSearch;
		/**
		 * tagSearch, sortBy, searchDate, order and beforeAfter have no setters, so every instance
		 * sends their defaults: no tag search, sorted by dateline, descending, after.
		 */
		private boolean tagSearch;
		private String sortBy = "dateline";
		private String searchDate = "0";
		private String order = "descending";
		private String beforeAfter = "after";

		public String getSearchFor() {
			return searchFor;
		}

		public void setSearchFor(String searchFor) {
			this.searchFor = searchFor;
		}

		public boolean isKeywordSearch() {
			return keywordSearch;
		}

		public void setKeywordSearch(boolean keywordSearch) {
			this.keywordSearch = keywordSearch;
		}

		public boolean isUsernameSearch() {
			return usernameSearch;
		}

		public void setUsernameSearch(boolean usernameSearch) {
			this.usernameSearch = usernameSearch;
		}

		public boolean isTagSearch() {
			return tagSearch;
		}

		public String getSortBy() {
			return sortBy;
		}

		public String getSearchDate() {
			return searchDate;
		}

		public String getOrder() {
			return order;
		}

		public String getBeforeAfter() {
			return beforeAfter;
		}
	}
}
