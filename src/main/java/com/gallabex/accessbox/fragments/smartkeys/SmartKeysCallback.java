/*
 * Handles a successful smart-keys fetch. It stores the keys on the fragment and stamps them with
 * the current time. It caches them in Preferences under the key that SmartKeysFragment reads on
 * its next start, then rebuilds the list.
 */
package com.gallabex.accessbox.fragments.smartkeys;

import com.android.volley.Response;
import com.gallabex.accessbox.util.Preferences;

import java.util.GregorianCalendar;

import ro.gallabex.accessbox.sdk.models.SmartKeys;

class SmartKeysCallback implements Response.Listener<SmartKeys> {

    final SmartKeysFragment fragment;

    SmartKeysCallback(SmartKeysFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(SmartKeys smartKeys) {
        fragment.smartKeys = smartKeys;
        fragment.smartKeys.setRequestedAt(new GregorianCalendar().getTime());
        Preferences.getInstance().putObject("smartKeys", fragment.smartKeys);
        // refreshList only appends to the adapter, so the old rows are cleared first to avoid
        // duplicates.
        fragment.adapter.smartKeyRoots.clear();
        fragment.refreshList();
    }
}
