package com.ixvetec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds and fills the view of one item. The view is inflated from the layout given to the
 * constructor and tagged with a {@link BaseViewHolder}, so a recycled view is only refilled, and
 * {@link #getData(View)} finds the item a clicked row shows.
 *
 * @param <T> the type of the item
 */
public abstract class ViewAdapter<T> {

    private final int layoutId;
    private final Context context;

    public ViewAdapter(int layoutId, Context context) {
        this.layoutId = layoutId;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the view for data: convertView refilled when it already carries a holder, convertView
     * given a new holder when it has none, or a new view inflated into parent when it is null.
     */
    public View getView(T data, View convertView, ViewGroup parent) {
        View view = convertView;
        BaseViewHolder<T> viewHolder = getViewHolder(view);
        // A convertView with no tag, or another kind of tag, is kept but gets a holder that
        // replaces its tag.
        if (viewHolder == null) {
            if (view == null) {
                // attachToRoot false: parent only supplies layout params, and the list adds the
                // row itself.
                view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            }
            viewHolder = buildViewHolder(view);
            view.setTag(viewHolder);
        }
        // Set before fillView, so the holder already answers getData for this item while the view
        // is filled.
        viewHolder.setData(data);
        return fillView(data, viewHolder, view);
    }

    @SuppressWarnings("unchecked")
    public BaseViewHolder<T> getViewHolder(View view) {
        // instanceof also rejects a null tag.
        if (view != null && view.getTag() instanceof BaseViewHolder) {
            // Unchecked cast: a holder of another item type passes here and only fails where its
            // data is used.
            return (BaseViewHolder<T>) view.getTag();
        }
        return null;
    }

    /**
     * The item last shown in view, or null when view was not built by a view adapter.
     */
    public T getData(View view) {
        BaseViewHolder<T> viewHolder = getViewHolder(view);
        return viewHolder == null ? null : viewHolder.getData();
    }

    protected int getLayoutId() {
        return layoutId;
    }

    protected abstract BaseViewHolder<T> buildViewHolder(View convertView);

    protected abstract View fillView(T data, BaseViewHolder<T> baseViewHolder, View convertView);
}
