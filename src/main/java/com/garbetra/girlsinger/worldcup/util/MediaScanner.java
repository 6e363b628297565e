/*
 * Connects to the system media scanner to index one file. scan creates the connection on first
 * use, stores the path and then connects. Once connected, the callback scans the stored path, and
 * it disconnects when the scan completes.
 */
package com.garbetra.girlsinger.worldcup.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanner {
    private Context context;
    private MediaScannerConnection scanner;
    private MediaScannerConnection.MediaScannerConnectionClient clientListener;
    private String pendingPath;

    private MediaScanner(Context context) {
        this.context = context;
    }

    /**
     * Returns a new object on each call, so no connection or pending path carries over between
     * callers.
     */
    public static MediaScanner getInstance(Context context) {
        return new MediaScanner(context);
    }

    public void scan(String path) {
        if (scanner == null) {
            clientListener = new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                    // A null MIME type lets the scanner infer the type from the file extension.
                    scanner.scanFile(pendingPath, null);
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    scanner.disconnect();
                }
            };

            scanner = new MediaScannerConnection(context, clientListener);
        }

        // Must be set before connect, because onMediaScannerConnected reads pendingPath rather
        // than the argument.
        pendingPath = path;
        scanner.connect();
    }
}
