/*
 * Receives a fresh access command from the server and stores it on the fragment with "10"
 * prepended. When asked to, it also saves the command to the stored smart key, then starts the
 * Bluetooth connection that sends it.
 */
package com.gallabex.accessbox.fragments.senddata;

import com.android.volley.Response;

import ro.gallabex.accessbox.sdk.models.AccessCommand;

class AccessCommandListener implements Response.Listener<AccessCommand> {
    final SendDataFragment fragment;
    final Boolean updateStoredKey;

    AccessCommandListener(SendDataFragment sendDataFragment, Boolean updateStoredKey) {
        this.fragment = sendDataFragment;
        this.updateStoredKey = updateStoredKey;
    }

    @Override
    public void onResponse(AccessCommand response) {
        fragment.accessCommand = "10" + response.getAccessCommand();
        if (updateStoredKey) {
            fragment.updateSmartKey(response);
        }
        fragment.attemptConnection();
    }
}
