/*
 * Supplies user groups to an AdapterView, with a fixed placeholder entry (id -1 and a prompt
 * title) at position 0 followed by the given groups. Each row reuses a holder kept in the view's
 * tag. The holder shows the placeholder in gray and real groups in black.
 */
package com.ixvetec.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;
import com.ixvetec.model.beans.UserGroup;

import java.util.ArrayList;

public class UserGroupAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<UserGroup> userGroups = new ArrayList<>();

    public UserGroupAdapter(Context context, ArrayList<UserGroup> userGroups) {
        this.context = context;
        // The placeholder always comes first, so every position is one more than its index in the
        // caller's list, and getCount is the caller's size plus one.
        this.userGroups.add(new UserGroup(-1, context.getString(R.string.select_banned_usergroup)));
        this.userGroups.addAll(userGroups);
    }

    @Override
    public int getCount() {
        return userGroups.size();
    }

    @Override
    public UserGroup getItem(int i) {
        return userGroups.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Item ids are the group ids, so the placeholder reports -1.
        return getItem(i).getUserGroupId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        UserGroupHolder userGroupHolder;
        // A row is inflated and bound only when no recycled view is given; otherwise the holder
        // stored in that view's tag is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.user_group_item, viewGroup, false);
            userGroupHolder = new UserGroupHolder(view);
            view.setTag(userGroupHolder);
        } else {
            userGroupHolder = (UserGroupHolder) view.getTag();
        }
        userGroupHolder.setData(getItem(i));
        return view;
    }

    public class UserGroupHolder {

        @BindView(R.id.tv_title)
        TextView textViewTitle;

        public UserGroupHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }

        public void setData(UserGroup userGroup) {
            // The id -1 marks the placeholder, so it is the only entry drawn in gray.
            if (userGroup.getUserGroupId() == -1) {
                textViewTitle.setTextColor(ContextCompat.getColor(context, R.color.gray));
            } else {
                textViewTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
            textViewTitle.setText(userGroup.getTitle());
        }
    }
}
