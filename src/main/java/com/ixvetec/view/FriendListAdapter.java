/*
 * Keeps the friends in an UpdatableArrayAdapter that starts empty, and draws each row through the
 * nested FriendViewAdapter. That row adapter fills in the name, asks the shared image cache for
 * the avatar and opens the profile on a tap. The list adapter holds the application context, while
 * the row adapter is given the activity itself, and its getContext is what starts the profile
 * screen.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;

/**
 * Friends of a member, each with avatar and name; a tap opens the friend's profile.
 */
public class FriendListAdapter extends UpdatableArrayAdapter<Friend> {

    private final FriendViewAdapter viewAdapter;

    public FriendListAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener) {
        // The superclass gets the application context and a new empty list, so the list shows
        // nothing until items are supplied through the updatable adapter.
        super(activity.getApplicationContext(), R.id.username_text, new ArrayList<Friend>());
        viewAdapter = new FriendViewAdapter(activity, avatarDownloadImageListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return viewAdapter.getView(getItem(position), convertView, parent);
    }

    /**
     * Static, so it holds no reference to the outer list adapter and gets what it needs through
     * its own constructor.
     */
    private static class FriendViewAdapter extends ViewAdapter<Friend> implements View.OnClickListener {

        private final DownloadImageListener avatarDownloadImageListener;

        FriendViewAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener) {
            super(R.layout.friend_list_item, activity);
            this.avatarDownloadImageListener = avatarDownloadImageListener;
        }

        @Override
        protected BaseViewHolder<Friend> buildViewHolder(View convertView) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            viewHolder.usernameText = (TextView) convertView.findViewById(R.id.username_text);
            return viewHolder;
        }

        @Override
        protected View fillView(Friend friend, BaseViewHolder<Friend> baseViewHolder, View convertView) {
            ViewHolder viewHolder = (ViewHolder) baseViewHolder;
            viewHolder.usernameText.setText(friend.getUsername());
            // Requested on every bind, so a recycled row's avatar view is given the new friend's
            // image; the caller's listener goes along with each request.
            ServicesManager.getImageCache().asyncDownloadImage(friend.getAvatarurl(), avatarDownloadImageListener, viewHolder.avatar);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View view) {
            // Gets the friend of the tapped row and opens that friend's profile by user id.
            NavigationActivityHelper.startProfile(getContext(), getData(view).getUserid());
        }
    }

    private static class ViewHolder extends BaseViewHolder<Friend> {
        ImageView avatar;
        TextView usernameText;
    }
}
