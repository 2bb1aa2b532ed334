package com.gallabex.accessbox.fragments;

import com.a.a.ac;
import com.a.a.w;
import com.gallabex.accessbox.R;

/**
 * Same steps as FkeySuccessHandler, but with the error message and the failed reply's bytes.
 */
class FkeyErrorHandler implements w {
	final ConfigBoxFragment owner;

	FkeyErrorHandler(ConfigBoxFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a(ac error) {
		owner.hideLoading2();
		ConfigBoxFragment.showMessageOn(owner, R.string.config_box_request_error);
		
		owner.boxLog.setResponseDecrypted(new String(error.a.b));
		owner.uploadBoxLog();
	}
}
