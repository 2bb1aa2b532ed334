/*
 * Carries a fragment and one string resource id to the main thread, where run shows that message.
 */
package com.gallabex.accessbox.fragments;

import android.widget.Toast;

/**
 * Shows a long toast for one string resource. Post it to the main thread.
 */
class ConfigToastRunnable implements Runnable {
	final ConfigBoxFragment owner;
	final int messageResId;

	ConfigToastRunnable(ConfigBoxFragment owner, int messageResId) {
		this.owner = owner;
		this.messageResId = messageResId;
	}
	
	@Override
	public void run() {
		// The context is read from getActivity at run time, so the fragment must still be attached
		// when this runs.
		Toast.makeText(owner.getActivity(), messageResId, Toast.LENGTH_LONG).show();
	}
}
