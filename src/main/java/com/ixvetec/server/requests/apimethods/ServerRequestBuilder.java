/*
 * Factory that turns screen-level inputs into server request objects for a forum client that are
 * ready to run but not yet sent. Most build methods create one request instance and ask a static
 * factory to encode the arguments into a ServerRequestParams; that factory is usually on the same
 * request class. They then attach those params and the caller's typed listener and return the
 * request without executing it. Some requests take their inputs through the constructor instead,
 * and a few get no params at all. Multi-step flows are assembled here too: search builders pair a
 * process request with a show-results request inside a SearchCompleteServerRequest, and the
 * complete-post builders add follow-up data to one params object as extra info. The class has no
 * instance fields, so one instance can build any number of requests.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.activity.CalendarActivityList;
import com.ixvetec.activity.GlobalSearchOptionsActivity;
import com.ixvetec.model.beans.ActivityResponse;
import com.ixvetec.model.beans.AlbumPictureResponse;
import com.ixvetec.model.beans.AlbumResponse;
import com.ixvetec.model.beans.AlbumUserResponse;
import com.ixvetec.model.beans.ApiForumResponse;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.AttachmentTypeInfoResponse;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.model.beans.BlogPostEditBlogResponse;
import com.ixvetec.model.beans.BlogPostNewBlogResponse;
import com.ixvetec.model.beans.BlogPublishOptions;
import com.ixvetec.model.beans.CalendarEventResponse;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.model.beans.CustomProfileField;
import com.ixvetec.model.beans.EditProfileResponse;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.ForumDisplayResponse;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.GlobalSearchResponse;
import com.ixvetec.model.beans.InitData;
import com.ixvetec.model.beans.LoginFacebookResponse;
import com.ixvetec.model.beans.LoginInfo;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.NewTopResponse;
import com.ixvetec.model.beans.NotificationResponse;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.PrivateEditFoldersResponse;
import com.ixvetec.model.beans.PrivateManagePMResponse;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.model.beans.PrivateShowPMResponse;
import com.ixvetec.model.beans.ProfileBuddylistResponse;
import com.ixvetec.model.beans.RegisterAddMemberResponse;
import com.ixvetec.model.beans.RegisterResponse;
import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.model.beans.SubComment;
import com.ixvetec.model.beans.UserGroup;
import com.ixvetec.model.beans.ViewSubscriptionResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.UploadServerRequest;
import com.ixvetec.util.ServicesManager;

import java.util.List;

/**
 * Every builder constructs a new request object on each call; nothing is cached between calls, so
 * a returned request belongs to the caller alone.
 */
public class ServerRequestBuilder {

    public static final String BLOGTYPE_BEST = "best";
    public static final String BLOGTYPE_RECENT = "recent";

