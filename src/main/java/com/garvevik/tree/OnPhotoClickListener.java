/*
 * Callback that takes the position of the photo to open.
 */
package com.garvevik.tree;

public interface OnPhotoClickListener {

    void openPhoto(int position);
}
