/*
 * On any Volley request failure, shows the request error message and stops the fragment's sync;
 * the error details are not read.
 */
package com.gallabex.accessbox.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.R;

class RequestErrorListener implements Response.ErrorListener {
    final BoxInfoFragment fragment;

    RequestErrorListener(BoxInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.showMessage(R.string.config_box_request_error);
        fragment.stopSync();
    }
}
