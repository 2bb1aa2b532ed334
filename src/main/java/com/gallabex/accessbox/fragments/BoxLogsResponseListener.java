/*
 * On a successful reply to a box log upload, clears the logs held by the given LocationLogger; the
 * reply body is not inspected.
 */
package com.gallabex.accessbox.fragments;

import com.android.volley.Response;

import ro.gallabex.accessbox.sdk.models.BoxLogsRoot;

import com.gallabex.accessbox.util.LocationLogger;

class BoxLogsResponseListener implements Response.Listener<BoxLogsRoot> {

    final BoxInfoFragment fragment;
    final LocationLogger boxLogger;

    BoxLogsResponseListener(BoxInfoFragment fragment, LocationLogger locationLogger){
        this.fragment = fragment;
        this.boxLogger = locationLogger;
    }

    @Override
    public void onResponse(BoxLogsRoot response) {
        boxLogger.clearLogs();
    }
}
