/*
 * Handles a battery reply from the box: if it has no error, stores it on the owner, logs its text,
 * sends the log and then runs the sync task. Error replies are dropped.
 */
package com.gallabex.accessbox.fragments;

import com.android.volley.Response;

import ro.gallabex.accessbox.sdk.models.BluetoothResponse;

class BatteryResponseHandler implements Response.Listener<BluetoothResponse> {
	final BoxInfoFragment owner;

	BatteryResponseHandler(BoxInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(BluetoothResponse response) {
		if (!response.hasError()) {
			owner.responses.setBatteryResponse(response);
			
			owner.boxLog.setResponseDecrypted(response.getResponse());
			owner.sendBoxLog();
			
			owner.runSyncTask();
		}
	}
}
