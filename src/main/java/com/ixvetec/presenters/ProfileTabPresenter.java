/*
 * Decides whether a profile screen shows its right-hand menu icon, and handles that menu's ban and
 * friend-request actions. The constructor starts three asynchronous checks (admin permission,
 * moderator permission, ban groups), and checkUserIsBanned adds a fourth. Each success callback
 * updates a shared flag or the group list and calls showOptionMenu, so visibility is recomputed
 * whenever any answer arrives, in any order. Tapping the icon builds the menu with the same ban
 * condition, and choosing an item opens the ban dialog or sends a friend request. Both actions
 * send the userId stored by checkUserIsBanned, so that call must come first.
 */
package com.ixvetec.presenters;

import android.util.Log;
import android.view.View;

import com.ixvetec.R;
import com.ixvetec.activity.ProfileTab;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.MenuItem;
import com.ixvetec.model.beans.UserGroup;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.listener.OnSubmitBanUserListener;
import com.ixvetec.view.menu.MenuHelper;
import com.ixvetec.view.menu.MenuList;

import java.util.ArrayList;
import java.util.List;

public class ProfileTabPresenter implements MenuItem.OnMenuItemClickListener, OnSubmitBanUserListener
{
	/**
	 * Group id that banUser sends when onUserGroupChanged was never called; it holds the text of
	 * -1.
	 */
	public static final String JUST_SPINNER_TITLE = String.valueOf(-1);

	/**
	 * Groups offered in the ban dialog; the ban option needs at least one, so an empty list or a
	 * failed fetch keeps it hidden.
	 */
	private ArrayList<UserGroup> userGroups = new ArrayList<UserGroup>();
	private boolean isCanBeFriend = false;
	private boolean isBanned, withBanUser;
	private boolean isAdminControlPanel, isModerateCanBanUser;
	private String banUserGroupId = JUST_SPINNER_TITLE;
	private String userId;
	private ProfileTab profileTab;

	public ProfileTabPresenter(ProfileTab profileTab)
	{
		this.profileTab = profileTab;
		withBanUser = false;

		// Starts as banned so the ban option stays hidden until checkUserIsBanned reports false.
		isBanned = true;
		isAdminControlPanel = false;
		isModerateCanBanUser = false;

		profileTab.imageViewRightMenu.setOnClickListener(onRightMenuClicked());

		checkAdminPermissionControlPanel();
		checkModeratePermissionCanBanUser();
		fetchBannedUserGroup();

		// An API version of 500 or higher turns on the ban feature; the flag is read later by
		// showOptionMenu and by the click handler.
		if (SharedPreferencesHelper.getLongPreference(profileTab, "apiVersion", 0L) >= 500L)
			withBanUser = true;
	}

	public void setIsCanBeFriend(boolean isCanBeFriend)
	{
		this.isCanBeFriend = isCanBeFriend;
		showOptionMenu();
	}

