package com.ixvetec.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class that allows to cache images on the file system.
 * Cached images on the file system persists so they can be accessed after the application finishes.
 */
public class BasicDiskImageCache {
	private static final String TAG = BasicDiskImageCache.class.getSimpleName();
	private static final String IMAGE_FILE_PREFIX = "cachedImage";
	private static final String IMAGE_FILE_SUFFIX = ".png";
	private static final String DB_IMAGE_CACHE_TABLE = "imageCache";
	private static final String DB_IMAGE_CACHE_NAME = "imageCacheDatabase";
	private static final int CACHE_DATABASE_VERSION = 1;
	private static final int MAX_SUCCESSIVE_SAVE_ERRORS = 5;
	private static final double REMOVE_FACTOR_ON_MAX_SIZE_REACHED = 0.05;
	private static final String DB_IMAGE_URL_COLUMN = "imageURL";
	private static final String DB_CACHED_IMAGE_PATH_COLUMN = "cachedImagePath";
	private static final String DB_LAST_ACCESSED_TIME_COLUMN = "lastAccessedTime";
	private static final String DB_EXTRA_INFO_COLUMN = "extraInfo";
	private int IMAGE_MAX_SIZE = 960;
	private static final Bitmap.CompressFormat IMAGE_SAVE_FORMAT = Bitmap.CompressFormat.PNG;
	private static final String NO_MEDIA_FILE_NAME = ".nomedia";
	private static final int IMAGE_SAVE_QUALITY = 0; //for PNG is ignored

	/**
	 * Reference to the application context
	 */
	private Context context;

	/**
	 * If the cache feature is enable
	 */
	private boolean cacheEnabled;

	/**
	 * Maximum number of images stored on the disk cache
	 */
	private int maxImagesOnCache;

	/**
	 * Directory of the disk cache
	 */
	private String imageCacheDirPath;

	/**
	 * Internal cache count of stored images, used to check the maximum number of images, so
	 * the cache does not store more than maxImagesOnCache images
	 */
	private int imagesCount;

	private File imageCacheDir;

	/**
	 * Counts the number of successive save errors of a url, if this number goes beyond MAX_SUCCESSIVE_SAVE_ERRORS
	 * the method cleans all the cache files.
	 */
	private int successiveSaveErrorsCount;

	/**
	 * DB helper
	 */
	private CacheDbSQLiteHelper cacheDbSQLiteHelper;

	/**
	 * Constructor with a default max images on cache value of 300.
	 *
	 * @param context the application context
	 * @param imageCacheDirPath String for the abolute path of the cache directory for this {@link BasicDiskImageCache}
	 */
	public BasicDiskImageCache(Context context, String imageCacheDirPath) {
		this(context, imageCacheDirPath, 300);
	}

	/**
	 * @param context the application context
	 * @param imageCacheDirPath String for the abolute path of the cache directory for this {@link BasicDiskImageCache}
	 * @param maxImagesOnCache Maximum number of images stored on the disk cache
	 */
	public BasicDiskImageCache(Context context, String imageCacheDirPath, int maxImagesOnCache) {
		this.imageCacheDirPath = imageCacheDirPath;
		this.maxImagesOnCache = maxImagesOnCache;
		this.context = context;
		cacheEnabled = false;
	}

