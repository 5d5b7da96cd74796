package com.garvevik.tree;

import android.os.Build;

public final class MarketLauncher {

    /** Amazon's store forbids apps to change the wallpaper on its devices. */
    public static boolean isWallpaperBlocked() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
