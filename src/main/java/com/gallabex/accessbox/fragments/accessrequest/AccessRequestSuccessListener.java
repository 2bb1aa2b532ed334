package com.gallabex.accessbox.fragments.accessrequest;

import android.widget.Toast;

import com.android.volley.Response;
import com.gallabex.accessbox.R;

import ro.gallabex.accessbox.sdk.models.SmartKeyRoot;

/**
 * On success, this hides loading, shows a long toast and finishes the hosting activity. The
 * response object is not read.
 */
class AccessRequestSuccessListener implements Response.Listener<SmartKeyRoot> {
    final AccessRequestFragment fragment;

    AccessRequestSuccessListener(AccessRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(SmartKeyRoot response) {
        fragment.hideLoading();
        Toast.makeText(fragment.getActivity().getApplicationContext(),
                fragment.getString(R.string.access_request_sent), Toast.LENGTH_LONG)
                .show();
        fragment.getActivity().finish();
    }
}
