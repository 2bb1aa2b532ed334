/*
 * Runnable that shows a long out-of-range toast through the application context, then stops the
 * fragment's sync.
 */
package com.gallabex.accessbox.fragments;

import android.widget.Toast;

import com.gallabex.accessbox.R;

class OutOfRangeNotifier implements Runnable {
    final BoxInfoFragment fragment;

    OutOfRangeNotifier(BoxInfoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Toast.makeText(
                fragment.getActivity().getApplicationContext(),
                R.string.bluetooth_notice_out_of_range, Toast.LENGTH_LONG).show();
        fragment.stopSync();
    }
}
