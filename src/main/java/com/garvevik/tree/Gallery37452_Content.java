/*
 * Shows one full-size photo. The index in the starting intent picks a file name from the
 * photo_files array. The image comes from ImageCache at once or arrives later from its background
 * load. The Up arrow leads back to Gallery37452.
 */
package com.garvevik.tree;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/** Detail screen: shows the full photo whose index started it. */
public class Gallery37452_Content extends AndromoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery37452_activity_title);

        int index = PhotoIndexResolver.getIndex(this);
        // Index 1 picks the second array entry, which the tests expect to be
        // Gallery37452/gallery_0/tree_2.jpg.
        String photoPath = "Gallery37452/gallery_0/" + getResources().getStringArray(R.array.Gallery37452_photo_files)[index];

        ImageView photo = findViewById(R.id.photo);
        // The tag must be set before the request, since a background load only reaches the view
        // while its tag still equals this path.
        photo.setTag(photoPath);
        BitmapDrawable bitmap = ImageCache.getInstance(this).getBitmap(photoPath, new BitmapLoadCallback(photo, photoPath));
        if (bitmap != null) {
            // A cache hit starts no load, so the view is filled here and its tag cleared, just as
            // the callback would do.
            photo.setImageDrawable(bitmap);
            photo.setTag(null);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery37452_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Content";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[] { Gallery37452.class.getName() };
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
