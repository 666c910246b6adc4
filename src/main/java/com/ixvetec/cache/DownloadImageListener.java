package com.ixvetec.cache;

import android.graphics.Bitmap;

/**
 * Receives the progress of an {@link ImageCache} request for one target object (usually an
 * ImageView). All calls come on the main thread.
 */
public interface DownloadImageListener {

    /** The image is at hand already; {@link #onImageAvailable} follows at once. */
    void onDownloadNotNeeded(String url, Object objectToLoad);

    /** A download has been queued for url. */
    void onPreDownload(String url, Object objectToLoad);

    /** The download failed; exception is null when url itself was null or empty. */
    void onError(String url, Object objectToLoad, Exception exception);

    /**
     * Comes after onDownloadNotNeeded or after a finished download; objectToLoad is the target of
     * the request.
     */
    void onImageAvailable(String url, Object objectToLoad, Bitmap image);
}
