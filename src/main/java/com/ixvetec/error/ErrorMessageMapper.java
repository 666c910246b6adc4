/*
 * Turns error code strings into user-facing text from string resources, through a static map from
 * code to resource id. init stores the Context and fills the map, and it must run before
 * getErrorMessage, which reads both static fields. AppError.getUserMessage calls getErrorMessage
 * once for each code it holds. Codes without an entry fall back to a generic message that carries
 * the code itself.
 */
package com.ixvetec.error;

import android.content.Context;

import com.ixvetec.R;

import java.util.HashMap;

/**
 * Traduce errori in messaggi per l'utente
 *
 */
public class ErrorMessageMapper {

	/**
	 * Null until init runs. Keys are matched with String.equals, so "PM_ADMINOFF" does not find
	 * "pm_adminoff" and gets the generic text.
	 */
	private static HashMap<String, Integer> errorMessageMap;
	/**
	 * Holds whichever Context the last init call received; every message is resolved through its
	 * resources.
	 */
	private static Context context;

	public static String getErrorMessage(String errorCode)
	{
		// HashMap accepts a null key, so a null code finds no entry and takes the generic path
		// rather than throwing here.
		Integer errorMessageResourceId = errorMessageMap.get(errorCode);
		
		if (errorMessageResourceId != null)
		{
			// Mapped codes are fetched with no format arguments, so their resource text is used as
			// stored.
			return context.getString(errorMessageResourceId.intValue());
		}
		else
		{
			// The code is the format argument of the generic string. Code "xyz" with no entry
			// yields the generic message filled with "xyz".
			return context.getString(R.string.generic_unknown_error_message, errorCode);
		}
	}

