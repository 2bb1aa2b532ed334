/*
 * Error path of a box log upload started by SendDataFragment.sendBoxLogs; it works on the logger
 * built for that single upload.
 */
package com.gallabex.accessbox.fragments.senddata;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.gallabex.accessbox.util.LocationLogger;

class BoxLogsErrorListener implements Response.ErrorListener {
    final SendDataFragment fragment;
    final LocationLogger locationLogger;

    BoxLogsErrorListener(SendDataFragment sendDataFragment, LocationLogger locationLogger) {
        this.fragment = sendDataFragment;
        this.locationLogger = locationLogger;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Saving happens before the status check, so any failure except a 422 with a body leaves
        // the log saved, including one with no network response at all.
        locationLogger.saveLogs();
        NetworkResponse response = error.networkResponse;
        if (response != null && response.data != null) {
            int statusCode = response.statusCode;
            // With status 422 the logs are invalid: the saved logs are cleared again, so this batch
            // is not kept.
            if (statusCode == 422) {
                locationLogger.clearLogs();
            }
        }
    }
}
