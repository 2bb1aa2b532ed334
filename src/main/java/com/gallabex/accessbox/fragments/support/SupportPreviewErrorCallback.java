/*
 * Handles a failed ticket submission. It hides the loading indicator, shows a long toast and then
 * finishes the preview activity whatever the error was. A 422 reply with a body has its field
 * errors parsed by FormUtils and formatted into the toast text. For example, a 500 reply gets the
 * generic ticket-error text, and so does a missing response.
 */
package com.gallabex.accessbox.fragments.support;

import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.util.FormUtils;

import java.util.ArrayList;

class SupportPreviewErrorCallback implements Response.ErrorListener {

    final SupportPreviewFragment fragment;

    SupportPreviewErrorCallback(SupportPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        NetworkResponse networkResponse = volleyError.networkResponse;

        fragment.hideLoading();
        Toast toast;

        // Parsed field errors are listed only for 422 with non-null networkResponse.data. Any other
        // failure, or an error map that comes back null, shows the generic error text.
        if(networkResponse != null && networkResponse.statusCode == 422 && networkResponse.data != null) {

            ArrayMap<String, ArrayList<String>> errorMap = FormUtils.parseServerError(networkResponse).getErrorsAsMap();

            if(errorMap != null) {
                // The toast uses the application context, which outlives the activity that is
                // finished below.
                toast = Toast.makeText(fragment.getActivity().getApplicationContext(), FormUtils.formatErrors(errorMap, true), Toast.LENGTH_LONG);
            } else {
                toast = Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getString(R.string.support_ticket_error), Toast.LENGTH_LONG);
            }
        } else {
            toast = Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getString(R.string.support_ticket_error), Toast.LENGTH_LONG);
        }
        toast.show();
        fragment.getActivity().finish();
    }
}
