/*
 * Refills the fragment's adapter from a fetched list. The old entries are always cleared first.
 * Then either the empty view is shown for zero results, or the new entries are added and the empty
 * view hidden. The adapter is notified in both cases.
 */
package com.gallabex.accessbox.fragments.requests;

import com.android.volley.Response;
import com.gallabex.accessbox.models.Requests;

class RequestsSuccessListener implements Response.Listener<Requests> {
    final RequestsFragment fragment;

    RequestsSuccessListener(RequestsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Requests requests) {
        fragment.hideLoading();
        fragment.requestsAdapter.requests.clear();

        if (requests.getRequests().size() == 0) {
            fragment.showEmptyView();
        } else {
            fragment.hideEmptyView();
            fragment.requestsAdapter.requests.addAll(requests.getRequests());
        }
        fragment.requestsAdapter.notifyDataSetChanged();
    }
}
