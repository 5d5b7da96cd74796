/*
 * Stand-in for an Android SDK 36 class that Robolectric's WallpaperManager shadow refers to and
 * android-all 15 lacks; nothing uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
