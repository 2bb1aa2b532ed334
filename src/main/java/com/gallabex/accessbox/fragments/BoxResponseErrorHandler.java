package com.gallabex.accessbox.fragments;

import com.a.a.ac;
import com.a.a.w;
import com.gallabex.accessbox.R;

/**
 * Like BoxRequestErrorHandler, but it also sends the failed reply to the box log.
 */
class BoxResponseErrorHandler implements w {
	final BoxInfoFragment owner;
	
	BoxResponseErrorHandler(BoxInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a(ac error) {
		BoxInfoFragment.showMessageOn(owner, R.string.config_box_request_error);
		
		owner.stopSync();
		
		// The bytes in error.a.b are decoded with the platform default charset.
		owner.boxLog.setResponseDecrypted(new String(error.a.b));
		owner.sendBoxLog();
	}
}
