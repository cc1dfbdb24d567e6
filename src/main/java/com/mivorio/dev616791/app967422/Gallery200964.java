/*
 * Shows the app's bundled photos as a grid of thumbnails and offers actions on each one. A tap
 * opens a detail activity found by class name, and a long press opens a context menu to set the
 * photo as wallpaper or share it. Setting a wallpaper first needs WRITE_EXTERNAL_STORAGE, so the
 * chosen adapter position is kept in selectedPosition across the asynchronous permission request
 * before setWallpaper runs. setWallpaper either streams the asset straight into WallpaperManager
 * or exports it to the public Pictures folder, registers it with MediaStore and hands it to an
 * ATTACH_DATA chooser. wallpaperPending is set before a direct wallpaper change, and the receiver
 * registered in onCreate reads it to show one success toast.
 */
package com.mivorio.dev616791.app967422;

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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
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

public class Gallery200964 extends MivorioActivity implements ItemClickListener {

    /**
     * Static feature switches: ThumbnailHolder reads both to decide whether to attach a context
     * menu, and onCreateContextMenu reads them to decide which entries to add.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once, when the class loads, and shared by every instance and by the nested holder
     * class.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();
    private static MivorioActivity.ParentActivityResolver parentHelper = new MivorioActivity.ParentActivityResolver();


    /**
     * -1 means no color has been resolved yet; onCreate then fills it from the theme's
     * colorBackground attribute.
     */
    int customWindowColor = -1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    GalleryAdapter adapter;
    
    private int lastIndex = -1;

    /**
     * Request code matched in onRequestPermissionsResult; any other code goes to the superclass.
     */
    private static final int WALLPAPER_PERM_REQUEST = 2;
    /**
     * Set just before the rationale dialog is shown, and read later by the dialog's click listener
     * when it makes the request.
     */
    int permissionRequestCode; 
    
    /**
     * True only while a wallpaper set started here is in progress, so the receiver can tell this
     * change apart from others.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Adapter position of the photo whose wallpaper is requested; it outlives the permission round
     * trip and is read in onRequestPermissionsResult.
     */
    private int selectedPosition;
    
    
    /**
     * Square cell side in pixels and the column count, both derived from the display in onCreate.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    

    /**
     * Selects the layout manager in onCreate: 1 builds a column grid with spacing, and 0 or any
     * other value builds a vertical list.
     */
    private int layoutType = 1;



