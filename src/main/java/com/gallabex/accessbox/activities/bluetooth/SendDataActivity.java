package com.gallabex.accessbox.activities.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.ContentActivity;
import com.gallabex.accessbox.fragments.senddata.SendDataFragment;

public class SendDataActivity extends ContentActivity {

    /**
     * Static, so the flag is shared by every instance in the process and survives across
     * activities.
     */
    private static boolean sendDataOpen = false;
    /** Set on an instance that closed itself because another one runs; it leaves the flag alone. */
    private boolean duplicate = false;

    @Override
    protected Fragment createFragment(Bundle extras) {
        setTitle(R.string.title_activity_send_data);

        return new SendDataFragment();
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.screen_send_data);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_CANCELED) {
                // A cancelled request 1 closes this activity and every activity below it with the
                // same affinity.
                finishAffinity();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only one instance may be open at a time.
        if (sendDataOpen){
            duplicate = true;
            finish();
        }
        else {
            sendDataOpen = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!duplicate) {
            sendDataOpen = false;
        }
    }
}
