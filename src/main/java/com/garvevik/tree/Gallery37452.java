/*
 * Shows the bundled asset photos as a grid of square thumbnails and lets the user open, share or
 * set each one as wallpaper. PhotoAdapter turns a string array of file names into thumbnails
 * loaded through ImageCache, and each ThumbnailHolder sends taps back through OnPhotoClickListener
 * to openPhoto and builds a long-press menu. In that menu the group id picks the action and the
 * item id carries the adapter position. Wallpaper needs write-storage permission, so the position
 * waits in pendingPosition until onRequestPermissionsResult runs. A receiver registered in
 * onCreate and unregistered in onDestroy shows a success toast when the wallpaper changes while
 * wallpaperPending is set.
 */
package com.garvevik.tree;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery37452 extends AndromoActivity implements OnPhotoClickListener {

    /**
     * -1 means not yet resolved; onCreate asks PhotoIndexResolver only while it still holds -1.
     */
    int selectedIndex = -1;
    private int lastIndex = -1;

    /**
     * Static and computed once, when the class loads, so the nested ThumbnailHolder can read it to
     * decide whether to attach a context menu and add the wallpaper item.
     */
    private static boolean wallpaperEnabled = !MarketLauncher.isWallpaperBlocked();
	private static boolean shareEnabled = true;
    /**
     * Set just before this screen writes a wallpaper so WallpaperReceiver can tell that the next
     * wallpaper-changed broadcast came from here. It is cleared when writing fails or once the
     * toast has been shown.
     */
    private boolean wallpaperPending = false;

    /**
     * Kept in a final field so that onDestroy unregisters the same instance that onCreate
     * registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	private static AndromoActivity.ThemeHelper themeHelper = new AndromoActivity.ThemeHelper();

    /* layout specific variables */
    private int columnWidth = 0;
    private int columnCount = 0;

    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value falls back to a vertical
     * linear list.
     */
    private int layoutType = 1;

    /**
     * Set to 2 before a request; onRequestPermissionsResult matches that same value to resume
     * setting the wallpaper.
     */
    int permissionRequestCode;
    /**
     * Holds the adapter position across the asynchronous permission request and rationale dialog.
     */
    private int pendingPosition;

    private Uri copyImageToPictures(int position, boolean isWallpaper) {

        String photoPath = getPhotoPath(position);

        if (photoPath != "") {
            Uri imageUri = Uri.parse(photoPath);
            if (imageUri != null) {

                String fileName = imageUri.getLastPathSegment();

                // The extension keeps its leading dot: for example, "oak.png" gives ".png".
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));

                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                    else {
                        fileExtension = ".jpg";
                        fileName = "wallpaper";
                    }
                }
                else {
                    if (fileName != null && !"".equals(fileName)) {
                        // use original file name
                    }
                    else {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File destinationDir;
                // getExternalStoragePublicDirectory exists from API 8; older systems get the same
                // Pictures path built by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destinationDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Tree Wallpapers");
                }
                else {
                    destinationDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Tree Wallpapers");
                }

                if (!destinationDir.exists()) {
                    destinationDir.mkdirs();
                }

                File destinationFile = null;

                String absoluteDir = destinationDir.getAbsolutePath();

                if (absoluteDir != null) {
                    absoluteDir = uniqueFilePath(absoluteDir, fileName, fileExtension);
                }

                Uri destUri = null;
                if (absoluteDir != null) {
                    destUri = Uri.parse(absoluteDir);
                    if (destUri != null) {
                        destinationFile = new File(destUri.getPath());
                    }
                }

                if (destinationFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the APK; otherwise
                        // it throws an IOException, which the catch below turns into a null
                        // result.
                        AssetFileDescriptor fd = getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(fd, destinationFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));

                        return destUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The copy was not written, so no URI is handed on.
                        return null;
                    }
                }

                return destUri;
            }
        }

        return null;
    }

    /**
     * Finds the media store row whose DATA column equals the file's absolute path and returns a
     * content URI ending in that row's _ID. If there is no row but the file exists, it inserts a
     * row holding only DATA and returns the new URI; otherwise it returns null. The chooser needs
     * this content URI so that the receiving app can be granted access to it.
     */
    private static Uri insertImageIntoMediaStore(Context context, File imageFile) {

        Uri mediaStoreUri = null;
        String absolutePath = imageFile.getAbsolutePath();

        ContentResolver cr = context.getContentResolver();

        Cursor cursor = cr.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{ MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{ absolutePath }, null);

        int imageId = 0;

        // Only the first matching row is used; any further duplicates are ignored.
        if (cursor != null && cursor.moveToFirst()) {
            int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            imageId = cursor.getInt(idColumnIndex);

            mediaStoreUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
        }
        else if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, absolutePath);

            mediaStoreUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        // Closed after both branches, so the cursor is released whether or not a row matched.
        if (cursor != null) {
            cursor.close();
        }

        return mediaStoreUri;
    }

    private static String uniqueFilePath(String basePath, String fileName, String extension) {

        String finalFullName = fileName + extension;

        File finalFile = new File(basePath, finalFullName);

        int count = 0;
        while (finalFile.exists()) {
            count++;
            finalFullName = fileName + count + extension;
            finalFile = new File(basePath, finalFullName);
        }

        return "file://" + basePath + File.separator + finalFullName;
    }

    /**
     * Streams the asset into destinationFile through 8 KB buffered chunks. Any IOException is
     * logged and rethrown so that copyImageToPictures can return null, and the finally block
     * closes both streams.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File destinationFile) throws IOException {
        
        InputStream in = null;
        OutputStream out = null;

        try {

            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));

            int len = 0;
            // read returns -1 at end of stream; only len bytes are written because the last chunk
            // is usually shorter than the buffer.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                throw e1;
            }
        }
    }

    /**
     * Maps an adapter position to the asset path "Gallery37452/gallery_0/<name>" using the
     * photo_files array; an empty entry yields "". The position must be a valid index, and this
     * array has to keep the same order as the photo_index_files array the adapter shows.
     */
    private String getPhotoPath(int position)
    {
        final String[] fileNames = getResources().getStringArray(R.array.Gallery37452_photo_files);

        String photoPath = "";
        if (fileNames[position] != "") {
            photoPath = "Gallery37452/gallery_0/" + fileNames[position];
        }

        return photoPath;
    }

    /**
     * Does nothing when wallpaper is disabled. Below Gingerbread, and when PermissionHelper does
     * not prefer a chooser, it streams the asset straight into WallpaperManager. Otherwise it
     * hands over to applyWallpaper, which uses the chooser.
     */
    private void setWallpaper(int position) {

        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.prefersChooser()) {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        // Raised before setStream so that the wallpaper-changed broadcast caused
                        // by it already finds the flag set.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager wm = WallpaperManager.getInstance(this);
                            wm.setStream(is);
                        } finally {
                            is.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Cleared so that a later, unrelated wallpaper change does not trigger the
                        // success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                applyWallpaper(position);
            }
        }
    }

    /**
     * Copies the asset into public storage, registers the copy with the media store and opens a
     * "set as" chooser with ACTION_ATTACH_DATA, so another app applies the image. If no activity
     * can take the chooser, it shows PermissionHelper's alternative when one exists, or else
     * writes the asset through WallpaperManager directly.
     */
    private void applyWallpaper(int position) {

        if (wallpaperEnabled) {
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                // wallpaperEnabled is true here, so the copy is always named "wallpaper" plus an
                // optional counter.
                Uri srcUri = copyImageToPictures(position, wallpaperEnabled);
                if (srcUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File imageFile = new File(srcUri.getPath());
                Uri mediaStoreUri = insertImageIntoMediaStore(this, imageFile);

                if (mediaStoreUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaStoreUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // These grants let the app picked in the chooser read and write the media
                    // store entry.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {

                        // Reached when no activity can handle the chooser intent.
                        if (PermissionHelper.hasAlternative()) {
                            PermissionHelper.showAlternative(this);
                        } else {
                            try {
                                wallpaperPending = true;
                                InputStream is = getResources().getAssets().open(photoPath);
                                try {
                                    WallpaperManager wm = WallpaperManager.getInstance(this);
                                    wm.setStream(is);
                                } finally {
                                    is.close();
                                }

                                getActivityTitleForAnalytics();
                            } catch (IOException e1) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } catch (NullPointerException e1) {
                                // ignore
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void openPhoto(int position) {

        try {
            Class<?> contentActivity = Class.forName("com.garvevik.tree.Gallery37452_Content");

            Intent contentIntent = new Intent(this, contentActivity);
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent.putExtra("index_position", position);

            ActivityLauncher.start(this, contentIntent);

        } catch (ClassNotFoundException e) {
            // ignore
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery37452_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Up navigation to the parent is offered only while the "material" theme is enabled.
        return themeHelper.isEnabled(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int menuItemId = item.getItemId();
        // NO_POSITION is -1, the value getAdapterPosition gives for a holder no longer bound, so
        // such items are passed to the superclass.
        if (menuItemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
			case 1 : {
				if (wallpaperEnabled) {
					permissionRequestCode = 2;
					pendingPosition = menuItemId;
					// Without write permission a request is made, and onRequestPermissionsResult
					// resumes with pendingPosition. If permission is already granted, the
					// wallpaper is set at once.
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// The rationale is shown after an earlier denial. OK issues the request;
						// Cancel does nothing, because the listener acts only on the positive
						// button.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String dialogBody = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which){
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery37452.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
											break;
									}
								}
							};

                            android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this);
                            dialogBuilder.setMessage(dialogBody)
                                    .setPositiveButton(android.R.string.ok, dialogClickListener)
                                    .setNegativeButton(android.R.string.cancel, dialogClickListener)
                                    .create()
                                    .show();
						} else {
							ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
						}
					} else {
						setWallpaper(pendingPosition);
					}
				}
				// The item is reported as handled even when wallpaper is disabled.
				return true;
			}

			case 2 : {
				return true;
			}

			case 3 : {
				if (shareEnabled) {

					Intent shareIntent = null;

					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/jpeg");

					String imagePath = getPhotoPath(menuItemId);
					if (imagePath != "") {
						// The shared stream is a content URI that addresses the asset through the
						// app's file provider path, so receivers read it without a file copy. The
						// MIME type is fixed to image/jpeg whatever the extension.
						share.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.garvevik.tree.provider.FileAssetProvider/" + imagePath));
						shareIntent = Intent.createChooser(share, getString(R.string.share_using));
					}

					// shareIntent stays null when the photo path is empty, and then nothing is
					// started.
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				return true;
			}

			default : return super.onContextItemSelected(item);
		}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (selectedIndex == -1) {
            selectedIndex = PhotoIndexResolver.getIndex(this);
        }

        setToolbarTitle(R.string.Gallery37452_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            android.view.Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Cells start at a third of the shorter screen side, and the column count is that
            // width rounded up. A 1080x1920 portrait screen gives 360, then 3 columns of 360. A
            // 1920x1080 landscape screen gives 360, 1920/360 = 5.33 becomes 6 columns, and the
            // final width is 1920/6 = 320.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // Rounding the count up and then dividing the width again makes cells shrink to fill
            // the row exactly instead of leaving a gap.
            if (columnCount < (double) display.getWidth() / columnWidth) {
                columnCount = columnCount + 1;
            }
            columnWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }

                case 1: {
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }

                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }

            recyclerView.setLayoutManager(layoutManager);
            // columnWidth becomes the square thumbnail size, and the activity itself receives the
            // thumbnail taps.
            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutType == 1) {
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch(requestCode) {
            case 2: {
                // grantResults can be empty when the request is interrupted, so the length check
                // comes first.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingPosition);
                }
                break;
            }

            // Request codes other than 2 are left to the superclass.
            default : super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

	@Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * One item per name in the photo_index_files array, each shown as a square thumbnail of
     * thumbnailSize pixels whose bitmap comes from ImageCache. The class is static, so it reaches
     * the activity only through the click listener it is given.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private ImageCache imageLoader = null;

        private int thumbnailSize;
        int thumbnailFilesResId = R.array.Gallery37452_photo_index_files;
        String[] thumbnailFiles;
        Resources resources;

        private OnPhotoClickListener clickListener;

        private final LayoutInflater inflater;

        public PhotoAdapter(Context context, int thumbnailSize, OnPhotoClickListener onClickListener) {
            this.inflater = LayoutInflater.from(context);

            imageLoader = ImageCache.getInstance(context);

            resources = context.getResources();
            thumbnailFiles = resources.getStringArray(thumbnailFilesResId);
            this.thumbnailSize = thumbnailSize;

            clickListener = onClickListener;
        }

        @Override
        public final int getItemCount() {
            return thumbnailFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            ThumbnailHolder viewHolder = (ThumbnailHolder)holder;

            if (viewHolder != null) {
                if (viewHolder.thumbnail != null) {

                    String thumbnailPath = "Gallery37452/gallery_0/" + thumbnailFiles[position];

                    BitmapLoadCallback bitmapLoadCallback = new BitmapLoadCallback(viewHolder.thumbnail, thumbnailPath);
                    // The tag records the requested path. If the cache returns a bitmap right
                    // away, the bitmap is shown and the tag is cleared. On null, the view keeps
                    // its tag and is left to bitmapLoadCallback, which was built with the same
                    // view and path.
                    viewHolder.thumbnail.setTag(thumbnailPath);

                    BitmapDrawable bitmap = imageLoader.getBitmap(thumbnailPath, bitmapLoadCallback);
                    if (bitmap != null) {
                        viewHolder.thumbnail.setImageDrawable(bitmap);
                        viewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final ThumbnailHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Inflated against the parent for correct layout params but not attached, since
            // RecyclerView attaches item views itself.
            View entry = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(entry, thumbnailSize, clickListener);
        }

        /**
         * Binds one grid cell. A tap opens the photo through the listener, and a long press builds
         * the action menu when wallpaper or share is enabled.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private OnPhotoClickListener listener;

            public ThumbnailHolder(View entry, int thumbnailSize, OnPhotoClickListener onClickListener) {
                super(entry);

                listener = onClickListener;

                entry.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled) {
					entry.setOnCreateContextMenuListener(this);
				}

                thumbnail = entry.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square thumbnailSize by thumbnailSize cell, for example 360 by 360
                    // in a 1080-pixel-wide portrait grid.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View v) {

                if (listener != null) {
                    int position = getAdapterPosition();
                    listener.openPhoto(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The item id carries the position and the group id carries the action, which is
                // how onContextItemSelected tells what to do and for which photo.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
            }
        }
    }

    /**
     * An inner class so it can read and clear the activity's wallpaperPending. While the flag is
     * set, the first wallpaper-changed broadcast shows the success toast once.
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(final Context context, final Intent intent) {

            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
