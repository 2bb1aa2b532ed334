package com.gallabex.accessbox.fragments.accessrequest;

import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.util.FormUtils;

/**
 * Always hides loading. A message is shown only when networkResponse and its data are non-null;
 * otherwise the failure passes silently.
 */
class AccessRequestErrorListener implements Response.ErrorListener {
    final AccessRequestFragment fragment;

    AccessRequestErrorListener(AccessRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.hideLoading();
        NetworkResponse response = error.networkResponse;
        if ((response != null) && (response.data != null)) {
            String msg = FormUtils.formatErrors(FormUtils.parseServerError(response).getErrorsAsMap(), true);
            // The text joins all server field errors.
            Toast.makeText(fragment.getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
