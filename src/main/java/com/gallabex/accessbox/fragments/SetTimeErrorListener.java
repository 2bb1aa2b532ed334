package com.gallabex.accessbox.fragments;

import com.a.a.ac;
import com.a.a.w;
import com.gallabex.accessbox.R;

class SetTimeErrorListener implements w {
    final BoxInfoFragment fragment;

    SetTimeErrorListener(BoxInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void a(ac error) {
        fragment.showMessage(R.string.config_box_request_error);
        fragment.stopSync();

        // error.a.b is used without the null checks that BoxLogsErrorListener makes, so this
        // relies on the error carrying that data.
        fragment.boxLog.setResponseDecrypted(new String(error.a.b));
        fragment.sendBoxLog();
    }
}
