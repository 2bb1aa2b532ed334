/*
 * Opens the system location settings when ParkingsFragment's activate-location button is tapped,
 * first hiding the list, message and button.
 */
package com.gallabex.accessbox.fragments.requests;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class LocationSettingsClickListener implements View.OnClickListener {

  final ParkingsFragment fragment;

  LocationSettingsClickListener(ParkingsFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * The views are hidden only while a network is available, since setParkingsViewVisibility checks
   * it; the settings screen opens either way.
   */
  @Override public void onClick(View v) {

    // hide list, button and message
    fragment.setParkingsViewVisibility(View.GONE, View.GONE);
    // try opening location settings menu
    Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    fragment.getActivity().startActivity(settingsIntent);
  }
}
