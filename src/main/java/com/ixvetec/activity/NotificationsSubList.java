/*
 * Shows one category of notifications in a paged list and sends the user to the post, comment or
 * profile that each row points to. onCreate reads the Notification from the intent, builds the
 * paged request for its name and binds NotificationBitsAdapter, which renders rows from the static
 * notificationBits list. Rows call back into onClick through their view tag. For the "Flag"
 * category a bottom bar adds a moderation mode: moderate shows checkboxes, and open, close or
 * delete send the checked report node ids to the server and then update the same list in place.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.Notification;
import com.ixvetec.model.beans.NotificationBit;
import com.ixvetec.model.beans.NotificationResponse;
import com.ixvetec.model.beans.SubComment;
import com.ixvetec.model.helper.NotificationBitListExtractor;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.DismissNotificationServerRequest;
import com.ixvetec.server.requests.apimethods.GetNotificationsServerRequest;
import com.ixvetec.server.requests.apimethods.ReportActionServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class NotificationsSubList extends BaseListActivity implements View.OnClickListener {

    private TextView emptyView;
    /**
     * Intent extra key for the Serializable Notification that onCreate requires; its name sets the
     * title, the request and whether the flag bar is shown.
     */
    public static final String INTENT_EXTRA_NOTIFICATION = "com.ixvetec.activity.NotificationsSubLis.notification";
    private final static String TAG = NotificationsSubList.class.getName();
    private PaginableListView paginableListView;
    private PaginableListAdapter<NotificationBit, NotificationResponse> paginableListAdapter;
    private GetNotificationsServerRequest notificationRequest;
    private GetNotificationsServerRequest notificationRequestSize;
    private NotificationBitsAdapter notificationBitsAdapter;
    private ServerRequestListener<PaginableServerResponse<NotificationResponse>> requestListener;
    private RelativeLayout flagBottomBottons;
    private Notification notification;
    private Button moderateFlag;
    private Button deleteFlag;
    private Button openFlag;
    private Button closeFlag;
    /**
     * Static, so one list is shared by every instance of this activity and lives as long as the
     * process; the row adapter, the selection scan in getReportNodeId and the success listener all
     * read this same list.
     */
    private static ArrayList<NotificationBit> notificationBits = new ArrayList<NotificationBit>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications_sublist);

        TextView textView =  (TextView) findViewById(R.id.title_text);
        emptyView = (TextView) findViewById(R.id.no_data_view);
        paginableListView = (PaginableListView) findViewById(R.id.list_paginble);
        flagBottomBottons = (RelativeLayout) findViewById(R.id.flag_bottom_buttons);
        // getSerializableExtra returns null when the extra is absent, and notification is
        // dereferenced a few lines below, so callers must always supply this extra.
        notification = (Notification) getIntent().getSerializableExtra(INTENT_EXTRA_NOTIFICATION);
        moderateFlag = (Button) findViewById(R.id.moderate);
        deleteFlag = (Button) findViewById(R.id.delete);
        openFlag = (Button) findViewById(R.id.open);
        closeFlag = (Button) findViewById(R.id.close);
        emptyView.setText(R.string.notifications_empty_list);
        textView.setText(getString(R.string.notifications_title) + " - " + notification.getName());

        // The request is keyed by the notification's name and reports back to the shared listener,
        // which hides the progress bar shown next.
        notificationRequest = ServicesManager.getServerRequestBuilder()
                .buildGetNotificationsServerRequest(notification.getName(), 80, 1, getNotificationsRequestlistener());
        showInderterminateProgressBar();
        addFooterWhirlAds();
        // The row adapter wraps the static list directly, so every later change to
        // notificationBits is what the rows display.
        notificationBitsAdapter = new NotificationBitsAdapter(this, R.id.title_text, notificationBits);
        paginableListAdapter = new PaginableListAdapter<NotificationBit, NotificationResponse>(this, paginableListView, notificationBitsAdapter,
                notificationRequest, new NotificationBitListExtractor(), getNotificationsRequestlistener());
        getListView().setAdapter(paginableListAdapter);
        // refresh starts the first load after the adapter is attached; its result reaches
        // onDataChanged through the listener.
        paginableListAdapter.refresh();

        // Only the "Flag" category gets the moderation bar, starting in the non-moderating state
        // with just the moderate button visible.
        if(notification.getName().equals("Flag")) {
            flagBottomBottons.setVisibility(RelativeLayout.VISIBLE);
            enableModerate(true);
        } else {
            flagBottomBottons.setVisibility(RelativeLayout.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // Each row's tag is the NotificationHolder set in getView, and its data field is the item
        // bound to that row at its last render.
        NotificationHolder holder = (NotificationHolder) view.getTag();
        NotificationBit item = holder.data;
        final Forum _parentForum = new Forum();
        _parentForum.setForumid(item.getForumId());
        _parentForum.setTitle(item.getForumTitle());
        // && binds tighter than ||, so this branch takes every item that is neither ThreadComment
        // nor Comment, plus any item whose commentId is empty. For example, a "Comment" item with
        // commentId "" lands here, is dismissed and opens the thread's post list.
        if (!item.getNotificationId().equals("ThreadComment") && !item.getNotificationId().equals("Comment")
                || "".equals(item.getCommentId())) {
            // Flag items are never dismissed from this method; only the other kinds are dismissed
            // before navigating.
            if(!item.getNotificationId().equals("Flag")) {
                dismissNotification(item);
                NavigationActivityHelper.startForumsPostList(this, item.getThreadId(), _parentForum);
            } else {
                if(!"".equals(item.getCommentId())) {
                    // A flagged comment can't be opened from its id alone, so the count-then-list
                    // chain in countReplyInNode is used to find it first.
                    countReplyInNode(item.getPostId(), item.getCommentId());
                } else {
                    // A non-zero vmUser means the flag is on a visitor message, so that user's
                    // profile is opened on the visitor-messages view, with the post id passed
                    // along.
                    if(item.getVmUser() != 0) {
                        NavigationActivityHelper.startProfile(NotificationsSubList.this.getApplicationContext(),
                                String.valueOf(item.getVmUser()), String.valueOf(item.getPostId()), "SHOW_VISITOR_MESSAGES_ACTION");
                    } else {
                        NavigationActivityHelper.startForumsPostList(this, item.getThreadId(), item.getPostId(), null);
                    }
                }
            }
        } else {
            // Reached only for ThreadComment or Comment items with a non-empty commentId.
            NavigationActivityHelper.startForumsCommentList(this, item.getCommentId(), item.getPostId());
            dismissNotification(item);
        }
    }

    private void dismissNotification(NotificationBit notificationBit) {
        // Fire-and-forget: the listener is null and nothing waits for the result, so navigation
        // goes ahead whether or not the dismissal succeeds.
        DismissNotificationServerRequest dismissNotificationServerRequest = ServicesManager.getServerRequestBuilder().
                buildDismissNotificationServerRequest(notificationBit.getThreadId(), notificationBit.getDismissId(), null);
        dismissNotificationServerRequest.asyncExecute();
    }


    /**
     * An empty or null list leaves the adapter's data untouched and only shows the empty view.
     */
    protected void onDataChanged(List<NotificationBit> response) {
        if (response != null && response.size() > 0) {
            notificationBitsAdapter.onDataChanged(response);
            emptyView.setVisibility(TextView.GONE);
        } else {
            emptyView.setVisibility(TextView.VISIBLE);
        }
    }


    /**
     * Built lazily and cached, so both calls in onCreate hand the same listener object to the
     * request and to the paged adapter.
     */
    private ServerRequestListener<PaginableServerResponse<NotificationResponse>> getNotificationsRequestlistener() {
        if (requestListener == null) {
            requestListener = new ServerRequestListener<PaginableServerResponse<NotificationResponse>>() {
                @Override
                public void onServerRequestSuccess(PaginableServerResponse<NotificationResponse> response) {
                    // The paginable adapter has already put every page loaded so far into the
                    // list, so the whole list is shown, not just this page.
                    onDataChanged(notificationBits);
                    hideInderterminateProgressBar();
                }

                @Override
                public void onServerRequestError(AppError error) {
                    hideInderterminateProgressBar();
                    // A failed page load leaves the current rows as they were and reports the
                    // error in a dialog.
                    showDialog(error);
                }

                @Override
                public void onServerRequestCanceled() {
                    hideInderterminateProgressBar();
                }
            };
        }
        return requestListener;
    }

    @Override
    public void onBackPressed() {
        // moderateFlag is disabled only while moderation mode is on, so the first back press
        // leaves that mode and hides the checkboxes, and only a later press closes the activity.
        if(!moderateFlag.isEnabled()) {
            enableModerate(true);
            notificationBitsAdapter.enableCheckBox(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Toggles between two bar states: true shows only the moderate button, false hides it and
     * shows delete, open and close. The enabled flag on moderateFlag also serves as the mode
     * marker read by onBackPressed.
     */
    public void enableModerate(boolean isEnable) {
        if(isEnable) {
            moderateFlag.setEnabled(true);
            moderateFlag.setVisibility(Button.VISIBLE);
            deleteFlag.setVisibility(Button.GONE);
            openFlag.setVisibility(Button.GONE);
            closeFlag.setVisibility(Button.GONE);
        } else {
            moderateFlag.setEnabled(false);
            moderateFlag.setVisibility(Button.GONE);
            deleteFlag.setVisibility(Button.VISIBLE);
            openFlag.setVisibility(Button.VISIBLE);
            closeFlag.setVisibility(Button.VISIBLE);
        }
    }

    /**
     * Enters moderation mode, switching the bar and turning every row's arrow into a checkbox.
     */
    public void buttonModerateClick(View view) {
        enableModerate(false);
        notificationBitsAdapter.enableCheckBox(true);
    }

    public void buttonOpenClick(View view) {
        // With nothing checked, a dialog explains that no flag is selected and no request is sent;
        // the same guard is used by delete and close.
        if(getReportNodeId().size() == 0) {
            DialogHelper.showDialog(this, getResources().getString(R.string.flag_no_flag_selected));
        } else {
            reportActionServerRequest("report_open");
        }
    }

    public void buttonDeleteClick(View view) {
        if(getReportNodeId().size() == 0) {
            DialogHelper.showDialog(this, getResources().getString(R.string.flag_no_flag_selected));
        } else {
            // Deletion asks for confirmation first, while open and close take effect immediately.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.flag_confirm_dialog_message)
                    .setPositiveButton(R.string.dialog_yes_button_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reportActionServerRequest("report_delete");
                        }

                    })
                    .setNegativeButton(R.string.dialog_no_button_text, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    public void buttonCloseClick(View view) {
        if(getReportNodeId().size() == 0) {
            DialogHelper.showDialog(this, getResources().getString(R.string.flag_no_flag_selected));
        } else {
            reportActionServerRequest("report_close");
        }
    }

    /**
     * Collects the report node ids of all checked items in the static list, in list order.
     * Integer.parseInt throws NumberFormatException if an item's id isn't a decimal integer.
     */
    public List<Integer> getReportNodeId(){
        List<Integer> integers = new ArrayList<Integer>();
        for(NotificationBit n : notificationBits) {
            if(n.isChecked()) {
                integers.add(Integer.parseInt(n.getReportNodeId()));
            }
        }
        return integers;
    }

    public void reportActionServerRequest(final String apiMethodTemplate) {
        // The ids are captured once before the request, so the success handler acts on exactly the
        // set that was sent even if checks change while the request runs.
        final List<Integer> listReportNodeId = getReportNodeId();
        showInderterminateProgressBar();
        ReportActionServerRequest reportActionServerRequest = ServicesManager.getServerRequestBuilder().
                buildReportActionServerRequest(apiMethodTemplate, listReportNodeId, new ServerRequestListener<Boolean>() {
                    @Override
                    public void onServerRequestSuccess(Boolean response) {
                        hideInderterminateProgressBar();
                        // The Boolean response is not inspected; any success callback applies the
                        // change locally, removing rows for delete or setting closed to 1 for
                        // close and 0 for open.
                        if(apiMethodTemplate.equals("report_delete")) {
                            notificationBitsAdapter.delete(listReportNodeId);
                        } else if (apiMethodTemplate.equals("report_open") || apiMethodTemplate.equals("report_close")) {
                            notificationBitsAdapter.setClose(listReportNodeId, (apiMethodTemplate.equals("report_close") ? 1 : 0));
                        }
                    }

                    @Override
                    public void onServerRequestError(AppError error) {
                        // On error the list is left unchanged and the checked items stay selected.
                        DialogHelper.showDialog(NotificationsSubList.this, error);
                        hideInderterminateProgressBar();
                    }

                    @Override
                    public void onServerRequestCanceled() {
                        hideInderterminateProgressBar();
                    }
                });
        reportActionServerRequest.asyncExecute();
    }

    // Fetches the reply count of the node first, so that all its children can be listed to find the comment
    void countReplyInNode(final String nodeId, final String commentId) {
        // The progress bar stays up on success because getListCommentInNode takes over the request
        // chain and hides it when the listing finishes.
        showInderterminateProgressBar();
        ServicesManager
                .getServerRequestBuilder().buildGetNodeInfoServerRequest(nodeId,
                        new ServerRequestListener<Integer>() {
                            @Override
                            public void onServerRequestSuccess(Integer response) {
                                // The reply count returned for the node is passed on so the
                                // following listing can cover every reply under it.
                                getListCommentInNode(nodeId, response, commentId);
                            }

                            @Override
                            public void onServerRequestError(AppError error) {
                                hideInderterminateProgressBar();
                                DialogHelper.showDialog(NotificationsSubList.this, error);
                            }

                            @Override
                            public void onServerRequestCanceled() {
                                hideInderterminateProgressBar();
                            }
                        }).asyncExecute();
    }


    /**
     * Lists the node's children using "1" and the reply count as the range arguments, then opens
     * the comment whose node id equals commentId.
     */
    void getListCommentInNode(String nodeId, int replyCount, final String commentId) {
        showInderterminateProgressBar();
        ServicesManager
                .getServerRequestBuilder()
                .buildListContentNodeServerRequest(nodeId, String.valueOf(1),
                        String.valueOf(replyCount), new ServerRequestListener<List<SubComment>>() {
                            @Override
                            public void onServerRequestSuccess(List<SubComment> response) {
                                hideInderterminateProgressBar();
                                // If no child matches, nothing opens after the bar hides; if
                                // several match, a comment screen is started for each.
                                int size = response.size();
                                for (int i = 0; i < size; i++) {
                                    if (commentId.equals(response.get(i).getNodeId())) {
                                        NavigationActivityHelper.startComment(NotificationsSubList.this, new Comment(response.get(i)));
                                    }
                                }
                            }

                            @Override
                            public void onServerRequestError(AppError error) {
                                hideInderterminateProgressBar();
                                DialogHelper.showDialog(NotificationsSubList.this, error);
                            }

                            @Override
                            public void onServerRequestCanceled() {
                                hideInderterminateProgressBar();
                            }
                        }).asyncExecute();
    }

    /**
     * Row adapter for NotificationBit items that also carries the moderation operations (checkbox
     * mode, delete, close) acting on its backing list.
     */
    private class NotificationBitsAdapter extends UpdatableArrayAdapter<NotificationBit> {
        /**
         * Holds the same list reference that is passed to the super constructor, so deletes and
         * flag updates here act on the caller's list, which is notificationBits in onCreate.
         */
        private List<NotificationBit> objects;

        public NotificationBitsAdapter(Context context, int textViewResourceId, List<NotificationBit> objects) {
            super(context, textViewResourceId, objects);
            this.objects = objects;
        }

        public NotificationBitsAdapter(Activity activity, List<NotificationBit> items) {
            super(activity.getApplicationContext(), R.id.notification_message, items);
            this.objects = items;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            NotificationBit item = getItem(position);
            NotificationHolder holder;
            // Standard holder pattern: a new row is inflated only when no recycled view is given,
            // and a recycled view brings its holder back through the tag.
            if (convertView == null) {
                holder = new NotificationHolder();
                convertView = View.inflate(getContext(), R.layout.notification_bit_cell, null);
                holder.notificationMessage = ((TextView) convertView.findViewById(R.id.notification_message));
                holder.checkBox = ((ImageView) convertView.findViewById(R.id.checkbox));
                holder.rightRow = ((ImageView) convertView.findViewById(R.id.rightrow));
                holder.leftOpen = ((ImageView) convertView.findViewById(R.id.leftOpen));
                convertView.setTag(holder);
                convertView.setOnClickListener(NotificationsSubList.this);
            } else {
                holder = (NotificationHolder) convertView.getTag();
            }
            final NotificationHolder capturedHolder = holder;
            // The listener is set again on every bind so it captures the current position; a click
            // flips the item's checked flag and swaps the image in place without a full refresh.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = getItem(position).isChecked();
                    getItem(position).setChecked(!checked);
                    capturedHolder.checkBox.setImageResource(!checked ? R.drawable.ic_check_box_filled
                            : R.drawable.ic_check_box_empty);
                }
            });
            // Checkbox image, open marker and checkbox mode are set only for Flag items; other
            // kinds leave these views as they were inflated or recycled.
            if(getItem(position).getNotificationId().equals("Flag")) {
                if(getItem(position).isChecked()) {
                    holder.checkBox.setImageResource(R.drawable.ic_check_box_filled);
                } else {
                    holder.checkBox.setImageResource(R.drawable.ic_check_box_empty);
                }
            }
            if(getItem(position).getNotificationId().equals("Flag")) {
                // The left marker is shown for flags that are still open and set INVISIBLE,
                // keeping its space, for closed ones.
                if(!getItem(position).isClosed()){
                    holder.leftOpen.setVisibility(ImageView.VISIBLE);
                } else {
                    holder.leftOpen.setVisibility(ImageView.INVISIBLE);
                }
            }
            if(getItem(position).getNotificationId().equals("Flag")) {
                if(getItem(position).isEnableCheckbox()) {
                    holder.rightRow.setVisibility(ImageView.GONE);
                    holder.checkBox.setVisibility(ImageView.VISIBLE);
                    // In checkbox mode the row's click listener is removed so tapping a row can't
                    // navigate away while items are being selected.
                    convertView.setOnClickListener(null);
                } else {
                    // Set again here because a recycled row may have had its listener cleared
                    // while in checkbox mode.
                    convertView.setOnClickListener(NotificationsSubList.this);
                    holder.rightRow.setVisibility(ImageView.VISIBLE);
                    holder.checkBox.setVisibility(ImageView.GONE);
                }
            }
            holder.data = item;
            // The message is built as HTML so the bold tags added by createNotificationMessage
            // render.
            holder.notificationMessage.setText(Html.fromHtml(createNotificationMessage(item)));
            return convertView;
        }

        /**
         * Sets the checkbox mode on every item rather than on the adapter, so getView reads the
         * mode per item on the next redraw.
         */
        public void enableCheckBox(boolean isEnable){
            for(NotificationBit n : objects) {
                n.setEnableCheckbox(isEnable);
            }
            notifyDataSetChanged();
        }

        /**
         * For each id, scans the whole list and removes matching items, comparing the parsed
         * integer form of each item's report node id.
         */
        public void delete(List<Integer> listReportNodeId){
            for(Integer reportNodeId : listReportNodeId) {
                for(int i = 0; i < objects.size(); i++) {
                    if(Integer.parseInt(objects.get(i).getReportNodeId()) == reportNodeId) {
                        objects.remove(i);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Sets closed on items whose id matches, and clears checked on every item the inner loop
         * visits, so a successful open or close also empties the selection.
         */
        public void setClose(List<Integer> listReportNodeId, int isClosed) {
            for(Integer i : listReportNodeId) {
                for(NotificationBit n : objects) {
                    if(Integer.parseInt(n.getReportNodeId()) == i) {
                        n.setClosed(isClosed);
                    }
                    n.setChecked(false);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Builds the row text as HTML: up to three escaped usernames in bold, a bold count of
         * other users, the thread title, and for flags the reason, put into a string resource
         * chosen by notification kind. An unknown kind returns an empty string.
         */
        private String createNotificationMessage(NotificationBit item) {
            String message = "";
            int othersCount = item.getOtherUsersCount();
            int capUsernames = 3;
            int usersAdded = 0;
            StringBuilder usernames = new StringBuilder();
            List<Friend> users = item.getUsers();
            usernames.append("<b>");
            // At most capUsernames names are shown. With 5 users, only the first three are
            // appended, so usersAdded ends at 3.
            for (int i = 0, length = Math.min(users.size(), capUsernames); i < length; i++) {
                usersAdded++;
                Friend user = users.get(i);
                usernames.append(StringEscapeUtils.escapeHtml4(user.getUsername()));
                // Non-short-circuit & still gives the logical AND here; a separator goes after
                // every name but the last, so three names give "a, b, c".
                if((length > 1) & (i < length-1)) {
                    usernames.append(", ");
                }
            }

            // A missing or empty title is replaced with the no_title string and written back onto
            // the item, so later renders already find it set.
            if(item.getThreadTitle() == null || item.getThreadTitle().length() == 0) {
                item.setThreadTitle(this.getContext().getString(R.string.no_title));
            }
            usernames.append("</b>");
            // Users not shown by name are added to the server's count of others. For example, 2
            // others plus 5 users with 3 shown gives 2 + (5 − 3) = 4.
            othersCount += (users.size() - usersAdded);
            String threadTitle = "<b>" + item.getThreadTitle() + "</b>";
            String othersCountTxt = "<b>" + othersCount + "</b>";

            if ("Subscription".equals(item.getNotificationId())) {
                // A positive count selects the "multiple others" string, which takes the extra
                // count argument; otherwise the single form is used with the names and title only.
                if (othersCount > 0) {
                    message = getString(R.string.notification_subscription_message_multiple_others,
                             usernames.toString(), othersCountTxt, threadTitle);
                } else {
                    message = getString(R.string.notification_subscription_message_single,
                             usernames.toString(), threadTitle);
                }
            } else if ("Flag".equals(item.getNotificationId())) {
                if (othersCount > 0) {
                    // Flag messages take the reason as an extra trailing format argument after the
                    // title.
                    message = getString(R.string.notification_flag_post_multiple_others,
                            usernames.toString(), othersCountTxt, threadTitle, item.getReason());
                } else {
                    message = getString(R.string.notification_flag_post_single,
                            usernames.toString(), threadTitle, item.getReason());
                }
            }  else if ("Reply".equals(item.getNotificationId())) {
                if (othersCount > 0) {
                    message = getString(R.string.notification_topicreply_message_multiple_others,
                            usernames.toString(), othersCountTxt, threadTitle);
                } else {
                    message = getString(R.string.notification_topicreply_message_single,
                            usernames.toString(), threadTitle);
                }
            } else if ("ThreadComment".equals(item.getNotificationId())) {
                if (othersCount > 0) {
                    message = getString(R.string.notification_topicreply_thread_comment_multiple_others,
                            usernames.toString(), othersCountTxt, threadTitle);
                } else {
                    message = getString(R.string.notification_topicreply_thread_comment_single,
                            usernames.toString(), threadTitle);
                }

            } else if ("Comment".equals(item.getNotificationId())) {
                if (othersCount > 0) {
                    message = getString(R.string.notification_topicreply_comment_multiple_others,
                            usernames.toString(), othersCountTxt, threadTitle);
                } else {
                    message = getString(R.string.notification_topicreply_comment_single,
                            usernames.toString(), threadTitle);
                }
            }

            return message;
        }

    }

    /**
     * Per-row view cache stored as the row's tag; data is the item currently bound, which onClick
     * reads to decide where to navigate.
     */
    private class NotificationHolder {

        NotificationBit data;
        TextView notificationMessage;
        ImageView checkBox;
        ImageView rightRow;
        ImageView leftOpen;

    }
}
