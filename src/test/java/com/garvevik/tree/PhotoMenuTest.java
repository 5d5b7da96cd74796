/*
 * Robolectric tests of a grid cell's long-press menu and what its two choices do. Each test builds
 * the cell's context menu on a fresh grid and hands one item to onContextItemSelected. Setting a
 * wallpaper then depends on the storage permission, a rationale dialog, whether any app takes the
 * set-as chooser, and the device maker. Sharing is checked by reading the photo back through its
 * content URI.
 */
package com.garvevik.tree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoMenuTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application app = RuntimeEnvironment.getApplication();
    private Gallery37452 gallery;

    @Before
    public void startGallery() {
        gallery = Robolectric.buildActivity(Gallery37452.class).setup().get();
    }

    /** The long-press menu of a cell, as the gallery builds it. */
    private ContextMenuBuilder longPress(int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        // createContextMenu calls the listener the cell registered, filling the menu the same way
        // a real long press would.
        gallery.recyclerView.getChildAt(position).createContextMenu(menu);
        return menu;
    }

    private void choose(int position, int group) {
        ContextMenuBuilder menu = longPress(position);
        // Group 1, setting a wallpaper, is the first item and group 3, sharing, is the second; the
        // assert fails if that order changes.
        MenuItem item = menu.getItem(group == 1 ? 0 : 1);
        assertEquals(group, item.getGroupId());
        gallery.onContextItemSelected(item);
    }

    private byte[] asset(String photo) throws Exception {
        try (InputStream in = app.getAssets().open("Gallery37452/gallery_0/" + photo)) {
            return in.readAllBytes();
        }
    }

    /** The copy in Pictures/Tree Wallpapers holds the photo, and the started chooser offers its MediaStore row. */
    private void assertSetAsChooser(String wallpaperName, String photo) throws Exception {
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tree Wallpapers/" + wallpaperName);
        assertArrayEquals(asset(photo), Files.readAllBytes(copy.toPath()));

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        // Only the latest insert belongs to this call; earlier ones come from previous wallpapers
        // in the same test.
        ContentValues row = inserts.get(inserts.size() - 1).getContentValues();
        assertEquals(copy.getAbsolutePath(), row.getAsString(MediaStore.Images.Media.DATA));
        // The row URI is expected to end in the count of inserts so far, as the shadow resolver
        // numbers rows in order, so the second wallpaper of a test is expected at …/2.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + inserts.size(), attach.getData().toString());
    }

    @Test
    public void longPressOffersWallpaperAndShareForThePosition() {
        ContextMenuBuilder menu = longPress(2);
        assertEquals("Photo", menu.getHeaderTitle().toString());
        assertEquals(2, menu.size());
        assertEquals(1, menu.getItem(0).getGroupId());
        assertEquals(3, menu.getItem(1).getGroupId());
        // Both items carry the pressed position, 2, as their item id.
        assertEquals(2, menu.getItem(0).getItemId());
        assertEquals(2, menu.getItem(1).getItemId());
    }

    @Test
    public void grantedPermissionCopiesThePhotoAndOffersSetAs() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        choose(0, 1);
        assertSetAsChooser("wallpaper.jpg", "tree_1.jpg");

        choose(1, 1);
        // A second copy does not overwrite the first: it is expected under wallpaper1.jpg, holding
        // tree_2.jpg.
        assertSetAsChooser("wallpaper1.jpg", "tree_2.jpg");
    }

    @Test
    public void missingPermissionIsRequestedAndOnlyAGrantSetsTheWallpaper() throws Exception {
        choose(2, 1);
        // Without the grant, choosing the item asks for WRITE_EXTERNAL_STORAGE under request code
        // 2 instead of copying.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{ WRITE }, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
        // The dialog's intent is drained here so the later null check sees only what the results
        // start.
        shadowOf(gallery).getNextStartedActivity(); // the system's permission dialog

        gallery.onRequestPermissionsResult(2, new String[]{ WRITE }, new int[]{ PackageManager.PERMISSION_DENIED });
        // Neither a denial nor an empty result array, which a cancelled request delivers, may
        // start the chooser.
        gallery.onRequestPermissionsResult(2, new String[]{ WRITE }, new int[0]);
        assertNull(shadowOf(gallery).getNextStartedActivity());

        shadowOf(app).grantPermissions(WRITE);
        // After the grant, the result resumes the wallpaper step for position 2, so tree_3.jpg is
        // copied as this test's first wallpaper.jpg.
        gallery.onRequestPermissionsResult(2, new String[]{ WRITE }, new int[]{ PackageManager.PERMISSION_GRANTED });
        assertSetAsChooser("wallpaper.jpg", "tree_3.jpg");
    }

    @Test
    public void rationaleDialogRequestsThePermissionOnlyFromItsPositiveButton() {
        // With the rationale flag on, choosing the item shows an explanation dialog instead of
        // requesting at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        choose(0, 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the dialog's click handling, which is posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppForSetAsTheWallpaperIsWrittenAndReported() {
        shadowOf(app).grantPermissions(WRITE);
        // checkActivities makes startActivity throw when no activity resolves the intent, as none
        // does for ATTACH_DATA here, so the wallpaper is written through WallpaperManager instead.
        shadowOf(app).checkActivities(true);
        choose(1, 1);

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(app);
        assertEquals(320, shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        // Success is not reported when the write returns; the toast waits for the system's
        // wallpaper-changed broadcast below.
        assertNull(ShadowToast.getTextOfLatestToast());

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperIsBlockedOnlyOnAmazonDevices() {
        ShadowBuild.setManufacturer("Amazon");
        assertTrue(MarketLauncher.isWallpaperBlocked());
        ShadowBuild.setManufacturer("Google");
        // Only the maker name decides, and the comparison ignores case, so amazon would block as
        // well.
        assertEquals(false, MarketLauncher.isWallpaperBlocked());
    }

    @Test
    public void shareStreamsThePhotoThroughTheAssetProvider() throws Exception {
        choose(2, 3);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());

        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is read back through the content resolver, and its bytes must equal the
        // asset's.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset("tree_3.jpg"), in.readAllBytes());
        }
    }
}
