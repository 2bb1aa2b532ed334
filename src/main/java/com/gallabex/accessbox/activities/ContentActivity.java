/*
 * Base for single-fragment screens. onCreate inflates the shared layout, sets up the toolbar with
 * a back arrow, and then asks the subclass for the fragment that fills the content container.
 * Subclasses implement only createFragment and getScreenName.
 */
package com.gallabex.accessbox.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.base.BaseActivity;
import com.gallabex.accessbox.util.FormUtils;

public abstract class ContentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_content_layout);

        setupToolbar();

        // On recreation the fragment manager restores the fragment it already had, so a new one is
        // added only on the first start. Adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            // The subclass receives the intent extras, not the saved state, even though the
            // parameter is named savedInstanceState. Subclasses call setToolbarTitle here, which
            // works because setContentView has already run.
            Fragment fragment = createFragment(getIntent().getExtras());
            showFragment(fragment, R.id.content, false, false);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main_screen);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.icon_back);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Hides the soft keyboard for whatever view holds focus as the screen goes away.
        FormUtils.hideKeyboard(this, getCurrentFocus());
    }

    protected abstract Fragment createFragment(Bundle savedInstanceState);
}
