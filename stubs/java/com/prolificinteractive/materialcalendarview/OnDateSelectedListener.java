// Stand-in for material-calendarview's OnDateSelectedListener (the library's aar cannot be had).
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
