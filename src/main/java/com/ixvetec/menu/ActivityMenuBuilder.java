/*
 * Builds and shows a dialog where the user picks a listing filter (recent, popular, subscribed)
 * with three toggle buttons that behave as a single choice, and picks a content type from an icon
 * list. Both choices go to MenuOnClickListener when OK is pressed. The rows come from
 * buildContentTypeOptions, which reads feature flags and login state from the authenticator in
 * ServicesManager. IconMenuAdapter owns the rows and the selected content type id:
 * createMenuDialog seeds that id from its caller, row taps change it, and the toggle handlers
 * reset it and rebuild the rows in place.
 */
package com.ixvetec.menu;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvetec.R;
import com.ixvetec.model.beans.Features;
import com.ixvetec.util.CustomUiUtils;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;

public class ActivityMenuBuilder {

	@SuppressWarnings("unused")
	private static final String TAG = ActivityMenuBuilder.class.getSimpleName();

	/**
	 * Menu ids for the content type rows. They equal the content type id for all, forums and
	 * photos, but blogs and articles are swapped: the blogs row carries content type 3 and the
	 * articles row carries 2.
	 */
	public static final int MAIN_MENU_ALL = 0;
	public static final int MAIN_MENU_FORUMS = 1;
	public static final int MAIN_MENU_BLOGS = 2;
	public static final int MAIN_MENU_ARTICLES = 3;	
	public static final int MAIN_MENU_PHOTOS = 4;

	/**
     * Show the filter / content type menu.
     *
     * @param parentActivity the parent activity
     * @param currentFilter the current filter (0 recent, 1 popular, 2 subscribed)
     * @param currentType the currently selected content type id
     * @param menuOnClickListener the listener notified on selection
     * @return always true
     */
    public static boolean showMenuDialog(Activity parentActivity, int currentFilter,
    		int currentType, MenuOnClickListener menuOnClickListener) {
    	boolean menuShowed = true;

        // Show the menu for the current activity
    	createMenuDialog(parentActivity, currentFilter, currentType, menuOnClickListener);
	    
	    return menuShowed;
    }
    
    /**
     * Returns a fresh list that always starts with All and Forums. The other rows depend on
     * feature flags and are all skipped when the authenticator has no configuration info. In the
     * subscribed tab, articles and photos are left out, so at most All, Forums and Blogs show.
     */
    private static ArrayList<MenuItemData> buildContentTypeOptions(boolean isSubscribedTab) {
    	ArrayList<MenuItemData> items = new ArrayList<ActivityMenuBuilder.MenuItemData>();
    	items.add(
    			new MenuItemData(
				 		R.string.main_menu_all,
				 		R.drawable.ic_all, 
				 		MAIN_MENU_ALL, 
				 		MAIN_MENU_ALL)
				);
    	items.add(
    			new MenuItemData(
				 		R.string.main_menu_forums,
				 		R.drawable.ic_forums, 
				 		MAIN_MENU_FORUMS, 
				 		MAIN_MENU_FORUMS)
				);
    	
    	// Without configuration info there are no feature flags, so the list stops at the two
    	// fixed rows.
    	if ( ServicesManager.getAuthenticator().getConfigurationInfo() != null) {
    		Features features = 
        		ServicesManager.getAuthenticator().getConfigurationInfo().getFeatures();    			
        	
        	boolean loggedin = 
        		ServicesManager.getAuthenticator().isUserLogged();
        	
	        // The blogs row keeps menu id 2 but reports content type 3, both to the listener and
	        // to the selection check in getView.
	        if(features.getBlogenabled()) {
	        	items.add(
	        			new MenuItemData(
	        					R.string.main_menu_blogs,
	        					R.drawable.ic_blogs, 
	        					MAIN_MENU_BLOGS, 
	        					3)
	        			);
	        }
	        
	        	        
	        // The articles row reports content type 2 while using menu id 3.
	        if((features.getCmsenabled()) && (!isSubscribedTab)) {
	        	items.add(
				 		new MenuItemData(
				 			R.string.main_menu_articles,
				 			R.drawable.ic_articles, 
				 			MAIN_MENU_ARTICLES, 
				 			2)
				 		);			       	
	        }
	        
	        // Photos need a logged-in user as well as the album feature, and never appear in the
	        // subscribed tab.
	        if((!isSubscribedTab) && loggedin) {
		       	if(features.getAlbumsenabled()) {
		       		items.add(
					 		new MenuItemData( 
					 			R.string.main_menu_photos,
					 			R.drawable.ic_photos, 
					 			MAIN_MENU_PHOTOS, 
					 			MAIN_MENU_PHOTOS)
					 		);
		       	}
	        }
    	}

    	return items;
    }
    
