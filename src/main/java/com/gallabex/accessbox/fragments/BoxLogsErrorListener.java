package com.gallabex.accessbox.fragments;

import com.a.a.ac;
import com.a.a.w;
import com.gallabex.accessbox.util.LocationLogger;

class BoxLogsErrorListener implements w {

    final BoxInfoFragment fragment;
    final LocationLogger boxLogger;

    BoxLogsErrorListener(BoxInfoFragment fragment, LocationLogger locationLogger){
        this.fragment = fragment;
        this.boxLogger = locationLogger;
    }

    @Override
    public void a(ac error) {
        // Saved before the check below, so the logs are kept even when the handler throws.
        this.boxLogger.saveLogs();

        if (error.a != null && error.a.b != null) {
            switch (error.a.a) {
                // When error.a.a is 422 the handler throws. Any other value only keeps the saved
                // logs.
                case 422:
                    throw new RuntimeException("Box Logs are invalid");
            }
        }
    }
}
