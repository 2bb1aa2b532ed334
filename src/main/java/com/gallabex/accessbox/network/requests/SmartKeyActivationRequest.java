/*
 * PUT that carries both the request id and the approve-or-deny choice in the URL. The reply is
 * parsed into RequestRoot.
 */
package com.gallabex.accessbox.network.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.gallabex.accessbox.models.RequestRoot;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

/**
 * Approves or denies one access request; the answer is the updated request.
 */
public class SmartKeyActivationRequest extends JsonRequest<RequestRoot> {

    /**
     * The answer is in the URL. A PUT still sends a body, so it is the empty object.
     */
    public SmartKeyActivationRequest(int requestId, boolean approve, final Response.Listener<RequestRoot> listener,
                                     final Response.ErrorListener errorListener) {
        // For example, requestId 12 with approve false asks ApiUrls for the deny URL of request
        // 12.
        super(Request.Method.PUT, ApiUrls.requestActivationUrl(requestId, approve), "{}", RequestRoot.class, listener, errorListener);
    }
}
