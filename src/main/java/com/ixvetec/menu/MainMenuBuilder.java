package com.ixvetec.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.util.Log;

import com.ixvetec.R;
import com.ixvetec.activity.AlbumListActivity;
import com.ixvetec.activity.BlogsTab;
import com.ixvetec.activity.CalendarActivity;
import com.ixvetec.activity.CmsTab;
import com.ixvetec.activity.ForumsMainList;
import com.ixvetec.activity.FriendListActivity;
import com.ixvetec.activity.GlobalSearchOptionsActivity;
import com.ixvetec.activity.MyProfileTab;
import com.ixvetec.activity.NotificationsListActivity;
import com.ixvetec.activity.PrivateMessagesTab;
import com.ixvetec.model.beans.Features;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

/**
 * Create and show the main menu.
 */
public class MainMenuBuilder {
	
	private static final String TAG = MainMenuBuilder.class.getSimpleName();

	public static final int MAIN_MENU_UNDEFINED = -1;
	
	public static final int MAIN_MENU_HOME = 0;
	public static final int MAIN_MENU_FORUMS = 1;	
	public static final int MAIN_MENU_ARTICLES = 2;
	public static final int MAIN_MENU_BLOGS = 3;	
	public static final int MAIN_MENU_CALENDAR = 4;
	public static final int MAIN_MENU_MESSAGES = 5;
	public static final int MAIN_MENU_NOTIFICATIONS = 6;
	public static final int MAIN_MENU_MY_PROFILE = 7;
	public static final int MAIN_MENU_FRIENDS = 8;
	public static final int MAIN_MENU_PHOTOS = 9;
	public static final int MAIN_MENU_SEARCH = 10;
	
	private static final int CURRENT_MENU_ITEM_COLOR_RESOURCE_ID = R.color.red; 
         
    // indexed by menu id
    private static MenuItemData[] menuItemsData = {                                                          
    	new MenuItemData(
    		NavigationActivityHelper.getHomeMenuTitleId(), 
    		R.drawable.ic_menu_home, 
    		MAIN_MENU_HOME, 
    		NavigationActivityHelper.getHomeClass()),
	    new MenuItemData(
	    	R.string.main_menu_forums, 
	    	R.drawable.ic_menu_forums, 
	    	MAIN_MENU_FORUMS, 
	    	ForumsMainList.class),
	    new MenuItemData(
	    	R.string.main_menu_articles, 
	    	R.drawable.ic_menu_articles, 
	    	MAIN_MENU_ARTICLES, 
	    	CmsTab.class),
	    new MenuItemData(
	    	R.string.main_menu_blogs, 
	    	R.drawable.ic_menu_blogs, 
	    	MAIN_MENU_BLOGS, 
	    	BlogsTab.class),
	    new MenuItemData(
	    	R.string.calendar, 
	    	R.drawable.ico_calendar1517,
	    	MAIN_MENU_CALENDAR, 
	    	CalendarActivity.class),
	    new MenuItemData(
	    	R.string.main_menu_messages, 
	    	R.drawable.ic_menu_messages, 
	    	MAIN_MENU_MESSAGES, 
	    	PrivateMessagesTab.class), 
	    new MenuItemData(
	    	R.string.main_menu_notifications, 
	    	R.drawable.ic_menu_notifications, 
	    	MAIN_MENU_NOTIFICATIONS, 
	    	NotificationsListActivity.class),
	    new MenuItemData(
	    	R.string.main_menu_my_profile, 
	    	R.drawable.ic_menu_my_profile, 
	    	MAIN_MENU_MY_PROFILE, 
	    	MyProfileTab.class),
	    new MenuItemData(
	    	R.string.main_menu_friends, 
	    	R.drawable.ic_menu_friends, 
	    	MAIN_MENU_FRIENDS,
	    	FriendListActivity.class),
	    new MenuItemData(
	    	R.string.main_menu_photos, 	    	
	    	R.drawable.ic_menu_photos,
	    	MAIN_MENU_PHOTOS, 
	    	AlbumListActivity.class),
	    new MenuItemData(
	    	R.string.search_button, 
	    	R.drawable.ic_menu_search, 
	    	MAIN_MENU_SEARCH, 
	    	GlobalSearchOptionsActivity.class)
	};

    /**
     * Show context menu.
     *
     * @param parentActivity the parent activity
     * @param menuTitle the menu title
     * @param currentMenuActivityClass the activity class of the current menu item
     * @return always true
     */
    public static boolean showMainMenuDialog(Activity parentActivity, String menuTitle,
    		Class<? extends Activity> currentMenuActivityClass) {
    	boolean menuShowed = true;

        // Returns MAIN_MENU_UNDEFINED when the class has no entry. The menu is still shown, just
        // with no highlighted item.
        int currentItemId = getActivityMenuItemId(currentMenuActivityClass);

        // Show the menu for the current activity
        createMainMenuDialog(parentActivity, menuTitle, currentItemId).show();

        if (currentItemId == MAIN_MENU_UNDEFINED) {
            Log.d(TAG, "Current main menu is not showed, " + parentActivity.getClass().getSimpleName()
            		+ " is a non main menu activity ");
        }
	    
	    return menuShowed;
    }

