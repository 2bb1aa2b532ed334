package com.gallabex.accessbox.fragments;

import com.a.a.ac;
import com.a.a.w;
import com.gallabex.accessbox.R;

/**
 * Same steps as the success handler, but it shows the error message and logs the failed reply.
 */
class ConfigInfoErrorHandler implements w {
	final ConfigBoxFragment owner;
	
	ConfigInfoErrorHandler(ConfigBoxFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a(ac error) {
		owner.hideLoading2();
		ConfigBoxFragment.showMessageOn(owner, R.string.config_box_request_error);
		
		// The error.a.b bytes are decoded with the platform default charset.
		owner.boxLog.setResponseDecrypted(new String(error.a.b));
		owner.uploadBoxLog();
	}
}
