/*
 * Enum singleton that loads images into ImageViews with Glide, using a static Context set through
 * init. Both loaders decode the image as a bitmap and skip the disk cache, so every load reads the
 * source again.
 */
package com.garbetra.girlsinger.worldcup.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garbetra.boysinger.worldcup.R;

/**
 * Useful class to load images into image views.
 */
public enum ImageLoader {
    INSTANCE;

    private static Context context;

    /**
     * A null context throws, and a later call replaces the stored one.
     */
    public void init(Context context) {
        if (context == null) {
            throw new IllegalStateException("Must provide context to init PicassoBigCache!");
        }
        ImageLoader.context = context;
    }

    public static void loadImage(Uri uri, ImageView imageView) {
        // Only the Uri variant shows R.drawable.loading while the image is loading.
        Glide.with(context).load(uri).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.loading).into(imageView);
    }

    public static void loadImage(String filePath, ImageView imageView) {
        Glide.with(context).load(filePath).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }


}
