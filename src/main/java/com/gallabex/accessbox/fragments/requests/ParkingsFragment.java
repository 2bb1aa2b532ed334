package com.gallabex.accessbox.fragments.requests;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.gallabex.accessbox.R;
import com.gallabex.accessbox.activities.base.BaseActivity;
import com.gallabex.accessbox.adapters.ParkingListAdapter;
import com.gallabex.accessbox.network.requests.ParkingsRequest;
import com.gallabex.accessbox.fragments.base.LoadingFragment;
import com.gallabex.accessbox.views.SButton;

import ro.gallabex.accessbox.sdk.util.LocationTracker;
import ro.gallabex.accessbox.sdk.request.commands.RequestQueueManager;

/**
 * Fragment responsible for downloading nearby parking places.
 */
public class ParkingsFragment extends LoadingFragment implements LocationListener {

  ParkingListAdapter parkingsAdapter;
  ListView parkingsList;
  TextView statusText;
  SButton activateGpsButton;
  /**
   * Instance of location tracker class.
   */
  private LocationTracker locationSensor;

  /**
   * Get a request to retrieve the nearby parkings by central coordinates
   */
  private Request createParkingsRequest(double latitude, double longitude, int radius, String criteria) {

    return new ParkingsRequest(latitude, longitude, radius, criteria,
        new ParkingsCallback(this), new LocationErrorCallback(this));
  }

  /**
   * Load parkings around the best known location.
   */
  private void updateLocation() {

    Location location = locationSensor.getBestLocation();
    if (location != null) {
      loadNearbyParkings(location.getLatitude(), location.getLongitude());
    }
  }

  /**
   * Load nearby parking places.
   *
   * @param latitude  latitude.
   * @param longitude longitude.
   */
  private void loadNearbyParkings(double latitude, double longitude) {

    // The radius 3 and the "SecuredParking" filter go to ParkingsRequest unchanged.
    int parkingsRadius = 3;
    String filterCriteria = "SecuredParking";
    // show loading dialog
    showLoading(getActivity());
    // perform request
    RequestQueueManager.getInstance().addToRequestQueue(
        createParkingsRequest(latitude, longitude, parkingsRadius, filterCriteria));
  }

  /**
   * Does nothing unless isNetworkAvailable. The status text is always set to the location message,
   * even when it is hidden.
   */
  void setParkingsViewVisibility(int listVisibility, int statusVisibility) {

    if (isNetworkAvailable()) {
      parkingsList.setVisibility(listVisibility);
      statusText.setText(getString(R.string.activate_location_message));
      statusText.setVisibility(statusVisibility);
      activateGpsButton.setVisibility(statusVisibility);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    return inflater.inflate(R.layout.fragment_parkings, container, false);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Updates started here are stopped in onPause().
    locationSensor.startUpdates();
  }

  @Override
  public void onActivityCreated(Bundle savedBundle) {
    super.onActivityCreated(savedBundle);

    // parkings adapter
    parkingsAdapter = new ParkingListAdapter(getActivity());
    // list view
    parkingsList = (ListView) getActivity().findViewById(R.id.parkingsListView);
    parkingsList.setAdapter(parkingsAdapter);
    statusText = (TextView) getActivity().findViewById(R.id.status_message);
    activateGpsButton = (SButton) getActivity().findViewById(R.id.activate_gps);
    activateGpsButton.setOnClickListener(new LocationSettingsClickListener(this));

    // location sensor
    locationSensor = new LocationTracker(getActivity(), this);
    // Without a known location, the list is hidden and the enable-location prompt is shown.
    if (locationSensor.getBestLocation() == null) {
      setParkingsViewVisibility(View.GONE, View.VISIBLE);
    }
    else {
      setParkingsViewVisibility(View.VISIBLE, View.GONE);
    }
  }

  @Override
  public void onLocationChanged(Location location) {

    locationSensor.updateBestLocation(location);
    // The location is always recorded, but the views change only when the host is a BaseActivity.
    if (getActivity() instanceof BaseActivity) {

      // test if the received location is now the best one
      setParkingsViewVisibility(View.VISIBLE, View.GONE);
      // Only a location that became the best one triggers a request, so a worse fix does not
      // reload the list.
      if (location.equals(locationSensor.getBestLocation())) {
        updateLocation();
      }
    }
  }

  @Override
  public void onProviderDisabled(String provider) {

    if (getActivity() instanceof BaseActivity) {
      setParkingsViewVisibility(View.GONE, View.VISIBLE);
    }
  }

  @Override
  public void onProviderEnabled(String provider) {
    // wait until a call to onLocationChanged is made
  }

  @Override
  public void onStatusChanged(String s, int i, Bundle bundle) {

  }

  @Override
  public void onResume() {
    super.onResume();

    if (isNetworkAvailable()) {
      updateLocation();
    }
    else {
      parkingsList.setVisibility(View.GONE);
      activateGpsButton.setVisibility(View.GONE);
      // notify user that no connection is present
      statusText.setText(R.string.parkings_list_empty_no_connection);
      statusText.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onPause() {

    super.onPause();
    locationSensor.stopUpdates();
  }
}
