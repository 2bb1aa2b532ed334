package com.gallabex.accessbox.fragments;

import com.a.a.x;

import ro.gallabex.accessbox.sdk.models.BoxLogsRoot;

import com.gallabex.accessbox.util.LocationLogger;

class BoxLogsResponseListener implements x<BoxLogsRoot> {

    final BoxInfoFragment fragment;
    final LocationLogger boxLogger;

    BoxLogsResponseListener(BoxInfoFragment fragment, LocationLogger locationLogger){
        this.fragment = fragment;
        this.boxLogger = locationLogger;
    }

    @Override
    public void a(BoxLogsRoot response) {
        // The upload succeeded, so the logs are cleared and will not be sent again.
        boxLogger.clearLogs();
    }
}
