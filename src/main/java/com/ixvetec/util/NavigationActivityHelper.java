/*
 * Builds the intents that open each screen, filling in the action and extras the target activity
 * reads, and launches them. Methods that take a Context go through start, which adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an activity. Methods that take an Activity launch
 * directly, some for a result or followed by finish. Several overloads funnel into shared builders
 * (createForumsPostListIntent, createCommentsListIntent, startPMForm), so the extras for each of
 * those screens are set in one place.
 */
package com.ixvetec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixvetec.R;
import com.ixvetec.activity.BlogActivity;
import com.ixvetec.activity.BlogCommentsList;
import com.ixvetec.activity.CmsActivity;
import com.ixvetec.activity.CmsCommentsList;
import com.ixvetec.activity.CmsPublishFormActivity;
import com.ixvetec.activity.CommentActivity;
import com.ixvetec.activity.CommentList;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.activity.FriendListActivity;
import com.ixvetec.activity.HomeActivity;
import com.ixvetec.activity.NotificationsSubList;
import com.ixvetec.activity.PrivateMessagePublishFormActivity;
import com.ixvetec.activity.PrivateMessagesTab;
import com.ixvetec.activity.ProfileTab;
import com.ixvetec.activity.SearchCmsList;
import com.ixvetec.activity.SubCommenPublishFormActivity;
import com.ixvetec.activity.SubCommentList;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Notification;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.PrivateShowPMResponse;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.services.vBulletFirebaseMessage;

/**
 * Opens the app's screens with the action and extras each one reads.
 */
public class NavigationActivityHelper {

	/**
	 * Gives HomeActivity as the home screen class, and getHomeMenuTitleId gives its menu title, so
	 * callers need not name the class themselves.
	 */
	public static Class<? extends Activity> getHomeClass() {
		return HomeActivity.class;
	}

	public static int getHomeMenuTitleId() {
		return R.string.main_menu_home;
	}

	/**
	 * A plain launch with no action or extras. start adds the new-task flag when it is needed.
	 */
	public static void startActivity(Context context, Class<?> activityClass) {
		start(context, new Intent(context, activityClass));
	}

	public static void startActivityWithClearTop(Context context, Class<?> activityClass) {
		Intent intent = new Intent(context, activityClass);
		// With CLEAR_TOP, an instance of the class already in the task is brought forward and the
		// activities above it are closed, rather than a second copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		start(context, intent);
	}

	public static void startProfile(Context context, String userId) {
		// Shows a user's profile with the show-profile action and no post id.
		startProfile(context, userId, null, ProfileTab.SHOW_USER_PROFILE_ACTION);
	}

	public static void startProfile(Context context, String userId, String action) {
		startProfile(context, userId, null, action);
	}

	public static void startProfile(Context context, String userId, String postId, String action) {
		Intent intent = new Intent(context, ProfileTab.class);
		intent.setAction(action);
		intent.putExtra(ProfileTab.INTENT_EXTRA_USER_ID, userId);
		// When postId is null, the extra is left out altogether rather than stored as null.
		if (postId != null) {
			intent.putExtra(ProfileTab.INTENT_EXTRA_POST_ID, postId);
		}
		start(context, intent);
	}

	public static void startFriendListActivity(Context context) {
		startActivity(context, FriendListActivity.class);
	}

	public static void startNotificationsSubList(Context context, Notification notification) {
		Intent intent = new Intent(context, NotificationsSubList.class);
		// The notification object travels inside the intent, so its type must be storable as an
		// extra.
		intent.putExtra(NotificationsSubList.INTENT_EXTRA_NOTIFICATION, notification);
		start(context, intent);
	}

	/** Opens a thread's posts knowing only its id; the post list loads the rest. */
	public static void startForumsPostList(Context context, String threadId, Forum parentForum) {
		startForumsPostList(context, threadId, null, parentForum);
	}

	/** Opens a thread's posts at the given post (null for the thread's start). */
	public static void startForumsPostList(Context context, String threadId, String postId, Forum parentForum) {
		// A Thread holding only the id is built, so the same intent builder as the full-thread
		// overload can be reused.
		Thread thread = new Thread();
		thread.setThreadid(threadId);
		// No forum password is passed on this path.
		Intent intent = createForumsPostListIntent(context, thread, parentForum, null);
		// A null postId leaves the extra out, so the list opens at the thread's start.
		if (postId != null) {
			intent.putExtra(ForumPostsList.INTENT_EXTRA_POST_ID, postId);
		}
		start(context, intent);
	}

