package com.ixvetec.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client for message content: a tapped link opens in the browser instead of inside the
 * message's web view.
 */
public class VbLinksWebClient extends WebViewClient {

    private static final String TAG = VbLinksWebClient.class.getSimpleName();

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK, since the web view's context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "No application opens " + url);
        }
        // true even when no app opens the link, so the web view never loads it itself.
        return true;
    }
}
