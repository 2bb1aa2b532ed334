package com.gallabex.accessbox.fragments.requests;

import com.a.a.ac;
import com.a.a.w;

class OwnedErrorCallback implements w {

  final OwnedParkingFragment fragment;

  OwnedErrorCallback(OwnedParkingFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Failures are ignored and the cached keys stay in use.
   */
  @Override public void a(ac volleyError) {
  }
}
