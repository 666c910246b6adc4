/*
 * Turns the member response passed in the intent into a flat list of text rows and shows it in a
 * plain one-line list. Each profile category gives a title row, followed by an indented "title:
 * value" row for each of its fields. The menu entry it reports depends on which tab activity hosts
 * it.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.ixvetec.R;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.ProfileCategory;
import com.ixvetec.model.beans.ProfileField;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * About tab of ProfileTab: the member's profile fields, category by category.
 */
public class ProfileAboutList extends BaseListActivity {

	/**
	 * The key is the class's simple name followed by the constant's name, i.e.
	 * "ProfileAboutListINTENT_EXTRA_MEMBER_RESPONSE", and the caller must put the extra under
	 * exactly this string.
	 */
	public static final String INTENT_EXTRA_MEMBER_RESPONSE = ProfileAboutList.class.getSimpleName()
			+ "INTENT_EXTRA_MEMBER_RESPONSE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_list);
		@SuppressWarnings("unchecked")
		PaginableServerResponse<MemberResponse> response = (PaginableServerResponse<MemberResponse>) getIntent()
				.getSerializableExtra(INTENT_EXTRA_MEMBER_RESPONSE);
		List<String> rows = new ArrayList<String>();
		// A missing extra or a null category list leaves rows empty, so the screen shows an empty
		// list.
		if (response != null && response.getResponseContent().getCategories() != null) {
			for (ProfileCategory category : response.getResponseContent().getCategories()) {
				rows.add(category.getTitle());
				// A category with a null field list still gets its title row, just with nothing
				// under it.
				if (category.getFields() != null) {
					for (ProfileField field : category.getFields()) {
						// Three leading spaces indent field rows under their category title, e.g.
						// a field titled "Location" with value "Paris" becomes "   Location:
						// Paris".
						rows.add("   " + field.getTitle() + ": " + field.getValue());
					}
				}
			}
		}
		getListView().setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public Class<? extends android.app.Activity> getMenuEntryClass() {
		// getParent() is the activity hosting this one as a tab; inside MyProfileTab the menu
		// entry is MyProfileTab, and in any other case, including no parent, it is ProfileTab.
		return getParent() instanceof MyProfileTab ? MyProfileTab.class : ProfileTab.class;
	}
}
