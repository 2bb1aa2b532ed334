/*
 * Handles a failed smart key request from InRangeFragment by stopping the refresh spinner and
 * showing a long error toast; the list stays as it was and no cached keys are shown.
 */
package com.gallabex.accessbox.fragments.requests;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.R;

class InRangeErrorCallback implements Response.ErrorListener {

  final InRangeFragment fragment;

  InRangeErrorCallback(InRangeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {

    fragment.refreshLayout.setRefreshing(false);
    Toast.makeText(fragment.getActivity(), R.string.in_range_request_error, Toast.LENGTH_LONG).show();
  }
}
