/*
 * Applies screen-size-dependent styling to two calendar activities. Both get a padded, transparent
 * title background, and the view activity also sizes its calendar tiles.
 */
package com.ixvetec.util;

import android.app.Activity;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.ixvetec.R;
import com.ixvetec.activity.CalendarActivityList;
import com.ixvetec.activity.CalendarActivityView;

public class LayoutHelper {

    public static void decor(Activity activity){
        // Must run first so that ScreenHelper's percent methods see the current display size
        // instead of zero.
        ScreenHelper.initial(activity);
        if(activity instanceof CalendarActivityView) {
            TextView textViewTitle = (TextView)activity.findViewById(R.id.title_text);
            textViewTitle.setBackgroundResource(R.drawable.transparent_button_background);
            textViewTitle.setPadding(10,2,10,2);

            MaterialCalendarView materialCalendarView = (MaterialCalendarView)activity.findViewById(R.id.calendarView);
            // Tiles split 40% of the screen height over 8 rows and the full width over 7 columns,
            // e.g. a 1920x1080 screen gives 768/8 = 96 px high and 1080/7 = 154 px wide.
            materialCalendarView.setTileHeight(ScreenHelper.percentHeight(40)/8);
            materialCalendarView.setTileWidth(ScreenHelper.percentWidth(100)/7);

        }else if(activity instanceof CalendarActivityList) {
            TextView textViewTitle = (TextView)activity.findViewById(R.id.title_text);
            textViewTitle.setBackgroundResource(R.drawable.transparent_button_background);
            textViewTitle.setPadding(10,2,10,2);
        }
    }
}