	public static void startForumsPostList(Context context, Thread thread, Forum parentForum, String forumPass) {
		start(context, createForumsPostListIntent(context, thread, parentForum, forumPass));
	}

	private static Intent createForumsPostListIntent(Context context, Thread thread, Forum parentForum,
			String forumPass) {
		Intent intent = new Intent(context, ForumPostsList.class);
		// The id is stored both as its own extra and inside the thread object.
		intent.putExtra(ForumPostsList.INTENT_EXTRA_THREAD_ID, thread.getThreadid());
		intent.putExtra(ForumPostsList.INTENT_EXTRA_THREAD, thread);
		intent.putExtra(ForumPostsList.INTENT_EXTRA_FORUM, parentForum);
		// forumPass is put even when it is null.
		intent.putExtra(ForumPostsList.INTENT_EXTRA_FORUMPASS, forumPass);
		return intent;
	}

	/** Opens the comments of a post at one comment, as a notification about it does. */
	public static void startForumsCommentList(Context context, String commentId, String postId) {
		Intent intent = new Intent(context, SubCommentList.class);
		// The action and extra keys come from vBulletFirebaseMessage rather than from
		// SubCommentList, so SubCommentList must read those keys for this path.
		intent.setAction(vBulletFirebaseMessage.SHOW_COMMENT_ACTION);
		intent.putExtra(vBulletFirebaseMessage.INTENT_EXTRA_POST_ID, postId);
		intent.putExtra(vBulletFirebaseMessage.INTENT_EXTRA_COMMENT_ID, commentId);
		start(context, intent);
	}

	public static void startSubComment(Context context, Post post) {
		Intent intent = new Intent(context, SubCommentList.class);
		// No action is set here, and the whole post goes along as the extra.
		intent.putExtra(SubCommentList.INTENT_EXTRA_POST, post);
		start(context, intent);
	}

	public static void startComment(Context context, Comment comment) {
		Intent intent = new Intent(context, CommentActivity.class);
		intent.setAction(CommentActivity.SHOW_COMMENT_ACTION);
		intent.putExtra(CommentActivity.INTENT_EXTRA_COMMENT, comment);
		start(context, intent);
	}

	/** New sub-comment on a post. */
	public static void startSubCommentPublish(Activity activity, String postId) {
		// The activity is started directly rather than through start, so no new-task flag is ever
		// added.
		Intent intent = new Intent(activity, SubCommenPublishFormActivity.class);
		intent.setAction(SubCommenPublishFormActivity.ACTION_NEW_POST);
		intent.putExtra(SubCommenPublishFormActivity.INTENT_EXTRA_POST_ID, postId);
		activity.startActivity(intent);
	}

