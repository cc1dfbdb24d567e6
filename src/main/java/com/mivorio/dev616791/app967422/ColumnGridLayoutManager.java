package com.mivorio.dev616791.app967422;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Reference to the Recycler View which this layout manager updates.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<RecyclerView>(null);

    /**
     * The current span count for this manager.
     */
    protected int spanCount;

    /**
     * Initializes a new instance of the GridLayoutManager with the specified span count and a
     * particular context.
     *
     * @param context   The context to populate dimensions from.
     * @param spanCount The default span count.
     */
    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Determines the number of columns from the width of the recycler view and the width of
     * the screen.
     */
    protected final int computeSpanCount(int spanCount) {
        // Check that we have a recycler view.
        RecyclerView recyclerView = this.recyclerRef.get();
        // Not attached: the span count is returned unchanged.
        if (recyclerView == null) {
            return spanCount;
        }

        // Check if the layout has happened yet.
        if (recyclerView.getWidth() == 0) {
            // Recycler View has not been laid out yet, register a layout listener and update
            // the number of columns when we find out the view's width.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanUpdateListener(recyclerView));
            return spanCount;
        }

        // Determine preferred number of columns.
        Context context = recyclerView.getContext();
        // Only tablets adjust; other devices keep the given count. spanCount must be positive, as
        // it is a divisor.
        if (DisplayUtils.isTablet(context)) {
            int containerWidth = recyclerView.getWidth();
            int targetWidth = DisplayUtils.getScreenWidth(context) / spanCount;

            int bestCount = spanCount;
            int minDiff = Integer.MAX_VALUE;
            int lastDiff = Integer.MAX_VALUE;
            // Tries spanCount to spanCount + 8 columns, keeping the one whose width is nearest the
            // target. E.g. screen 800, span 2, container 1200: target 400; 2 gives 600, 3 gives
            // 400, 4 gives 300, which is worse, so the result is 3.
            for (int index = 0; index < 9; index++) {
                int colCount = spanCount + index;
                int colWidth = (containerWidth / colCount);
                int diff = Math.abs(colWidth - targetWidth);
                if (diff < minDiff) {
                    minDiff = diff;
                    bestCount = colCount;
                } else {
                    if (diff > lastDiff) {
                        // Difference is getting bigger, give up.
                        break;
                    }
                }
                lastDiff = diff;
            }

            spanCount = bestCount;
        }

        return spanCount;
    }

    /**
     * Called by RecyclerView when it is attached to a window. It updates the layout manager's
     * "recycler reference" and makes sure that the span count is computed on entry.
     *
     * @param view The recycler view that was attached.
     */
    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);

        recyclerRef = new WeakReference<RecyclerView>(view);

        // The input is the current count, so each attach searches upward from the last result with
        // a new target width.
        setSpanCount(computeSpanCount(spanCount));
    }

    /**
     * Called by RecyclerView when it is detached from a window. It updates the layout manager's
     * "recycler reference" to null.
     *
     * @param view     The recycler view that was detached.
     * @param recycler The recycler for the view.
     */
    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // After detaching, computeSpanCount returns its input unchanged.
        recyclerRef = new WeakReference<RecyclerView>(null);
    }

    /**
     * Changes the number of columns required of the grid.
     *
     * @param spanCount The number of columns.
     */
    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Keeps the field in step with the superclass so the next computation starts from it.
        this.spanCount = spanCount;
    }

    /**
     * Recomputes the span count once the recycler view has been laid out.
     */
    protected final class SpanUpdateListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * The recycler view to update.
         */
        private RecyclerView recyclerView;

        /**
         * Initializes a new instance of the SpanUpdateListener class.
         *
         * @param recyclerView The recycler view to update.
         */
        public SpanUpdateListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /**
         * Called once layout has been done on the Recycler View.
         */
        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            // Unregister a layout listener. We only need a one-off notification.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // The recycler view's current layout manager must be a GridLayoutManager; it is not
            // necessarily this instance.
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

            // Determine preferred number of columns.
            layoutManager.setSpanCount(computeSpanCount(spanCount));
        }
    }
}
