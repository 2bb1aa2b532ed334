/*
 * Handles a successful smart key response for OwnedParkingFragment by stamping it with the current
 * time and caching it under "smartKeys" in Preferences.
 */
package com.gallabex.accessbox.fragments.requests;

import com.android.volley.Response;
import com.gallabex.accessbox.util.Preferences;

import java.util.GregorianCalendar;

import ro.gallabex.accessbox.sdk.models.SmartKeys;

class OwnedKeysCallback implements Response.Listener<SmartKeys> {

  final OwnedParkingFragment fragment;

  OwnedKeysCallback(OwnedParkingFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onResponse(SmartKeys smartKeys) {

    // received successful response
    smartKeys.setRequestedAt(new GregorianCalendar().getTime());
    Preferences.getInstance().putObject("smartKeys", smartKeys);
    // The list is not touched here; the next refreshKeyList, run from onResume, rereads the cache
    // because of this flag.
    fragment.needsReload = true;
  }
}
