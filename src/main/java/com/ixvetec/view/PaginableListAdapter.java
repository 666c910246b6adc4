package com.ixvetec.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.PageNav;
import com.ixvetec.model.helper.ListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Shows the pages of a paged request as one list. The rows are drawn by the wrapped list adapter,
 * which holds the items of every loaded page in page order. The {@link PaginableListView} asks
 * for the next page when its end comes into view. Each response also goes to the given listener.
 *
 * @param <T> the item type
 * @param <R> the response content type of one page
 */
public class PaginableListAdapter<T, R> extends BaseAdapter {

    private final PaginableListView listView;
    private final UpdatableArrayAdapter<T> listAdapter;
    private final PaginableServerRequest<R> serverRequest;
    private final ListExtractor<T, R> listExtractor;
    private final IServerRequest.ServerRequestListener<PaginableServerResponse<R>> serverRequestListener;
    /**
     * TreeMap keeps the pages sorted by number, so items join in page order even when the pages
     * load out of order.
     */
    private final Map<Integer, List<T>> pageCache = new TreeMap<Integer, List<T>>();
    /** Page of the request in flight, 0 when none. */
    private int loadingPage;
    /** The listener of the last page request, which owns it in the scheduler. */
    private IServerRequest.ServerRequestListener<PaginableServerResponse<R>> pageRequestListener;
    private OnPageChangedListener onPageChangedListener;

    public PaginableListAdapter(Context context, PaginableListView listView, UpdatableArrayAdapter<T> listAdapter,
            PaginableServerRequest<R> serverRequest, ListExtractor<T, R> listExtractor,
            IServerRequest.ServerRequestListener<PaginableServerResponse<R>> serverRequestListener) {
        this.listView = listView;
        this.listAdapter = listAdapter;
        this.serverRequest = serverRequest;
        this.listExtractor = listExtractor;
        this.serverRequestListener = serverRequestListener;
        // The list view asks this adapter for more pages, and it has an empty PageNav until the
        // first page arrives.
        listView.setPaginableListAdapter(this);
        listView.setPageNav(new PageNav());
        // Changes in the wrapped adapter are forwarded so that the list view attached to this
        // adapter redraws.
        listAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public PaginableListView getListView() {
        return listView;
    }

    public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
        this.onPageChangedListener = onPageChangedListener;
    }

    /**
     * Forgets the loaded pages and loads the first one again.
     */
    public void refresh() {
        // loadingPage is reset before loadPage(1) so that a request still in flight cannot block
        // it. A late success for another page is then dropped, but errors and cancels from it
        // still reach the listener.
        pageCache.clear();
        loadingPage = 0;
        loadPage(1);
    }

    /**
     * Shows a page that was fetched elsewhere as if this adapter had loaded it.
     */
    public void addPageToCache(PaginableServerResponse<R> response) {
        PageNav pageNav = response.getPageNav();
        // A missing or non-positive page number is taken as page 1. loadingPage is left as it is,
        // so a request in flight still completes.
        onPageLoaded(pageNav != null && pageNav.getPagenumber() > 0 ? pageNav.getPagenumber() : 1, response);
    }

    /**
     * Requests pageNumber unless a request is already in flight.
     */
    void loadPage(final int pageNumber) {
        // One request at a time: calls made while one is in flight are ignored, not queued.
        if (loadingPage != 0) {
            return;
        }
        loadingPage = pageNumber;
        // The listener is kept so that cancel() can find this request.
        serverRequest.asyncExecuteForPage(pageNumber, pageRequestListener = new IServerRequest.ServerRequestListener<PaginableServerResponse<R>>() {
            @Override
            public void onServerRequestSuccess(PaginableServerResponse<R> response) {
                // A success is used only if it is for the page still awaited. A stale success is
                // dropped and never reaches serverRequestListener.
                if (loadingPage == pageNumber) {
                    loadingPage = 0;
                    onPageLoaded(pageNumber, response);
                    serverRequestListener.onServerRequestSuccess(response);
                }
            }

            @Override
            public void onServerRequestError(AppError error) {
                // Errors and cancels reach the listener even when stale; only the awaited page
                // clears loadingPage, which lets the next loadPage run.
                if (loadingPage == pageNumber) {
                    loadingPage = 0;
                }
                serverRequestListener.onServerRequestError(error);
            }

            @Override
            public void onServerRequestCanceled() {
                if (loadingPage == pageNumber) {
                    loadingPage = 0;
                }
                serverRequestListener.onServerRequestCanceled();
            }
        });
    }

    /**
     * Cancels the page request in flight, if any; the given listener hears onServerRequestCanceled.
     */
    public void cancel() {
        ServerRequest.cancelRequestsForListener(pageRequestListener);
    }

    private void onPageLoaded(int pageNumber, PaginableServerResponse<R> response) {
        List<T> items = listExtractor.getList(response);
        // A null list is stored as empty so the page still counts as loaded.
        pageCache.put(pageNumber, items == null ? new ArrayList<T>() : items);
        // The full list is rebuilt from all cached pages each time. For example, with pages 1 and
        // 3 loaded it holds page 1's items, then page 3's, and nothing from page 2.
        List<T> allItems = new ArrayList<T>();
        for (List<T> page : pageCache.values()) {
            allItems.addAll(page);
        }
        PageNav pageNav = response.getPageNav();
        if (pageNav == null) {
            // Without navigation the loaded page is taken as the last one.
            pageNav = new PageNav();
            pageNav.setTotalpages(pageNumber);
        }
        // The requested page number replaces whatever the server sent, and this changes the
        // response's own PageNav object.
        pageNav.setPagenumber(pageNumber);
        listView.setPageNav(pageNav);
        // The observer set in the constructor passes this change on to this adapter.
        listAdapter.onDataChanged(allItems);
        if (onPageChangedListener != null) {
            onPageChangedListener.onPageChanged(pageNumber);
        }
    }

    @Override
    public int getCount() {
        // Counts, items, ids and views all come from the wrapped adapter, which holds every loaded
        // page.
        return listAdapter.getCount();
    }

    @Override
    public T getItem(int position) {
        return listAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return listAdapter.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return listAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return listAdapter.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return listAdapter.getView(position, convertView, parent);
    }

    /**
     * Called after a page has been added to the list.
     */
    public abstract class OnPageChangedListener {
        public abstract void onPageChanged(int pageNumber);
    }
}
