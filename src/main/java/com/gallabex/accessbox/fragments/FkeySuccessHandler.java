package com.gallabex.accessbox.fragments;

import com.a.a.x;
import com.gallabex.accessbox.R;

import ro.gallabex.accessbox.sdk.models.BluetoothResponse;

/**
 * Success path for the F-key command. The reply is kept as the decrypted response in the uploaded
 * box log.
 */
class FkeySuccessHandler implements x<BluetoothResponse> {
	final ConfigBoxFragment owner;

	FkeySuccessHandler(ConfigBoxFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a(BluetoothResponse response) {
		// The loading state is hidden before the message, as in the other config handlers.
		owner.hideLoading2();
		ConfigBoxFragment.showMessageOn(owner, R.string.config_f_key_success);
		
		owner.boxLog.setResponseDecrypted(response.getResponse());
		owner.uploadBoxLog();
	}
}
