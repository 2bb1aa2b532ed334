package com.gallabex.accessbox.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.R;

/**
 * Like BoxRequestErrorHandler, but it also sends the failed reply to the box log.
 */
class BoxResponseErrorHandler implements Response.ErrorListener {
	final BoxInfoFragment owner;
	
	BoxResponseErrorHandler(BoxInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		owner.showMessage(R.string.config_box_request_error);
		
		owner.stopSync();
		
		// The bytes in error.networkResponse.data are decoded with the platform default charset. A
		// failure without a server reply (timeout, no connection) is logged as the error itself.
		owner.boxLog.setResponseDecrypted(error.networkResponse != null ? new String(error.networkResponse.data) : error.toString());
		owner.sendBoxLog();
	}
}
