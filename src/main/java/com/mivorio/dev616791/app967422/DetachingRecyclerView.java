/*
 * Drops and recycles its views when leaving the window; the base class's detach handling runs
 * first, then the true flag makes swapAdapter remove the existing child views rather than keep
 * them.
 */
package com.mivorio.dev616791.app967422;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
	public DetachingRecyclerView(Context context) {
		super(context);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //Release the adapter once the view leaves the window
		this.swapAdapter(null, true);
    }

}
