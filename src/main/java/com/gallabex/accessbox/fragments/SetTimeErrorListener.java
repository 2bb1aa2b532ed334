package com.gallabex.accessbox.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.R;

class SetTimeErrorListener implements Response.ErrorListener {
    final BoxInfoFragment fragment;

    SetTimeErrorListener(BoxInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.showMessage(R.string.config_box_request_error);
        fragment.stopSync();

        // networkResponse.data is used without the null checks that BoxLogsErrorListener makes, so
        // this relies on the error carrying that data.
        fragment.boxLog.setResponseDecrypted(new String(error.networkResponse.data));
        fragment.sendBoxLog();
    }
}