	public View.OnClickListener onRightMenuClicked()
	{
		return new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Log.v("BanFeature", withBanUser + " " + isBanned + " " + isAdminControlPanel + " " + isModerateCanBanUser);
				// The second argument repeats the ban condition of showOptionMenu, so the ban
				// entry appears only when the icon could be visible for that reason; keep both
				// conditions in step when changing either.
				MenuHelper.buildProfileMenu(profileTab, isCanBeFriend, withBanUser && !isBanned && isAdminControlPanel && isModerateCanBanUser && userGroups.size() > 0,
						ProfileTabPresenter.this);
			}
		};
	}

	@Override
	public void onClick(MenuItem menuItem)
	{
		if (menuItem.getId() == MenuList.BAN_USER)
			DialogHelper.buildBanUserDialog(profileTab, userGroups, this);
		else if (menuItem.getId() == MenuList.FRIEND_REQUEST)
			friendRequest();

	}

	/**
	 * Stores userId for the later ban and friend requests; an error or cancel leaves isBanned at
	 * its current value.
	 */
	public void checkUserIsBanned(String userId)
	{
		this.userId = userId;
		ServicesManager.getServerRequestBuilder().buildCheckUserIsBannedServerRequest(userId, new IServerRequest.ServerRequestListener<Boolean>()
		{
			@Override
			public void onServerRequestSuccess(Boolean response)
			{
				isBanned = response;
				showOptionMenu();
			}

			@Override
			public void onServerRequestError(AppError error)
			{
			}

			@Override
			public void onServerRequestCanceled()
			{
			}
		}).asyncExecute();
	}

	/**
	 * On error or cancel the admin flag stays false, so the ban option stays hidden.
	 */
	public void checkAdminPermissionControlPanel()
	{
		ServicesManager.getServerRequestBuilder().buildCheckPermissionBanUser("adminpermissions", new IServerRequest.ServerRequestListener<Boolean>()
		{
			@Override
			public void onServerRequestSuccess(Boolean response)
			{
				isAdminControlPanel = response;
				showOptionMenu();
			}

			@Override
			public void onServerRequestError(AppError error)
			{
			}

			@Override
			public void onServerRequestCanceled()
			{
			}
		}).asyncExecute();
	}

	public void checkModeratePermissionCanBanUser()
	{
		ServicesManager.getServerRequestBuilder().buildCheckPermissionBanUser("moderatorpermissions",
				new IServerRequest.ServerRequestListener<Boolean>()
				{
					@Override
					public void onServerRequestSuccess(Boolean response)
					{
						isModerateCanBanUser = response;
						showOptionMenu();
					}

					@Override
					public void onServerRequestError(AppError error)
					{
					}

					@Override
					public void onServerRequestCanceled()
					{
					}
				}).asyncExecute();
	}

	public void fetchBannedUserGroup()
	{
		ServicesManager.getServerRequestBuilder().buildFetchBannedUserGroup(new IServerRequest.ServerRequestListener<List<UserGroup>>()
		{
			@Override
			public void onServerRequestSuccess(List<UserGroup> response)
			{
				userGroups = new ArrayList<UserGroup>(response);
				showOptionMenu();
			}

			@Override
			public void onServerRequestError(AppError error)
			{
			}

			@Override
			public void onServerRequestCanceled()
			{
			}
		}).asyncExecute();
	}

	@Override
	public void onUserGroupChanged(int userGroupId)
	{
		banUserGroupId = String.valueOf(userGroupId);
		Log.v("BanUser", banUserGroupId);
	}

	@Override
	public void onSubmitReason(String reason)
	{
		banUser(reason);
	}

	/**
	 * Progress is shown before the request and hidden on every outcome; only a true response marks
	 * the user banned, which hides the ban option again through showOptionMenu.
	 */
	public void banUser(String reason)
	{
		profileTab.showProgress();
		ServicesManager.getServerRequestBuilder().buildBanUserServerRequest(userId, banUserGroupId, reason, new IServerRequest.ServerRequestListener<Boolean>()
		{

			@Override
			public void onServerRequestSuccess(Boolean response)
			{
				profileTab.hideProgress();
				if (response)
				{
					profileTab.showToastContent(R.string.user_is_banned);
					isBanned = response;
					showOptionMenu();
				}
			}

			@Override
			public void onServerRequestError(AppError error)
			{
				profileTab.hideProgress();
			}

			@Override
			public void onServerRequestCanceled()
			{
				profileTab.hideProgress();
			}
		}).asyncExecute();
	}

	public void friendRequest()
	{
		profileTab.showProgress();
		ServicesManager.getServerRequestBuilder().buildProfileDoAddListServerRequest(userId, "friend", true,
				new IServerRequest.ServerRequestListener<Boolean>()
				{

					@Override
					public void onServerRequestSuccess(Boolean response)
					{
						profileTab.hideProgress();
						profileTab.showToastContent(R.string.profile_tab_friend_request_sent);
					}

					@Override
					public void onServerRequestError(AppError error)
					{
						profileTab.hideProgress();
						// This one error code gets no dialog and ends silently once progress is
						// hidden; every other error is shown to the user.
						if (!error.getCode().equals("redirect_friendspending"))
							profileTab.showDialogError(error);
					}

					@Override
					public void onServerRequestCanceled()
					{
						profileTab.hideProgress();
					}
				}).asyncExecute();
	}

	public void showOptionMenu()
	{
		// Example: with isCanBeFriend false and every ban flag favourable but userGroups empty,
		// the icon is GONE; setting isCanBeFriend to true alone makes it VISIBLE.
		if (isCanBeFriend || (withBanUser && !isBanned && isAdminControlPanel && isModerateCanBanUser && userGroups.size() > 0))
			profileTab.imageViewRightMenu.setVisibility(View.VISIBLE);
		else
			profileTab.imageViewRightMenu.setVisibility(View.GONE);
	}

}
