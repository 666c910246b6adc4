package com.ixvetec.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixvetec.R;
import com.ixvetec.util.SharedPreferencesHelper;

/**
 * The basic list activity: a {@link BaseActivity} with the ListActivity calls its screens use.
 * The adapter set by {@link #setListAdapter(ListAdapter)} goes to the layout's android:id/list.
 */
public abstract class BaseListActivity extends BaseActivity {

	private ListAdapter listAdapter;
	/** The count of changes of the dirty flag this list has shown (see listChanged), -1 before it first looks. */
	private long shownChanges = -1;

	/**
	 * A paged screen's list is its PaginableListView (id list or list_paginble), which loads the
	 * next page as it scrolls; the layout's android:id/list is then a hidden stand-in.
	 */
	public ListView getListView() {
		// The paged list is preferred: id list, then list_paginble, each only if it is a ListView;
		// otherwise android:id/list.
		View paged = findViewById(R.id.list);
		if (paged == null) {
			paged = findViewById(R.id.list_paginble);
		}
		return paged instanceof ListView ? (ListView) paged : (ListView) findViewById(android.R.id.list);
	}

	public void setListAdapter(ListAdapter adapter) {
		listAdapter = adapter;
		((ListView) findViewById(android.R.id.list)).setAdapter(adapter);
	}

	public ListAdapter getListAdapter() {
		return listAdapter;
	}

	/**
	 * Whether the list has a change to show since it last looked. Writers set the one dirtyFlag; the first list to
	 * see it turns it into a count of changes, which each list (for example each tab) compares with the one it shows.
	 */
	protected boolean listChanged(String dirtyFlag) {
		// Example: Changes is 3 and the flag is set; the first list to look clears the flag and
		// stores 4. A list showing 3 reports a change, and so does a second tab showing 3 even
		// though the flag is now clear.
		long changes = SharedPreferencesHelper.getLongPreference(getApplicationContext(), dirtyFlag + "Changes", 0);
		if (SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), dirtyFlag, false)) {
			SharedPreferencesHelper.setPreference(getApplicationContext(), dirtyFlag, false);
			SharedPreferencesHelper.setPreference(getApplicationContext(), dirtyFlag + "Changes", ++changes);
		}
		// The first look only records the count and never reports a change, because the list has
		// just loaded.
		boolean changed = shownChanges >= 0 && changes != shownChanges;
		shownChanges = changes;
		return changed;
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		AdapterView.OnItemClickListener onClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick((ListView) parent, view, position, id);
			}
		};
		((ListView) findViewById(android.R.id.list)).setOnItemClickListener(onClick);
		getListView().setOnItemClickListener(onClick);
	}
}
