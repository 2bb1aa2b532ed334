/*
 * Runnable for the out-of-range case. When run, it shows the out-of-range string as a long toast
 * and then ends the loading state. The fragment must still be attached when this runs, because
 * getActivity is dereferenced at that moment.
 */
package com.gallabex.accessbox.fragments;

import android.widget.Toast;

import com.gallabex.accessbox.R;

/**
 * Must run on the main thread, since Toast needs a Looper. It also hides the loading state.
 */
class ConfigOutOfRangeNotifier implements Runnable {
	final ConfigBoxFragment owner;

	ConfigOutOfRangeNotifier(ConfigBoxFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// Uses the application context, not owner.getActivity() directly as ConfigToastRunnable does.
		Toast.makeText(owner.getActivity().getApplicationContext(),
				   	   R.string.bluetooth_notice_out_of_range, Toast.LENGTH_LONG).show();
		owner.hideLoading();
	}
}
