/*
 * Robolectric tests of the photo grid and its detail screen. The grid is built from the launcher
 * intent, and its visible thumbnails are awaited until ImageCache's background loads have been
 * delivered on the main looper. Each thumbnail is then compared by identity with the cache entry.
 * A tap opens the detail screen, whose Up action goes back to the grid.
 */
package com.garvevik.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the background loads have set a drawable on every view. */
    static void awaitImages(ImageView... views) throws InterruptedException {
        // Up to 500 rounds of 10 ms give the loads about five seconds; on timeout the method
        // returns quietly and the caller's assertions fail.
        for (int i = 0; i < 500; i++) {
            // Idling runs the callbacks that ImageCache posted to the main looper, and those
            // callbacks set the drawables.
            shadowOf(Looper.getMainLooper()).idle();
            boolean loaded = true;
            for (ImageView view : views) {
                loaded &= view.getDrawable() != null;
            }
            if (loaded) {
                return;
            }
            Thread.sleep(10);
        }
    }

    /** The thumbnail views of the grid's cells now on screen. */
    static ImageView[] thumbnails(Gallery37452 gallery) {
        // Only cells attached to the RecyclerView are counted, not every item of its adapter.
        ImageView[] thumbnails = new ImageView[gallery.recyclerView.getChildCount()];
        for (int i = 0; i < thumbnails.length; i++) {
            thumbnails[i] = gallery.recyclerView.getChildAt(i).findViewById(R.id.thumbnail);
        }
        return thumbnails;
    }

    private Object cached(String photo) {
        // Once a load has finished the path is cached, so this returns the same drawable instance
        // the view got, which assertSame relies on.
        return ImageCache.getInstance(app).getBitmap("Gallery37452/gallery_0/" + photo, null);
    }

    @Test
    public void launcherOpensTheGridWithEachThumbnail() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Gallery37452.class.getName(), launch.getComponent().getClassName());

        Gallery37452 gallery = Robolectric.buildActivity(Gallery37452.class, launch).setup().get();
        assertEquals("Trees", gallery.getTitle().toString());
        assertFalse((gallery.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(3, gallery.recyclerView.getChildCount());
        assertEquals(4, gallery.recyclerView.getChildAt(0).getTop());

        ImageView[] thumbnails = thumbnails(gallery);
        awaitImages(thumbnails);
        for (int i = 0; i < 3; i++) {
            // Cell i is expected to show tree_(i+1)_thumb.jpg, so cell 0 shows tree_1_thumb.jpg.
            assertSame(cached("tree_" + (i + 1) + "_thumb.jpg"), thumbnails[i].getDrawable());
        }
    }

    @Test
    public void tapOpensThePhotoAndUpReturnsToTheGallery() throws Exception {
        Gallery37452 gallery = Robolectric.buildActivity(Gallery37452.class).setup().get();
        gallery.recyclerView.getChildAt(1).performClick();

        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery37452_Content.class.getName(), opened.getComponent().getClassName());
        // The second cell's tap passes index 1, which the detail screen maps to tree_2.jpg.
        assertEquals(1, opened.getIntExtra("index_position", -1));

        Gallery37452_Content content = Robolectric.buildActivity(Gallery37452_Content.class, opened).setup().get();
        ImageView photo = content.findViewById(R.id.photo);
        awaitImages(photo);
        assertSame(cached("tree_2.jpg"), photo.getDrawable());

        assertTrue((content.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Clicking home goes through AndromoActivity.onOptionsItemSelected, which starts the first
        // parent class with FLAG_ACTIVITY_CLEAR_TOP and finishes the detail screen.
        shadowOf(content).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(content).getNextStartedActivity();
        assertEquals(Gallery37452.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(content.isFinishing());
    }
}
