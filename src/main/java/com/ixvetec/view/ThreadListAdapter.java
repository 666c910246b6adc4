/*
 * Backs one list that mixes three kinds of items, Thread, Forum and List, and picks each row's
 * view type from the item's runtime class. Drawing is handed to one per-type adapter built in the
 * constructor. The thread adapter also holds state that this list pushes into it: the parent forum
 * (taken when a Forum is added), the forum password and the moderate mode flag. The current
 * selection for moderation is read back by scanning the items for checked threads.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.ixvetec.R;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Thread;

import java.util.ArrayList;
import java.util.List;

public class ThreadListAdapter extends ModerateArrayAdapter<Object> {

    /**
     * The type ids must stay in the range 0 to VIEW_TYPE_COUNT - 1, because the list recycles row
     * views by type id.
     */
    private static final int SUBFORUMS_HEADER_VEW_TYPE = 2;
    private static final int FORUM_TITLE_ITEM_VIEW_TYPE = 1;
    private static final int THREAD_ITEM_VIEW_TYPE = 0;
    private static final int VIEW_TYPE_COUNT = 3;

    private ThreadViewAdapter threadViewAdapter;
    private SubforumsHeaderViewAdapter subforumsHeaderViewAdapter;
    private ForumCategoryViewAdapter forumTitleViewAdapter;

    public ThreadListAdapter(Activity activity, CompoundButton.OnCheckedChangeListener listener) {
        this(activity, new ArrayList<Object>(), listener);
    }

    public ThreadListAdapter(Activity activity, List<Object> objects, CompoundButton.OnCheckedChangeListener listener) {
        // The base adapter and the category adapter get the application context, while the thread
        // and subforum adapters get the Activity itself.
        super(activity.getApplicationContext(), R.id.title_text, objects);
        threadViewAdapter = new ThreadViewAdapter(activity, listener);
        subforumsHeaderViewAdapter = new SubforumsHeaderViewAdapter(activity);
        forumTitleViewAdapter = new ForumCategoryViewAdapter(activity.getApplicationContext());
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The type decides which per-type adapter builds the row. convertView is passed on
        // unchanged because the list only recycles a view into a row of the same type.
        int viewType = getItemViewType(position);
        Object item = getItem(position);
        View view = convertView;
        switch (viewType) {
            case THREAD_ITEM_VIEW_TYPE:
                view = threadViewAdapter.getView((Thread) item, convertView, parent);
                break;
            case FORUM_TITLE_ITEM_VIEW_TYPE:
                view = forumTitleViewAdapter.getView((Forum) item, convertView, parent);
                break;
            case SUBFORUMS_HEADER_VEW_TYPE:
                view = subforumsHeaderViewAdapter.getView((List<Forum>) item, convertView, parent);
                break;
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // An item of any other class keeps -1, which matches no case in getView, so that row is
        // just convertView.
        int viewType = -1;
        Object item = getItem(position);
        if (item instanceof Thread) {
            viewType = THREAD_ITEM_VIEW_TYPE;
        } else if (item instanceof Forum) {
            viewType = FORUM_TITLE_ITEM_VIEW_TYPE;
        } else if (item instanceof List) {
            viewType = SUBFORUMS_HEADER_VEW_TYPE;
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    public void add(Object object) {
        // Each Forum that is added becomes the parent forum used when a thread is opened, so if
        // several are added, the last one applies to all threads.
        if (object instanceof Forum) {
            threadViewAdapter.setParentForum((Forum) object);
        }
        super.add(object);
    }

    public void setForumPass(String pass) {
        threadViewAdapter.setForumPass(pass);
    }

    public void setModerateMode(boolean mode) {
        threadViewAdapter.setModerateMode(mode);
    }

    public boolean isModerateMode() {
        return threadViewAdapter.isModerateMode();
    }

    /**
     * Walks all items in position order and collects the threads whose moderate flag is set. That
     * flag is written by the checkbox listener in ThreadViewAdapter. The result is an empty list
     * when nothing is checked.
     */
    public List<Thread> getSelectedThreads() {
        List<Thread> threads = new ArrayList<Thread>();
        for (int i = 0; i < getCount(); ++i) {
            Object t = getItem(i);
            if (t instanceof Thread) {
                Thread thread = (Thread) getItem(i);
                if (thread.isCheckedForModerate()) {
                    threads.add(thread);
                }
            }
        }
        return threads;
    }
}
