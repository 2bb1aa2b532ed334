/*
 * Volley success callback for the approve or deny request sent by RequestsFragment: it hides the
 * loading indicator, then queues a fresh request for the list.
 */
package com.gallabex.accessbox.fragments.requests;

import com.android.volley.Response;
import com.gallabex.accessbox.models.RequestRoot;

class RequestRootSuccessListener implements Response.Listener<RequestRoot> {
    final RequestsFragment fragment;

    RequestRootSuccessListener(RequestsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(RequestRoot requestRoot) {
        fragment.hideLoading();
        fragment.loadRequests();
    }
}
