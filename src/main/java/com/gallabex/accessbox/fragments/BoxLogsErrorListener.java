package com.gallabex.accessbox.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.util.LocationLogger;

class BoxLogsErrorListener implements Response.ErrorListener {

    final BoxInfoFragment fragment;
    final LocationLogger boxLogger;

    BoxLogsErrorListener(BoxInfoFragment fragment, LocationLogger locationLogger){
        this.fragment = fragment;
        this.boxLogger = locationLogger;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Saved before the check below, so the logs are kept on any other failure.
        this.boxLogger.saveLogs();

        if (error.networkResponse != null && error.networkResponse.data != null) {
            switch (error.networkResponse.statusCode) {
                // When statusCode is 422 the logs are invalid and are cleared again. Any other value
                // only keeps the saved logs.
                case 422:
                    this.boxLogger.clearLogs();
            }
        }
    }
}
