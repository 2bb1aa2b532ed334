/*
 * GET for one parking's access requests. The parking id goes into the URL, and the reply is parsed
 * into Requests.
 */
package com.gallabex.accessbox.network.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.gallabex.accessbox.models.Requests;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

/**
 * Fetches the access requests of one owned secured parking.
 */
public class RequestsRequest extends JsonRequest<Requests> {

    public RequestsRequest(int parkingId, final Response.Listener<Requests> listener, final Response.ErrorListener errorListener) {
        // The id is not checked here, so 0 or a negative id is sent as it is.
        super(Request.Method.GET, ApiUrls.requestsUrl(parkingId), null, Requests.class, listener, errorListener);
    }
}
