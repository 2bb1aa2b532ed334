package com.gallabex.accessbox.fragments.requests;

import com.a.a.ac;
import com.a.a.w;
import com.gallabex.accessbox.AccessBoxApplication;

class LocationErrorCallback implements w {

  final ParkingsFragment fragment;

  LocationErrorCallback(ParkingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void a(ac volleyError) {

    fragment.hideLoading();

    // Only this error type logs out. Other failures just close the loading dialog.
    if (volleyError instanceof com.a.a.a_2) {
      // log out on this error type
      AccessBoxApplication.logout(fragment.h());
    }
  }
}
