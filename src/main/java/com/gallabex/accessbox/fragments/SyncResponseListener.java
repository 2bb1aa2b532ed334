/*
 * On a successful sync reply, stops syncing and saves the current time, then records the reply
 * text as the decrypted response and uploads the box log.
 */
package com.gallabex.accessbox.fragments;

import com.android.volley.Response;

import ro.gallabex.accessbox.sdk.models.BluetoothResponse;

class SyncResponseListener implements Response.Listener<BluetoothResponse> {
    final BoxInfoFragment fragment;

    SyncResponseListener(BoxInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onResponse(BluetoothResponse response) {
        fragment.stopSync();

        fragment.saveCurrentTime();

        fragment.boxLog.setResponseDecrypted(response.getResponse());
        fragment.sendBoxLog();

    }
}
