/*
 * Volley success listener for the Fkey request: hides loading, shows the Fkey success message,
 * then stores the reply text in the box log and uploads it.
 */
package com.gallabex.accessbox.fragments;

import com.android.volley.Response;
import com.gallabex.accessbox.R;

import ro.gallabex.accessbox.sdk.models.BluetoothResponse;

class FkeySuccessHandler implements Response.Listener<BluetoothResponse> {
	final ConfigBoxFragment owner;

	FkeySuccessHandler(ConfigBoxFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(BluetoothResponse response) {
		owner.hideLoading();
		owner.showMessage(R.string.config_f_key_success);
		
		owner.boxLog.setResponseDecrypted(response.getResponse());
		owner.uploadBoxLog();
	}
}
