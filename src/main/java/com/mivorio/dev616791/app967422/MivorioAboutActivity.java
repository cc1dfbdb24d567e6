package com.mivorio.dev616791.app967422;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class MivorioAboutActivity extends AppCompatActivity {
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, and the status bar shows the colour only
        // while the window draws its own system bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(DisplayUtils.resolveThemeColor(this, R.attr.colorPrimaryDark));
        }

        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        setContentView(R.layout.about_layout);

        // Set the support action bar using the toolbar id.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        } else {
            Log.e("MivorioAboutActivity", "Could not find toolbar in layout.");
        }

        // This is null when the toolbar was not found and the theme gives no action bar, so every
        // setting is skipped in that case.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.show();
            ab.setDisplayShowCustomEnabled(false);
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            // The title string is a format that takes the app name as its argument.
            ab.setTitle(getString(R.string.about_dialog_title, getString(R.string.app_name)));
        }

        TextView versionView = findViewById(R.id.app_version);
        if (versionView != null) {
            // The version string resource holds markup, so it goes through Html.fromHtml and is
            // not shown as plain text.
            versionView.setText(Html.fromHtml(getString(R.string.about_dialog_app_version,
                    ActivityLauncher.getAppVersion(this))));
        }

        TextView developerView = findViewById(R.id.app_developer);
        if (developerView != null) {
            // The bold tags become styled text only because the formatted string is passed through
            // Html.fromHtml.
            String developedBy = "<b>sample_dev</b>";
            developerView.setText(Html.fromHtml(getString(R.string.about_dialog_developed_by, developedBy)));
            developerView.setVisibility(View.VISIBLE);
        }

        TextView buildnumView = findViewById(R.id.build_version);
        if (buildnumView != null) {
            buildnumView.setText(getString(R.string.about_dialog_build_version, "5.1.2/476"));
        }

        TextView copyrightView = findViewById(R.id.copyright);
        if (copyrightView != null) {
            copyrightView.setText(getString(R.string.about_dialog_copyright, "2019"));
        }

        View analyticsView = findViewById(R.id.analytics_notice);
        if (analyticsView != null) {
            // The notice's visibility is decided once, at creation, so a change to the analytics
            // switch shows here only after the activity is created again.
            analyticsView.setVisibility(AnalyticsManager.isEnabled() ? View.VISIBLE : View.GONE);
        }

        View separator = findViewById(R.id.about_separator);
        if (separator != null) {
            separator.setVisibility(View.VISIBLE);
        }

        // The branding views are removed from layout with GONE, so they leave no empty space
        // behind.
        View about = findViewById(R.id.about_mivorio);
        if (about != null) {
            about.setVisibility(View.GONE);
        }

        View logoView = findViewById(R.id.mivorio_logo);
        if (logoView != null) {
            logoView.setVisibility(View.GONE);
        }

        View bannerView = findViewById(R.id.mivorio_banner);
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }

        TextView customText = findViewById(R.id.custom_text);
        if (customText != null) {
            customText.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled above; finishing returns to the previous screen,
        // and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Builds the screen name; the result is not used.
        new StringBuilder("About ").append(getString(R.string.app_name));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
