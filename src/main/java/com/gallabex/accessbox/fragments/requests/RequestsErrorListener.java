/*
 * Volley error callback for the list request: it only hides the loading indicator, leaving the
 * current list and empty view unchanged.
 */
package com.gallabex.accessbox.fragments.requests;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RequestsErrorListener implements Response.ErrorListener {
    final RequestsFragment fragment;

    RequestsErrorListener(RequestsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        fragment.hideLoading();
    }
}
