/*
 * Saves a drawable's bitmap as a PNG in a WorldCup image folder on external storage, then shows a
 * toast and asks the media scanner to index the file. init must run once with a Context before
 * getInstance, which otherwise throws. saveBitmap uses that stored Context for both the toast and
 * the MediaScanner.
 */
package com.garbetra.girlsinger.worldcup.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class FileUtil {
    private Context context;
    public static FileUtil instance;

    public FileUtil(Context context) {
        this.context = context;
    }

    public static FileUtil getInstance() {
        if (instance == null) {
            throw new IllegalStateException("initialize not call!");
        }

        return instance;
    }

    /**
     * Keeps the first Context and ignores later calls.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new FileUtil(context);
        }
    }

    /**
     * Returns the directory with a trailing slash and creates it when it is missing. Returns null
     * when storage is not mounted writable, including the read-only case, or when mkdirs fails.
     */
    public static String getStoragePath() {
        String path = null;

        String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/WorldCup/WorldCup/" +
                    "image/";
            File file = new File(dirPath);
            if (file.exists() || file.mkdirs()) {
                path = dirPath;
            }
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
        }

        return path;
    }

    public String saveBitmap(Drawable drawable) {
        DebugLog.instance.debug("FileUtil", "launchCamera");

        boolean isSaved = false;
        Random random = new Random();
        random.setSeed(System.currentTimeMillis());

        // The file name is a random long, so it can start with a minus sign.
        String name = String.valueOf(random.nextLong());
        String path = FileUtil.getStoragePath() + name + ".png";
        // Only a BitmapDrawable that holds a bitmap can be saved; any other drawable returns null
        // before a stream is opened.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(path);
            // The quality argument does not affect PNG output because PNG is lossless; compress
            // returns false when it could not write.
            isSaved = bitmap.compress(Bitmap.CompressFormat.PNG, 85, outStream);
            outStream.flush();
            outStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            // This block also runs on the error paths, but isSaved is true only after a successful
            // compress, so the toast and the scan happen only for a written file.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                }
            }
            if (isSaved) {
                showToast("저장되었습니다.");
                scanMedia(path);
            }
        }
        // Returns the full file path on success and null on any failure.
        return isSaved ? path : null;
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates a fresh MediaScanner on every call.
     */
    public void scanMedia(String path) {
        MediaScanner.getInstance(context).scan(path);
    }
}
