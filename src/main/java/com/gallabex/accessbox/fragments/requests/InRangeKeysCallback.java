/*
 * Handles a successful smart key response for InRangeFragment by stamping it with the current
 * time, caching it under "smartKeys" in Preferences and restarting the Bluetooth scan.
 */
package com.gallabex.accessbox.fragments.requests;

import com.android.volley.Response;
import com.gallabex.accessbox.util.Preferences;

import java.util.GregorianCalendar;

import ro.gallabex.accessbox.sdk.models.SmartKeys;

class InRangeKeysCallback implements Response.Listener<SmartKeys> {

  final InRangeFragment fragment;

  InRangeKeysCallback(InRangeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onResponse(SmartKeys smartKeys) {

    smartKeys.setRequestedAt(new GregorianCalendar().getTime());
    Preferences.getInstance().putObject("smartKeys", smartKeys);
    // Set before showCachedKeys so findSmartKeyByMac matches found devices against the new keys.
    fragment.smartKeys = smartKeys;
    fragment.showCachedKeys();
  }
}
