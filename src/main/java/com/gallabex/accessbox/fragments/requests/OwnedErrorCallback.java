/*
 * Error listener for OwnedParkingFragment's smart key request that ignores every failure, so the
 * list keeps using cached keys.
 */
package com.gallabex.accessbox.fragments.requests;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class OwnedErrorCallback implements Response.ErrorListener {

  final OwnedParkingFragment fragment;

  OwnedErrorCallback(OwnedParkingFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onErrorResponse(VolleyError volleyError) {
  }
}
