/*
 * Checks three view parts in isolation. A RecyclerView is placed in a real activity to see whether
 * the column grid layout manager changes its span count for the screen configuration. Two image
 * measurements show how the aspect ratio view sizes itself from a drawable's shape, either against
 * a target ancestor scaled by ratios or against the measure spec alone. A thumbnail load is driven
 * to completion to show that the cache keeps the result but the view is left untouched once its
 * tag names another photo.
 */
package com.mivorio.dev616791.app967422;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ViewPartsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a recycler of the given pixel width and 100 high inside a frame, sets it as content
     * and idles the looper so layout runs before the span count is read.
     */
    private int spanCountIn(int recyclerWidth, int spanCount) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, spanCount);
        recycler.setLayoutManager(manager);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(recycler, new FrameLayout.LayoutParams(recyclerWidth, 100));
        activity.setContentView(frame);
        ShadowLooper.idleMainLooper();
        return manager.getSpanCount();
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void tabletPicksColumnCountNearestTheTargetWidth() {
        // The tablet qualifiers are expected to raise 2 columns to 3 across 1200 pixels.
        assertEquals(3, spanCountIn(1200, 2));
    }

    @Test
    public void phoneKeepsColumnCount() {
        // Under default qualifiers the same 1200 pixels keep the requested 2 columns.
        assertEquals(2, spanCountIn(1200, 2));
    }

    @Test
    public void aspectRatioImageFitsTheTargetAncestorScaledByRatios() {
        AspectRatioImageView image = new AspectRatioImageView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.constrain, "width|height")
                .addAttribute(R.attr.targetViewId, "@id/pager")
                .addAttribute(R.attr.widthRatio, "0.5")
                .addAttribute(R.attr.heightRatio, "0.25")
                .build());
        image.setImageDrawable(new BitmapDrawable(app.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        FrameLayout target = new FrameLayout(app);
        target.setId(R.id.pager);
        // The target is never measured, so its 200 by 200 size is given only by its layout params.
        target.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
        target.addView(image);

        int space = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        image.measure(space, space);
        // Target 200 by 200 scaled by 0.5 and 0.25 gives a 100 by 50 box, and the 200:100 bitmap
        // fills it exactly, though the measure spec allowed 300.
        assertEquals(100, image.getMeasuredWidth());
        assertEquals(50, image.getMeasuredHeight());
    }

    @Test
    public void aspectRatioImageFillsTheWidthWhereTheHeightIsUnbounded() {
        AspectRatioImageView image = new AspectRatioImageView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.constrain, "width|height").build());
        image.setImageDrawable(new BitmapDrawable(app.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));

        image.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // No target is named, so the exact 300 width rules and the 2:1 bitmap sets the height to
        // 150.
        assertEquals(300, image.getMeasuredWidth());
        assertEquals(150, image.getMeasuredHeight());
    }

    @Test
    public void thumbnailSkipsAViewRecycledForAnotherPhoto() throws Exception {
        Field shared = ImageCache.class.getDeclaredField("instance");
        shared.setAccessible(true);
        // Clearing the singleton keeps drawables cached by earlier tests from answering the first
        // request.
        shared.set(null, null); // start from an empty cache
        String path = "Gallery200964/gallery_967422_616791_200964/marigold.jpg";
        ImageView view = new ImageView(app);
        // A tag other than the path marks the view as reused for a different photo.
        view.setTag("another photo");
        ThumbnailLoadTask task = new ThumbnailLoadTask(view, path);

        assertNull(ImageCache.getInstance(app).getDrawable(path, task));
        // The task runs off the main thread; sleeping lets it progress and idling the looper
        // delivers its result, until it reports FINISHED.
        while (task.getStatus() != AsyncTask.Status.FINISHED) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNull(view.getDrawable());
        // The loaded drawable was still cached, so a second request returns it at once.
        assertNotNull(ImageCache.getInstance(app).getDrawable(path, new ThumbnailLoadTask(view, path)));
    }
}
