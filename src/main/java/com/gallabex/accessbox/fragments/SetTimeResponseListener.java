package com.gallabex.accessbox.fragments;

import com.android.volley.Response;

import ro.gallabex.accessbox.sdk.models.BluetoothResponse;

/**
 * Stores the box's reply to the set-time command and applies it. It then ends syncing and uploads
 * the exchange with the reply as the logged response.
 */
class SetTimeResponseListener implements Response.Listener<BluetoothResponse> {
    final BoxInfoFragment fragment;

    SetTimeResponseListener(BoxInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onResponse(BluetoothResponse response) {
        fragment.responses.setTimeResponse(response);
        fragment.handleResponses(fragment.responses);
        fragment.stopSync();

        fragment.boxLog.setResponseDecrypted(response.getResponse());
        fragment.sendBoxLog();
    }
}
