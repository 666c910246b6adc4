/*
 * Lists calendar events through a CalendarViewAdapter and tracks which child events the user has
 * checked. The events list is shared with the view adapter and the base adapter, while
 * eventContainer collects events as onChecked reports them. moderateItem turns check boxes on or
 * off, the clearChecked methods reset checks, and getCheckedSize and getCheckedList read checked
 * child entries from the container. The methods that change check state call notifyDataSetChanged
 * so the list redraws.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.model.beans.CalendarEvent;
import com.ixvetec.model.beans.Event;

import java.util.ArrayList;

public class CalendarListAdapter extends UpdatableArrayAdapter<Event> implements CalendarViewAdapter.EventCheckListener {

    /**
     * events ends up as the same list given to the base adapter and the view adapter.
     * eventContainer holds checked events; entries are matched by node id when removed.
     */
    ArrayList<Event> events = new ArrayList<>();
    ArrayList<Event> eventContainer = new ArrayList<>();

    CalendarViewAdapter calendarEventViewAdapter;

    public CalendarListAdapter(Context context, ArrayList<Event> events) {
        super(context, R.id.title_text, events);
        this.events = events;
        calendarEventViewAdapter = new CalendarViewAdapter(context, events, this);

    }

    public CalendarListAdapter(Activity activity) {
        this(activity, new ArrayList<Event>());
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return calendarEventViewAdapter.getView(getItem(position), convertView, parent);
    }


    public void moderateItem(boolean moderate) {
        for (int i = 0; i < events.size(); i++) {
            // Only child rows get check boxes; other view types are left unchanged.
            if (events.get(i).getViewType() == CalendarEvent.CHILD_TYPE) {
                events.get(i).setShowCheck(moderate);
            }
        }
        notifyDataSetChanged();
    }

    public void clearChecked() {
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).getViewType() == CalendarEvent.CHILD_TYPE) {
                events.get(i).setChecked(false);
            }
        }

        eventContainer.clear();
        notifyDataSetChanged();
    }

    public int getCheckedSize() {
        int size = 0;
        for (int i = 0; i < eventContainer.size(); i++) {
            // Counts only container entries that are still checked and are child rows.
            if (eventContainer.get(i).isChecked() && eventContainer.get(i).getViewType() == CalendarEvent.CHILD_TYPE) {
                size++;
            }
        }
        return size;
    }

    public ArrayList<Event> getCheckedList() {

        ArrayList<Event> calendarEventsReturn = new ArrayList<>();
        for (int i = 0; i < eventContainer.size(); i++) {
            if (eventContainer.get(i).isChecked() && eventContainer.get(i).getViewType() == CalendarEvent.CHILD_TYPE) {
                calendarEventsReturn.add(eventContainer.get(i));
            }
        }
        return calendarEventsReturn;
    }

    /**
     * Unchecks matching child events in events by node id, then removes only the first container
     * entry with that node id.
     */
    public void clearChecked(Event calendarEvent) {
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).getNodeId().equals(calendarEvent.getNodeId()) && events.get(i).isChecked()
                    && events.get(i).getViewType() == CalendarEvent.CHILD_TYPE) {
                events.get(i).setChecked(false);
            }
        }

        removeFromContainer(calendarEvent);
        notifyDataSetChanged();
    }


    /**
     * Returns the index in eventContainer of the first entry with the same node id. When nothing
     * matches it also returns 0, so a result of 0 alone cannot tell a match at the start from no
     * match.
     */
    public int getPosition(Event calendarEvent) {
        int position = 0;
        for (int i = 0; i < eventContainer.size(); i++) {
            if (eventContainer.get(i).getNodeId().equals(calendarEvent.getNodeId())) {
                return position;
            }
            position++;
        }
        return 0;
    }

    @Override
    public void onChecked(Event event, boolean isCheckble) {
        // The list is redrawn before the container is updated. true adds the event; false removes
        // the first entry with its node id.
        notifyDataSetChanged();
        if (isCheckble) {
            addToContainer(event);
        } else {
            removeFromContainer(event);
        }
    }

    public void addToContainer(Event calendarEvent) {
        eventContainer.add(calendarEvent);
    }

    public void removeFromContainer(Event event) {
        for (int i = 0; i < eventContainer.size(); i++) {
            if (eventContainer.get(i).getNodeId().equals(event.getNodeId())) {
                eventContainer.remove(i);
                break;
            }
        }
    }


    /**
     * Forwarded to the view adapter, which handles row clicks.
     */
    public void setEventClickListener(CalendarViewAdapter.EventClickListener clickListener) {
        calendarEventViewAdapter.setEventClickListener(clickListener);
    }


}
