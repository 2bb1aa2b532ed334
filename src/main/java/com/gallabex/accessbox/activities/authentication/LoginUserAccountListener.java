package com.gallabex.accessbox.activities.authentication;

import com.a.a.x;
import com.gallabex.accessbox.models.UserAccount;
import com.gallabex.accessbox.util.Preferences;
import ro.gallabex.accessbox.sdk.util.GsonProvider;

import org.json.JSONObject;

class LoginUserAccountListener implements x<JSONObject> {

    final LoginActivity activity;

    LoginUserAccountListener(LoginActivity argActivity) {
        this.activity = argActivity;
    }

    @Override
    public void a(JSONObject jsonObject) {
        // The account is persisted under "userAccount" before the main screen opens. A parse
        // failure stops the flow before navigation.
        activity.hideLoading();
        UserAccount userAccount = GsonProvider.getGson().a(jsonObject.toString(), UserAccount.class);
        Preferences.getInstance().putObject("userAccount", userAccount);
        activity.openMainActivity();
    }
}
