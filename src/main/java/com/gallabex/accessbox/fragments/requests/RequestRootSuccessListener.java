package com.gallabex.accessbox.fragments.requests;

import com.a.a.x;
import com.gallabex.accessbox.models.RequestRoot;

/**
 * After an answer succeeds, the list is fetched again so the rows match the server.
 */
class RequestRootSuccessListener implements x<RequestRoot> {
    final RequestsFragment fragment;

    RequestRootSuccessListener(RequestsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(RequestRoot requestRoot) {
        fragment.hideLoading();
        // loadRequests shows loading again right after it was hidden.
        fragment.loadRequests();
    }
}
