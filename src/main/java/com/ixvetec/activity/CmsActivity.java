/*
 * Shows one CMS article page fetched from the server, together with the buttons that act on it.
 * onCreate reads the content id from the launching intent, builds a paged view request for page 1
 * and calls refreshData, which disables the buttons and runs the request asynchronously. The
 * listener hands the response to onDataChanged, which fills the title, header, content panel and
 * page picker and re-enables buttons according to the response. Picking another page rebuilds the
 * request for that page number and reloads. cmsViewResponse holds the latest response and is null
 * while a load is pending.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.ArticlePageInfo;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.ArticleViewAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CmsActivity extends BaseActivity {

    private static final String TAG = CmsActivity.class.getSimpleName();
    /**
     * Returned by getMenuEntryClass as the menu entry this screen belongs to.
     */
    private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = CmsTab.class;
    
    /** Extra used when launching {@link CmsActivity}.* */
    public static final String INTENT_EXTRA_CONTENT_ID = "INTENT_EXTRA_CONTENT_ID";
    /** Action to launch this activity.* */
    public static final String SHOW_CMS_ACTION = "SHOW_CMS_ACTION";
    private TextView titleText;
    private TextView publishHeaderText;
    private Button pageButton;
    private Button commentsButton;
    private Button shareButton;
    private Button editButton;
    private View contentView;
    private ArticleViewAdapter contentViewAdapter;
    private ImageViewDownloadImageListener downloadImageListener;
    private String contentId;
    private CmsViewResponse cmsViewResponse;
    private ArrayAdapter<CharSequence> pagesAdapter;
    /**
     * Zero-based row of the page marked selected in the last response; it is the checked row of
     * the page picker.
     */
    private int selectedPageIndex = 0;
    private ImageButton hasAttach;
    /**
     * While true, the next pick in the page dialog only clears this flag instead of loading a
     * page; onDataChanged sets it to false after each multi-page load.
     */
    private boolean initializing;
    
    private IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>> serverRequestListener;
    /**
     * Fixed to one page number when built, so goToPage replaces it; refreshData and onResume
     * re-run whichever request is current.
     */
    private PaginableServerRequest<?> serverRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate() called");

        setContentView(R.layout.cms_detail);
        TextView cmsTitle = (TextView)findViewById(R.id.title_text);
        cmsTitle.setText(R.string.home_content_type_option_articles);
        titleText = (TextView)findViewById(R.id.cms_title_text);
        publishHeaderText = (TextView)findViewById(R.id.cms_publishheader_text);
        commentsButton = (Button)findViewById(R.id.comments_button);
        shareButton = (Button)findViewById(R.id.share_button);
        editButton = (Button)findViewById(R.id.edit_button);
        pageButton = (Button)findViewById(R.id.page_button);
        contentView = findViewById(R.id.content_panel);
        hasAttach = (ImageButton) findViewById(R.id.has_attach);
        hasAttach.setVisibility(View.GONE);

        // Throws UnsupportedOperationException, ending creation, if the activity was started with
        // any action other than SHOW_CMS_ACTION.
        contentId = getContentIdFromIntent();
        serverRequestListener = createCmsViewServerRequestListener();
        // The listener is kept in a field so that later page requests report to the same
        // callbacks.
        serverRequest = ServicesManager.getServerRequestBuilder().buildCmsViewServerRequest(serverRequestListener, contentId, 1);

        downloadImageListener = new ImageViewDownloadImageListener(R.drawable.bg_avatar, R.drawable.loading);
        contentViewAdapter = new ArticleViewAdapter(this, downloadImageListener);
        // Runs after the adapters exist, because the response handler draws through
        // contentViewAdapter.
        refreshData();
    }
    
    private String getContentIdFromIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();

        // equals is called on the constant, so a null action fails this check instead of throwing
        // NullPointerException.
        if (!SHOW_CMS_ACTION.equals(action)) {
            throw new UnsupportedOperationException("The action '" + action + "' is not supported by "
                    + CmsActivity.class.getSimpleName());
        }
        return intent.getStringExtra(INTENT_EXTRA_CONTENT_ID);
    }

    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return MAIN_MENU_ENTRY_CLASS;
    }

    
    private void refreshData() {
        showInderterminateProgressBar();
        disableButtons();
        // Clearing the stored response makes the comments and share handlers do nothing until the
        // new response arrives; disableButtons hides the edit button meanwhile.
        cmsViewResponse = null;
        serverRequest.asyncExecute();
    }
    
    private void disableButtons() {
        commentsButton.setEnabled(false);
        shareButton.setEnabled(false);
        // Edit and page buttons are hidden rather than disabled; enableEdit and onDataChanged show
        // them again only when their conditions hold.
        editButton.setVisibility(View.GONE);
        pageButton.setVisibility(View.GONE);
    }

    private void enabledButtons(CmsViewResponse viewResponse) {
        hasAttach.setVisibility(viewResponse.getContent().hasAttachments() ? View.VISIBLE : View.GONE);
        // Comments and share stay disabled for unpublished content.
        if (viewResponse.isPublished()) {
            commentsButton.setEnabled(true);
            shareButton.setEnabled(true);
        }
        enableEdit(viewResponse);
    }

    private void enableEdit(CmsViewResponse viewResponse) {
        final Article content = viewResponse.getContent();
        final IAuthenticator authenticator = ServicesManager.getAuthenticator();
        // Both conditions must hold; a logged-in user gets no edit button for content whose
        // canEdit is false.
        if (authenticator.isUserLogged() && content.canEdit()) {
            editButton.setVisibility(View.VISIBLE);
        }
    }

    private void onDataChanged(CmsViewResponse response) {
        // Stored even when the content is null; in that case no view below is updated and the
        // buttons stay as refreshData left them.
        cmsViewResponse = response;
        final Article content = response.getContent();
        final List<ArticlePageInfo> pageInfos = response.getArticlePages();
        if (content != null) {
            Log.d(TAG, "Content =" + content);
            titleText.setText(content.getTitle());
            if (content.isShowPublishDate()) {
                publishHeaderText.setText(getString(R.string.cms_published_header, content.getAuthorname(), content.getFormattedPublishDate()));
            } else {
                publishHeaderText.setText(getString(R.string.forum_thread_username_text, content.getAuthorname()));
            }

            // A missing page list or a single page keeps the picker hidden.
            if (pageInfos != null && pageInfos.size() > 1) {
                pageButton.setVisibility(View.VISIBLE);

                final ArrayAdapter<CharSequence> pagesAdapter = new ArrayAdapter<CharSequence>(this, R.layout.register_spinner_item);
                int selectedIdx = 0;
                // Sorted by page number so that adapter row i matches the page numbered i+1;
                // subtracting the numbers gives ascending order.
                Collections.sort(pageInfos, new Comparator<ArticlePageInfo>() {
                    @Override
                    public int compare(ArticlePageInfo o1, ArticlePageInfo o2) {
                        return o1.getNumber() - o2.getNumber();
                    }
                });
                for (ArticlePageInfo i : pageInfos) {
                    pagesAdapter.add(i.getTitle());
                    if (i.isSelected()) {
                        // Turns the one-based page number into a row index: pages 1, 2, 3 with
                        // page 2 selected give selectedIdx 1. If no page is marked selected, row 0
                        // stays checked.
                        selectedIdx = i.getNumber() - 1;
                    }
                }
                this.initializing = false;
                this.pagesAdapter = pagesAdapter;
                this.selectedPageIndex = selectedIdx;
            } else {
                pageButton.setVisibility(View.GONE);
            }

            // Fills the existing content panel in place; the returned view is not used.
            contentViewAdapter.getView(content, contentView, null);
            enabledButtons(response);
        }
    }
    
    protected void goToPage(int which) {
        // Example: picking the third row gives which 3 here, and the new request fetches page 3 of
        // the same content id.
        serverRequest = ServicesManager.getServerRequestBuilder().buildCmsViewServerRequest(serverRequestListener, contentId, which);
        refreshData();
    }
    
    
    
    private IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>> createCmsViewServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>>() {
            @Override
            public void onServerRequestSuccess(PaginableServerResponse<CmsViewResponse> response) {
                onDataChanged(response.getResponseContent());
                hideInderterminateProgressBar();
            }

            @Override
            public void onServerRequestError(AppError error) {
                hideInderterminateProgressBar();
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                hideInderterminateProgressBar();
            }
        };
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() called");
        // The flag counts as true when unset, so a missing flag also triggers a reload. It is
        // reset to false afterward, so later resumes skip the reload until something sets it
        // again. The reload fetches the current page, because refreshData reuses serverRequest.
        if (SharedPreferencesHelper.getBooleanPreference(getApplicationContext(),
                "articleDirty", true)) {
            refreshData();
            SharedPreferencesHelper.setPreference(getApplicationContext(), "articleDirty", false);
        }
    }

    public void onClickAttach(View v) {
        // Delegates to the adapter, acting on the same panel that onDataChanged fills.
        contentViewAdapter.swapContent(contentView);
    }
    
    public void onEditButtonClick(View v) {
        Log.d(TAG, "onEditButtonClick");
        NavigationActivityHelper.startEditCmsPublishForm(this, cmsViewResponse);
    }
    
    public void onPageButtonClick(View v) {
        Log.d(TAG, "onPageButtonClick");
        // The page button is visible only after onDataChanged has built pagesAdapter, so the
        // picker lists the page titles from the last response with selectedPageIndex checked.
        final AlertDialog dialog = new AlertDialog.Builder(this).setSingleChoiceItems(pagesAdapter, selectedPageIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!initializing) {
                            // Rows are zero-based and page numbers one-based, hence the +1.
                            goToPage(which + 1);
                        } else {
                            initializing = false;
                        }
                        // Dismissed in both branches, so any pick closes the picker whether or not
                        // it loads a page.
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }
    
    public void onCommentsButtonClick(View v) {
        Log.d(TAG, "onCommentsButtonClick");
        if (cmsViewResponse != null) {
            NavigationActivityHelper.startCmsCommentsList(this, cmsViewResponse);
        }
    }
    
    public void onShareButtonClick(View v) {
        Log.d(TAG, "onShareButtonClick");
        if (cmsViewResponse != null) {
            // Html.fromHtml turns the message markup into styled text, and string concatenation
            // flattens that to plain text. The mail body is that text, a blank line and the page
            // URL, with no recipient.
            NavigationActivityHelper.startEmailActivity(this, null, cmsViewResponse.getContent().getTitle(),
                    Html.fromHtml(cmsViewResponse.getContent().getMessage()) + "\n\n" + cmsViewResponse.getContent().getPageUrl());
        }
    }
}
