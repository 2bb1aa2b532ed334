package com.gallabex.accessbox.fragments.senddata;

import android.widget.Toast;

import com.a.a.ac;
import com.a.a.n;
import com.a.a.w;
import com.gallabex.accessbox.R;

class AccessCommandErrorListener implements w {
    final SendDataFragment fragment;

    AccessCommandErrorListener(SendDataFragment sendDataFragment) {
        this.fragment = sendDataFragment;
    }

    @Override
    public void a(ac error) {
        n response = error.a;
        if (response != null && response.b != null) {
            int statusCode = response.a;
            // Status 404 shows the deleted-key message and closes the activity.
            if (statusCode == 404) {
                Toast.makeText(fragment.getActivity().getApplicationContext(),
                        R.string.smart_key_deleted_error,
                        Toast.LENGTH_LONG)
                        .show();
                fragment.finishActivity();
            } else {
                // Any other error shows the reopen button, which retries with the command already
                // held.
                fragment.showConnectFailure();
            }
        } else {
            fragment.showConnectFailure();
        }
    }
}
