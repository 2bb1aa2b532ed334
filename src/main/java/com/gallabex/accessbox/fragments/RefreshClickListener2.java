package com.gallabex.accessbox.fragments;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener {
	final ConfigBoxFragment owner;
	
	RefreshClickListener2(ConfigBoxFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Reconnects first, then fetches the parking settings.
		owner.reconnect();
		owner.fetchParkingSettings();
	}
}
