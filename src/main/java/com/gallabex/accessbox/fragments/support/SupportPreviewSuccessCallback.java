/*
 * Handles a successful ticket submission by hiding the loading indicator, showing a short
 * confirmation toast and finishing the preview activity. The returned entry is not read.
 */
package com.gallabex.accessbox.fragments.support;

import android.widget.Toast;

import com.android.volley.Response;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.models.SupportEntry;

class SupportPreviewSuccessCallback implements Response.Listener<SupportEntry> {

    final SupportPreviewFragment fragment;

    SupportPreviewSuccessCallback(SupportPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(SupportEntry volleyResponseSupportTicket) {
        // buildPreviewRequest showed the loading indicator, so it is hidden here before the
        // activity closes.
        fragment.hideLoading();
        Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getString(R.string.support_ticket_sent), Toast.LENGTH_SHORT).show();
        fragment.getActivity().finish();
    }
}