    /**
     * Builds request for API initialization
     * 
     * @param listener
     * @param clientName
     * @param clientVersion
     * @param platformName
     * @param platformVersion
     * @param uniqueId
     * @return
     */
    public ApiInitServerRequest buildApiInitServerRequest(
            IServerRequest.ServerRequestListener<InitData> listener,
            String clientName, String clientVersion, String platformName, String platformVersion,
            String uniqueId) {
        // The five identifiers go to the params factory in the same positional order as its
        // parameters; all are Strings, so swapping two would still compile but send the wrong
        // values.
        ApiInitServerRequest serverRequest = new ApiInitServerRequest();
        ServerRequestParams requestParams = ApiInitServerRequest.createServerRequestParams(
                clientName, clientVersion, platformName, platformVersion,
                uniqueId);
        // The request only carries its params and listener from here on; this method never
        // executes it, so the caller decides when it runs.
        serverRequest.setServerRequestParams(requestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    /**
     * Builds login request
     * 
     * @param listener
     * @param userName
     * @param md5PasswordUtf
     * @return
     */
    public LoginServerRequest buildLoginServerRequest(
            IServerRequest.ServerRequestListener<LoginInfo> listener, String userName,
            String md5PasswordUtf) {
        // The second argument reaches the params factory exactly as given; no hashing, trimming or
        // encoding happens in this builder.
        LoginServerRequest serverRequest = new LoginServerRequest();
        ServerRequestParams requestParams = LoginServerRequest.createServerRequestParams(userName,
                md5PasswordUtf);
        serverRequest.setServerRequestParams(requestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    /**
     * Builds logout request
     * 
     * @param listener
     * @return
     */
    public LogoutServerRequest buildLogoutServerRequest(
            IServerRequest.ServerRequestListener<LoginInfo> listener) {
        LogoutServerRequest serverRequest = new LogoutServerRequest();
        // Logout takes no caller input, yet it still receives a params object from its own
        // factory, and its listener uses the same LoginInfo type as the login builder.
        ServerRequestParams requestParams = LogoutServerRequest.createServerRequestParams();
        serverRequest.setServerRequestParams(requestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    /**
     * Builds access token renewal request
     * 
     * @param listener
     * @param clientName
     * @param clientVersion
     * @param platformName
     * @param platformVersion
     * @param uniqueId
     * @param userName
     * @param md5PasswordUtf
     * @return
     */
    public AccessTokenRenewalServerRequest buildAccessTokenRenewalServerRequest(
            IServerRequest.ServerRequestListener<InitData> listener, String clientName, String clientVersion,
            String platformName, String platformVersion, String uniqueId, String userName,
            String md5PasswordUtf) {
        AccessTokenRenewalServerRequest serverRequest = new AccessTokenRenewalServerRequest();
        // The factory receives the five arguments of the init builder followed by the two
        // arguments of the login builder, seven Strings in that exact order.
        ServerRequestParams serverRequestParams = AccessTokenRenewalServerRequest
                .createServerRequestParams(clientName, clientVersion, platformName, platformVersion, uniqueId,
                        userName, md5PasswordUtf);
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    /**
     * Builds request for a member page
     * 
     * @param listener
     * @param userId
     * @param pageType
     * @return
     */
    public MemberServerRequest buildMemberServerRequest(
            IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> listener,
            String userId, String pageType) {
        // pageType is used twice: the constructor keeps it on the request object, and the factory
        // also receives it when building the params.
        MemberServerRequest memberServerRequest = new MemberServerRequest(pageType);
        ServerRequestParams serverRequestParams = MemberServerRequest
                .createMemberRequestParams(userId, pageType);
        memberServerRequest.setServerRequestParams(serverRequestParams);
        memberServerRequest.setServerRequestListener(listener);
        return memberServerRequest;
    }

    /**
     * Builds request for a member page
     * 
     * @param listener
     * @param userId
     * @param vmId
     * @param pageType
     * @return
     */
    public MemberServerRequest buildMemberServerRequest(
            IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> listener,
            String userId, String vmId, String pageType) {
        MemberServerRequest memberServerRequest = new MemberServerRequest(pageType);
        ServerRequestParams serverRequestParams;

        // A null vmId selects the two-argument factory, so this overload then yields the same
        // params as the shorter buildMemberServerRequest; any non-null vmId, even an empty string,
        // takes the three-argument factory instead.
        if(vmId != null) {
            serverRequestParams = MemberServerRequest.createMemberRequestParams(userId, vmId, pageType);
        } else {
            serverRequestParams = MemberServerRequest
                    .createMemberRequestParams(userId, pageType);
        }

        memberServerRequest.setServerRequestParams(serverRequestParams);
        memberServerRequest.setServerRequestListener(listener);
        return memberServerRequest;
    }

    /**
     * Build forum request
     * 
     * @param listener
     * @return
     */
    public ForumServerRequest buildForumServerRequest(
            IServerRequest.ServerRequestListener<ApiForumResponse> listener) {
        ForumServerRequest forumServerRequest = new ForumServerRequest();
        // The forum request takes no caller input beyond the listener; its params come from a
        // no-argument factory.
        ServerRequestParams serverRequestParams = ForumServerRequest.createForumRequestParams();
        forumServerRequest.setServerRequestParams(serverRequestParams);
        forumServerRequest.setServerRequestListener(listener);
        return forumServerRequest;
    }

    
    public GetNotificationsServerRequest buildGetNotificationsServerRequest(String notificationId,
            int perpage, int pageNumber,
            IServerRequest.ServerRequestListener<PaginableServerResponse<NotificationResponse>> getNotificationsRequestlistener) {
        // perpage and pageNumber are forwarded unchanged, so zero, negative or very large values
        // reach the factory exactly as passed; the listener expects a paginable response.
        GetNotificationsServerRequest getNotificationsServerRequest = new GetNotificationsServerRequest();
        ServerRequestParams serverRequestParams = GetNotificationsServerRequest
                .createGetNotificationsServerRequestParams(notificationId, perpage, pageNumber);
        getNotificationsServerRequest.setServerRequestParams(serverRequestParams);
        getNotificationsServerRequest
                .setServerRequestListener(getNotificationsRequestlistener);
        return getNotificationsServerRequest;
    }

    /**
     * @param query
     * @param options
     * @param searchHomeProcessServerRequestlistener
     * @return
     */
    public SearchProcessServerRequest buildSearchHomeProcessServerRequest(String query,
            GlobalSearchOptionsActivity.GlobalSearchOptions options,
            IServerRequest.ServerRequestListener<String> searchHomeProcessServerRequestlistener) {
        // The object is a SearchHomeProcessServerRequest but the declared return type is
        // SearchProcessServerRequest, so callers only see the base type; the listener receives a
        // String result.
        SearchHomeProcessServerRequest searchHomeProcessServerRequest = new SearchHomeProcessServerRequest();
        // options is read through nine getters in the order the factory expects; a null options
        // throws NullPointerException here, after the request object exists but before params or
        // listener are set.
        ServerRequestParams serverRequestParams = SearchHomeProcessServerRequest
                .createSearchHomeRequestParams(options.getSearchFor(), query,
                        options.isKeywordSearch(), options.isUsernameSearch(),
                        options.isTagSearch(), options.getSortBy(), options.getSearchDate(),
                        options.getOrder(), options.getBeforeAfter());
        searchHomeProcessServerRequest.setServerRequestParams(serverRequestParams);
        searchHomeProcessServerRequest
                .setServerRequestListener(searchHomeProcessServerRequestlistener);
        return searchHomeProcessServerRequest;
    }



    /**
     * @param searchId
     * @param listener
     * @return
     */
    public SearchShowResultsServerRequest<GlobalSearchResponse> buildSearchHomeShowResultsServerRequest(
            String searchId, IServerRequest.ServerRequestListener<PaginableServerResponse<GlobalSearchResponse>> listener) {
        // The params come from the factory on the base SearchShowResultsServerRequest, not the
        // home subclass, and carry only the search id without a page value.
        SearchShowResultsHomeServerRequest searchShowResultsHomeServerRequest = new SearchShowResultsHomeServerRequest();
        ServerRequestParams serverRequestParams = SearchShowResultsServerRequest
                .createSearchShowResultsParamsNoPage(searchId);
        searchShowResultsHomeServerRequest.setServerRequestParams(serverRequestParams);
        searchShowResultsHomeServerRequest.setServerRequestListener(listener);
        return searchShowResultsHomeServerRequest;
    }

    /**
     * Build request for the forum list
     * 
     * @param listener
     * @return
     */
    public ForumListServerRequest buildForumListServerRequest(
            IServerRequest.ServerRequestListener<List<Forum>> listener) {
        // No params are set on this request; it is returned with only a listener, so no caller
        // input shapes what it asks for.
        ForumListServerRequest forumListServerRequest = new ForumListServerRequest();
        forumListServerRequest.setServerRequestListener(listener);
        return forumListServerRequest;
    }

    /**
     * Build request for forumDisplay
     * 
     * @param forumId
     * @param pass
     * @param forumDisplayRequestlistener
     * @return
     */
    public ForumDisplayServerRequest buildForumDisplayServerRequest(String forumId,
            String pass,
            IServerRequest.ServerRequestListener<PaginableServerResponse<ForumDisplayResponse>> forumDisplayRequestlistener) {
        // forumId and pass are forwarded together; the builder does not check either, so a null
        // pass reaches the factory as null.
        ForumDisplayServerRequest forumDisplayServerRequest = new ForumDisplayServerRequest();
        ServerRequestParams serverRequestParams = ForumDisplayServerRequest
                .createForumDisplayRequestParams(forumId, pass);
        forumDisplayServerRequest.setServerRequestParams(serverRequestParams);
        forumDisplayServerRequest.setServerRequestListener(forumDisplayRequestlistener);
        return forumDisplayServerRequest;
    }

    /**
     * Build request for showing a thread
     * 
     * @param threadId
     * @return
     */
    public ShowThreadServerRequest buildShowThreadServerRequest(String threadId, String pass,
            boolean jumpToFUP, IServerRequest.ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> listener) {
        // jumpToFUP only chooses the constructor: true uses the boolean constructor with true,
        // while false uses the no-argument constructor rather than passing false.
        ShowThreadServerRequest showThreadServerRequest;
        if (jumpToFUP) {
            showThreadServerRequest = new ShowThreadServerRequest(jumpToFUP);
        } else {
            showThreadServerRequest = new ShowThreadServerRequest();
        }
        // This overload uses the two-argument factory, so no post id is included in the params.
        ServerRequestParams serverRequestParams = ShowThreadServerRequest
                .createServerRequestParams(threadId, pass);
        showThreadServerRequest.setServerRequestParams(serverRequestParams);
        showThreadServerRequest.setServerRequestListener(listener);
        return showThreadServerRequest;
    }

    /**
     * Build request for showing a thread
     * 
     * @param threadId
     * @return
     */
    public ShowThreadServerRequest buildShowThreadServerRequest(String threadId, String postId,
            String pass, boolean jumpToFUP,
            IServerRequest.ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> listener) {
        // Constructor choice works the same as in the first overload: only a true flag reaches the
        // boolean constructor.
        ShowThreadServerRequest showThreadServerRequest;
        if (jumpToFUP) {
            showThreadServerRequest = new ShowThreadServerRequest(jumpToFUP);
        } else {
            showThreadServerRequest = new ShowThreadServerRequest();
        }
        // The scroll-enabled factory also receives postId, which the first overload never sends.
        ServerRequestParams serverRequestParams = ShowThreadServerRequest
                .createServerRequestParamsEnableScroll(threadId, postId, pass);
        showThreadServerRequest.setServerRequestParams(serverRequestParams);
        showThreadServerRequest.setServerRequestListener(listener);
        return showThreadServerRequest;
    }

    /**
     * This overload has no jumpToFUP flag; instead postId is handed both to the constructor and to
     * the three-argument params factory.
     */
    public ShowThreadServerRequest buildShowThreadServerRequest(String threadId, String postId,
            String pass,
            IServerRequest.ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> listener) {
        ShowThreadServerRequest showThreadServerRequest = new ShowThreadServerRequest(postId);
        ServerRequestParams serverRequestParams = ShowThreadServerRequest
                .createServerRequestParams(threadId, postId, pass);
        showThreadServerRequest.setServerRequestParams(serverRequestParams);
        showThreadServerRequest.setServerRequestListener(listener);
        return showThreadServerRequest;
    }

    /**
     * Builds request for search flow of api methods
     * 
     * @param forums
     * @param searchQuery
     * @param listener
     * @return
     */
    public SearchCompleteServerRequest<List<com.ixvetec.model.beans.Thread>> buildSearchThreadCompleteServerRequest(
            List<Forum> forums, String searchQuery,
            IServerRequest.ServerRequestListener<PaginableServerResponse<List<com.ixvetec.model.beans.Thread>>> listener) {
        // The process request is only handed to the composite; its own params are not set here,
        // because the composite receives the params built by the process class's factory.
        SearchThreadProcessServerRequest searchThreadProcessServerRequest = new SearchThreadProcessServerRequest();
        ServerRequestParams serverRequestParams = SearchThreadProcessServerRequest
                .createSearchThreadRequestParams(forums, searchQuery);
        // The results stage is created empty; only the composite built next gets the params and
        // listener.
        SearchShowResultsServerRequest<List<com.ixvetec.model.beans.Thread>> searchThreadShowResultsServerRequest = new SearchThreadShowResultsServerRequest();
        SearchCompleteServerRequest<List<com.ixvetec.model.beans.Thread>> searchCompleteServerRequest = new SearchCompleteServerRequest<List<com.ixvetec.model.beans.Thread>>();
        // setSearchApiMethods takes the process stage first and the results stage second; the
        // composite returned below is the object the caller runs.
        searchCompleteServerRequest.setSearchApiMethods(searchThreadProcessServerRequest,
                searchThreadShowResultsServerRequest);
        searchCompleteServerRequest.setServerRequestParams(serverRequestParams);
        searchCompleteServerRequest.setServerRequestListener(listener);
        return searchCompleteServerRequest;
    }

    public SearchCompleteServerRequest<List<Post>> buildSearchPostCompleteServerRequest(
            String threadid, String searchQuery,
            IServerRequest.ServerRequestListener<PaginableServerResponse<List<Post>>> listener) {
        // Post search follows the same two-stage pattern as thread search, but the query is scoped
        // by a thread id instead of a list of forums.
        SearchPostProcessServerRequest searchPostProcessServerRequest = new SearchPostProcessServerRequest();
        ServerRequestParams serverRequestParams = SearchPostProcessServerRequest
                .createRequestParams(threadid, searchQuery);
        SearchShowResultsServerRequest<List<Post>> searchPostShowResultsServerRequest = new SearchPostShowResultsServerRequest();
        SearchCompleteServerRequest<List<Post>> searchCompleteServerRequest = new SearchCompleteServerRequest<List<Post>>();
        // Process stage first, results stage second, as in the thread search builder.
        searchCompleteServerRequest.setSearchApiMethods(searchPostProcessServerRequest,
                searchPostShowResultsServerRequest);
        searchCompleteServerRequest.setServerRequestParams(serverRequestParams);
        searchCompleteServerRequest.setServerRequestListener(listener);
        return searchCompleteServerRequest;
    }

    /**
     * @param forumId
     * @param threadId
     * @return
     */
    public DoAddSubscriptionServerRequest buildDoAddSubscriptionServerRequest(String forumId,
            String threadId, String pass,
            IServerRequest.ServerRequestListener<Boolean> listener) {
        // forumId, threadId and pass go to the factory in that order; this builder does not
        // require either id to be present.
        DoAddSubscriptionServerRequest doAddSubscriptionServerRequest = new DoAddSubscriptionServerRequest();
        ServerRequestParams serverRequestParams = DoAddSubscriptionServerRequest
                .createServerRequestParams(forumId, threadId, pass);
        doAddSubscriptionServerRequest.setServerRequestParams(serverRequestParams);
        doAddSubscriptionServerRequest.setServerRequestListener(listener);
        return doAddSubscriptionServerRequest;
    }


    /**
     * @param forumId
     * @param threadId
     * @return
     */
    public RemoveSubscriptionServerRequest buildRemoveSubscriptionServerRequest(String forumId,
            String threadId, String pass,
            IServerRequest.ServerRequestListener<Boolean> listener) {
        // Takes the same three inputs in the same order as the add-subscription builder, but
        // builds its params with RemoveSubscriptionServerRequest's own factory.
        RemoveSubscriptionServerRequest removeSubscriptionServerRequest = new RemoveSubscriptionServerRequest();
        ServerRequestParams serverRequestParams = RemoveSubscriptionServerRequest
                .createServerRequestParams(forumId, threadId, pass);
        removeSubscriptionServerRequest.setServerRequestParams(serverRequestParams);
        removeSubscriptionServerRequest.setServerRequestListener(listener);
        return removeSubscriptionServerRequest;
    }

    /**
     * Build request for creating a new thread
     * 
     * @param forumId
     * @param forumPassMd5
     * @param listener
     * @return
     */
    public NewThreadServerRequest buildNewThreadServerRequest(
            IServerRequest.ServerRequestListener<HashInfo> listener, String forumId,
            String forumPassMd5) {
        // The listener receives a HashInfo rather than a success flag, so this request returns
        // data the caller needs for a later step.
        NewThreadServerRequest serverRequest = new NewThreadServerRequest();
        ServerRequestParams serverRequestParams = NewThreadServerRequest.createServerRequestParams(
                forumId, forumPassMd5);
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    public NewThreadCompleteServerRequest buildNewThreadCompleteServerRequest(
            IServerRequest.ServerRequestListener<Boolean> listener,
            String forumId, String forumPassMd5, String message, String subject,
            String prefix, String taglist, List<String> attachments) {
        // Everything the complete request needs is packed into one params object; the parts differ
        // only in which class's helper writes them.
        NewThreadCompleteServerRequest serverRequest = new NewThreadCompleteServerRequest();

        // The base params are built by NewThreadServerRequest's factory, exactly as
        // buildNewThreadServerRequest would build them.
        ServerRequestParams serverRequestParams = NewThreadServerRequest
                .createServerRequestParams(forumId, forumPassMd5);
        // The post data is appended as extra info; the user id is read from ServicesManager's
        // authenticator now, at build time, not when the request later runs.
        PostThreadServerRequest.addParamsAsExtraInfo(
                serverRequestParams, forumId, forumPassMd5, message, subject, prefix,
                taglist, ServicesManager.getAuthenticator().getUserId());

        // Attachments are added only for a non-null, non-empty list; forumId goes in the first id
        // slot, the other two slots are null and the editing flag is false.
        if(attachments != null && !attachments.isEmpty()) {
            NewattachmentManageattachServerRequest.addParamsForPostAsExtraInfo(
                    serverRequestParams, forumId, null, null, false, attachments);
        }

        serverRequest.setServerRequestParams(serverRequestParams);

        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    public NewReplyCompleteServerRequest buildNewReplyCompleteServerRequest(
            IServerRequest.ServerRequestListener<Boolean> listener,
            String threadId, String forumPassMd5, String message, String subject,
            boolean subscribed, List<String> attachments) {
        // This is the reply counterpart of the complete new-thread builder, with threadId in place
        // of forumId.
        NewReplyCompleteServerRequest serverRequest = new NewReplyCompleteServerRequest();

        // The base params come from NewReplyServerRequest's factory, matching what
        // buildNewReplyServerRequest would produce.
        ServerRequestParams serverRequestParams = NewReplyServerRequest
                .createServerRequestParams(threadId, forumPassMd5);
        // threadId and forumPassMd5 are written again as extra info alongside message and subject;
        // the user id is read from ServicesManager's authenticator at build time.
        NewReplyPostReplyServerRequest.addParamsAsExtraInfo(
                serverRequestParams, threadId, forumPassMd5, message, subject,
                ServicesManager.getAuthenticator().getUserId(),
                subscribed ? "1" : "0"
        );

        // For replies the attachment helper gets threadId in its second slot, null forum and post
        // slots, and false for the editing flag; an empty or null list skips this step.
        if (attachments != null && !attachments.isEmpty()) {
            NewattachmentManageattachServerRequest
                    .addParamsForPostAsExtraInfo(serverRequestParams, null, threadId, null,
                            false, attachments);
        }

        serverRequest.setServerRequestParams(serverRequestParams);

        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    public BlogListServerRequest buildBlogListServerRequest(
            IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>> listener,
            String blogType, String categoryId, String userId, String userName, String tagList) {

        // All five filters are forwarded unchanged to the factory, whatever their values,
        // including nulls.
        BlogListServerRequest serverRequest = new BlogListServerRequest();
        ServerRequestParams serverRequestParams = BlogListServerRequest.createRequestParams(
                blogType, categoryId, userId, userName, tagList
        );
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    public InlinemodOpenServerRequest buildInlinemodOpenServerRequest(List<String> ids,
            IServerRequest.ServerRequestListener<Boolean> listener) {
        // Each inline moderation builder hands the caller's id list to its own class's factory; an
        // empty list still produces a request, as nothing here checks the size.
        InlinemodOpenServerRequest inlinemodOpenServerRequest = new InlinemodOpenServerRequest();
        ServerRequestParams serverRequestParams = InlinemodOpenServerRequest
                .createServerRequestParams(ids);
        inlinemodOpenServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodOpenServerRequest.setServerRequestListener(listener);
        return inlinemodOpenServerRequest;
    }

    public InlinemodCloseServerRequest buildInlinemodCloseServerRequest(List<String> ids,
        IServerRequest.ServerRequestListener<Boolean> listener) {
        InlinemodCloseServerRequest inlinemodCloseServerRequest = new InlinemodCloseServerRequest();
        // Same shape as the open builder, with params from InlinemodCloseServerRequest's factory.
        ServerRequestParams serverRequestParams = InlinemodCloseServerRequest.createServerRequestParams(ids);
        inlinemodCloseServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodCloseServerRequest.setServerRequestListener(listener);
        return inlinemodCloseServerRequest;

    }

    public InlinemodApproveThreadServerRequest buildInlinemodApproveThreadServerRequest(List<String> ids,
            IServerRequest.ServerRequestListener<Boolean> listener) {
        InlinemodApproveThreadServerRequest inlinemodApproveThreadServerRequest = new InlinemodApproveThreadServerRequest();
        // The id list is passed unchanged to InlinemodApproveThreadServerRequest's factory.
        ServerRequestParams serverRequestParams = InlinemodApproveThreadServerRequest.createServerRequestParams(ids);
        inlinemodApproveThreadServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodApproveThreadServerRequest.setServerRequestListener(listener);
        return inlinemodApproveThreadServerRequest;
    }

    public InlinemodUnapproveThreadServerRequest buildInlinemodUnapproveThreadServerRequest(List<String> ids,
            IServerRequest.ServerRequestListener<Boolean> listener) {
        InlinemodUnapproveThreadServerRequest inlinemodUnapproveThreadServerRequest = new InlinemodUnapproveThreadServerRequest();
        // The id list is passed unchanged to InlinemodUnapproveThreadServerRequest's factory.
        ServerRequestParams serverRequestParams = InlinemodUnapproveThreadServerRequest.createServerRequestParams(ids);
        inlinemodUnapproveThreadServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodUnapproveThreadServerRequest.setServerRequestListener(listener);
        return inlinemodUnapproveThreadServerRequest;
    }

    public InlinemodDoMoveThreadsServerRequest buildInlinemodDoMoveThreadServerRequest(List<String> ids, String destForumId,
            IServerRequest.ServerRequestListener<Boolean> listener) {
        InlinemodDoMoveThreadsServerRequest inlinemodDoMoveThreadServerRequest = new InlinemodDoMoveThreadsServerRequest();
        // The thread ids and destForumId are combined in one params object; the method name says
        // Thread but the request class name says Threads.
        ServerRequestParams serverRequestParams = InlinemodDoMoveThreadsServerRequest.createServerRequestParams(ids,destForumId);
        inlinemodDoMoveThreadServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodDoMoveThreadServerRequest.setServerRequestListener(listener);
        return inlinemodDoMoveThreadServerRequest;
    }

    public PostingCopyThreadServerRequest buildPostingCopyThreadServerRequest(String threadId, String destForumId,
            IServerRequest.ServerRequestListener<Boolean> listener) {

        PostingCopyThreadServerRequest postingCopyThreadServerRequest = new PostingCopyThreadServerRequest();
        // Unlike the inline move, this copy takes a single threadId rather than a list.
        ServerRequestParams serverRequestParams = PostingCopyThreadServerRequest.createServerRequestParams(threadId, destForumId);

        postingCopyThreadServerRequest.setServerRequestParams(serverRequestParams);
        postingCopyThreadServerRequest.setServerRequestListener(listener);
        return postingCopyThreadServerRequest;
    }

    /**
     * Build request for creating a new reply
     * 
     * @param threadId
     * @param forumPassMd5
     * @param listener
     * @return
     */
    public NewReplyServerRequest buildNewReplyServerRequest(
            IServerRequest.ServerRequestListener<HashInfo> listener, String threadId,
            String forumPassMd5) {
        NewReplyServerRequest serverRequest = new NewReplyServerRequest();
        // The second step of a reply goes through buildNewReplyPostReplyServerRequest or the
        // complete reply builder.
        ServerRequestParams serverRequestParams = NewReplyServerRequest
                .createServerRequestParams(threadId, forumPassMd5);
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    /**
     * Build request for Edit Post
     *
     * @param listener
     * @param postID
     * @param forumPassword
     * @return EditPostServerRequest
     */
    public EditPostServerRequest buildEditPostServerRequest(
            IServerRequest.ServerRequestListener<HashInfo> listener, String postID,
            String forumPassword) {
        EditPostServerRequest serverRequest = new EditPostServerRequest();
        // The caller supplies forumPassword here, and the complete edit builder passes its
        // forumPassMd5 to this same factory.
        ServerRequestParams serverRequestParams = EditPostServerRequest
                .createServerRequestParams(postID, forumPassword);
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    /**
     * Builds request for posting a new blog entry
     * 
     * @param listener
     * @param userId
     * @return
     */
    public BlogPostNewBlog buildBlogPostNewBlogServerRequest(
            IServerRequest.ServerRequestListener<BlogPostNewBlogResponse> listener, String userId) {
        BlogPostNewBlog serverRequest = new BlogPostNewBlog();
        // Only the user id is sent; the listener receives a BlogPostNewBlogResponse.
        ServerRequestParams serverRequestParams = BlogPostNewBlog
                .createServerRequestParams(userId);
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    /**
     * Builds request for editing a blog entry
     * 
     * @param listener
     * @param blogId
     * @return
     */
    public BlogPostEditBlogServerRequest buildBlogPostEditBlogServerRequest(
            IServerRequest.ServerRequestListener<BlogPostEditBlogResponse> listener, String blogId) {
        BlogPostEditBlogServerRequest serverRequest = new BlogPostEditBlogServerRequest();
        // The blog id alone forms the params; the response type is shared with the update-blog
        // builders below.
        ServerRequestParams serverRequestParams = BlogPostEditBlogServerRequest
                .createServerRequestParams(blogId);
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    /**
     * Builds request for commenting on a blog entry
     * 
     * @param listener
     * @param blogId
     * @return
     */
    public BlogPostCommentServerRequest buildBlogPostCommentServerRequest(
            IServerRequest.ServerRequestListener<HashInfo> listener, String blogId) {
        BlogPostCommentServerRequest serverRequest = new BlogPostCommentServerRequest();
        // Like the other first-step builders, the listener receives a HashInfo rather than a
        // Boolean.
        ServerRequestParams serverRequestParams = BlogPostCommentServerRequest
                .createServerRequestParams(blogId);
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    public NewReplyPostReplyServerRequest buildNewReplyPostReplyServerRequest(
            final String threadId, final String forumPass, final String title,
            final String message, final String loggedInUser,
            final String subscribed, final String poststarttime, final String posthash,
            IServerRequest.ServerRequestListener<Boolean> listener) {
        NewReplyPostReplyServerRequest newReplyPostReplyServerRequest = new NewReplyPostReplyServerRequest();
        // The eight strings go to the factory in order; subscribed is already a String here, so
        // the caller must supply the encoded value itself, unlike the boolean in
        // buildNewReplyCompleteServerRequest.
        ServerRequestParams serverRequestParams = NewReplyPostReplyServerRequest
                .createServerRequestParams(threadId, forumPass, title, message, loggedInUser,
                        subscribed, poststarttime, posthash);
        newReplyPostReplyServerRequest.setServerRequestParams(serverRequestParams);
        newReplyPostReplyServerRequest.setServerRequestListener(listener);

        return newReplyPostReplyServerRequest;
    }

    public BlogPostUpdateBlog buildBlogPostUpdateBlogServerRequest(
            String title, String message,
            IServerRequest.ServerRequestListener<BlogPostEditBlogResponse> listener) {

        BlogPostUpdateBlog request = new BlogPostUpdateBlog();
        // The three buildBlogPostUpdateBlogServerRequest overloads differ only in the factory
        // overload they call: title and message alone, plus a blog id, or plus BlogPublishOptions.
        ServerRequestParams serverRequestParams = BlogPostUpdateBlog.createServerRequestParams(
                title, message
        );

        request.setServerRequestParams(serverRequestParams);
        request.setServerRequestListener(listener);

        return request;
    }

    public BlogPostUpdateBlog buildBlogPostUpdateBlogServerRequest(
            String title, String message, String blogId,
            IServerRequest.ServerRequestListener<BlogPostEditBlogResponse> listener) {

        BlogPostUpdateBlog request = new BlogPostUpdateBlog();
        // This overload adds blogId as a third factory argument; otherwise the steps match the
        // two-argument version.
        ServerRequestParams serverRequestParams = BlogPostUpdateBlog.createServerRequestParams(
                title, message, blogId
        );

        request.setServerRequestParams(serverRequestParams);
        request.setServerRequestListener(listener);

        return request;
    }

    public BlogPostUpdateBlog buildBlogPostUpdateBlogServerRequest(
            String title, String message,
            BlogPublishOptions options,
            IServerRequest.ServerRequestListener<BlogPostEditBlogResponse> listener) {

        BlogPostUpdateBlog request = new BlogPostUpdateBlog();
        // Publish options are passed as one object; which of its values end up in the params is
        // decided inside the factory.
        ServerRequestParams serverRequestParams = BlogPostUpdateBlog.createServerRequestParams(
                title, message, options
        );

        request.setServerRequestParams(serverRequestParams);
        request.setServerRequestListener(listener);

        return request;
    }

    public BlogPostPostCommentServerRequest buildBlogPostPostCommentsServerRequest(
            String message, String blogId,
            IServerRequest.ServerRequestListener<Boolean> listener) {

        BlogPostPostCommentServerRequest serverRequest = new BlogPostPostCommentServerRequest();

        // message comes before blogId in the factory call, the reverse of the builder's convention
        // of putting the listener last.
        ServerRequestParams serverRequestParams =
                BlogPostPostCommentServerRequest.createServerRequestParams(
                        message, blogId
        );

        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    public InlinemodStickServerRequest buildInlinemodStickServerRequest(List<String> ids,
                                                                        IServerRequest.ServerRequestListener<Boolean> listener) {
        InlinemodStickServerRequest inlinemodStickServerRequest = new InlinemodStickServerRequest();
        // Sticking uses InlinemodStickServerRequest's factory; the unstick builder below mirrors
        // it.
        ServerRequestParams serverRequestParams = InlinemodStickServerRequest.createServerRequestParams(ids);
        inlinemodStickServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodStickServerRequest.setServerRequestListener(listener);
        return inlinemodStickServerRequest;

    }

    public InlinemodUnstickServerRequest buildInlinemodUnstickServerRequest(List<String> ids,
                                                                            IServerRequest.ServerRequestListener<Boolean> listener){
        InlinemodUnstickServerRequest inlinemodUnstickServerRequest = new InlinemodUnstickServerRequest();
        // The id list is passed unchanged to InlinemodUnstickServerRequest's factory.
        ServerRequestParams serverRequestParams = InlinemodUnstickServerRequest.createServerRequestParams(ids);
        inlinemodUnstickServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodUnstickServerRequest.setServerRequestListener(listener);
        return inlinemodUnstickServerRequest;
    }

    public InlinemodDoDeleteThreadsServerRequest buildInlinemodDoDeleteThreadsServerRequest(List<String> ids,
                                                                            IServerRequest.ServerRequestListener<Boolean> listener){
        InlinemodDoDeleteThreadsServerRequest inlinemodDoDeleteThreadsServerRequest = new InlinemodDoDeleteThreadsServerRequest();
        // The id list is passed unchanged to InlinemodDoDeleteThreadsServerRequest's factory.
        ServerRequestParams serverRequestParams = InlinemodDoDeleteThreadsServerRequest.createServerRequestParams(ids);

        inlinemodDoDeleteThreadsServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodDoDeleteThreadsServerRequest.setServerRequestListener(listener);
        return inlinemodDoDeleteThreadsServerRequest;

    }

    public InlinemodUndeleteThreadServerRequest buildInlinemodUndeleteThreadServerRequest(List<String> ids,
                                                                                          IServerRequest.ServerRequestListener<Boolean> listener){
        InlinemodUndeleteThreadServerRequest inlinemodUndeleteServerRequest = new InlinemodUndeleteThreadServerRequest();
        // The id list is passed unchanged to InlinemodUndeleteThreadServerRequest's factory.
        ServerRequestParams serverRequestParams = InlinemodUndeleteThreadServerRequest.createServerRequestParams(ids);
        inlinemodUndeleteServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodUndeleteServerRequest.setServerRequestListener(listener);
        return inlinemodUndeleteServerRequest;
    }


    public InlinemodDeleteThreadSpamServerRequest buildInlinemodDeleteThreadSpamServerRequest(List<String> ids,
                                                                                          IServerRequest.ServerRequestListener<Boolean> listener){
        InlinemodDeleteThreadSpamServerRequest inlinemodDeleteThreadSpamServerRequest = new InlinemodDeleteThreadSpamServerRequest();
        // The base params come from InlinemodSpamThreadServerRequest's factory, a different class
        // from the request being returned.
        ServerRequestParams serverRequestParams = InlinemodSpamThreadServerRequest.createServerRequestParams(ids);
        // The same ids are then appended as extra info through InlinemodDoDeleteSpamServerRequest,
        // so one params object carries the ids for both parts of the action.
        InlinemodDoDeleteSpamServerRequest.addParamsAsExtraInfo(serverRequestParams, ids);
        inlinemodDeleteThreadSpamServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodDeleteThreadSpamServerRequest.setServerRequestListener(listener);
        return inlinemodDeleteThreadSpamServerRequest;
    }

    public InlinemodApproveAttachmentsServerRequest buildInlinemodApproveAttachmentsServerRequest(List<String> ids,
                                                                                          IServerRequest.ServerRequestListener<Boolean> listener){
        InlinemodApproveAttachmentsServerRequest inlinemodApproveAttachmentsServerRequest = new InlinemodApproveAttachmentsServerRequest();

        // The ids go into the base params from this class's factory.
        ServerRequestParams serverRequestParams = InlinemodApproveAttachmentsServerRequest.createServerRequestParams(ids);
        // The ids are then also added as extra info through InlinemodDoDeleteSpamServerRequest, as
        // in the spam and post moderation builders.
        InlinemodDoDeleteSpamServerRequest.addParamsAsExtraInfo(serverRequestParams, ids);

        inlinemodApproveAttachmentsServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodApproveAttachmentsServerRequest.setServerRequestListener(listener);
        return inlinemodApproveAttachmentsServerRequest;

    }

    public InlinemodUnapproveAttachmentsServerRequest buildInlinemodUnapproveAttachmentsServerRequest(List<String> ids,
                                                                            IServerRequest.ServerRequestListener<Boolean> listener){
        InlinemodUnapproveAttachmentsServerRequest inlinemodUnapproveAttachmentsServerRequest = new InlinemodUnapproveAttachmentsServerRequest();

        // This builder adds no extra info; only the base params carry the ids.
        ServerRequestParams serverRequestParams = InlinemodUnapproveAttachmentsServerRequest.createServerRequestParams(ids);

        inlinemodUnapproveAttachmentsServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodUnapproveAttachmentsServerRequest.setServerRequestListener(listener);
        return inlinemodUnapproveAttachmentsServerRequest;

    }

    public InlinemodDoDeletePostServerRequest buildInlinemodDoDeletePostServerRequest(List<String> ids,
                                                                                      IServerRequest.ServerRequestListener<Boolean> listener) {
        InlinemodDoDeletePostServerRequest inlinemodDoDeletePostServerRequest = new InlinemodDoDeletePostServerRequest();

        // The ids are placed in the base params from this class's factory.
        ServerRequestParams serverRequestParams = InlinemodDoDeletePostServerRequest.createServerRequestParams(ids);
        // The same ids are then appended through the spam helper's extra-info method.
        InlinemodDoDeleteSpamServerRequest.addParamsAsExtraInfo(serverRequestParams, ids);

        inlinemodDoDeletePostServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodDoDeletePostServerRequest.setServerRequestListener(listener);
        return inlinemodDoDeletePostServerRequest;
    }

    public InlinemodUndeletePostServerRequest buildInlinemodUndeletePostServerRequest(List<String> ids,
                                                                                      IServerRequest.ServerRequestListener<Boolean> listener) {
        InlinemodUndeletePostServerRequest inlinemodUndeletePostServerRequest = new InlinemodUndeletePostServerRequest();

        // The ids are placed in the base params and then added again through the spam helper.
        ServerRequestParams serverRequestParams = InlinemodUndeletePostServerRequest.createServerRequestParams(ids);
        InlinemodDoDeleteSpamServerRequest.addParamsAsExtraInfo(serverRequestParams, ids);

        inlinemodUndeletePostServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodUndeletePostServerRequest.setServerRequestListener(listener);
        return inlinemodUndeletePostServerRequest;
    }

    public InlinemodApprovePostServerRequest buildInlinemodApprovePostServerRequest(List<String> ids,
                                                                                      IServerRequest.ServerRequestListener<Boolean> listener) {
        InlinemodApprovePostServerRequest inlinemodApprovePostServerRequest = new InlinemodApprovePostServerRequest();

        // Approving posts follows the same two-call params pattern as deleting them.
        ServerRequestParams serverRequestParams = InlinemodApprovePostServerRequest.createServerRequestParams(ids);
        InlinemodDoDeleteSpamServerRequest.addParamsAsExtraInfo(serverRequestParams, ids);

        inlinemodApprovePostServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodApprovePostServerRequest.setServerRequestListener(listener);
        return inlinemodApprovePostServerRequest;
    }

    public InlinemodUnapprovePostServerRequest buildInlinemodUnapprovePostServerRequest(List<String> ids,
                                                                                      IServerRequest.ServerRequestListener<Boolean> listener) {
        InlinemodUnapprovePostServerRequest inlinemodUnapprovePostServerRequest = new InlinemodUnapprovePostServerRequest();

        // Unapproving posts also writes the ids twice: once in the base params and once as extra
        // info.
        ServerRequestParams serverRequestParams = InlinemodUnapprovePostServerRequest.createServerRequestParams(ids);
        InlinemodDoDeleteSpamServerRequest.addParamsAsExtraInfo(serverRequestParams, ids);

        inlinemodUnapprovePostServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodUnapprovePostServerRequest.setServerRequestListener(listener);
        return inlinemodUnapprovePostServerRequest;
    }

    public InlinemodDoMovePostServerRequest buildInlinemodDoMovePostServerRequest(List<String> ids, String destForumId,
                                                                                  String title,
                                            IServerRequest.ServerRequestListener<Boolean> listener) {
        InlinemodDoMovePostServerRequest inlinemodDoMovePostServerRequest = new InlinemodDoMovePostServerRequest();
        // The post ids, destination forum and title go to the factory together; the title is
        // forwarded unchanged, null included.
        ServerRequestParams serverRequestParams = InlinemodDoMovePostServerRequest.createServerRequestParams(ids,destForumId,title);
        inlinemodDoMovePostServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodDoMovePostServerRequest.setServerRequestListener(listener);
        return inlinemodDoMovePostServerRequest;
    }

    public InlinemodDoCopyPostServerRequest buildInlinemodDoCopyPostServerRequest(List<String> ids, String destForumId,
                                                                                  String title,
                                                                                  IServerRequest.ServerRequestListener<Boolean> listener) {
        InlinemodDoCopyPostServerRequest inlinemodDoCopyPostServerRequest = new InlinemodDoCopyPostServerRequest();
        // Copying takes exactly the same three inputs as moving but uses
        // InlinemodDoCopyPostServerRequest's factory.
        ServerRequestParams serverRequestParams = InlinemodDoCopyPostServerRequest.createServerRequestParams(ids,destForumId,title);
        inlinemodDoCopyPostServerRequest.setServerRequestParams(serverRequestParams);
        inlinemodDoCopyPostServerRequest.setServerRequestListener(listener);
        return inlinemodDoCopyPostServerRequest;
    }

    public ReportSendEmailServerRequest buildReportSendemailServerRequest(String id, String reason, IServerRequest.ServerRequestListener<Boolean> listener) {
        // The id is a String here, whereas the private-message report below takes an int.
        ReportSendEmailServerRequest reportSendemailServerRequest = new ReportSendEmailServerRequest();
        ServerRequestParams serverRequestParams = ReportSendEmailServerRequest.createServerRequestParams(id,reason);
        reportSendemailServerRequest.setServerRequestParams(serverRequestParams);
        reportSendemailServerRequest.setServerRequestListener(listener);
        return reportSendemailServerRequest;
    }

    public PrivateSendEmailServerRequest buildPrivateSendemailServerRequest(int id, String reason, IServerRequest.ServerRequestListener<Boolean> listener) {
        // The int id and the reason go straight to the factory; the builder does not check the
        // id's range.
        PrivateSendEmailServerRequest privateSendemailServerRequest = new PrivateSendEmailServerRequest();
        ServerRequestParams serverRequestParams = PrivateSendEmailServerRequest.createServerRequestParams(id,reason);
        privateSendemailServerRequest.setServerRequestParams(serverRequestParams);
        privateSendemailServerRequest.setServerRequestListener(listener);
        return privateSendemailServerRequest;
    }


    public EditPostCompleteServerRequest buildEditPostCompleteServerRequest(
            final String loggedInUser,
            final String postId, final String title, final String prefix,
            final String message, final String forumPassMd5, List<String> attachments,
            IServerRequest.ServerRequestListener<Boolean> listener) {
        // The edit counterpart of the complete new-thread and new-reply builders, returning a
        // Boolean result.
        EditPostCompleteServerRequest serverRequest = new EditPostCompleteServerRequest();

        // The base params are those of the plain edit request, built from postId and forumPassMd5.
        ServerRequestParams serverRequestParams = EditPostServerRequest
                .createServerRequestParams(postId, forumPassMd5);
        // The edit data is appended as extra info; the user comes from the loggedInUser argument,
        // not from ServicesManager as in the new-thread and new-reply complete builders.
        EditUpdatePostServerRequest.addParamsAsExtraInfo(
                serverRequestParams, loggedInUser, postId, title, prefix, message, forumPassMd5);

        // For edits the attachment helper gets postId in its third slot and true for the editing
        // flag, with forum and thread slots null; this step is skipped for a null or empty list.
        if(attachments != null && !attachments.isEmpty()) {
            NewattachmentManageattachServerRequest.addParamsForPostAsExtraInfo(
                    serverRequestParams, null, null, postId, true, attachments);
        }

        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);

        return serverRequest;
    }

    public BlogBlogServerRequest buildBlogBlogServerRequest(
            IServerRequest.ServerRequestListener<PaginableServerResponse<BlogBlogResponse>> listener,
            String blogId) {
        // The blog id alone forms the params; the listener receives a paginable BlogBlogResponse.
        BlogBlogServerRequest serverRequest = new BlogBlogServerRequest();
        ServerRequestParams serverRequestParams = BlogBlogServerRequest
                .createRequestParams(blogId);
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    public BlogCategoryListServerRequest buildBlogCategoryListServerRequest(
            IServerRequest.ServerRequestListener<List<BlogCategory>> listener,
            String userId) {
        // The category list is filtered by the given user id, which is forwarded unchanged.
        BlogCategoryListServerRequest serverRequest = new BlogCategoryListServerRequest();
        ServerRequestParams serverRequestParams = BlogCategoryListServerRequest
                .createRequestParams(userId);
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    public SearchCompleteServerRequest<List<Blog>> buildSearchBlogCompleteServerRequest(
            String searchQuery,
            IServerRequest.ServerRequestListener<PaginableServerResponse<List<Blog>>> listener) {

        // Blog search uses the same process-plus-results pairing as thread and post search, with
        // the query as its only input.
        SearchBlogProcessServerRequest searchBlogProcessServerRequest = new SearchBlogProcessServerRequest();
        ServerRequestParams serverRequestParams = SearchBlogProcessServerRequest
                .createRequestParams(searchQuery);

        // The results stage is created empty; only the composite gets params and listener.
        SearchShowResultsServerRequest<List<Blog>> searchBlogShowResultsServerRequest = new SearchBlogShowResultsServerRequest();

        SearchCompleteServerRequest<List<Blog>> searchCompleteServerRequest = new SearchCompleteServerRequest<List<Blog>>();
        // The process stage is passed first and the results stage second, matching the other
        // search builders.
        searchCompleteServerRequest.setSearchApiMethods(searchBlogProcessServerRequest,
                searchBlogShowResultsServerRequest);
        searchCompleteServerRequest.setServerRequestParams(serverRequestParams);
        searchCompleteServerRequest.setServerRequestListener(listener);

        return searchCompleteServerRequest;
    }

    public GetNewTopServerRequest buildGetNewTopServerRequest(
            IServerRequest.ServerRequestListener<NewTopResponse> listener) {
        // No params are set; the request gets only a listener.
        GetNewTopServerRequest serverRequest = new GetNewTopServerRequest();
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    public MiscBuddylistServerRequest buildMiscBuddylistServerRequest(
            IServerRequest.ServerRequestListener<List<Friend>> listener) {
        // Like the new-top builder, this request is returned with a listener and no params.
        MiscBuddylistServerRequest serverRequest = new MiscBuddylistServerRequest();
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    public ViewSubscriptionServerRequest buildViewSubscriptionServerRequest(
            IServerRequest.ServerRequestListener<ViewSubscriptionResponse> listener, String searchType) {
        // The search type String is forwarded unchanged to the factory.
        ViewSubscriptionServerRequest serverRequest = new ViewSubscriptionServerRequest();
        ServerRequestParams serverRequestParams = ViewSubscriptionServerRequest
                .createRequestParams(searchType);
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    public DismissNoticeServerRequest buildDismissNoticeServerRequest(int noticeId,
            IServerRequest.ServerRequestListener<Boolean> listener) {
        // The notice id is an int and goes to the factory as is.
        DismissNoticeServerRequest serverRequest = new DismissNoticeServerRequest();
        ServerRequestParams serverRequestParams = DismissNoticeServerRequest
                .createServerRequestParams(noticeId);
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    public DismissNotificationServerRequest buildDismissNotificationServerRequest(String threadId, String notificationId,
            IServerRequest.ServerRequestListener<Boolean> listener) {
        // Both ids are Strings and are passed in thread, then notification order.
        DismissNotificationServerRequest serverRequest = new DismissNotificationServerRequest();
        ServerRequestParams serverRequestParams = DismissNotificationServerRequest
                .createServerRequestParams(threadId, notificationId);
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    public DismissNotificationVisitorMessageServerRequest buildDismissNotificationVisitorMessageRequest(
            IServerRequest.ServerRequestListener<Boolean> listener) {
        DismissNotificationVisitorMessageServerRequest serverRequest = new DismissNotificationVisitorMessageServerRequest();
        // The params come from a no-argument factory, so the caller only supplies the listener.
        ServerRequestParams serverRequestParams = DismissNotificationVisitorMessageServerRequest.createServerRequestParams();
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    public ReportActionServerRequest buildReportActionServerRequest(String apiMethodTemplate,
            List<Integer> reportNodelIds,
            IServerRequest.ServerRequestListener<Boolean> listener) {
        // The template goes to the constructor rather than the params, so the caller chooses it
        // for each request; the node id list becomes the params.
        ReportActionServerRequest serverRequest = new ReportActionServerRequest(apiMethodTemplate);
        ServerRequestParams serverRequestParams = ReportActionServerRequest
                .createServerRequestParams(reportNodelIds);
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    public ProfileBuddylistServerRequest buildProfileBuddylistServerRequest(
            IServerRequest.ServerRequestListener<PaginableServerResponse<ProfileBuddylistResponse>> listener) {
        // No params are set; only the listener is attached before the request is returned.
        ProfileBuddylistServerRequest serverRequest = new ProfileBuddylistServerRequest();
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    public ProfileUpdateListServerRequest buildProfileUpdateListServerRequest(String userId, boolean acceptFriend,
            IServerRequest.ServerRequestListener<Boolean> listener) {
           ProfileUpdateListServerRequest serverRequest = new ProfileUpdateListServerRequest();
           // acceptFriend is passed to the factory as a boolean; the builder does not encode it as
           // it does for the reply subscription flag.
           ServerRequestParams serverRequestParams = ProfileUpdateListServerRequest.createRequestParams(userId, acceptFriend);
           serverRequest.setServerRequestParams(serverRequestParams);
           serverRequest.setServerRequestListener(listener);
           return serverRequest;
        }

    public PrivateMessageListServerRequest buildPrivateMessageListServerRequest(int folderID,
            IServerRequest.ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>> privateMessageListRequestlistener) {
        // The folder id is an int and forms the params on its own.
        PrivateMessageListServerRequest privateMessageListServerRequest = new PrivateMessageListServerRequest();
        ServerRequestParams serverRequestParams = PrivateMessageListServerRequest
                .createPrivateMessageListRequestParams(folderID);
        privateMessageListServerRequest.setServerRequestParams(serverRequestParams);
        privateMessageListServerRequest.setServerRequestListener(privateMessageListRequestlistener);
        return privateMessageListServerRequest;
    }

    public PrivateEditFoldersServerRequest buildPrivateEditFoldersServerRequest(IServerRequest.ServerRequestListener<PrivateEditFoldersResponse> privateEditFoldersRequestlistener) {
        PrivateEditFoldersServerRequest privateEditFoldersServerRequest = new PrivateEditFoldersServerRequest();
        // The folder-editing request takes no caller input; its params come from a no-argument
        // factory.
        ServerRequestParams serverRequestParams = PrivateEditFoldersServerRequest
                .createPrivateEditFoldersRequestParams();
        privateEditFoldersServerRequest.setServerRequestParams(serverRequestParams);
        privateEditFoldersServerRequest.setServerRequestListener(privateEditFoldersRequestlistener);
        return privateEditFoldersServerRequest;
    }

    public void PushReadyServerRequest () {}

    public PrivateShowPMServerRequest buildPrivateShowPMServerRequest(int pmID, IServerRequest.ServerRequestListener<PrivateShowPMResponse> privateShowPMRequestlistener) {
        // The message id is an int and forms the params on its own.
        PrivateShowPMServerRequest privateShowPMServerRequest = new PrivateShowPMServerRequest();
        ServerRequestParams serverRequestParams = PrivateShowPMServerRequest
                .createPrivateShowPMRequestParams(pmID);
        privateShowPMServerRequest.setServerRequestParams(serverRequestParams);
        privateShowPMServerRequest.setServerRequestListener(privateShowPMRequestlistener);
        return privateShowPMServerRequest;
    }

    public PrivateInsertPMServerRequest buildPrivateInsertPMServerRequest(String message, String title, String recipients,
                                 long pmId,
                                 IServerRequest.ServerRequestListener<Boolean> listener) {
        PrivateInsertPMServerRequest privateInsertPMServerRequest = new PrivateInsertPMServerRequest();
        // recipients is one String rather than a list, and pmId is a long; all four values are
        // forwarded unchanged.
        ServerRequestParams serverRequestParams = PrivateInsertPMServerRequest
                .createPrivateInsertPMRequestParams(message, title, recipients, pmId);
        privateInsertPMServerRequest.setServerRequestParams(serverRequestParams);
        privateInsertPMServerRequest.setServerRequestListener(listener);
        return privateInsertPMServerRequest;
    }

    public PrivateManagePMServerRequest buildPrivateManagePMServerRequest(String dowhat, List<Integer> pmids,
                                                                          int folderid, IServerRequest.ServerRequestListener<PrivateManagePMResponse> listener) {
        PrivateManagePMServerRequest privateManagePMServerRequest = new PrivateManagePMServerRequest();
        // dowhat, the id list and the folder id go to the factory in that order; the listener
        // receives a PrivateManagePMResponse rather than a Boolean.
        ServerRequestParams serverRequestParams = PrivateManagePMServerRequest.createPrivateManagePMRequestParams(dowhat, pmids,folderid);
        privateManagePMServerRequest.setServerRequestParams(serverRequestParams);
        privateManagePMServerRequest.setServerRequestListener(listener);
        return privateManagePMServerRequest;
    }

    public PrivateMovePMServerRequest buildPrivateMovePMServerRequest(String messageids, int folderid, IServerRequest.ServerRequestListener<Boolean> listener) {
        PrivateMovePMServerRequest privateMovePMServerRequest = new PrivateMovePMServerRequest();
        // The message ids arrive as one String, unlike the Integer list used by the manage
        // builder.
        ServerRequestParams serverRequestParams = PrivateMovePMServerRequest.createPrivateMovePMRequestParams(messageids, folderid);
        privateMovePMServerRequest.setServerRequestParams(serverRequestParams);
        privateMovePMServerRequest.setServerRequestListener(listener);
        return privateMovePMServerRequest;
    }

    public CmsViewServerRequest buildCmsViewServerRequest(
            IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>> listener,
            String contentId, int page) {
        // contentId and page go to the constructor, and the params factory takes no arguments, so
        // the request-specific data lives on the request object.
        CmsViewServerRequest serverRequest = new CmsViewServerRequest(contentId, page);
        ServerRequestParams serverRequestParams = CmsViewServerRequest
                .createRequestParams();
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    public CmsListServerRequest buildCmsFrontpageRequest(
            IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>> listener) {
        // The front page uses the no-argument constructor; the section and category overloads
        // below use the same parameterless factory.
        CmsListServerRequest serverRequest = new CmsListServerRequest();
        ServerRequestParams serverRequestParams = CmsListServerRequest
                .createRequestParams();
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    public CmsListServerRequest buildCmsListServerRequest(
            IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>> listener,
            CmsSection section) {
        // The section is given to the constructor; the params are the same as for the front page.
        CmsListServerRequest serverRequest = new CmsListServerRequest(section);
        ServerRequestParams serverRequestParams = CmsListServerRequest
                .createRequestParams();
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    public CmsListServerRequest buildCmsListServerRequest(
            IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>> listener,
            CmsCategory category) {
        // The category is given to the constructor; this overload is chosen by the static type of
        // the third argument.
        CmsListServerRequest serverRequest = new CmsListServerRequest(category);
        ServerRequestParams serverRequestParams = CmsListServerRequest
                .createRequestParams();
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    public CmsAddContentServerRequest buildCmsAddServerRequest(
            IServerRequest.ServerRequestListener<CmsViewResponse> listener,
            ArticlePublishOptions article, List<String> attachments
    ) {
        // The article options and attachments go to the constructor, so the params factory takes
        // nothing.
        CmsAddContentServerRequest serverRequest = new CmsAddContentServerRequest(
                article, attachments
        );
        ServerRequestParams serverRequestParams = CmsAddContentServerRequest
                .createRequestParams();
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    public CmsEditContentServerRequest buildCmsEditServerRequest(
            IServerRequest.ServerRequestListener<CmsViewResponse> listener,
            ArticlePublishOptions article, List<String> attachments) {
        // Editing content takes the same inputs as adding it, again via the constructor.
        CmsEditContentServerRequest serverRequest = new CmsEditContentServerRequest(
                article, attachments);
        ServerRequestParams serverRequestParams = CmsEditContentServerRequest
                .createRequestParams();
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    public CmsEditArticleServerRequest buildCmsEditArticleServerRequest(
            IServerRequest.ServerRequestListener<CmsViewResponse> listener,
            ArticlePublishOptions article, List<String> attachments) {
        // Same constructor-based pattern as content editing, with CmsEditArticleServerRequest.
        CmsEditArticleServerRequest serverRequest = new CmsEditArticleServerRequest(
                article, attachments);
        ServerRequestParams serverRequestParams = CmsEditArticleServerRequest
                .createRequestParams();
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    public CmsEditArticleGetOptionsServerRequest buildCmsEditArticleGetOptionsServerRequest(
            IServerRequest.ServerRequestListener<ArticlePublishOptions> listener,
            ArticlePublishOptions article) {
        // Only the article goes to the constructor; the listener gets an ArticlePublishOptions
        // back.
        CmsEditArticleGetOptionsServerRequest serverRequest =
                new CmsEditArticleGetOptionsServerRequest(article);
        ServerRequestParams serverRequestParams = CmsEditArticleGetOptionsServerRequest
                .createRequestParams();
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    public SearchCompleteServerRequest<List<Article>> buildSearchCmsCompleteServerRequest(
            String searchQuery,
            IServerRequest.ServerRequestListener<PaginableServerResponse<List<Article>>> listener) {

        // CMS search uses the process-plus-results pairing, with the query as the only input.
        SearchCmsProcessServerRequest searchCmsProcessServerRequest = new SearchCmsProcessServerRequest();
        ServerRequestParams serverRequestParams = SearchCmsProcessServerRequest
                .createRequestParams(searchQuery);

        // The results stage is created empty; only the composite gets params and listener.
        SearchShowResultsServerRequest<List<Article>> searchCmsShowResultsServerRequest = new SearchCmsShowResultsServerRequest();

        SearchCompleteServerRequest<List<Article>> searchCompleteServerRequest = new SearchCompleteServerRequest<List<Article>>();
        // The process stage is passed first and the results stage second, as in every search
        // builder here.
        searchCompleteServerRequest.setSearchApiMethods(searchCmsProcessServerRequest,
                searchCmsShowResultsServerRequest);
        searchCompleteServerRequest.setServerRequestParams(serverRequestParams);
        searchCompleteServerRequest.setServerRequestListener(listener);

        return searchCompleteServerRequest;
    }

    public CmsCategoryListServerRequest buildCmsCategoryListServerRequest(
            IServerRequest.ServerRequestListener<List<CmsCategory>> listener) {
        CmsCategoryListServerRequest serverRequest = new CmsCategoryListServerRequest();
        // The category list request takes no input beyond the listener.
        ServerRequestParams serverRequestParams = CmsCategoryListServerRequest
                .createRequestParams();
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    public CmsSectionListServerRequest buildCmsSectionListServerRequest(
            IServerRequest.ServerRequestListener<List<CmsSection>> listener) {
        CmsSectionListServerRequest serverRequest = new CmsSectionListServerRequest();
        // The section list request takes no input beyond the listener.
        ServerRequestParams serverRequestParams = CmsSectionListServerRequest
                .createRequestParams();
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    public SearchCompleteServerRequest<List<Article>> buildCmsPopularServerRequest(
            IServerRequest.ServerRequestListener<PaginableServerResponse<List<Article>>> listener) {
        // This reuses the CMS search classes, but its params come from the popular factory, which
        // takes no query.
        SearchCmsProcessServerRequest searchCmsProcessServerRequest = new SearchCmsProcessServerRequest();
        ServerRequestParams serverRequestParams = SearchCmsProcessServerRequest
                .createPopularRequestParams();

        SearchShowResultsServerRequest<List<Article>> searchCmsShowResultsServerRequest =
                new SearchCmsShowResultsServerRequest();

        // The composite is assembled exactly as in buildSearchCmsCompleteServerRequest, so only
        // the params differ between the two.
        SearchCompleteServerRequest<List<Article>> searchCompleteServerRequest =
                new SearchCompleteServerRequest<List<Article>>();
        searchCompleteServerRequest.setSearchApiMethods(searchCmsProcessServerRequest,
                searchCmsShowResultsServerRequest);
        searchCompleteServerRequest.setServerRequestParams(serverRequestParams);
        searchCompleteServerRequest.setServerRequestListener(listener);

        return searchCompleteServerRequest;
    }

    public RegisterServerRequest buildRegisterServerRequest(
            IServerRequest.ServerRequestListener<RegisterResponse> listener) {
        RegisterServerRequest registerServerRequest = new RegisterServerRequest();
        // The registration request takes no input; its params come from a no-argument factory.
        ServerRequestParams serverRequestParams = RegisterServerRequest.createRegisterRequestParams();
        registerServerRequest.setServerRequestParams(serverRequestParams);
        registerServerRequest.setServerRequestListener(listener);

        return registerServerRequest;
    }

    public RegisterAddMemberServerRequest buildRegisterAddMemberServerRequest(
            String username, String email, String password, int birthMonth, int birthDay, int birthYear,
            String parentEmail, String facebookUserId, String facebookUsername, String signedRequest,
            List<CustomProfileField> fields,
            IServerRequest.ServerRequestListener<RegisterAddMemberResponse> listener) {
        RegisterAddMemberServerRequest registerAddMemberServerRequest = new RegisterAddMemberServerRequest();
        // Eleven values are forwarded in the factory's positional order; the three birth parts are
        // ints, and the remaining values, including the field list, go through unchanged.
        ServerRequestParams serverRequestParams =
                RegisterAddMemberServerRequest.createRegisterAddMemberRequestParams(
                    username, email, password, birthMonth, birthDay, birthYear, parentEmail, facebookUserId,
                    facebookUsername, signedRequest, fields
        );
        registerAddMemberServerRequest.setServerRequestParams(serverRequestParams);
        registerAddMemberServerRequest.setServerRequestListener(listener);

        return registerAddMemberServerRequest;
    }

    public RegisterCheckDateServerRequest buildRegisterCheckDateServerRequest(
            int birthMonth, int birthDay, int birthYear,
            IServerRequest.ServerRequestListener<RegisterResponse> listener) {
        RegisterCheckDateServerRequest registerCheckDateServerRequest =
                new RegisterCheckDateServerRequest();
        // The three date parts are forwarded as ints in month, day, year order; the builder does
        // not check that they form a valid date.
        ServerRequestParams serverRequestParams = RegisterCheckDateServerRequest.createRegisterCheckDateRequestParams(
                birthMonth, birthDay, birthYear);
        registerCheckDateServerRequest.setServerRequestParams(serverRequestParams);
        registerCheckDateServerRequest.setServerRequestListener(listener);

        return registerCheckDateServerRequest;
    }

    public AlbumUserServerRequest buildAlbumUserServerRequest(int userId,
              IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumUserResponse>> listener) {
        AlbumUserServerRequest albumUserServerRequest = new AlbumUserServerRequest();
        // The user id is an int here, unlike the String user ids used by the member and blog
        // builders.
        ServerRequestParams serverRequestParams = AlbumUserServerRequest
                .createAlbumUserRequestParams(userId);
        albumUserServerRequest.setServerRequestParams(serverRequestParams);
        albumUserServerRequest.setServerRequestListener(listener);
        return albumUserServerRequest;
    }

    public AlbumUpdateAlbumServerRequest buildAlbumUpdateAlbumServerRequest(
            String title,
            String description, String type, IServerRequest.ServerRequestListener<Boolean> serverRequestListener) {
        AlbumUpdateAlbumServerRequest albumUpdateAlbumServerRequest = new AlbumUpdateAlbumServerRequest();
        // title, description and type are forwarded unchanged; the result is only a Boolean.
        ServerRequestParams serverRequestParams = AlbumUpdateAlbumServerRequest
                .createAlbumUpdateAlbumRequestParams(title, description, type);
        albumUpdateAlbumServerRequest.setServerRequestParams(serverRequestParams);
        albumUpdateAlbumServerRequest.setServerRequestListener(serverRequestListener);
        return albumUpdateAlbumServerRequest;
    }

    public PaginableServerRequest<AlbumResponse> buildAlbumServerRequest(int albumid,
              IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumResponse>> listener) {
        // The declared return type is PaginableServerRequest of AlbumResponse, so callers see only
        // the base type.
        AlbumServerRequest albumServerRequest = new AlbumServerRequest();
        ServerRequestParams serverRequestParams = AlbumServerRequest
                .createAlbumRequestParams(albumid);
        albumServerRequest.setServerRequestParams(serverRequestParams);
        albumServerRequest.setServerRequestListener(listener);
        return albumServerRequest;
    }

    /**
     * @param filePath
     * @param listener
     * @return
     */
   public UploadServerRequest<Integer> buildAlbumUploadPictureRequest(int albumId, String filePath,
                                                                      String poststarttime, String posthash,
                                                                      IServerRequest.UploadServerRequestListener<Integer> listener) {
        // The upload takes an UploadServerRequestListener rather than the plain listener type;
        // poststarttime and posthash are passed through without being generated or checked here.
        AlbumUploadPictureServerRequest request = new AlbumUploadPictureServerRequest();
        ServerRequestParams serverRequestParams =
                AlbumUploadPictureServerRequest.createServerRequestParams(albumId, filePath,
                poststarttime, posthash);
        request.setServerRequestParams(serverRequestParams);
        request.setServerRequestListener(listener);

        return request;

    }

    public UploadServerRequest<Boolean> buildProfileUpdateAvatarRequest(
            String filePath, IServerRequest.UploadServerRequestListener<Boolean> listener) {

        // Only the file path forms the params; the result is a Boolean delivered through an upload
        // listener.
        ProfileUpdateAvatarServerRequest request = new ProfileUpdateAvatarServerRequest();
        ServerRequestParams serverRequestParams = ProfileUpdateAvatarServerRequest
                .createServerRequestParams(filePath);

        request.setServerRequestParams(serverRequestParams);
        request.setServerRequestListener(listener);

        return request;

    }


    public UploadServerRequest<Boolean> buildBlogUploadAttachmentsRequest(
            String userId, List<String> attachments,
            String poststarttime, String posthash,
            IServerRequest.UploadServerRequestListener<Boolean> listener) {

        NewattachmentManageattachServerRequest request = new NewattachmentManageattachServerRequest();
        // The first factory argument is the fixed string "15"; the user id, attachment list and
        // the poststarttime and posthash pair follow it unchanged.
        ServerRequestParams serverRequestParams =
                NewattachmentManageattachServerRequest.createBlogServerRequestParams(
                        "15", userId, attachments,
                        poststarttime, posthash
                );

        request.setServerRequestParams(serverRequestParams);
        request.setServerRequestListener(listener);

        return request;
    }

    public UploadServerRequest<Boolean> buildArticleUploadAttachmentsRequest(
            String articleId, List<String> attachments,
            String poststarttime, String posthash,
            IServerRequest.UploadServerRequestListener<Boolean> listener) {

        NewattachmentManageattachServerRequest request = new NewattachmentManageattachServerRequest();
        // Unlike the blog upload there is no fixed leading value; the article id comes first,
        // followed by the attachments and the poststarttime and posthash pair.
        ServerRequestParams serverRequestParams =
                NewattachmentManageattachServerRequest.createArticleServerRequestParams(
                        articleId, attachments,
                        poststarttime, posthash
                );

        request.setServerRequestParams(serverRequestParams);
        request.setServerRequestListener(listener);

        return request;

    }

    public ServerRequest<Boolean> buildAlbumNewPictureRequest(
            int albumId, int pictureId, String caption, String poststarttime, String posthash,
            IServerRequest.ServerRequestListener<Boolean> listener) {

        AlbumUpdatePicturesServerRequest request = new AlbumUpdatePicturesServerRequest();
        // The new-picture params combine the album and picture ids, caption and the poststarttime
        // and posthash pair.
        ServerRequestParams serverRequestParams = AlbumUpdatePicturesServerRequest
                .createNewPictureServerRequestParams(albumId, pictureId, caption, poststarttime, posthash);

        request.setServerRequestParams(serverRequestParams);
        request.setServerRequestListener(listener);

        return request;
    }

    public ServerRequest<AttachmentTypeInfoResponse> buildAttachmentTypeInfoRequest(
            int albumId, String poststarttime, String posthash,
            IServerRequest.ServerRequestListener<AttachmentTypeInfoResponse> listener) {

        AttachmentTypeInfoServerRequest request = new AttachmentTypeInfoServerRequest();
        // The album id and the poststarttime and posthash pair form the params; the listener
        // receives an AttachmentTypeInfoResponse.
        ServerRequestParams serverRequestParams = AttachmentTypeInfoServerRequest
                .createServerRequestParams(albumId, poststarttime, posthash);

        request.setServerRequestParams(serverRequestParams);
        request.setServerRequestListener(listener);

        return request;
    }

    public PaginableServerRequest<AlbumPictureResponse> buildAlbumPictureServerRequest(int albumid,
        int pictureId, IServerRequest.ServerRequestListener<PaginableServerResponse<AlbumPictureResponse>> listener) {

        // Both ids are ints; the declared return type is PaginableServerRequest of
        // AlbumPictureResponse.
        AlbumPictureServerRequest albumPictureServerRequest = new AlbumPictureServerRequest();
        ServerRequestParams serverRequestParams = AlbumPictureServerRequest
                .createAlbumPictureRequestParams(albumid, pictureId);
        albumPictureServerRequest.setServerRequestParams(serverRequestParams);
        albumPictureServerRequest.setServerRequestListener(listener);
        return albumPictureServerRequest;
    }

    public ServerRequest<Boolean> buildAlbumPictureNewCommentServerRequest(String message, int albumid, int pictureId,
                                            IServerRequest.ServerRequestListener<Boolean> listener) {
        PictureCommentMessageServerRequest pictureCommentMessageServerRequest = new PictureCommentMessageServerRequest();
        // The message comes first, then album and picture ids, matching the builder's own
        // parameter order.
        ServerRequestParams serverRequestParams = PictureCommentMessageServerRequest
                .createServerRequestParams(message, albumid, pictureId);
        pictureCommentMessageServerRequest.setServerRequestParams(serverRequestParams);
        pictureCommentMessageServerRequest.setServerRequestListener(listener);
        return pictureCommentMessageServerRequest;
    }

    public ServerRequest<Boolean> buildProfileDoAddListServerRequest(
            String userid, String userlist, boolean sendFriendrequest,
            IServerRequest.ServerRequestListener<Boolean> listener) {
        ProfileDoAddListServerRequest profileDoAddListServerRequest = new ProfileDoAddListServerRequest();
        // sendFriendrequest is passed to the factory as a boolean alongside the user id and list
        // name.
        ServerRequestParams serverRequestParams = ProfileDoAddListServerRequest
                .createRequestParams(userid, userlist, sendFriendrequest);
        profileDoAddListServerRequest.setServerRequestParams(serverRequestParams);
        profileDoAddListServerRequest.setServerRequestListener(listener);
        return profileDoAddListServerRequest;
    }

    public ServerRequest<Boolean> buildVisitorMessageMessageServerRequest(String userid, String message,
            IServerRequest.ServerRequestListener<Boolean> listener) {
        VisitorMessageMessageServerRequest visitorMessageMessageServerRequest = new VisitorMessageMessageServerRequest();
        // The user id and message are forwarded unchanged; the result is a Boolean.
        ServerRequestParams serverRequestParams = VisitorMessageMessageServerRequest
                .createRequestParams(userid, message);
        visitorMessageMessageServerRequest.setServerRequestParams(serverRequestParams);
        visitorMessageMessageServerRequest.setServerRequestListener(listener);
        return visitorMessageMessageServerRequest;
    }

    public ApiGetSessionHashRequest buildApiGetSessionHashServerRequest(
            IServerRequest.ServerRequestListener<String> listener) {
        // No params are set; the String listener receives the result.
        ApiGetSessionHashRequest serverRequest = new ApiGetSessionHashRequest();
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    public AlbumReportSendEmailServerRequest buildAlbumReportSendemailServerRequest(String albumId, String pictureId, String
            reason, IServerRequest.ServerRequestListener<Boolean> listener) {
        AlbumReportSendEmailServerRequest reportSendemailServerRequest = new AlbumReportSendEmailServerRequest();
        // The album id, picture id and reason are all Strings, in that order.
        ServerRequestParams serverRequestParams = AlbumReportSendEmailServerRequest.createServerRequestParams(albumId,
                pictureId, reason);
        reportSendemailServerRequest.setServerRequestParams(serverRequestParams);
        reportSendemailServerRequest.setServerRequestListener(listener);
        return reportSendemailServerRequest;
    }

    public ServerRequest<LoginFacebookResponse> buildLoginFacebookServerRequest(
            String signedRequest,
            IServerRequest.ServerRequestListener<LoginFacebookResponse> listener) {
        LoginFacebookServerRequest loginFacebookServerRequest = new LoginFacebookServerRequest();
        // The signed request is the only input; the listener receives a LoginFacebookResponse.
        ServerRequestParams serverRequestParams = LoginFacebookServerRequest
                .createServerRequestParams(signedRequest);
        loginFacebookServerRequest.setServerRequestParams(serverRequestParams);
        loginFacebookServerRequest.setServerRequestListener(listener);
        return loginFacebookServerRequest;
    }

    public ServerRequest<Boolean> buildLinkFacebookServerRequest(
            String fbUserId, String fbUsername, String signedRequest,
            IServerRequest.ServerRequestListener<Boolean> listener) {
        LinkFacebookServerRequest linkFacebookServerRequest = new LinkFacebookServerRequest();
        // The three Facebook values are forwarded in user id, username, signed request order.
        ServerRequestParams serverRequestParams = LinkFacebookServerRequest
                .createServerRequestParams(fbUserId, fbUsername, signedRequest);
        linkFacebookServerRequest.setServerRequestParams(serverRequestParams);
        linkFacebookServerRequest.setServerRequestListener(listener);
        return linkFacebookServerRequest;
    }

    public ServerRequest<Boolean> buildUnlinkFacebookServerRequest(
            IServerRequest.ServerRequestListener<Boolean> listener) {
        UnlinkFacebookServerRequest unlinkFacebookServerRequest = new UnlinkFacebookServerRequest();
        // Unlinking needs no caller input; its params come from a no-argument factory.
        ServerRequestParams serverRequestParams = UnlinkFacebookServerRequest
                .createServerRequestParams();
        unlinkFacebookServerRequest.setServerRequestParams(serverRequestParams);
        unlinkFacebookServerRequest.setServerRequestListener(listener);
        return unlinkFacebookServerRequest;
    }

    public ActivityServerRequest buildGetNewTopActivityServerRequest(String sortyBy, String type,
            IServerRequest.ServerRequestListener<ActivityResponse> listener) {
        ActivityServerRequest topActivityServerRequest = new ActivityServerRequest();
        // sortyBy and type are forwarded unchanged in that order.
        ServerRequestParams serverRequestParams = ActivityServerRequest
                .createServerRequestParams(sortyBy, type);
        topActivityServerRequest.setServerRequestParams(serverRequestParams);
        topActivityServerRequest.setServerRequestListener(listener);
        return topActivityServerRequest;
    }

    public EditProfileServerRequest buildEditProfileServerRequest(
            IServerRequest.ServerRequestListener<EditProfileResponse> listener) {
        EditProfileServerRequest editProfileServerRequest = new EditProfileServerRequest();
        // The edit-profile request takes no input; its params come from a no-argument factory.
        ServerRequestParams serverRequestParams =
                EditProfileServerRequest.createEditProfileRequestParams();
        editProfileServerRequest.setServerRequestParams(serverRequestParams);
        editProfileServerRequest.setServerRequestListener(listener);
        return editProfileServerRequest;
    }

    public UpdateProfileServerRequest buildUpdateProfileServerRequest(String parentEmail,
            List<CustomProfileField> fields, IServerRequest.ServerRequestListener<Boolean> listener) {
        UpdateProfileServerRequest updateProfileServerRequest = new UpdateProfileServerRequest();
        // parentEmail and the custom field list are forwarded unchanged, nulls included.
        ServerRequestParams serverRequestParams = UpdateProfileServerRequest
                .createUpdateProfileRequestParams(parentEmail, fields);
        updateProfileServerRequest.setServerRequestParams(serverRequestParams);
        updateProfileServerRequest.setServerRequestListener(listener);
        return updateProfileServerRequest;
    }

    public ServerRequest<Boolean> buildPollVoteServerRequest(long id, List<String> selectedIds,
            boolean isMultiSelect, IServerRequest.ServerRequestListener<Boolean> listener) {
        VotePollServerRequest serverRequest = new VotePollServerRequest();
        // The poll id is a long; the selected ids and the multi-select flag are passed with it
        // unchanged.
        ServerRequestParams serverRequestParams = VotePollServerRequest
                .createServerRequestParams(id, selectedIds, isMultiSelect);
        serverRequest.setServerRequestParams(serverRequestParams);
        serverRequest.setServerRequestListener(listener);
        return serverRequest;
    }

    public CalendarEventServerRequest buildCalendarServerRequest(long beginPeriod, long endPeriod, int perpage,
                                                                 int pageNumber,
            IServerRequest.ServerRequestListener<PaginableServerResponse<CalendarEventResponse>> listener) {
        CalendarEventServerRequest calendarEventServerRequest = new CalendarEventServerRequest();
        ServerRequestParams serverRequestParams;
        // An endPeriod equal to CalendarActivityList.NO_END_TIME selects the factory without an
        // end bound; any other value is sent as the end of the range together with beginPeriod.
        if(endPeriod == CalendarActivityList.NO_END_TIME){
            serverRequestParams = CalendarEventServerRequest.createCalendarEventRequestParam(beginPeriod, perpage, pageNumber);
        } else {
            serverRequestParams = CalendarEventServerRequest.createCalendarEventRequestParam(beginPeriod, endPeriod, perpage, pageNumber);
        }
        calendarEventServerRequest.setServerRequestParams(serverRequestParams);
        calendarEventServerRequest.setServerRequestListener(listener);
        return calendarEventServerRequest;
    }

    public ServerRequest<Boolean> buildCheckUserIsBannedServerRequest(String userId, IServerRequest.ServerRequestListener<Boolean> listener) {
        CheckUserBannedServerRequest checkUserBannedServerRequest = new CheckUserBannedServerRequest();
        ServerRequestParams serverRequestParams =
                CheckUserBannedServerRequest.createRequestParams(userId);
        checkUserBannedServerRequest.setServerRequestParams(serverRequestParams);
        checkUserBannedServerRequest.setServerRequestListener(listener);
        return checkUserBannedServerRequest;
    }

    public ServerRequest<Boolean> buildCheckPermissionBanUser(String permission, IServerRequest.ServerRequestListener<Boolean> listener){
        CheckPermissionBanUserServerRequest checkPermissionBanUserServerRequest = new CheckPermissionBanUserServerRequest();
        ServerRequestParams serverRequestParams;
        // The check calls equals on the argument, so a null permission throws
        // NullPointerException; the match is exact and case-sensitive, and every other string
        // takes the moderate params.
        if(permission.equals("adminpermissions")){
            serverRequestParams = CheckPermissionBanUserServerRequest.createRequestParamCheckAdmin();
        } else {
            serverRequestParams = CheckPermissionBanUserServerRequest.createRequestParamCheckModerate();
        }
        checkPermissionBanUserServerRequest.setServerRequestParams(serverRequestParams);
        checkPermissionBanUserServerRequest.setServerRequestListener(listener);
        return checkPermissionBanUserServerRequest;
    }

    public BannedUserGroupServerRequest buildFetchBannedUserGroup(IServerRequest.ServerRequestListener<List<UserGroup>> listener){
        BannedUserGroupServerRequest bannedUserGroupServerRequest = new BannedUserGroupServerRequest();
        // The params factory is called inline here instead of being held in a local first.
        bannedUserGroupServerRequest.setServerRequestParams(BannedUserGroupServerRequest.createRequestParam());
        bannedUserGroupServerRequest.setServerRequestListener(listener);
        return bannedUserGroupServerRequest;
    }

    public ServerRequest<Boolean> buildBanUserServerRequest(String userIds, String banUserGroupId, String reason, IServerRequest.ServerRequestListener<Boolean> listener){
        // The user ids arrive as one String, and the ban group id and reason are forwarded
        // unchanged.
        BanUserServerRequest banUserServerRequest = new BanUserServerRequest();
        ServerRequestParams serverRequestParams =
                BanUserServerRequest.createParamRequest(userIds, banUserGroupId, reason);
        banUserServerRequest.setServerRequestParams(serverRequestParams);
        banUserServerRequest.setServerRequestListener(listener);
        return banUserServerRequest;
    }


    public ServerRequest<Integer> buildAddSubCommentServerRequest(String parentId, String rawText, IServerRequest.ServerRequestListener<Integer> listener){
        AddSubCommentServerRequest addSubCommentServerRequest = new AddSubCommentServerRequest();
        // The parent id and raw text form the params; the listener receives an Integer.
        addSubCommentServerRequest.setServerRequestParams(AddSubCommentServerRequest.createRequestParams(parentId, rawText));
        addSubCommentServerRequest.setServerRequestListener(listener);
        return addSubCommentServerRequest;
    }

    public ServerRequest<List<SubComment>> buildListContentNodeServerRequest(String parentId, String page, IServerRequest.ServerRequestListener<List<SubComment>> listener){
        GetSubCommentsServerRequest getSubCommentsServerRequest = new GetSubCommentsServerRequest();
        // The trailing argument is the fixed string "1" from String.valueOf; page is already a
        // String and goes through unchanged.
        getSubCommentsServerRequest.setServerRequestParams(GetSubCommentsServerRequest.createRequestParam(parentId, page, String.valueOf(1)));
        getSubCommentsServerRequest.setServerRequestListener(listener);
        return getSubCommentsServerRequest;
    }

    public ServerRequest<List<SubComment>> buildListContentNodeServerRequest(String parentId, String page, String perpage, IServerRequest.ServerRequestListener<List<SubComment>> listener){
        GetSubCommentsServerRequest getSubCommentsServerRequest = new GetSubCommentsServerRequest();
        // This overload also forwards perpage and uses the four-argument factory, with the same
        // fixed "1" as its last argument.
        getSubCommentsServerRequest.setServerRequestParams(GetSubCommentsServerRequest.createRequestParam(parentId, page, perpage, String.valueOf(1)));
        getSubCommentsServerRequest.setServerRequestListener(listener);
        return getSubCommentsServerRequest;
    }

    public ServerRequest<Integer> buildGetNodeInfoServerRequest(String nodeId, IServerRequest.ServerRequestListener<Integer> listener){
        GetNodeInfoServerRequest getNodeInfoServerRequest = new GetNodeInfoServerRequest();
        // The node id alone forms the params; the listener receives an Integer.
        getNodeInfoServerRequest.setServerRequestParams(GetNodeInfoServerRequest.createParamRequest(nodeId));
        getNodeInfoServerRequest.setServerRequestListener(listener);
        return getNodeInfoServerRequest;
    }

    public ServerRequest<Boolean> buildEditSubCommentServerRequest(String nodeId, String newContent, IServerRequest.ServerRequestListener<Boolean> listener){
        EditSubCommentServerRequest editSubCommentServerRequest = new EditSubCommentServerRequest();
        // The listener is set before the params here, the opposite order to the other builders;
        // the node id and new content form the params.
        editSubCommentServerRequest.setServerRequestListener(listener);
        editSubCommentServerRequest.setServerRequestParams(EditSubCommentServerRequest.createRequestParams(nodeId, newContent));
        return editSubCommentServerRequest;
    }
}
