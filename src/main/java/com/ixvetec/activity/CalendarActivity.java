/*
 * Hosts the calendar section as two tabs, a list of upcoming events (CalendarActivityList) added
 * first and a month view (CalendarActivityView) added second, each launched by an explicit intent
 * with an indicator built by TabHostUtils.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.ixvetec.R;
import com.ixvetec.util.TabHostUtils;

public class CalendarActivity extends BaseTabActivity {

    /**
     * Tags given to newTabSpec to name the two tabs within the host.
     */
    private static final String LIST = "list";
    private static final String CALENDAR = "calendar";
    private TabHost tabHost;
    private TabHost.TabSpec tabSpec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        tabHost = getTabHost();
        tabSpec = tabHost.newTabSpec(LIST)
                .setIndicator(TabHostUtils.createTabIndicator(this, tabHost, R.string.cld_list,
                        R.drawable.ic_list))
                .setContent(new Intent(this, CalendarActivityList.class));
        tabHost.addTab(tabSpec);

        tabSpec = tabHost.newTabSpec(CALENDAR)
                .setIndicator(TabHostUtils.createTabIndicator(this, tabHost, R.string.cld_calendar,
                        R.drawable.ic_calendar))
                .setContent(new Intent(this, CalendarActivityView.class));
        tabHost.addTab(tabSpec);

    }
}
