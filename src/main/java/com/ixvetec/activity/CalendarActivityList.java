/*
 * Shows upcoming events as a paged list and lets the user check several to save to the phone.
 * onStart builds a calendar request starting at the current time and wraps it in a
 * PaginableListAdapter over a CalendarListAdapter; onResume then runs that request, relying on
 * onStart having set it. Moderate mode, available only after a successful load, makes rows
 * checkable. Save launches one activity per checked event, and onActivityResult counts the results
 * down before restoring the normal buttons.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.model.beans.CalendarEventResponse;
import com.ixvetec.model.beans.Event;
import com.ixvetec.model.helper.EvenListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.CalendarEventHelper;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.CalendarListAdapter;
import com.ixvetec.view.CalendarViewAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarActivityList extends BaseListActivity implements CalendarViewAdapter.EventClickListener {

    /**
     * Passed as the third argument of buildCalendarServerRequest, the position where
     * CalendarActivityView passes its MAX_EVENT_IN_MONTH of 2000.
     */
    public static int MAX_EVENT_IN_FUTURE = 20;
    /**
     * Passed in the position where CalendarActivityView passes the end of its period in seconds.
     */
    public static int NO_END_TIME = -1;

    @BindView(R.id.list)
    PaginableListView paginableListView;
    CalendarListAdapter calendarListAdapter;
    PaginableListAdapter pagingableListAdapter;

    @BindView(R.id.title_text)
    TextView textViewTitle;

    @BindView(R.id.moderate)
    TextView textViewModerate;

    @BindView(R.id.save)
    TextView textViewSave;

    boolean isModerate = false;
    /**
     * Save activities still expected back; set by saveClicked and decremented in onActivityResult.
     */
    private int totalEventCanSave = 0;
    /**
     * Set on a successful response and never cleared here, so moderate mode stays available
     * afterwards.
     */
    private boolean loaddingSuccess = false;
    PaginableServerRequest<CalendarEventResponse> paginableServerRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calendar_entries_list);
        ButterKnife.bind(this);
        LayoutHelper.decor(this);
        textViewTitle.setText(R.string.calendar);
    }

    @Override
    protected void onStart() {
        super.onStart();
        showCommingEvent(Calendar.getInstance());
    }

    public void showCommingEvent(Calendar calendar) {
        // Holds millisecond 0, so subtracting it leaves milliseconds since the epoch; dividing by
        // 1000 gives seconds, e.g. 1700000000123 ms becomes 1700000000.
        Calendar unix = Calendar.getInstance();
        unix.setTimeInMillis(0);
        showInderterminateProgressBar();
        paginableServerRequest = ServicesManager.getServerRequestBuilder().buildCalendarServerRequest((calendar.getTime().getTime() - unix.getTime().getTime()) / 1000, NO_END_TIME, MAX_EVENT_IN_FUTURE, 1, calendarServerRequestResponseListener());
        // Each onStart replaces both adapters, so checks and loaded pages from an earlier start
        // are dropped.
        calendarListAdapter = new CalendarListAdapter(this);
        pagingableListAdapter = new PaginableListAdapter(this, paginableListView, calendarListAdapter, paginableServerRequest,
                new EvenListExtractor(), calendarServerRequestResponseListener());
        getListView().setAdapter(pagingableListAdapter);
        pagingableListAdapter.refresh();
        // Reapplies the current moderate state after each page change, so rows of the new page
        // follow the mode the user is in.
        pagingableListAdapter.setOnPageChangedListener(pagingableListAdapter.new OnPageChangedListener() {
            @Override
            public void onPageChanged(int pageNumber) {
                calendarListAdapter.moderateItem(isModerate);
            }
        });

        calendarListAdapter.setEventClickListener(this);

    }

    @OnClick(R.id.title_text)
    public void mainMenuClicked() {
        MainMenuBuilder.showMainMenuDialog(this, getResources().getString(R.string.app_name),
                getMenuEntryClass());
    }

    /**
     * Every outcome hides the progress bar, and only success makes moderate mode available.
     */
    public IServerRequest.ServerRequestListener<PaginableServerResponse<CalendarEventResponse>> calendarServerRequestResponseListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<CalendarEventResponse>>() {
            @Override
            public void onServerRequestSuccess(PaginableServerResponse<CalendarEventResponse> response) {
                hideInderterminateProgressBar();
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
        // Each checked event starts its own activity with the same request code and is unchecked
        // at once; with three checked, totalEventCanSave is 3 and three results bring it to 0.
        if (calendarListAdapter.getCheckedSize() > 0) {
            ArrayList<Event> arrayList = calendarListAdapter.getCheckedList();
            totalEventCanSave = arrayList.size();
            for (int i = 0; i < totalEventCanSave; i++) {
                Intent intent = CalendarEventHelper.saveToPhone(arrayList.get(i));
                startActivityForResult(intent, CalendarEventHelper.SAVE_EVENT_RESULT);
                calendarListAdapter.clearChecked(arrayList.get(i));
            }
            // The mode ends at once, while the buttons swap back only when the last result
            // arrives.
            isModerate = false;

        } else {
            DialogHelper.showDialog(this, getResources().getString(R.string.flag_no_event_selected));
        }
    }

    @OnClick(R.id.moderate)
    public void onModeateClicked() {
        // Before a successful load the moderate button does nothing.
        if (loaddingSuccess) {
            isModerate = true;
            calendarListAdapter.moderateItem(true);
            textViewModerate.setVisibility(View.GONE);
            textViewSave.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        if (isModerate == false) {
            super.onBackPressed();
        } else {
            isModerate = false;
            textViewSave.setVisibility(View.GONE);
            textViewModerate.setVisibility(View.VISIBLE);
            textViewModerate.setText(getString(R.string.save_event));
            calendarListAdapter.moderateItem(false);
            calendarListAdapter.clearChecked();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CalendarEventHelper.SAVE_EVENT_RESULT) {
            // Any result with the save request code counts down, whatever its result code.
            totalEventCanSave--;
            if (totalEventCanSave <= 0) {
                textViewModerate.setVisibility(View.VISIBLE);
                textViewSave.setVisibility(View.GONE);
                textViewModerate.setText(getString(R.string.save_event));
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        paginableServerRequest.asyncExecute();
    }

    @Override
    public void onClicked(Event e) {
        // Taps navigate only outside moderate mode, so checking rows never opens a post list.
        if (isModerate == false) {
            NavigationActivityHelper.startForumsPostList(this, e.getNodeId(), null);
        }
    }
}
