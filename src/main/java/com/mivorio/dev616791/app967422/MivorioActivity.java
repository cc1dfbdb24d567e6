package com.mivorio.dev616791.app967422;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the gallery screens. onCreate sets the subclass's layout through setContentView(), so
 * the subclass finds its views right after super.onCreate. Up leads to the parent screen, and the
 * options menu reaches the About screen.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTheme().applyStyle(getDetailOverridesResId(), true);
        setContentView();

        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected abstract void setContentView();

    protected abstract boolean isParentReachable();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean isDetailActivity();

    /**
     * Fully qualified names of the screens that Up may lead to.
     */
    public abstract String[] getParentClassNamesArray();

    /**
     * When true, the layout's R.id.toolbar becomes the support action bar; the activity's theme
     * must then have no action bar of its own.
     */
    protected boolean isToolbarEnabled() {
        return false;
    }

    /**
     * The style applied to the theme before the layout is set.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.about, Menu.CATEGORY_SECONDARY, R.string.options_menu_about);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.about) {
            startActivity(new Intent(this, MivorioAboutActivity.class));
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = ParentActivityResolver.parentOf(this);
            if (parent != null) {
                startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds the parent screen: the first class in getParentClassNamesArray() that exists and is
     * not the activity itself.
     */
    public static class ParentActivityResolver {

        /**
         * The style name does not change the answer.
         */
        public boolean isParentReachable(MivorioActivity activity, String style) {
            return parentOf(activity) != null;
        }

        static Class<?> parentOf(MivorioActivity activity) {
            for (String className : activity.getParentClassNamesArray()) {
                if (!className.equals(activity.getClass().getName())) {
                    try {
                        return Class.forName(className);
                    } catch (ClassNotFoundException e) {
                        // Not in this build: try the next name.
                    }
                }
            }
            return null;
        }
    }
}
