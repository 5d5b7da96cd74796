package com.garvevik.tree;

import android.app.Activity;

public final class PhotoIndexResolver {

    /** The photo index that started this screen, or -1 when the intent carries none. */
    public static int getIndex(Activity activity) {
        return activity.getIntent().getIntExtra("index_position", -1);
    }
}
