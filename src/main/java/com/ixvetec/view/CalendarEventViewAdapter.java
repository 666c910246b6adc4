/*
 * Adapts one day's events to rows: getView hands each event to the inner EventRowAdapter, which
 * binds the title, date, time, location and a check box icon. The check state and box visibility
 * are flags on the CalendarEvent objects themselves, so moderateItem and clearChecked change those
 * flags across the list and then call notifyDataSetChanged to redraw. Tapping the box toggles only
 * that event and its icon, and tapping elsewhere in the row reports the event to the
 * EventClickListener.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.CalendarEvent;

import java.util.ArrayList;

/**
 * Lists the events of one day in the month view. In selection ("moderate") mode each row shows a
 * check box; the checked events can then be saved to the phone's calendar.
 */
public class CalendarEventViewAdapter extends UpdatableArrayAdapter<CalendarEvent> {

    /**
     * This is the list handed to the superclass, kept here so the loops below can walk every event
     * and read or set its flags.
     */
    private final ArrayList<CalendarEvent> events;
    /**
     * May be null; row taps are then ignored.
     */
    private final EventClickListener eventClickListener;
    private final EventRowAdapter rowAdapter;

    public CalendarEventViewAdapter(Context context, ArrayList<CalendarEvent> events, EventClickListener eventClickListener) {
        super(context, R.id.tv_event_name, events);
        this.events = events;
        this.eventClickListener = eventClickListener;
        rowAdapter = new EventRowAdapter(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rowAdapter.getView(getItem(position), convertView, parent);
    }

    /** Shows or hides the check boxes. */
    public void moderateItem(boolean moderate) {
        // Only the visibility flag is set and checked states are kept, so hiding the boxes does
        // not uncheck any event.
        for (CalendarEvent event : events) {
            event.setShowCheck(moderate);
        }
        notifyDataSetChanged();
    }

    public int getCheckedSize() {
        return getCheckedList().size();
    }

    public ArrayList<CalendarEvent> getCheckedList() {
        // Rebuilt on each call by scanning all events; it is empty when none are checked, and
        // getCheckedSize counts this list.
        ArrayList<CalendarEvent> checked = new ArrayList<CalendarEvent>();
        for (CalendarEvent event : events) {
            if (event.isChecked()) {
                checked.add(event);
            }
        }
        return checked;
    }

    public void clearChecked() {
        for (CalendarEvent event : events) {
            event.setChecked(false);
        }
        notifyDataSetChanged();
    }

    /** Unchecks the events with the node id of calendarEvent. */
    public void clearChecked(CalendarEvent calendarEvent) {
        // Events are matched by node id, not by object, so every event sharing that id is
        // unchecked. Events with a null node id never match, and an argument with a null node id
        // matches none.
        for (CalendarEvent event : events) {
            if (event.getNodeId() != null && event.getNodeId().equals(calendarEvent.getNodeId())) {
                event.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    public interface EventClickListener {
        void onClicked(CalendarEvent calendarEvent);
    }

    private class EventRowAdapter extends ViewAdapter<CalendarEvent> implements View.OnClickListener {

        EventRowAdapter(Context context) {
            super(R.layout.calendar_event_list_item, context);
        }

        @Override
        protected BaseViewHolder<CalendarEvent> buildViewHolder(View convertView) {
            EventHolder holder = new EventHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_event_name);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.time = (TextView) convertView.findViewById(R.id.tv_event_time);
            holder.location = (TextView) convertView.findViewById(R.id.tv_event_location);
            holder.selection = (ImageView) convertView.findViewById(R.id.imv_selected);
            // The layout is shared with the period list; here every row is an event, never a year header.
            convertView.findViewById(R.id.rlt_header).setVisibility(View.GONE);
            convertView.findViewById(R.id.rlv_event).setVisibility(View.VISIBLE);
            return holder;
        }

        @Override
        protected View fillView(final CalendarEvent event, BaseViewHolder<CalendarEvent> baseViewHolder, View convertView) {
            final EventHolder holder = (EventHolder) baseViewHolder;
            holder.name.setText(event.getTitle());
            holder.date.setText(CalendarEvent.getDateWithinStringMonth(event.getCalendarEventStartTime()));
            holder.time.setText(CalendarEvent.getTime(event.getCalendarEventStartTime()));
            holder.location.setText(event.getLocation());
            // The icon is set from the event on every bind, because the holder may have been
            // recycled from another event.
            holder.selection.setImageResource(event.isChecked() ? R.drawable.ic_check_box_filled : R.drawable.ic_check_box_empty);
            // INVISIBLE rather than GONE, so the box keeps its space in the row whether shown or
            // not.
            holder.selection.setVisibility(event.isShowCheck() ? View.VISIBLE : View.INVISIBLE);
            // A new listener per bind captures this row's event and holder; the toggle updates
            // only this icon and does not call notifyDataSetChanged.
            holder.selection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    event.setChecked(!event.isChecked());
                    holder.selection.setImageResource(event.isChecked() ? R.drawable.ic_check_box_filled : R.drawable.ic_check_box_empty);
                }
            });
            // Every row shares one listener, this row adapter, and its onClick gets the event
            // through getData on the clicked view.
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View view) {
            if (eventClickListener != null) {
                eventClickListener.onClicked(getData(view));
            }
        }
    }

    private static class EventHolder extends BaseViewHolder<CalendarEvent> {
        TextView name;
        TextView date;
        TextView time;
        TextView location;
        ImageView selection;
    }
}
