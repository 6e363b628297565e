/*
 * Shows remote images in ImageViews using a two-level cache. display first checks the
 * access-ordered hard map, then the static soft-reference map. On a miss, loadImage normally
 * starts a BitmapTask that fetches the image over HTTP in the background; back on the UI thread,
 * the task stores the bitmap and sets it only if the view still shows that task's placeholder. The
 * placeholder AsyncDrawable ties a view to its task, so a recycled view can cancel a download for
 * a different URL. Every display call also pushes back a timer that empties both caches after ten
 * idle seconds.
 */
package com.garbetra.girlsinger.worldcup.wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.garbetra.girlsinger.worldcup.util.DebugLog;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageLoader {

    // second-level cache holding bitmaps evicted from the hard cache
    private static final ConcurrentHashMap<String, SoftReference<Bitmap>> cache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
            50);

    /**
     * Access-ordered LinkedHashMap (third constructor argument true), so gets and puts move an
     * entry to the end and the eldest entry is the least recently used. It is guarded by
     * synchronizing on the map itself.
     */
    private final HashMap<String, Bitmap> memoryCache = new LinkedHashMap<String, Bitmap>(
            50, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            // Runs after each put: when the 101st entry goes in, the least recently used bitmap
            // moves into the soft cache and is dropped here, keeping this map at 100 entries.
            if (size() > 100) {
                cache.put(eldest.getKey(), new SoftReference<Bitmap>(
                        eldest.getValue()));
                return true;
            }
            return false;
        }
    };

    /**
     * Selects how loadImage fetches; onBitmapLoaded checks view ownership only in CORRECT.
     */
    public static enum DownloadMode {
        NO_ASYNC_TASK, NO_DOWNLOADED_DRAWABLE, CORRECT
    };

    // set this to change the download mode.
    private DownloadMode mode = DownloadMode.CORRECT;

    private void putMemory(final String url, final Bitmap bitmap) {
        // Null results from failed or cancelled downloads are not cached, so a later display
        // retries the URL.
        if (bitmap == null)
            return;
        synchronized (memoryCache) {
            memoryCache.put(url, bitmap);
        }
    }

    private Bitmap getCachedBitmap(final String url) {
        // Is it cached in memory ?
        synchronized (memoryCache) {
            final Bitmap bitmap = memoryCache.get(url);
            if (bitmap != null) {
                // Move the bitmap to the end of the LinkedHashMap
                memoryCache.remove(url);
                memoryCache.put(url, bitmap);
                return bitmap;
            }
        }

        // Is it cached with SoftReference ?
        final SoftReference<Bitmap> bitmapReference = cache.get(url);
        if (bitmapReference != null) {
            final Bitmap bitmap = bitmapReference.get();
            if (bitmap != null)
                return bitmap;
            // The referent was reclaimed by the garbage collector, so the stale entry is dropped
            // and the lookup falls through to null.
            cache.remove(url);
        }

        return null;
    }

    /**
     * Returns the task behind the view's placeholder, or null when the view shows any other
     * drawable or the weakly held task is already collected.
     */
    private static BitmapTask getBitmapTask(final ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).getBitmapTask();
            }
        }
        return null;
    }

    private void loadImage(final String url, final ImageView imageView) {
        // A null or empty URL just clears the view; no task is started and no pending one is
        // cancelled.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageBitmap(null);
        }
        else if (cancelPotentialDownload(url, imageView)) {
            switch (mode) {
                case NO_ASYNC_TASK:
                    // downloads synchronously on the calling thread
                    final Bitmap bitmap = download(url);
                    putMemory(url,bitmap);
                    imageView.setImageBitmap(bitmap);
                    break;
                case NO_DOWNLOADED_DRAWABLE:
                    // Gives the cell a minimum height of 156 pixels while the image loads.
                    imageView.setMinimumHeight(156);
                    // Started without a placeholder, so the view cannot be linked back to this
                    // task and the result is set whatever the view shows by then.
                    final BitmapTask task = new BitmapTask(imageView);
                    task.execute(url);
                    break;
                case CORRECT:
                    // the placeholder drawable keeps a reference to the task so
                    // a stale download can be recognized and cancelled
                    final BitmapTask trackedTask = new BitmapTask(imageView);
                    final AsyncDrawable asyncDrawable = new AsyncDrawable(trackedTask);
                    imageView.setImageDrawable(asyncDrawable);
                    imageView.setMinimumHeight(156);
                    trackedTask.execute(url);
                    break;
            }
        }
    }

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * this loader.
     */
    private final Handler handler = new Handler();

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearCache();
        }
    };

    private void scheduleClear() {
        // Removing the pending run first turns this into a debounce: with calls at 0 s and 4 s,
        // the caches are cleared at 14 s, not 10 s.
        handler.removeCallbacks(clearRunnable);
        handler.postDelayed(clearRunnable, 10000L);
    }

    private static boolean cancelPotentialDownload(final String url,
                                                   final ImageView imageView) {
        final BitmapTask task = getBitmapTask(imageView);
        if (task != null) {
            final String bitmapUrl = task.url;
            // A different URL means the view was reused for another image, so the old download is
            // cancelled. url is set only once doInBackground starts, so a still-queued task counts
            // as a different URL and is cancelled too.
            if ((bitmapUrl == null) || !bitmapUrl.equals(url)) {
                task.cancel(true);
            }
            else {
                // the same URL is already being downloaded.
                return false;
            }
        }
        // True tells the caller to start a new load.
        return true;
    }

    Bitmap download(final String url) {
        Bitmap bitmap = null;
        final HttpClient client = new DefaultHttpClient();
        final HttpGet getRequest = new HttpGet(url);
        try {
            final HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            // Any non-200 answer yields null without reading the body.
            if (statusCode != HttpStatus.SC_OK) {
                DebugLog.instance.warn("ImageDownloader",
                        "Error " + statusCode + " while retrieving bitmap from "
                                + url);
                return null;
            }

            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = entity.getContent();
                    // decodeStream returns null for data it cannot decode; the finally block still
                    // closes the stream and consumes the entity.
                    return BitmapFactory.decodeStream(new FlushedInputStream(
                            inputStream));
                }
                finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    entity.consumeContent();
                }
            }
        }catch (final IOException e) {
            // Each failure aborts the request and falls through to return null.
            getRequest.abort();
            DebugLog.instance.warn("ImageDownloader",
                    "I/O error while retrieving bitmap from " + url, e);
        }
        catch (final IllegalStateException e) {
            getRequest.abort();
            DebugLog.instance.warn("ImageDownloader", "Incorrect URL: " + url);
        }
        catch (final Exception e) {
            getRequest.abort();
            DebugLog.instance.warn("ImageDownloader",
                    "Error while retrieving bitmap from " + url, e);
        }
        finally {
            // Releases the connection on every path, including a non-200 answer's unread body.
            client.getConnectionManager().shutdown();
        }
        return bitmap;
    }

    /**
     * An InputStream that skips the exact number of bytes provided, unless it
     * reaches EOF.
     */
    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(final InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(final long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                // A zero from the wrapped stream's skip may not mean EOF, so one byte is read to
                // tell. For example, with n = 10 and the stream stalled, a byte from read() counts
                // as one skipped and the loop asks for the remaining 9; -1 ends the loop early.
                if (bytesSkipped == 0L) {
                    final int data = read();
                    if (data < 0) {
                        break; // we reached EOF
                    }
                    else {
                        bytesSkipped = 1; // we read one byte
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }

    /**
     * Black placeholder shown while downloading. Holding the task weakly keeps the drawable from
     * keeping a finished or cancelled task alive.
     */
    static class AsyncDrawable extends ColorDrawable {
        private final WeakReference<BitmapTask> taskRef;

        public AsyncDrawable(final BitmapTask downloadBitmapTask) {
            super(Color.BLACK);
            taskRef = new WeakReference<BitmapTask>(downloadBitmapTask);
        }

        public BitmapTask getBitmapTask() {
            return taskRef.get();
        }
    }

    class BitmapTask extends AsyncTask<String, Object, Bitmap> {

        private final WeakReference<ImageView> imageViewRef;

        /**
         * Written on the background thread in loadBitmap and read on the UI thread by
         * cancelPotentialDownload and onBitmapLoaded.
         */
        private String url;

        public BitmapTask(final ImageView imageView) {
            imageViewRef = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(final String... urls) {
            return loadBitmap(urls);
        }

        protected Bitmap loadBitmap(final String... urls) {
            url = urls[0];
            return download(url);
        }

        @Override
        protected void onPostExecute(final Bitmap result) {
            onBitmapLoaded(result);
        }

        protected void onBitmapLoaded(Bitmap bitmap) {
            // A cancelled task's result is discarded, so neither the cache nor the view receives
            // it.
            if (isCancelled()) {
                bitmap = null;
            }

            putMemory(url, bitmap);
            if (imageViewRef != null) {
                final ImageView imageView = imageViewRef.get();
                final BitmapTask bitmapTask = getBitmapTask(imageView);
                // In CORRECT mode, the bitmap is set only if the view still shows this task's
                // placeholder; once the view has been handed another URL or an already cached
                // bitmap, its drawable no longer points here.
                if ((this == bitmapTask) || (mode != DownloadMode.CORRECT)) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }

    }

    /**
     * Empties both levels; the soft cache is static, so this also clears it for every other
     * ImageLoader instance.
     */
    public void clearCache() {
        memoryCache.clear();
        cache.clear();
    }

    public void display(final String url, final ImageView imageView) {
        scheduleClear();

        final Bitmap bitmap = getCachedBitmap(url);
        if (bitmap == null) {
            loadImage(url, imageView);
        }
        else {
            // On a cache hit no download is needed, but a pending task for an earlier URL is still
            // cancelled so it cannot overwrite this bitmap.
            cancelPotentialDownload(url, imageView);
            imageView.setImageBitmap(bitmap);
        }
    }

}
