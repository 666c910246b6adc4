/*
 * Job tests for the CMS screens, run against the test server as the seeded user alice. The
 * RealTabs shadows give real tab hosting, so CmsTab's embedded list activities can be reached by
 * tag. The first test walks the recent, popular, categories and sections lists, opens and pages an
 * article, comments on it, publishes and edits a new article, and then searches for it. Because
 * loading is asynchronous, each step waits on row counts or texts, and lists are reloaded by
 * pausing and resuming their controller. The second test reopens the publish options from one form
 * to check that the chosen publish status survives each reopening.
 */
package com.ixvetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.database.DataSetObserver;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.activity.BaseListActivity;
import com.ixvetec.activity.CmsActivity;
import com.ixvetec.activity.CmsCommentsList;
import com.ixvetec.activity.CmsEntriesList;
import com.ixvetec.activity.CmsPublishFormActivity;
import com.ixvetec.activity.CmsPublishOptionsActivity;
import com.ixvetec.activity.CmsTab;
import com.ixvetec.activity.CommentPublishFormActivity;
import com.ixvetec.model.beans.Article;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 13: CmsTab's lists (popular by views) -> an article's pages -> its comments and a new one -> publish (refused without a section), edit -> search. */
@Config(shadows = {RealTabs.TabActivityShadow.class, RealTabs.TabHostShadow.class, RealTabs.TabSpecShadow.class,
		RealTabs.EmbeddedActivities.class})
public class ArticlesJobTest extends JobsTestSupport {