    /**
     * Create the menu.
     *
     * @param parentActivity the parent activity
     * @param menuTitle the menu title
     * @param currentItemId the menu id of the current menu item
     * @return the Dialog containing the icon menu
     */
    public static Dialog createMainMenuDialog(Activity parentActivity, String menuTitle,
    		int currentItemId) {
        Resources res = parentActivity.getResources();
        IconContextMenu iconContextMenu = new IconContextMenu(parentActivity);
        // Visibility depends on the configuration's feature flags and the login state at the
        // moment the dialog is built.
        Features features = ServicesManager.getAuthenticator().getConfigurationInfo().getFeatures();
    	boolean loggedin = ServicesManager.getAuthenticator().isUserLogged();
	     
	     for (MenuItemData menuItemData : menuItemsData) {
	    	 // check for features and add menu item if enabled accordingly
	    	 if (isMenuItemVisible(features, loggedin, menuItemData)) {
		    	 // The current item is drawn in the highlight color, while the others keep the
		    	 // default.
		    	 if (currentItemId == menuItemData.menuId) {
		             iconContextMenu.addItem(res, menuItemData.titleResourceId,
		                     menuItemData.iconResourceId, menuItemData.menuId,
		                     res.getColor(CURRENT_MENU_ITEM_COLOR_RESOURCE_ID));
		         } else {
		             iconContextMenu.addItem(res, menuItemData.titleResourceId,
		                     menuItemData.iconResourceId, menuItemData.menuId);
		         }
	    	 }
	     }
	     
	     // A click opens the item's activity with clear-top navigation.
	     iconContextMenu.setOnClickListener(new MenuOnClickListener(parentActivity));

	     return iconContextMenu.createMenu(menuTitle);            
    }

    /**
     * Gets the menu id of the given activity.
     *
     * @param activityClass the activity class
     * @return the activity menu id, or MAIN_MENU_UNDEFINED
     */
    private static int getActivityMenuItemId(Class<?> activityClass) {
    	int menuItemId = MAIN_MENU_UNDEFINED;

    	int i = 0;
    	int length = menuItemsData.length;
    	while ((i < length) && (menuItemsData[i].activityClass != activityClass)) {
    		i++;
    	}

        if (i < length) {
            menuItemId = menuItemsData[i].menuId;
        }
        return menuItemId;
    }

    /**
	 * Gets the menu item data.
	 *
	 * @param menuId the menu id
	 * @return the menu item data
	 */
	private static MenuItemData getMenuItemData(int menuId) {
        // Relies on the array index equaling the menu id. An id outside 0..10 throws
        // ArrayIndexOutOfBoundsException.
        return menuItemsData[menuId]; 
    }
	
	/**
	 * Check if the MenuItem should be visible.
	 *
	 * @param features the features
	 * @param loggedin the loggedin
	 * @param menuItemData the menu item data
	 * @return true, if is menu item visible
	 */
	private static boolean isMenuItemVisible(Features features,
			boolean loggedin, MenuItemData menuItemData) {
		boolean visible = true;
		switch (menuItemData.menuId) {
    	
	     	// always visible menu entries

			case MAIN_MENU_SEARCH:
			case MAIN_MENU_HOME:
			case MAIN_MENU_FORUMS:
				break;
				
			case MAIN_MENU_ARTICLES:
				visible = features.getCmsenabled();
				break;
				
			case MAIN_MENU_BLOGS:
				visible = features.getBlogenabled();
				break;
					
			// visible only for logged in users and the features enabled
			case MAIN_MENU_CALENDAR:
				visible = loggedin && features.getCalendarenabled();
				break;
			
			case MAIN_MENU_MESSAGES:
				visible = loggedin && features.getPmsenabled();
				break;
	    		
			// visible only for logged in users
			case MAIN_MENU_NOTIFICATIONS:
			case MAIN_MENU_MY_PROFILE:				
				visible = loggedin;    		
				break;
				
			// visible for logged in users and feature is active
			// buddies
			case MAIN_MENU_FRIENDS:
				visible = loggedin && features.getFriendsenabled();
	    		break;
			// photo album
			case MAIN_MENU_PHOTOS:
				visible = loggedin && features.getAlbumsenabled();
				break;
			default:
				//  for unknown entries => hide them
				visible = false;
				break;	    			    		
		}
		return visible;    			    		    		
	}

	/**
	 * Maps a clicked menu id back to its activity class and starts it.
	 */
	protected static class MenuOnClickListener implements
			IconContextMenu.IconContextMenuOnClickListener {

		private Activity parentActivity;

		protected MenuOnClickListener(Activity parentActivity) {
			super();
			this.parentActivity = parentActivity;
		}
		@Override
		public void onClick(int menuId) {
			MenuItemData menuItemData = MainMenuBuilder.getMenuItemData(menuId);
			Class<?> activityClass = menuItemData.activityClass;
			
			// A null activity class only logs a warning, so the click does nothing.
			if (activityClass != null) {
				NavigationActivityHelper.startActivityWithClearTop(parentActivity, activityClass);
			} else {
				Log.w(TAG, "WARNING activity class to start not specified for main menu item " 
						+ parentActivity.getString(menuItemData.titleResourceId));
			}
		}
	}

	/**
	 * The Class MenuItemData.
	 */
    protected static class MenuItemData {
    	protected int titleResourceId;
    	protected int iconResourceId;
    	protected int menuId;
    	protected Class<?> activityClass;
 
    	/**
    	 * Constructor with parameters.
    	 *
    	 * @param titleResourceId the title resource id
    	 * @param iconResourceId the icon resource id
    	 * @param menuId the menu id
    	 * @param activityClass the activity to start
    	 */
    	public MenuItemData(int titleResourceId, int iconResourceId, int menuId,
    			Class<?> activityClass) {
    		this.titleResourceId = titleResourceId;
    		this.iconResourceId = iconResourceId;
    		this.menuId = menuId;
    		this.activityClass = activityClass;
    	}              
    }
}
