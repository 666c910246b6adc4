/*
 * Supplies the thread-specific parts of a forum search screen to its SearchContentList parent: a
 * list adapter that draws each Thread row, a title, and a server request that searches threads
 * within one forum. The forum arrives as a serializable intent extra. Whichever of the title or
 * request hooks runs first reads it and caches it in the field for the other. The request is given
 * the parent's searchRequestlistener, so results flow back through the parent rather than through
 * this class.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.server.requests.apimethods.SearchCompleteServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;
import com.ixvetec.view.ThreadViewAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;
import com.ixvetec.view.ViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchThreadList extends SearchContentList<com.ixvetec.model.beans.Thread> implements View.OnClickListener {

    /**
     * The key is prefixed with the class's simple name, giving
     * "SearchThreadListINTENT_EXTRA_FORUM", so callers must use this constant rather than a
     * literal of their own.
     */
    public static final String INTENT_EXTRA_FORUM = SearchThreadList.class.getSimpleName() + "INTENT_EXTRA_FORUM";
    private Forum forum;

    @Override
    protected UpdatableArrayAdapter<com.ixvetec.model.beans.Thread> getListAdapter(DownloadImageListener avatarDownloadImageListener, DownloadImageListener attachDownloadImageListener) {
        return new ThreadListAdapter(this);
    }

    @Override
    protected CharSequence getSearchTitle() {
        if (forum == null)
            forum = (Forum) getIntent().getSerializableExtra(INTENT_EXTRA_FORUM);

        // Falls back to the generic forums title when the cleaned forum title is empty. The forum
        // extra itself must be present, because forum is dereferenced here without a null check.
        return !StringUtils.isEmpty(forum.getTitle_clean()) ? forum.getTitle_clean() : getString(R.string.forums_title_text);
    }

    @Override
    protected SearchCompleteServerRequest<List<com.ixvetec.model.beans.Thread>> getServerRequest(String searchQuery) {
        if (forum == null)
            forum = (Forum) getIntent().getSerializableExtra(INTENT_EXTRA_FORUM);

        // The search is scoped to a one-element list that holds only this forum.
        return ServicesManager.getServerRequestBuilder().buildSearchThreadCompleteServerRequest(Arrays.asList(forum), searchQuery, searchRequestlistener);
    }

    private static class ThreadListAdapter extends UpdatableArrayAdapter<com.ixvetec.model.beans.Thread> {

        private ViewAdapter<com.ixvetec.model.beans.Thread> threadViewAdapter;

        public ThreadListAdapter(Activity activity) {
            this(activity, new ArrayList<com.ixvetec.model.beans.Thread>());
        }

        public ThreadListAdapter(Activity activity, List<com.ixvetec.model.beans.Thread> items) {
            // The base adapter is bound to the application context, while the row renderer created
            // below keeps the Activity itself.
            super(activity.getApplicationContext(), R.id.title_text, items);
            threadViewAdapter = new ThreadViewAdapter(activity, null);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            com.ixvetec.model.beans.Thread item = getItem(position);
            // Row views come entirely from the ThreadViewAdapter. convertView is passed through
            // unchanged, so any view recycling is left to it.
            return threadViewAdapter.getView(item, convertView, parent);
        }
    }
}