	@Test
	public void browseCommentPublishEditSearch() {
		signInThroughLogin("alice", "alice123");
		ActivityController<CmsTab> tabController = Robolectric.buildActivity(CmsTab.class).setup();
		CmsTab tab = tabController.get();
		// Each embedded list is looked up by its tab tag; the other tabs' lists are looked up only
		// after their tab has been selected.
		CmsEntriesList front = (CmsEntriesList) tab.getLocalActivityManager().getActivity("recent");
		ListView frontRows = front.getListView();
		// Counting child views rather than adapter items waits until the two seeded articles are
		// actually drawn.
		waitUntil(() -> frontRows.getChildCount() == 2);
		assertEquals("How to post a thread", text(frontRows.getChildAt(0), R.id.title_text));
		click(frontRows.getChildAt(0)); // viewed once, it heads the popular tab
		CmsActivity viewed = open(shadowOf(front).getNextStartedActivity());
		// The title is awaited before switching tabs, so the view has been counted before the
		// popular list loads.
		waitUntil(() -> text(viewed.getWindow().getDecorView(), R.id.cms_title_text).length() > 0);
		tab.getTabHost().setCurrentTabByTag("popular");
		ListView popularRows = ((BaseListActivity) tab.getLocalActivityManager().getActivity("popular")).getListView();
		waitUntil(() -> popularRows.getChildCount() == 2);
		assertEquals("How to post a thread", text(popularRows.getChildAt(0), R.id.title_text));

		tab.getTabHost().setCurrentTabByTag("categories");
		Activity categories = tab.getLocalActivityManager().getActivity("categories");
		ListView categoryRows = ((BaseListActivity) categories).getListView();
		waitUntil(() -> categoryRows.getChildCount() == 2);
		// The asserts trace the seed: category 0 holds "Welcome to the forum" and category 1 holds
		// "How to post a thread".
		pickAfterLeavingOne(categories, 0, 1, "Welcome to the forum");
		// Both conditions are needed: one child alone could be drawn before the row layout is an
		// article row with a title.
		waitUntil(() -> categoryRows.getChildCount() == 1 && categoryRows.getChildAt(0).findViewById(R.id.title_text) != null);
		assertEquals("How to post a thread", text(categoryRows.getChildAt(0), R.id.title_text));

		tab.getTabHost().setCurrentTabByTag("sections");
		Activity sections = tab.getLocalActivityManager().getActivity("sections");
		ListView sectionRows = ((BaseListActivity) sections).getListView();
		waitUntil(() -> sectionRows.getChildCount() == 2);
		// Reversed here: section 1 is left and section 0 picked, and section 0's single article is
		// the welcome article opened next.
		pickAfterLeavingOne(sections, 1, 0, "How to post a thread");
		waitUntil(() -> sectionRows.getChildCount() == 1 && sectionRows.getChildAt(0).findViewById(R.id.title_text) != null);
		click(sectionRows.getChildAt(0));

		CmsActivity article = open(shadowOf(sections).getNextStartedActivity());
		waitUntil(() -> text(article.getWindow().getDecorView(), R.id.cms_title_text).length() > 0);
		assertEquals("Welcome to the forum", text(article.getWindow().getDecorView(), R.id.cms_title_text));
		assertEquals("Welcome everybody. Please read the rules first.", text(article.findViewById(R.id.content_panel), R.id.content_message));
		click(article.findViewById(R.id.page_button));
		AlertDialog pages = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is the article's second page, whose text contains "be kind".
		shadowOf(pages).clickOnItem(1);
		waitUntil(() -> text(article.findViewById(R.id.content_panel), R.id.content_message).contains("be kind"));

		click(article.findViewById(R.id.comments_button));
		// Built from the started intent with its own controller, so that commentsController can
		// pause and resume the list after the comment is posted.
		ActivityController<CmsCommentsList> commentsController = Robolectric.buildActivity(CmsCommentsList.class, shadowOf(article).getNextStartedActivity());
		CmsCommentsList comments = commentsController.setup().get();
		ListView commentRows = comments.getListView();
		// Also waits for the top bar button, from which the new comment is started.
		waitUntil(() -> commentRows.getChildCount() == 2 && comments.findViewById(R.id.topbar_button).isShown());
		assertEquals("Glad to be here!", text(commentRows.getChildAt(0), R.id.comment_text));
		click(comments.findViewById(R.id.topbar_button));
		CommentPublishFormActivity comment = open(shadowOf(comments).getNextStartedActivity());
		type(comment, R.id.publish_body, "Read them, thanks.");
		click(comment.findViewById(R.id.publish_submit));
		waitUntil(comment::isFinishing);
		// Pause and resume make the list load again, now with the new comment last, in row 2.
		commentsController.pause().resume();
		waitUntil(() -> commentRows.getChildCount() == 3);
		assertEquals("Read them, thanks.", text(commentRows.getChildAt(2), R.id.comment_text));

		// Publish from the front page: refused without a section, then with section, category and options.
		tab.getTabHost().setCurrentTabByTag("recent");
		click(topBarButton(tab));
		CmsPublishFormActivity form = open(shadowOf(front).getNextStartedActivity());
		type(form, R.id.publish_title, "Trail guide");
		type(form, R.id.publish_body, "Take the left path at the lake.");
		click(form.findViewById(R.id.publish_submit));
		// With no section chosen, the form shows this alert and does not finish, so the same form
		// is used below.
		assertEquals(form.getString(R.string.client_invalid_section_validation), latestAlertMessage());
		click(form.findViewById(R.id.publish_change));
		Intent toOptions = shadowOf(form).getNextStartedActivity();
		CmsPublishOptionsActivity options = open(toOptions);
		ListView optionCategories = (ListView) options.findViewById(R.id.cms_post_options_category_listview);
		Spinner optionSections = (Spinner) options.findViewById(R.id.cms_post_options_section_spinner);
		waitUntil(() -> optionCategories.getChildCount() == 2 && optionSections.getCount() == 2);
		optionSections.setSelection(1);
		shadowOf(optionCategories).performItemClick(1);
		options.onBackPressed();
		// Robolectric does not deliver a finished activity's result to its caller, so it is handed
		// to the form with receiveResult.
		shadowOf(form).receiveResult(toOptions, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
		assertEquals("Guides", text(form.getWindow().getDecorView(), R.id.publish_content_type_text));
		click(form.findViewById(R.id.publish_submit));
		waitUntil(form::isFinishing);
		tabController.pause().resume();
		waitUntil(() -> frontRows.getChildCount() == 3);
		assertEquals("Trail guide", text(frontRows.getChildAt(0), R.id.title_text));
		// The search key opens the search activity, whose query is asked for in the latest dialog.
		for (Activity list : new Activity[] {categories, sections}) { // back to the lists, then "How-to" / "Guides"
			// The tab is picked by comparing list with the activity held under "categories"; the
			// back key then returns the list from its articles to its rows before row 1 is picked.
			tab.getTabHost().setCurrentTabByTag(tab.getLocalActivityManager().getActivity("categories") == list ? "categories" : "sections");
			ListView rows = ((BaseListActivity) list).getListView();
			list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			shadowOf(rows).performItemClick(1);
			waitUntil(() -> rows.getChildCount() == 2 && rows.getChildAt(0).findViewById(R.id.title_text) != null);
			assertEquals("Trail guide", text(rows.getChildAt(0), R.id.title_text));
		}

		// Edit it from its page; the front page and the popular tab show the new title.
		click(frontRows.getChildAt(0));
		// A controller again, so ownController can reload the article after the edit.
		ActivityController<CmsActivity> ownController = Robolectric.buildActivity(CmsActivity.class, shadowOf(front).getNextStartedActivity());
		CmsActivity own = ownController.setup().get();
		// The test waits until the edit button is visible rather than clicking it at once.
		waitUntil(() -> own.findViewById(R.id.edit_button).getVisibility() == View.VISIBLE);
		click(own.findViewById(R.id.edit_button));
		CmsPublishFormActivity edit = open(shadowOf(own).getNextStartedActivity());
		assertEquals("Trail guide", text(edit.getWindow().getDecorView(), R.id.publish_title));
		type(edit, R.id.publish_title, "Trail guide, right path");
		type(edit, R.id.publish_body, "Take the right path at the lake.");
		click(edit.findViewById(R.id.publish_submit));
		waitUntil(edit::isFinishing);
		ownController.pause().resume();
		waitUntil(() -> text(own.findViewById(R.id.content_panel), R.id.content_message).contains("right path"));
		tab.getTabHost().setCurrentTabByTag("recent");
		tabController.pause().resume();
		// Row 0 is polled until it matches, since the resumed list shows the old title until its
		// reload arrives.
		waitUntil(() -> "Trail guide, right path".equals(text(frontRows.getChildAt(0), R.id.title_text)));
		tab.getTabHost().setCurrentTabByTag("popular"); // the other list shows it too
		tabController.pause().resume();
		// All rows are checked here, not only row 0.
		waitUntil(() -> IntStream.range(0, popularRows.getChildCount())
				.anyMatch(i -> "Trail guide, right path".equals(text(popularRows.getChildAt(i), R.id.title_text))));

		// Search articles (the search key on the list).
		front.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		Activity search = open(shadowOf(front).getNextStartedActivity());
		Dialog ask = ShadowDialog.getLatestDialog();
		((TextView) ask.findViewById(R.id.et_content)).setText("right path");
		click(ask.findViewById(R.id.btn_accept));
		ListView found = ((BaseListActivity) search).getListView();
		// One result: the edited article, whose new title and body both contain the query.
		waitUntil(() -> found.getChildCount() == 1);
		assertEquals("Trail guide, right path", text(found.getChildAt(0), R.id.title_text));
	}

	@Test
	public void publishOptionsOpenedAgainKeepHiddenAndDatedModes() {
		signInThroughLogin("alice", "alice123");
		CmsPublishFormActivity form = open(new Intent(RuntimeEnvironment.getApplication(), CmsPublishFormActivity.class)
				.setAction(CmsPublishFormActivity.NEW_ARTICLE_ACTION));
		CmsPublishOptionsActivity hidden = openOptions(form, null);
		status(hidden).setSelection(2); // do not publish
		CmsPublishOptionsActivity again = openOptions(form, hidden);
		// The reopened spinner must start on the status the form got back, not on its default.
		assertEquals(2, status(again).getSelectedItemPosition());
		status(again).setSelection(1); // on a date: the date picker, then the time picker
		// Idling lets the selection listener run, so the date picker is showing before it is
		// accepted.
		shadowOf(Looper.getMainLooper()).idle();
		// The first accept closes the date picker and the second closes the time picker that
		// follows; the next reopening must keep status 1.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_accept));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_accept));
		CmsPublishOptionsActivity dated = openOptions(form, again);
		assertEquals(1, status(dated).getSelectedItemPosition());
		Dialog latest = ShadowDialog.getLatestDialog(); // no date picker comes up unasked
		// Passes when the latest dialog is hidden or is not the date picker, which is the one with
		// an R.id.dp view.
		assertFalse(latest.isShowing() && latest.findViewById(R.id.dp) != null);
	}

	/** Closes the previous options screen, if any, handing its result to the form, and opens them again. */
	private static CmsPublishOptionsActivity openOptions(CmsPublishFormActivity form, CmsPublishOptionsActivity previous) {
		// Idled first, so pending main-thread work from the previous step ends before the form is
		// used.
		shadowOf(Looper.getMainLooper()).idle();
		if (previous != null) {
			previous.onBackPressed();
			// The previous screen's own intent serves as the request that its result answers.
			shadowOf(form).receiveResult(previous.getIntent(), shadowOf(previous).getResultCode(), shadowOf(previous).getResultIntent());
		}
		click(form.findViewById(R.id.publish_change));
		CmsPublishOptionsActivity options = open(shadowOf(form).getNextStartedActivity());
		ListView categories = (ListView) options.findViewById(R.id.cms_post_options_category_listview);
		// Two category rows show that the options screen has loaded its lists.
		waitUntil(() -> categories.getChildCount() == 2);
		return options;
	}

	private static Spinner status(CmsPublishOptionsActivity options) {
		return (Spinner) options.findViewById(R.id.cms_post_options_publish_status_spinner);
	}

	/** Picks row left, goes back before its articles arrive and picks row picked: left's never show. */
	private static void pickAfterLeavingOne(Activity list, int left, int picked, String leftTitle) {
		ListView rows = ((BaseListActivity) list).getListView();
		shadowOf(rows).performItemClick(left);
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The observer is registered after both clicks and before any idling, so it records each
		// list the adapter publishes in answer to them.
		shadowOf(rows).performItemClick(picked);
		List<String> shown = new ArrayList<String>();
		rows.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				for (int i = 0; i < rows.getAdapter().getCount(); i++) {
					Object row = rows.getAdapter().getItem(i);
					// A row that is not an Article is recorded as an empty string, so it still
					// counts as shown.
					shown.add(row instanceof Article ? ((Article) row).getTitle() : "");
				}
			}
		});
		// Waits until at least one row has been recorded; the left row's title must be among none
		// of them.
		waitUntil(() -> !shown.isEmpty());
		assertFalse(shown.contains(leftTitle));
	}

	// Casts without checks, so it fails if id is absent under parent or is not a TextView; this is
	// why the waits above check for R.id.title_text first.
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
