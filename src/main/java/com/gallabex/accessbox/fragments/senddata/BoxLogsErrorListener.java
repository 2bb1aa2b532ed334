package com.gallabex.accessbox.fragments.senddata;

import com.a.a.ac;
import com.a.a.n;
import com.a.a.w;

import com.gallabex.accessbox.util.LocationLogger;

class BoxLogsErrorListener implements w {
    final SendDataFragment fragment;
    final LocationLogger boxLogsRequest;

    BoxLogsErrorListener(SendDataFragment sendDataFragment, LocationLogger boxLogsRequest) {
        this.fragment = sendDataFragment;
        this.boxLogsRequest = boxLogsRequest;
    }

    @Override
    public void a(ac error) {
        // Logs are saved on any error.
        boxLogsRequest.saveLogs();
        n response = error.a;
        if (response != null && response.b != null) {
            int statusCode = response.a;
            // With status 422 the saved logs are cleared again and the call throws, so this batch
            // is not kept.
            if (statusCode == 422) {
                boxLogsRequest.clearLogs();
                throw new RuntimeException("Box Logs are invalid");
            }
        }
    }
}