	/** Edits a sub-comment; the new text comes back under CONTENT to onActivityResult. */
	public static void startSubCommentPublish(Activity activity, String postId, String content, int requestCode) {
		Intent intent = new Intent(activity, SubCommenPublishFormActivity.class);
		intent.setAction(SubCommenPublishFormActivity.ACTION_UPDATE_POST);
		intent.putExtra(SubCommenPublishFormActivity.INTENT_EXTRA_POST_ID, postId);
		intent.putExtra(SubCommenPublishFormActivity.CONTENT, content);
		// requestCode comes back with the result, which lets the caller tell this edit apart from
		// the other screens it started for a result.
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startBlogActivity(Context context, String blogId) {
		Intent intent = new Intent(context, BlogActivity.class);
		intent.setAction(BlogActivity.SHOW_BLOG_ACTION);
		intent.putExtra(BlogActivity.INTENT_EXTRA_BLOG_ID, blogId);
		start(context, intent);
	}

	public static void startBlogCommentsList(Context context, BlogBlogResponse response) {
		// Opens the list without the comment form.
		startBlogCommentsList(context, response, false);
	}

	/** With newComment the list opens the comment form once it has loaded. */
	public static void startBlogCommentsList(Context context, BlogBlogResponse response, boolean newComment) {
		start(context, createCommentsListIntent(context, BlogCommentsList.class, response, newComment));
	}

	public static void startCmsActivity(Context context, String contentId) {
		Intent intent = new Intent(context, CmsActivity.class);
		intent.setAction(CmsActivity.SHOW_CMS_ACTION);
		intent.putExtra(CmsActivity.INTENT_EXTRA_CONTENT_ID, contentId);
		start(context, intent);
	}

	public static void startCmsCommentsList(Context context, CmsViewResponse response) {
		startCmsCommentsList(context, response, false);
	}

	public static void startCmsCommentsList(Context context, CmsViewResponse response, boolean newComment) {
		start(context, createCommentsListIntent(context, CmsCommentsList.class, response, newComment));
	}

	/**
	 * Both comment lists share one intent shape. The action picks list mode or new-comment mode,
	 * and the whole response goes under INTENT_RESPONSE_DATA, which is why it must be
	 * Serializable.
	 */
	private static Intent createCommentsListIntent(Context context, Class<?> listClass,
			java.io.Serializable response, boolean newComment) {
		Intent intent = new Intent(context, listClass);
		// Example: newComment true gives NEW_COMMENT_ACTION, and false gives LIST_COMMENTS_ACTION.
		intent.setAction(newComment ? CommentList.NEW_COMMENT_ACTION : CommentList.LIST_COMMENTS_ACTION);
		intent.putExtra(CommentList.INTENT_RESPONSE_DATA, response);
		return intent;
	}

	/** New article, in the given section when not null. */
	public static void startNewCmsPublishForm(Activity activity, CmsSection section) {
		Intent intent = new Intent(activity, CmsPublishFormActivity.class);
		intent.setAction(CmsPublishFormActivity.NEW_ARTICLE_ACTION);
		// A null section is put as a null extra.
		intent.putExtra(CmsPublishFormActivity.INTENT_EXTRA_SECTION, section);
		activity.startActivity(intent);
	}

	public static void startEditCmsPublishForm(Activity activity, CmsViewResponse response) {
		Intent intent = new Intent(activity, CmsPublishFormActivity.class);
		intent.setAction(CmsPublishFormActivity.EDIT_ARTICLE_ACTION);
		// The article's loaded data goes along whole, under its own extra and with the edit
		// action.
		intent.putExtra(CmsPublishFormActivity.INTENT_EXTRA_CMS_DATA, response);
		activity.startActivity(intent);
	}

	public static void startSearchCms(Activity activity) {
		activity.startActivity(new Intent(activity, SearchCmsList.class));
	}

	public static void startPMReplyMessageForm(Activity activity, PrivateShowPMResponse pm) {
		// Reply and forward differ only in the action. The form receives the same message in both
		// cases.
		startPMForm(activity, PrivateMessagePublishFormActivity.ACTION_REPLY, pm);
	}

	public static void startPMForwardMessageForm(Activity activity, PrivateShowPMResponse pm) {
		startPMForm(activity, PrivateMessagePublishFormActivity.ACTION_FORWARD, pm);
	}

	private static void startPMForm(Activity activity, String action, PrivateShowPMResponse pm) {
		Intent intent = new Intent(activity, PrivateMessagePublishFormActivity.class);
		intent.setAction(action);
		intent.putExtra(PrivateMessagePublishFormActivity.INTENT_EXTRA_PM, pm);
		activity.startActivity(intent);
	}

	/** Back to the message lists, showing the folder a message was moved to. */
	public static void startFolderAfterMoveActivity(Activity activity, int folderId) {
		Intent intent = new Intent(activity, PrivateMessagesTab.class);
		// CLEAR_TOP returns to an existing message-list screen, closing the screens above it,
		// instead of opening a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(PrivateMessagesTab.INTENT_EXTRA_FOLDER_ID, folderId);
		activity.startActivity(intent);
		// The calling screen is closed after the launch, so going back does not return to it.
		activity.finish();
	}

	/** Hands the text to the system's send intent (mail and other apps); to may be null. */
	public static void startEmailActivity(Activity activity, String to, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (to != null) {
			// EXTRA_EMAIL takes an array of addresses, so the single recipient is wrapped in one.
			// With null no recipient is set.
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// createChooser has the user pick the sending app each time, with the subject as the
		// chooser's title.
		activity.startActivity(Intent.createChooser(intent, subject));
	}

	/** Contexts that are not activities (application, adapters' global context) need a new task. */
	private static void start(Context context, Intent intent) {
		// Example: from an Activity the intent starts as it is. From the application context
		// FLAG_ACTIVITY_NEW_TASK is added, which Android requires to start an activity from
		// outside an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
