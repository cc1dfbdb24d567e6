/*
 * Runs the same checks against both photo pager activities, each parameter row giving the activity
 * class, how many photos it pages and the title of its second photo. Each test builds its activity
 * through start(), which adds the "index_position" extra unless given -1 and then drives the
 * activity through setup. Helpers imported from PhotoIndexTest check the chooser, permission,
 * rationale and wallpaper outcomes. Before each test the FileProvider root cache is emptied so
 * that share URIs resolve against that test's own data folder.
 */
package com.mivorio.dev616791.app967422;

import static com.mivorio.dev616791.app967422.PhotoIndexTest.chooseFromContextMenu;
import static com.mivorio.dev616791.app967422.PhotoIndexTest.STORAGE;
import static com.mivorio.dev616791.app967422.PhotoIndexTest.albumIsAFile;
import static com.mivorio.dev616791.app967422.PhotoIndexTest.chosen;
import static com.mivorio.dev616791.app967422.PhotoIndexTest.confirmRationale;
import static com.mivorio.dev616791.app967422.PhotoIndexTest.refusedThenGranted;
import static com.mivorio.dev616791.app967422.PhotoIndexTest.wallpaperFailureShown;
import static com.mivorio.dev616791.app967422.PhotoIndexTest.wallpaperWrittenWithToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Both photo pagers, each started with the intent that the app sends it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PhotoPagerTest {
    /**
     * The "{0}" name labels each run by its activity class, so a failure shows which pager broke.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> pagers() {
        return Arrays.asList(new Object[][] {
                {Gallery200964_Content.class, 4, "Tulip"},
                {Gallery200963_Content.class, 3, "Fern"},
        });
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private final Class<? extends MivorioActivity> pagerClass;

    /**
     * Used only to derive the last valid position, e.g. 4 photos give position 3.
     */
    private final int photoCount;

    /**
     * Expected title of the page at position 1, the position several tests open at.
     */
    private final String secondTitle;

    public PhotoPagerTest(Class<? extends MivorioActivity> pagerClass, int photoCount, String secondTitle) {
        this.pagerClass = pagerClass;
        this.photoCount = photoCount;
        this.secondTitle = secondTitle;
    }

    /**
     * FileProvider keeps its roots in a static cache, while each test here has a data folder of
     * its own.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The field is private and static, so it is opened by reflection and read with a null
        // receiver; the cast assumes it holds a Map.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Passing -1 leaves the extra out, so the activity chooses its own starting page.
     */
    private ActivityController<? extends MivorioActivity> start(int indexPosition) {
        Intent intent = new Intent(app, pagerClass);
        if (indexPosition != -1) {
            intent.putExtra("index_position", indexPosition);
        }
        return Robolectric.buildActivity(pagerClass, intent).setup();
    }

    /**
     * A ViewPager keeps neighbouring pages as children too, so the shown page is the child whose
     * left edge equals the pager's scroll offset: with page width W, item 1 scrolls to W and
     * matches the child laid out at W. Returns null when no child lines up.
     */
    static View currentPage(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The options menu as the activity builds it.
     */
    static Menu optionsMenu(Activity activity) {
        // Calling onCreateOptionsMenu on a fresh MenuBuilder lets a test inspect items and their
        // visibility without an action bar.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void opensAtIndexPositionAndShowsThatPage() {
        Activity activity = start(1).get();
        View page = currentPage(activity);

        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(secondTitle, ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void indexOutOfRangeOpensTheLastPhoto() {
        // Position 99 is past the end, so the pager is expected to clamp to the last photo: 3 for
        // four photos, 2 for three.
        assertEquals(photoCount - 1, ((ViewPager) start(99).get().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void captionsToggleSurvivesRecreation() {
        ActivityController<? extends MivorioActivity> controller = start(-1);
        assertTrue(optionsMenu(controller.get()).findItem(R.id.captions).isVisible());
        // The click must be handled, and a single toggle from the default hides the caption panel.
        assertTrue(shadowOf(controller.get()).clickMenuItem(R.id.captions));
        assertEquals(View.GONE, currentPage(controller.get()).findViewById(R.id.caption_panel).getVisibility());

        // Recreation passes saved state to a new activity instance; idling the looper runs the
        // posted layout work so currentPage finds a placed page.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, currentPage(controller.get()).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void shareSendsAPrivateCopyWithReadGrant() throws Exception {
        Activity activity = start(1).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));

        // The stream URI must come from the app's provider, carry a read grant and open through
        // the content resolver, which proves the private copy exists.
        Intent send = chosen(shadowOf(activity), Intent.ACTION_SEND);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev616791.app967422.provider", stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertNotNull(app.getContentResolver().openInputStream(stream));
    }

    @Test
    public void failedShareCopyStartsNothing() throws Exception {
        Activity activity = start(1).get();
        File files = activity.getFilesDir(); // a plain file in its place takes no copy
        // Deleting the folder succeeds only while it is empty, and the && tries creation only
        // after deletion, so asserting both proves the plain file really took its place.
        assertTrue(files.delete() && files.createNewFile());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        // With the copy failed, the share click must still be handled but start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wallpaperWaitsForPermission() {
        LegacyMediaStore.install();
        Activity activity = start(-1).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        refusedThenGranted(activity);
    }

    @Test
    public void rationaleAsksBeforeRequesting() {
        // The rationale flag for the first storage permission makes the activity explain before it
        // requests.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        Activity activity = start(-1).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        confirmRationale(activity);
    }

    @Test
    public void withoutSetAsAppTheWallpaperIsWrittenDirectly() {
        LegacyMediaStore.install();
        shadowOf(app).grantPermissions(STORAGE);
        // With activity checks on, an intent no registered activity handles cannot be started, so
        // the pager has to write the wallpaper itself.
        shadowOf(app).checkActivities(true);
        Activity activity = start(-1).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));

        wallpaperWrittenWithToast(app);
    }

    @Test
    public void failedWallpaperExportTellsTheUser() throws Exception {
        LegacyMediaStore.install();
        shadowOf(app).grantPermissions(STORAGE);
        albumIsAFile();
        Activity activity = start(-1).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        wallpaperFailureShown(activity);
    }

    @Test
    public void longPressOnPhotoOffersWallpaperAndShare() {
        LegacyMediaStore.install();
        shadowOf(app).grantPermissions(STORAGE);
        Activity activity = start(-1).get();
        View photo = currentPage(activity).findViewById(R.id.photo);

        // Context menu entry 0 must lead to an ACTION_ATTACH_DATA chooser and entry 1 to an
        // ACTION_SEND chooser.
        chooseFromContextMenu(photo, 0);
        chosen(shadowOf(activity), Intent.ACTION_ATTACH_DATA);
        chooseFromContextMenu(photo, 1);
        chosen(shadowOf(activity), Intent.ACTION_SEND);
    }

    @Test
    public void noWallpaperEntryWhereTheDeviceForbidsIt() {
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        Menu menu = optionsMenu(start(-1).get());
        // The wallpaper item must be absent, while the about item shows the menu was still built.
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.about));
    }

    @Test
    public void upGoesToThePhotoIndex() {
        Activity activity = start(1).get();
        // android.R.id.home is the up button; it must start the index activity and finish the
        // pager.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));

        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery200964.class.getName(), up.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
