package com.gallabex.accessbox.fragments.smartkeys;

import com.a.a.ac;
import com.a.a.w;
import com.gallabex.accessbox.AccessBoxApplication;

/**
 * Error handler for the smart-key load. A failure leaves the cached list on screen, and no message
 * is shown here.
 */
class SmartKeysErrorListener implements w {

    final SmartKeysFragment fragment;

    SmartKeysErrorListener(SmartKeysFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(ac volleyError) {
        // Only this error type is passed on to the application; others are ignored
        if (volleyError instanceof com.a.a.a_2) {
            AccessBoxApplication.handleApiError(fragment.h());
        }
    }
}
