/*
 * Collects error code strings as public string constants in one class with no methods. Each value
 * is the exact lowercase text of a code, so a constant only matches if its value equals the
 * incoming code character for character.
 */
package com.ixvetec.error;

/**
 * Error codes as the server sends them in "errormessage"; the first three are raised by the client itself.
 */
public class ErrorCodes {
    /**
     * Client-raised codes share one string space with the server codes below, so a new client code
     * must not reuse any server value.
     */
    public static final String CONNECTION_ERROR_CODE = "connection_error";
    public static final String TOO_MANY_PENDING_REQUESTS_ERROR_CODE = "too_many_pending_requests";
    public static final String UNEXPECTED_SERVER_RESPONSE_ERROR_CODE = "unexpected_server_response";
    /**
     * All fields are compile-time constants, so Java inlines them into the classes that use them;
     * changing a value means recompiling those classes too.
     */
    public static final String APICLIENTINFOMISSING_ERROR_CODE = "apiclientinfomissing";
    /**
     * These three values share the "badlogin" start and differ only by suffix, so they must be
     * compared with equals; a prefix test would match all three.
     */
    public static final String BADLOGIN_ERROR_CODE = "badlogin";
    public static final String BADLOGIN_PASSTHRU_ERROR_CODE = "badlogin_passthru";
    public static final String BADLOGIN_STRIKES_ERROR_CODE = "badlogin_strikes";
    public static final String BLOG_NOBLOG_ERROR_CODE = "blog_noblog";
    public static final String BLOG_NO_COMMENTS_ERROR_CODE = "blog_no_comments";
    public static final String BLOG_NO_ENTRIES_ERROR_CODE = "blog_no_entries";
    public static final String FORUMCLOSED_ERROR_CODE = "forumclosed";
    /**
     * This constant and some others (HEADER_REDIRECT, INVALID_API_SIGNATURE, NONEXTNEWEST,
     * NONEXTOLDEST, UNREGISTEREDUSER) lack the _ERROR_CODE suffix; only the value is compared.
     */
    public static final String FORUMPASSWORDMISSING = "forumpasswordmissing";
    public static final String HEADER_REDIRECT = "headerredirect";
    public static final String INVALIDID_ERROR_CODE = "invalidid";
    public static final String INVALID_ACCESS_TOKEN_ERROR_CODE = "invalid_access_token";
    public static final String INVALID_API_SIGNATURE = "invalid_api_signature";
    public static final String INVALID_SECTION_ERROR_CODE = "invalid_section";
    public static final String INVALID_SESSION_HASH_ERROR_CODE = "invalid_session_hash";
    public static final String NOID_ERROR_CODE = "noid";
    public static final String NONEXTNEWEST = "nonextnewest";
    public static final String NONEXTOLDEST = "nonextoldest";
    public static final String NOPERMISSION_BANNED_ERROR_CODE = "nopermission_banned";
    public static final String NOPERMISSION_BANNED_INFRACTION_ERROR_CODE = "nopermission_banned_infraction";
    public static final String NOPERMISSION_LOGGEDIN_ERROR_CODE = "nopermission_loggedin";
    public static final String NOPERMISSION_LOGGEDOUT_ERROR_CODE = "nopermission_loggedout";
    public static final String NO_APPLICABLE_POSTS_SELECTED_ERROR_CODE = "no_applicable_posts_selected";
    /**
     * Name and value differ here: the name adds "_LIMIT_VALIDATION" but the value is just
     * "postminchars". TITLEMAXCHARS_LIMIT_EXCEEDED_ERROR_CODE does the same with "titlemaxchars".
     */
    public static final String POSTMINCHARS_LIMIT_VALIDATION_ERROR_CODE = "postminchars";
    public static final String REDIRECT_EMAILDISABLED_ERROR_CODE = "redirect_emaildisabled";
    public static final String REDIRECT_INLINE_APPROVEDATTACHMENTS_ERROR_CODE = "redirect_inline_approvedattachments";
    /**
     * The redirect_inline_ values come in pairs whose last words are opposites, such as closed and
     * opened, stuck and unstuck, or deleted and undeleted. Each pair needs its own constant.
     */
    public static final String REDIRECT_INLINE_APPROVEDPOSTS_ERROR_CODE = "redirect_inline_approvedposts";
    public static final String REDIRECT_INLINE_APPROVEDTHREADS_ERROR_CODE = "redirect_inline_approvedthreads";
    public static final String REDIRECT_INLINE_CLOSED_ERROR_CODE = "redirect_inline_closed";
    public static final String REDIRECT_INLINE_DELETEDPOSTS_ERROR_CODE = "redirect_inline_deletedposts";
    public static final String REDIRECT_INLINE_DELETED_ERROR_CODE = "redirect_inline_deleted";
    public static final String REDIRECT_INLINE_MOVED_ERROR_CODE = "redirect_inline_moved";
    public static final String REDIRECT_INLINE_OPENED_ERROR_CODE = "redirect_inline_opened";
    public static final String REDIRECT_INLINE_STUCK_ERROR_CODE = "redirect_inline_stuck";
    public static final String REDIRECT_INLINE_UNAPPROVEDATTACHMENTS_ERROR_CODE = "redirect_inline_unapprovedattachments";
    public static final String REDIRECT_INLINE_UNAPPROVEDPOSTS_ERROR_CODE = "redirect_inline_unapprovedposts";
    public static final String REDIRECT_INLINE_UNAPPROVEDTHREADS_ERROR_CODE = "redirect_inline_unapprovedthreads";
    public static final String REDIRECT_INLINE_UNDELETEDPOSTS_ERROR_CODE = "redirect_inline_undeletedposts";
    public static final String REDIRECT_INLINE_UNDELETED_ERROR_CODE = "redirect_inline_undeleted";
    public static final String REDIRECT_INLINE_UNSTUCK_ERROR_CODE = "redirect_inline_unstuck";
    public static final String REDIRECT_LOGIN_ERROR_CODE = "redirect_login";
    public static final String SEARCHDISABLED_ERROR_CODE = "searchdisabled";
    public static final String TITLEMAXCHARS_LIMIT_EXCEEDED_ERROR_CODE = "titlemaxchars";
    public static final String UNREGISTEREDUSER = "unregistereduser";
    public static final String WORDS_VERY_COMMON_ERROR_CODE = "words_very_common";
    /**
     * These long codes are whole phrases joined by underscores; each constant name is its value
     * upper-cased with _ERROR_CODE appended.
     */
    public static final String YOU_ARE_LIMITED_TO_WORKING_WITH_X_POSTS_ERROR_CODE = "you_are_limited_to_working_with_x_posts";
    public static final String YOU_DID_NOT_SELECT_ANY_VALID_THREADS_ERROR_CODE = "you_did_not_select_any_valid_threads";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_DELETE_THREADS_AND_POSTS_ERROR_CODE = "you_do_not_have_permission_to_delete_threads_and_posts";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_DELETED_THREADS_AND_POSTS_ERROR_CODE = "you_do_not_have_permission_to_manage_deleted_threads_and_posts";
    /**
     * This value differs from the previous one only by the "_in_destination_forum" suffix, so
     * exact equality is needed to tell them apart. The same holds for the moderated pair that
     * follows.
     */
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_DELETED_THREADS_AND_POSTS_IN_DESTINATION_FORUM_ERROR_CODE = "you_do_not_have_permission_to_manage_deleted_threads_and_posts_in_destination_forum";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_MODERATED_THREADS_AND_POSTS_ERROR_CODE = "you_do_not_have_permission_to_manage_moderated_threads_and_posts";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_MODERATED_THREADS_AND_POSTS_IN_DESTINATION_FORUM_ERROR_CODE = "you_do_not_have_permission_to_manage_moderated_threads_and_posts_in_destination_forum";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_MANAGE_THREAD_REDIRECTS_ERROR_CODE = "you_do_not_have_permission_to_manage_thread_redirects";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_OPENCLOSE_THREADS_ERROR_CODE = "you_do_not_have_permission_to_openclose_threads";
    public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_STICKUNSTICK_THREADS_ERROR_CODE = "you_do_not_have_permission_to_stickunstick_threads";
    /**
     * A new code goes in as another public static final String, named after its value in upper
     * case, with the value copied exactly as sent.
     */
    public static final String YOU_DO_NOT_SHARE_DELETE_PERMISSION_ERROR_CODE = "you_do_not_share_delete_permission";
}
