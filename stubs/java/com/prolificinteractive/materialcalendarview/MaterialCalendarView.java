// Stand-in for material-calendarview's MaterialCalendarView (the library's aar cannot be had): a drawn month grid.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Rows, top to bottom: "<  month year  >", the weekday initials, then six weeks. A tap on an arrow
 * shows the previous or next month, a tap on a day selects it; both are reported to the listeners.
 * Days that a decorator accepts get its dots.
 */
public class MaterialCalendarView extends View {

    private static final int ROWS = 8;
    /**
     * The header always starts on Sunday with fixed English initials, unlike the library, which
     * takes the first weekday and the weekday labels from the default locale.
     */
    private static final String[] WEEKDAYS = {"S", "M", "T", "W", "T", "F", "S"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<DayViewDecorator> decorators = new ArrayList<DayViewDecorator>();
    private Calendar month;
    private CalendarDay selectedDate;
    private int tileWidth = -1;
    private int tileHeight;
    private OnDateSelectedListener onDateSelectedListener;
    private OnMonthChangedListener onMonthChangedListener;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tileHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        showMonthOf(Calendar.getInstance());
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        onMonthChangedListener = listener;
    }

    /** Selects the day and shows its month, without telling the listeners. */
    public void setSelectedDate(Calendar calendar) {
        selectedDate = CalendarDay.from(calendar);
        if (calendar != null) {
            showMonthOf(calendar);
        }
        invalidate();
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        invalidate();
    }

    public void setTileWidth(int tileWidth) {
        this.tileWidth = tileWidth;
        requestLayout();
    }

    public void setTileHeight(int tileHeight) {
        this.tileHeight = tileHeight;
        requestLayout();
    }

    private void showMonthOf(Calendar calendar) {
        month = Calendar.getInstance();
        month.clear();
        month.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
    }

    private int cellWidth() {
        return tileWidth > 0 ? tileWidth : getWidth() / 7;
    }

    /** Grid cells before the 1st of the shown month. */
    private int firstDayOffset() {
        return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = tileWidth > 0 ? tileWidth * 7 : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(tileHeight * ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cell = cellWidth();
        float textY = tileHeight * 0.65f;
        paint.setTextSize(tileHeight * 0.4f);
        paint.setColor(Color.BLACK);
        canvas.drawText("<", cell / 2f, textY, paint);
        canvas.drawText(">", cell * 6.5f, textY, paint);
        canvas.drawText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()), cell * 3.5f, textY, paint);
        paint.setColor(Color.GRAY);
        for (int col = 0; col < 7; col++) {
            canvas.drawText(WEEKDAYS[col], cell * (col + 0.5f), tileHeight + textY, paint);
        }
        int daysInMonth = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= daysInMonth; day++) {
            int index = firstDayOffset() + day - 1;
            float centerX = cell * (index % 7 + 0.5f);
            float top = tileHeight * (2 + index / 7);
            CalendarDay calendarDay = CalendarDay.from(month.get(Calendar.YEAR), month.get(Calendar.MONTH), day);
            boolean selected = calendarDay.equals(selectedDate);
            if (selected) {
                paint.setColor(Color.rgb(13, 99, 128));
                canvas.drawCircle(centerX, top + tileHeight / 2f, tileHeight * 0.4f, paint);
            }
            paint.setColor(selected ? Color.WHITE : Color.BLACK);
            canvas.drawText(String.valueOf(day), centerX, top + textY, paint);
            // Only DotSpan is drawn, as a dot under the number; any other span a decorator adds is
            // ignored, while the library applies every span to the day's label.
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(calendarDay)) {
                    DayViewFacade facade = new DayViewFacade();
                    decorator.decorate(facade);
                    for (Object span : facade.getSpans()) {
                        if (span instanceof DotSpan) {
                            paint.setColor(((DotSpan) span).getColor());
                            canvas.drawCircle(centerX, top + tileHeight * 0.85f, ((DotSpan) span).getRadius(), paint);
                        }
                    }
                }
            }
        }
    }

    /**
     * Months change only by tapping the arrows; the library also lets the user swipe between
     * months, which this view does not handle.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        int cell = cellWidth();
        int col = Math.min(6, (int) event.getX() / Math.max(1, cell));
        int row = (int) event.getY() / Math.max(1, tileHeight);
        if (row == 0 && (col == 0 || col == 6)) {
            month.add(Calendar.MONTH, col == 0 ? -1 : 1);
            invalidate();
            if (onMonthChangedListener != null) {
                onMonthChangedListener.onMonthChanged(this, CalendarDay.from(month));
            }
        } else if (row >= 2) {
            int day = (row - 2) * 7 + col - firstDayOffset() + 1;
            if (day >= 1 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                selectedDate = CalendarDay.from(month.get(Calendar.YEAR), month.get(Calendar.MONTH), day);
                invalidate();
                if (onDateSelectedListener != null) {
                    onDateSelectedListener.onDateSelected(this, selectedDate, true);
                }
            }
        }
        return true;
    }
}