    /**
     * Create and show the menu.
     *
     * @param parentActivity the parent activity
     * @param currentFilter the current filter (0 recent, 1 popular, 2 subscribed)
     * @param currentType the currently selected content type id
     * @param menuOnClickListener the listener notified on selection
     */
    public static void createMenuDialog(Activity parentActivity, int currentFilter,
    		int currentType, final MenuOnClickListener menuOnClickListener) {
    	// Filter 2 is the subscribed tab, so its list is built with the reduced set of types; logged
    	// out, it falls back to recent below.
    	final IconMenuAdapter menuAdapter = new IconMenuAdapter(parentActivity, buildContentTypeOptions(currentFilter == 2 && ServicesManager.getAuthenticator().isUserLogged()));     
	    
    	// Inflated without a parent because the Dialog takes this view as its whole content below.
    	View content = parentActivity.getLayoutInflater().inflate(R.layout.activity_menu_dialog, null);
    	
    	final ToggleButton recent = (ToggleButton) content.findViewById(R.id.button_recent);
	    final ToggleButton popular = (ToggleButton) content.findViewById(R.id.button_popular);
	    final ToggleButton subscribed = (ToggleButton) content.findViewById(R.id.button_subscribed);
	    final Button okButton = (Button) content.findViewById(R.id.ok_button);
    	
	    CustomUiUtils.setFont(recent, "HelveticaNeue.ttf", Typeface.BOLD);
		CustomUiUtils.setFont(popular, "HelveticaNeue.ttf", Typeface.BOLD);
		CustomUiUtils.setFont(subscribed, "HelveticaNeue.ttf", Typeface.BOLD);
		CustomUiUtils.setFont(subscribed, "HelveticaNeue.ttf", Typeface.BOLD);
				
		// Any filter value other than 1 or 2 falls back to recent, so exactly one toggle starts
		// checked.
		if (currentFilter == 2)
			subscribed.setChecked(true);
		else if (currentFilter == 1)
			popular.setChecked(true);
		else
			recent.setChecked(true);
		
		// Subscribed needs a login. If currentFilter was 2 and the user is logged out, recent is
		// checked instead.
		if (!ServicesManager.getAuthenticator().isUserLogged()) {
			if (subscribed.isChecked())
				recent.setChecked(true);
			subscribed.setChecked(false);
			subscribed.setEnabled(false);
		}
	    
    	// The adapter is also the row click listener, so a row tap updates its
    	// selectedContentTypeId directly.
    	final ListView list = (ListView) content.findViewById(android.R.id.list);
    	list.setAdapter(menuAdapter);   		
    	// Setting this after setAdapter works because rows are drawn only once the dialog shows.
    	// If currentType matches no row, no row is highlighted, but the value is still reported on
    	// OK.
    	menuAdapter.selectedContentTypeId = currentType;   	
    	list.setOnItemClickListener(menuAdapter);
    	
    	final Dialog dialog = new Dialog(parentActivity, R.style.menu_dialog_theme);
	    
	    dialog.setContentView(content);
	     
	    // One listener serves the three toggles and OK; OK is recognised by its view id and the
	    // toggles by identity.
	    View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The dialog is dismissed before the callback. The filter index comes from the
				// toggles, so with recent and popular both unchecked it is 2 (subscribed).
				if (view.getId() == R.id.ok_button) {
					int position = 0;	
					dialog.dismiss();
		    	
					if (recent.isChecked())
						position = 0;					
					else
						if (popular.isChecked())
							position = 1;					
						else
							position = 2;				
					menuOnClickListener.onSelect(position, menuAdapter.selectedContentTypeId);					
				} else {
					// A ToggleButton flips itself on click, so forcing it back to checked stops a
					// second tap from leaving no filter chosen. The other two are then unchecked
					// by hand, which makes the three act like radio buttons.
					ToggleButton buttonView = (ToggleButton) view;
					buttonView.setChecked(true);
					if (buttonView == recent) {
						// Switching to recent always resets the selection to content type 1
						// (forums). Switching to popular keeps the current selection.
						menuAdapter.selectedContentTypeId = 1;
						popular.setChecked(false);
						subscribed.setChecked(false);
						menuAdapter.refreshItems(false);
					} else if (buttonView == popular) {
						recent.setChecked(false);
						subscribed.setChecked(false);
						menuAdapter.refreshItems(false);
					} else if (buttonView == subscribed) {
						popular.setChecked(false);
						recent.setChecked(false);	
						// only forums and blogs content types exist in the subscribed tab
						if (menuAdapter.selectedContentTypeId != 1 && menuAdapter.selectedContentTypeId != 3) {
							// For example, with articles (content type 2) selected, tapping
							// subscribed resets the selection to 0, the All row.
							menuAdapter.selectedContentTypeId = 0;
						}
						// Rebuilds the rows without articles and photos. The subscribed toggle is
						// disabled when logged out, so this is reached only for a logged-in user.
						menuAdapter.refreshItems(true);
					}				
				}
			}
		};
		 
	   // buttons												                    
	   recent.setOnClickListener(onClickListener);
	    
	   popular.setOnClickListener(onClickListener);
	   subscribed.setOnClickListener(onClickListener);
	   okButton.setOnClickListener(onClickListener);

	    dialog.show();
    }

    /**
     * Icon menu adapter class.
     */
    protected static class IconMenuAdapter extends BaseAdapter implements AdapterView.OnItemClickListener   {
    	/**
    	 * Used to inflate rows and resolve title strings.
    	 */
    	private Activity context = null;
   	    /**
   	     * Content type id of the highlighted row. The outer class writes it directly and
   	     * onItemClick sets it; getView reads it, and OK reports it.
   	     */
   	    private int selectedContentTypeId;
    	/**
    	 * The same list object given to the constructor; refreshItems changes it in place.
    	 */
    	private ArrayList<MenuItemData> mItems;
            
        /**
         * Constructor.
         *
         * @param context the parent context
         * @param items the menu items
         */
        public IconMenuAdapter(Activity context, ArrayList<MenuItemData> items) {
        	super();
        	this.context = context;
        	mItems = items;
		}

        /** {@inheritDoc} */
		@Override
        public int getCount() {
            return mItems.size();
        }

        /** {@inheritDoc} */
		@Override
        public MenuItemData getItem(int position) {
            return mItems.get(position);
        }

        /** {@inheritDoc} */
		@Override
        public long getItemId(int position) {
        	// Returns the row's menu id, not its content type id; the two differ for blogs and
        	// articles.
        	MenuItemData item = getItem(position);
            return item.menuId;
        }
        
        /** {@inheritDoc} */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	// Rows are recycled. setSelected resets every visual state it touches, so a reused row
        	// never keeps the previous row's highlight.
        	if (convertView == null) {
                convertView = context.getLayoutInflater().inflate(R.layout.activity_menu_list_item, null);
            }
        	
        	MenuItemData item = getItem(position);
        	
        	ImageView icon = (ImageView) convertView.findViewById(android.R.id.icon);
        	icon.setImageResource(item.iconResourceId);
        	
        	TextView title = (TextView) convertView.findViewById(android.R.id.title);
        	title.setText(context.getString(item.titleResourceId).toUpperCase());
        	CustomUiUtils.setHelveticaNeueFont(title);
        	        	
        	// Selection compares content type ids, so a row is highlighted by what it shows rather
        	// than by its position.
        	setSelected(convertView,  item.contentTypeId == selectedContentTypeId, position);
        	        	        	
        	 return convertView;
        }
        
        /**
         * The first and last rows get drawables while middle rows get a flat color. With a single
         * row, the position 0 check wins and the first-row drawable is used.
         */
        private void setSelected(View view, boolean selected, int position) {
        	TextView textView = (TextView) view.findViewById(android.R.id.title);
        	if (selected) {
        		View checkBox = view.findViewById(android.R.id.checkbox);
        		checkBox.setVisibility(View.VISIBLE);
        		view.setSelected(true);
        		textView.setTextColor(Color.parseColor("#ffffff"));
        		if (position == 0)
        			view.setBackgroundResource(R.drawable.first_listitem_selected);
        		else 
        			if (position == getCount() - 1)
        				view.setBackgroundResource(R.drawable.last_listitem_selected);
        			else
        				view.setBackgroundColor(Color.parseColor("#0d6380"));
        	} else {
        		view.setSelected(false);
        		View checkBox = view.findViewById(android.R.id.checkbox); 
        		checkBox.setVisibility(View.INVISIBLE);
        		textView.setTextColor(Color.parseColor("#000000"));
        		if (position == 0)
        			view.setBackgroundResource(R.drawable.first_listitem_normal);
        		else 
        			if (position == getCount() - 1)
        				view.setBackgroundResource(R.drawable.last_listitem_normal);
        			else
        				view.setBackgroundColor(Color.parseColor("#e6edf2"));
        	}
        
        }

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Tapping a row only records its content type and redraws; nothing goes to the
			// listener until OK.
			MenuItemData item = getItem(position);
			selectedContentTypeId = item.contentTypeId;
			// Invalidating makes every visible row rebind, which clears the previous highlight.
			notifyDataSetInvalidated();			
		}
		
		/**
		 * Clears and refills the list instead of replacing it, because the adapter reads mItems on
		 * each getCount and getView call. The selected id is not checked against the new rows
		 * here; the subscribed handler adjusts it before calling.
		 */
		private void refreshItems(boolean isSubcribedTab) {
			mItems.clear();
			mItems.addAll(buildContentTypeOptions(isSubcribedTab));
			notifyDataSetChanged();
		}
		
		
    }

    /**
     * Menu item on click listener.
     */
    public interface MenuOnClickListener {
    	/**
    	 * position is the filter index (0 recent, 1 popular, 2 subscribed), and contentTypeId is
    	 * the adapter's selection when OK is pressed.
    	 */
    	public void onSelect(int position, int contentTypeId);
    }

    /**
     * The Class MenuItemData.
     */
    protected static class MenuItemData {
    	/**
    	 * Row data: the string and drawable resource ids, the menu id returned by getItemId, and
    	 * the content type id used for highlighting and for the callback.
    	 */
    	protected int titleResourceId;
    	protected int iconResourceId;
    	protected int menuId;
    	protected int contentTypeId;
 
    	/**
    	 * Constructor with parameters.
    	 *
    	 * @param titleResourceId the title resource id
    	 * @param iconResourceId the icon resource id
    	 * @param menuId the menu id
    	 * @param contentTypeId the content type id
    	 */
    	public MenuItemData(int titleResourceId, int iconResourceId, int menuId, int contentTypeId) {
    		this.titleResourceId = titleResourceId;
    		this.iconResourceId = iconResourceId;
    		this.menuId = menuId;
    		this.contentTypeId = contentTypeId;
    	}       
    }
}
