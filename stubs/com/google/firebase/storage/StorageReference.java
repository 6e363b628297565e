// Stand-in for Firebase Storage's StorageReference: a file below FirebaseStorage.ROOT.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String childPath) {
        return new StorageReference((path + "/" + childPath).replaceAll("/+", "/"));
    }

    /**
     * The metadata is ignored and the bytes are written before this returns, while Firebase
     * uploads in the background and stores the metadata.
     */
    public UploadTask putBytes(byte[] bytes, StorageMetadata metadata) {
        File file = new File(FirebaseStorage.ROOT, path);
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
            return new UploadTask(new UploadTask.TaskSnapshot(FirebaseStorage.downloadUrl(path), bytes.length), null);
        } catch (IOException e) {
            return new UploadTask(new UploadTask.TaskSnapshot(null, 0), e);
        }
    }

    /** Fails when no file is stored here. */
    public Task<Uri> getDownloadUrl() {
        try {
            if (!new File(FirebaseStorage.ROOT, path).isFile()) {
                throw new FileNotFoundException(path);
            }
            return new Task<>(FirebaseStorage.downloadUrl(path), null);
        } catch (IOException e) {
            return new Task<>(null, e);
        }
    }
}
