/*
 * GET whose filters all live in the URL that ApiUrls builds from the coordinates, radius and
 * criteria. The reply is parsed into Parkings.
 */
package com.gallabex.accessbox.network.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.gallabex.accessbox.models.Parkings;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

/**
 * Fetches the parkings of one type (criteria, e.g. "SecuredParking") within radius of a point.
 */
public class ParkingsRequest extends JsonRequest<Parkings> {

    public ParkingsRequest(double latitude, double longitude, int radius, String criteria,
                           final Response.Listener<Parkings> listener, final Response.ErrorListener errorListener) {
        // No body is sent. The coordinates and radius go straight to the URL builder with no range
        // checks here.
        super(Request.Method.GET, ApiUrls.parkingsUrl(latitude, longitude, radius, criteria), null, Parkings.class, listener, errorListener);
    }
}
