/*
 * Lists the user's forum subscriptions. onCreate builds one ViewSubscriptionServerRequest with the
 * argument "forum" and a listener, attaches a BasicContentListAdapter, and runs the request once.
 * On success the response's threadbits replace the adapter data. The progress bar shown by refresh
 * is hidden by each listener callback, and errors are also shown in a dialog.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.ViewSubscriptionResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.apimethods.ViewSubscriptionServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.BasicContentListAdapter;

public class SubscribedListActivity extends BaseListActivity {
	private ViewSubscriptionServerRequest viewSubscriptionServerRequest;
	private BasicContentListAdapter listAdapter;
	private ImageViewDownloadImageListener avatarDownloadImageListener;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.global_search_results_list);

        ((TextView) findViewById(R.id.title_text)).setText(R.string.subscribed_list_activity_title);

        addFooterWhirlAds();

        avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar, R.drawable.loading);
        listAdapter = new BasicContentListAdapter(this, avatarDownloadImageListener);
        // The request is built once and kept, so every refresh executes this same instance rather
        // than building a new one.
        viewSubscriptionServerRequest = ServicesManager.getServerRequestBuilder().buildViewSubscriptionServerRequest(createViewSubscriptionRequestListener(), "forum");
        // The adapter is attached before refresh, so the first response already has a list to
        // fill.
        getListView().setAdapter(listAdapter);
        
        refresh();
    }
	
	private void refresh() {
		showInderterminateProgressBar();
        viewSubscriptionServerRequest.asyncExecute();
	}

	private void onDataChanged(ViewSubscriptionResponse response) {
        // Only getThreadbits from the response reaches the list; the adapter receives that
        // collection as its new data.
        listAdapter.onDataChanged(response.getThreadbits());
    }

    private IServerRequest.ServerRequestListener<ViewSubscriptionResponse> createViewSubscriptionRequestListener() {
        return new IServerRequest.ServerRequestListener<ViewSubscriptionResponse>() {
            @Override
            public void onServerRequestSuccess(ViewSubscriptionResponse result) {
                onDataChanged(result);
                hideInderterminateProgressBar();
            }

            @Override
            public void onServerRequestError(AppError error) {
            	hideInderterminateProgressBar();
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
            	// A cancel hides the progress bar without a dialog and leaves the current list
            	// unchanged.
            	hideInderterminateProgressBar();
            }
        };
    }
}
