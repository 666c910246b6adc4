package com.ixvetec.activity;

import android.os.Bundle;

import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.VisitorMessage;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.VisitorMessageViewAdapter;

/**
 * Visitor messages tab of ProfileTab; reloads after VisitorMessagePublishFormActivity sent one. Shown on the
 * signed-in user's own profile, it clears the user's unread visitor messages notification.
 */
public class ProfileVisitorMessagesList extends BaseListActivity {

	public static final String INTENT_EXTRA_MEMBER_RESPONSE = ProfileVisitorMessagesList.class.getSimpleName()
			+ "INTENT_EXTRA_MEMBER_RESPONSE";
	public static final String INTENT_EXTRA_USERID = ProfileVisitorMessagesList.class.getSimpleName()
			+ "INTENT_EXTRA_USERID";

	private String userId;
	private ScreenListAdapter<VisitorMessage> listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_list);
		@SuppressWarnings("unchecked")
		PaginableServerResponse<MemberResponse> response = (PaginableServerResponse<MemberResponse>) getIntent()
				.getSerializableExtra(INTENT_EXTRA_MEMBER_RESPONSE);
		userId = getIntent().getStringExtra(INTENT_EXTRA_USERID);
		// A missing user id, or "0", means the member of the given response, whose id is taken
		// instead. With no response the id stays as passed.
		if ((userId == null || "0".equals(userId)) && response != null) {
			userId = response.getResponseContent().getMemberInfo().getUserid();
		}
		listAdapter = new ScreenListAdapter<VisitorMessage>(this, new VisitorMessageViewAdapter(this,
				new ImageViewDownloadImageListener(R.drawable.default_avatar, R.drawable.loading),
				ServicesManager.getAuthenticator().getUserId()));
		getListView().setAdapter(listAdapter);
		if (response != null) {
			// The first page comes with the member response; without one the list starts empty.
			listAdapter.onDataChanged(response.getResponseContent().getVisitorMessages());
		}
		// The unread notification is dismissed only on the signed-in user's own profile. No
		// listener is given, so the outcome is not acted on.
		if (ServicesManager.getAuthenticator().getUserId().equals(userId)) {
			ServicesManager.getServerRequestBuilder().buildDismissNotificationVisitorMessageRequest(null).asyncExecute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is set when a publish form closes on success with it. It is cleared before the
		// reload, so the reload runs once even if it fails.
		if (SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "visitorMessagesListDirty", false)) {
			SharedPreferencesHelper.setPreference(getApplicationContext(), "visitorMessagesListDirty", false);
			// Reloads only the "visitor_messaging" section for userId. On error the dialog is
			// shown and the list keeps its rows.
			ServicesManager.getServerRequestBuilder().buildMemberServerRequest(
					new IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>>() {
						@Override
						public void onServerRequestSuccess(PaginableServerResponse<MemberResponse> response) {
							listAdapter.onDataChanged(response.getResponseContent().getVisitorMessages());
						}

						@Override
						public void onServerRequestError(AppError error) {
							showDialog(error);
						}

						// On cancel the list keeps its rows.
						@Override
						public void onServerRequestCanceled() {
						}
					}, userId, "visitor_messaging").asyncExecute();
		}
	}

	@Override
	public Class<? extends android.app.Activity> getMenuEntryClass() {
		return getParent() instanceof MyProfileTab ? MyProfileTab.class : ProfileTab.class;
	}
}
