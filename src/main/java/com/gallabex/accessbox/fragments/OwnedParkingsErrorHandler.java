/*
 * Volley error listener for the owned parkings fetch: hides loading and replaces the list with the
 * fetch error message, whatever kind of error occurred.
 */
package com.gallabex.accessbox.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallabex.accessbox.R;

class OwnedParkingsErrorHandler implements Response.ErrorListener {
	final OwnedParkingsFragment owner;

	OwnedParkingsErrorHandler(OwnedParkingsFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onErrorResponse(VolleyError volleyError) {
		owner.hideLoading();
		owner.showEmptyMessage(R.string.owned_parkings_list_fetch_error);
	}
}
