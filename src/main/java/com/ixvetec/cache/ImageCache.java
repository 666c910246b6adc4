/*
 * Serves bitmaps by URL through a single shared instance, layering a soft-reference memory map
 * over bundled resources, an optional disk cache and HTTP downloads. asyncDownloadImage answers
 * fresh memory hits and resource images at once, and turns other calls into DownloadRequests that
 * are merged per URL in pendingRequests and stacked in downloadURLQueue.
 * processPendingDownloadRequests packs up to two requests into a BackgroundImageDownloader, which
 * checks the disk cache, sends ETag-conditional requests and computes expiry times.
 * onDownloadTaskComplete then updates the memory map, notifies every requester and starts the next
 * batch. The init overloads must run before resource mappings are added or resources are decoded,
 * because they create the mapping map and set the Context.
 */
package com.ixvetec.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.ixvetec.server.requests.TLSSocketFactory;
import com.ixvetec.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class ImageCache  {
    /**
     * Used by downloadImage to recognise an absolute URL that must not be prefixed with
     * baseImageUrl.
     */
    public static final String HTTP_PROTOCOL_PREFIX= "http://";
    private static final String TAG = ImageCache.class.getSimpleName();
    private static final int CONNECTION_TIMEOUT_MILLIS = 30000; // = 30 seconds
    private static final int READ_TIMEOUT_MILLIS = 60*1000; //  = 60 seconds
    /**
     * Used both as the BufferedInputStream buffer size and as the chunk size in getByteArray.
     */
    private static final int BUFFER_SIZE = 256;
    /**
     * While this is null, downloadImage leaves the User-Agent header at the connection's default.
     */
    private static final String USER_AGENT_TO_USE = null;
    /**
     * Expiry windows applied in doInBackground: 15 minutes after a fetch that produced an ETag,
     * one week without one, and 2 minutes after a failed refresh.
     */
    private static final long IMAGE_WITH_ETAG_EXPIRATION_IN_MILLIS = 15 * 60 * 1000;        //15 minutes = 15 * 60 * 1000
    private static final long MINUTE_IN_MILLIS = 60 * 1000;                                 // 1 minute = 60 * 1000
    /**
     * 7*24*60*60*1000 = 604,800,000, which still fits in int arithmetic before widening to long,
     * so the product does not overflow.
     */
    private static final long IMAGE_WITHOUT_ETAG_EXPIRATION_IN_MILLIS = 7 * 24 * 60 * 60 * 1000;  //1 week = 7 * 24 * 60 * 60 * 1000
    private static final long ON_REFRESH_ERROR_EXPIRATION_IN_MILLIS = 2 * 60 * 1000;        //2 minutes
    /**
     * Every task gets an array of this length; unused slots stay null and both loops stop at the
     * first null slot.
     */
    private static final int NUMBER_OF_REQUEST_PER_TASK = 2;
    /**
     * Compared with <= in queueDownloadRequest, so a new task is still started while 4 are active.
     */
    private static final int MAX_CONCURRENT_DOWNLOAD_THREADS = 4;
    /**
     * Every 10th call to asyncDownloadImage with a usable URL drains the soft-reference queue.
     */
    private static final int NUMBER_OF_HINTS_TO_CLEANUP_REFERENCE_QUEUE = 10;


    /**
     * Created eagerly; the static fields below are set by init and shared by the instance and by
     * the static background task.
     */
    private static ImageCache imageCacheInstance = new ImageCache();
    private static Context context;
    private static Map<String, Integer> localImageURLResourceMapping;
    /**
     * Either null or ending with a slash after init; relative URLs are prefixed with it in
     * downloadImage.
     */
    private static String baseImageUrl;
    private static BasicDiskImageCache basicDiskImageCache;

    /**
     * URL to soft entry; entries whose bitmap has been collected are removed lazily, on lookup or
     * when the reference queue is drained.
     */
    private Map<String, SoftCachedImage> imageCacheMap = new HashMap<String, SoftCachedImage>();
    /**
     * Used as a stack (addFirst plus poll), so the most recently requested URL is downloaded
     * first; it may hold the same request more than once, and may hold running or finished ones.
     */
    private LinkedList<DownloadRequest> downloadURLQueue = new LinkedList<DownloadRequest>();
    /**
     * One request per URL from queueing until its task completes, including while RUNNING, so
     * later callers for the same URL join its requester list instead of starting a second
     * download.
     */
    private Map<String, DownloadRequest> pendingRequests = new LinkedHashMap<String, DownloadRequest>();
    /**
     * Incremented when a task is launched and decremented in onDownloadTaskComplete.
     */
    private int activeDownloadThreads = 0;
    private int totalHintsCount = 0;

    /**
     * Bridges the static BackgroundImageDownloader back to this instance; the task keeps no other
     * reference to the cache.
     */
    private DownloaderTaskListener downloadTaskListener = new DownloaderTaskListener() {
        public void onDownloadtaskComplete(DownloadInfo[] downloadInfoArray) {
            onDownloadTaskComplete(downloadInfoArray);
        }
    };

    private interface DownloaderTaskListener {
        public void onDownloadtaskComplete(DownloadInfo[] downloadInfoArray);
    }

    /**
     * The garbage collector enqueues a SoftCachedImage here after clearing its bitmap;
     * cleanUpSoftReferenceQueue drains it.
     */
    private ReferenceQueue<Bitmap> softCacheImageReferenceQueue= new ReferenceQueue<Bitmap>();

    private static void fillLocalImageURLResourceMapping() {
    }

    /**
     * Each call replaces the mapping map, so mappings added before a later init are discarded.
     */
    public static void init(Context context, BasicDiskImageCache diskImageCache) {
        ImageCache.context = context;
        basicDiskImageCache = diskImageCache;
        localImageURLResourceMapping = new HashMap<String, Integer>();
        fillLocalImageURLResourceMapping();
    }

    /**
     * Normalises the base URL to end in a slash: "imgs" becomes "imgs/", while "imgs/" and null
     * are stored unchanged.
     */
    public static void init(Context context, BasicDiskImageCache diskImageCache, String defaultBaseImageUrl) {
        ImageCache.init(context, diskImageCache);
        if((defaultBaseImageUrl != null) && (! defaultBaseImageUrl.endsWith("/") )){
            ImageCache.baseImageUrl = defaultBaseImageUrl + "/";
        }else{
            ImageCache.baseImageUrl =  defaultBaseImageUrl;
        }
    }

    /**
     * The given mappings are copied in after the earlier overloads have reset the map.
     */
    public static void init(Context context, BasicDiskImageCache diskImageCache, String defaultBaseImageUrl, Map<String, Integer> localImageURlResourceMapping) {
        ImageCache.init(context, diskImageCache, defaultBaseImageUrl);
        ImageCache.addAllLocalImageURLResourceMapping(localImageURlResourceMapping);
    }

    /**
     * Throws if called before any init, since the mapping map is still null then.
     */
    public static void addLocalImageURLResourceMapping(String url, int resourceMapping) {
        localImageURLResourceMapping.put(url, resourceMapping);
    }

    public static void addAllLocalImageURLResourceMapping(Map<String, Integer> localImageURLResourceMapping) {
        ImageCache.localImageURLResourceMapping.putAll(localImageURLResourceMapping);
    }

    public static ImageCache getInstance() {
        return imageCacheInstance;
    }

    /**
     * Soft reference to a bitmap that also carries its cache metadata. imageURL is set to null
     * once the entry has left the map or been replaced, so that when the reference is later
     * enqueued the drain does not remove a newer entry stored under the same URL.
     */
    private static class SoftCachedImage extends SoftReference<Bitmap> {
        private boolean localResource;
        private String imageURL;
        private String etag;
        private long expirationTime;

        /**
         * Entries built here keep a null etag and an expirationTime of 0; with localResource true
         * they are never refreshed.
         */
        private SoftCachedImage(String imageURL, Bitmap bitmap, boolean localResource, ReferenceQueue<? super Bitmap> q) {
            super(bitmap, q);
            this.imageURL = imageURL;
            this.localResource = localResource;
        }

        /**
         * Network entries are never local, so they become due for refresh once expirationTime has
         * passed.
         */
        private SoftCachedImage(String imageURL, Bitmap bitmap, String etag, long expirationTime, ReferenceQueue<? super Bitmap> q) {
            this(imageURL, bitmap, false, q);
            this.etag = etag;
            this.expirationTime = expirationTime;
        }

        /**
         * True for a network entry whose expiry time is earlier than now.
         */
        private boolean shouldRefreshImage() {
            return ((!this.localResource) && isTimeExpired(expirationTime));
        }

        private Bitmap getBitmap() {
            return this.get();
        }
    }

    /**
     * Tracks one URL's download: everyone waiting on it, and the previously cached bitmap when
     * this is a refresh rather than a first fetch.
     */
    private static class DownloadRequest {
        private String imageURL;
        private SoftCachedImage softCachedImage;
        private Bitmap bitmap;
        private Status status;
        private String etag;
        public Exception downloadException;
        private LinkedList<RequesterInfo> requesterInfoList;
        /**
         * Moves from PENDING to RUNNING when put into a task and to FINISHED on completion;
         * cancelRequestsFor also sets FINISHED on pending requests that lose all their requesters.
         */
        private enum Status {PENDING, RUNNING, FINISHED};

        /**
         * Copying the etag from the existing cache entry makes the later HTTP request conditional.
         */
        private DownloadRequest(String imageURL, DownloadImageListener downloadImageListener, Object target, SoftCachedImage softCachedImage,  Bitmap bitmap) {
            this.imageURL = imageURL;
            this.softCachedImage = softCachedImage;
            this.bitmap = bitmap;
            this.status = Status.PENDING;
            if (softCachedImage != null) {
                this.etag = softCachedImage.etag;
            }
            this.requesterInfoList =  new LinkedList<RequesterInfo>();
            add(new RequesterInfo(downloadImageListener, target));
        }

        private boolean isPending() {
            return (this.status == Status.PENDING);
        }

        private boolean add(RequesterInfo requesterInfo) {
            return this.requesterInfoList.add(requesterInfo);
        }

        private void markAsRunning() {
            this.status = Status.RUNNING;
        }

        private void markAsFinished() {
            this.status = Status.FINISHED;
        }
    }

    /**
     * cancelRequestsFor matches requesters by listener identity, not by target.
     */
    private static class RequesterInfo {
        private DownloadImageListener downloadImageListener;
        private Object target;

        public RequesterInfo(DownloadImageListener downloadImageListener, Object target) {
            this.downloadImageListener = downloadImageListener;
            this.target = target;
        }
    }

    /**
     * Called on every connection before connect; it adds no headers.
     */
    private static void addExtraHeaders(HttpURLConnection connection) {
    }


    /**
     * Strict comparison: a time equal to the current millisecond does not count as expired.
     */
    private static boolean isTimeExpired(long timeInMillis) {
        long currentTime = System.currentTimeMillis();
        return (timeInMillis < currentTime);
    }

    private ImageCache() {
    }

 
    //For debugging purpose
    public void logDebugInfo(){
        // Counts entries whose bitmap is still reachable and estimates their pixel bytes as row
        // bytes times height; entries already collected are subtracted from the map size.
        int byteCount = 0;
        int mapCount = imageCacheMap.size();
        for(Map.Entry<String, ImageCache.SoftCachedImage> curr:imageCacheMap.entrySet()){
            Bitmap cacheImage = curr.getValue().get();
            if(cacheImage != null){
                byteCount += cacheImage.getRowBytes() * cacheImage.getHeight();
            }else{
                mapCount--;
            }
        }
        Log.d("MEMORYLEAK","Live Entries: " + mapCount + " Total Size: " + byteCount );
    }

    /**
     * Removes the image referenced by the given <code>imageURL</code> form cache.
     * @param imageURL
     */
    public void removeImageFromCache(String imageURL){
        cleanImage(imageURL);
        if (basicDiskImageCache != null) {
            basicDiskImageCache.removeImage(imageURL);
        }
    }

    /**
     * Potentially asynchronous method.
     * @param imageURL
     * @param downloadImageListener
     * @param target object to track the downloadImageListener, in case there are multiple same objects listening
     */
    public void asyncDownloadImage(String imageURL, DownloadImageListener downloadImageListener, Object target) {
        SoftCachedImage softCachedImage;
        // An empty URL is treated like null and ends in onError with a null exception.
        if (StringUtils.isEmpty(imageURL)) {
            imageURL = null;
        }
        if (imageURL != null) {
            softCachedImage = imageCacheMap.get(imageURL);
            Bitmap bitmapFromCache = null;
            if (softCachedImage != null) {
                bitmapFromCache = softCachedImage.getBitmap();
                // The bitmap was collected, so the stale entry is dropped and the call falls
                // through to the resource or download path.
                if (bitmapFromCache == null) {
                    cleanImage(imageURL);
                }
            }

            // Fresh hit: onDownloadNotNeeded and then onImageAvailable run synchronously, before
            // this method returns.
            if ((bitmapFromCache != null) && ! softCachedImage.shouldRefreshImage()) { //in the cache
                notifyDownloadNotNeeded(imageURL, downloadImageListener, target);
                notifyImageAvailable(imageURL, downloadImageListener, target, bitmapFromCache);
            } else {
                // Expired network entry: the current bitmap is handed to the request so a
                // conditional refresh is made; listeners get only onPreDownload now.
                if (bitmapFromCache != null) {//in the cache
                    queueDownloadRequest(imageURL,  downloadImageListener, target, softCachedImage, bitmapFromCache);
                } else if (isLocalResource(imageURL)) { //not in the cache ==> local
                    bitmapFromCache = getImageFromResources(imageURL);
                    notifyDownloadNotNeeded(imageURL, downloadImageListener, target);
                    notifyImageAvailable(imageURL, downloadImageListener, target, bitmapFromCache);
                } else {  //not in the cache
                    queueDownloadRequest(imageURL,  downloadImageListener, target);
                }
            }
            // Only calls with a usable URL advance the counter: with a threshold of 10, calls 10,
            // 20, 30 and so on drain the reference queue.
            totalHintsCount++;
            if (totalHintsCount%NUMBER_OF_HINTS_TO_CLEANUP_REFERENCE_QUEUE == 0) {
                cleanUpSoftReferenceQueue();
            }
        } else {
            notifyDownloadNotNeeded(imageURL, downloadImageListener, target);
            notifyError(imageURL, downloadImageListener, target, null);
        }
    }

    /**
     * Cancels <b>pending</b> requests for the given <code>downloadImagesListener</code>.
     * @param downloadImageListener
     */
    public void cancelRequestsFor(DownloadImageListener downloadImageListener) {
        // Also walks RUNNING requests, since those stay in pendingRequests; a running request left
        // with no requesters still completes but notifies nobody. Only pending ones are dropped,
        // and their stale queue entries are later skipped by dequeueDownloadRequest.
        Collection<DownloadRequest> pendingDownloadRequests = pendingRequests.values();
        Iterator<DownloadRequest> pendingDownloadRequestsIterator = pendingDownloadRequests.iterator();
        while (pendingDownloadRequestsIterator.hasNext()) {
            DownloadRequest curDownloadRequest = pendingDownloadRequestsIterator.next();
            Iterator<RequesterInfo> requesterInfoListIterator = curDownloadRequest.requesterInfoList.iterator();
            while (requesterInfoListIterator.hasNext()) {
                RequesterInfo requesterInfo = requesterInfoListIterator.next();
                if (requesterInfo.downloadImageListener == downloadImageListener) {
                    requesterInfoListIterator.remove();
                }
            }
            // A running request must stay mapped even when emptied, because onDownloadTaskComplete
            // removes it by URL and immediately calls markAsFinished on the result.
            if (curDownloadRequest.requesterInfoList.isEmpty() && curDownloadRequest.isPending()) {
                // keep the queued entry from being downloaded later
                curDownloadRequest.markAsFinished();
                pendingDownloadRequestsIterator.remove();
            }
        }
    }

    /**
     * Clearing imageURL marks the removed entry, so that its later appearance on the reference
     * queue does not evict whatever is then stored under the same URL.
     */
    private void cleanImage(String imageURL) {
        SoftCachedImage removedImage = imageCacheMap.remove(imageURL);
        if (removedImage != null) {
            removedImage.imageURL = null;
        }
    }

    /**
     * Returns false until init has set both the Context and the mapping map.
     */
    private boolean isLocalResource(String imageURL) {
        return ((ImageCache.context != null) && (ImageCache.localImageURLResourceMapping != null) &&
                ImageCache.localImageURLResourceMapping.containsKey(imageURL));
    }

    private void addImageToCache(String imageURL, Bitmap bitmap) {
        SoftCachedImage softCachedImage = createSoftCachedImage(imageURL, bitmap);
        this.imageCacheMap.put(imageURL, softCachedImage);
    }

    private void addImageToCache(String imageURL, Bitmap bitmap, String etag, long expirationTime) {
        SoftCachedImage softCachedImage = createSoftCachedImage(imageURL, bitmap, etag, expirationTime);
        this.imageCacheMap.put(imageURL, softCachedImage);
    }

    /**
     * If decoding yields null, listeners receive a null bitmap and the null entry is discarded on
     * the next lookup.
     */
    private Bitmap getImageFromResources(String imageURL) {
        Integer resourceId = localImageURLResourceMapping.get(imageURL);
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), resourceId);
        addImageToCache(imageURL, b);
        return b;
    }

    private void queueDownloadRequest(String imageURL,  DownloadImageListener downloadImageListener, Object target) {
        queueDownloadRequest (imageURL,  downloadImageListener, target, null, null);
    }


    /**
     * When a request for the URL already exists, only a new requester is added and the
     * softCachedImage and bitmap arguments are ignored. The request is still pushed onto the front
     * of the queue, so the URL moves ahead of older ones, and onPreDownload fires for each
     * requester.
     */
    private void queueDownloadRequest(String imageURL,  DownloadImageListener downloadImageListener, Object target, SoftCachedImage softCachedImage,  Bitmap bitmap) {
        DownloadRequest downloadRequest;
        downloadRequest = pendingRequests.get(imageURL);
        if (downloadRequest != null ) {
            downloadRequest.add(new RequesterInfo(downloadImageListener, target));
        } else {
            downloadRequest = new DownloadRequest(imageURL, downloadImageListener, target, softCachedImage, bitmap);
            pendingRequests.put(imageURL, downloadRequest);
        }
        this.downloadURLQueue.addFirst(downloadRequest);
        notifyPreDownload(imageURL, downloadImageListener, target);
        // With 0 to 4 active tasks a new batch starts here, so this path can reach 5 concurrent
        // tasks; otherwise the queued request waits for a completing task to pick it up.
        if (this.activeDownloadThreads <= MAX_CONCURRENT_DOWNLOAD_THREADS) {
            processPendingDownloadRequests();
        }

    }

    /**
     * Discards queue entries that are already running or finished, including duplicates left by
     * repeated queueing, and returns null when no pending request remains.
     */
    private DownloadRequest dequeueDownloadRequest() {
        DownloadRequest downloadRequest = downloadURLQueue.poll();
        while((downloadRequest != null) && (! downloadRequest.isPending())) {
            downloadRequest = downloadURLQueue.poll();
        }
        return downloadRequest;
    }

    /**
     * Builds one task from up to two pending requests, marking each RUNNING so its duplicates in
     * the queue are skipped. For example, the stack [A, B, A, C] gives the task [A, B], and the
     * next call skips the second A and takes C.
     */
    private void processPendingDownloadRequests() {
        DownloadRequest currDownloadRequest = dequeueDownloadRequest();
        if (currDownloadRequest != null) {
            DownloadInfo nextElements[] = new DownloadInfo[NUMBER_OF_REQUEST_PER_TASK];
            int index = 0;
            while ((currDownloadRequest != null)) {
                // A request carrying a bitmap is a refresh; this becomes
                // DownloadInfo.alreadyInCache, which makes the task skip the disk cache.
                boolean ifModifiedSinceRequest = (currDownloadRequest.bitmap != null);
                nextElements[index] = new DownloadInfo(currDownloadRequest.imageURL, currDownloadRequest.etag, ifModifiedSinceRequest);
                currDownloadRequest.markAsRunning();

                index++;
                if (index >= NUMBER_OF_REQUEST_PER_TASK) {
                    break;
                } else {
                    currDownloadRequest = dequeueDownloadRequest();
                }
            }
            activeDownloadThreads++;
            BackgroundImageDownloader backgroundImageDownloader = new BackgroundImageDownloader(downloadTaskListener);
            // THREAD_POOL_EXECUTOR lets several batches run in parallel rather than one after
            // another.
            backgroundImageDownloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, nextElements);
        }
    }

    /**
     * Runs from onPostExecute on the main thread. Each URL in the array still has its request in
     * pendingRequests, since cancelRequestsFor never removes running ones. A request without a
     * bitmap is a first fetch that ends in an error or an image; a refresh always ends in
     * onImageAvailable.
     */
    private void onDownloadTaskComplete(DownloadInfo downloadInfoArray[]) {
        this.activeDownloadThreads--;
        int index = 0;
        int length = downloadInfoArray.length;
        while ((index < length) && (downloadInfoArray[index] != null)) {
            DownloadInfo downloadInfo = downloadInfoArray[index];
            String imageURL = downloadInfo.imageURL;
            // This logging is for debugging purposes
            Log.d(TAG, "Debug: onDownloadTaskComplete(...) -> downloaded imageURL= "+ imageURL);
            DownloadRequest downloadRequest = pendingRequests.remove(imageURL);
            downloadRequest.markAsFinished();
            if (downloadRequest.bitmap == null) {
                Bitmap downloadedBitmap;
                downloadedBitmap= downloadInfo.bitmap;
                Exception downloadException = downloadInfo.exception;
                // A failure that recorded no exception, such as bytes that do not decode, gets a
                // synthetic one so onError always receives a non-null exception here.
                if (downloadedBitmap == null) {
                    if(downloadException ==  null){
                        downloadException = new NullPointerException("Unexpected exception: Bitmap is null");
                    }
                    downloadRequest.downloadException = downloadException;
                    notifyError(downloadRequest);
                } else {
                    // The expiry time here came from the disk cache or from doInBackground, since
                    // a bitmap is present in both cases.
                    addImageToCache(imageURL, downloadedBitmap, downloadInfo.etag, downloadInfo.expirationTime);
                    downloadRequest.bitmap = downloadedBitmap;
                    notifyImageAvailable(downloadRequest);
                }
            } else {
                Bitmap downloadedBitmap = downloadInfo.bitmap;
                // Refresh: a new bitmap replaces the map entry, and the old entry's URL is cleared
                // so that its later collection cannot remove the replacement.
                SoftCachedImage oldSoftCachedImage = downloadRequest.softCachedImage;
                if (downloadedBitmap != null) {
                    oldSoftCachedImage.imageURL = null;
                    addImageToCache(imageURL, downloadedBitmap, downloadInfo.etag, downloadInfo.expirationTime);
                    downloadRequest.bitmap = downloadedBitmap;
                } else {
                    // On a 304 or an error the old bitmap stays and only its expiry moves forward:
                    // 15 minutes or one week, or 2 minutes after an error.
                    oldSoftCachedImage.expirationTime = downloadInfo.expirationTime;
                }
                notifyImageAvailable(downloadRequest);
            }
            index++;
        }
        // Runs after every completed task, whatever the active count, so queued work keeps flowing
        // without new calls.
        processPendingDownloadRequests();
    }

    /**
     * Every requester receives the same exception, in the order the requesters were added.
     */
    private void notifyError(DownloadRequest downloadRequest) {
        String imageURL = downloadRequest.imageURL;
        Exception downloadException = downloadRequest.downloadException;
        Iterator<RequesterInfo> requesterInfoListIterator = downloadRequest.requesterInfoList.iterator();
        RequesterInfo requesterInfo;
        while (requesterInfoListIterator.hasNext()) {
            requesterInfo = requesterInfoListIterator.next();
            requesterInfo.downloadImageListener.onError(imageURL, requesterInfo.target, downloadException);
        }
    }

    private void notifyError(String imageURL, DownloadImageListener downloadImageListener, Object target, Exception exception) {
        downloadImageListener.onError(imageURL, target, exception);
    }

    /**
     * Every remaining requester receives the same bitmap, which may be the unchanged old one after
     * a refresh that did not return a new image.
     */
    private void notifyImageAvailable(DownloadRequest downloadRequest) {
        String imageURL = downloadRequest.imageURL;
        Bitmap bitmap = downloadRequest.bitmap;
        Iterator<RequesterInfo> requesterInfoListIterator = downloadRequest.requesterInfoList.iterator();
        RequesterInfo requesterInfo;

        while (requesterInfoListIterator.hasNext()) {
            requesterInfo = requesterInfoListIterator.next();
            notifyImageAvailable(imageURL, requesterInfo.downloadImageListener, requesterInfo.target, bitmap);
        }
    }

    private void notifyImageAvailable(String imageURL, DownloadImageListener downloadImageListener, Object target,  Bitmap bitmap) {
        downloadImageListener.onImageAvailable(imageURL, target, bitmap);
    }

    private void notifyDownloadNotNeeded(String imageURL, DownloadImageListener downloadImageListener, Object target) {
        downloadImageListener.onDownloadNotNeeded(imageURL, target);
    }

    private void notifyPreDownload(String imageURL, DownloadImageListener downloadImageListener, Object target) {
        downloadImageListener.onPreDownload(imageURL, target);
    }

    /**
     * Carries work between threads: the URL, etag and alreadyInCache go in, while the bitmap, the
     * updated etag, the expiry time and any exception are filled in by the background task.
     */
    private static class DownloadInfo {
        private String imageURL;
        private String etag;
        private boolean alreadyInCache;
        private Bitmap bitmap;
        private long expirationTime;
        private Exception exception;

        public DownloadInfo(String imageURL, String etag, boolean alreadyInCache) {
            this.imageURL = imageURL;
            this.etag = etag;
            this.alreadyInCache = alreadyInCache;
        }
    }

    /**
     * Entries made here count as local resources and never expire.
     */
    private SoftCachedImage createSoftCachedImage(String imageURL, Bitmap bitmap) {
        return new SoftCachedImage(imageURL, bitmap, true, softCacheImageReferenceQueue);
    }

    private SoftCachedImage createSoftCachedImage(String imageURL, Bitmap bitmap, String etag, long expirationTime) {
        return new SoftCachedImage(imageURL, bitmap, etag, expirationTime, softCacheImageReferenceQueue);
    }

    /**
     * Polls without blocking until the queue is empty; entries whose imageURL was cleared have
     * already been removed or replaced, so they are skipped.
     */
    private void cleanUpSoftReferenceQueue() {
        SoftCachedImage softCachedImageToBeRemoved = (SoftCachedImage)softCacheImageReferenceQueue.poll();
        while (softCachedImageToBeRemoved != null) {
            String key = softCachedImageToBeRemoved.imageURL;
            if (key != null) {
                cleanImage(key);
            }
            softCachedImageToBeRemoved = (SoftCachedImage)softCacheImageReferenceQueue.poll();
        }
    }

    /**
     * Static, so it reaches the cache only through the listener; from static state it reads
     * basicDiskImageCache and baseImageUrl.
     */
    private static class BackgroundImageDownloader extends AsyncTask<DownloadInfo,Void, DownloadInfo[]> {
        private DownloaderTaskListener downloaderListener;


        public BackgroundImageDownloader(DownloaderTaskListener downloaderListener) {
            this.downloaderListener = downloaderListener;
        }

        @Override
        protected DownloadInfo[] doInBackground(DownloadInfo... params) {
            DownloadInfo downloadInfo;
            boolean imageIsAlreadyInCache;
            boolean tryDownload;
            String etagRead;
            boolean etagFromBasicDiskImageCache;
            int index = 0;
            int length = params.length;

            while ((index < length) && (params[index] != null)) {
                //See if we have the image cached on disk
                downloadInfo = params[index];
                imageIsAlreadyInCache = downloadInfo.alreadyInCache;
                etagFromBasicDiskImageCache = false;
                tryDownload = true;
                // A bitmap already in memory skips the disk lookup; the etag then comes from the
                // memory entry.
                if ((! imageIsAlreadyInCache) && (basicDiskImageCache != null)){
                	BasicDiskImageCache.CachedImageEntry cachedImageEntry = basicDiskImageCache.getCachedImageEntry(downloadInfo.imageURL);
                	if (cachedImageEntry != null) {
                		// The cast assumes the entry's extra info was written by this task as a
                		// CachedImageExtraInfo.
                		CachedImageExtraInfo cachedImageExtraInfo = (CachedImageExtraInfo)cachedImageEntry.getExtraInfo();
                		downloadInfo.expirationTime= cachedImageExtraInfo.expirationTime;
                		downloadInfo.etag = cachedImageExtraInfo.etag;
                		downloadInfo.bitmap = cachedImageEntry.getBitmap();
                		// Remembered so that a failed or unchanged revalidation still refreshes
                		// the disk entry's metadata.
                		etagFromBasicDiskImageCache = true;
                		if (!isTimeExpired(downloadInfo.expirationTime)) {
                			tryDownload = false;
                		}
                	}
                }
                if (tryDownload) {
                	boolean downloadSucceeded = downloadImage(downloadInfo);
                    long expirationTime = System.currentTimeMillis();
                    // On a 304 or a failure downloadImage leaves the etag untouched, so the
                    // previous etag is kept and saved again.
                    etagRead = downloadInfo.etag;
                    Bitmap refBitmap = downloadInfo.bitmap;
                    // With no bitmap from memory, disk or the network, expirationTime stays as it
                    // was, 0 for a first fetch.
                    if (imageIsAlreadyInCache || refBitmap != null) {
                        // The error case is checked first, so a failed refresh is retried after 2
                        // minutes even when an etag is known.
                        if(downloadInfo.exception != null){
                            expirationTime += ON_REFRESH_ERROR_EXPIRATION_IN_MILLIS;
                        }else if (etagRead != null) {
                            expirationTime += IMAGE_WITH_ETAG_EXPIRATION_IN_MILLIS;
                        } else {
                            expirationTime += IMAGE_WITHOUT_ETAG_EXPIRATION_IN_MILLIS;
                        }
                        downloadInfo.expirationTime = expirationTime;
                    }
                    if (basicDiskImageCache != null){
                    	if (downloadSucceeded) {
                    		 CachedImageExtraInfo cachedImageExtraInfo = new CachedImageExtraInfo(etagRead, expirationTime);
                    		 // downloadSucceeded is true only when a bitmap was decoded, so
                    		 // refBitmap is non-null here.
                    		 basicDiskImageCache.addImage(downloadInfo.imageURL, refBitmap, cachedImageExtraInfo);
                    	} else {
                    		// A 304 or a failure leaves the stored disk bitmap untouched and only
                    		// rewrites its etag and expiry.
                    		if (etagFromBasicDiskImageCache) {
                    			 CachedImageExtraInfo cachedImageExtraInfo = new CachedImageExtraInfo(etagRead, expirationTime);
                    			 basicDiskImageCache.updateExtraInfo(downloadInfo.imageURL, cachedImageExtraInfo);
                    		}
                    	}
                    }
                }
                index++;
            }
            // The same array is returned with its slots filled in, and onPostExecute passes it on.
            return params;
        }

        @Override
        protected void onPostExecute(DownloadInfo[] downloadInfoArray) {
            // AsyncTask runs this on the main thread, so cache updates and listener callbacks
            // happen there.
            this.downloaderListener.onDownloadtaskComplete(downloadInfoArray);
        }

        /**
         * On any setup exception this logs and returns null; downloadImage's later calls on the
         * null connection then throw, and its catch records that as the download exception.
         */
        public HttpsURLConnection createHttpsURLConnection(URL url, int readTimeout, int connectionTimeout) {
            try {
                HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
                connection.setSSLSocketFactory(new TLSSocketFactory());
                connection.setReadTimeout(readTimeout);
                connection.setConnectTimeout(connectionTimeout);
                return connection;
            } catch (NoSuchAlgorithmException e) {
                Log.d(TAG, "" + e.getMessage());
            } catch (KeyManagementException e) {
                Log.d(TAG, "" + e.getMessage());
            } catch (ProtocolException e) {
                Log.d(TAG, "" + e.getMessage());
            } catch (IOException e) {
                Log.d(TAG, "" + e.getMessage());
            }
            return null;
        }

        /**
         * Same as the HTTPS variant without the custom socket factory, with the same
         * null-on-failure behaviour.
         */
        public static HttpURLConnection createHttpURLConnection(URL url, int readTimeout, int connectionTimeout) {
            try {
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                connection.setReadTimeout(readTimeout);
                connection.setConnectTimeout(connectionTimeout);
                return connection;
            } catch (ProtocolException e) {
                Log.d(TAG, "" + e.getMessage());
            } catch (IOException e) {
                Log.d(TAG, "" + e.getMessage());
            }
            return null;
        }

        public boolean downloadImage(DownloadInfo downloadInfo) {
            boolean downloadSucceeded = false;
            String etagRead;
            String strUrl  = downloadInfo.imageURL;
            String eTag = downloadInfo.etag; //Might be null.
            if ((strUrl != null) && ! "".equals(strUrl)){
                if (baseImageUrl != null && ! strUrl.startsWith(HTTP_PROTOCOL_PREFIX) && ! strUrl.startsWith("https://") && ! strUrl.startsWith(baseImageUrl)) {
                    strUrl  = baseImageUrl + strUrl;
                }
                BufferedInputStream bis = null;
                HttpURLConnection connection = null;
                try {
                    // Turns HTML-escaped ampersands into real ones: "a?x=1&amp;y=2" becomes
                    // "a?x=1&y=2".
                    strUrl=strUrl.replaceAll("&amp;", "&");
                    URL url = new URL(strUrl);

                    if (url.getProtocol().equals("https")) {
                        connection = createHttpsURLConnection(url, READ_TIMEOUT_MILLIS, CONNECTION_TIMEOUT_MILLIS);
                    } else {
                        connection = createHttpURLConnection(url, READ_TIMEOUT_MILLIS, CONNECTION_TIMEOUT_MILLIS);
                    }



                    if (USER_AGENT_TO_USE != null) {
                        connection.setRequestProperty("User-Agent", USER_AGENT_TO_USE);
                    }
                    addExtraHeaders(connection);
                    if (eTag != null) {
                        connection.setRequestProperty("If-None-Match", eTag);
                    }
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    // A 304 to a conditional request returns false without an exception, so the
                    // caller keeps its old bitmap; any other status, or a 304 to an unconditional
                    // request, is recorded as an IOException.
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        //if the image did not change in the server, do nothing
                        if ((eTag == null) || (responseCode != HttpURLConnection.HTTP_NOT_MODIFIED)) {
                        	throw new IOException("Unexpected HTTP status code: "+responseCode);
                        }
                        return downloadSucceeded;
                    }

                    etagRead = connection.getHeaderField("etag");
                    bis = new BufferedInputStream(connection.getInputStream(), BUFFER_SIZE);
                    // The whole response body is buffered in memory before decoding.
                    byte[] byteArray = getByteArray(bis);
                    bis.close();

                    // Undecodable data yields null, which ends as a failed download with no
                    // exception recorded.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    if (bitmap != null) {
	                    	downloadInfo.bitmap = bitmap;
	                    	downloadInfo.etag = etagRead;
	                    	downloadSucceeded = true;
	                    	Log.d(TAG, "Debug: etag= '"+etagRead+"' imageURL="+downloadInfo.imageURL);
	                    }else{
                           // This logging is for debugging purposes
                           Log.d(TAG, "Debug: downloaded Bitmap is null ("+Thread.currentThread().getName()+")");
                           Log.d(TAG, "Debug: server response code="+responseCode+" ("+Thread.currentThread().getName()+")");
                    }
                } catch (Exception e) {
                    // This logging is for debugging purposes
                    Log.d(TAG, "Debug: Exception= "+e+" imageURL= "+downloadInfo.imageURL);
                    // The exception is stored rather than thrown, so one failing URL does not stop
                    // the other slot in the batch.
                    downloadInfo.exception = e;
                } finally {
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            return downloadSucceeded;
        }

        /**
         * Reads until end of stream, skipping reads that return zero bytes, and returns everything
         * read in order.
         */
        protected byte[] getByteArray(InputStream inputStream) throws IOException {
            int readBytes = 0;
            byte[] buffer= new byte[BUFFER_SIZE];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (readBytes != -1) {
                readBytes = inputStream.read(buffer, 0, BUFFER_SIZE);
                if (readBytes > 0) {
                    baos.write(buffer, 0, readBytes);
                }
            }
            return baos.toByteArray();
        }
        
        /**
         * Metadata saved with each disk entry and read back in doInBackground; the fixed
         * serialVersionUID keeps stored entries readable.
         */
        private static class CachedImageExtraInfo  implements Serializable { 
        	private static final long serialVersionUID = 1L;
        	private String etag;
        	private long expirationTime;
        	
        	private CachedImageExtraInfo(String etag, long expirationTime) {
				this.etag = etag;
				this.expirationTime = expirationTime; 
			}
        }
    }

}
