/*
 * Builds one pager page from arguments that hold the asset path, title and caption, plus two
 * fields set directly: caption visibility and the shared image cache. onCreate restores the
 * visibility and fetches the cache again when it is missing. onCreateView asks the cache for the
 * photo and applies the visibility. setCaptionsVisible keeps the field and the caption panel in
 * step, whether or not the view exists yet.
 */
package com.mivorio.dev616791.app967422;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo pager: the photo, its title and its caption. A long press on the photo opens
 * the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    /**
     * Saved across recreation because captionsVisible lives only in a field, unlike the values
     * kept in the arguments.
     */
    private static final String STATE_CAPTIONS_VISIBLE = "captionsVisible";

    private ImageCache imageCache;

    private boolean captionsVisible;

    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionsVisible, ImageCache imageCache) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // The framework does not restore fields set here when it recreates the fragment, hence the
        // restore and the cache lookup in onCreate.
        fragment.captionsVisible = captionsVisible;
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Defaults to visible when the bundle lacks the key.
            captionsVisible = savedInstanceState.getBoolean(STATE_CAPTIONS_VISIBLE, true);
        }
        // A page that the pager restores after recreation comes without its cache.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        String assetPath = getArguments().getString(ARG_ASSET_PATH);

        ImageView photo = view.findViewById(R.id.photo);
        // Tagging before the cache call lets ThumbnailLoadTask check, when its decode finishes,
        // that this view still shows this asset.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.getDrawable(assetPath, new ThumbnailLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // On a cache hit the drawable is set at once and the tag is cleared, so no load task
            // will replace it.
            photo.setTag(null);
        }
        registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.title)).setText(getArguments().getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(getArguments().getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // Passing animate as false applies the first state without a transition.
        setCaptionsVisible(captionsVisible, false);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_CAPTIONS_VISIBLE, captionsVisible);
    }

    /**
     * Shows or hides the title and caption; a page without its view yet takes the state when the
     * view is made.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        captionsVisible = visible;
        if (captionPanel != null) {
            // Transitions need API 19; older devices only switch the visibility.
            if (animate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The transition is rooted at the panel's parent, so the layout change around the
                // hidden or shown panel is animated as well.
                TransitionManager.beginDelayedTransition((ViewGroup) captionPanel.getParent());
            }
            captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
