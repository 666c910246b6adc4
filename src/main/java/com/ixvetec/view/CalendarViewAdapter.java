/*
 * Shows a list of Event items in which each row is either a year header or an event with an
 * optional check box. fillView picks the header or event section from the item's view type and
 * sets a fresh check box listener on every call, so a recycled row acts on its current item. A
 * check box tap clears every checked flag in the events list before toggling the tapped item and
 * reports the new state to the EventCheckListener. A tap on an event row, but not on a header,
 * goes to the optional EventClickListener.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;
import com.ixvetec.model.beans.CalendarEvent;
import com.ixvetec.model.beans.Event;

import java.util.ArrayList;

/**
 * Adapter to show calendar events grouped under year headers
 */
public class CalendarViewAdapter extends ViewAdapter<Event> implements View.OnClickListener {

    /**
     * The constructor replaces this empty default with the caller's list, whose checked flags are
     * cleared on every check box tap.
     */
    ArrayList<Event> events = new ArrayList<Event>();
    EventCheckListener eventCheckListener;
    EventClickListener eventClickListener;

    /**
     * Create new adapter with context, events and a check listener.
     *
     * @param context The activity context
     */
    public CalendarViewAdapter(Context context, ArrayList<Event> events, EventCheckListener eventCheckListener) {
        super(R.layout.calendar_event_list_item, context);
        this.events = events;
        this.eventCheckListener = eventCheckListener;
    }

    public void setEventClickListener(EventClickListener eventClickListener){
        this.eventClickListener = eventClickListener;
    }

    @Override
    protected BaseViewHolder<Event> buildViewHolder(View convertView) {
        return new EventHolder(convertView);
    }

    @Override
    protected View fillView(final Event data, BaseViewHolder<Event> baseViewHolder, View convertView) {
        final EventHolder eventHolder = (EventHolder) baseViewHolder;
        if (data.getViewType() == CalendarEvent.HEADER_TYPE) {
            eventHolder.setYearSection(data);
        } else if (data.getViewType() == CalendarEvent.CHILD_TYPE) {
            eventHolder.setEvent(data);
        }

        eventHolder.imageViewSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old state is read before the loop because the loop may clear it. Tapping an
                // unchecked item reads false, clears all flags, reports true and marks it checked.
                // Tapping it again reads true, clears it along with the others, reports false and
                // leaves it unchecked.
                boolean checked = data.isChecked();
                for (int i = 0; i < events.size(); i++) {
                    if (events.get(i).isChecked()) {
                        events.get(i).setChecked(false);
                    }
                }
                // eventCheckListener is called without a null check, so the constructor must be
                // given a listener.
                eventCheckListener.onChecked(data, !checked);
                data.setChecked(!checked);
                eventHolder.imageViewSelection.setImageResource(!checked ? R.drawable.ic_check_box_filled : R.drawable.ic_check_box_empty);
            }
        });

        if (data.isChecked()) {
            eventHolder.imageViewSelection.setImageResource(R.drawable.ic_check_box_filled);
        } else {
            eventHolder.imageViewSelection.setImageResource(R.drawable.ic_check_box_empty);
        }

        // INVISIBLE rather than GONE keeps the check box's space, so rows line up whether or not
        // the box is shown.
        if (data.isShowCheck()) {
            eventHolder.imageViewSelection.setVisibility(View.VISIBLE);
        } else {
            eventHolder.imageViewSelection.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Holds one row's views and the item last shown in it, so a row tap can be routed to that
     * item.
     */
    class EventHolder extends BaseViewHolder<Event> implements View.OnClickListener {

        @BindView(R.id.tv_event_name)
        TextView textViewEventName;

        @BindView(R.id.tv_date)
        TextView textViewDate;
        @BindView(R.id.tv_event_time)
        TextView textViewEvenTime;
        @BindView(R.id.tv_event_location)
        TextView textViewLocation;
        @BindView(R.id.imv_selected)
        ImageView imageViewSelection;
        @BindView(R.id.rlt_header)
        RelativeLayout relativeLayoutHeader;
        @BindView(R.id.rlv_event)
        RelativeLayout relativeLayoutEvent;
        @BindView(R.id.tv_year_section)
        TextView textViewYearSection;

        Event event;

        public EventHolder(View itemView) {
            super();
            // Fills the @BindView fields from itemView, so a layout missing any of those ids fails
            // when the holder is built.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public void setEvent(Event event) {
            this.event = event;
            textViewDate.setText(event.getEventDate());
            textViewEvenTime.setText(event.getEventTime());
            textViewEventName.setText(event.getEventName());
            textViewLocation.setText(event.getLocation());
            // Event rows hide the header section and show the event section, and setYearSection
            // does the opposite, so a recycled row never shows both.
            relativeLayoutHeader.setVisibility(View.GONE);
            relativeLayoutEvent.setVisibility(View.VISIBLE);
        }

        public void setYearSection(Event data){
            this.event = data;
            textViewYearSection.setText(String.valueOf(data.getEventYear()));
            relativeLayoutHeader.setVisibility(View.VISIBLE);
            relativeLayoutEvent.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            // Header rows are ignored, and taps are dropped while no click listener is set.
            if (eventClickListener != null && event.getViewType() == CalendarEvent.CHILD_TYPE){
                eventClickListener.onClicked(event);
            }
        }
    }

    public interface EventClickListener{
        void onClicked(Event event);
    }

    public interface EventCheckListener{
        void onChecked(Event event, boolean isChecked);
    }
}
