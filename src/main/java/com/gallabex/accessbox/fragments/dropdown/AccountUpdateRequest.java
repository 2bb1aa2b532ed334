/*
 * Sends the account update as a Volley JSON request carrying a bearer token.
 */
package com.gallabex.accessbox.fragments.dropdown;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.gallabex.accessbox.models.OAuthToken;
import com.gallabex.accessbox.util.Preferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class AccountUpdateRequest extends JsonObjectRequest {
    final AccountEditFragment fragment;

    AccountUpdateRequest(AccountEditFragment fragment, int method, String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Builds a new map on every call, holding only these two headers.
        HashMap<String,String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // The token is read from Preferences under newOauthToken each time headers are requested,
        // so a token stored after the request was built is still the one used.
        String token = "Bearer " + Preferences.getInstance().getObject("newOauthToken", OAuthToken.class).getAccessToken();
        headers.put("Authorization", token);
        return headers;
    }
}
