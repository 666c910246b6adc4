/*
 * Lists notifications, each as a count and a phrase, and sends a tap on one to the screen that
 * matches its name. The list comes from a serialized intent extra or, when that extra is absent,
 * from an asynchronous forum server request. That request's cached listener refills the very list
 * object the adapter wraps, so onCreate must create notifList before building the adapter.
 * onItemClick unwraps the footer-wrapped adapter to confirm the rows are notifications, then
 * dispatches on the item's name.
 */
package com.ixvetec.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.model.beans.ApiForumResponse;
import com.ixvetec.model.beans.Notification;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.List;

public class NotificationsListActivity extends 
							BaseListActivity implements
														AdapterView.OnItemClickListener {
	
	/**
	 * Key under which a caller can pass an ArrayList of Notification; when it is present, onCreate
	 * shows that list directly and makes no server request.
	 */
	public static final String INTENT_EXTRA_NOTIFICATIONS = "com.ixvetec.activity.NotificationsListActivity.notifications";

	private static final String TAG = NotificationsListActivity.class.getName(); 

	private List<Notification> notifList;
	private TextView emptyView;
    private ServerRequest<ApiForumResponse> notificationRequest;

    /**
     * Names compared with Notification.getName() in onItemClick to pick the screen a tap opens.
     */
    public static final String NOTIFICATION_TYPE_PMUNREAD = "pmunread";
    public static final String NOTIFICATION_TYPE_VMUNREADCOUNT = "vmunreadcount";
    // used to notify user that he[she] has modderated profile visitor messages
    public static final String NOTIFICATION_TYPE_VMMODERATEDCOUNT = "vmmoderatedcount";
    public static final String NOTIFICATION_TYPE_PCMODERATEDCOUNT = "pcmoderatedcount";
    // used to notify user that he[she] has incoming friend requests
    public static final String NOTIFICATION_TYPE_FRIENDREQCOUNT = "friendreqcount";
    // used to notify user that he[she] has modderated social groups' discussion message
    public static final String NOTIFICATION_TYPE_GMMODERATEDCOUNT = "gmmoderatedcount";
    // used to notify user that he[she] has incoming social group requests
    public static final String NOTIFICATION_TYPE_SOCGROUPREQCOUNT = "socgroupreqcount";
    // used to notify user that he[she] has incoming social group invites
    public static final String NOTIFICATION_TYPE_SOCGROUPINVITECOUNT = "socgroupinvitecount";
    public static final String NOTIFICATION_TYPE_PCUNREADCOUNT = "pcunreadcount";
    /**
     * None of these five names has its own branch in onItemClick, so tapping such an item falls
     * through to the notifications sub-list.
     */
    public static final String NOTIFICATION_TYPE_TOPIC_REPLY_COUNT = "Reply";
	public static final String NOTIFICATION_TYPE_COMMENT = "Comment";
	public static final String NOTIFICATION_TYPE_COMMENT_THREAD = "ThreadComment";
	public static final String NOTIFICATION_TYPE_FLAG = "Flag";
	public static final String NOTIFICATION_TYPE_SUBSCRIPTION_COUNT = "Subscription";
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.generic_list);

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setBackgroundResource(R.drawable.transparent_button_background);
		titleText.setPadding(10, 2, 10, 2);
		titleText.setText(R.string.notifications_title);
		// Tapping the title opens the main menu dialog.
		titleText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainMenuBuilder.showMainMenuDialog(NotificationsListActivity.this,
						NotificationsListActivity.this.getResources().getString(R.string.app_name),
						NotificationsListActivity.this.getMenuEntryClass());
			}
		});
		
		emptyView = (TextView) findViewById(R.id.no_data_view);
		emptyView.setText(R.string.notifications_empty_list);
		
		// A present extra must be an ArrayList of Notification or this cast fails; a missing extra
		// gives null.
		notifList = (ArrayList<Notification>) getIntent().getSerializableExtra(INTENT_EXTRA_NOTIFICATIONS);

		// With no list passed in, start from an empty list that the adapter wraps and fetch the
		// notifications. The progress bar stays up until the listener reports success, error or
		// cancel.
		if (notifList == null) {
			notifList = new ArrayList<Notification>();
			
		    notificationRequest = ServicesManager.getServerRequestBuilder().buildForumServerRequest(getRequestListener());
		    notificationRequest.asyncExecute();
		    showInderterminateProgressBar();			
		}
		
		// The footer is added before setListAdapter, so the ListView wraps the adapter in a
		// HeaderViewListAdapter, which onItemClick has to unwrap.
		addFooterWhirlAds();
		setListAdapter(new NotificationAdapter(this, notifList));
		getListView().setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

	    ListAdapter listAdapter;	    
	    
	    if ( parent.getAdapter() instanceof  HeaderViewListAdapter ) {
	      HeaderViewListAdapter hViewAdapter = (HeaderViewListAdapter)parent.getAdapter();
	      listAdapter = hViewAdapter.getWrappedAdapter();
	    } else {
	      listAdapter = (ListAdapter)parent.getAdapter();
	    }	      

		// Only taps on a list backed by NotificationAdapter are handled; any other adapter is
		// ignored.
		if (listAdapter instanceof NotificationAdapter) {
			// Reading the item through parent rather than listAdapter keeps position in the
			// wrapper's index space, which counts header rows.
			Notification item = (Notification) parent.getItemAtPosition(position);
			
			// Check for specific notifications
			if (NOTIFICATION_TYPE_PMUNREAD.equals(item.getName())) {
				Log.d(TAG, "Tapped on unread_private_messages item");
				// Unread visitor messages and moderated visitor messages both open the current
				// user's profile on its visitor messages section.
				NavigationActivityHelper.startActivity(getListView().getContext(), PrivateMessagesTab.class);
			} else if (NOTIFICATION_TYPE_VMUNREADCOUNT.equals(item.getName())) {
				Log.d(TAG, "Tapped on unread_profile_visitor_messages item");
				// call profile activity with extra
				NavigationActivityHelper.startProfile(getListView().getContext(),
						ServicesManager.getAuthenticator().getUserId(), 
						ProfileTab.SHOW_VISITOR_MESSAGES_ACTION);
			} else if (NOTIFICATION_TYPE_VMMODERATEDCOUNT.equals(item.getName())) {
				Log.d(TAG, "Tapped on profile_visitor_messages_awaiting_approval item");
				// call profile activity with extra MY MESSAGES active
				NavigationActivityHelper.startProfile(getListView().getContext(),
						ServicesManager.getAuthenticator().getUserId(), 
						ProfileTab.SHOW_VISITOR_MESSAGES_ACTION);
			} else if (NOTIFICATION_TYPE_FRIENDREQCOUNT.equals(item.getName())) {
				Log.d(TAG, "Tapped on incoming_friend_requests item");
				// open friend list
				NavigationActivityHelper.startFriendListActivity(this);
			} else if (NOTIFICATION_TYPE_PCUNREADCOUNT.equals(item.getName())) {
				Log.d(TAG, "Tapped on unread_picture_comments item");
				// open albums
				NavigationActivityHelper.startActivity(getListView().getContext(), AlbumListActivity.class);
			} else if (NOTIFICATION_TYPE_PCMODERATEDCOUNT.equals(item.getName())) {
				// naviget to albums
				Log.d(TAG, "Tapped on picture_comments_awaiting_approval item");
				NavigationActivityHelper.startActivity(getListView().getContext(), AlbumListActivity.class);
			} else if (NOTIFICATION_TYPE_SOCGROUPREQCOUNT.equals(item.getName())) {
				// no action for this type
			} else if (NOTIFICATION_TYPE_SOCGROUPINVITECOUNT.equals(item.getName())) {
				// no action for this type
			} else if (NOTIFICATION_TYPE_GMMODERATEDCOUNT.equals(item.getName())) {
				// no action for this type
			} else {
				// Any other name, including the capitalized types such as Reply or Comment, opens
				// a sub-list for this notification.
				NavigationActivityHelper.startNotificationsSubList(getListView().getContext() , item);
			} 
			
			
		} 
	}

	/**
	 * Binds each Notification to a notification_cell row and reuses rows the ListView recycles.
	 */
	private class NotificationAdapter extends ArrayAdapter<Notification> {
		
		public NotificationAdapter(Context context, List<Notification> objects) {
			super(context, R.layout.notification_cell, R.id.notification_phrase, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Notification item = getItem(position);
			NotificationHolder holder;

			// Only a new row is inflated and has its two TextViews looked up. A recycled row
			// carries its holder in its tag, so scrolling needs no findViewById.
			if (convertView == null) {
				holder = new NotificationHolder();
				
				convertView = View.inflate(getContext(), R.layout.notification_cell, null);
				holder.notificationCount = (TextView) convertView.findViewById(R.id.notification_count);
				holder.notificationPhrase = (TextView) convertView.findViewById(R.id.notification_phrase);
				
				convertView.setTag(holder);
			} else {
				holder = (NotificationHolder) convertView.getTag();
			}
			
			holder.notificationCount.setText(item.getTotal());
			holder.notificationPhrase.setText(item.getPhrase());

			return convertView;
		}
		
		
		private class NotificationHolder {
			TextView notificationCount;
			TextView notificationPhrase;
		}
	}	
	
    /**
     * Built once by getRequestListener and reused by later calls.
     */
    private IServerRequest.ServerRequestListener<ApiForumResponse> requestListener;
    
    private IServerRequest.ServerRequestListener<ApiForumResponse> getRequestListener(){
    	
    	if (requestListener == null){
    		requestListener = new IServerRequest.ServerRequestListener<ApiForumResponse>() {

                @Override
                public void onServerRequestSuccess(ApiForumResponse data) {

    				hideInderterminateProgressBar();
    				
    				@SuppressWarnings("unchecked")
    				ArrayAdapter<Notification> adapt = (ArrayAdapter<Notification>)getListAdapter();
    				// ArrayAdapter holds notifList itself, so clear empties notifList too. The
    				// loop then adds directly to notifList, not through the adapter, which is why
    				// notifyDataSetChanged must be called afterwards.
    				adapt.clear();
    				
    				// A total of zero or less shows the empty view. For example, a total of 3 with
    				// three notifications adds three rows and hides the empty view.
    				if (data.getNotificationsTotal() > 0) {
    					for (Notification notif : data.getNotifications()) {
    						notifList.add(notif);
    					}
    					emptyView.setVisibility(View.GONE);
        				adapt.notifyDataSetChanged();
    				} else {
    					emptyView.setVisibility(View.VISIBLE);
    				}
                }

                @Override
                public void onServerRequestError(AppError error) {
                	
					hideInderterminateProgressBar();
					// On error the progress bar is hidden and the error is shown in a dialog; the
					// list is left unchanged.
					showDialog(error);
                }

                @Override
                public void onServerRequestCanceled() {
                	// A cancel only hides the progress bar; the list and the empty view stay as
                	// they were.
                	hideInderterminateProgressBar();
                }
            };
    	}
    	return requestListener;    	
    }
}
