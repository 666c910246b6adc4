package com.ixvetec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixvetec.model.beans.PageNav;

/**
 * List view of a paged list: when its end comes into view and the page navigation says more pages
 * follow, it asks its {@link PaginableListAdapter} for the next page.
 */
public class PaginableListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Never null: setPageNav replaces null with a new PageNav, so hasNextPage needs no null check.
     */
    private PageNav pageNav = new PageNav();
    private PaginableListAdapter<?, ?> paginableListAdapter;

    public PaginableListView(Context context) {
        this(context, null);
    }

    public PaginableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Paging runs from this listener; another setOnScrollListener call replaces it and stops
        // loading.
        setOnScrollListener(this);
    }

    /**
     * The navigation of the last page shown; an empty PageNav stops further loading.
     */
    public void setPageNav(PageNav pageNav) {
        this.pageNav = pageNav == null ? new PageNav() : pageNav;
    }

    void setPaginableListAdapter(PaginableListAdapter<?, ?> paginableListAdapter) {
        this.paginableListAdapter = paginableListAdapter;
    }

    /**
     * Compared as given: page 2 of 3 gives true, page 3 of 3 gives false.
     */
    boolean hasNextPage() {
        return pageNav.getPagenumber() < pageNav.getTotalpages();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Footer rows (ads) do not count as items; the end is reached when the last item shows.
        int itemCount = totalItemCount - getFooterViewsCount();
        if (itemCount > 0 && firstVisibleItem + visibleItemCount >= itemCount
                && paginableListAdapter != null && hasNextPage()) {
            // Only setPageNav moves pagenumber on, so until then every scroll callback at the end
            // asks again for the same page.
            paginableListAdapter.loadPage(pageNav.getPagenumber() + 1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
