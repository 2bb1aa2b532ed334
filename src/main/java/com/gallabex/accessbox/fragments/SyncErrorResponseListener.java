package com.gallabex.accessbox.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.R;

class SyncErrorResponseListener implements Response.ErrorListener {
    final BoxInfoFragment fragment;

    SyncErrorResponseListener(BoxInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.showMessage(R.string.config_box_request_error);
        fragment.stopSync();

        // networkResponse.data is used without a null check, so it relies on the error carrying it.
        fragment.boxLog.setResponseDecrypted(new String(error.networkResponse.data));
        fragment.sendBoxLog();
    }
}
