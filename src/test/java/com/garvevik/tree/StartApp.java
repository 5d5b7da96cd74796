/*
 * Drives the launcher screen with Robolectric's native graphics, so drawing yields real pixels.
 * The activity is found through the launch intent, and its visible thumbnails are awaited with
 * GalleryTest's helpers. The number of thumbnails holding a drawable is counted, and the decor
 * view is drawn into a bitmap that is then compressed to PNG.
 */
package com.garvevik.tree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as the launcher would, under Robolectric: prints what the screen shows and saves
 * a picture of it as target/screen.png. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Taking the class from the manifest's launch intent keeps this following whichever
        // activity the launcher opens.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View screen = activity.getWindow().getDecorView();
        // The cast assumes that activity is the grid; any other launcher class throws
        // ClassCastException here.
        ImageView[] thumbnails = GalleryTest.thumbnails((Gallery37452) activity);
        GalleryTest.awaitImages(thumbnails);

        int shown = 0;
        for (ImageView thumbnail : thumbnails) {
            shown += thumbnail.getDrawable() != null ? 1 : 0;
        }
        System.out.println("Screen: " + launcher.getName());
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Thumbnails shown: " + shown);

        // The decor view has been laid out by setup(), so its width and height size the bitmap.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream fails if target does
        // not exist there.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/screen.png");
    }
}
