package com.gallabex.accessbox.fragments;

import com.a.a.ac;
import com.a.a.w;
import com.gallabex.accessbox.R;

/**
 * Shows a generic request error and ends syncing. Unlike SyncErrorResponseListener, it logs
 * nothing.
 */
class SyncErrorListener implements w {
    final BoxInfoFragment fragment;
        
    SyncErrorListener(BoxInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void a(ac error) {
        fragment.showMessage(R.string.config_box_request_error);
        fragment.stopSync();
    }
}
