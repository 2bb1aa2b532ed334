package com.gallabex.accessbox.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.fragments.ConfigBoxFragment;

public class ConfigBoxActivity extends ContentActivity {

    /**
     * Static, so the flag is shared by every instance in the process and is cleared only by
     * onDestroy or a process restart.
     */
    private static boolean instanceRunning = false;
    /** Set on an instance that closed itself because another one runs; it leaves the flag alone. */
    private boolean duplicate = false;

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.config_box_title));
        return new ConfigBoxFragment();
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.screen_config_box);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only one instance may run at a time; a second one closes itself.
        if(instanceRunning){
            duplicate = true;
            finish();
        }
        else{
            instanceRunning = true;
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag so the screen can be opened again after the running instance is gone.
        if (!duplicate) {
            instanceRunning = false;
        }
    }
}
