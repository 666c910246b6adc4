/*
 * Checks the image cache end to end against the test server. An avatar is downloaded through
 * ImageCache, which is backed by a BasicDiskImageCache. The server is then stopped, and a fresh
 * disk cache over the same directory must still return the image with its pixels, while an avatar
 * never fetched is absent. The listener fails the test if the cache says no download is needed or
 * reports an error.
 */
package com.ixvetec.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.ixvetec.ServerTestSupport;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Native graphics, so decoded bitmaps carry real sizes and pixel colours for the asserts below.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheTest extends ServerTestSupport {

	@Test
	public void downloadedAvatarIsKeptOnDiskAndServedFromThereWithoutTheServer() throws Exception {
		String avatarUrl = server.getUrl() + "/image.php?userid=2";
		String cacheDir = new File(context.getCacheDir(), "images").getAbsolutePath();
		BasicDiskImageCache diskCache = new BasicDiskImageCache(context, cacheDir);
		assertTrue(diskCache.enable());
		ImageCache.init(context, diskCache, server.getUrl());

		final Bitmap[] downloaded = new Bitmap[1];
		ImageCache.getInstance().asyncDownloadImage(avatarUrl, new DownloadImageListener() {
			public void onDownloadNotNeeded(String url, Object target) {
				fail("not cached yet");
			}

			public void onPreDownload(String url, Object target) {
			}

			public void onError(String url, Object target, Exception e) {
				fail("download failed: " + e);
			}

			public void onImageAvailable(String url, Object target, Bitmap image) {
				downloaded[0] = image;
			}
		}, "avatar");
		// Polls for up to 20 s, idling the main looper on each round so posted callbacks can run.
		long end = System.currentTimeMillis() + 20000;
		while (downloaded[0] == null && System.currentTimeMillis() < end) {
			// A collection between the download's end and its delivery must not lose the image.
			System.gc();
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertNotNull("no image downloaded", downloaded[0]);
		assertEquals(48, downloaded[0].getWidth());
		// Extra info that cannot be serialized is refused, not stored cut short as a success.
		assertFalse(diskCache.updateExtraInfo(avatarUrl, new ArrayList<Object>(Collections.singleton(new Object()))));

		// With the server stopped, a hit can only come from the files written by the first cache.
		server.stop();
		diskCache.disable();
		BasicDiskImageCache reopened = new BasicDiskImageCache(context, cacheDir);
		assertTrue(reopened.enable());
		Bitmap fromDisk = reopened.getImage(avatarUrl);
		assertNotNull("image not on disk", fromDisk);
		assertEquals(48, fromDisk.getWidth());
		// The seeded avatar is a blue disc on grey.
		assertEquals(Color.rgb(40, 90, 200), fromDisk.getPixel(24, 24));
		assertEquals(Color.rgb(230, 230, 230), fromDisk.getPixel(0, 0));
		// userid=3 was never downloaded, so the reopened disk cache has no entry for it.
		assertNull(reopened.getImage(server.getUrl() + "/image.php?userid=3"));
	}
}
