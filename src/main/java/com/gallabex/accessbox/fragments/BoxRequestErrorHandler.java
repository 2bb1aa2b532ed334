/*
 * Volley error listener for a box info request: shows the generic request error message, then
 * stops the owner's sync, without logging the error details.
 */
package com.gallabex.accessbox.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.R;

class BoxRequestErrorHandler implements Response.ErrorListener {
	final BoxInfoFragment owner;

	BoxRequestErrorHandler(BoxInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		owner.showMessage(R.string.config_box_request_error);
		
		owner.stopSync();
	}
}
