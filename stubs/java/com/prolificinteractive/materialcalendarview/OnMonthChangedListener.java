// Stand-in for material-calendarview's OnMonthChangedListener (the library's aar cannot be had).
package com.prolificinteractive.materialcalendarview;

public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
