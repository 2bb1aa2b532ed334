/*
 * POST of a prebuilt support-ticket body. The caller serialises the body, and this class only
 * forwards it and parses the reply into SupportEntry.
 */
package com.gallabex.accessbox.network.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.gallabex.accessbox.models.SupportEntry;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

/**
 * Sends a support ticket. body is the JSON of a models.SupportRequest and is sent unchanged; the
 * answer is the stored entry.
 */
public class SupportEntryRequest extends JsonRequest<SupportEntry> {

    /**
     * In this constructor the body comes before the listener. SmartKeyRequest takes them in the
     * opposite order.
     */
    public SupportEntryRequest(final String body, final Response.Listener<SupportEntry> listener, final Response.ErrorListener errorListener) {
        super(Request.Method.POST, ApiUrls.supportEntriesUrl(), body, SupportEntry.class, listener, errorListener);
    }
}
