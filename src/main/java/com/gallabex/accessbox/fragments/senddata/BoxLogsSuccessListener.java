package com.gallabex.accessbox.fragments.senddata;

import com.a.a.x;

import com.gallabex.accessbox.util.LocationLogger;

import ro.gallabex.accessbox.sdk.models.BoxLogsRoot;

/**
 * The error path saves the logs instead of clearing them.
 */
class BoxLogsSuccessListener implements x<BoxLogsRoot> {
    final SendDataFragment fragment;
    final LocationLogger boxLogsRequest;

    BoxLogsSuccessListener(SendDataFragment sendDataFragment, LocationLogger boxLogsRequest) {
        this.fragment = sendDataFragment;
        this.boxLogsRequest = boxLogsRequest;
    }

    @Override
    public void a(BoxLogsRoot response) {
        // Logs are cleared only after the request succeeds.
        boxLogsRequest.clearLogs();
    }
}
