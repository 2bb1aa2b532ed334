package com.gallabex.accessbox.fragments.dropdown;

import com.a.a.x;
import com.gallabex.accessbox.models.UserAccountRoot;
import com.gallabex.accessbox.util.Preferences;

import org.json.JSONObject;

import ro.gallabex.accessbox.sdk.util.GsonProvider;

class AccountUpdateSuccessListener implements x<JSONObject> {
    final AccountEditFragment fragment;

    AccountUpdateSuccessListener(AccountEditFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * When fragment.m() is true, this returns before any UI work; loading is not hidden and the
     * response is not stored.
     */
    @Override
    public void a(JSONObject response) {
        if (fragment.m()) {
            return;
        }
        fragment.hideLoading();
        // The returned account replaces the one under "userAccount" that populateFields reads.
        // Then back navigation leaves the screen.
        UserAccountRoot userAccountRoot = GsonProvider.getGson().a(response.toString(), UserAccountRoot.class);
        Preferences.getInstance().putObject("userAccount", userAccountRoot.getUserAccount());
        fragment.h().onBackPressed();
    }
}
