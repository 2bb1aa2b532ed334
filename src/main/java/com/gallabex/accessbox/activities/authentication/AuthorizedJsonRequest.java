/*
 * A Volley JSON request with no body that adds a JSON content type and a bearer token to its
 * headers.
 */
package com.gallabex.accessbox.activities.authentication;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class AuthorizedJsonRequest extends JsonObjectRequest {

    final String token;
    final LoginActivity activity;

    AuthorizedJsonRequest(LoginActivity argActivity, int method, String url,
                          Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String argToken) {
        // A null JSON body means the request carries no body.
        super(method, url, null, listener, errorListener);
        this.activity = argActivity;
        this.token = argToken;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Builds a new map on every call, so only these two headers are sent. A null token becomes
        // the text "Bearer null".
        Map<String, String> params = new HashMap<>();
        params.put("Content-Type", "application/json");
        params.put("Authorization", "Bearer " + token);
        return params;
    }
}
