/*
 * GET for AppSettings built on the SDK JsonRequest with a null body. It overrides getHeaders, so
 * the request always goes out with an empty header map.
 */
package com.gallabex.accessbox.network.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.gallabex.accessbox.models.AppSettings;

import java.util.HashMap;
import java.util.Map;

import ro.gallabex.accessbox.sdk.endpoints.ApiUrls;
import ro.gallabex.accessbox.sdk.request.JsonRequest;

/**
 * Fetches the app settings. It runs from the first screen, before login, so it sends no
 * Authorization header and works before any ApiClient has set the host.
 */
public class AppSettingsRequest extends JsonRequest<AppSettings> {

    public AppSettingsRequest(final Response.Listener<AppSettings> listener, final Response.ErrorListener errorListener) {
        // The body is null because a GET carries none. AppSettings.class is the type the reply is
        // read into.
        super(Request.Method.GET, ApiUrls.appSettingsUrl(), null, AppSettings.class, listener, errorListener);
    }

    /**
     * No token exists yet, so no headers are sent.
     */
    @Override
    public Map<String, String> getHeaders() {
        // A new empty map is returned on every call, so none of the superclass's headers are sent.
        return new HashMap<>();
    }
}
