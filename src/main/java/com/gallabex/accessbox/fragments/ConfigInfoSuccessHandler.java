package com.gallabex.accessbox.fragments;

import com.a.a.x;
import com.gallabex.accessbox.R;

import ro.gallabex.accessbox.sdk.models.BluetoothResponse;

/**
 * After config info succeeds, the loading state is cleared, the user is told, and the reply is
 * uploaded as the box log.
 */
class ConfigInfoSuccessHandler implements x<BluetoothResponse> {
	final ConfigBoxFragment owner;
	
	ConfigInfoSuccessHandler(ConfigBoxFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a(BluetoothResponse response) {
		// The loading state is hidden on both the success and error paths.
		owner.hideLoading2();
		ConfigBoxFragment.showMessageOn(owner, R.string.config_module_info_success);
		
		owner.boxLog.setResponseDecrypted(response.getResponse());
		owner.uploadBoxLog();
	}
}
