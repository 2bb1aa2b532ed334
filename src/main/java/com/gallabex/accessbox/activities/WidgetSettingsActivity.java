/*
 * Hosts the widget settings inside the shared content layout. The same string resource serves as
 * both the toolbar title and the analytics screen name.
 */
package com.gallabex.accessbox.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.fragments.widgetsettings.WidgetSettingsFragment;

public class WidgetSettingsActivity extends ContentActivity {

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.screen_widget_settings));
        return new WidgetSettingsFragment();
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.screen_widget_settings);
    }
}
