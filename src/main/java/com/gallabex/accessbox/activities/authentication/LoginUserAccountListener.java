/*
 * Last step of the login chain. It hides loading, parses the response into a UserAccount, stores
 * it in preferences under "userAccount", and opens the main activity.
 */
package com.gallabex.accessbox.activities.authentication;

import com.android.volley.Response;
import com.gallabex.accessbox.models.UserAccount;
import com.gallabex.accessbox.util.Preferences;
import ro.gallabex.accessbox.sdk.util.GsonProvider;

import org.json.JSONObject;

class LoginUserAccountListener implements Response.Listener<JSONObject> {

    final LoginActivity activity;

    LoginUserAccountListener(LoginActivity argActivity) {
        this.activity = argActivity;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        activity.hideLoading();
        UserAccount userAccount = GsonProvider.getGson().fromJson(jsonObject.toString(), UserAccount.class);
        // The account is written before openMainActivity is called, so it is already stored when
        // the main screen starts.
        Preferences.getInstance().putObject("userAccount", userAccount);
        activity.openMainActivity();
    }
}
