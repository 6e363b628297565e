package com.garbetra.girlsinger.worldcup.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.i_2;
import com.garbetra.boysinger.worldcup.R;

/**
 * Useful class to load images into image views.
 */
public enum ImageLoader {
    INSTANCE;

    private Context context;

    public void init(Context context) {
        if (context == null) {
            throw new IllegalStateException("Must provide context to init PicassoBigCache!");
        }
        this.context = context;
    }

    public void loadImage(Uri uri, ImageView imageView) {
        i_2.b(context).a(uri).j().a(com.bumptech.glide.load.b.b_2.NONE).a(R.drawable.loading).a(imageView);
    }

    public void loadImage(String filePath, ImageView imageView) {
        i_2.b(context).a(filePath).j().a(com.bumptech.glide.load.b.b_2.NONE).a(imageView);
    }


}
