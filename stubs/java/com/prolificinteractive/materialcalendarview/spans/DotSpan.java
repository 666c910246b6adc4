// Stand-in for material-calendarview's DotSpan (the library's aar cannot be had): a dot under a day's number.
package com.prolificinteractive.materialcalendarview.spans;

public class DotSpan {

    private final float radius;
    private final int color;

    public DotSpan(float radius, int color) {
        this.radius = radius;
        this.color = color;
    }

    public float getRadius() {
        return radius;
    }

    public int getColor() {
        return color;
    }
}
