/*
 * GET with no body. Passing SupportType[].class makes the reply parse into an array that keeps the
 * server's order.
 */
package com.gallabex.accessbox.network.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.gallabex.accessbox.models.SupportType;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

/**
 * Fetches the kinds of support ticket, a JSON array.
 */
public class SupportTypesRequest extends JsonRequest<SupportType[]> {

    public SupportTypesRequest(final Response.Listener<SupportType[]> listener, final Response.ErrorListener errorListener) {
        // The array class is what lets the top-level JSON array parse; a single SupportType class
        // would not.
        super(Request.Method.GET, ApiUrls.supportTypesUrl(), null, SupportType[].class, listener, errorListener);
    }
}
