/*
 * Content screen for one support ticket. ContentActivity obtains the screen body from
 * createFragment, and this override also sets the toolbar title as a side effect.
 */
package com.gallabex.accessbox.activities.support;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.ContentActivity;
import com.gallabex.accessbox.fragments.support.SupportPreviewFragment;

/**
 * Hosts the support ticket preview. The fragment reads the "supportEntry" extra from this
 * activity's intent.
 */
public class SupportPreviewActivity extends ContentActivity {

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.support_preview_title));
        return new SupportPreviewFragment();
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.screen_support_preview);
    }
}
