/*
 * Shows a member's profile as a TabHost with about, optional visitor messages, friends and photos
 * tabs, filled in two steps. onCreate takes the user id from either intent extra and otherwise
 * uses the logged-in user. It builds two member requests, adds placeholder tabs backed by empty
 * ListViews, then calls refreshData. The visitor-messaging response is stored in response and
 * starts the friends request, whose response goes into friendsResponse and triggers a rebuild
 * where each tab launches its own activity with the responses as extras. onTabChanged then
 * switches the top-bar button and the option menu for the selected tab. ProfileTabPresenter is
 * created with this activity and handles the ban check and the option menu.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.presenters.ProfileTabPresenter;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.MemberServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.TabHostUtils;

public class ProfileTab extends BaseTabActivity implements TabContentFactory,
                OnTabChangeListener
{

    public static final String TAB_ABOUT = "about";
    /**
     * The key's value names a different class; it carries the id of the member to show, and when
     * it and INTENT_EXTRA_USERID_FCM are both absent the logged-in user is shown.
     */
    public static final String INTENT_EXTRA_USER_ID =
                    "com.ixvetec.activity.ForumsThreadList.userid";
    protected static final String TAB_FRIENDS = "friends";
    protected static final String TAB_MESSAGES = "messages";
    protected static final String TAB_PHOTOS = "photos";
    private static final String ABOUT_TAB_ID = "about";
    private static final String FRIENDS_TAB_ID = "friends";
    private static final String MESSAGES_TAB_ID = "messages";
    private static final String PHOTOS_TAB_ID = "photos";
    private static final String TAG = ProfileTab.class.getSimpleName();
    public static final String INTENT_EXTRA_POST_ID = "INTENT_EXTRA_POST_ID";
    /**
     * Fallback key for the member id, read only when INTENT_EXTRA_USER_ID is absent; its value
     * "INTENT_EXTRA_USERID" is also the key used for the album and publish-form intents below.
     */
    public static final String INTENT_EXTRA_USERID_FCM = "INTENT_EXTRA_USERID";

    /**
     * When the launching intent carries this action, the messages tab is preselected and tapping
     * the title opens the main menu dialog.
     */
    public static final String SHOW_VISITOR_MESSAGES_ACTION = "SHOW_VISITOR_MESSAGES_ACTION";
    public static final String SHOW_USER_PROFILE_ACTION = "SHOW_USER_PROFILE_ACTION";

    private MemberServerRequest memberServerRequest;
    /**
     * Visitor-messaging response: null until the first request succeeds, then used by
     * showVisitorMessages, the messages tab, onTabChanged and onClickTopBarButton.
     */
    private PaginableServerResponse<MemberResponse> response;
    /**
     * Friends response, set just before initializeTabHostWithData reads it for the about and
     * friends tabs and the can-be-friend flag.
     */
    protected PaginableServerResponse<MemberResponse> friendsResponse;
    public TabHost tabHost;
    /**
     * Tag of the selected tab, saved before the data rebuild clears the tabs and restored
     * afterwards.
     */
    private String currentTab;
    ProfileTabPresenter presenter;
    private MemberServerRequest friendsServerRequest;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.imv_menu)
    public ImageView imageViewRightMenu;
    public String userId;
    /**
     * True only when the user id came from an intent extra; it gates the top-bar button on the
     * messages tab.
     */
    private boolean canWriteMessage = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_tab);
        ButterKnife.bind(this);
        presenter = new ProfileTabPresenter(this);
        // hasExtra decides, not the value: with only the fallback extra "42" present, userId
        // becomes "42"; with neither, it is null and the next branch substitutes the logged-in
        // user.
        userId = getIntent().hasExtra(INTENT_EXTRA_USER_ID) ? getIntent().getStringExtra(INTENT_EXTRA_USER_ID)
                : getIntent().getStringExtra(ProfileTab.INTENT_EXTRA_USERID_FCM);
        if (userId == null)
        {
            // showing current user
            userId = ServicesManager.getAuthenticator().getUserId();
        }
        else
        {
            // The ban check and message writing apply only to ids passed in the intent, not to the
            // logged-in user's own profile.
            presenter.checkUserIsBanned(userId);
            canWriteMessage = true;
        }

        titleText.setText(getActivityTitle());
        if (getIntent().getAction() != null)
        {
            if (getIntent().getAction().equals(SHOW_VISITOR_MESSAGES_ACTION))
            {
                titleText.setBackgroundResource(R.drawable.transparent_button_background);
                titleText.setPadding(10, 2, 10, 2);

                titleText.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        MainMenuBuilder.showMainMenuDialog(ProfileTab.this,
                                        getResources().getString(R.string.app_name), getMenuEntryClass());
                    }
                });

            }
        }
        // Post id forwarded to the visitor-messaging request; null when the extra is absent.
        String id;
        if (getIntent().hasExtra(INTENT_EXTRA_POST_ID))
        {
            id = getIntent().getExtras().getString(INTENT_EXTRA_POST_ID);
        }
        else
        {
            id = null;
        }
        // Both requests are built now, but only memberServerRequest is started here;
        // friendsServerRequest runs from its success callback, so the friends data always arrives
        // second.
        memberServerRequest = ServicesManager.getServerRequestBuilder()
                        .buildMemberServerRequest(createMemberServerRequestListener(),
                                        userId, id, "visitor_messaging");
        friendsServerRequest = ServicesManager.getServerRequestBuilder()
                        .buildMemberServerRequest(createFriendsServerRequestListener(),
                                        userId, "friends");

        // Placeholder tabs are added before the fetch so the host has tabs while the requests run.
        inflateTabViews();
        initializeTabHostView();
        refreshData();

    }

    /**
     * Protected, so a subclass can supply another title; onCreate puts it into titleText.
     */
    protected String getActivityTitle()
    {
        return getString(R.string.profile_friend_title_text);
    }

    protected String getAboutTabLabel()
    {
        return getString(R.string.profile_about_friend_tab_text);
    }

    /**
     * False while response is null, so the placeholder tabs built in onCreate never include the
     * messages tab.
     */
    protected boolean showVisitorMessages()
    {
        return response == null ? false : response.getResponseContent()
                        .isShowVisitorMessages();
    }

    private void inflateTabViews()
    {
        // nothing to do

    }

    /**
     * Placeholder build: each tab's content comes from createTabContent through setContent(this),
     * and the host is set non-clickable and disabled.
     */
    private void initializeTabHostView()
    {
        tabHost = getTabHost();
        tabHost.setCurrentTab(0);
        tabHost.clearAllTabs();

        TabSpec tabSpec =
                        tabHost.newTabSpec(ABOUT_TAB_ID)
                                        .setIndicator(
                                                        TabHostUtils.createTabIndicator(
                                                                        this,
                                                                        tabHost,
                                                                        R.string.profile_about_friend_tab_text,
                                                                        R.drawable.ic_tab_myblog))
                                        .setContent(this);
        tabHost.addTab(tabSpec);

        if (showVisitorMessages())
        {
            tabSpec =
                            tabHost.newTabSpec(MESSAGES_TAB_ID)
                                            .setIndicator(
                                                            TabHostUtils.createTabIndicator(
                                                                            this,
                                                                            tabHost,
                                                                            R.string.profile_messages_tab_text,
                                                                            R.drawable.ic_tab_messages))
                                            .setContent(this);
            tabHost.addTab(tabSpec);
            String action = getIntent().getAction();

            if (SHOW_VISITOR_MESSAGES_ACTION.equals(action))
            {
                tabHost.setCurrentTabByTag(MESSAGES_TAB_ID);
            }
        }

        tabSpec =
                        tabHost.newTabSpec(FRIENDS_TAB_ID)
                                        .setIndicator(
                                                        TabHostUtils.createTabIndicator(
                                                                        this,
                                                                        tabHost,
                                                                        R.string.profile_friends_tab_text,
                                                                        R.drawable.ic_tab_friends))
                                        .setContent(this);
        tabHost.addTab(tabSpec);

        tabSpec =
                        tabHost.newTabSpec(PHOTOS_TAB_ID)
                                        .setIndicator(
                                                        TabHostUtils.createTabIndicator(
                                                                        this,
                                                                        tabHost,
                                                                        R.string.profile_photos_tab_text,
                                                                        R.drawable.ic_tab_photos))
                                        .setContent(this);
        tabHost.addTab(tabSpec);

        tabHost.setClickable(false);
        tabHost.setEnabled(false);

    }

    /**
     * Rebuilds the tabs once both responses exist, in the order about, messages if allowed,
     * friends, photos. Each tab's content is an Intent for its own activity rather than a view,
     * and the tab that was selected before the rebuild is remembered.
     */
    private void initializeTabHostWithData()
    {
        tabHost = getTabHost();
        currentTab = tabHost.getCurrentTabTag();
        tabHost.setCurrentTab(0);
        tabHost.clearAllTabs();

        Intent intent = new Intent(this, ProfileAboutList.class);
        intent.putExtra(ProfileAboutList.INTENT_EXTRA_MEMBER_RESPONSE, friendsResponse);
        // The friends response feeds the about and friends tabs and the
        // friend-ability flag, while the messages tab uses the visitor messaging response.
        presenter.setIsCanBeFriend(friendsResponse.getResponseContent().getMemberInfo().isCanbefriend());
        TabSpec tabSpec =
                        tabHost.newTabSpec(ABOUT_TAB_ID)
                                        .setIndicator(
                                                        TabHostUtils.createTabIndicator(
                                                                        this,
                                                                        tabHost,
                                                                        R.string.profile_about_friend_tab_text,
                                                                        R.drawable.ic_tab_myblog))
                                        .setContent(intent);
        tabHost.addTab(tabSpec);

        if (showVisitorMessages())
        {
            intent = new Intent(this, ProfileVisitorMessagesList.class);
            intent.putExtra(
                            ProfileVisitorMessagesList.INTENT_EXTRA_MEMBER_RESPONSE,
                            response);
            // "0" marks an id as absent. With only the fallback extra "42", userID stays "0" and
            // userIDFCM is "42", so myUserId is "42"; with INTENT_EXTRA_USER_ID "7" it is "7";
            // with neither extra it is "0".
            String userID = "0", userIDFCM = "0";
            if (getIntent().hasExtra(INTENT_EXTRA_USER_ID))
            {
                userID = getIntent().getExtras().getString(INTENT_EXTRA_USER_ID);
            }
            if (getIntent().hasExtra(INTENT_EXTRA_USERID_FCM))
            {
                userIDFCM = getIntent().getExtras().getString(INTENT_EXTRA_USERID_FCM);
            }
            String myUserId = !userID.equals(String.valueOf(0)) ? userID : userIDFCM;
            intent.putExtra(
                   ProfileVisitorMessagesList.INTENT_EXTRA_USERID, myUserId);
            tabSpec =
                            tabHost.newTabSpec(MESSAGES_TAB_ID)
                                            .setIndicator(
                                                            TabHostUtils.createTabIndicator(
                                                                            this,
                                                                            tabHost,
                                                                            R.string.profile_messages_tab_text,
                                                                            R.drawable.ic_tab_messages))
                                            .setContent(intent);
            tabHost.addTab(tabSpec);
            String action = getIntent().getAction();

            // Overwriting currentTab keeps the messages tab selected when the saved tag is
            // restored after the rebuild.
            if (SHOW_VISITOR_MESSAGES_ACTION.equals(action))
            {
                currentTab = MESSAGES_TAB_ID;
                tabHost.setCurrentTabByTag(MESSAGES_TAB_ID);
            }
        }


        intent = new Intent(this, ProfileFriendsList.class);
        intent.putExtra(ProfileFriendsList.INTENT_EXTRA_MEMBER_RESPONSE, friendsResponse);
        tabSpec =
                        tabHost.newTabSpec(FRIENDS_TAB_ID)
                                        .setIndicator(
                                                        TabHostUtils.createTabIndicator(
                                                                        this,
                                                                        tabHost,
                                                                        R.string.profile_friends_tab_text,
                                                                        R.drawable.ic_tab_friends))
                                        .setContent(intent);
        tabHost.addTab(tabSpec);

        intent = new Intent(this, AlbumListActivity.class);
        intent.setAction("INTENT_ACTION_EMBEDDED");
        // userId is parsed as a decimal int, so a non-numeric id throws NumberFormatException
        // here.
        intent.putExtra("INTENT_EXTRA_USERID", Integer.parseInt(userId));
        tabSpec =
                        tabHost.newTabSpec(PHOTOS_TAB_ID)
                                        .setIndicator(
                                                        TabHostUtils.createTabIndicator(
                                                                        this,
                                                                        tabHost,
                                                                        R.string.profile_photos_tab_text,
                                                                        R.drawable.ic_tab_photos))
                                        .setContent(intent);

       tabHost.addTab(tabSpec);

        tabHost.setCurrentTabByTag(currentTab);
        // The listener is attached only after the rebuild, so adding tabs does not trigger
        // onTabChanged before the data is present; the tab selected by then is set up here.
        tabHost.setOnTabChangedListener(this);
        onTabChanged(tabHost.getCurrentTabTag());
    }

    /**
     * Used only by the placeholder tabs, since the data rebuild gives every tab an Intent; each
     * call returns a new empty ListView.
     */
    public View createTabContent(String tag)
    {
        return new ListView(this);
    }

    /**
     * The progress bar stays up across both chained requests and is hidden by the friends success
     * or by an error or cancel of either request.
     */
    private void refreshData()
    {
        showInderterminateProgressBar();
        memberServerRequest.asyncExecute();
    }

    /**
     * On success it stores friendsResponse before rebuilding the tabs, because
     * initializeTabHostWithData reads it at once; errors and cancels hide the progress bar, and
     * errors also show a dialog.
     */
    private ServerRequestListener<PaginableServerResponse<MemberResponse>> createFriendsServerRequestListener()
    {
        return new ServerRequestListener<PaginableServerResponse<MemberResponse>>()
        {

            public void onServerRequestSuccess(PaginableServerResponse<MemberResponse> response)
            {
                friendsResponse = response;
                initializeTabHostWithData();
                hideInderterminateProgressBar();

            }

            public void onServerRequestError(AppError error)
            {
                hideInderterminateProgressBar();
                showDialog(error);
            }

            public void onServerRequestCanceled()
            {
                hideInderterminateProgressBar();
            }

        };
    }

    /**
     * On success it stores the response and starts the friends request without hiding the progress
     * bar, which the friends listener hides; errors and cancels end the chain here.
     */
    private ServerRequestListener<PaginableServerResponse<MemberResponse>> createMemberServerRequestListener()
    {
        return new ServerRequestListener<PaginableServerResponse<MemberResponse>>()
        {

            public void onServerRequestSuccess(PaginableServerResponse<MemberResponse> response)
            {
                ProfileTab.this.response = response;
                friendsServerRequest.asyncExecute();

            }

            public void onServerRequestError(AppError error)
            {
                hideInderterminateProgressBar();
                showDialog(error);
            }

            public void onServerRequestCanceled()
            {
                hideInderterminateProgressBar();
            }

        };
    }

    /**
     * Public wrappers over the base class's progress, dialog and toast helpers, so other objects
     * holding this activity can call them.
     */
    public void showProgress()
    {
        showInderterminateProgressBar();
    }

    public void hideProgress()
    {
        hideInderterminateProgressBar();
    }

    public void showDialogError(AppError error)
    {
        showDialog(error);
    }

    public void showToastContent(int content)
    {
        showToast(content);
    }

    /**
     * On the messages tab the right menu is hidden, and the top-bar button is shown only when the
     * response allows visitor messages and canWriteMessage is true. Otherwise its visibility is
     * left as it was, which other tabs have already set to GONE. Any other tab hides the button
     * and asks the presenter to show the option menu. The messages branch reads response, which
     * the request chain sets before this listener is attached.
     */
    @Override
    public void onTabChanged(String tabId)
    {
        if (tabId.equals(MESSAGES_TAB_ID))
        {
            imageViewRightMenu.setVisibility(View.GONE);
            if (response.getResponseContent().canSendVisitorMessage())
            {
                if (canWriteMessage)
                {
                    findViewById(R.id.topbar_button).setVisibility(View.VISIBLE);
                }
            }
        }
        else
        {
            findViewById(R.id.topbar_button).setVisibility(View.GONE);
            presenter.showOptionMenu();
        }
    }

    /**
     * Opens the visitor-message form for the member in response, passing its userid under
     * "INTENT_EXTRA_USERID" with request code 0; it does nothing before the first response
     * arrives.
     */
    public void onClickTopBarButton(View v)
    {
        if (response != null)
        {
            final String userid = response.getResponseContent().getMemberInfo().getUserid();

            Intent intent = new Intent(this, VisitorMessagePublishFormActivity.class);
            intent.putExtra("INTENT_EXTRA_USERID", userid);
            startActivityForResult(intent, 0);
        }
    }

}
