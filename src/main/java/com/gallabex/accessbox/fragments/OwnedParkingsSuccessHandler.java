/*
 * Volley success listener for the owned parkings fetch: replaces the adapter's rows with the
 * returned parkings, or shows the empty message when there are none.
 */
package com.gallabex.accessbox.fragments;

import com.android.volley.Response;
import com.gallabex.accessbox.R;

import ro.gallabex.accessbox.sdk.models.OwnedParkings;

class OwnedParkingsSuccessHandler implements Response.Listener<OwnedParkings> {
	final OwnedParkingsFragment owner;
	
	OwnedParkingsSuccessHandler(OwnedParkingsFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onResponse(OwnedParkings response) {
		owner.hideLoading();
		owner.adapter.roots.clear();
		
		if (response.getParkings().size() == 0) {
			owner.showEmptyMessage(R.string.owned_parkings_list_empty);
		} else {
			owner.adapter.roots.addAll(response.getParkings());
			owner.showList();
		}
		
		// Runs in both branches, so a list that was just cleared is redrawn too.
		owner.adapter.notifyDataSetChanged();
	}
}