	public synchronized boolean enable() {
		// Calling enable() again while enabled does nothing; a null directory path leaves the
		// cache disabled.
		if (!cacheEnabled && imageCacheDirPath != null) {
			cacheDbSQLiteHelper = new CacheDbSQLiteHelper(context, DB_IMAGE_CACHE_NAME, null);

			File imageCacheDirFile = new File(imageCacheDirPath);
			boolean imageCacheDirExists = imageCacheDirFile.exists();
			if (!imageCacheDirExists) {
				imageCacheDirFile.mkdirs();
				imageCacheDirExists = imageCacheDirFile.exists();
			}

			if (imageCacheDirExists) {
				try {
					// The count is loaded from the database rather than from the files, so later
					// limits follow the rows that survived the previous run.
					imagesCount = cacheDbSQLiteHelper.getImagesCount();
					imageCacheDir = imageCacheDirFile;
					successiveSaveErrorsCount = 0;
					// The flag is set before the .nomedia file is created, so a failure creating
					// that file is logged but the cache stays enabled.
					cacheEnabled = true;
					// Create a .nomedia file to prevent the media from indexing the cached images :)
					File momediaFile = new File(imageCacheDirFile, NO_MEDIA_FILE_NAME);
					momediaFile.createNewFile();
					Log.d(TAG, "Debug: image cache enabled imagesCount=" + imagesCount + " imageCacheDir="
							+ imageCacheDirFile.getAbsolutePath());
				} catch (Exception e) {
					Log.w(TAG, "Exception initializing image cache", e);
				}
			} else {
				Log.w(TAG, "Error initializing image cache, the image cache directory can not be accessed path="
						+ imageCacheDirPath);
			}
		}
		return cacheEnabled;
	}

	public synchronized void disable() {
		if (cacheEnabled) {
			// Disabling only closes the helper; files and rows stay on disk and are counted again
			// by the next enable().
			cacheDbSQLiteHelper.close();
			cacheEnabled = false;
			Log.d(TAG, "Debug: image cache disable");
		}
	}

	/**
	 * Get an image defined by an imageURL, if the image is not in the cache the returned value is null.
	 * Also updates the lastAccessedTime of the cached image.
	 *
	 * @param imageURL String for the URL of the image
	 * @return
	 *  the {@link Bitmap} for the imageURL value or null if it is not cached
	 */
	public synchronized Bitmap getImage(String imageURL) {
		Bitmap bitmap = null;
		if (cacheEnabled && imageURL != null) {
			String imagePath = getImageFilePath(imageURL);
			if (imagePath != null) {
				bitmap = decodeBitmap(imagePath);
			}
			// A row whose file is missing or cannot be decoded counts as a miss, and the row is
			// left in place.
			if (bitmap != null) {
				updateLastAccessedImageTime(imageURL);
				Log.d(TAG, "Debug: image returned from the cache imageURL=" + imageURL);
			} else {
				Log.d(TAG, "Debug: image not found in the cache imageURL=" + imageURL);
			}
		}
		return bitmap;
	}

	public synchronized CachedImageEntry getCachedImageEntry(String imageURL) {
		CachedImageEntry cachedImageEntry = null;
		if (cacheEnabled && imageURL != null) {
			CachedImageInfo cachedImageInfo = getCachedImageInfo(imageURL);
			if (cachedImageInfo != null) {
				Bitmap bitmap = decodeBitmap(cachedImageInfo.cachedImagePath);
				if (bitmap != null) {
					cachedImageEntry = new CachedImageEntry(bitmap, cachedImageInfo);
					updateLastAccessedImageTime(imageURL);
					Log.d(TAG, "Debug: CachedImageEntry returned from the cache imageURL=" + imageURL);
				} else {
					Log.d(TAG, "Debug: image not found, null CachedImageEntry returned for imageURL=" + imageURL);
				}
			}
		}
		return cachedImageEntry;
	}

	public synchronized boolean updateExtraInfo(String imageURL, Serializable extraInfo) {
		boolean success = false;
		if (cacheEnabled && imageURL != null) {
			int updatedRows;
			success = false;
			try {
				updatedRows = cacheDbSQLiteHelper.updateImageExtraInfo(imageURL, extraInfo);
				// Exactly one row is expected because imageURL is the primary key; 0 means the URL
				// is not cached.
				if (updatedRows == 1) {
					success = true;
				} else {
					success = false;
				}
			} catch (SQLException e) {
				Log.d(TAG, "Debug: Exception deleting cachedImageInfo " + imageURL, e);
			}
		}
		return success;
	}

