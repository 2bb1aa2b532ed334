package com.gallabex.accessbox.fragments;

import com.a.a.ac;
import com.a.a.w;
import com.gallabex.accessbox.R;

/**
 * Failure path for the box request: shows the error message and stops the sync, without sending a
 * box log.
 */
class BoxRequestErrorHandler implements w {
	final BoxInfoFragment owner;

	BoxRequestErrorHandler(BoxInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a(ac error) {
		BoxInfoFragment.showMessageOn(owner, R.string.config_box_request_error);
		
		// The message is shown before stopSync, so the user is told even if stopping fails.
		owner.stopSync();
	}
}
