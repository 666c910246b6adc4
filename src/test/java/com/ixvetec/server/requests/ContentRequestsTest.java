/*
 * Drives the content, blog, calendar and sub-comment request classes end to end against the test
 * server provided by ServerTestSupport. Each test builds a request object and its params and hands
 * both to run, or to runForError when a failure is expected. Results are checked against the
 * server's seeded sections, articles, blog entries, events and comments, so the expected titles
 * and counts depend on that seed. Tests that write data sign in first and then read back what they
 * wrote, so the order of steps inside a test carries the scenario. The newArticle helper builds
 * the publish options that the publishing tests share.
 */
package com.ixvetec.server.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvetec.ServerTestSupport;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.model.beans.CalendarEventResponse;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.model.beans.SubComment;
import com.ixvetec.server.requests.apimethods.AddSubCommentServerRequest;
import com.ixvetec.server.requests.apimethods.BlogBlogServerRequest;
import com.ixvetec.server.requests.apimethods.BlogListServerRequest;
import com.ixvetec.server.requests.apimethods.BlogPostCommentServerRequest;
import com.ixvetec.server.requests.apimethods.BlogPostNewBlog;
import com.ixvetec.server.requests.apimethods.BlogPostPostCommentServerRequest;
import com.ixvetec.server.requests.apimethods.BlogPostUpdateBlog;
import com.ixvetec.server.requests.apimethods.CalendarEventServerRequest;
import com.ixvetec.server.requests.apimethods.CmsAddContentServerRequest;
import com.ixvetec.server.requests.apimethods.CmsEditArticleGetOptionsServerRequest;
import com.ixvetec.server.requests.apimethods.CmsEditArticleServerRequest;
import com.ixvetec.server.requests.apimethods.CmsListServerRequest;
import com.ixvetec.server.requests.apimethods.CmsSectionListServerRequest;
import com.ixvetec.server.requests.apimethods.CmsViewServerRequest;
import com.ixvetec.server.requests.apimethods.EditSubCommentServerRequest;
import com.ixvetec.server.requests.apimethods.GetNodeInfoServerRequest;
import com.ixvetec.server.requests.apimethods.GetSubCommentsServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ContentRequestsTest extends ServerTestSupport {

	@Test
	public void sectionsArticleListAndArticlePageWithComments() {
		// The section list is read first because the article list request is built from the
		// returned section object, not from a bare id.
		List<CmsSection> sections = run(new CmsSectionListServerRequest(), CmsSectionListServerRequest.createRequestParams());
		assertEquals("News", sections.get(0).getTitle());

		// getResponseContent unwraps the article list from the response that run returns.
		CmsListResponse list = run(new CmsListServerRequest(sections.get(0)), CmsListServerRequest.createRequestParams())
				.getResponseContent();
		// a guest sees the published article of the section, not the draft
		assertEquals(1, list.getArticles().size());
		Article article = list.getArticles().get(0);
		assertEquals("Welcome to the forum", article.getTitle());

		// Page 2 of the article is requested, so the message is that page's text and the second
		// entry of the page list is the one marked selected.
		CmsViewResponse view = run(new CmsViewServerRequest(article.getNodeId(), 2), CmsViewServerRequest.createRequestParams())
				.getResponseContent();
		assertEquals("The rules: be kind and stay on topic.", view.getContent().getMessage());
		assertEquals(2, view.getArticlePages().size());
		assertTrue(view.getArticlePages().get(1).isSelected());
		// The comments come back in an order where the alice account's comment is first.
		assertEquals(2, view.getComments().size());
		assertEquals("alice", view.getComments().get(0).getUsername());

		// A section built locally with an id the seed lacks makes the list request fail with the
		// invalid-section code instead of returning an empty list.
		CmsSection unknown = new CmsSection();
		unknown.setId("99");
		assertEquals(ErrorCodes.INVALID_SECTION_ERROR_CODE,
				runForError(new CmsListServerRequest(unknown), CmsListServerRequest.createRequestParams()).getCode());
	}

	@Test
	public void publishThenEditArticle() {
		// Publishing needs a signed-in user, and the returned content reports canEdit for its
		// author.
		signIn("alice", "alice123");
		// Section id "2" is the section read back below as Guides, and category id "2" is read
		// back as How-to.
		ArticlePublishOptions options = newArticle("2", "My first guide", "Step one. [PAGE] Step two.");
		CmsCategory howTo = new CmsCategory();
		howTo.setCmsCategoryid("2");
		options.addCategory(howTo);
		CmsViewResponse published = run(new CmsAddContentServerRequest(options, new ArrayList<String>()),
				CmsAddContentServerRequest.createRequestParams());
		Article content = published.getContent();
		assertEquals("My first guide", content.getTitle());
		assertTrue(content.canEdit());

		// The edit form is fetched with options that hold only the content id. The server fills in
		// the section, categories and publish mode from what it stored.
		ArticlePublishOptions current = new ArticlePublishOptions();
		current.setContentId(content.getContentId());
		ArticlePublishOptions edit = run(new CmsEditArticleGetOptionsServerRequest(current),
				CmsEditArticleGetOptionsServerRequest.createRequestParams());
		assertEquals("Guides", edit.getSection().getTitle());
		assertEquals("How-to", edit.getCategories().get(0).getTitle());
		assertEquals(Article.PUBLISH_STATUS_NOW, edit.getPublishMode());
		// Only the title changes. The other fetched options are sent back as they came, so the
		// edit keeps the section and categories.
		edit.setTitle("My first guide, revised");
		run(new CmsEditArticleServerRequest(edit, new ArrayList<String>()), CmsEditArticleServerRequest.createRequestParams());

		// The section returned by the edit form is reused to list Guides. The revised article
		// comes first, and the list holds two articles: the new one plus one other already in that
		// section.
		CmsSection guides = edit.getSection();
		List<Article> articles = run(new CmsListServerRequest(guides), CmsListServerRequest.createRequestParams())
				.getResponseContent().getArticles();
		assertEquals("My first guide, revised", articles.get(0).getTitle());
		assertEquals(2, articles.size());
	}

	@Test
	public void publishingRefusesUnknownSectionAndShortText() {
		signIn("alice", "alice123");
		// Section 99 is not seeded, so publishing to it fails with the invalid-section code.
		assertEquals(ErrorCodes.INVALID_SECTION_ERROR_CODE, runForError(new CmsAddContentServerRequest(
				newArticle("99", "Lost", "Nowhere to go."), new ArrayList<String>()),
				CmsAddContentServerRequest.createRequestParams()).getCode());
		// Section 1 is valid, so this failure comes from the message length alone: "Hi" is below
		// the minimum.
		assertEquals(ErrorCodes.POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE, runForError(new CmsAddContentServerRequest(
				newArticle("1", "Short", "Hi"), new ArrayList<String>()),
				CmsAddContentServerRequest.createRequestParams()).getCode());
	}

	@Test
	public void blogListEntryNewEntryAndComment() {
		// Of the five param values, only the first, the list kind, is set; the others are null.
		BlogListResponse recent = run(new BlogListServerRequest(), BlogListServerRequest.createRequestParams(
				"recent", null, null, null, null)).getResponseContent();
		// newest first, the draft hidden
		assertEquals(2, recent.getBlogs().size());
		assertEquals("Bread at home", recent.getBlogs().get(0).getTitle());
		// a query value with '&' and a space stays one value (and the request's signature holds)
		assertEquals(2, run(new BlogListServerRequest(), BlogListServerRequest.createRequestParams(
				"recent", null, null, null, "R&D tips")).getResponseContent().getBlogs().size());
		// Filtering by the admin user, the fourth value, finds no entries, and the server reports
		// this as an error rather than as an empty list.
		assertEquals(ErrorCodes.BLOG_NO_ENTRIES_ERROR_CODE, runForError(new BlogListServerRequest(),
				BlogListServerRequest.createRequestParams(null, null, null, "admin", null)).getCode());

		signIn("alice", "alice123");
		// A new entry is started with BlogPostNewBlog, which returns a non-empty post hash. It is
		// completed by BlogPostUpdateBlog, which returns the new entry's id. The update call is
		// given no entry id, so it relies on the new-blog call made just before it.
		assertFalse(run(new BlogPostNewBlog(), BlogPostNewBlog.createServerRequestParams("2")).getPostHash().isEmpty());
		String blogId = run(new BlogPostUpdateBlog(),
				BlogPostUpdateBlog.createServerRequestParams("Back home", "The trip is over now.")).getBlogId();

		// The comment request runs before the comment is posted, and its result is not checked.
		run(new BlogPostCommentServerRequest(), BlogPostCommentServerRequest.createServerRequestParams(blogId));
		assertTrue(run(new BlogPostPostCommentServerRequest(),
				BlogPostPostCommentServerRequest.createServerRequestParams("Welcome back!", blogId)));
		// A two-character comment is refused for length and is not stored, as the single comment
		// read back below shows.
		assertEquals(ErrorCodes.POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE, runForError(new BlogPostPostCommentServerRequest(),
				BlogPostPostCommentServerRequest.createServerRequestParams("ok", blogId)).getCode());

		BlogBlogResponse entry = run(new BlogBlogServerRequest(), BlogBlogServerRequest.createRequestParams(blogId))
				.getResponseContent();
		assertEquals("Back home", entry.getBlog().getTitle());
		// The blog header belongs to the entry's owner, and the user id "2" is the signed-in
		// author's id.
		assertEquals("alice's blog", entry.getBlogHeader().getTitle());
		assertEquals("2", entry.getBlogHeader().getUserid());
		assertEquals(1, entry.getComments().size());
		assertEquals("Welcome back!", entry.getComments().get(0).getMessage_plain());
	}

	@Test
	public void eventsOfAPeriodOrOpenEnded() {
		// 2026-01-01 .. 2026-12-31 holds two of the three seeded events
		CalendarEventResponse year = run(new CalendarEventServerRequest(),
				CalendarEventServerRequest.createCalendarEventRequestParam(1767225600L, 1798761599L, 10, 1)).getResponseContent();
		assertEquals(2, year.getCalendarEvents().size());
		assertEquals("New year meetup", year.getCalendarEvents().get(0).getTitle());
		// The event carries the node id "1".
		assertEquals("1", year.getCalendarEvents().get(0).getNodeId());

		CalendarEventResponse open = run(new CalendarEventServerRequest(),
				CalendarEventServerRequest.createCalendarEventRequestParam(1767225600L, 10, 1)).getResponseContent();
		assertEquals(3, open.getCalendarEvents().size());
	}

	@Test
	public void addEditAndListSubComment() {
		signIn("alice", "alice123");
		// The add returns the new comment's id, which the edit and the listing below use.
		int id = run(new AddSubCommentServerRequest(), AddSubCommentServerRequest.createRequestParams("1", "Me too, good point."));
		assertTrue(run(new EditSubCommentServerRequest(),
				EditSubCommentServerRequest.createRequestParams(String.valueOf(id), "Me too, very good point.")));
		// After the add, the node info for node 1 reports 2, matching the two comments listed
		// below.
		assertEquals(2, (int) run(new GetNodeInfoServerRequest(), GetNodeInfoServerRequest.createParamRequest("1")));

		// The seeded comment comes first and the signed-in user cannot edit it. The new one comes
		// second and can be edited.
		List<SubComment> comments = run(new GetSubCommentsServerRequest(),
				GetSubCommentsServerRequest.createRequestParam("1", "1", "1"));
		assertEquals(2, comments.size());
		assertFalse(comments.get(0).canEdit());
		SubComment added = comments.get(1);
		assertEquals(String.valueOf(id), added.getNodeId());
		assertEquals("Me too, very good point.", added.getDescription());
		assertEquals("alice", added.getAuthorName());
		assertTrue(added.canEdit());

		// "no" is below the minimum length, so the add is refused.
		assertEquals(ErrorCodes.POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE, runForError(new AddSubCommentServerRequest(),
				AddSubCommentServerRequest.createRequestParams("1", "no")).getCode());
		// the seeded comment is bob's
		assertEquals(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE, runForError(new EditSubCommentServerRequest(),
				EditSubCommentServerRequest.createRequestParams(comments.get(0).getNodeId(), "Not my comment at all.")).getCode());
	}

	/**
	 * Builds publish options for a section given only by its id, with comments enabled. Callers
	 * that need categories add them to the returned options.
	 */
	private static ArticlePublishOptions newArticle(String sectionId, String title, String message) {
		ArticlePublishOptions options = new ArticlePublishOptions();
		CmsSection section = new CmsSection();
		section.setId(sectionId);
		options.setSection(section);
		options.setTitle(title);
		options.setMessage(message);
		options.setComment(true);
		return options;
	}
}
