/*
 * Binds a list of subforums to a collapsible header made of a title with the subforum count, a
 * toggle that shows or hides the container, and one child row per forum drawn by
 * ForumItemViewAdapter. Rows already in the container are reused in order, and extra forums get
 * new rows appended. Rows past the end of the list are removed, so after a fill the container
 * holds one row per forum.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvetec.R;
import com.ixvetec.model.beans.Forum;

import java.util.List;

public class SubforumsHeaderViewAdapter extends ViewAdapter<List<Forum>> {

    private ForumItemViewAdapter forumItemViewAdapter;

    public SubforumsHeaderViewAdapter(Activity context) {
        super(R.layout.subforums_header, context);
        // One item adapter is shared by every subforum row and turns each Forum into a row view.
        forumItemViewAdapter = new ForumItemViewAdapter(context);
    }

    @Override
    protected BaseViewHolder<List<Forum>> buildViewHolder(View convertView) {
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.subforumsTitleText = (TextView) convertView.findViewById(R.id.subforums_title_text);
        viewHolder.expandButton = (ToggleButton) convertView.findViewById(R.id.expand_button);
        // New holders start checked, which is the expanded state. The listener set in fillView
        // then keeps subforumsLayout visibility in step with this toggle.
        viewHolder.expandButton.setChecked(true);
        viewHolder.subforumsLayout = (LinearLayout) convertView.findViewById(R.id.subforums_layout);
        return viewHolder;

    }

    @Override
    protected View fillView(List<Forum> subforums, BaseViewHolder<List<Forum>> viewHolder, View view) {
        final ViewHolder typedViewHolder = (ViewHolder) viewHolder;

        // The listener is replaced on each fill so it always targets this holder's layout. It is
        // attached after the setChecked in buildViewHolder, so that first check never fires it.
        typedViewHolder.expandButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                typedViewHolder.subforumsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        int index = 0;
        LinearLayout subforumsLayout = typedViewHolder.subforumsLayout;
        // This is the child count taken before any rows are added. Children below index are
        // reused, and those from index up to this count are removed afterwards. For example, with
        // 3 existing rows and 2 forums, rows 0 and 1 are reused, index ends at 2 and row 2 is
        // removed. With 5 forums, all 3 are reused, 2 are added and nothing is removed.
        int initialChildsCount = subforumsLayout.getChildCount();
        if (subforums != null && !subforums.isEmpty()) {
            typedViewHolder.subforumsTitleText.setText(getContext()
                    .getString(R.string.forum_thread_subforums_text, subforums.size()));
            for (Forum forum : subforums) {
                if (index < initialChildsCount) {
                    // The existing child at this position is passed as convertView and is not
                    // added again, since it is already in the layout.
                    forumItemViewAdapter.getView(forum, subforumsLayout.getChildAt(index++), subforumsLayout);
                } else {
                    subforumsLayout.addView(forumItemViewAdapter.getView(forum, null, subforumsLayout));
                }
            }
            subforumsLayout.forceLayout();
        }

        // Remove leftover child views from the end so indices stay valid
        for (int i = initialChildsCount - 1; i >= index; i--) {
            subforumsLayout.removeViewAt(i);
        }
        return view;
    }

    protected class ViewHolder extends BaseViewHolder<List<Forum>> {
        TextView subforumsTitleText;
        ToggleButton expandButton;
        LinearLayout subforumsLayout;
    }

}
