/*
 * Receives failures of the support-type fetch and takes no action, so the spinner keeps its
 * earlier types and the current view stays unchanged.
 */
package com.gallabex.accessbox.fragments.support;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SupportTypesErrorListener implements Response.ErrorListener {

    final SupportFragment fragment;

    SupportTypesErrorListener(SupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }
}
