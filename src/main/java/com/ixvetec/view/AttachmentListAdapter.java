/*
 * Builds square image cells for a grid of attachments. The shared image cache fetches each cell's
 * image asynchronously, using the thumbnail URL when there is one. A tap hands the full attachment
 * URL to whatever app can view it. A recycled cell keeps its size and scale type, and only its
 * image request and click listener are replaced.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;

import java.util.List;

/**
 * Grid of attachment images (thumbnails when there are) loaded through the image cache; a tap
 * opens the attachment's URL.
 */
public class AttachmentListAdapter extends ArrayAdapter<Attachment> {

    private static final String TAG = AttachmentListAdapter.class.getSimpleName();
    private static final int IMAGE_SIZE_DP = 90;

    private final DownloadImageListener downloadImageListener;

    public AttachmentListAdapter(Activity activity, DownloadImageListener downloadImageListener, List<Attachment> attachments) {
        // Resource id 0 is passed because getView is overridden and builds its own ImageView, so
        // the superclass never inflates a layout.
        super(activity, 0, attachments);
        this.downloadImageListener = downloadImageListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // 90 dp is turned into pixels with the screen density, e.g. 90 × 2.0 = 180 px at
            // density 2.0, and the int cast drops any fraction.
            int size = (int) (IMAGE_SIZE_DP * getContext().getResources().getDisplayMetrics().density);
            imageView = new ImageView(getContext());
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        final Attachment attachment = getItem(position);
        // A null thumbnail URL falls back to the full URL, so every cell requests some image.
        String imageUrl = attachment.getThumbnailUrl() != null ? attachment.getThumbnailUrl() : attachment.getUrl();
        ServicesManager.getImageCache().asyncDownloadImage(imageUrl, downloadImageListener, imageView);
        // The listener is set again on every bind, so a recycled cell opens the attachment it
        // shows now, not the one it showed before.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = attachment.getUrl();
                // Relative URLs are relative to the forum, as for the image download.
                if (!url.startsWith("http")) {
                    url = NetworkConfig.getSafeForumURL(getContext()) + "/" + url;
                }
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.d(TAG, "No application opens " + url);
                }
            }
        });
        return imageView;
    }
}
