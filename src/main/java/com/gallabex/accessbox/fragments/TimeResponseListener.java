/*
 * Success side of the time request. Like TimeResponseErrorListener, it ends with stopSync and
 * sendBoxLog, so the box log is uploaded whether the request worked or not.
 */
package com.gallabex.accessbox.fragments;

import com.android.volley.Response;

import ro.gallabex.accessbox.sdk.models.BluetoothResponse;

/**
 * Stores the box's reply to the time command and applies it. It then ends syncing and uploads
 * the exchange with the reply as the logged response.
 */
class TimeResponseListener implements Response.Listener<BluetoothResponse> {
    final BoxInfoFragment fragment;

    TimeResponseListener(BoxInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onResponse(BluetoothResponse response) {
        // The reply is stored on the shared responses object first, because handleResponses reads
        // it from there on the next line.
        fragment.responses.setTimeResponse(response);
        fragment.handleResponses(fragment.responses);
        fragment.stopSync();

        // The log's response is filled in after handling and just before sendBoxLog uploads it.
        fragment.boxLog.setResponseDecrypted(response.getResponse());
        fragment.sendBoxLog();
    }
}
