/*
 * Shows placeholder, loading, error and downloaded images in an ImageView as a download
 * progresses, and keeps a late result from landing on a view that has since been given another
 * URL. The pre-download and no-download events write the URL into the view's tag under
 * R.id.image_view_download_image. onImageAvailable and onError compare that tag with their own URL
 * through the two safeSet helpers, and change the image only on a match. Three drawables, given at
 * construction or by setters, supply the loading, error and null-URL images. An AnimationDrawable
 * shown while loading is started there and stopped when the matching result arrives.
 */
package com.ixvetec.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.ixvetec.R;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.ZoomableImageView;

import java.util.Objects;

/**
 * No view is stored in the instance; the URL-to-view link lives in each view's tag, so one
 * listener can be handed many views.
 */
public class ImageViewDownloadImageListener implements DownloadImageListener {
	
	private final static String TAG = ImageViewDownloadImageListener.class.getSimpleName();
	
	/**
	 * Shown by onError when the URL is null. Any of the three drawables may be null, and setting a
	 * null drawable clears the view's image.
	 */
	private Drawable defaultDrawable ;
	/**
	 * Shown by onPreDownload while a download runs; when it is an AnimationDrawable it is started
	 * there and stopped by onImageAvailable or onError.
	 */
	private Drawable downloadingDrawable;
	private Drawable errorDrawable;

	/***************
	 * 	CONSTRUCTORS
	 ***************/
	
	public ImageViewDownloadImageListener() {
		// All three drawables stay null until a setter fills them, so every placeholder this
		// listener shows clears the view.
		super();
	}
	
	public ImageViewDownloadImageListener(final Drawable defaultDrawable) {
		// The one Drawable object fills all three roles.
		this(defaultDrawable, defaultDrawable, defaultDrawable);
	}
	
	public ImageViewDownloadImageListener(final int defaultDrawableId) {
		// Each role gets its own decodeDrawable call, unlike the Drawable constructor above, which
		// shares one object across the roles; decoding needs ServicesManager's global context to
		// be ready.
		this(decodeDrawable(defaultDrawableId), decodeDrawable(defaultDrawableId), decodeDrawable(defaultDrawableId));
	}
	
	public ImageViewDownloadImageListener(final Drawable defaultDrawable, final Drawable downloadingDrawable, final Drawable errorDrawable) {
		this.defaultDrawable = defaultDrawable;
		this.downloadingDrawable = downloadingDrawable;
		this.errorDrawable = errorDrawable;
	}
	
	public ImageViewDownloadImageListener(final int defaultDrawableId, final int downloadingResourceId) {
		// The error role reuses the default id, so a failed download shows the default image.
		this(decodeDrawable(defaultDrawableId), decodeDrawable(downloadingResourceId), decodeDrawable(defaultDrawableId));
	}

	public ImageViewDownloadImageListener(final int defaultDrawableId, final int downloadingResourceId, final int errorResourceId) {
		this(decodeDrawable(defaultDrawableId), decodeDrawable(downloadingResourceId), decodeDrawable(errorResourceId));
	}
	
	/***************
	 * 	PROPERTIES
	 ***************/

	public Drawable getdefaultDrawable() {
		return defaultDrawable;
	}

	public void setdefaultDrawable(Drawable defaultDrawable) {
		this.defaultDrawable = defaultDrawable;
	}

	public void setdefaultDrawable(int defaultDrawableId) {
		this.defaultDrawable = decodeDrawable(defaultDrawableId);
	}

	public Drawable getErrorDrawable() {
		return errorDrawable;
	}

	public void setErrorDrawable(Drawable errorDrawable) {
		this.errorDrawable = errorDrawable;
	}
	
	public void setErrorDrawable(int errorDrawableId) {
		this.errorDrawable = decodeDrawable(errorDrawableId);
	}

	public Drawable getDownloadingDrawable() {
		return downloadingDrawable;
	}

	public void setDownloadingDrawable(Drawable downloadingDrawable) {
		this.downloadingDrawable = downloadingDrawable;
	}
	
	public void setDownloadingDrawable(int downloadingDrawableId) {
		this.downloadingDrawable = decodeDrawable(downloadingDrawableId);
	}

	/******************
	 * 	DOWNLOAD EVENTS
	 ******************/
	
