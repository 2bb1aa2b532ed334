/*
 * Shows one drawer screen chosen by the "fragment_index" extra. Values 0 to 5 place a fragment in
 * the content container and set an uppercase title in the toolbar's own TextView. Value 6 logs
 * out, and a missing or negative index shows nothing. The toolbar gets a back icon and hides the
 * action bar title.
 */
package com.gallabex.accessbox.activities.drawercontentitem;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.gallabex.accessbox.AccessBoxApplication;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.base.BaseActivity;
import com.gallabex.accessbox.fragments.OwnedParkingsFragment;
import com.gallabex.accessbox.fragments.about.AboutFragment;
import com.gallabex.accessbox.fragments.dropdown.AccountEditFragment;
import com.gallabex.accessbox.fragments.smartkeys.SmartKeysFragment;
import com.gallabex.accessbox.fragments.support.SupportFragment;
import com.gallabex.accessbox.fragments.widgetsettings.WidgetSettingsFragment;

public class DrawerContentItemActivity extends BaseActivity {

    /**
     * Ids above 6 match no case and leave the content empty and the title unchanged.
     */
    private void showContentItem(int contentItemId) {
        TextView titleTextView = (TextView) findViewById(R.id.toolbar_title);
        // The ids are the drawer positions MainActivity sends, so changing the drawer order means
        // changing these cases.
        switch (contentItemId) {
            case 0: {
                showFragment(new AccountEditFragment(), R.id.content, false, false);
                // toUpperCase without a locale uses the device's default locale, so the result can
                // differ by language.
                titleTextView.setText(getString(R.string.drawer_my_account).toUpperCase());
                break;
            }
            case 1: {
                showFragment(new SmartKeysFragment(), R.id.content, false, false);
                titleTextView.setText(getString(R.string.drawer_my_smart_keys).toUpperCase());
                break;
            }
            case 2: {
                showFragment(new OwnedParkingsFragment(), R.id.content, false, false);
                titleTextView.setText(getString(R.string.drawer_my_access_points).toUpperCase());
                break;
            }
            case 3: {
                showFragment(new WidgetSettingsFragment(), R.id.content, false, false);
                titleTextView.setText(getString(R.string.drawer_widget_settings).toUpperCase());
                break;
            }
            case 4: {
                showFragment(new SupportFragment(), R.id.content, false, false);
                titleTextView.setText(getString(R.string.drawer_help_and_support).toUpperCase());
                break;
            }
            case 5: {
                showFragment(new AboutFragment(), R.id.content, false, false);
                titleTextView.setText(getString(R.string.drawer_about).toUpperCase());
                break;
            }
            case 6: {
                // Shows no fragment and sets no title; it only calls logout with this activity.
                AccessBoxApplication.logout(this);
                break;
            }
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main_screen);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            // The system title is hidden because the title is shown in the toolbar_title TextView
            // instead.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Set after setDisplayHomeAsUpEnabled, so this icon replaces the default up arrow.
        toolbar.setNavigationIcon(R.drawable.icon_back);
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.screen_drawer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_layout);

        Intent callingIntent = getIntent();
        if (callingIntent != null) {
            // A missing extra gives -1, which the check below skips, leaving the screen empty.
            int contentItemId = callingIntent.getIntExtra("fragment_index", -1);
            if (contentItemId >= 0) {
                showContentItem(contentItemId);
            }
        }
        // Runs after showContentItem. Both depend on views from the layout set at the start of
        // onCreate, so setContentView must come first.
        setupToolbar();
    }
}