	/**
	 * Adds an image to the cache using its imageURL as key.
	 * Also sets the last accessed image time
	 *
	 * @param imageURL String for the url of the image
	 * @param bitmap the {@link Bitmap} to store
	 * @param extraInfo extra info that will be retrieved together with the image
	 */
	public synchronized void addImage(String imageURL, Bitmap bitmap, Serializable extraInfo) {
		if (cacheEnabled && imageURL != null) {
			String imagePath;
			boolean success;
			// Eviction runs before the lookup below, so an existing entry for this URL may itself
			// be evicted when it is among the oldest; it is then stored as a new file.
			if (imagesCount >= getMaxImagesOnCache()) {
				removeOldImages(quantityToRemoveOnMaxSizeReached());
			}
			CachedImageInfo cachedImageInfo = getCachedImageInfo(imageURL);
			if (cachedImageInfo != null) {
				// make sure the same image is rewritten to the fs
				imagePath = cachedImageInfo.cachedImagePath;
				// Decrements imagesCount, which the increment after a successful save restores, so
				// a replace leaves the count unchanged.
				removeImage(imageURL);
			} else {
				imagePath = createNewImagePath(imageURL);
			}
			success = false;
			if (imagePath != null) {
				success = saveImageFile(imagePath, bitmap);
			}
			if (success) {
				cachedImageInfo = new CachedImageInfo(imageURL, imagePath, System.currentTimeMillis(), extraInfo);
				success = addCachedImageInfo(cachedImageInfo);
			}
			if (success) {
				successiveSaveErrorsCount = 0;
				imagesCount++;
				Log.d(TAG, "Debug: The image was stored in the cache " + imagePath);
			} else {
				// rollback
				if (imagePath != null) {
					new File(imagePath).delete();
				}
				// In the case we have exception storing we need to make sure that after a few tries
				// we delete the cache files to prevent later exception or cycle of successive errors.
				successiveSaveErrorsCount++;
				// After more than MAX_SUCCESSIVE_SAVE_ERRORS failures in a row the whole cache is
				// wiped, which also disables it until enable() is called again.
				if (successiveSaveErrorsCount > MAX_SUCCESSIVE_SAVE_ERRORS) {
					// clean all files and continue
					delete();
				} else {
					// Freeing some old entries gives the next save a chance to succeed when the
					// failure came from a full disk.
					removeOldImages(quantityToRemoveOnMaxSizeReached());
				}
			}
		}
	}

	/**
	 * Removes a {@link CachedImageInfo} and its imagen file.
	 * @param imageURL
	 */
	public synchronized void removeImage(String imageURL) {
		if (cacheEnabled && imageURL != null) {
			CachedImageInfo cachedImageInfo = getCachedImageInfo(imageURL);
			if (cachedImageInfo != null) {
				removeImage(cachedImageInfo);
			}
		}
	}

	/**
	 * Removes the cached image files and the disk cache database
	 */
	public synchronized void delete() {
		if (cacheEnabled) {
			deleteImageFiles();
			deleteDatabaseFile();
			cacheEnabled = false;
			Log.d(TAG, "Debug: cleaning  all image cache files");
		}
	}

	// IMPLEMENTATION UTILITY METHODS

	private Bitmap decodeBitmap(String imagePath) {
		Bitmap b = null;
		try {
		    File f = new File(imagePath);
		    BitmapFactory.Options o = new BitmapFactory.Options();
		    // First pass reads only the dimensions, so no pixel memory is allocated before the
		    // sample size is chosen.
		    o.inJustDecodeBounds = true;

		    FileInputStream fis = new FileInputStream(f);
		    BitmapFactory.decodeStream(fis, null, o);
		    fis.close();

		    int scale = 1;
		    if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
		        // Rounds log base 0.5 of the target/actual ratio to get a power-of-two sample
		        // size; e.g. a 3000px side gives 960/3000=0.32, log0.5(0.32)≈1.64, rounded to 2,
		        // so scale=4 and the decoded side is about 750px.
		        scale = (int)Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
		    }

		    // Decode with inSampleSize so no so much memory is used
		    BitmapFactory.Options o2 = new BitmapFactory.Options();
		    o2.inSampleSize = scale;
		    // The stream is reopened because the bounds pass has already consumed the first one.
		    fis = new FileInputStream(f);
		    b = BitmapFactory.decodeStream(fis, null, o2);
		    fis.close();

		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}

