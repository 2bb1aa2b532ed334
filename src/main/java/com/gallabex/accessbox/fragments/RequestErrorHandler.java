package com.gallabex.accessbox.fragments;

import com.a.a.ac;
import com.a.a.w;
import com.gallabex.accessbox.R;

/**
 * Only hides the loading state and shows an error. Unlike the F-key and config handlers, it
 * uploads no box log.
 */
class RequestErrorHandler implements w {
	final ConfigBoxFragment owner;
	
	RequestErrorHandler(ConfigBoxFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a(ac error) {
		owner.hideLoading2();
		ConfigBoxFragment.showMessageOn(owner, R.string.config_box_request_error);
	}
}
