/*
 * Handles a failed smart key request by hiding the loading state and showing a toast. The toast
 * holds the server's parsed field errors when a response body exists, and a generic message
 * otherwise.
 */
package com.gallabex.accessbox.fragments.invitation;

import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.util.FormUtils;

import java.util.ArrayList;

class ErrorCallback implements Response.ErrorListener {

    final AccessInvitationFragment fragment;

    public ErrorCallback(AccessInvitationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // In Volley, networkResponse is null when no HTTP response arrived, for example on a
        // timeout or with no connection.
        NetworkResponse error = volleyError.networkResponse;
        // Loading is hidden before either branch, so the form can be used again after any failure.
        fragment.hideLoading();
        Toast toast;
        // Server details are parsed only when both error and its data field are present. Otherwise
        // the generic message is shown, for the longer duration.
        if (error != null && error.data != null) {
            // The server body is parsed into a map from keys to lists of messages, and
            // formatErrors joins them into the toast text.
            ArrayMap<String, ArrayList<String>> errors = FormUtils.parseServerError(error).getErrorsAsMap();

            toast = Toast.makeText(fragment.getActivity().getApplicationContext(), FormUtils.formatErrors(errors, true), Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getString(R.string.support_ticket_error), Toast.LENGTH_LONG);
        }
        toast.show();
    }
}
