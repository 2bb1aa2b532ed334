package com.gallabex.accessbox.fragments.dropdown;

import com.android.volley.Response;
import com.gallabex.accessbox.models.UserAccountRoot;
import com.gallabex.accessbox.util.Preferences;

import org.json.JSONObject;

import ro.gallabex.accessbox.sdk.util.GsonProvider;

class AccountUpdateSuccessListener implements Response.Listener<JSONObject> {
    final AccountEditFragment fragment;

    AccountUpdateSuccessListener(AccountEditFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * When the fragment is detached or its screen is gone, this returns before any UI work; loading
     * is not hidden and the response is not stored.
     */
    @Override
    public void onResponse(JSONObject response) {
        if (fragment.isDetached() || fragment.getActivity() == null) {
            return;
        }
        fragment.hideLoading();
        // The returned account replaces the one under "userAccount" that populateFields reads.
        // Then back navigation leaves the screen.
        UserAccountRoot userAccountRoot = GsonProvider.getGson().fromJson(response.toString(), UserAccountRoot.class);
        Preferences.getInstance().putObject("userAccount", userAccountRoot.getUserAccount());
        fragment.getActivity().onBackPressed();
    }
}
