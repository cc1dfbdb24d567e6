/*
 * Robolectric tests of the photo grid activity, with a MediaStore double registered before the
 * activity is built. They cover the grid's item count and thumbnail loading, and a tap that opens
 * a photo with its position. The context-menu wallpaper flow is covered through permission,
 * rationale, export into the album folder, the ATTACH_DATA chooser, a direct write or the picker
 * when no app takes it, and the failure toast. The remaining tests cover sharing through the asset
 * provider, dropping the adapter on detach, and the About item. The static helpers are not
 * private, so other test classes in the package can call them.
 */
package com.mivorio.dev616791.app967422;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    /**
     * The one permission the wallpaper export asks for; the helpers compare requests against this
     * exact array.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Field initialisers run in declaration order, so this double is in place at the MediaStore
     * authority before the activity below is created.
     */
    private final LegacyMediaStore mediaStore = LegacyMediaStore.install();

    private final Gallery200964 activity = Robolectric.buildActivity(Gallery200964.class).setup().get();

    /**
     * setup() has already laid out the activity, so getChildAt finds the first cells of the grid.
     */
    private final RecyclerView recycler = activity.findViewById(R.id.recycler);

    /**
     * Long-presses a view and picks an item of the context menu that opens.
     */
    static void chooseFromContextMenu(View view, int index) {
        view.performLongClick();
        // The context menu shows as a platform AlertDialog, so the shadow of the latest dialog
        // clicks the item at the given index.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
    }

    /**
     * The intent that a chooser started by the activity offers.
     */
    static Intent chosen(ShadowActivity activity, String action) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
        // next start in order.
        Intent chooser = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real target travels inside the chooser as EXTRA_INTENT.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    /**
     * The storage request made: a refusal leaves the wallpaper alone, a grant offers "set as".
     */
    static void refusedThenGranted(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The activity must make the request with code 2, which the result calls below reuse.
        assertEquals(2, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);

        // Taking this start off the queue lets the null check after the denial see only what the
        // denial starts.
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
        activity.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        // A denial must start nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The same request granted afterwards must lead to the chooser.
        activity.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        chosen(shadowOf(activity), Intent.ACTION_ATTACH_DATA);
    }

    /**
     * The rationale dialog shows first, and its positive button makes the storage request.
     */
    static void confirmRationale(Activity activity) {
        // No request may exist before the user confirms the rationale.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the button click, so the request is on record before the
        // check.
        ShadowLooper.idleMainLooper();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    /**
     * The wallpaper was written straight away, and the change it causes brings the success toast.
     */
    static void wallpaperWrittenWithToast(Application app) {
        // The shadow keeps the bitmap set for the system wallpaper; a non-null bitmap proves the
        // write happened.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The broadcast is sent by hand and the looper idled, so the receiver runs and shows its
        // toast before the check.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Puts a plain file where the album folder goes, so that no photo can be copied into it.
     */
    static void albumIsAFile() throws IOException {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs makes the parent so that createNewFile can put the blocking file in place;
        // assertTrue fails if that name already existed.
        pictures.mkdirs();
        assertTrue(new File(pictures, "Buenos D\u00ecas con Flores").createNewFile());
    }

    /**
     * The copy for the wallpaper failed: nothing is offered, and the user is told.
     */
    static void wallpaperFailureShown(Activity activity) {
        // After a failed copy, neither a chooser nor a picker may be started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsEveryPhotoAsThumbnail() throws Exception {
        // One cell per photo, four for the bundled set.
        assertEquals(4, recycler.getAdapter().getItemCount());
        ImageView thumbnail = recycler.getChildAt(0).findViewById(R.id.thumbnail);
        // Polls up to 100 times, 20 ms apart, about 2 s in all, draining the main looper each time
        // so the background decode can deliver its drawable.
        for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(thumbnail.getDrawable());
        // The tag is cleared once the drawable is set, so null shows that the image landed on this
        // view.
        assertNull(thumbnail.getTag());
    }

    @Test
    public void tapOpensPhotoAtPosition() {
        // This is the third cell, so the detail screen must receive position 2.
        recycler.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery200964_Content.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void wallpaperExportsPhotoAndOffersSetAs() {
        shadowOf(app).grantPermissions(STORAGE);
        // Item 0 of the context menu is the wallpaper action.
        chooseFromContextMenu(recycler.getChildAt(1), 0);

        Intent attach = chosen(shadowOf(activity), Intent.ACTION_ATTACH_DATA);
        assertEquals("image/*", attach.getType());
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Buenos D\u00ecas con Flores");
        // The double records inserted paths in order, so index 0 is the first insert: the exported
        // file in the album folder.
        assertEquals(new File(album, "wallpaper.jpg").getPath(), mediaStore.paths.get(0));
        assertTrue(new File(mediaStore.paths.get(0)).isFile());
        // The double returns the list size as the id, so the first insert appears as id 1 on the
        // external images URI.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), attach.getData());
    }

    @Test
    public void failedExportTellsTheUser() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // With a plain file in the folder's place, the copy cannot be made, and the flow must end
        // in the failure path.
        albumIsAFile();
        chooseFromContextMenu(recycler.getChildAt(1), 0);
        wallpaperFailureShown(activity);
    }

    @Test
    public void wallpaperWaitsForPermission() {
        // No permission is granted here, so the wallpaper action must ask for it first.
        chooseFromContextMenu(recycler.getChildAt(1), 0);
        refusedThenGranted(activity);
    }

    @Test
    public void rationaleAsksBeforeRequesting() {
        // Forcing the rationale flag makes the activity show its dialog instead of requesting
        // straight away.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        chooseFromContextMenu(recycler.getChildAt(1), 0);
        confirmRationale(activity);
    }

    @Test
    public void withoutSetAsAppTheWallpaperIsWrittenDirectly() {
        shadowOf(app).grantPermissions(STORAGE);
        // Activity checks are on and nothing is registered for ATTACH_DATA or SET_WALLPAPER, and
        // with that setup the test expects the wallpaper to be written in place.
        shadowOf(app).checkActivities(true);
        chooseFromContextMenu(recycler.getChildAt(0), 0);

        wallpaperWrittenWithToast(app);
    }

    @Test
    public void withoutSetAsAppTheWallpaperPickerIsTheFallback() {
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).checkActivities(true);
        // A minimal ResolveInfo registered for SET_WALLPAPER makes FallbackHelper.hasFallback()
        // true, so the picker is started instead of a direct write.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "wallpaper.picker";
        picker.activityInfo.name = "Picker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        chooseFromContextMenu(recycler.getChildAt(0), 0);

        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void shareSendsAssetThroughProvider() throws Exception {
        // Item 1 of the context menu is sharing; no storage permission is granted for it.
        chooseFromContextMenu(recycler.getChildAt(1), 1);

        Uri stream = chosen(shadowOf(activity), Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mivorio.dev616791.app967422.provider.FileAssetProvider/"
                + "Gallery200964/gallery_967422_616791_200964/tulip.jpg", stream.toString());
        // Opening the stream shows that the provider actually serves the shared URI, not only that
        // the URI is well formed.
        assertNotNull(app.getContentResolver().openInputStream(stream));
    }

    @Test
    public void recyclerDropsAdapterWhenLeavingWindow() {
        ((ViewGroup) recycler.getParent()).removeView(recycler);
        assertNull(recycler.getAdapter());
    }

    @Test
    public void optionsMenuOpensAbout() {
        // onOptionsItemSelected must return true once it has handled the About item built by
        // PhotoPagerTest's menu helper.
        assertTrue(activity.onOptionsItemSelected(PhotoPagerTest.optionsMenu(activity).findItem(R.id.about)));
        assertEquals(MivorioAboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
