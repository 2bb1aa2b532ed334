package com.gallabex.accessbox.fragments;

import android.view.View;

/**
 * Reconnects before submitting the module info, the same order as the refresh listener.
 */
class CancelClickListener implements View.OnClickListener {
	final ConfigBoxFragment owner;
	
	CancelClickListener(ConfigBoxFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.reconnect();
		owner.submitModuleInfo();
	}
}
