package com.garvevik.tree;

import android.app.Activity;
import android.content.Intent;

public final class PermissionHelper {

    public static boolean prefersChooser() {
        return false;
    }

    /** No alternative is offered, so the wallpaper is written directly when no app takes it. */
    public static boolean hasAlternative() {
        return false;
    }

    /** Opens the system's wallpaper picker. */
    public static void showAlternative(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
