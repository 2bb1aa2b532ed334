/*
 * Handles a failed nearby-parkings request for ParkingsFragment. The loading indicator is always
 * hidden, and only an AuthFailureError also logs the user out; other errors leave the screen
 * unchanged.
 */
package com.gallabex.accessbox.fragments.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.AccessBoxApplication;

class LocationErrorCallback implements Response.ErrorListener {

  final ParkingsFragment fragment;

  LocationErrorCallback(ParkingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {

    fragment.hideLoading();

    if (volleyError instanceof AuthFailureError) {
      // log out on this error type
      AccessBoxApplication.logout(fragment.getActivity());
    }
  }
}