	@Override
	public void onDownloadNotNeeded(String url, Object objectToLoad) {
		if (objectToLoad instanceof ImageView) {
			final ImageView imageView = ((ImageView) objectToLoad);
			// Only the URL is recorded and the image is left alone; results for earlier URLs on
			// this view will now fail the tag check in the safeSet helpers.
			imageView.setTag(R.id.image_view_download_image, url);
		}
	}

	@Override
	public void onPreDownload(String url, Object objectToLoad) {
		if (objectToLoad instanceof ImageView) {
			final ImageView imageView = ((ImageView) objectToLoad);
			// Writing the tag marks this URL as current before the loading image goes up, so
			// results for any earlier URL on this view are dropped from here on.
			imageView.setTag(R.id.image_view_download_image, url);
			imageView.setImageDrawable(downloadingDrawable);
			
			// Reads the drawable back from the view rather than the field; a null downloading
			// drawable fails instanceof, so nothing is started.
			if (imageView.getDrawable() instanceof AnimationDrawable) {
				AnimationDrawable ad = (AnimationDrawable)imageView.getDrawable();
				
				ad.start();
			}
		}
	}

	@Override
	public void onError(String url, Object objectToLoad, Exception exception) {
		if (objectToLoad instanceof ImageView) {
			ImageView imageView = (ImageView)objectToLoad;
			
			// Stops a running loading animation before the image is swapped, unless the view now
			// waits for another URL.
			if (imageView.getDrawable() instanceof AnimationDrawable && Objects.equals(url, imageView.getTag(R.id.image_view_download_image))) {
				AnimationDrawable ad = (AnimationDrawable)imageView.getDrawable();
				ad.stop();
			}
			
			// For a null URL the default drawable is shown and nothing is logged.
			// safeSetImageDrawable with a null URL passes only when the tag is also null, so a
			// view tagged "a.png" keeps its current image.
			if (url == null) {
				safeSetImageDrawable(url, imageView, defaultDrawable);
			} else {
				safeSetImageDrawable(url, imageView, errorDrawable);
				
				Log.d(TAG, "Exception dowloading image: " + url + " exception:" + exception.getMessage());
			}
		} else if (objectToLoad instanceof ZoomableImageView) {
			
		}
	}

	@Override
	public void onImageAvailable(String url, Object objectToLoad, Bitmap image) {
		if (objectToLoad instanceof ImageView) {
			ImageView imageView = (ImageView)objectToLoad;
			
			// Stopped before the bitmap replaces it; a mismatched URL leaves untouched the
			// animation that belongs to the view's newer download.
			if (imageView.getDrawable() instanceof AnimationDrawable && Objects.equals(url, imageView.getTag(R.id.image_view_download_image))) {
				AnimationDrawable ad = (AnimationDrawable)imageView.getDrawable();
				
				ad.stop();
			}
			
			safeSetImageBitmap(url, imageView, image);
		} else if (objectToLoad instanceof ZoomableImageView) {
			ZoomableImageView imageView = (ZoomableImageView)objectToLoad;
			imageView.setImageBitmap(image);
		}
	}

	/***************
	 * 	UTILITIES
	 ***************/
	
	@SuppressWarnings("deprecation")
	private static Drawable decodeDrawable(int id) {
		// Uses the application-wide context from ServicesManager and the one-argument getDrawable,
		// hence the deprecation suppression.
		return ServicesManager.getGlobalContext().getResources().getDrawable(id);
	}
	
	// Sets the bitmap only if the view is still tagged with the expected URL
	protected  void safeSetImageBitmap(final String expectedUrl, final ImageView imageView, final Bitmap image) {
		Object tag = imageView.getTag(R.id.image_view_download_image);
		
		// The == test covers a null URL on an untagged view and the same String instance;
		// otherwise the tag must be a String equal to the URL. For example, tag "b.png" with
		// expected "a.png" sets nothing, and a non-String tag never matches a non-null URL.
		if (expectedUrl == tag || (tag instanceof String && ((String) tag).equals(expectedUrl))) {
			imageView.setImageBitmap(image);
		}
	}
		
	/**
	 * Applies the same tag rule as safeSetImageBitmap to drawables; it is private, so only onError
	 * uses it.
	 */
	private void safeSetImageDrawable(final String expectedUrl, final ImageView imageView, final Drawable drawable) {
		Object tag = imageView.getTag(R.id.image_view_download_image);
		
		if (expectedUrl == tag || (tag instanceof String && ((String) tag).equals(expectedUrl))) {
			imageView.setImageDrawable(drawable);
		}

	}
}
