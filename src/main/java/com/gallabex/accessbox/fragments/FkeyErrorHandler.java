package com.gallabex.accessbox.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.R;

/**
 * Same steps as FkeySuccessHandler, but with the error message and the failed reply's bytes.
 */
class FkeyErrorHandler implements Response.ErrorListener {
	final ConfigBoxFragment owner;

	FkeyErrorHandler(ConfigBoxFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		owner.hideLoading();
		owner.showMessage(R.string.config_box_request_error);
		
		// A failure without a server reply (timeout, no connection) is logged as the error itself.
		owner.boxLog.setResponseDecrypted(error.networkResponse != null ? new String(error.networkResponse.data) : error.toString());
		owner.uploadBoxLog();
	}
}
