/*
 * Hosts the smart-keys list inside the shared content layout. It sets the toolbar title and
 * returns a new SmartKeysFragment as the screen's only fragment.
 */
package com.gallabex.accessbox.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.fragments.smartkeys.SmartKeysFragment;

public class ViewSmartKeysActivity extends ContentActivity {

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.view_smart_keys_activity));
        return new SmartKeysFragment();
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.screen_my_smart_keys);
    }

}
