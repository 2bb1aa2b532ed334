/*
 * Handles a failed access command request for SendDataFragment. A 404 reply with a body tells the
 * user the smart key was deleted and closes the activity. Any other status, or an error with no
 * response data, shows the connect failure and the reopen button.
 */
package com.gallabex.accessbox.fragments.senddata;

import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.R;

class AccessCommandErrorListener implements Response.ErrorListener {
    final SendDataFragment fragment;

    AccessCommandErrorListener(SendDataFragment sendDataFragment) {
        this.fragment = sendDataFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null && response.data != null) {
            int statusCode = response.statusCode;
            if (statusCode == 404) {
                Toast.makeText(fragment.getActivity().getApplicationContext(),
                        R.string.smart_key_deleted_error,
                        Toast.LENGTH_LONG)
                        .show();
                // From the widget this closes the whole task; from the app it closes only this
                // activity.
                fragment.finishActivity();
            } else {
                fragment.showConnectFailure();
            }
        } else {
            fragment.showConnectFailure();
        }
    }
}