		return b;
	}

	private String createNewImagePath(String imageURL) {
		String imagePath = null;
		try {
			// createTempFile gives a unique name with the prefix and suffix that getAllImageFiles
			// filters on, so every cached file can be found for deletion.
			File cachedImageFile = File.createTempFile(IMAGE_FILE_PREFIX, IMAGE_FILE_SUFFIX, getImageCacheDir());
			imagePath = cachedImageFile.getAbsolutePath();
		} catch (IOException e) {
			Log.d(TAG, "Debug: exception creating new image file imageURL=" + imageURL, e);
		}
		return imagePath;
	}

	private boolean saveImageFile(String imagePath, Bitmap bitmap) {
		boolean success = false;
		FileOutputStream ostream = null;
		try {
			ostream = new FileOutputStream	(imagePath);
		    // For PNG the quality argument is ignored, so 0 does not reduce quality.
		    success = bitmap.compress(IMAGE_SAVE_FORMAT, IMAGE_SAVE_QUALITY, ostream);
		} catch (FileNotFoundException e) {
			Log.d(TAG, "Debug: exception saving image file:" + imagePath, e);
		} finally {
			if (ostream != null) {
				// flush and close run even after a failed compress, so the stream is always
				// released.
				try {
					ostream.flush();
					ostream.close();
				} catch (IOException e) {
					Log.d(TAG, "Debug: Unexpected error closing the file:" + imagePath, e);
				}
			}
		}
		return success;
	}

	/**
	 * Removes the image file and its {@link CachedImageInfo}
	 * @param cachedImageInfo
	 */
	private void removeImage(BasicImageInfo cachedImageInfo) {
		deleteImageFile(cachedImageInfo.cachedImagePath);
		removeCachedImageInfo(cachedImageInfo.imageURL);
		// Counts down even when the row delete found no row, so imagesCount can drift below the
		// real row count.
		imagesCount--;
	}

	private boolean updateLastAccessedImageTime(String imageURL) {
		boolean success = false;
		try {
			long currentTime = System.currentTimeMillis();
			int updatedRows = cacheDbSQLiteHelper.updateLastAccessedImageTime(imageURL, currentTime);
			if (updatedRows == 1) {
				success = true;
			} else {
				success = false;
			}
		} catch (SQLException e) {
			Log.d(TAG, "Debug: Exception deleting cachedImageInfo " + imageURL, e);
		}
		return success;
	}

	private boolean addCachedImageInfo(CachedImageInfo cachedImageInfo) {
		boolean success = false;
		try {
			// insert returns -1 on failure, including a duplicate imageURL primary key.
			if (cacheDbSQLiteHelper.insertCachedImageInfo(cachedImageInfo) != -1) {
				success = true;
			} else {
				success = false;
			}
		} catch (SQLException e) {
			Log.d(TAG, "Debug: Exception deleting cachedImageInfo " + cachedImageInfo.imageURL, e);
		}
		return success;
	}

	private boolean removeCachedImageInfo(String imageURL) {
		boolean success = false;
		try {
			int deleteRows = cacheDbSQLiteHelper.deleteCachedImageInfo(imageURL);
			if (deleteRows == 1) {
				success = true;
			} else {
				success = false;
			}
		} catch (SQLException e) {
			Log.d(TAG, "Debug: Exception deleting cachedImageInfo " + imageURL, e);
		}
		return success;
	}

	/**
	 * Gets a CachedImageInfo for an imageURL
	 * @param imageURL
	 * @return the {@link CachedImageInfo} if the imageURL has an entry or null if not
	 */
	private CachedImageInfo getCachedImageInfo(String imageURL) {
		CachedImageInfo cachedImageInfo = null;
		if (imageURL != null) {
			try {
				cachedImageInfo = cacheDbSQLiteHelper.getCachedImageInfo(imageURL);
			} catch (SQLException e) {
				Log.d(TAG, "Debug: Exception deleting cachedImageInfo " + imageURL, e);
			}
		}
		return cachedImageInfo;
	}

	private boolean deleteImageFile(String imagePath) {
		boolean deleted = false;
		if (imagePath != null) {
			File imageFile = new File(imagePath);
			deleted = imageFile.delete();
		}
		return deleted;
	}

	private int quantityToRemoveOnMaxSizeReached() {
		// With the default of 300 images this is 15 entries per eviction; any maximum below 20
		// rounds to 0 and is raised to 1.
		int removeQuantity = (int)(getMaxImagesOnCache() * REMOVE_FACTOR_ON_MAX_SIZE_REACHED);
		if (removeQuantity == 0) removeQuantity = 1;
		return removeQuantity;
	}

	private void removeOldImages(int removeQuantity) {
		Log.d(TAG, "Debug: removing old images from image cache imagesCount=" + imagesCount + " removeQuantity=" + removeQuantity);
		// Entries with the smallest lastAccessedTime come first, so the least recently read or
		// written images are removed.
		List<BasicImageInfo> imageInfoList = cacheDbSQLiteHelper.getOldCachedImagesInfo(removeQuantity);
		for (BasicImageInfo basicImageInfo : imageInfoList) {
			removeImage(basicImageInfo);
		}
	}

	/**
	 * Gets the path for the cached file if the cachedImage
	 * @param imageURL
	 * @return
	 *   The absolute path for the cache file or null if the image is not cached
	 */
	private String getImageFilePath(String imageURL) {
		String imagePath = null;
		CachedImageInfo cachedImageInfo = getCachedImageInfo(imageURL);
		if (cachedImageInfo != null) {
			imagePath = cachedImageInfo.cachedImagePath;
		}
		return imagePath;
	}

	private int getMaxImagesOnCache() {
		return maxImagesOnCache;
	}

	private File getImageCacheDir() {
		return imageCacheDir;
	}

	private void deleteDatabaseFile() {
		cacheDbSQLiteHelper.close();
		try {
			// Reopening the database is the only way to get its path after the close above; it is
			// closed again before the file is deleted.
			String databasePath = cacheDbSQLiteHelper.getReadableDatabase().getPath();
			cacheDbSQLiteHelper.close();
			File databaseFile = new File(databasePath);
			databaseFile.delete();
		} catch (SQLException e) {
			Log.w(TAG, "Exception trying to delete image cache database file ", e);
		}
	}

	private void deleteImageFiles() {
		// Only files with the cache prefix and suffix are deleted, so the .nomedia file and any
		// other files in the directory stay.
		File[] files = getAllImageFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private File[] getAllImageFiles() {
		File dir = getImageCacheDir();
		FilenameFilter filenameFilter = new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				// Must keep matching IMAGE_FILE_PREFIX and IMAGE_FILE_SUFFIX as used by
				// createNewImagePath.
				return filename.startsWith(IMAGE_FILE_PREFIX) && filename.endsWith(IMAGE_FILE_SUFFIX);
			}
		};
		return dir.listFiles(filenameFilter);
	}

	/**
	 * Holds just the key and file path, which is all eviction needs.
	 */
	private static class BasicImageInfo {
		protected String imageURL;
		protected String cachedImagePath;
		public BasicImageInfo(String imageURL, String cachedImagePath) {
			super();
			this.imageURL = imageURL;
			this.cachedImagePath = cachedImagePath;
		}
	}

	private static class CachedImageInfo extends BasicImageInfo {
		private long lastAccessedTime;
		private Serializable extraInfo;

		public CachedImageInfo(String imageURL, String cachedImagePath,
				long lastAccessedTime, Serializable extra) {
			super(imageURL, cachedImagePath);
			this.lastAccessedTime = lastAccessedTime;
			this.extraInfo = extra;
		}
	}

	/**
	 * Returned to callers so they get the bitmap and its extra info from one lookup.
	 */
	public static class CachedImageEntry {
		private Bitmap bitmap;
		private CachedImageInfo cachedImageInfo;

		protected CachedImageEntry(Bitmap bitmap, CachedImageInfo cachedImageInfo) {
			super();
			this.bitmap = bitmap;
			this.cachedImageInfo = cachedImageInfo;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public Serializable getExtraInfo() {
			return cachedImageInfo.extraInfo;
		}
	}

	/**
	 * {@link SQLiteOpenHelper} for the image cache database
	 */
	private class CacheDbSQLiteHelper extends SQLiteOpenHelper {

		public CacheDbSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, null, CACHE_DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTableIfNotExists(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Dropping the table loses every path, so the image files are deleted too; otherwise
			// they would remain with no rows pointing to them.
			db.execSQL("DROP TABLE IF EXISTS " + DB_IMAGE_CACHE_TABLE);
			deleteImageFiles();
			createTableIfNotExists(db);
		}

		private void createTableIfNotExists(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + DB_IMAGE_CACHE_TABLE +
					" ( " +
					DB_IMAGE_URL_COLUMN + " VARCHAR PRIMARY KEY ASC, " +
					DB_CACHED_IMAGE_PATH_COLUMN + " VARCHAR " +
					"NULL, " +
					DB_LAST_ACCESSED_TIME_COLUMN + " INT DEFAULT (0) NOT NULL, " +
					DB_EXTRA_INFO_COLUMN + " BLOB NULL" +
					")");
		}

		private long insertCachedImageInfo(CachedImageInfo cachedImageInfo) {
			SQLiteDatabase db = getWritableDatabase();
			byte[] extraInfoBlob = buildExtraInfoBlob(cachedImageInfo.extraInfo);

			ContentValues values = new ContentValues();
			values.put(DB_IMAGE_URL_COLUMN, cachedImageInfo.imageURL);
			values.put(DB_CACHED_IMAGE_PATH_COLUMN, cachedImageInfo.cachedImagePath);
			values.put(DB_LAST_ACCESSED_TIME_COLUMN, cachedImageInfo.lastAccessedTime);
			values.put(DB_EXTRA_INFO_COLUMN, extraInfoBlob);

			return db.insert(DB_IMAGE_CACHE_TABLE, null, values);
		}

		/**
		 * @param extraInfo
		 * @return a byte array with bytes read from a stream containing a serialized object
		 * of type Serializable passed in extraInfo
		 */
		private byte[] buildExtraInfoBlob(Serializable extraInfo) {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream;
			try {
				objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
				// A null extraInfo is still serialized as a null reference, so the blob is never
				// empty for rows written here.
				objectOutputStream.writeObject(extraInfo);
			} catch (IOException e) {
				throw new SQLException("Unexpected exception", e);
			}
			return byteArrayOutputStream.toByteArray();
		}

		public int updateLastAccessedImageTime(String imageURL, long currentTime) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DB_LAST_ACCESSED_TIME_COLUMN, currentTime);
			String whereClause = DB_IMAGE_URL_COLUMN + "=?";
			String[] whereArgs = {imageURL};
			return db.update(DB_IMAGE_CACHE_TABLE, values, whereClause, whereArgs);
		}

		public int updateImageExtraInfo(String imageURL, Serializable extraInfo) {
			SQLiteDatabase db = getWritableDatabase();
			byte[] extraInfoBlob = buildExtraInfoBlob(extraInfo);
			ContentValues values = new ContentValues();
			values.put(DB_EXTRA_INFO_COLUMN, extraInfoBlob);
			String whereClause = DB_IMAGE_URL_COLUMN + "=?";
			String[] whereArgs = {imageURL};
			return db.update(DB_IMAGE_CACHE_TABLE, values, whereClause, whereArgs);
		}

		private int deleteCachedImageInfo(String imageURL) {
			SQLiteDatabase db = getWritableDatabase();
			return db.delete(DB_IMAGE_CACHE_TABLE, DB_IMAGE_URL_COLUMN + "=?", new String[]{imageURL});
		}

		private CachedImageInfo getCachedImageInfo(String imageURL) {
			if (imageURL == null) {
				Log.d(TAG, "Debug: WARNING imageURL==null ");
			}
			CachedImageInfo cachedImageInfo = null;
			SQLiteDatabase db = getReadableDatabase();
			String[] columns = {DB_IMAGE_URL_COLUMN, DB_CACHED_IMAGE_PATH_COLUMN, DB_LAST_ACCESSED_TIME_COLUMN, DB_EXTRA_INFO_COLUMN};
			String selection = DB_IMAGE_URL_COLUMN + "=?";
			String[] selectionArgs = {imageURL};
			Cursor rows = db.query(DB_IMAGE_CACHE_TABLE, columns, selection, selectionArgs, null, null, null);
			try {
				if (rows.moveToFirst()) {
					String cachedImagePath = rows.getString(rows.getColumnIndex(DB_CACHED_IMAGE_PATH_COLUMN));
					long lastAccessedTime = rows.getLong(rows.getColumnIndex(DB_LAST_ACCESSED_TIME_COLUMN));
					byte[] extraInfoBlob = rows.getBlob(rows.getColumnIndex(DB_EXTRA_INFO_COLUMN));
					Serializable extraInfo = null;
					// Each stored blob is deserialized back, so an extraInfo class that changes
					// incompatibly between runs yields null extraInfo.
					ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(extraInfoBlob);
					try {
						ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
						extraInfo = (Serializable)objectInputStream.readObject();
					} catch (IOException e) {
						new RuntimeException("Unexpected exception", e);
					} catch (ClassNotFoundException e) {
						new RuntimeException("Unexpected exception", e);
					}
					cachedImageInfo = new CachedImageInfo(imageURL, cachedImagePath, lastAccessedTime, extraInfo);
				}
			} finally {
				rows.close();
			}
			return cachedImageInfo;
		}

		public List<BasicImageInfo> getOldCachedImagesInfo(int removeQuantity) {
			SQLiteDatabase db = getWritableDatabase();
			List<BasicImageInfo> imageInfoList = new ArrayList<BasicImageInfo>();
			String[] columns = {DB_IMAGE_URL_COLUMN, DB_CACHED_IMAGE_PATH_COLUMN};
			String orderBy = DB_LAST_ACCESSED_TIME_COLUMN + " ASC";
			// The last argument is the SQL LIMIT, so at most removeQuantity rows are returned.
			Cursor rows = db.query(DB_IMAGE_CACHE_TABLE, columns, null, null, null, null, orderBy, String.valueOf(removeQuantity));
			int imageURLColumnIndex = rows.getColumnIndexOrThrow(DB_IMAGE_URL_COLUMN);
			int imagePathColumnIndex = rows.getColumnIndexOrThrow(DB_CACHED_IMAGE_PATH_COLUMN);
			if (rows.moveToFirst()) {
				do {
					String imageURL = rows.getString(imageURLColumnIndex);
					String imagePath = rows.getString(imagePathColumnIndex);
					imageInfoList.add(new BasicImageInfo(imageURL, imagePath));
				} while (rows.moveToNext());
			}
			rows.close();
			return imageInfoList;
		}

		private int getImagesCount() {
			return getCount(DB_IMAGE_CACHE_TABLE);
		}

		private int getCount(String tableName) {
			SQLiteDatabase db = getReadableDatabase();
			Cursor rows = db.rawQuery("SELECT COUNT(*) FROM " + tableName, null);
			// COUNT(*) always returns one row, even on an empty table.
			rows.moveToFirst();
			int count = rows.getInt(0);
			rows.close();
			return count;
		}
	}
}
