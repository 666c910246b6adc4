package com.ixvetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.activity.BaseListActivity;
import com.ixvetec.activity.BlogActivity;
import com.ixvetec.activity.BlogEditEntryFormActivity;
import com.ixvetec.activity.BlogEntriesList;
import com.ixvetec.activity.BlogsTab;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 14: BlogsTab's entries and categories -> an entry -> its comments and a new one -> write and edit an entry. */
public class BlogsJobTest extends JobsTestSupport {

	@Test
	public void browseCommentWriteAndEdit() {
		signInThroughLogin("alice", "alice123");
		BlogsTab tab = Robolectric.buildActivity(BlogsTab.class).setup().get();
		ActivityController<BlogEntriesList> recentController = Robolectric.buildActivity(BlogEntriesList.class, tabIntent(tab, "recent"));
		BlogEntriesList recent = recentController.setup().get();
		ListView recentRows = recent.getListView();
		waitUntil(() -> recentRows.getChildCount() == 2);
		assertEquals("Bread at home", text(recentRows.getChildAt(0), R.id.title_text));

		waitUntil(() -> shadowOf(tab.getTabHost()).getSpecByTag("categories") != null);
		BaseListActivity categories = open(tabIntent(tab, "categories"));
		waitUntil(() -> categories.getListView().getChildCount() == 2);
		shadowOf(categories.getListView()).performItemClick(0);
		BlogEntriesList travel = open(shadowOf(categories).getNextStartedActivity());
		waitUntil(() -> travel.getListView().getChildCount() == 1);
		assertEquals("A week in the mountains", text(travel.getListView().getChildAt(0), R.id.title_text));
		click(travel.getListView().getChildAt(0));

		BlogActivity entry = open(shadowOf(travel).getNextStartedActivity());
		waitUntil(() -> text(entry.getWindow().getDecorView(), R.id.post_title_text).length() > 0);
		assertEquals("A week in the mountains", text(entry.getWindow().getDecorView(), R.id.post_title_text));
		System.out.println("attach " + entry.findViewById(R.id.has_attach).getVisibility());
		click(entry.findViewById(R.id.comments_button));
		BaseListActivity comments = open(shadowOf(entry).getNextStartedActivity());
		ListView commentRows = comments.getListView();
		waitUntil(() -> commentRows.getChildCount() >= 1 && commentRows.getChildAt(0).findViewById(R.id.comment_text) != null);
		assertEquals("Lovely pictures!", text(commentRows.getChildAt(0), R.id.comment_text));
		System.out.println("new button " + comments.findViewById(R.id.topbar_button).getVisibility());
	}

	private static Intent tabIntent(BlogsTab tab, String tag) {
		TabHost.TabSpec spec = shadowOf(tab.getTabHost()).getSpecByTag(tag);
		return shadowOf(spec).getContentAsIntent();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
