/*
 * Shows a member's friends as a paged list inside a profile tab, seeded from a member response
 * passed in the launching intent. onCreate reads that response and builds a member request for the
 * member's userid with the "friends" argument. It wraps a FriendListAdapter in a
 * PaginableListAdapter that uses the request for more pages, and hands over the intent response as
 * the first cached page. Listeners from createMemberServerRequestListener replace the shared
 * response field on each success and show the top-bar button only for members who can be
 * befriended. onClickTopBarButton reads that field to send a friend request. Without the extra, no
 * list, adapter or request is set up.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.helper.FriendListExtractor;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.MemberServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.FriendListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

public class ProfileFriendsList extends BaseListActivity
{

    private static final String TAG = ProfileFriendsList.class.getSimpleName();
    private static final Class< ? extends Activity> MAIN_MENU_ENTRY_CLASS = ProfileTab.class;
    /**
     * Key under which callers put the PaginableServerResponse; its value is the class's simple
     * name followed by "INTENT_EXTRA_MEMBER_RESPONSE", giving
     * "ProfileFriendsListINTENT_EXTRA_MEMBER_RESPONSE".
     */
    public static final String INTENT_EXTRA_MEMBER_RESPONSE = ProfileFriendsList.class
                    .getSimpleName()
                    + "INTENT_EXTRA_MEMBER_RESPONSE";
    private FriendListAdapter friendListAdapter;
    private MemberServerRequest memberServerRequest;
    private PaginableListAdapter<Friend, MemberResponse> friendListPaginableAdapter;
    /**
     * Latest member response: first the intent's, then each one a successful member request
     * delivers; it stays null when the extra is missing, and onClickTopBarButton then does
     * nothing.
     */
    private PaginableServerResponse<MemberResponse> response;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate() called");

        setContentView(R.layout.visitormessages_list);

        // Unchecked cast: only the outer type is checked at runtime, so a different Serializable
        // under this key fails here with ClassCastException.
        response = (PaginableServerResponse<MemberResponse>) getIntent().getSerializableExtra(
                        INTENT_EXTRA_MEMBER_RESPONSE);
        if (response != null)
        {
            // This listener goes to the request, while the paginable adapter below gets a second
            // listener from the same factory; both write the same response field.
            ServerRequestListener<PaginableServerResponse<MemberResponse>> memberRequestlistener = createMemberServerRequestListener();
            memberServerRequest =
                            ServicesManager.getServerRequestBuilder().buildMemberServerRequest(
                                            memberRequestlistener,
                                            response.getResponseContent().getMemberInfo().getUserid(),
                                            "friends");

            ImageViewDownloadImageListener downloadImageListener =
                            new ImageViewDownloadImageListener(R.drawable.default_logged_user_avatar,
                                            R.drawable.loading);
            friendListAdapter = new FriendListAdapter(this, downloadImageListener);
            // The adapter pairs Friend items with MemberResponse pages, using memberServerRequest
            // to fetch and FriendListExtractor with friendListAdapter to fill rows.
            friendListPaginableAdapter =
                            new PaginableListAdapter<Friend, MemberResponse>(this,
                                            (PaginableListView) findViewById(R.id.list_paginble), friendListAdapter,
                                            memberServerRequest, new FriendListExtractor(),
                                            createMemberServerRequestListener());
            addFooterWhirlAds();
            getListView().setAdapter(friendListPaginableAdapter);

            // The response already in hand becomes a cached page in the adapter.
            friendListPaginableAdapter.addPageToCache(response);
        }

        // Runs whether or not the extra was present, so the title bar is always hidden here.
        findViewById(R.id.title_bar).setVisibility(View.GONE);
    }

    @Override
    public Class< ? extends Activity> getMenuEntryClass()
    {
        return MAIN_MENU_ENTRY_CLASS;
    }

    /**
     * Sends a "friend" request for the displayed member through
     * buildProfileDoAddListServerRequest. The progress bar it shows is hidden again on success,
     * error and cancel. On success the list is refreshed, so a changed friend list can show up.
     */
    public void onClickTopBarButton(View v)
    {
        if (response != null)
        {
            final String userid = response.getResponseContent().getMemberInfo().getUserid();

            showInderterminateProgressBar();
            ServicesManager.getServerRequestBuilder()
                            .buildProfileDoAddListServerRequest(userid, "friend", true,
                                            new ServerRequestListener<Boolean>()
                                            {
                                                // The Boolean parameter shadows the response field
                                                // and is not read; only the call's success matters
                                                // here.
                                                public void onServerRequestSuccess(Boolean response)
                                                {
                                                    hideInderterminateProgressBar();
                                                    showToast(R.string.profile_tab_friend_request_sent);
                                                    friendListPaginableAdapter.refresh();
                                                }

                                                public void onServerRequestError(AppError error)
                                                {
                                                    hideInderterminateProgressBar();
                                                    // Only the "redirect_friendspending" error code gets
                                                    // the dedicated pending-request dialog; any other
                                                    // code falls through to the generic error dialog.
                                                    if (error.getCode().equals("redirect_friendspending"))
                                                    {
                                                        showDialog(R.string.profile_tab_friends_pending_dialog);
                                                    }
                                                    else
                                                    {
                                                        showDialog(error);
                                                    }
                                                }

                                                public void onServerRequestCanceled()
                                                {
                                                    hideInderterminateProgressBar();
                                                }
                                            }).asyncExecute();
        }

    }

    /**
     * Each call returns a new listener. On success it stores the response and shows the top-bar
     * button only when isCanbefriend() is true, otherwise it sets the button GONE. The button
     * lookup may return null when the layout has no such view, and then it is skipped. Errors open
     * a dialog, and a cancel does nothing.
     */
    private ServerRequestListener<PaginableServerResponse<MemberResponse>> createMemberServerRequestListener()
    {
        return new ServerRequestListener<PaginableServerResponse<MemberResponse>>()
        {

            public void onServerRequestSuccess(PaginableServerResponse<MemberResponse> response)
            {
                ProfileFriendsList.this.response = response;
                View topbar_button = findViewById(R.id.topbar_button);
                if (topbar_button != null)
                {
                    if (response.getResponseContent().getMemberInfo().isCanbefriend())
                    {
                        topbar_button.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        topbar_button.setVisibility(View.GONE);
                    }
                }
            }

            public void onServerRequestError(AppError error)
            {
                showDialog(error);
            }

            public void onServerRequestCanceled()
            {
            }
        };
    }

}
