/*
 * Generic Volley error listener for config requests: hides loading and shows the request error
 * message, without logging or inspecting the error.
 */
package com.gallabex.accessbox.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.R;

class RequestErrorHandler implements Response.ErrorListener {
	final ConfigBoxFragment owner;
	
	RequestErrorHandler(ConfigBoxFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		owner.hideLoading();
		owner.showMessage(R.string.config_box_request_error);
	}
}
