package com.gallabex.accessbox.fragments.requests;

import android.view.View;

import com.android.volley.Response;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.models.Parkings;

class ParkingsCallback implements Response.Listener<Parkings> {

  final ParkingsFragment fragment;

  ParkingsCallback(ParkingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onResponse(Parkings parkings) {

    // hide dialog
    fragment.hideLoading();
    // clear the previous parkings
    fragment.parkingsAdapter.parkings.clear();

    // parse response
    if (parkings.getParkingsInRange() != null && parkings.getParkingsInRange().size() > 0) {
      // A null or empty result hides the list and shows the empty message. The adapter is cleared
      // either way, so no earlier parkings remain.
      fragment.parkingsAdapter.parkings.addAll(parkings.getParkingsInRange());
      // An earlier empty result may have hidden the list.
      fragment.parkingsList.setVisibility(View.VISIBLE);
      fragment.statusText.setVisibility(View.GONE);
    }
    else {
      // no parkings found in range, this is not an issue
      fragment.parkingsList.setVisibility(View.GONE);
      fragment.statusText.setVisibility(View.VISIBLE);
      fragment.statusText.setText(R.string.parkings_list_empty);
    }
    // notify adapter of data change
    fragment.parkingsAdapter.notifyDataSetChanged();
  }
}
