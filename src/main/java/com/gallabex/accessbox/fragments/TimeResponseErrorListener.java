/*
 * Error side of the time request to BoxInfoFragment. It shows the request error and ends syncing,
 * and it still uploads the box log. The logged response is the server body if there was one,
 * otherwise the error's text.
 */
package com.gallabex.accessbox.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.R;

class TimeResponseErrorListener implements Response.ErrorListener {
    final BoxInfoFragment fragment;

    TimeResponseErrorListener(BoxInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.showMessage(R.string.config_box_request_error);
        fragment.stopSync();

        // A failure without a server reply (timeout, no connection) is logged as the error itself.
        fragment.boxLog.setResponseDecrypted(error.networkResponse != null ? new String(error.networkResponse.data) : error.toString());
        fragment.sendBoxLog();
    }
}
