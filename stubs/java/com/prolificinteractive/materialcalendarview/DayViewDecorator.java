// Stand-in for material-calendarview's DayViewDecorator (the library's aar cannot be had).
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
