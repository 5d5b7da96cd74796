package com.garvevik.tree;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** Sets a bitmap loaded in the background on its view, unless the view was recycled for another path. */
public final class BitmapLoadCallback {

    private final ImageView view;
    private final String path;

    public BitmapLoadCallback(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    void onBitmapLoaded(BitmapDrawable bitmap) {
        if (path.equals(view.getTag())) {
            view.setImageDrawable(bitmap);
            view.setTag(null);
        }
    }
}
