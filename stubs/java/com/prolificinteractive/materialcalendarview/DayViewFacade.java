// Stand-in for material-calendarview's DayViewFacade (the library's aar cannot be had): collects a day's spans.
package com.prolificinteractive.materialcalendarview;

import java.util.ArrayList;
import java.util.List;

/**
 * Only spans are kept; the library's facade also sets backgrounds and disables days.
 */
public class DayViewFacade {

    private final List<Object> spans = new ArrayList<Object>();

    public void addSpan(Object span) {
        spans.add(span);
    }

    List<Object> getSpans() {
        return spans;
    }
}
