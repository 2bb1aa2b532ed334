package com.gallabex.accessbox.fragments.requests;

import android.widget.Toast;

import com.a.a.ac;
import com.a.a.w;
import com.gallabex.accessbox.R;

class InRangeErrorCallback implements w {

  final InRangeFragment fragment;

  InRangeErrorCallback(InRangeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void a(ac volleyError) {

    // On failure no scan starts. The spinner stops and the previous list stays as it was.
    fragment.refreshLayout.setRefreshing(false);
    Toast.makeText(fragment.h(), R.string.in_range_request_error, Toast.LENGTH_LONG).show();
  }
}
