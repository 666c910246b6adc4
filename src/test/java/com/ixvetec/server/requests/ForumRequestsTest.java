/*
 * Exercises the forum request classes end to end against the test server: forum listing and
 * display, thread pages, unread jumps, posting with attachments, editing, moderation, reports,
 * subscriptions, search, activity and polls. Requests are built either directly with their static
 * param factories or through a ServerRequestBuilder. Builder requests carry their own params and
 * run through the one-argument run overload. signInAs changes users and logs out first when
 * someone is signed in, so a test can act as several users in turn and check what each one sees.
 * Expected titles, ids and counts come from the server's seeded forums, threads and posts.
 */
package com.ixvetec.server.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvetec.ServerTestSupport;
import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.forumserver.AccountArea;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.model.beans.BasicContentItem;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.NotificationBit;
import com.ixvetec.model.beans.ForumDisplayResponse;
import com.ixvetec.model.beans.Poll;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.server.requests.apimethods.ActivityServerRequest;
import com.ixvetec.server.requests.apimethods.DoAddSubscriptionServerRequest;
import com.ixvetec.server.requests.apimethods.ForumDisplayServerRequest;
import com.ixvetec.server.requests.apimethods.ForumListServerRequest;
import com.ixvetec.server.requests.apimethods.GetNotificationsServerRequest;
import com.ixvetec.server.requests.apimethods.InlinemodCloseServerRequest;
import com.ixvetec.server.requests.apimethods.InlinemodDoDeletePostServerRequest;
import com.ixvetec.server.requests.apimethods.NewThreadServerRequest;
import com.ixvetec.server.requests.apimethods.RemoveSubscriptionServerRequest;
import com.ixvetec.server.requests.apimethods.ReportActionServerRequest;
import com.ixvetec.server.requests.apimethods.ReportSendEmailServerRequest;
import com.ixvetec.server.requests.apimethods.ServerRequestBuilder;
import com.ixvetec.server.requests.apimethods.ShowThreadServerRequest;
import com.ixvetec.server.requests.apimethods.ViewSubscriptionServerRequest;
import com.ixvetec.server.requests.apimethods.VotePollServerRequest;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ForumRequestsTest extends ServerTestSupport {

	/**
	 * One builder serves every test in the class. Its build methods return complete requests with
	 * their params already attached.
	 */
	private final ServerRequestBuilder builder = new ServerRequestBuilder();

	/** Runs a request the builder made, with the params the builder gave it. */
	private <T> T run(ServerRequest<T> request) {
		return run(request, request.getServerRequestParams());
	}

	/** Signs the user in, signing the current one out first. */
	private void signInAs(String userName, String password) {
		// Logout is attempted only when someone is signed in. Its result must be null, so any
		// non-null result from authenticate fails the test before the next sign-in.
		if (authenticator.isUserLogged()) {
			assertNull(authenticate(listener -> authenticator.logout(listener)));
		}
		signIn(userName, password);
	}

	/**
	 * Runs a request that is expected to fail and keeps only its error code, for comparison with
	 * an ErrorCodes constant.
	 */
	private <T> String error(ServerRequest<T> request) {
		return runForError(request, request.getServerRequestParams()).getCode();
	}

	/**
	 * pass is the forum password. With null none is sent, which forum 4 refuses.
	 */
	private ForumDisplayResponse forum(String forumId, String pass) {
		return run(new ForumDisplayServerRequest(), ForumDisplayServerRequest.createForumDisplayRequestParams(forumId, pass))
				.getResponseContent();
	}

	private PaginableServerResponse<ShowThreadResponse> thread(String threadId, int page) {
		// The thread params take no page choice, so the page number is put in as a post parameter,
		// replacing any pagenumber already there.
		ServerRequestParams params = ShowThreadServerRequest.createServerRequestParams(threadId, null);
		params.replaceInsidePostParameters(new BasicNameValuePair("pagenumber", String.valueOf(page)));
		return run(new ShowThreadServerRequest(), params);
	}

	private List<Post> posts(String threadId) {
		// Only page 1 is read, so callers see at most the first page of posts. The paging test
		// shows that page holds ten posts.
		return thread(threadId, 1).getResponseContent().getPostbits();
	}

	private String file(String name, String text) throws Exception {
		// Each file gets a fresh temporary directory so it keeps exactly the given name, which the
		// tests read back as the attachment filename.
		File f = new File(Files.createTempDirectory("attach").toFile(), name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f.getPath();
	}

	@Test
	public void forumListForumWithSubforumsAndPrefixesThenThreadPages() {
		// The forum list request needs no params, so null is passed. Subforums come nested under
		// their parent forum.
		List<Forum> top = run(new ForumListServerRequest(), null);
		assertEquals("General", top.get(0).getTitle());
		assertEquals("Help desk", top.get(0).getSubforums().get(1).getTitle());

		ForumDisplayResponse general = forum("1", null);
		assertEquals("General", general.getForum().getTitle());
		assertEquals(2, general.getSubforums().size());
		assertEquals("Question", general.getPrefixOptionGroups().get(0).getOptions().get(0).getTitle());
		Thread sticky = general.getThreads().get(0);
		assertTrue(sticky.isSticky());
		assertEquals("Welcome to the forum", sticky.getThreadtitle());
		// The 11 replies plus the opening post make the 12 posts that split into pages of 10 and 2
		// below.
		assertEquals(11, sticky.getReplycount());
		assertFalse(general.isCanModerate());

		PaginableServerResponse<ShowThreadResponse> first = thread(sticky.getThreadid(), 1);
		assertEquals(2, first.getPageNav().getTotalpages());
		assertEquals(12, first.getPageNav().getTotal());
		List<Post> page1 = first.getResponseContent().getPostbits();
		assertEquals(10, page1.size());
		assertTrue(page1.get(0).isOP());
		List<Post> page2 = thread(sticky.getThreadid(), 2).getResponseContent().getPostbits();
		// Page 2 holds the remaining two posts, so index 1 is the thread's last post.
		assertEquals("Last post of the welcome thread.", page2.get(1).getMessage_plain());
		assertFalse(page2.get(0).isOP());
		// Each post reports the page it sits on.
		assertEquals(2, page2.get(0).getPage());
	}

	@Test
	public void jumpToFirstUnreadPostOpensItsPage() {
		signInAs("alice", "alice123");
		// The welcome thread starts out new for this user.
		assertTrue(forum("1", null).getThreads().get(0).isNew());
		// Page 1 is read first, so its ten posts count as read. The jump request, a
		// ShowThreadServerRequest built with true, then lands on page 2 at post 11. After the jump
		// the thread is no longer new.
		thread("1", 1);
		PaginableServerResponse<ShowThreadResponse> unread = run(new ShowThreadServerRequest(true),
				ShowThreadServerRequest.createServerRequestParams("1", null));
		assertEquals(2, unread.getPageNav().getPagenumber());
		assertEquals("11", unread.getResponseContent().getFirstUnreadPostId());
		assertFalse(forum("1", null).getThreads().get(0).isNew());
	}

	@Test
	public void passwordPermissionAndInvalidIdErrors() {
		// Thread 999 does not exist. Starting a thread while signed out fails with the logged-out
		// permission code.
		assertEquals(ErrorCodes.INVALIDID_ERROR_CODE, runForError(new ShowThreadServerRequest(),
				ShowThreadServerRequest.createServerRequestParams("999", null)).getCode());
		assertEquals(ErrorCodes.NOPERMISSION_LOGGEDOUT_ERROR_CODE, runForError(new NewThreadServerRequest(),
				NewThreadServerRequest.createServerRequestParams("1", null)).getCode());

		signInAs("alice", "alice123");
		// Forum 4 reports a missing password both when none is sent and when a wrong one is sent.
		// Only "staff" opens it.
		assertEquals(ErrorCodes.FORUMPASSWORDMISSING, runForError(new ForumDisplayServerRequest(),
				ForumDisplayServerRequest.createForumDisplayRequestParams("4", null)).getCode());
		assertEquals(ErrorCodes.FORUMPASSWORDMISSING, runForError(new ForumDisplayServerRequest(),
				ForumDisplayServerRequest.createForumDisplayRequestParams("4", "wrong")).getCode());
		assertEquals("Staff meeting notes", forum("4", "staff").getThreads().get(0).getThreadtitle());
		// A non-moderator cannot close thread 5. The same call succeeds for admin in the
		// moderation test.
		assertEquals(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_OPENCLOSE_THREADS_ERROR_CODE, runForError(
				new InlinemodCloseServerRequest(), InlinemodCloseServerRequest.createServerRequestParams(Arrays.asList("5"))).getCode());
	}

	@Test
	public void newThreadAndReplyWithAttachmentsAreReadBackAndNotifyTheStarter() throws Exception {
		signInAs("alice", "alice123");
		// The thread goes to forum 3 with the title "Photos", the prefix "question" and one
		// attachment. The forum display then lists it first with the prefix's display text
		// "Question".
		assertTrue(run(builder.buildNewThreadCompleteServerRequest(null, "3", null, "How do I add a photo?", "Photos",
				"question", "", Collections.singletonList(file("photo.png", "not really a png")))));
		Thread created = forum("3", null).getThreads().get(0);
		assertEquals("Photos", created.getThreadtitle());
		assertEquals("Question", created.getPrefixRich());
		Post opening = posts(created.getThreadid()).get(0);
		// The .png name puts the file among the image attachments, even though its bytes are plain
		// text.
		assertEquals("photo.png", opening.getImageattachments().get(0).getFilename());

		signInAs("bob", "bob123");
		// bob's reply carries two text files. Both count as attachments, and the non-image ones
		// are listed as other attachments.
		assertTrue(run(builder.buildNewReplyCompleteServerRequest(null, created.getThreadid(), null, "Use the attach button.",
				"", true, Arrays.asList(file("steps.txt", "1. attach"), file("more.txt", "2. send")))));
		Post reply = posts(created.getThreadid()).get(1);
		assertEquals("Use the attach button.", reply.getMessage_plain());
		Attachment steps = reply.getOtherattachments().get(0);
		assertEquals("steps.txt", steps.getFilename());
		// The size is the byte count of "1. attach": 9 bytes in UTF-8.
		assertEquals("9", steps.getFilesize());
		assertEquals(2, reply.getAttachments().size());
		// User 2, the thread starter, gets one notification for bob's reply, and it names the
		// thread.
		assertEquals(1, server.notifications(2).size());
		assertEquals(created.getThreadid(), server.notifications(2).get(0).optString("threadid"));
		// bob is signed in at this point, so this is his subscription list, and it holds the
		// thread he replied to.
		assertEquals(created.getThreadid(),
				run(new ViewSubscriptionServerRequest(), ViewSubscriptionServerRequest.createRequestParams("forum"))
						.getThreadbits().get(0).getId());
	}

	@Test
	public void editPostByItsAuthorOnly() {
		signInAs("bob", "bob123");
		// bob's edit is refused with the logged-in permission code. The edit that alice makes next
		// succeeds and shows up as the second post of thread 1.
		assertEquals(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE, error(builder.buildEditPostCompleteServerRequest(
				"3", "2", "", "", "Changed by bob", null, null, null)));

		signInAs("alice", "alice123");
		assertTrue(run(builder.buildEditPostCompleteServerRequest("2", "2", "Intro", "", "I am Alice and I like long walks.",
				null, null, null)));
		Post edited = posts("1").get(1);
		// The edited text is read back as BB code, and the new title as the post title.
		assertEquals("I am Alice and I like long walks.", edited.getMessage_bbcode());
		assertEquals("Intro", edited.getTitle());
	}

	@Test
	public void moderationClosesThreadsAndHidesDeletedPosts() {
		signInAs("admin", "admin123");
		// admin can moderate forum 5, close thread 5 and delete post 14. The deleted post still
		// shows to admin, flagged as deleted.
		assertTrue(forum("5", null).isCanModerate());
		assertTrue(run(new InlinemodCloseServerRequest(), InlinemodCloseServerRequest.createServerRequestParams(Arrays.asList("5"))));
		assertTrue(run(new InlinemodDoDeletePostServerRequest(),
				InlinemodDoDeletePostServerRequest.createServerRequestParams(Arrays.asList("14"))));
		assertTrue(posts("2").get(1).isDeleted());

		signInAs("alice", "alice123");
		// For alice the thread shows as closed and the deleted post is gone from thread 2. A reply
		// to the closed thread is refused.
		assertTrue(forum("5", null).getThreads().get(0).isClosed());
		assertEquals(1, posts("2").size());
		assertEquals(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE, error(builder.buildNewReplyCompleteServerRequest(null,
				"5", null, "Too late?", "", false, null)));
	}

	private List<NotificationBit> flags() {
		// Reads the signed-in user's notifications of the "Flag" kind.
		return run(new GetNotificationsServerRequest(), GetNotificationsServerRequest.createGetNotificationsServerRequestParams(
				"Flag", 20, 1)).getResponseContent().getNotificationBits();
	}

	@Test
	public void reportFlagsThePostForModeratorsWhoCloseAndDeleteIt() {
		signInAs("bob", "bob123");
		// bob reports post 13 with the reason Spam, and admin then sees it as an open flag.
		assertTrue(run(new ReportSendEmailServerRequest(), ReportSendEmailServerRequest.createServerRequestParams("13", "Spam")));

		signInAs("admin", "admin123");
		NotificationBit flag = flags().get(0);
		assertEquals("Spam", flag.getReason());
		assertFalse(flag.isClosed());
		// The flag's report node id is the id that both report actions take.
		List<Integer> ids = Collections.singletonList(Integer.valueOf(flag.getReportNodeId()));
		assertTrue(run(new ReportActionServerRequest(ReportActionServerRequest.REPORT_CLOSE),
				ReportActionServerRequest.createServerRequestParams(ids)));
		assertTrue(flags().get(0).isClosed());
		// Closing keeps the flag listed, now marked closed. Deleting removes it from the list.
		assertTrue(run(new ReportActionServerRequest(ReportActionServerRequest.REPORT_DELETE),
				ReportActionServerRequest.createServerRequestParams(ids)));
		assertTrue(flags().isEmpty());
	}

	@Test
	public void subscribeListAndUnsubscribe() {
		signInAs("alice", "alice123");
		// Thread 2 then heads alice's forum subscriptions as a thread item and reports itself as
		// subscribed. Removing the subscription with the same arguments empties the list.
		assertTrue(run(new DoAddSubscriptionServerRequest(), DoAddSubscriptionServerRequest.createServerRequestParams("1", "2", null)));
		List<BasicContentItem> items = run(new ViewSubscriptionServerRequest(),
				ViewSubscriptionServerRequest.createRequestParams("forum")).getThreadbits();
		assertEquals("Spring workshop", items.get(0).getTitle());
		assertEquals(BasicContentItem.TYPE_THREAD, items.get(0).getType());
		assertTrue(thread("2", 1).getResponseContent().getThread().isSubscribed());

		assertTrue(run(new RemoveSubscriptionServerRequest(), RemoveSubscriptionServerRequest.createServerRequestParams("1", "2", null)));
		assertTrue(run(new ViewSubscriptionServerRequest(), ViewSubscriptionServerRequest.createRequestParams("forum"))
				.getThreadbits().isEmpty());
	}

	@Test
	public void searchThreadsAndPostsOfStoredContent() {
		// The same search request object is run twice, before and after the tokens expire.
		ServerRequest<PaginableServerResponse<List<Thread>>> search = builder.buildSearchThreadCompleteServerRequest(null, "workshop", null);
		List<Thread> threads = run(search).getResponseContent();
		assertEquals(1, threads.size());
		assertEquals("2", threads.get(0).getThreadid());
		// a token refused on the results step is renewed and the page shown
		server.area(AccountArea.class).expireTokens();
		assertEquals(1, run(search).getResponseContent().size());

		// The post search reports its total through the page navigation. The first result is the
		// seeded post that mentions the rules.
		PaginableServerResponse<List<Post>> posts = run(builder.buildSearchPostCompleteServerRequest("1", "rules", null));
		assertEquals(2, posts.getPageNav().getTotal());
		assertEquals("Remember to read the rules.", posts.getResponseContent().get(0).getMessage_plain());
		// A search with no matches returns an empty list rather than an error.
		assertTrue(run(builder.buildSearchThreadCompleteServerRequest(null, "no such words", null)).getResponseContent().isEmpty());
	}

	@Test
	public void activityStreamOfThreadsAndOtherContent() {
		// The "recent" activity over all content starts with the newest item and mixes types,
		// including articles. The "popular" activity limited to the forum holds only threads.
		List<BasicContentItem> all = run(new ActivityServerRequest(),
				ActivityServerRequest.createServerRequestParams("recent", "all")).getItems();
		assertEquals("Favourite walks", all.get(0).getTitle());
		assertTrue(all.stream().anyMatch(item -> item.getType() == BasicContentItem.TYPE_ARTICLE));
		List<BasicContentItem> popular = run(new ActivityServerRequest(),
				ActivityServerRequest.createServerRequestParams("popular", "forum")).getItems();
		assertEquals("Welcome to the forum", popular.get(0).getTitle());
		assertTrue(popular.stream().allMatch(item -> item.getType() == BasicContentItem.TYPE_THREAD));
	}

	@Test
	public void pollVoteAndImageAttachmentOfAThread() {
		// Thread 3's first post has only an image attachment, so its other attachments are null
		// rather than an empty list. The image URL is built on the test server's URL.
		Post withPicture = posts("3").get(0);
		Attachment picture = withPicture.getAllImageAttachments().get(0);
		assertEquals("attachment.png", picture.getFilename());
		assertTrue(picture.getUrl().startsWith(server.getUrl()));
		assertNull(withPicture.getOtherattachments());

		signInAs("bob", "bob123");
		Poll poll = thread("2", 1).getResponseContent().getPoll();
		assertEquals("Will you come?", poll.getQuestion());
		assertFalse(poll.hasVoted());
		assertEquals("Maybe", poll.getPollOptions().get(2).getTitle());
		// The vote is for the first option. With that single vote, the option shows 100 percent,
		// and hasVoted is true when the poll is read again.
		assertTrue(run(new VotePollServerRequest(), VotePollServerRequest.createServerRequestParams(poll.getId(),
				Collections.singletonList(poll.getPollOptions().get(0).getNumber()), false)));
		poll = thread("2", 1).getResponseContent().getPoll();
		assertTrue(poll.hasVoted());
		assertEquals(1, poll.getNumberVotes());
		assertEquals("100", poll.getPollOptions().get(0).getPercent());
	}
}
