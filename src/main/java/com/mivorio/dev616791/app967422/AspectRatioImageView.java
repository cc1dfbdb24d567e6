package com.mivorio.dev616791.app967422;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * <p>An {@code ImageView} that sizes its width, its height, or both to the aspect ratio of its
 * drawable.</p>
 * <p>The available size may be limited by an ancestor view, whose width and height are scaled by
 * the width and height ratios.</p>
 */
public class AspectRatioImageView extends ImageView {
    private final boolean constrainWidth;

    private final boolean constrainHeight;

    private final int targetViewId;

    private final double widthRatio;

    private final double heightRatio;

    /**
     * Creates a new {@code AspectRatioImageView} for the specified Context and AttributeSet.
     *
     * @param context The Context the view is running in, through which it can access the current
     *                theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates a new {@code AspectRatioImageView} for the specified Context, AttributeSet, and
     * Int (style).
     *
     * @param context  The Context the view is running in, through which it can access the current
     *                 theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style will be applied
     *                 (beyond what is included in the theme). This may either be an attribute
     *                 resource, whose value will be retrieved from the current theme, or an
     *                 explicit style resource.
     */
    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // retrieve the styleable attributes from the attribute set.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        // A constraint value of 1 means constrain width,
        // a constraint value of 2 means constrain height,
        // a constraint value of 3 means constrain both.
        constrainWidth = (styledAttrs.getInt(R.styleable.AspectRatioImageView_constrain, 0) & 1) == 1;
        constrainHeight = (styledAttrs.getInt(R.styleable.AspectRatioImageView_constrain, 0) & 2) == 2;

        // Save the target view id.
        targetViewId = styledAttrs.getResourceId(R.styleable.AspectRatioImageView_targetViewId, -1);

        // Save the width and height ratios.
        widthRatio = styledAttrs.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = styledAttrs.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

        // Recycle the type array so it is available to another component.
        styledAttrs.recycle();
    }

    /**
     * Measures this view, keeping the drawable's aspect ratio in the constrained dimensions.
     *
     * @param widthMeasureSpec  Horizontal space requirements as imposed by the parent.
     * @param heightMeasureSpec Vertical space requirements as imposed by the parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Compute the padding around the image.
        int extraWidth = getPaddingLeft() + getPaddingRight();
        int extraHeight = getPaddingTop() + getPaddingBottom();

        // Space left for the image inside the padding. An unspecified spec, as a scrolling list
        // gives, sets no limit whatever its size.
        double measuredMaxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Double.POSITIVE_INFINITY : widthSize - extraWidth;
        double measuredMaxHeight = heightMode == MeasureSpec.UNSPECIFIED ? Double.POSITIVE_INFINITY : heightSize - extraHeight;

        // Only ancestors are searched, from the nearest parent up; siblings never match.
        if (targetViewId != -1 && (widthRatio != 1.0 || heightRatio != 1.0)) {
            // Try and find the target view among the ancestors (field is set in the constructor).
            ViewParent parent = getParent();
            while (parent instanceof View) {
                View targetView = (View) parent;
                if (targetView.getId() == targetViewId) {
                    ViewGroup.LayoutParams params = targetView.getLayoutParams();
                    if (params != null) {
                        // Find view width and height, scaled by the ratios and reduced by padding.
                        double width = (params.width > 0 ? params.width : targetView.getMeasuredWidth()) * widthRatio
                                - extraWidth;
                        double height = (params.height > 0 ? params.height : targetView.getMeasuredHeight()) * heightRatio
                                - extraHeight;

                        // Limit the available size to the target view's size.
                        if (width > 0 && measuredMaxWidth > width)
                            measuredMaxWidth = width;

                        if (height > 0 && measuredMaxHeight > height)
                            measuredMaxHeight = height;
                    }
                    // The search stops at the first matching ancestor, even when it has no layout
                    // params.
                    break;
                }
                parent = targetView.getParent();
            }
        }

        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (constrainWidth && constrainHeight) {
            double drawableWidth = drawable.getIntrinsicWidth();
            double drawableHeight = drawable.getIntrinsicHeight();

            // Drawables without an intrinsic size report -1, and with no limit on either side
            // nothing constrains the image, so both fall back to normal measuring.
            if (drawableWidth > 0.0 && drawableHeight > 0.0
                    && !Double.isInfinite(Math.min(measuredMaxWidth, measuredMaxHeight))) {
                // work out the width and height that will fit in the given size.
                double ratio = Math.min(Math.abs(measuredMaxWidth / drawableWidth),
                        Math.abs(measuredMaxHeight / drawableHeight));
                // E.g. a 200x100 drawable in 300x300 space: ratio min(1.5, 3) = 1.5, giving
                // 300x150; the 0.5 rounds to nearest.
                widthSize = (int) (drawableWidth * ratio + 0.5);
                heightSize = (int) (drawableHeight * ratio + 0.5);

                // Padding is added back because the measured size includes it.
                super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize + extraWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heightSize + extraHeight, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else if (constrainWidth) {
            double drawableWidth = drawable.getIntrinsicWidth();

            if (drawableWidth > 0.0 && !Double.isInfinite(measuredMaxWidth)) {
                // derive the height from the width while maintaining the aspect ratio.
                heightSize = (int) (0.5 + measuredMaxWidth * drawable.getIntrinsicHeight() / drawableWidth);

                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize + extraHeight, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else if (constrainHeight) {
            double drawableHeight = drawable.getIntrinsicHeight();

            if (drawableHeight > 0.0 && !Double.isInfinite(measuredMaxHeight)) {
                // derive the width from the height while maintaining the aspect ratio.
                widthSize = (int) (0.5 + measuredMaxHeight * drawable.getIntrinsicWidth() / drawableHeight);

                super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize + extraWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            // Leave the image as-is.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
