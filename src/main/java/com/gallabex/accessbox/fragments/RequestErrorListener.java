package com.gallabex.accessbox.fragments;

import com.a.a.ac;
import com.a.a.w;
import com.gallabex.accessbox.R;

/**
 * On request failure, shows a generic error and ends the sync state. Nothing is logged.
 */
class RequestErrorListener implements w {
    final BoxInfoFragment fragment;

    RequestErrorListener(BoxInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void a(ac error) {
        fragment.showMessage(R.string.config_box_request_error);
        fragment.stopSync();
    }
}
