/*
 * Volley success listener for a config info request: hides the loading indicator, shows the
 * success message, then records the reply text in the box log and uploads that log.
 */
package com.gallabex.accessbox.fragments;

import com.android.volley.Response;
import com.gallabex.accessbox.R;

import ro.gallabex.accessbox.sdk.models.BluetoothResponse;

class ConfigInfoSuccessHandler implements Response.Listener<BluetoothResponse> {
	final ConfigBoxFragment owner;
	
	ConfigInfoSuccessHandler(ConfigBoxFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(BluetoothResponse response) {
		owner.hideLoading();
		owner.showMessage(R.string.config_module_info_success);
		
		owner.boxLog.setResponseDecrypted(response.getResponse());
		owner.uploadBoxLog();
	}
}
