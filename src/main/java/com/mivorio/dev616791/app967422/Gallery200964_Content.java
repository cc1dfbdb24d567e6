/*
 * Full-screen viewer that pages through photos shipped as app assets, whose file names, titles and
 * captions come from three parallel string-array resources. The pager adapter builds one fragment
 * per page and keeps weak references to the fragments it hands out, so toggling captions can reach
 * pages that already exist, while new pages read the current caption flag when they are built.
 * Sharing copies the current asset into the app's private files folder and sends it through a
 * file-provider Uri. Setting a wallpaper first checks the external-storage write permission, then
 * either streams the asset to WallpaperManager or copies it to the public Pictures folder, finds
 * or creates its MediaStore row and offers an attach-data chooser. A receiver registered in
 * onCreate and unregistered in onDestroy shows a success toast when a wallpaper this screen set
 * directly takes effect.
 */
package com.mivorio.dev616791.app967422;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery200964_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Bundle key used by onSaveInstanceState to store captionsVisible, and read back by both
     * onCreate and onRestoreInstanceState.
     */
    private static final String STATE_CAPTION_STATE = "CaptionState";

    PhotoPagerAdapter pagerAdapter;

    PhotoViewPager viewPager;

    int pendingPosition = -1;

    /**
     * Set to 2 by ensureStoragePermission and used for the request made from the rationale dialog;
     * onRequestPermissionsResult matches on the literal 2.
     */
    private int permissionRequestCode;

    /**
    * Whether to open at the index passed in the intent extras.
    */
    private boolean useIntentIndex = true;

    /**
     * Read once when the instance is constructed. When false, the wallpaper options item is
     * removed, the context-menu entry is not added and setAsWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();

    /**
     * Gates the share action in both menus as well as createShareIntent and createShareChooser.
     */
    private boolean shareEnabled = true;

    /**
     * When false, the captions menu item is removed. It is also the caption state used on a fresh
     * start with no saved state.
     */
    private boolean captionsAvailable = true;

    /**
     * Listens for ACTION_WALLPAPER_CHANGED between onCreate and onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();

    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared on IOException
     * or by the receiver after its toast. The attach-data chooser path never sets it, so that path
     * produces no toast.
     */
    private boolean wallpaperPending = false;


    private Uri copyImageToPictures(int position, boolean forWallpaper){
        Uri localUri = null;
        String sourceFilePath = getPhotoAssetPath(position);
        if (sourceFilePath != "") {
            Uri sourceUri = Uri.parse(sourceFilePath);
            if (sourceUri != null) {
                // Get the filename and extension
                String fileName = sourceUri.getLastPathSegment();
                // The extension keeps its dot, so "rose.jpg" gives ".jpg". It is appended after
                // any number that uniqueFilePath inserts.
                String ext = fileName.substring(fileName.lastIndexOf("."));

                if (forWallpaper) {
                    if ((fileName == null) || ("".equals(fileName))) {
                        fileName = "wallpaper";
                        ext = ".jpg";
                    } else {
                        ext = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if ((fileName == null) || ("".equals(fileName))) {
                        fileName = "image";
                        ext = ".jpg";
                    }
                }
                //Get Pictures Directory
                File imagesDirectory;
                // getExternalStoragePublicDirectory exists only from API level 8 (FROYO). Older
                // releases build the same Pictures/<folder> path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    imagesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Buenos D\u00ecas con Flores");
                } else {
                    imagesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Buenos D\u00ecas con Flores");
                }
                // mkdirs also creates any missing parent folders, such as Pictures itself.
                if (!imagesDirectory.exists()) {
                    //If path does not exists create the directory
                    imagesDirectory.mkdirs();
                }
                String finalImagePath = imagesDirectory.getAbsolutePath();
                if (finalImagePath != null) {
                    finalImagePath = uniqueFilePath(finalImagePath, fileName, ext);
                }
                if (finalImagePath != null) {
                    localUri = Uri.parse(finalImagePath);
                }
                File destinationFile = (localUri != null) ? new File(localUri.getPath()) : null;
                if (destinationFile != null) {
                    try {
                        // openFd throws an IOException if the asset cannot be opened as a file
                        // descriptor. That exception and any copy error land in the catch below.
                        copyAssetToFile(getResources().getAssets().openFd(sourceFilePath), destinationFile);
                        // The media scanner runs asynchronously, so the MediaStore row may not
                        // exist yet when setAsWallpaper queries for it; that method then inserts
                        // the row itself.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri));

                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy is removed, and null tells the caller there is no photo.
                        destinationFile.delete();
                        localUri = null;
                    }
                }
            }
        }
        return localUri;
    }


    private static String uniqueFilePath( String path, String baseFileName, String extension ) {
        String fileName = baseFileName + extension;
        File checker = new File( path, fileName );
        int count = 0;
        while( checker.exists() ) {
            count++;
            fileName = baseFileName + count + extension;
            checker = new File( path, fileName );
        }
        return "file://" + path + File.separator + fileName;
    }


    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, sets the current page as wallpaper at once.
     * Otherwise it requests the permission, first showing an explanation dialog when the system
     * says a rationale is due. On a grant, onRequestPermissionsResult sets the wallpaper; choosing
     * cancel in the dialog does nothing.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;
        int writePermissionState = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermissionState != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                String writePermissionRequestMessage = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button requests the permission.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery200964_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                        }
                    }
                };
                android.support.v7.app.AlertDialog alert = new android.support.v7.app.AlertDialog.Builder(this).setMessage(writePermissionRequestMessage).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create();
                alert.show();
            } else {
                // Uses the same code 2 that onRequestPermissionsResult handles.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }

        } else {
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Out-of-range indices are ignored, so callers may pass position + 1 on the last page.
     * instantiateItem returns the page's fragment, creating it through getItem if needed, and
     * refreshes its weak reference in fragmentRefs.
     */
    private void updateFragmentState(int pageIndex, boolean showCaption, boolean animate) {
        if ((pageIndex >= 0) && (pageIndex < pagerAdapter.getCount())) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, pageIndex);
            if (fragment != null) {
                fragment.setCaptionsVisible(showCaption, animate);
            }
        }
    }
    
    /**
     * Streams the asset into outFile in 8 KB chunks. An IOException from reading, writing or
     * closing is logged and rethrown, so copyImageToPictures can delete the partial file and
     * report null.
     */
    private static void copyAssetToFile( final AssetFileDescriptor assetDescriptor, final File outFile ) 
        throws IOException
    {
        final byte[] buf = new byte[8192];
        int len;
        InputStream is = null;
        OutputStream os = null; 
        try {
            is = new BufferedInputStream( assetDescriptor.createInputStream() );
            os = new BufferedOutputStream( new FileOutputStream( outFile ) );
            while( ( len = is.read( buf ) ) != -1 ) {
                os.write( buf, 0, len );
            }
        }
        catch ( final IOException ioe ) {
            ioe.printStackTrace();
            throw ioe;
        }
        finally {
            try {
                if ( is != null ) { 
                    is.close(); 
                }
                if ( os != null ) { 
                    // Closing the buffered output stream writes out its last partial buffer. An
                    // error here therefore still means the copy failed.
                    os.close(); 
                }
            }
            catch ( final IOException ioe ) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static resolver, passing the "material" key.
        return navigationHelper.isParentReachable(this, "material");
    }

    /**
     * Field initializers run in declaration order, so this starts equal to captionsAvailable.
     * onCreate sets it again from the saved state or the same flag.
     */
    private boolean captionsVisible = captionsAvailable;

    /**
     * Obtained in onCreate and handed to every fragment that getItem builds.
     */
    private ImageCache imageCache = null;

    /**
     * Static, so one resolver serves every instance of this screen.
     */
    private static MivorioActivity.ParentActivityResolver navigationHelper = new MivorioActivity.ParentActivityResolver();

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery200964_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery200964_activity_title);

        // A restored state defaults to visible if the key is missing. A fresh launch uses
        // captionsAvailable instead.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean(STATE_CAPTION_STATE, true);
        } else {
            captionsVisible = captionsAvailable;
        }

        imageCache = ImageCache.getInstance(this);

        // Receive notification when the wallpaper is changed
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // Set up ViewPager and backing adapter.
        viewPager = findViewById(R.id.pager);
        // Converts a 16 dp gap between pages to pixels for the current screen density; at density
        // 3.0 this gives 48 px.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter( pagerAdapter );

        // Watch for page changes.
        viewPager.setOnPageChangeListener(this);

        // Start with the item passed in the intent, if requested.
        if (useIntentIndex) {
            int selectedPhoto = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The "index_position" extra picks the start page. The default of -1 means no
                // extra, in which case the pager stays on page 0; passing false to setCurrentItem
                // skips the scroll animation.
                selectedPhoto = extras.getInt("index_position", -1);
            }
            if (selectedPhoto != -1) {
                viewPager.setCurrentItem(selectedPhoto, false);
            }
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // Loads the content-slot ad into contentAdLayout. onDelayedAdLoad repeats the same call.
        AdLoader.loadAd(this, adLayout, AdSettings.Slot.CONTENT);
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
        // Releases the receiver registered in onCreate. Registering and unregistering only in
        // these two callbacks keeps the pair balanced.
        super.onDestroy();

        // Stop receiving notification when the wallpaper is changed
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Items are removed from the inflated menu according to the feature flags read when
            // this instance was constructed.
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Add action buttons
        if (shareEnabled) {
            // The share item is added in code with the id R.id.share, so the share case of
            // onOptionsItemSelected handles it.
            MenuItem menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // grantResults can be empty when the request is interrupted, so its length is
                // checked before reading the first entry.
                if ((grantResults.length > 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission has been granted.
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                return true;

            case R.id.captions:
                // Flips the flag, animates the change on the current page, then updates every
                // other live fragment without animation. Pages not created yet pick up the new
                // value when getItem builds them.
                captionsVisible = !captionsVisible;
                int currentIndex = viewPager.getCurrentItem();
                updateFragmentState(currentIndex, captionsVisible, true);

                // Update all other items to show/hide captions
                for (int index = 0; index < pagerAdapter.getCount(); index ++) {
                    Fragment cachedFragment = null;
                    // The reference may be missing, cleared by destroyItem or collected, so get()
                    // can return null; such pages are skipped.
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(index);
                    if (fragmentRef != null) {
                        cachedFragment = fragmentRef.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;
                    if ((index != currentIndex) && (fragment != null)) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;

            case R.id.share:
                // createShareChooser returns null when sharing is off or the copy fails, and then
                // nothing is started.
                Intent intent = createShareChooser(viewPager.getCurrentItem());
                if (intent != null) {
                    startActivity(intent);
                }
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Every entry has item id Menu.NONE, so the group id (1 for wallpaper, 3 for share) is
        // what onContextItemSelected switches on.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem != -1) {
            switch (item.getGroupId()) {
                case 1:
                    // Set as wallpaper
                    if (wallpaperEnabled) {
                        ensureStoragePermission();
                    }
                    return true;
                case 2:
                    return true;

                case 3:
                    if (shareEnabled) {
                        Intent intent = createShareChooser(currentItem);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Save the user's current caption state
        if (savedInstanceState != null) {
            // Written after super has saved the view state, so the caption flag travels in the
            // same bundle.
            savedInstanceState.putBoolean(STATE_CAPTION_STATE, captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore state members from saved instance
        if (savedInstanceState != null) {
            // Defaults to visible if the key is absent. This reads the same value onCreate already
            // took from the bundle.
            captionsVisible = savedInstanceState.getBoolean(STATE_CAPTION_STATE, true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Keeps the caption state of the visible pages in sync while scrolling.
     *
     * @param position       Position index of the first page currently being displayed.
     * @param positionOffset Offset from the page at position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, position and position + 1 are the two pages that can be on screen. On the
        // last page, the second call falls outside the range and is ignored.
        updateFragmentState(position, captionsVisible, false);
        updateFragmentState(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Stops listening on the pager and brings the caption of the given page
     * into the right state.
     *
     * @param position Position index of the page.
     */
    @Override
    public void onPageSelected(int position) {
        viewPager.setOnPageChangeListener(null);
        updateFragmentState(position, captionsVisible, false);
    }

    /**
     * Pages are counted from the photo_files array, and each page's fragment is built from the
     * files, titles and captions arrays at the same index. fragmentRefs maps each position to the
     * latest fragment handed out, for the caption toggle loop.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references keep this map from holding alive fragments the pager has destroyed. On
         * destroy, entries are cleared but their keys stay.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Resources res = getResources();
            if (res != null) {
                // The titles and captions arrays must be at least as long as photo_files, or
                // indexing them by position throws ArrayIndexOutOfBoundsException.
                String[] photoFiles = res.getStringArray(R.array.Gallery200964_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery200964_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery200964_photo_captions);
                if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
                    // Uses the same asset folder prefix as getPhotoAssetPath. The current
                    // captionsVisible gives a newly built page the caption state in force at that
                    // moment.
                    return PhotoViewerFragment.newInstance("Gallery200964/gallery_967422_616791_200964/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            // Show total pages.
            Resources r = getResources();
            // The array is read again on every call, so the page count always matches the
            // resource.
            String[] photoFiles = r.getStringArray(R.array.Gallery200964_photo_files);
            return photoFiles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            // super returns either the existing fragment for this position or a new one from
            // getItem. Any old reference is cleared and replaced, so the map points at the live
            // instance.
            Object item = super.instantiateItem(viewGroup, position);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
                return fragment;
            }
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Only the reference is cleared; the key stays, and get() returns null from then on.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }
    }

    /**
     * Any wallpaper-change broadcast that arrives while wallpaperPending is true shows one success
     * toast and resets the flag. Changes made while the flag is false are ignored.
     */
    private final class WallpaperResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }

    @Override
    protected int getDetailOverridesResId() {
        // Maps each unpinned detail style to its pinned counterpart. Any other style id is
        // returned unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    /**
     * Copies the asset into the app's private files folder under the current time in milliseconds
     * plus the original extension, for example <millis>.jpg. It returns an ACTION_SEND intent
     * carrying a content Uri from FileProviderWrapper, with authority package name + ".provider".
     * It returns null when sharing is off, the asset path is empty or any exception is thrown.
     */
    private Intent createShareIntent(int photoIndex) {
        if (shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String sourceFilePath = getPhotoAssetPath(photoIndex);
            if (sourceFilePath != "") {
                String ext= sourceFilePath.substring(sourceFilePath.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + ext;
                File file = new File(this.getFilesDir(), fileName);
                InputStream stream = null;
                FileOutputStream fos = null;
                try {
                    stream=getAssets().open(sourceFilePath);

                    // creates an buffer of 1K
                    byte buffer[] = new byte[1024];
                    int length;

                    fos = new FileOutputStream(file);
                    // read the source file and write to the dest
                    while (((length= stream.read(buffer, 0, buffer.length)) >0)){
                        fos.write(buffer, 0, length);
                    }
                    // clean up
                    fos.close();
                    stream.close();
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // The read grant lets the receiving app open the content Uri without any
                    // storage permission of its own.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;

                } catch (Exception ex) {
                    // Failed to write to share file.
                    ex.printStackTrace();
                } finally {
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    private Intent createShareChooser(int photoIndex) {
        if (shareEnabled) {
            Intent sendIntent = createShareIntent(photoIndex);
            if (sendIntent != null) {
                // Wraps the send intent in a chooser titled with share_using.
                return Intent.createChooser(sendIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Maps a page index to its asset path, for example index 0 with photo_files[0] = "a.jpg" gives
     * "Gallery200964/gallery_967422_616791_200964/a.jpg". Out-of-range indices give "", which
     * every caller checks for before using the path.
     */
    private String getPhotoAssetPath(int photoIndex) {
        Resources r = getResources();
        String[] photoFiles = r.getStringArray(R.array.Gallery200964_photo_files);
        if ((photoIndex >= 0) && (photoIndex < photoFiles.length) && (photoFiles[photoIndex] != "")){
            return "Gallery200964/gallery_967422_616791_200964/" + photoFiles[photoIndex];
        }
        return "";
    }

    /**
     * Below GINGERBREAD, when FallbackHelper does not ask for the attach intent, streams the asset
     * straight to WallpaperManager. Otherwise it copies the asset to Pictures, resolves a
     * MediaStore content Uri for the copy and opens an ACTION_ATTACH_DATA chooser. If no app
     * handles that chooser, it runs FallbackHelper's fallback if one exists, or else falls back to
     * the direct stream.
     */
    private void setAsWallpaper(final int index) {
        if (wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!FallbackHelper.useAttachIntent())) {

                String sourceFilePath = getPhotoAssetPath(index);
                if (sourceFilePath != "") {
                    try {
                        // Set before setStream so the broadcast that follows the change finds it
                        // true and shows the success toast.
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(sourceFilePath);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        try {
                            manager.setStream(stream);
                        } finally {
                            // The asset stream is closed whether or not setStream throws.
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery200964_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }


                }
            } else {

                String sourceFilePath = getPhotoAssetPath(index);
                if (sourceFilePath != "") {

                    // wallpaperEnabled is true on this path, so the copy is named wallpaper plus
                    // the asset's extension.
                    Uri localUri = copyImageToPictures(index, wallpaperEnabled);
                    if (localUri == null) {
                        Toast.makeText(Gallery200964_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File destinationFile = new File(localUri.getPath());

                    String filePath = destinationFile.getAbsolutePath();

                    // Looks up the row whose DATA column equals the copy's absolute path, which
                    // the media scanner may already have created.
                    Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                    MediaStore.Images.Media.DATA + "=? ",
                            new String[] { filePath }, null);

                    Uri imageUri = null;

                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // Builds the item Uri by appending the row id to the images collection
                        // Uri.
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (destinationFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        // If the scanner has not indexed the file yet but it exists, a row holding
                        // only its path is inserted so a content Uri can be handed out.
                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (imageUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(imageUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grants let the chosen app open the MediaStore Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent selectIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        selectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(selectIntent);
                        } catch (ActivityNotFoundException e) {
                            if (FallbackHelper.hasFallback()) {
                                // FallbackHelper decides what happens when no app accepts
                                // ACTION_ATTACH_DATA.
                                FallbackHelper.runFallback(this);
                            } else {
                                try {
                                    if (sourceFilePath != "") {
                                        try {
                                            // Same direct WallpaperManager path as the
                                            // older-release branch above, including the pending
                                            // flag for the toast.
                                            wallpaperPending = true;
                                            InputStream stream = getResources().getAssets().open(sourceFilePath);
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            try {
                                                manager.setStream(stream);
                                            } finally {
                                                stream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioe) {
                                            wallpaperPending = false;
                                            Toast.makeText(Gallery200964_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    // Nowhere to go...
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
    * Provide the contents of this page.
    */
    @Override
    protected void setContentView() {
        // The layout must contain R.id.pager and R.id.contentAdLayout, both looked up in onCreate.
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent screen class names come from the activity_000_classes string array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Retries the content-slot ad after the base class's delayed-load hook has run.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdSettings.Slot.CONTENT);
    }


}
