/*
 * Decorates days for the MaterialCalendarView library: the library asks shouldDecorate about each
 * day, and decorate adds a red dot span of radius 5 to those days found in the set of event days.
 */
package com.ixvetec.view;

import android.graphics.Color;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

/**
 * Marks the days that have events with a red dot in the month view.
 */
public class EventDecorator implements DayViewDecorator {

    private static final float DOT_RADIUS = 5f;

    private final HashSet<CalendarDay> eventDays;

    public EventDecorator(Collection<CalendarDay> eventDays) {
        // Copied into a hash set so each lookup is a quick contains and later changes to the
        // caller's collection leave the decorator as it is.
        this.eventDays = new HashSet<CalendarDay>(eventDays);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return eventDays.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new DotSpan(DOT_RADIUS, Color.RED));
    }
}