	/**
	 * A second call replaces both the context and the map, so the latest context decides the text
	 * from then on.
	 */
	public static void init(Context context) {
		ErrorMessageMapper.context = context;

		// The map is built only here; getErrorMessage has no other source of entries.
		errorMessageMap = new HashMap<String, Integer>();
		
		// These two keys are literal strings rather than ErrorCodes constants, and must equal the
		// incoming code exactly.
		errorMessageMap.put("pm_adminoff", R.string.pms_disabled);
		errorMessageMap.put("avatardisabled", R.string.avatar_disabled);

		// Each put pairs one code with one resource id. If two constants share a value, the later
		// put wins, because HashMap keeps one value per key.
		errorMessageMap.put(ErrorCodes.CONNECTION_ERROR_CODE, R.string.connection_error_message);
		errorMessageMap.put(ErrorCodes.TOO_MANY_PENDING_REQUESTS_ERROR_CODE, R.string.too_many_pending_requests_error_message);
		errorMessageMap.put(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE, R.string.unexpected_server_response_error_message);
		errorMessageMap.put(ErrorCodes.INVALID_ACCESS_TOKEN_ERROR_CODE, R.string.invalid_access_token_error_message);
		errorMessageMap.put(ErrorCodes.INVALID_SESSION_HASH_ERROR_CODE, R.string.invalid_session_hash_error_message);

		// A new code needs both its constant and a put in this method; without the put, the user
		// sees the generic message with the raw code.
		errorMessageMap.put(ErrorCodes.APICLIENTINFOMISSING_ERROR_CODE, R.string.apiclientinfomissing_error_message);
		errorMessageMap.put(ErrorCodes.BADLOGIN_ERROR_CODE, R.string.badlogin_error_message);
		errorMessageMap.put(ErrorCodes.BADLOGIN_STRIKES_ERROR_CODE, R.string.badlogin_strikes_error_message);
		errorMessageMap.put(ErrorCodes.BADLOGIN_PASSTHRU_ERROR_CODE, R.string.badlogin_passthru_error_message);
		errorMessageMap.put(ErrorCodes.HEADER_REDIRECT, R.string.headerredirect_error_message);
		errorMessageMap.put(ErrorCodes.TITLEMAXCHARS_LIMIT_EXCEEDED_ERROR_CODE, R.string.client_titlemaxchars_limit_exceeded);
		errorMessageMap.put(ErrorCodes.POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE, R.string.client_postminchars_validation);
		errorMessageMap.put(ErrorCodes.INVALID_SECTION_ERROR_CODE, R.string.client_invalid_section_validation);
		
		errorMessageMap.put(ErrorCodes.UNREGISTEREDUSER, R.string.unregistereduser_error_message);
		errorMessageMap.put(ErrorCodes.NOPERMISSION_BANNED_ERROR_CODE, R.string.nopermission_banned_error_message);
		errorMessageMap.put(ErrorCodes.NOPERMISSION_BANNED_INFRACTION_ERROR_CODE, R.string.nopermission_banned_infraction_error_message);
		errorMessageMap.put(ErrorCodes.NOPERMISSION_LOGGEDIN_ERROR_CODE, R.string.nopermission_loggedin_error_message);
		errorMessageMap.put(ErrorCodes.NOPERMISSION_LOGGEDOUT_ERROR_CODE, R.string.nopermission_loggedout_error_message);
		errorMessageMap.put(ErrorCodes.SEARCHDISABLED_ERROR_CODE, R.string.searchdisabled_error_message);
		errorMessageMap.put(ErrorCodes.WORDS_VERY_COMMON_ERROR_CODE, R.string.words_very_common_error_message);
		errorMessageMap.put(ErrorCodes.FORUMPASSWORDMISSING, R.string.forumpasswordmissing_error_message);
		errorMessageMap.put(ErrorCodes.FORUMCLOSED_ERROR_CODE, R.string.forumclosed_error_message);
		
		errorMessageMap.put(ErrorCodes.NONEXTOLDEST, R.string.nonextoldest_error_message);
		errorMessageMap.put(ErrorCodes.NONEXTNEWEST, R.string.nonextnewest_error_message);
		errorMessageMap.put(ErrorCodes.BLOG_NOBLOG_ERROR_CODE, R.string.blog_noblog_error_message);
		errorMessageMap.put(ErrorCodes.BLOG_NO_ENTRIES_ERROR_CODE, R.string.blog_no_entries_error_message);
		errorMessageMap.put(ErrorCodes.BLOG_NO_COMMENTS_ERROR_CODE, R.string.blog_no_comments_error_message);

		errorMessageMap.put(ErrorCodes.REDIRECT_EMAILDISABLED_ERROR_CODE, R.string.redirect_emaildisabled_error_message);
		errorMessageMap.put(ErrorCodes.INVALIDID_ERROR_CODE, R.string.invalidid_error_message);
		errorMessageMap.put(ErrorCodes.NOID_ERROR_CODE, R.string.noid_error_message);
		
		errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_OPENED_ERROR_CODE, R.string.redirect_inline_opened_error_message);
		errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_UNAPPROVEDPOSTS_ERROR_CODE, R.string.redirect_inline_unapprovedposts_error_message);
		errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_CLOSED_ERROR_CODE, R.string.redirect_inline_closed_error_message);
		errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_APPROVEDTHREADS_ERROR_CODE, R.string.redirect_inline_approvedthreads_error_message);
		errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_APPROVEDPOSTS_ERROR_CODE, R.string.redirect_inline_approvedposts_error_code);
		errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_UNAPPROVEDTHREADS_ERROR_CODE, R.string.redirect_inline_unapprovedthreads_error_message);
		errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_STUCK_ERROR_CODE, R.string.redirect_inline_stuck_error_message);
		errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_UNSTUCK_ERROR_CODE, R.string.redirect_inline_unstuck_error_message);
		errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_MOVED_ERROR_CODE, R.string.redirect_inline_moved_error_message);
		errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_UNDELETED_ERROR_CODE, R.string.redirect_inline_undeleted_error_message);
		errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_UNDELETEDPOSTS_ERROR_CODE, R.string.redirect_inline_undeletedposts_error_message);
		errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_DELETED_ERROR_CODE, R.string.redirect_inline_deleted_error_message);
		errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_DELETEDPOSTS_ERROR_CODE, R.string.redirect_inline_deletedposts_error_message);
		errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_APPROVEDATTACHMENTS_ERROR_CODE, R.string.redirect_inline_approvedattachments_error_message);
		errorMessageMap.put(ErrorCodes.REDIRECT_INLINE_UNAPPROVEDATTACHMENTS_ERROR_CODE, R.string.redirect_inline_unapprovedattachments_error_message);
		// These keys are ErrorCodes constants whose values are not shown here, so matching depends
		// on those values equalling the codes that reach getErrorMessage.
		errorMessageMap.put(ErrorCodes.YOU_DID_NOT_SELECT_ANY_VALID_THREADS_ERROR_CODE, R.string.you_did_not_select_any_valid_threads_error_message);
		errorMessageMap.put(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_OPENCLOSE_THREADS_ERROR_CODE, R.string.you_do_not_have_permission_to_openclose_threads_error_message);
		errorMessageMap.put(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_STICKUNSTICK_THREADS_ERROR_CODE, R.string.you_do_not_have_permission_to_stickunstick_threads_error_message);
		errorMessageMap.put(ErrorCodes.NO_APPLICABLE_POSTS_SELECTED_ERROR_CODE, R.string.no_applicable_posts_selected_error_message);
		errorMessageMap.put(ErrorCodes.YOU_ARE_LIMITED_TO_WORKING_WITH_X_POSTS_ERROR_CODE, R.string.you_are_limited_to_working_with_x_posts_error_message);
		errorMessageMap.put(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_MODERATED_THREADS_AND_POSTS_ERROR_CODE, R.string.you_do_not_have_permission_to_manage_moderated_threads_and_posts_error_message);
		errorMessageMap.put(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_DELETED_THREADS_AND_POSTS_ERROR_CODE, R.string.you_do_not_have_permission_to_manage_deleted_threads_and_posts_error_message);
		errorMessageMap.put(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_DELETE_THREADS_AND_POSTS_ERROR_CODE, R.string.you_do_not_have_permission_to_delete_threads_and_posts_error_message);
		errorMessageMap.put(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_DELETED_THREADS_AND_POSTS_IN_DESTINATION_FORUM_ERROR_CODE, R.string.you_do_not_have_permission_to_manage_deleted_threads_and_posts_in_destination_forum_error_message);
		errorMessageMap.put(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_MODERATED_THREADS_AND_POSTS_IN_DESTINATION_FORUM_ERROR_CODE, R.string.you_do_not_have_permission_to_manage_moderated_threads_and_posts_in_destination_forum_error_message);
		errorMessageMap.put(ErrorCodes.YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_THREAD_REDIRECTS_ERROR_CODE, R.string.you_do_not_have_permission_to_manage_thread_redirects_error_message);
		errorMessageMap.put(ErrorCodes.YOU_DO_NOT_SHARE_DELETE_PERMISSION_ERROR_CODE, R.string.you_do_not_share_delete_permission_error_message);		
	}
}
