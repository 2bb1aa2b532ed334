package com.gallabex.accessbox.fragments;

import com.a.a.ac;
import com.a.a.w;
import com.gallabex.accessbox.R;

class SyncErrorResponseListener implements w {
    final BoxInfoFragment fragment;

    SyncErrorResponseListener(BoxInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void a(ac error) {
        fragment.showMessage(R.string.config_box_request_error);
        fragment.stopSync();

        // error.a.b is used without a null check, so this relies on the error carrying that data.
        fragment.boxLog.setResponseDecrypted(new String(error.a.b));
        fragment.sendBoxLog();
    }
}
