/*
 * On a successful token response, converts the JSON to an OAuthToken with Gson and stores it in
 * preferences under "newOauthToken". It then hands the access token to updateCarDriver, the next
 * login step.
 */
package com.gallabex.accessbox.activities.authentication;

import com.android.volley.Response;
import com.gallabex.accessbox.models.OAuthToken;
import com.gallabex.accessbox.util.Preferences;
import ro.gallabex.accessbox.sdk.util.GsonProvider;

import org.json.JSONObject;

class LoginTokenListener implements Response.Listener<JSONObject> {

    final LoginActivity activity;

    LoginTokenListener(LoginActivity argActivity) {
        this.activity = argActivity;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        OAuthToken token = GsonProvider.getGson().fromJson(jsonObject.toString(), OAuthToken.class);
        // The token is saved before updateCarDriver runs, so the stored value is already in place
        // during that step.
        Preferences.getInstance().putObject("newOauthToken", token);
        activity.updateCarDriver(token.getAccessToken());
    }
}
