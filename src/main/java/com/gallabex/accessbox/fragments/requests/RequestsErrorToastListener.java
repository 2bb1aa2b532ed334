/*
 * Volley error callback for approve and deny requests. Loading is hidden on every path. Only when
 * the error carries a response body is that body parsed into server errors, which are shown to the
 * user as one short toast.
 */
package com.gallabex.accessbox.fragments.requests;

import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.models.ServerErrorResponse;
import com.gallabex.accessbox.util.FormUtils;

import java.util.ArrayList;

class RequestsErrorToastListener implements Response.ErrorListener {
    final RequestsFragment fragment;

    RequestsErrorToastListener(RequestsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // When networkResponse or its data is null, loading is hidden and the method returns here.
        if (volleyError.networkResponse == null || volleyError.networkResponse.data == null) {
            fragment.hideLoading();
            return;
        }

        // Hidden before parsing, so the indicator goes away even when no server error can be
        // parsed.
        fragment.hideLoading();

        ServerErrorResponse serverErrorResponse = FormUtils.parseServerError(volleyError.networkResponse);
        // A null parse result shows no toast at all.
        if (serverErrorResponse != null) {
            ArrayMap<String, ArrayList<String>> errorsMap = serverErrorResponse.getErrorsAsMap();
            String errorsString = FormUtils.formatErrors(errorsMap, false);
            // The toast uses the application context, but getActivity() must still be non-null
            // when this runs.
            Toast.makeText(fragment.getActivity().getApplicationContext(), errorsString, Toast.LENGTH_SHORT).show();
        }
    }
}
