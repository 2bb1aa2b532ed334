package com.gallabex.accessbox.fragments;

import com.a.a.ac;
import com.a.a.w;
import com.gallabex.accessbox.R;

/**
 * Hides the loading state and shows the fetch error in place of the list.
 */
class OwnedParkingsErrorHandler implements w {
	final OwnedParkingsFragment owner;

	OwnedParkingsErrorHandler(OwnedParkingsFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void a(ac volleyError) {
		owner.hideLoading();
		OwnedParkingsFragment.showEmptyMessageOn(owner, R.string.owned_parkings_list_fetch_error);
	}
}
