package com.ixvetec.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixvetec.R;

/**
 * Builds tab indicators (icon over title) for the tab activities.
 */
public class TabHostUtils {

	/**
	 * The indicator has a fixed height in its layout, which BaseTabActivity then trims.
	 */
	public static View createTabIndicator(Context context, TabHost tabHost, int titleResourceId,
			int iconResourceId) {
		// Passing the tab widget lets the layout's own size take effect, and false leaves adding
		// the view to the caller.
		View indicator = LayoutInflater.from(context).inflate(R.layout.tab_indicator, tabHost.getTabWidget(), false);
		((TextView) indicator.findViewById(R.id.title)).setText(titleResourceId);
		((ImageView) indicator.findViewById(R.id.icon)).setImageResource(iconResourceId);
		return indicator;
	}
}
