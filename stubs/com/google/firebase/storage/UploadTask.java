// Stand-in for Firebase Storage's UploadTask: the bytes are written at once; progress is reported once, complete.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    UploadTask(TaskSnapshot snapshot, Exception exception) {
        super(snapshot, exception);
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        post(() -> listener.onProgress(getResult()));
        return this;
    }

    public UploadTask addOnPausedListener(OnPausedListener<? super TaskSnapshot> listener) {
        return this;
    }

    public static class TaskSnapshot {
        private final Uri downloadUrl;
        private final long bytes;

        TaskSnapshot(Uri downloadUrl, long bytes) {
            this.downloadUrl = downloadUrl;
            this.bytes = bytes;
        }

        public Uri getDownloadUrl() {
            return downloadUrl;
        }

        public long getBytesTransferred() {
            return bytes;
        }

        /**
         * Total equals the transferred count because each snapshot is a complete upload, and on a
         * failed write both are zero.
         */
        public long getTotalByteCount() {
            return bytes;
        }
    }
}
