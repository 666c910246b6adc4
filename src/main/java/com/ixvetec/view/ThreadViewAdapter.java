/*
 * Fills a thread row from a Thread: the title with an optional HTML-styled prefix, the author
 * line, a reply count badge, a replied marker, up to two status icons and a dimmed background for
 * deleted threads. Behaviour depends on a moderate mode flag set from outside. In that mode,
 * tapping the row toggles the row's checkbox; the checkbox listener records the thread's selection
 * and forwards the change to the listener given to the constructor. Otherwise, tapping the row
 * opens the post list using the parent forum and password held from the setters. The drawables are
 * loaded once in the constructor and shared by every row.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.util.NavigationActivityHelper;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Associates the thread data and the layout/views for the thread
 * list item.
 */
public class ThreadViewAdapter extends ViewAdapter<Thread> implements View.OnClickListener {

    private static final String TAG = ThreadViewAdapter.class.getSimpleName();

    /**
     * These are background alpha values out of 255; 153 gives deleted threads sixty percent
     * opacity.
     */
    private static final int BACKGROUND_ALPHA_FULL_OPACITY = 255;
    private static final int BACKGROUND_ALPHA_THREAD_DELETED = 153;

    private Forum _parentForum;

    /**
     * Passes a row tap on to the checkbox inside that row, so tapping anywhere on the row toggles
     * the selection and runs its listener just as a direct click would.
     */
    private View.OnClickListener moderateModeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CheckBox c = (CheckBox) view.findViewById(R.id.thread_checkbox);
            c.performClick();
        }
    };
    /**
     * This optional outer listener is told of each change after the thread's selection flag is
     * updated. It may be null.
     */
    private CompoundButton.OnCheckedChangeListener moderateModeOnCheckedParentListener;

    /**
     * Matches the two indicator ImageViews looked up in buildViewHolder.
     */
    private static final int MAX_INDICATOR_ICONS = 2;

    private boolean moderateMode;

    /** Icons displayed on the thread list item */
    private Drawable stickyIcon;
    private Drawable moderateIcon;
    private Drawable closedIcon;
    private Drawable unreadIcon;
    private Drawable defaultBalloon;
    private Drawable hotBalloon;

    private String forumPass;

    public ThreadViewAdapter(Activity context, CompoundButton.OnCheckedChangeListener listener) {
        super(R.layout.thread_list_item, context);
        moderateModeOnCheckedParentListener = listener;
        stickyIcon = context.getResources().getDrawable(R.drawable.ic_sticky);
        moderateIcon = context.getResources().getDrawable(R.drawable.ic_moderated);
        closedIcon = context.getResources().getDrawable(R.drawable.ic_lock);
        unreadIcon = context.getResources().getDrawable(R.drawable.ic_unread);
        defaultBalloon = context.getResources().getDrawable(R.drawable.balloon);
        hotBalloon = context.getResources().getDrawable(R.drawable.balloon_hot);
    }

    @Override
    protected BaseViewHolder<Thread> buildViewHolder(View convertView) {
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
        viewHolder.usernameText = (TextView) convertView.findViewById(R.id.username_text);
        viewHolder.countText = (TextView) convertView.findViewById(R.id.count_text);
        viewHolder.moderateForum = (CheckBox) convertView.findViewById(R.id.thread_checkbox);
        viewHolder.repliedIcon = convertView.findViewById(R.id.replied_icon);
        viewHolder.indicatorIcons[0] = (ImageView) convertView.findViewById(R.id.indicator1_icon);
        viewHolder.indicatorIcons[1] = (ImageView) convertView.findViewById(R.id.indicator2_icon);
        viewHolder.itemLayout = convertView.findViewById(R.id.item_layout);
        return viewHolder;
    }

    @Override
    protected View fillView(final Thread thread, BaseViewHolder<Thread> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        String title = thread.getThreadtitle();
        // The rich prefix is used when it is present; otherwise the plain prefix is used.
        String prefix = null == thread.getPrefixRich() ? thread.getPrefix() : thread.getPrefixRich();
        if (!StringUtils.isEmpty(prefix)) {
            // Rewrites span colour styling into a font tag, a form that Html.fromHtml renders. For
            // example, <span style="color:red"> becomes <font color='red'> once the double quotes
            // are swapped for single quotes.
            prefix = prefix.replace("span style=\"color:", "font color='")
                    .replace("\"", "'").replace("</span>", "</font>");
            // Only the title is escaped, so any markup in the thread title shows as plain text
            // while the prefix stays HTML.
            title = prefix + " " + StringEscapeUtils.escapeHtml4(title);
            viewHolder.titleText.setText(Html.fromHtml(title));
        } else {
            viewHolder.titleText.setText(title);
        }

        viewHolder.usernameText.setText(thread.getPostusername());

        viewHolder.usernameText.setText(getContext()
                .getString(R.string.forum_thread_username_text, thread.getPostusername()));
        viewHolder.countText.setText(Integer.toString(thread.getReplycount()));
        // Hot threads get the alternate balloon behind the reply count.
        viewHolder.countText.setBackgroundDrawable(thread.isHot() ? hotBalloon
                : defaultBalloon);
        viewHolder.repliedIcon.setVisibility(booleanToVisibility(thread.isReplied()));

        fillIndicatorIcons(viewHolder.indicatorIcons, thread);
        // The alpha is set both ways on every fill, so a recycled row that last showed a deleted
        // thread does not stay dimmed.
        viewHolder.itemLayout.getBackground()
                .setAlpha(
                        thread.isDeleted() ? BACKGROUND_ALPHA_THREAD_DELETED : BACKGROUND_ALPHA_FULL_OPACITY);

        // In moderate mode the checkbox takes the place of the count. INVISIBLE keeps each view's
        // space, so the layout does not shift when the mode changes.
        viewHolder.moderateForum.setVisibility(moderateMode ? View.VISIBLE : View.INVISIBLE);
        viewHolder.countText.setVisibility(moderateMode ? View.INVISIBLE : View.VISIBLE);

        if (moderateMode) {
            view.setOnClickListener(moderateModeOnClickListener);
            // The old listener is cleared before setChecked. Without this, restoring the recycled
            // checkbox to this thread's state would write that state into the previous thread and
            // notify the outer listener.
            viewHolder.moderateForum.setOnCheckedChangeListener(null);
            viewHolder.moderateForum.setChecked(thread.isCheckedForModerate());
            // A fresh listener captures this thread, so later toggles update the thread that is
            // now shown in this row.
            viewHolder.moderateForum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    thread.setCheckedForModerate(isChecked);
                    if (moderateModeOnCheckedParentListener != null) {
                        moderateModeOnCheckedParentListener.onCheckedChanged(buttonView, isChecked);
                    }
                }
            });
        } else {
            // Outside moderate mode the adapter itself handles the tap and opens the post list.
            view.setOnClickListener(this);
        }
        return view;
    }

    /**
     * Fills the slots in priority order (sticky, unapproved, closed, unread) and stops at two. For
     * example, a thread that is sticky, closed and unread shows sticky then closed, with no unread
     * icon. Any slots left over are cleared so recycled rows do not keep old icons.
     */
    private void fillIndicatorIcons(ImageView[] indicatorIcons, Thread thread) {
        int nextIndex = 0;
        if (thread.isSticky()) {
            indicatorIcons[nextIndex++].setImageDrawable(stickyIcon);
        }
        if (nextIndex < MAX_INDICATOR_ICONS && !thread.isApproved()) {
            indicatorIcons[nextIndex++].setImageDrawable(moderateIcon);
        }
        if (nextIndex < MAX_INDICATOR_ICONS && thread.isClosed()) {
            indicatorIcons[nextIndex++].setImageDrawable(closedIcon);
        }
        if (nextIndex < MAX_INDICATOR_ICONS && thread.isNew()) {
            indicatorIcons[nextIndex++].setImageDrawable(unreadIcon);
        }
        while (nextIndex < MAX_INDICATOR_ICONS) {
            indicatorIcons[nextIndex++].setImageDrawable(null);
        }
    }

    private int booleanToVisibility(boolean showIcon) {
        // GONE takes the replied icon out of the layout rather than only hiding it.
        return showIcon ? View.VISIBLE : View.GONE;
    }

    public void setParentForum(Forum pForum) {
        _parentForum = pForum;
    }

    public void onClick(View view) {
        // Navigation uses the parent forum and password given through the setters; either may
        // still be null if it was never set.
        Thread thread = getData(view);
        NavigationActivityHelper.startForumsPostList(getContext(), thread, _parentForum, forumPass);
    }

    public void setModerateMode(boolean mode) {
        moderateMode = mode;
    }

    public boolean isModerateMode() {
        return moderateMode;
    }

    public void setForumPass(String forumPass){
        this.forumPass = forumPass;
    }

    /**
     * View Holder to save an array of two indicator icons.
     */
    protected class ViewHolder extends BaseViewHolder<Thread> {
        TextView titleText;
        TextView usernameText;
        TextView countText;
        CheckBox moderateForum;
        View repliedIcon;
        ImageView[] indicatorIcons = new ImageView[MAX_INDICATOR_ICONS];
        View itemLayout;
    }
}