    /**
     * Reacts to the system wallpaper-changed broadcast, but toasts only when this activity started
     * the change, then clears the flag so a single request gives a single toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false; 
            }
        }
    }


    /**
     * Delegates to the shared static resolver, passing the fixed key "material".
     */
    protected boolean isParentReachable() {
        return parentHelper.isParentReachable(this, "material");
    }



    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery200964_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }
    
    protected boolean isDetailActivity() {
        return false;
    }


    
    private Uri exportPhoto(int index, boolean is_wallpaper) {
        //get asset path
        String asset_path = assetPath(index);
        File outputFile = null;

        //bail out
        if (asset_path == "") {
            return null;
        }

        //create destination
        Uri uri = Uri.parse(asset_path);
        if (uri != null) {
            //get last path & extension
            String last_path = uri.getLastPathSegment();
            // The extension keeps its leading dot. The asset name must contain a dot, because
            // lastIndexOf returns -1 otherwise and substring(-1) throws.
            String ext = last_path.substring(last_path.lastIndexOf("."));

            //build filename
            String path_name = "";
            String path_ext = "";
            String desc_str = last_path;
            if (is_wallpaper) {
                if ((desc_str == null) || ("".equals(desc_str))) {
                    path_ext = ".jpg";
                } else {
                    path_ext = ext;
                }
                path_name = "wallpaper";
            }
            else {
                // For a normal export the base name is the whole last segment, extension included,
                // and ext is appended after it.
                if ((desc_str == null) || ("".equals(desc_str))) {
                    desc_str = "image";
                    path_ext = ".jpg";
                } else {
                    path_ext = ext;
                }
                path_name = desc_str;
            }
            
            //build destination path
            String dest_path = null;
            File folder;
            // From Froyo on, the platform's public Pictures directory is used; older releases
            // build the same path by hand under external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Buenos D\u00ecas con Flores");
            } else {
                folder = new File(Environment.getExternalStorageDirectory()+ File.separator + "Pictures" + File.separator + "Buenos D\u00ecas con Flores");
            }
            // The folder must exist before uniqueFileUri probes it for name clashes and before the
            // copy opens its output file.
            if (!folder.exists()) folder.mkdirs();
            String basepath = folder.getAbsolutePath();
            if (basepath != null) {
                dest_path = uniqueFileUri(basepath, path_name, path_ext);
            }

            //copy file
            if (dest_path != null) {
                // From here on, uri points at the destination, so both the media-scan broadcast
                // and the return value name the exported file.
                uri = Uri.parse(dest_path);
                if (uri != null) {
                    outputFile = new File(uri.getPath());
                }
            }
            else {
                uri = null;
            }

            if (outputFile != null) {
                try {
                    // openFd and the copy both throw IOException, and either one leads to the
                    // catch below.
                    copyStream(this.getResources().getAssets().openFd(asset_path), outputFile);
                    // Tell the media scanner about the new file so that it is
                    // immediately available to the user.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    sendBroadcast(mediaScanIntent);

                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy is removed, and null tells the caller there is no export.
                    outputFile.delete();
                    uri = null;
                }
            }        
        }
        
        
        return uri;
    }
    
    
    private static String uniqueFileUri(String basepath, String fname, String ext) {
            
            String dest_name = fname + ext;
            File outFile = new File(basepath, dest_name);
            int file_pos = 0;
            while (outFile.exists()) {
                file_pos++;
                dest_name = fname + file_pos + ext;
                outFile = new File(basepath, dest_name);
            }        
           
            return "file://" + basepath + File.separator + dest_name;
    }

    /**
     * Copies the asset's bytes into outFile through an 8 KB buffer, closes both streams in
     * finally, and rethrows any IOException so the caller can clean up.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File outFile) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out  = null;

        try {
            byte[] buf = new byte[8192];
            int len;

            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            // read returns -1 only at end of stream, and only the len bytes actually read are
            // written each pass.
            while((len = in.read(buf)) != -1){
                out.write(buf, 0, len);
            }
        }  catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output flushes its last bytes, so a write failure can surface
            // here and is rethrown like a copy failure.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    
    /**
     * Maps a photo position to a full asset path by looking up its file name in the photo-files
     * array and prefixing the fixed asset folder. Callers pass adapter positions from the
     * thumbnail array, so both arrays must list photos in the same order, and an index past the
     * end throws.
     */
    private String assetPath(int index) {
        String folder_path = "";
        String photo_path = "";
        
        
            folder_path= "Gallery200964/gallery_967422_616791_200964"; 
            photo_path = this.getResources().getStringArray(R.array.Gallery200964_photo_files)[index];    

        if (photo_path != "") {
            photo_path = folder_path + "/" + photo_path;    
        }
        else {
            photo_path = "";
        }
        return photo_path;
    }

    /**
     * Does nothing when wallpaper support is disabled. Otherwise it picks one of two strategies
     * based on the platform version and FallbackHelper.
     */
    private void setWallpaper(int photoIndex) {
        if (!wallpaperEnabled) {
            return;
        }
        // Below Gingerbread, unless FallbackHelper asks for the attach intent, the asset stream is
        // given straight to WallpaperManager.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !FallbackHelper.useAttachIntent()) {
            if (wallpaperEnabled) {
                String asset_path = assetPath(photoIndex);
                    if (asset_path != "") {
                        try {
                            // The flag is raised before setStream so that the wallpaper-changed
                            // broadcast finds it set, and it is lowered again if the stream cannot
                            // be opened or applied.
                            wallpaperPending = true;
                            InputStream inputStream = this.getResources().getAssets().open(asset_path);
                            WallpaperManager manager = WallpaperManager.getInstance(this);
                            try {
                                manager.setStream(inputStream);
                            } finally {
                                inputStream.close();
                            }
        
                            // No exception, must be good!
                            getActivityTitleForAnalytics();
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
            }
        }
        else {
            if (wallpaperEnabled) {
                String asset_path = assetPath(photoIndex);
                if (asset_path != "") {
                    // wallpaperEnabled is true on this path, so the export is always named after
                    // "wallpaper".
                    Uri export_uri = exportPhoto(photoIndex, wallpaperEnabled);
                    if (export_uri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File export_file = new File(export_uri.getPath());
                    String abs_path = export_file.getAbsolutePath();

                    Uri photo_uri = null;

                    ContentResolver contentResolver = getContentResolver();
                    // Looks up an existing MediaStore row whose DATA column equals the exported
                    // file's absolute path and builds a content Uri from its _ID, for example id
                    // 42 appended to the external images Uri. If there is no row but the file
                    // exists, a new row is inserted instead.
                    Cursor cursor = contentResolver
                            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
                                    MediaStore.Images.Media.DATA + "=? ", new String[] { abs_path }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        photo_uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (export_file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, abs_path);

                        photo_uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed whether or not a row matched.
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (photo_uri != null) {
                        // The receiving app gets the MediaStore content Uri with read and write
                        // grants, so it can open the image without file access of its own.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(photo_uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        // Always show the chooser
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            getActivityTitleForAnalytics();
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {

                            // Device-specific fallback
                            if (FallbackHelper.hasFallback()) {
                                FallbackHelper.runFallback(this);
                            } else {
                                // Try the old way instead
                                try {
                                    if (asset_path != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream inputStream = this.getResources().getAssets().open(asset_path);
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            try {
                                                manager.setStream(inputStream);
                                            } finally {
                                                inputStream.close();
                                            }

                                            // No exception, must be good!
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e2) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {}
                            }
                        }
                    }
                }
            }       
        }
    }

    /**
     * Resolves the detail activity by class name at run time and opens it with the tapped position
     * in the "index_position" extra. CLEAR_TOP makes it replace an existing instance above this
     * one, and if the class is absent the tap does nothing.
     */
    @Override
    public final void openPhotoDetail(int position) {
        Intent intent;
        String packageName = "com.mivorio.dev616791.app967422";
        try {
            Class<?> clazz = Class.forName(packageName + ".Gallery200964_Content");
            intent = new Intent(this, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // Detail activity not available
        }
    }

    @Override
    protected void setContentView() {
        // Supplies the layout that must contain the recycler and contentAdLayout views that
        // onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }
    

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The item id carries the adapter position and the group id selects the action (1
        // wallpaper, 3 share), matching onCreateContextMenu. RecyclerView.NO_POSITION goes to the
        // superclass.
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
        case 1: // set wallpaper
            if (wallpaperEnabled) {
                // A request made after the rationale dialog lands in the same
                // onRequestPermissionsResult case.
                permissionRequestCode = WALLPAPER_PERM_REQUEST;
                selectedPosition = position;
                // With the permission already granted, the wallpaper is set at once. Otherwise a
                // request goes out, or the rationale dialog is shown first, and true is returned
                // so that onRequestPermissionsResult can finish the job with selectedPosition.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Show an explanation to the user; the permission is
                        // requested again once the user confirms.
                        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which){
                                    // Cancel, or any button other than OK, dismisses the dialog
                                    // without requesting, so no wallpaper is set.
                                    if (which != DialogInterface.BUTTON_POSITIVE) {
                                        return;
                                    }
                                    ActivityCompat.requestPermissions(Gallery200964.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                                    }
                                    };

                        String save_message = getString(R.string.file_save_permission_request);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(save_message).setPositiveButton(android.R.string.ok, dialogListener)
                                .setNegativeButton(android.R.string.cancel, dialogListener).create().show();
                        return true;

                    } else {
                        // No explanation needed, we can request the permission.

                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                WALLPAPER_PERM_REQUEST);
                        return true;
                    }
                } else {
                    setWallpaper(selectedPosition);
                }                
            }
            break;

        // The view-comments group needs no action here, and the item is still reported as handled.
        case 2: // view comments
            break;

        case 3: // share
            // Builds a send chooser whose stream is a content Uri formed from the file-provider
            // authority followed by the photo's asset path, such as the provider prefix plus the
            // asset folder and file name. The MIME type is always image/jpeg.
            if (shareEnabled) {
                Intent intent = null;
                if (shareEnabled) {
                    intent = new Intent(Intent.ACTION_SEND);
                    String shareType = "image/jpeg";
                    // image uri
                    String imagePath = assetPath(position);
                    if (imagePath != "") {
                        intent.setType(shareType);
                        String content_prefix = "content://com.mivorio.dev616791.app967422.provider.FileAssetProvider/";
                        Uri uri = Uri.parse(content_prefix + imagePath);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);

                        // launch share intent
                        intent = Intent.createChooser(intent, getString(R.string.share_using));
                    }
                    else {
                        intent = null;
                    }
                }

                // intent stays null when the asset path is empty, and then nothing is launched.
                if (intent != null) {
                    startActivity(intent);
                }
            }
            break;

        default:
            return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * Registers the wallpaper receiver, resolves the background color, sizes the grid from the
     * display, wires the adapter and loads the ad. The receiver registered here must be
     * unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperFilter = new IntentFilter();
        wallpaperFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        //Apply custom color theme
        if (customWindowColor == -1)
            customWindowColor = DisplayUtils.resolveThemeColor(Gallery200964.this, android.R.attr.colorBackground);
         

        setToolbarTitle(R.string.Gallery200964_activity_title);
        
        // Find the RecyclerView
        recyclerView = findViewById(R.id.recycler);

        //Calculate size of view
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            
            // On a 1080×1920 portrait screen, min(360, 640) = 360 gives 1080/360 = 3 columns. On
            // 1920×1080 landscape, 360 gives 1920/360 = 5, which is below 5.33, so it rounds up to
            // 6.
            itemSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            spanCount = display.getWidth() / itemSize;
            // Rounding the column count up makes cells slightly smaller than the first guess
            // instead of leaving a partial column of empty width.
            if (spanCount < ((double) display.getWidth()) / itemSize) {
                spanCount++;
            }
            
            // Recomputes the cell side so that spanCount cells fill the width, for example 1920/6
            // = 320 in the landscape case, with any remainder pixels left over.
            itemSize = display.getWidth() / spanCount;
            
            recyclerView.setHasFixedSize(true);
            
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new ColumnGridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager); 
            // The adapter receives the final cell side and passes it to every holder as its
            // thumbnail size.
            adapter = new GalleryAdapter(this, itemSize, this);
            
            if (layoutType == 1) {
                // Spacing is added only for the grid layout; the list layouts get no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        //Load ad
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // The same ad load runs again from onDelayedAdLoad.
        AdLoader.loadAd(this, adLayout);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {        
        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so each activity instance registers and
        // unregisters exactly once.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes); 
    }


  @Override
  public void onRequestPermissionsResult(int requestCode,
    String permissions[], int[] grantResults) {
      switch (requestCode) {
        // If the grant comes through, the wallpaper is set for the position saved before the
        // request. Denial, or empty result arrays from a cancelled request, does nothing.
        case WALLPAPER_PERM_REQUEST: {
          // If request is cancelled, the result arrays are empty.
          if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

              setWallpaper(selectedPosition);
          }
          return;
        }
        default: {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
      }
  }
    
    /**
     * Supplies one square thumbnail cell for each name in the thumbnail array, so the item count
     * equals that array's length. Images come from the shared ImageCache, keyed by asset path.
     */
    public final static class GalleryAdapter extends RecyclerView.Adapter {

        
        private ImageCache imageCache = null;
        Resources resources;
        String[] photoFiles;
        
        int arrayResId = R.array.Gallery200964_photo_index_files;
            
            

        private final LayoutInflater inflater;
        private int thumbnailSize;

        private ItemClickListener itemListener;

        public final int getItemCount() {
            return photoFiles.length;
        }

        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            
            if (thumbnailHolder != null)
            if (thumbnailHolder.thumbnail != null) {
                // Uses the same fixed asset folder that assetPath uses for full photos, but takes
                // file names from the thumbnail array.
                String assetpath = "Gallery200964/gallery_967422_616791_200964" + "/" + photoFiles[position];

                ThumbnailLoadTask task = new ThumbnailLoadTask(thumbnailHolder.thumbnail, assetpath);
                // The tag records which asset this view was bound to while no drawable is
                // available, and it is cleared when the cache returns a drawable right away.
                thumbnailHolder.thumbnail.setTag(assetpath);
                final BitmapDrawable thumbnail = imageCache.getDrawable(assetpath, task);

                if (thumbnail != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(thumbnail);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }   
        }

        // Create new views (invoked by the layout manager)
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType ) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Every holder receives the same cell side and the activity as its click listener.
            return new ThumbnailHolder(v, thumbnailSize, itemListener);
        }

        /**
         * Loads the thumbnail name array once, so later changes to the resources are not seen by
         * this adapter.
         */
        public GalleryAdapter(Context context, int itemSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            
            resources = context.getResources();
            photoFiles = resources.getStringArray(arrayResId);
            
            thumbnailSize = itemSize;   
            itemListener = clickListener;
                    }

        /**
         * Binds one grid cell: a click opens the photo's detail view, and a long press builds the
         * context menu whose group and item ids onContextItemSelected decodes.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private ItemClickListener clickListener;
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView, int itemSize, ItemClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
                // No context-menu listener is attached when both features are off, so a long press
                // then shows nothing.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
            thumbnail = itemView.findViewById(R.id.thumbnail);

            if (thumbnail != null) {
                
                // Forces the thumbnail into an itemSize × itemSize square inside its LinearLayout
                // parent.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
                thumbnail.setLayoutParams(layoutParams);
            }
            }

            @Override
            public final void onClick(View itemView) {
                if (clickListener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the
                    // adapter is updating, and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
                // The adapter position becomes each menu item's id, and the group ids 1 and 3
                // choose wallpaper or share. A NO_POSITION id is handed to the superclass in
                // onContextItemSelected.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }
    
}
