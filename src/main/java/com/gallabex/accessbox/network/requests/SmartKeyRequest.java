/*
 * POST whose body the caller has already serialised. This class only forwards the body, and the
 * reply is parsed into the SDK's SmartKeyRoot.
 */
package com.gallabex.accessbox.network.requests;

import com.android.volley.Request;
import com.android.volley.Response;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.models.SmartKeyRoot;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

/**
 * Asks for access to a secured parking. body is the JSON of a SmartKeyRoot and is sent unchanged.
 */
public class SmartKeyRequest extends JsonRequest<SmartKeyRoot> {

    /**
     * In this constructor the listener comes before the body. SupportEntryRequest takes the body
     * first, so take care when changing calls.
     */
    public SmartKeyRequest(final Response.Listener<SmartKeyRoot> listener, final String body, final Response.ErrorListener errorListener) {
        super(Request.Method.POST, ApiUrls.smartKeyRequestUrl(), body, SmartKeyRoot.class, listener, errorListener);
    }
}
