/*
 * Shows a month calendar with the events of the selected day below it, plus the same
 * check-and-save mode as the list tab. getEventFromDate fetches events from the 15th of the
 * previous month to the 15th of the next, and its success callback stores them, marks their days
 * on the calendar and lists the day held in calendar. Selecting a day only refilters the stored
 * events, while changing month starts a new fetch and disables moderate mode until it succeeds.
 * Each day change builds a fresh CalendarEventViewAdapter, so checks do not carry across days.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.model.beans.CalendarEvent;
import com.ixvetec.model.beans.CalendarEventResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.CalendarEventHelper;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.CalendarEventViewAdapter;
import com.ixvetec.view.EventDecorator;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Calendar activity showing calendar on one part and list of events for selected day on other part
 */
public class CalendarActivityView extends BaseActivity implements CalendarEventViewAdapter.EventClickListener {

    CalendarEventViewAdapter calendarEventViewAdapter;
    @BindView(R.id.calendarView)
    MaterialCalendarView calendarView;

    @BindView(R.id.lv_event)
    ListView listViewEvent;

    @BindView(R.id.title_text)
    TextView textViewTitle;

    @BindView(R.id.moderate)
    TextView textViewModerate;

    @BindView(R.id.save)
    TextView textViewSave;

    /**
     * True while the day's rows are checkable; onDateSelected reapplies it to each new adapter.
     */
    boolean isModerate = false;
    private int totalEventCanSave = 0;
    public boolean loaddingSuccess = false;
    /**
     * Events of the last fetched period; selecting a day filters this list without a new request.
     */
    private ArrayList<CalendarEvent> calendarEventsInMonth = new ArrayList<>();
    /**
     * The selected day: onStart loads and selects it and displayEventInToday updates it, so
     * returning to the activity reopens the last chosen day.
     */
    private Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calendar_entries_view);
        ButterKnife.bind(this);
        LayoutHelper.decor(this);

        calendarView.setOnMonthChangedListener(onMonthChangedListener());
        calendarView.setOnDateChangedListener(onDateSelectedListener());
        textViewTitle.setText(R.string.calendar);
    }

    @OnClick(R.id.title_text)
    public void mainMenuClicked() {
        MainMenuBuilder.showMainMenuDialog(this, getResources().getString(R.string.app_name), getMenuEntryClass());
    }

    @Override
    protected void onStart() {
        super.onStart();

        getEventFromDate(calendar);
        calendarView.setSelectedDate(calendar);
    }

    public void getEventFromDate(Calendar calendarMonthly) {
        int MAX_EVENT_IN_MONTH = 2000;
        // This local shadows the field and holds millisecond 0, so the differences below are
        // milliseconds since the epoch, divided by 1000 into seconds.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0);

        Calendar calendarBeginPeriod = Calendar.getInstance();
        Calendar calendarEndPeriod = Calendar.getInstance();

        // Calendar is lenient, so month arithmetic crosses years: for January 2024 (MONTH 0) the
        // period runs from 15 December 2023 00:01 to 15 February 2024 23:59:59. The five-argument
        // set keeps seconds and milliseconds from the current time.
        calendarBeginPeriod.set(calendarMonthly.get(Calendar.YEAR), calendarMonthly.get(Calendar.MONTH) - 1, 15, 0, 1);
        calendarEndPeriod.set(calendarMonthly.get(Calendar.YEAR), calendarMonthly.get(Calendar.MONTH) + 1, 15, 23, 59, 59);
        showInderterminateProgressBar();
        ServicesManager.getServerRequestBuilder().buildCalendarServerRequest((calendarBeginPeriod.getTime().getTime() - calendar.getTime().getTime()) / 1000, (calendarEndPeriod.getTime().getTime() - calendar.getTime().getTime()) / 1000, MAX_EVENT_IN_MONTH, 1, calendarServerRequestResponseListener()).asyncExecute();
    }

    public IServerRequest.ServerRequestListener<PaginableServerResponse<CalendarEventResponse>> calendarServerRequestResponseListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<CalendarEventResponse>>() {
            @Override
            public void onServerRequestSuccess(PaginableServerResponse<CalendarEventResponse> response) {
                hideInderterminateProgressBar();
                // The events must be stored before displayEventInToday filters them, and
                // refeshModerateAfterLoadding then resets buttons left from before the reload.
                calendarEventsInMonth = response.getResponseContent().getCalendarEvents();
                showEventOnCalendar(calendarEventsInMonth);
                displayEventInToday(calendarEventsInMonth, CalendarDay.from(calendar));
                refeshModerateAfterLoadding();
                loaddingSuccess = true;
            }

            @Override
            public void onServerRequestError(AppError error) {
                hideInderterminateProgressBar();
            }

            @Override
            public void onServerRequestCanceled() {
                hideInderterminateProgressBar();
            }
        };
    }

    @OnClick(R.id.save)
    public void saveClicked() {
        // As in the list tab, one activity per checked event with a shared request code;
        // totalEventCanSave tells onActivityResult when the last one has returned.
        if (calendarEventViewAdapter.getCheckedSize() > 0) {
            ArrayList<CalendarEvent> arrayList = calendarEventViewAdapter.getCheckedList();
            totalEventCanSave = arrayList.size();
            for (int i = 0; i < totalEventCanSave; i++) {
                Intent intent = CalendarEventHelper.saveToPhone(arrayList.get(i));
                startActivityForResult(intent, CalendarEventHelper.SAVE_EVENT_RESULT);
                calendarEventViewAdapter.clearChecked(arrayList.get(i));
            }
            isModerate = false;

        } else {
            DialogHelper.showDialog(this, getResources().getString(R.string.flag_no_event_selected));
        }
    }

    @OnClick(R.id.moderate)
    public void onModeateClicked() {
        // Ignored while a new month's fetch is pending or before the first load succeeds.
        if (loaddingSuccess) {
            calendarEventViewAdapter.moderateItem(true);
            textViewModerate.setVisibility(View.GONE);
            textViewSave.setVisibility(View.VISIBLE);
            isModerate = true;
        }
    }

    /**
     * Runs after each successful load so a reload never leaves the save button showing.
     */
    public void refeshModerateAfterLoadding() {
        textViewModerate.setVisibility(View.VISIBLE);
        textViewSave.setVisibility(View.GONE);
        isModerate = false;
    }

    public OnMonthChangedListener onMonthChangedListener() {
        return new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // Cleared before the fetch so moderate mode cannot start on the previous month's
                // list.
                loaddingSuccess = false;
                getEventFromDate(date.getCalendar());
            }
        };
    }

    public OnDateSelectedListener onDateSelectedListener() {
        return new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView materialCalendarView, @NonNull CalendarDay calendarDay, boolean selected) {
                displayEventInToday(calendarEventsInMonth, calendarDay);
                // displayEventInToday builds its adapter unmoderated, so this restores the mode
                // the user was in.
                calendarEventViewAdapter.moderateItem(isModerate);
            }
        };
    }

    public void showEventOnCalendar(ArrayList<CalendarEvent> calendarEvents) {
        ArrayList<CalendarDay> calendarDays = new ArrayList<>();
        // Each event adds its day, so a day with two events is added twice; each call adds another
        // decorator to the view.
        for (CalendarEvent calendarEvent : calendarEvents)
            calendarDays.add(CalendarDay.from(calendarEvent.getCalendar()));
        calendarView.addDecorator(new EventDecorator(calendarDays));
    }

    @Override
    public void onBackPressed() {
        if (isModerate == false) {
            super.onBackPressed();
        } else {
            // In moderate mode back leaves the mode and unchecks all rows rather than finishing.
            isModerate = false;
            textViewSave.setVisibility(View.GONE);
            textViewModerate.setVisibility(View.VISIBLE);
            textViewModerate.setText(getString(R.string.save_event));
            calendarEventViewAdapter.moderateItem(false);
            calendarEventViewAdapter.clearChecked();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CalendarEventHelper.SAVE_EVENT_RESULT) {
            totalEventCanSave--;
            if (totalEventCanSave <= 0) {
                textViewModerate.setVisibility(View.VISIBLE);
                textViewSave.setVisibility(View.GONE);
                textViewModerate.setText(getString(R.string.save_event));
                // Unlike the list tab, the last result also returns the adapter to unmoderated
                // rows; isModerate was already cleared by saveClicked.
                calendarEventViewAdapter.moderateItem(false);
            }
        }
    }

    @Override
    public void onClicked(CalendarEvent calendarEvent) {
        if (isModerate == false) {
            NavigationActivityHelper.startForumsPostList(this, calendarEvent.getNodeId(), null);
        }
    }

    public void displayEventInToday(ArrayList<CalendarEvent> eventArrayList, CalendarDay calendarDay) {
        ArrayList<CalendarEvent> calendarEventInDay = new ArrayList<>();

        for (CalendarEvent calendarEvent : eventArrayList) {
            if (calendarEvent.compare(calendarDay)) {
                calendarEventInDay.add(calendarEvent);
            }
        }
        // Stored so the next successful load and the next onStart reopen this day.
        calendar = calendarDay.getCalendar();
        textViewModerate.setText(getString(R.string.save_event));
        calendarEventViewAdapter = new CalendarEventViewAdapter(this, calendarEventInDay, this);
        // Every new adapter starts unmoderated; callers that need the mode reapply it afterwards.
        calendarEventViewAdapter.moderateItem(false);
        listViewEvent.setAdapter(calendarEventViewAdapter);
    }

    public String printCalendar(Calendar calendar) {
        // Calendar.MONTH is zero-based and nothing is padded, so 5 March 2024 at 14:07:09 prints
        // as 5/2/2024 14:7:9.
        return calendar.get(Calendar.DATE) + "/" + calendar.get(Calendar.MONTH) + "/" + calendar.get(Calendar.YEAR) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
    }

}
