package com.gallabex.accessbox.fragments.senddata;

import com.android.volley.Response;

import com.gallabex.accessbox.util.LocationLogger;

import ro.gallabex.accessbox.sdk.models.BoxLogsRoot;

/**
 * The error path keeps the logs instead of clearing them, unless the server refuses them as invalid.
 */
class BoxLogsSuccessListener implements Response.Listener<BoxLogsRoot> {
    final SendDataFragment fragment;
    final LocationLogger locationLogger;

    BoxLogsSuccessListener(SendDataFragment sendDataFragment, LocationLogger locationLogger) {
        this.fragment = sendDataFragment;
        this.locationLogger = locationLogger;
    }

    @Override
    public void onResponse(BoxLogsRoot response) {
        // Logs are cleared only after the request succeeds.
        locationLogger.clearLogs();
    }
}
