package com.gallabex.accessbox.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.R;

/**
 * Same steps as the success handler, but it shows the error message and logs the failed reply.
 */
class ConfigInfoErrorHandler implements Response.ErrorListener {
	final ConfigBoxFragment owner;
	
	ConfigInfoErrorHandler(ConfigBoxFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		owner.hideLoading();
		owner.showMessage(R.string.config_box_request_error);
		
		// The error.networkResponse.data bytes are decoded with the platform default charset. A
		// failure without a server reply (timeout, no connection) is logged as the error itself.
		owner.boxLog.setResponseDecrypted(error.networkResponse != null ? new String(error.networkResponse.data) : error.toString());
		owner.uploadBoxLog();
	}
}
